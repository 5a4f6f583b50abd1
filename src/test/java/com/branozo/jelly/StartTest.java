package com.branozo.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        ShadowDeviceManager.reset();
    }

    @Test
    public void launcherLeadsToGameAndSplashFinishes() {
        GameHost host = GameHost.start();
        // The splash's layout and logo are found by name (getIdentifier) in the built resources.
        assertTrue(host.splash.get().findViewById(com.branozo.onesdk.R.id.splash_logo).isShown());
        assertEquals(AdHostActivity.class.getName(), host.adHost.getIntent().getComponent().getClassName());
        assertTrue(host.game.get().getWindow().getDecorView().isShown());
        GameHost.idle(5000);
        assertTrue(host.splash.get().isFinishing());

        // Leaving the game releases its binding to the ad service, and the controller with it.
        host.game.pause().stop().destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertNull(GoogleJellyActivity.isdkController);
    }
}
