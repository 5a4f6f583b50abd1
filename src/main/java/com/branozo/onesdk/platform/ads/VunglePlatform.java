/*
 * Adapts the Vungle publisher SDK to the AdvertisementPlatform contract for a single placement.
 * init checks the device API level and the app and placement IDs, then starts the SDK
 * asynchronously. Only on success does it mark the platform inited and attach _eventListener,
 * which turns SDK start, end, failure and availability events into the shared
 * AdvertisementListener callbacks. showAds and isReady depend on that inited flag and on the SDK
 * reporting the placement playable. The lifecycle hooks forward pause and resume and detach the
 * listener on destroy, each only after a successful init.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class VunglePlatform extends AdvertisementPlatform {
    private static final String TAG = "VunglePlatform";
    private static final int MIN_SDK_VERSION = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    private String _appID = "";
    private String _placementID = "";
    /**
     * Set between onAdStart and onAdEnd so that availability updates arriving during playback are
     * not reported as load results.
     */
    private boolean _isAdPlaying = false;

    private final VungleAdEventListener _eventListener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Log.i(TAG, "onAdEnd: " + placementReferenceId + " ,wasSuccessfulView: " + wasSuccessfulView + " ,wasCallToActionClicked: " + wasCallToActionClicked);
            _isAdPlaying = false;
            if (_advertisementListener != null) {
                // Reported as a video result whose success mirrors wasSuccessfulView; the
                // call-to-action flag is only logged.
                _advertisementListener.onShowResult(wasSuccessfulView, true, PlatformEnum.Vungle.getPlatform(), "");
            }
        }

        @Override
        public void onAdStart(String placementReferenceId) {
            Log.i(TAG, "onAdStart: " + placementReferenceId);
            _isAdPlaying = true;
        }

        @Override
        public void onUnableToPlayAd(String placementReferenceId, String reason) {
            Log.i(TAG, "onUnableToPlayAd: " + placementReferenceId + " ,reason: " + reason);
            if (_advertisementListener != null) {
                // The SDK's reason string is passed through as the failure message.
                _advertisementListener.onShowResult(false, true, PlatformEnum.Vungle.getPlatform(), reason);
            }
        }

        @Override
        public void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable) {
            Log.i(TAG, "onAdAvailabilityUpdate: " + placementReferenceId + " isAdAvailable: " + isAdAvailable);
            // Availability changes become load results only while nothing is playing, so a
            // placement turning unavailable mid-playback is not reported as a failed load.
            if (!_isAdPlaying && _advertisementListener != null) {
                _advertisementListener.onLoadResult(isAdAvailable, true, PlatformEnum.Vungle.getPlatform(), "");
            }
        }
    };

    public VunglePlatform(Activity activity, AdvertisementListener advertisementListener) {
        super(activity, advertisementListener);
    }

    @Override
    protected void init(String... settings) {
        // check sdk version for 4.0
        if (Build.VERSION.SDK_INT < MIN_SDK_VERSION) {
            _advertisementListener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
            return;
        }

        if (_isInited) {
            Log.w(TAG, "It had inited!");
            return;
        }
        super.init(settings);

        // Settings are positional: index 0 is the app ID and index 1 the placement ID. With fewer
        // than two entries the fields keep their previous values, empty at first, and init then
        // fails below.
        if (settings.length >= 2) {
            _appID = settings[0];
            _placementID = settings[1];
        }

        if (!TextUtils.isEmpty(_appID) && !TextUtils.isEmpty(_placementID)) {
            VunglePub.getInstance().init(_activity, _appID, new String[]{_placementID}, new VungleInitListener() {
                public void onSuccess() {
                    // _isInited becomes true only here, asynchronously, so isReady and the
                    // lifecycle hooks do nothing until the SDK confirms.
                    _isInited = true;
                    // Replaces any listeners already registered on the SDK singleton, so only this
                    // instance's listener receives events.
                    VunglePub.getInstance().clearAndSetEventListeners(_eventListener);
                    if (_advertisementListener != null) {
                        _advertisementListener.onInitResult(true, PlatformEnum.Vungle.getPlatform());
                    }
                }

                public void onFailure(Throwable throwable) {
                    _isInited = false;
                    if (_advertisementListener != null) {
                        _advertisementListener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
                    }
                }
            });
        } else {
            _advertisementListener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
        }
    }

    /**
     * Left empty because the placement is handed to the SDK at init and availability arrives
     * through onAdAvailabilityUpdate.
     */
    @Override
    protected void loadAds(String... params) {

    }

    @Override
    protected void showAds(boolean isVideo, String... params) {
        if (isReady(isVideo)) {
            // Auto-rotation is enabled and the back button is not enabled immediately, applied on
            // the SDK's global config before playback.
            final AdConfig globalAdConfig = VunglePub.getInstance().getGlobalAdConfig();
            globalAdConfig.setOrientation(Orientation.autoRotate);
            globalAdConfig.setBackButtonImmediatelyEnabled(false);
            VunglePub.getInstance().playAd(_placementID, globalAdConfig);
        } else {
            _advertisementListener.onShowResult(false, isVideo, PlatformEnum.Vungle.getPlatform(), "Ad is not ready");
        }
    }

    @Override
    protected boolean isReady(boolean isVideo) {
        // isVideo is ignored; readiness needs a confirmed init and the SDK reporting the one
        // configured placement playable.
        return _isInited && VunglePub.getInstance().isAdPlayable(_placementID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (_isInited) {
            VunglePub.getInstance().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_isInited) {
            VunglePub.getInstance().onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the SDK singleton stops calling back into this instance
        // after destroy.
        if (_isInited) {
            VunglePub.getInstance().removeEventListeners(_eventListener);
        }
    }
}
