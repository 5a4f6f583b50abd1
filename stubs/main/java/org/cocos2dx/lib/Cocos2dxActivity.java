// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (not served by any registry here): an Activity with a plain view, no engine or renderer.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine would add its GL surface to this frame.
        setContentView(new FrameLayout(this));
    }
}
