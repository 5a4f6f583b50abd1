package com.mibetix.platform.ads;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.mibetix.jellyblast.AppActivity;

import java.util.Map;

/**
 * Singleton around an InMobi interstitial used for rewards; every callback is tagged with 7. init
 * must run before isAdReady or showAd, because rewardedAd is created there.
 */
public class InMobiManager  {
    private static Activity _activity;

    private static InMobiManager _instance;
    private static final String TAG = "InMobiManager";
    private static final String APP_ID = "YOUR_INMOBI_ACCOUNT_ID";
    private static final long AD_UNIT_ID = 1480142959089L;

    private IAdCallback _callback = null;
    private boolean _inited = false;
    private InMobiInterstitial rewardedAd;

    public static InMobiManager getInstance() {
        if (_instance == null) {
            _instance = new InMobiManager();
        }
        return _instance;
    }

    private InMobiManager() {
        _activity = AppActivity.getInstance();
    }

    public void init(IAdCallback callback) {
        if (_inited) {
            return;
        }

        _callback = callback;

        // Initialize the InMobi SDK with your app ID
        InMobiSdk.init(_activity,APP_ID);
        // adListener is a field initializer, so it is already set when init runs.
        rewardedAd = new InMobiInterstitial(_activity, AD_UNIT_ID, adListener);

        // Start downloading ads
        rewardedAd.load();
        _inited =true;
    }

    public Boolean isAdReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.show();
    }

    /**
     * Set by onAdRewardActionCompleted and cleared when the dismissal reports it. Each reward
     * therefore yields at most one adPlay.
     */
    private boolean isComplete = false;

    private InMobiInterstitial.InterstitialAdListener2 adListener = new InMobiInterstitial.InterstitialAdListener2() {

        /**
         * Called when loading of ads succeeds
         **/
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            // The rewardedAd is now ready to show
            if (_callback != null) {
                // Reports the live isReady() state rather than a fixed true.
                _callback.adLoad(7, isAdReady(), "");
            }
        }

        /**
         * Called when there is an error in loading ads
         **/
        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // An error occurred. You can examine the inMobiAdRequestStatus object
            // to retrieve the exact cause of the error
            if (_callback != null) {
                _callback.adLoad(7, false, inMobiAdRequestStatus.getMessage());
            }
        }

        /**
         * Called whenever an ad is received
         **/
        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

        }

        /**
         * Called when the ad is displayed
         **/
        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

        }

        /**
         * Called when there is an error in displaying ads
         **/
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

        }

        /**
         * Called when an ad will be displayed
         **/
        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

        }

        /**
         * Called when the ad is dismissed
         **/
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            // Only a rewarded view sends adPlay. A dismissal without the reward sends no play
            // event at all.
            if (_callback != null && isComplete) {
                _callback.adPlay(7, true);
                isComplete = false;
            }
            // The reload is posted to the UI thread, whichever thread delivers this callback.
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.load();
                }
            });
        }

        /**
         * Called when leaving the application
         **/
        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

        }

        /**
         * Called when user has performed some interaction on the ad
         **/
        @Override
        public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }

        /**
         * Called when the user has been rewarded by an ad
         **/
        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            // The user has watched the entire video and should be rewarded
            isComplete = true;
        }
    };
}
