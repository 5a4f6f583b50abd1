// Stand-in for androidx.multidex.MultiDex (not served by any registry here): hands on to the support library's MultiDex.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
        android.support.multidex.MultiDex.install(context);
    }
}
