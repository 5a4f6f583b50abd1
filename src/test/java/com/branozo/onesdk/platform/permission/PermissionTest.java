/*
 * Tests the runtime-permission flow from the engine's bridges on ControllerActivity and from
 * PermissionHelper. The flow runs through the Android prompt, the rationale and settings dialogs,
 * and back to the androidPermissionResult call that ShadowDeviceManager records. The codes seen
 * here are 100 with the granted message, 200 with the still-denied permission when the user
 * cancels, 301 after a return from settings with a permission still off, and 302 for a permanent
 * denial without dialogs. answer plays the system prompt for the last request. Each test starts a
 * fresh game and clears the recorded calls, so lastResult sees only what the test caused.
 */
package com.branozo.onesdk.platform.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.branozo.jelly.ControllerActivity;
import com.branozo.jelly.GameHost;
import com.branozo.jelly.GoogleJellyActivity;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private GoogleJellyActivity _game;
    private Application _app;

    @Before
    public void setUp() {
        ShadowDeviceManager.reset();
        _game = GameHost.start().game.get();
        _app = RuntimeEnvironment.getApplication();
        // Clearing after start keeps any calls made during start-up out of lastResult.
        ShadowDeviceManager.clearCalls();
    }

    /** The engine asks; Android's prompt is answered: granted ones are granted, the rest denied (rationale as given). */
    private void answer(List<String> granted, boolean rationale) {
        // Needs a request that has already been posted and idled; otherwise the shadow has no last
        // request to answer.
        ShadowActivity.PermissionsRequest request = shadowOf(_game).getLastRequestedPermission();
        // A new int array holds zeros, and PERMISSION_GRANTED is 0, so granted entries need no
        // assignment.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (granted.contains(permission)) {
                // The grant is also recorded with the app, so later permission checks agree with
                // the result passed in.
                shadowOf(_app).grantPermissions(permission);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
                // Rationale true stands for a plain denial; false after a denial is how these
                // tests model "never ask again".
                shadowOf(_app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
            }
        }
        // Passes the original request code back through the game activity's own callback, the way
        // the system would.
        _game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        GameHost.idle(100);
    }

    private String lastResult() {
        List<String> jsons = ShadowDeviceManager.getCalls("androidPermissionResult");
        return jsons.isEmpty() ? null : jsons.get(jsons.size() - 1);
    }

    private static String result(int code, String msg) throws Exception {
        // The expected JSON is built with the same library, so its string form matches what the
        // code sends.
        return new org.json.JSONObject().put("requestCode", code).put("resultMsg", msg).toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        GameHost.idle(100);
    }

    @Test
    public void grantedRequestReportsSuccessToEngine() throws Exception {
        shadowOf(_app).grantPermissions(PHONE);
        // checkPermission returns only the permissions not yet granted, in input order: PHONE is
        // granted, leaving STORAGE.
        assertEquals(Arrays.asList(STORAGE), ControllerActivity.checkPermission(Arrays.asList(PHONE, STORAGE)));

        // false is the mode that may show dialogs; the test with true below gets none.
        ControllerActivity.requestPermission(Arrays.asList(STORAGE), false);
        GameHost.idle(100);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(_game).getLastRequestedPermission().requestedPermissions));
        answer(Arrays.asList(STORAGE), false);
        assertEquals(result(100, _game.getString(com.branozo.onesdk.R.string.onesdk_permission_on_permissions)), lastResult());
        assertTrue(ControllerActivity.checkPermission(Arrays.asList(PHONE, STORAGE)).isEmpty());
    }

    @Test
    public void deniedShowsRationaleThatRetriesOrCancels() throws Exception {
        ControllerActivity.requestPermission(Arrays.asList(PHONE, STORAGE), false);
        GameHost.idle(100);
        // PHONE is granted and STORAGE denied with rationale, so a dialog opens instead of a
        // result.
        answer(Arrays.asList(PHONE), true);
        // The rationale is built from resources for the still-denied permission.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadowDialog = shadowOf(dialog);
        assertEquals(_game.getString(com.branozo.onesdk.R.string.permission_alert_title), shadowDialog.getTitle().toString());
        // Each denied permission contributes a title line and a content line, and the block ends
        // with a blank line; here only storage is listed.
        assertEquals(_game.getString(com.branozo.onesdk.R.string.permission_alert_msg_title_storage) + "\n"
                + _game.getString(com.branozo.onesdk.R.string.permission_alert_msg_content_storage_wostore) + "\n\n",
                shadowDialog.getMessage().toString());
        assertEquals(_game.getString(com.branozo.onesdk.R.string.permission_alert_yes_button),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(_game.getString(com.branozo.onesdk.R.string.permission_alert_no_button),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // While the dialog is open nothing has been reported to the engine yet.
        assertNull(lastResult());

        // Yes asks Android again for the denied one only; denied again, No cancels with it.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(_game).getLastRequestedPermission().requestedPermissions));
        // Denied again with rationale gives a second dialog; its No reports 200 with the denied
        // permission as the message.
        answer(Arrays.<String>asList(), true);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(result(200, STORAGE), lastResult());
    }

    @Test
    public void neverAskAgainLeadsToSettingsAndReportsOnReturn() throws Exception {
        ControllerActivity.requestPermission(Arrays.asList(STORAGE), false);
        GameHost.idle(100);
        // No rationale after denial means "never ask again", so the first dialog's Yes leads to
        // the settings dialog rather than to a new prompt.
        answer(Arrays.<String>asList(), false);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog settingDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(_game.getString(com.branozo.onesdk.R.string.setting_alert_title), shadowOf(settingDialog).getTitle().toString());
        assertEquals(_game.getString(com.branozo.onesdk.R.string.setting_alert_msg), shadowOf(settingDialog).getMessage().toString());
        click(settingDialog, DialogInterface.BUTTON_POSITIVE);

        // Settings are opened for a result; returning, even with RESULT_CANCELED, rechecks the
        // permission, which is now granted, so 100.
        Intent settings = shadowOf(_game).peekNextStartedActivityForResult().intent;
        // The user turns the permission on there and comes back.
        shadowOf(_app).grantPermissions(STORAGE);
        shadowOf(_game).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(result(100, _game.getString(com.branozo.onesdk.R.string.onesdk_permission_on_permissions)), lastResult());
    }

    @Test
    public void withoutAlertDenialsEndAtOnce() throws Exception {
        // Plain denial: cancel; "never ask again": a permanent failure. No dialog either way.
        ControllerActivity.requestPermission(Arrays.asList(STORAGE), true);
        GameHost.idle(100);
        answer(Arrays.<String>asList(), true);
        // Plain denial without alerts ends at once with 200.
        assertEquals(result(200, STORAGE), lastResult());
        ControllerActivity.requestPermission(Arrays.asList(STORAGE), true);
        GameHost.idle(100);
        answer(Arrays.<String>asList(), false);
        // Denial without rationale ends at once with 302.
        assertEquals(result(302, STORAGE), lastResult());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void retryModeLastsOneRequest() {
        List<Integer> codes = new ArrayList<>();
        // A helper built directly, whose callback just collects the result codes.
        PermissionHelper helper = new PermissionHelper(_game, (code, info) -> codes.add(code));
        String[] storage = {STORAGE};
        // The first request uses retry mode (true) and is granted, adding 100.
        helper.requestPermission(Arrays.asList(STORAGE), true);
        shadowOf(_app).grantPermissions(STORAGE);
        helper.onRequestPermissionsResult(shadowOf(_game).getLastRequestedPermission().requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // A later plain request that is denied explains itself in a dialog instead of ending.
        shadowOf(_app).denyPermissions(STORAGE);
        shadowOf(_app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        helper.requestPermission(Arrays.asList(STORAGE));
        helper.onRequestPermissionsResult(shadowOf(_game).getLastRequestedPermission().requestCode, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // Only the 100 from the first request: the later denial opened a dialog and reported
        // nothing.
        assertEquals(Arrays.asList(100), codes);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void toSystemSettingReportsWhatIsStillDenied() throws Exception {
        // Opens the app's details page in system settings for a result.
        ControllerActivity.toSystemSetting(Arrays.asList(PHONE, STORAGE));
        Intent settings = shadowOf(_game).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + _app.getPackageName(), settings.getDataString());
        shadowOf(_app).grantPermissions(PHONE);
        shadowOf(_game).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        // PHONE was granted while away and STORAGE was not, so the return reports 301 with
        // STORAGE, and the game keeps running.
        assertEquals(result(301, STORAGE), lastResult());
        assertFalse(_game.isFinishing());
    }
}
