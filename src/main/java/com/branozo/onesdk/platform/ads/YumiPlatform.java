/*
 * Wraps a Yumi media object for the shared AdvertisementPlatform contract. init builds it from a
 * media ID, tags the channel when a given class is present, and reports success at once. It then
 * attaches an event listener and requests media. showAds plays only when isReady sees prepared
 * media, and onDestroy releases the media object. Only the incentive event reaches the shared
 * listener, as a show result; exposure, click and close are just logged.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.Utils;
import com.yumi.android.sdk.ads.publish.YumiMedia;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

public class YumiPlatform extends AdvertisementPlatform {
    private static final String TAG = "YumiPlatform";
    private String _mediaID = "";
    private YumiMedia _media = null;

    public YumiPlatform(Activity activity, AdvertisementListener advertisementListener) {
        super(activity, advertisementListener);
    }

    @Override
    protected void init(String... params) {
        super.init(params);
        if (_isInited) {
            Log.w(TAG, "It had inited!");
            return;
        }

        // Only the first parameter is used, as the media ID. Without it the field keeps its
        // previous value, and an empty ID makes init fail.
        if (params.length >= 1) {
            _mediaID = params[0];
        }

        if (!TextUtils.isEmpty(_mediaID)) {
            _media = new YumiMedia(_activity, _mediaID);
            // The channel is set to Samsung only when Utils.hasClass finds that class.
            if (Utils.hasClass("com.samsung.sdk.main.IAppPay")) {
                _media.setChannelID("Samsung");
            }
            // Init is reported as successful synchronously, before media is requested, so success
            // does not mean media is available.
            _isInited = true;
            _advertisementListener.onInitResult(true, PlatformEnum.Yumiad.getPlatform());
            _media.setMediaEventListner(new IYumiMediaListener() {
                @Override
                public void onMediaExposure() {
                    Log.e(TAG, "onMediaExposure");
                }

                @Override
                public void onMediaClicked() {
                    Log.e(TAG, "onMediaClicked");
                }

                @Override
                public void onMediaClosed() {
                    Log.e(TAG, "onMediaClosed");
                }

                @Override
                public void onMediaIncentived() {
                    // Incentive completion is the only event reported, as a successful video show
                    // result.
                    _advertisementListener.onShowResult(true, true, PlatformEnum.Yumiad.getPlatform(), "");
                    Log.e(TAG, "onMediaIncentived");
                }
            });
            _media.requestYumiMedia();
        } else {
            _advertisementListener.onInitResult(false, PlatformEnum.Yumiad.getPlatform());
        }
    }

    @Override
    protected void loadAds(String... params) {

    }

    @Override
    protected void showAds(boolean isVideo, String... params) {
        if (isReady(isVideo)) {
            // When media is not prepared the call returns without any show result.
            _media.showMedia();
        }
    }

    @Override
    protected boolean isReady(boolean isVideo) {
        // isVideo is ignored; this stays false before a successful init, because _media remains
        // null.
        return _media != null && _media.isMediaPrepared();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_media != null) {
            // Releases the media object's resources when the host activity is destroyed.
            _media.onDestory();
        }
    }
}
