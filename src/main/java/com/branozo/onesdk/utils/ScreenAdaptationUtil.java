/*
 * Answers whether the screen has a notch through one vendor-specific probe per maker, and reads
 * cutout geometry from WindowInsets. The vendor probes use reflection or system features and fall
 * back to false when the hidden API is absent. The geometry methods all go through
 * getDisplayCutout, which yields null below API 28 or for null insets, and they turn that null
 * into 0 or null.
 */
package com.branozo.onesdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

/**
 * 刘海屏适配：各厂商自己的刘海判断，以及 API 28 起窗口 DisplayCutout 给出的安全区域和刘海位置。
 * 厂商判断在其他设备上返回 false。
 */
public class ScreenAdaptationUtil {

    private static final String HUAWEI_LAYOUT_PARAMS_EX = "com.huawei.android.view.WindowManagerEx$LayoutParamsEx";

    /**
     * 华为：HwNotchSizeUtil.hasNotchInScreen()
     */
    public static boolean isHuaweiSupport() {
        try {
            Class<?> cls = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            // invoke on null calls the static method; a missing class or method throws and becomes
            // false.
            return (Boolean) cls.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * OPPO：系统特性 com.oppo.feature.screen.heteromorphism
     */
    public static boolean isOppoSupport(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * vivo：FtFeature.isFeatureSupport(0x20)，0x20 表示刘海
     */
    public static boolean isVivoSupport() {
        try {
            Class<?> cls = Class.forName("android.util.FtFeature");
            return (Boolean) cls.getMethod("isFeatureSupport", int.class).invoke(null, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 联想：系统资源 config_screen_has_notch
     */
    public static boolean isLenovoSupport(Activity activity) {
        int id = activity.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
        // getIdentifier returns 0 when the resource does not exist, so the id check keeps
        // getBoolean from throwing.
        return id > 0 && activity.getResources().getBoolean(id);
    }

    /**
     * 小米：系统属性 ro.miui.notch 为 1
     */
    public static boolean hasNotchXiaoMi(Activity activity) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // Reads the property with default 0, so an unset property gives false;
            // SystemProperties is hidden, so the call goes through reflection.
            return (Integer) cls.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 华为曲面屏：让窗口内容延伸到侧边区域（LayoutParamsEx.setDisplaySideMode(1)）；其他设备不变
     */
    public static void setHuaweiSideRegionMode(Window window) {
        try {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Class<?> cls = Class.forName(HUAWEI_LAYOUT_PARAMS_EX);
            // The wrapper is built around the window's own LayoutParams; setAttributes then hands
            // that same object back so the window applies the change.
            Object layoutParamsEx = cls.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
            cls.getMethod("setDisplaySideMode", int.class).invoke(layoutParamsEx, 1);
            window.setAttributes(layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * 安全区域一侧（top/bottom/left/right）的内距，单位像素；API 28 以下或没有刘海时为 0
     */
    public static int getSafeInset(WindowInsets windowInsets, String side) {
        DisplayCutout cutout = getDisplayCutout(windowInsets);
        if (cutout == null) {
            return 0;
        }
        // Comparing from the literal lets a null side fall through to 0 without throwing, as any
        // unknown side does.
        if ("top".equals(side)) {
            return cutout.getSafeInsetTop();
        } else if ("bottom".equals(side)) {
            return cutout.getSafeInsetBottom();
        } else if ("left".equals(side)) {
            return cutout.getSafeInsetLeft();
        } else if ("right".equals(side)) {
            return cutout.getSafeInsetRight();
        }
        return 0;
    }

    /**
     * 华为曲面屏侧边区域的安全内距；没有侧边区域的设备上为刘海的安全内距，没有刘海时为 null
     */
    public static Rect getHuaweiSafeInsets(WindowInsets windowInsets) {
        try {
            // getDisplaySideRegion is called statically; a missing class, a thrown error or a null
            // region all lead to the cutout fallback below.
            Object sideRegion = Class.forName(HUAWEI_LAYOUT_PARAMS_EX).getMethod("getDisplaySideRegion", WindowInsets.class).invoke(null, windowInsets);
            if (sideRegion != null) {
                return (Rect) sideRegion.getClass().getMethod("getSafeInsets").invoke(sideRegion);
            }
        } catch (Exception e) {
        }
        DisplayCutout cutout = getDisplayCutout(windowInsets);
        if (cutout == null) {
            return null;
        }
        // Rect takes left, top, right, bottom, so the cutout insets map onto it in that order.
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }

    /**
     * 某一侧（top/bottom/left/right）的刘海区域，API 29 起可用；该侧没有刘海时为 null
     */
    public static Rect getBoundingRect(WindowInsets windowInsets, String side) {
        DisplayCutout cutout = getDisplayCutout(windowInsets);
        // The per-side bounding rect getters exist only from API 29, one level above the cutout
        // itself.
        if (cutout == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        Rect rect = null;
        if ("top".equals(side)) {
            rect = cutout.getBoundingRectTop();
        } else if ("bottom".equals(side)) {
            rect = cutout.getBoundingRectBottom();
        } else if ("left".equals(side)) {
            rect = cutout.getBoundingRectLeft();
        } else if ("right".equals(side)) {
            rect = cutout.getBoundingRectRight();
        }
        // 没有刘海的一侧返回空矩形
        return rect == null || rect.isEmpty() ? null : rect;
    }

    /**
     * 所有刘海区域；API 28 以下或没有刘海时为 null
     */
    public static List<Rect> getBoundingRects(WindowInsets windowInsets) {
        DisplayCutout cutout = getDisplayCutout(windowInsets);
        // Works from API 28, one level lower than getBoundingRect.
        return cutout == null ? null : cutout.getBoundingRects();
    }

    private static DisplayCutout getDisplayCutout(WindowInsets windowInsets) {
        // WindowInsets.getDisplayCutout exists from API 28 and returns null when the display has
        // no cutout, which is why every caller checks for null.
        if (windowInsets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        return windowInsets.getDisplayCutout();
    }
}
