package com.branozo.jelly;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

/**
 * WebView keeps data (its GPU cache among it) built for the architecture the process runs as. After
 * an update moves the app between 32-bit and 64-bit, WebView crashes on that data, so the WebView
 * data directories are deleted once whenever the architecture differs from the one recorded at the
 * previous start.
 */
public class Abi64WebViewCompat {
    private static final String TAG = "Abi64WebViewCompat";
    private static final String PREFS_NAME = "abi64_webview_compat";
    private static final String KEY_ARCH = "process_arch";

    public static void obliterate(Context context) {
        // The process's architecture, e.g. "aarch64" for a 64-bit and "armv8l" for a 32-bit
        // process on the same device.
        String arch = System.getProperty("os.arch");
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (arch.equals(prefs.getString(KEY_ARCH, null))) {
            return;
        }
        File[] files = new File(context.getApplicationInfo().dataDir).listFiles();
        if (files != null) {
            for (File file : files) {
                // app_webview, and app_webview_<suffix> for a process with its own data directory
                // suffix.
                if (file.isDirectory() && file.getName().startsWith("app_webview")) {
                    Log.i(TAG, "delete " + file.getAbsolutePath());
                    deleteRecursive(file);
                }
            }
        }
        prefs.edit().putString(KEY_ARCH, arch).apply();
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
