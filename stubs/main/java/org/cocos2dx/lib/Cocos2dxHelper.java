// Stand-in for the Cocos2d-x engine's Cocos2dxHelper (not served by any registry here): only the members this project calls.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    public static void preInit(Activity activity) {
        // No engine to prepare.
    }
}
