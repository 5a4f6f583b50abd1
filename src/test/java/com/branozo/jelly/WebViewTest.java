/*
 * Checks that the engine's request to open a page starts MFWebViewActivity with the URL and that
 * its WebView loads it. Ordinary links must stay inside the view, while a closeme.com link closes
 * the page. An intent with no URL must show a toast and finish the page. tap imitates a link the
 * user taps, as the WebView's client would receive it.
 */
package com.branozo.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /** A main-frame link the user taps, as the WebView hands it to its client. */
    private static WebResourceRequest tap(final String url) {
        // A main-frame GET with a user gesture and no redirect, the case shouldOverrideUrlLoading
        // sees when a user taps a link.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void engineOpensPageAndCloseMeLinkClosesIt() {
        // This class has no @Before, so the reset is done inline.
        ShadowDeviceManager.reset();
        GameHost host = GameHost.start();
        ControllerActivity.startWebviewActivity("https://jelly.example/event");
        // nextStarted skips started intents that have no component, leaving the one that opens the
        // page.
        Intent intent = GameHost.nextStarted(host.game.get());
        assertEquals(MFWebViewActivity.class.getName(), intent.getComponent().getClassName());

        MFWebViewActivity page = Robolectric.buildActivity(MFWebViewActivity.class, intent).setup().get();
        // The page's WebView is the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://jelly.example/event", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False means the WebView loads the link itself and the page stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, tap("https://jelly.example/next")));
        assertFalse(page.isFinishing());
        // True means the client took the link, and the page is finishing.
        assertTrue(client.shouldOverrideUrlLoading(webView, tap("https://closeme.com/?done=1")));
        assertTrue(page.isFinishing());

        // Without a url the page says so and closes.
        MFWebViewActivity empty = Robolectric.buildActivity(MFWebViewActivity.class, new Intent(host.game.get(), MFWebViewActivity.class)).setup().get();
        assertEquals("url is null", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
