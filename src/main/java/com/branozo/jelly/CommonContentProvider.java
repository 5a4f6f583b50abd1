/*
 * Provides a ContentProvider whose only working operation is update, used as a signal: when the
 * "finishSplashKey" value is "finish", it finishes the live AdHostActivity and kills its own
 * process. Query, getType, insert and delete return null, an empty string or zero.
 */
package com.branozo.jelly;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class CommonContentProvider extends ContentProvider {

    private final String TAG = "CommonContentProvider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String finishSplashKey = contentValues.getAsString("finishSplashKey");
        Log.i(TAG, "finishSplashKey: " + finishSplashKey);
        // Any other value, including a missing key (null), returns 1 with no other effect.
        if (!"finish".equals(finishSplashKey)) {
            return 1;
        }
        // _instance may be null when no AdHostActivity exists; the process is killed either way.
        if (AdHostActivity._instance != null) {
            AdHostActivity._instance.finish();
        }
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        return 1;
    }
}
