/*
 * Shows a full-screen splash image over the host activity and hides it later. onCreate must run
 * first: it sets the static instance, keeps the screen on, caches the package name used for the
 * drawable lookup, and records the start time for two listed packages before adding the overlay.
 * For those packages hideSplash uses the elapsed time to hide at once or after one second; other
 * packages fade the overlay out over one second. getInstance returns the helper whose onCreate ran
 * last, or null before any has.
 */
package com.branozo.jelly;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class JellySplashProxyHelper {

    private static final String TAG = "JellySplashProxyHelper";
    private static JellySplashProxyHelper _instance = null;
    private Activity _context = null;

    /**
     * Created once by doSplashAnimation; the null check there keeps repeated calls from stacking a
     * second overlay.
     */
    private View convertView = null;

    private String _packageName;

    /**
     * Set only for the two listed packages; hideSplash reads it only for those same packages.
     */
    private long startTime;

    public JellySplashProxyHelper(Activity context)
    {
        _context = context;
    }



    public static JellySplashProxyHelper getInstance(){
        return _instance;
    }




    protected void doSplashAnimation() {
        if(convertView == null) {
            // Uses the package name cached in onCreate; getIdentifier returns 0 when no drawable
            // named loading_1024 exists.
            int imgResId = _context.getResources().getIdentifier("loading_1024", "drawable", _packageName);
            // splash图片
            convertView = new RelativeLayout(_context);

            ImageView splashView = new ImageView(_context);
            splashView.setImageResource(imgResId);
            splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            splashView.setLayoutParams(params);
            ((RelativeLayout) convertView).addView(splashView);


            FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // addContentView adds the overlay on top of the existing content at full size, so it
            // covers whatever the activity draws until it is hidden.
            _context.addContentView(convertView, frameParam);
        }
    }

    public void hideSplash(){
        String packageName = _packageName;
        if ("com.tencent.tmgp.jellyblast".equals(packageName) || "com.tencent.tmgp.jellyml2".equals(packageName)) {
            //启动画面显示不足2s时延迟1s隐藏
            long playTime = 2000;
            //calcTime为启动画面已显示的时长
            long calcTime = System.currentTimeMillis() - startTime;
            // The delay is a fixed second, not the remaining time. Shown for 1500 ms, the splash
            // hides at about 2500 ms; at 300 ms it hides at about 1300 ms; at 2300 ms it hides at
            // once.
            boolean canEnter = calcTime < playTime;
            if(canEnter){
                // The delayed task runs on the main looper, so the inner runOnUiThread call runs
                // immediately on that thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                convertView.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 1000);
            }else{
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        convertView.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(1000);//设置动画持续时间
                    // Fill-after holds the view fully transparent after the fade. The end listener
                    // then sets it GONE and clears the animation so it stops taking space and
                    // drawing.
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            convertView.setVisibility(View.GONE);
                            convertView.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    convertView.startAnimation(animation);
                }
            });
        }
    }

    private void enterGame() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                convertView.setVisibility(View.GONE);
            }
        });
    }

    protected void onCreate(final Bundle savedInstanceState)
    {
        _instance = this;
        // The keep-screen-on flag is added to the activity window and stays there after the splash
        // is hidden.
        _context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _packageName = _context.getPackageName();
//          startTime记录了进入Splash时间
        String packageName = _packageName;
        if ("com.tencent.tmgp.jellyblast".equals(packageName) || "com.tencent.tmgp.jellyml2".equals(packageName)) {
            startTime = System.currentTimeMillis();
        }
        doSplashAnimation();
    }

}
