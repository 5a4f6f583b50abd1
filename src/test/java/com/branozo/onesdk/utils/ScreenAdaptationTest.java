/*
 * Tests how ControllerActivity's static bridges report a display cutout. setCutout pushes a new
 * insets state through the window's InsetsController, so the game sees the cutout as if the window
 * manager had sent it. The bridges are then read back: getSafeInset by side, getHuaweiSafeInsets
 * as "left top right bottom", leftOrRightNotch for where a top notch sits, and
 * getTopNotchWithWidth as the top rect plus the screen width. AndroidUtil.hasNotch is checked for
 * a cutout and for none.
 */
package com.branozo.onesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;

import com.branozo.jelly.ControllerActivity;
import com.branozo.jelly.GameHost;
import com.branozo.jelly.GoogleJellyActivity;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenAdaptationTest {
    private GoogleJellyActivity _game;

    @Before
    public void setUp() {
        ShadowDeviceManager.reset();
        _game = GameHost.start().game.get();
    }

    /** The window manager hands the game's window new insets with this cutout (the screen is 320 px wide). */
    private void setCutout(DisplayCutout cutout) {
        InsetsController controller = _game.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        // Copies the current state so that only the cutout changes.
        InsetsState state = new InsetsState(controller.getState(), true);
        state.setDisplayCutout(cutout);
        // Delivers the state to the view hierarchy; the idle lets the activity's listeners run.
        controller.onStateChanged(state);
        GameHost.idle(100);
    }

    @Test
    public void leftTopCutoutReachesEngineBridges() {
        // Safe insets give 80 at the top; the top bounding rect spans x 20 to 100 and is 80 px
        // tall.
        setCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(20, 0, 100, 80), null, null));
        ControllerActivity.setHuaweiSideRegionMode();
        assertEquals(80, ControllerActivity.getSafeInset("top"));
        assertEquals(0, ControllerActivity.getSafeInset("left"));
        assertEquals("0 80 0 0", ControllerActivity.getHuaweiSafeInsets());
        // A top rect from 20 to 100 on a 320 px screen is reported as left.
        assertEquals("left", ControllerActivity.leftOrRightNotch());
        assertEquals("20,0,100,80,320", ControllerActivity.getTopNotchWithWidth());
        assertTrue(AndroidUtil.hasNotch(_game));
    }

    @Test
    public void cutoutSides() {
        setCutout(new DisplayCutout(Insets.of(0, 60, 0, 0), null, new Rect(220, 0, 300, 60), null, null));
        // From 220 to 300 the notch is on the right; from 120 to 200, below, it is in the middle.
        assertEquals("right", ControllerActivity.leftOrRightNotch());
        assertEquals("220,0,300,60,320", ControllerActivity.getTopNotchWithWidth());

        setCutout(new DisplayCutout(Insets.of(0, 60, 0, 0), null, new Rect(120, 0, 200, 60), null, null));
        assertEquals("middle", ControllerActivity.leftOrRightNotch());

        // A cutout on the left edge: a left safe inset, but no top notch.
        setCutout(new DisplayCutout(Insets.of(50, 0, 0, 0), new Rect(0, 200, 50, 270), null, null, null));
        assertEquals(50, ControllerActivity.getSafeInset("left"));
        assertEquals(0, ControllerActivity.getSafeInset("top"));
        assertEquals("50 0 0 0", ControllerActivity.getHuaweiSafeInsets());
        assertEquals("none", ControllerActivity.leftOrRightNotch());
        // With no top rect, all five numbers are zero, the width included.
        assertEquals("0,0,0,0,0", ControllerActivity.getTopNotchWithWidth());

        setCutout(DisplayCutout.NO_CUTOUT);
        assertEquals(0, ControllerActivity.getSafeInset("left"));
        // With no cutout the insets string is empty rather than four zeros.
        assertEquals("", ControllerActivity.getHuaweiSafeInsets());
        assertEquals("none", ControllerActivity.leftOrRightNotch());
        assertFalse(AndroidUtil.hasNotch(_game));
    }
}
