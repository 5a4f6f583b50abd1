/*
 * Instance wrapper over static calls: a WebView and a script go to v0.g_2.i, and the four-argument
 * form also passes allowed origins and a callback to v0.g_2.a.
 */
package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import java.util.Set;

public class i_2 {
    public void a(WebView webView, String script) {
        v0.g_2.i(webView, script);
    }

    public void a(WebView webView, String script, Set<String> allowedDestinationOrigins, v0.g_2.b_2 callback) {
        v0.g_2.a(webView, script, allowedDestinationOrigins, callback);
    }
}
