/*
 * Prepares the application when its process starts. It initializes DeviceManager with the
 * application context, gives WebView a separate data directory in any process other than the main
 * one, and starts Firebase. It then calls Abi64WebViewCompat.obliterate. The WebView suffix has to
 * be set before any WebView exists in the process, so it is set early in onCreate.
 */
package com.branozo.jelly;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.branozo.client.jni.DeviceManager;

public class GoogleJellyApplication extends MultiDexApplication {

    private final String TAG = GoogleJellyApplication.class.getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();

        DeviceManager.init(getApplicationContext());
        initWebViewDataDirectory(this);
        FirebaseApp.initializeApp(this);
        Abi64WebViewCompat.obliterate(getApplicationContext());
    }
    public static void initWebViewDataDirectory(Context context) {
        // 如果版本不低于 9.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // 进程名
            if (!context.getPackageName().equals(processName)) {
                // A null process name falls back to a fixed suffix, so a secondary process still
                // gets its own directory.
                if(processName == null){
                    processName = "com.jellyblast.cmcm:Game";
                }
                Log.d("TAG","processName:" + processName);
                // 如果多进程, 为WebView设置独立的数据目录
                try {
                    // Android throws if a suffix is set after a WebView has been created in this
                    // process; that exception is printed and ignored.
                    WebView.setDataDirectorySuffix(processName);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

}
