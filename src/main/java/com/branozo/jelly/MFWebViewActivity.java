/*
 * Shows a full-screen WebView for the URL passed in the intent extra "url", and closes itself when
 * a navigation targets an address containing closeme.com. onCreate applies immersive system UI
 * flags, asks for layout into the display cutout, checks the URL and then builds the WebView.
 * onWindowFocusChanged reapplies the same flags each time the window regains focus, so the system
 * bars stay hidden.
 */
package com.branozo.jelly;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.Field;

public class MFWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewFullScreen();
        try {
            // Let the content extend into the display cutout area
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The field is set by reflection, so where LayoutParams has no such field the
            // exception falls into the empty catch below and the default cutout behaviour stays in
            // place.
            Field layoutInDisplayCutoutMode = WindowManager.LayoutParams.class
                    .getDeclaredField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.set(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            window.setAttributes(lp);

        } catch (Exception e) {

        }

        String url = getIntent().getStringExtra("url");
        // A missing or empty extra shows a toast and finishes the activity before any WebView is
        // created.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "url is null", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebView webview = new WebView(this);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Matching is by substring, so any URL with closeme.com anywhere in it, for
                // example in a query string, finishes the activity; returning true stops the
                // WebView from loading that URL.
                if (!TextUtils.isEmpty(url) && url.contains("closeme.com")) {
                    MFWebViewActivity.this.finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webview.loadUrl(url);
        this.addContentView(webview, params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setViewFullScreen();
        }
    }

    public void setViewFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
