// Stand-in for androidx.core.content.FileProvider (not served by any registry here): the support library's FileProvider.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider extends android.support.v4.content.FileProvider {

    // Declared here because AndroidUtil looks it up with getDeclaredMethod.
    public static Uri getUriForFile(Context context, String authority, File file) {
        return android.support.v4.content.FileProvider.getUriForFile(context, authority, file);
    }
}
