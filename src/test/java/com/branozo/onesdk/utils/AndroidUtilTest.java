/*
 * Tests AndroidUtil's helpers against the game activity that GameHost starts. They read manifest
 * meta-data, version and device ids, and turn the signing certificate into a fingerprint. The
 * clipboard cache is checked across a trip to the background. The tests also cover URL and
 * store-page intents with their web fallback, installed-app checks, APK install through the app's
 * file provider, and uninstall for a result. The shadowed package manager supplies the signatures
 * and intent handlers, and the shadowed activity records what each helper started.
 */
package com.branozo.onesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Base64;

import com.branozo.jelly.GameHost;
import com.branozo.jelly.GoogleJellyActivity;
import com.branozo.jelly.MfpFileProvider;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
    /** A self-signed certificate (DER) the app is signed with, and its MD5. */
    private static final String CERT = "MIIBdjCCARugAwIBAgIUPqrlqh7DcIX6icjJ7ajaDhEKhhUwCgYIKoZIzj0EAwIwEDEOMAwGA1UEAwwFamVsbHkwHhcNMjYxMjE3MTMzOTAzWhcNMzYxMjE0MTMzOTAzWjAQMQ4wDAYDVQQDDAVqZWxseTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABLyKiL4JmtMyE4d/C0pWptWZNM9dEDR1nJVjZE9VCbWnT5bumxhS7eZ86cBWNIrHWPttWquXDie1XOfjywl7bCijUzBRMB0GA1UdDgQWBBScmJxysWlpXOYdRavQRR6IMHNwRzAfBgNVHSMEGDAWgBScmJxysWlpXOYdRavQRR6IMHNwRzAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0kAMEYCIQCHq/oLem5+ejG/lQfMNZN9POPqqJ2tkcoK9ljvhhgKLQIhANKxQT5iWfRQ+WCuJOhogJJ350uxqoQ8cgb3Y1NOLeNe";
    private static final String CERT_MD5 = "9e1e4de196c9a5d07e81ad04018f1396";

    private GameHost _host;
    private GoogleJellyActivity _game;
    private Application _app;

    @Before
    public void setUp() {
        ShadowDeviceManager.reset();
        _host = GameHost.start();
        _game = _host.game.get();
        _app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the minimal handler entry the shadowed package manager returns for an intent, with
     * the package set both on the activity and on its application info.
     */
    private static ResolveInfo handler(String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void metaDataDeviceInfoAndSignature() {
        assertEquals("7", AndroidUtil.getMetaValue(_game, "onesdk.store"));
        assertEquals(GoogleJellyActivity.class.getName(), AndroidUtil.getMetaValue(_app, "main_game_activity"));
        // A key absent from the manifest gives null, not an empty string.
        assertNull(AndroidUtil.getMetaValue(_game, "xiaomi_app_id"));

        assertEquals("8.36.0.1", AndroidUtil.getVersionName(_game));
        // getAndroidVersion returns the SDK level the Robolectric run emulates.
        assertEquals(35, AndroidUtil.getAndroidVersion());
        // From Android 10 the phone identifiers are withheld.
        assertEquals("", AndroidUtil.getIMEI(_game));
        // The known emulator id is refused; a real one is kept.
        Settings.Secure.putString(_app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("", AndroidUtil.getAndroidID(_game));
        Settings.Secure.putString(_app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2c9a71b04e6d58");
        assertEquals("3f2c9a71b04e6d58", AndroidUtil.getAndroidID(_game));

        // The mutable package info is what the package manager hands out, so signatures set on it
        // are the ones AndroidUtil reads.
        PackageInfo own = shadowOf(_app.getPackageManager()).getInternalMutablePackageInfo(_app.getPackageName());
        own.signatures = new Signature[] {new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        // The fingerprint is the certificate's MD5 written as 32 lowercase hex digits.
        assertEquals(CERT_MD5, AndroidUtil.getCertificateFingerprint(_game));
        own.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        // Three bytes are not a certificate: the result is the error string "-3" rather than an
        // exception.
        assertEquals("-3", AndroidUtil.getCertificateFingerprint(_game));
    }

    @Test
    public void clipboardIsWrittenAndReadAgainWhenGameReturns() {
        AndroidUtil.setClipboardValue(_game, "gift-code-1");
        // getClipboardValue takes no context, so it returns a value AndroidUtil keeps and which
        // the write above has just set.
        assertEquals("gift-code-1", AndroidUtil.getClipboardValue());
        ClipboardManager clipboard = _game.getSystemService(ClipboardManager.class);
        assertEquals("gift-code-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Another app copies text while the game is in the background.
        _host.game.pause().stop();
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "friend-code-2"));
        _host.game.restart().resume();
        GameHost.idle(100);
        assertEquals("friend-code-2", AndroidUtil.getClipboardValue());
    }

    @Test
    public void urlAndStorePageOpenInTheirHandlers() {
        AndroidUtil.openUrl(_game, "https://jelly.example/news");
        assertEquals(Uri.parse("https://jelly.example/news"), shadowOf(_game).getNextStartedActivity().getData());

        // Without the Play Store (another market app does not count) the store page opens as a web page.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm"));
        // A market handler from another package does not count as the Play Store, so the web URL
        // is opened instead.
        shadowOf(_app.getPackageManager()).addResolveInfoForIntent(market, handler("com.other.market", "com.other.market.Details"));
        AndroidUtil.openPlayStoreApp(_game, "com.tencent.mm");
        assertEquals("https://play.google.com/store/apps/details?id=com.tencent.mm", shadowOf(_game).getNextStartedActivity().getDataString());

        // With a handler from the Play Store package, the intent keeps the market URI and targets
        // that handler's activity explicitly.
        shadowOf(_app.getPackageManager()).addResolveInfoForIntent(market, handler("com.android.vending", "com.google.android.finsky.activities.MainActivity"));
        AndroidUtil.openPlayStoreApp(_game, "com.tencent.mm");
        Intent store = shadowOf(_game).getNextStartedActivity();
        assertEquals("market://details?id=com.tencent.mm", store.getDataString());
        assertEquals("com.google.android.finsky.activities.MainActivity", store.getComponent().getClassName());
    }

    @Test
    public void appsAreFoundInstalledAndUninstalled() throws Exception {
        assertTrue(AndroidUtil.isAppInstalled(_game, _app.getPackageName()));
        assertFalse(AndroidUtil.isAppInstalled(_game, "com.tencent.mm"));

        File apk = new File(_game.getFilesDir(), "update/jelly.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The installer is never run, so the file only needs to exist; four bytes give the
            // SIZE column below a known value.
            out.write(new byte[] {'P', 'K', 3, 4});
        }
        assertTrue(AndroidUtil.installApk(_game, apk.getAbsolutePath()));
        Intent install = shadowOf(_game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The provider maps the files dir to the "files" path, followed by the APK's path relative
        // to it.
        assertEquals(Uri.parse("content://com.jellyblast.cmcm.installFileProvider/files/update/jelly.apk"), install.getData());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installer reads the APK through the app's provider, whose paths are R.xml.mfp_file_path.
        assertEquals(com.mibetix.jelly.release.R.xml.mfp_file_path, _app.getPackageManager()
                .resolveContentProvider("com.jellyblast.cmcm.installFileProvider", PackageManager.GET_META_DATA)
                .metaData.getInt("android.support.FILE_PROVIDER_PATHS"));
        // Android creates the manifest's provider as declared.
        Robolectric.setupContentProvider(MfpFileProvider.class);
        // A query with a null projection returns the display name and size columns, here
        // "jelly.apk" and 4 bytes.
        try (Cursor file = _app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("jelly.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(4, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        AndroidUtil.uninstallApp(_game, "com.tencent.mm");
        ShadowActivity.IntentForResult uninstall = shadowOf(_game).getNextStartedActivityForResult();
        // The uninstall is started for result with request code 1521, and EXTRA_RETURN_RESULT asks
        // the system to report the outcome back.
        assertEquals(1521, uninstall.requestCode);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:com.tencent.mm", uninstall.intent.getDataString());
        assertTrue(uninstall.intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
    }
}
