package com.branozo.ump;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branozo.client.jni.DeviceManager;
import com.branozo.jelly.GameHost;
import com.branozo.jelly.GoogleJellyActivity;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UMPManagerTest {
    @Before
    public void setUp() {
        ShadowDeviceManager.reset();
    }

    @Test
    public void initUMPRequestsConsentOnGameActivity() {
        UMPManager ump = UMPManager.getInstance();
        // With no game activity yet, initUMP starts nothing and nothing is known.
        DeviceManager.initUMP("");
        GameHost.idle(100);
        assertFalse(ump.canRequestAds());
        assertFalse(ump.isPrivacyOptionsRequired());

        // The game activity's onCreate calls initUMP; the answers come from the consent update.
        GoogleJellyActivity game = GameHost.start().game.get();
        assertTrue(ump.canRequestAds());
        assertFalse(ump.isPrivacyOptionsRequired());
        assertTrue(ump.hasConsentForPurposeOne(game));
        // With no consent requirement the options form closes at once, without a form error.
        ump.showPrivacyOptionsForm(game);
        assertTrue(ShadowLog.getLogsForTag("UMPManager").stream().noneMatch(item -> item.msg.startsWith("formError")));
    }
}
