// Stand-in for androidx.multidex.MultiDexApplication (not served by any registry here): the support library's MultiDexApplication.
package androidx.multidex;

public class MultiDexApplication extends android.support.multidex.MultiDexApplication {
}
