/*
 * Splash screen variant that shows the channel_splash_activity layout and plays an animation on
 * its logo for animationTime, with this activity as the animation listener. startGameActivity then
 * opens AppSplashActivity with the same extras and finishes this screen. Resources are looked up
 * by name with getIdentifier against _packageName, and animationTime and _packageName come from
 * JellyBaseSplashActivity.
 */
package com.branozo.jelly;

import android.content.Intent;
import android.content.res.Resources;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ChannelSplashActivity extends JellyBaseSplashActivity {

    private Resources _res;

	@Override
	protected void doSplashAnimation() {
        // _res is also used in startGameActivity for the transition animations, so
        // startGameActivity depends on this method having run first.
        _res = getResources();
        setContentView(_res.getIdentifier("channel_splash_activity", "layout", _packageName));

        // Alpha goes from 1 to 1, so the logo stays fully opaque and the animation only measures
        // animationTime before its listener fires.
        final Animation animation = new AlphaAnimation(1f, 1f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(animationTime);
        animation.setFillAfter(true);

        ImageView splashView = findViewById(_res.getIdentifier("channel_splash_logo", "id", _packageName));
        // This fallback applies when the layout has no channel_splash_logo view. The layout must
        // then nest LinearLayout, RelativeLayout and ImageView as first children, or the casts
        // throw.
        if (splashView == null) {
            LinearLayout layout = (LinearLayout)findViewById(_res.getIdentifier("channel_id_splash_layout", "id", _packageName));
            RelativeLayout rl = (RelativeLayout)layout.getChildAt(0);
            splashView = (ImageView)rl.getChildAt(0);
        }

        splashView.setAnimation(animation);
        animation.setAnimationListener(this);

	}

    @Override
    protected void startGameActivity() {
        Intent intent = new Intent(this, AppSplashActivity.class);
        Intent tmpIntent = this.getIntent();
        if (tmpIntent != null) {
            if (tmpIntent.getExtras() != null) {
                intent.putExtras(tmpIntent.getExtras());
            }
        }
        startActivity(intent);
        // This must come right after startActivity so that the alphain and alphaout fades replace
        // the default transition.
        overridePendingTransition(_res.getIdentifier("alphain", "anim", _packageName), _res.getIdentifier("alphaout", "anim", _packageName));
        // Finishing removes the splash screen from the back stack.
        finish();
	}

}
