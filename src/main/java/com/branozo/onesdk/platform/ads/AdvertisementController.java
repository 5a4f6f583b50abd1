/*
 * Registers the ad network adapters whose classes are present at runtime and routes calls to them
 * by a string platform key. The constructor probes classes by name, builds each adapter
 * reflectively with the activity and a listener, stores it in a map and then publishes itself
 * through a static field. Callers then use initAds and loadAds, which take JSON arrays of
 * per-platform parameters, and isAdReady and showAds, which pick a named platform or the first
 * ready one. Activity lifecycle calls are relayed to every registered adapter.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.Utils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementController {

    /**
     * Host activity, used by the default listener's toasts and passed to each adapter.
     */
    private Activity _activity;
    /**
     * HashMap order is not insertion order, so the platform picked as first ready in isAdReady and
     * showAds depends on hash order.
     */
    private Map<String, AdvertisementPlatform> _platformMaps = new HashMap<String, AdvertisementPlatform>();

    /**
     * Receives the results the controller reports itself, such as an unknown platform or nothing
     * ready; it is not null after construction.
     */
    private AdvertisementListener _advertisementListener;
    /**
     * Fallback used when the caller passes no listener; it only shows each callback as a short
     * toast on _activity.
     */
    private AdvertisementListener _defaultAdvertisementListener = new AdvertisementListener() {
        @Override
        public void onAdReward(String adsName, int amount, String platform) {
            Toast.makeText(_activity, platform + " reward info:" + adsName + "," + amount, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onInitResult(boolean result, String platform) {
            Toast.makeText(_activity, platform + " init result:" + result, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoadResult(boolean result, boolean isRewardAd, String platform, String errorMsg) {
            Toast.makeText(_activity, platform + " load result:" + result + ", isRewardAd:" + isRewardAd
                    + ", error msg:" + errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLog(String key, String platform, String msg) {
            Toast.makeText(_activity, platform + " log:" + key + "," + msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShowResult(boolean result, boolean isRewardAd, String platform, String errorMsg) {
            Toast.makeText(_activity, platform + " show result:" + result + ", isRewardAd:" + isRewardAd, Toast.LENGTH_SHORT).show();
        }
    };

    public AdvertisementController(Activity activity, AdvertisementListener advertisementListener) {
        _activity = activity;

        // The adapters below receive the raw argument, not this resolved listener, so they get
        // null when the caller gave none.
        if (advertisementListener == null) {
            _advertisementListener = _defaultAdvertisementListener;
        } else {
            _advertisementListener = advertisementListener;
        }

        // Each block checks that a class can be found, then needs a public (Activity,
        // AdvertisementListener) constructor; any reflective or constructor failure is printed and
        // that platform is left out of the map.
        if (Utils.hasClass("com.branozo.onesdk.platform.ads.NgadPlatform")) {
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.NgadPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform ngadPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Ngad.getPlatform(), ngadPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Utils.hasClass("com.branozo.onesdk.platform.ads.YumiadPlatform")) {
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.YumiadPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform yumiPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Yumiad.getPlatform(), yumiPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the Meizu adapter class exists, the constructor returns right after this block, so
        // no later platform is registered and _controller is not set; the Baidu and Shenqi blocks
        // below end the same way.
        if (Utils.hasClass("com.branozo.onesdk.platform.ads.MeizuAdsPlatform")) {
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.MeizuAdsPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform meizuAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.MeizuAds.getPlatform(), meizuAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (Utils.hasClass("com.branozo.onesdk.platform.ads.BaiduadPlatform")) {
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.BaiduadPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform baiduAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Baiduad.getPlatform(), baiduAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Presence is tested on the vendor SDK class while the adapter is loaded by its own name;
        // if the adapter class is missing, that is caught like any other failure.
        if (Utils.hasClass("com.shenqi.sqsdk.SQVideo")) {
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.ShenqiadPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform shenqiAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Shenqiad.getPlatform(), shenqiAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (Utils.hasClass("com.branozo.onesdk.platform.ads.OppoadPlatform")) {
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.OppoadPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform oppoAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Oppoad.getPlatform(), oppoAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Huawei is keyed off the vendor SDK class, and the same check runs again further down
        // under the same key.
        if (Utils.hasClass("com.huawei.openalliance.ad.inter.HiAd")){
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.HuaweiadPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform hwAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Huaweiad.getPlatform(), hwAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // MoPub is used only when both the vendor SDK and its adapter are present; otherwise the
        // AppLovin MAX adapter is tried under the Mediation key, and only in that branch is Tapjoy
        // considered.
        if (Utils.hasClass("com.mopub.common.MoPub") &&
                Utils.hasClass("com.branozo.onesdk.platform.ads.MopubPlatform")) {
            genAdPlatform(_platformMaps, "com.branozo.onesdk.platform.ads.MopubPlatform", PlatformEnum.Mopub.getPlatform(), _activity, advertisementListener);
        } else if (Utils.hasClass("com.branozo.onesdk.platform.ads.AppLovinMaxPlatform")) {
            try {
                // Referenced by class literal rather than by name, so this class is a compile-time
                // dependency of the controller.
                Class<?> clss = AppLovinMaxPlatform.class;
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform appLovinMaxPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Mediation.getPlatform(), appLovinMaxPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Utils.hasClass("com.tapjoy.Tapjoy"))
            {
                try {
                    Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.TapjoyPlatform");
                    Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                    AdvertisementPlatform tapjoyPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                    _platformMaps.put(PlatformEnum.Tapjoy.getPlatform(), tapjoyPlatform);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (Utils.hasClass("com.ak.torch.shell.TorchAd")) {
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.QihooadPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform qihooAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Qihooad.getPlatform(), qihooAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // UpArpu and AnyThink are alternatives stored under the same Uparpuad key; Tencent and
        // Toutiao are only probed when neither is present.
        if (Utils.hasClass("com.uparpu.api.UpArpuSDK")) {
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.UparpuPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform uparpuAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Uparpuad.getPlatform(), uparpuAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Utils.hasClass("com.branozo.onesdk.platform.ads.AnyThinkPlatform")){
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.AnyThinkPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform uparpuAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Uparpuad.getPlatform(), uparpuAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (Utils.hasClass("com.qq.e.ads.rewardvideo.RewardVideoAD")) {
                try {
                    Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.TencentadPlatform");
                    Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                    AdvertisementPlatform tencentAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                    _platformMaps.put(PlatformEnum.Tencentad.getPlatform(), tencentAdsPlatform);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (Utils.hasClass("com.bytedance.sdk.openadsdk.TTAdSdk")) {
                try {
                    Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.ToutiaoadPlatform");
                    Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                    AdvertisementPlatform toutiaoAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                    _platformMaps.put(PlatformEnum.Toutiaoad.getPlatform(), toutiaoAdsPlatform);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        if (Utils.hasClass("com.vivo.mobilead.manager.VivoAdManager")) {
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.VivoadPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform vivoAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Vivoad.getPlatform(), vivoAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Utils.hasClass("com.branozo.onesdk.platform.ads.XiaomiadPlatform")) {
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.XiaomiadPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform xiaomiAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Xiaomiad.getPlatform(), xiaomiAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same key as the earlier Huawei block, so when the SDK is present a second adapter
        // instance is built and replaces the first one in the map.
        if (Utils.hasClass("com.huawei.openalliance.ad.inter.HiAd")){
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.HuaweiadPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform hwAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Huaweiad.getPlatform(), hwAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Utils.hasClass("com.branozo.onesdk.platform.ads.HonoradPlatform")){
            try {
                Class<?> clss = Class.forName("com.branozo.onesdk.platform.ads.HonoradPlatform");
                Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
                AdvertisementPlatform honorAdsPlatform = (AdvertisementPlatform) constructor.newInstance(_activity, advertisementListener);
                _platformMaps.put(PlatformEnum.Honorad.getPlatform(), honorAdsPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Published only after every adapter has been put in the map.
        _controller = this;
    }

    /**
     * Shared form of the reflective construction, used for MoPub; a failure is printed and leaves
     * the map unchanged.
     */
    private static void genAdPlatform(Map<String, AdvertisementPlatform> platformMaps, String className, String platformKey, Activity activity, AdvertisementListener advertisementListener) {
        try {
            Class<?> clss = Class.forName(className);
            Constructor<?> constructor = clss.getConstructor(Activity.class, AdvertisementListener.class);
            AdvertisementPlatform platform = (AdvertisementPlatform) constructor.newInstance(activity, advertisementListener);
            platformMaps.put(platformKey, platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays null, or keeps an earlier instance, when a constructor left through one of the early
     * returns.
     */
    public static AdvertisementController _controller;

    /**
     * With no parameters, each adapter's init is called with no arguments. Otherwise parameters
     * must be a JSON array such as [{"platform":"Vivoad","parameters":["id1","key2"]}], and that
     * entry calls init("id1","key2") on the adapter under "vivoad". A name with no adapter gets
     * onInitResult(false, name) from the controller, and an entry without parameters calls init
     * with an empty array.
     */
    public void initAds(String parameters) {
        if (TextUtils.isEmpty(parameters)) {
            for (String platform : _platformMaps.keySet()) {
                _platformMaps.get(platform).init();
            }
        } else {
            try {
                JSONArray initArray = new JSONArray(parameters);
                for (int i = 0; i < initArray.length(); i++) {
                    JSONObject initObj = initArray.getJSONObject(i);
                    if (initObj != null) {
                        String platform = initObj.optString("platform", "");
                        JSONArray jsonArray = initObj.optJSONArray("parameters");
                        String[] parameterArray = null;
                        // A missing or empty parameters array gives a zero-length array, so the
                        // copy loop below never touches a null jsonArray.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            parameterArray = new String[0];
                        } else {
                            parameterArray = new String[jsonArray.length()];
                        }
                        for (int j = 0; j < parameterArray.length; j++) {
                            parameterArray[j] = jsonArray.optString(j);
                        }
                        // The name is lower-cased before lookup, so it only matches keys stored in
                        // lower case.
                        if (_platformMaps.containsKey(platform.toLowerCase())) {
                            _platformMaps.get(platform.toLowerCase()).init(parameterArray);
                        } else {
                            _advertisementListener.onInitResult(false, platform.toLowerCase());
                        }
                    }
                }
            } catch (Exception exception) {
                // Any parse error, even after some entries were handled, falls back to
                // initializing every adapter without arguments, so the adapters already handled
                // get init a second time.
                for (String platform : _platformMaps.keySet()) {
                    _platformMaps.get(platform).init();
                }
            }
        }
    }

    /**
     * Returns the name of a platform that has an ad of the requested kind ready, or "" when none
     * does. With no name, the first ready adapter in map iteration order wins. With a name, it is
     * looked up exactly as given, without lower-casing, and an unknown name also gives "".
     */
    public String isAdReady(boolean isAdReward, String platform) {
        if (TextUtils.isEmpty(platform)) {
            for (String platformName : _platformMaps.keySet()) {
                if (_platformMaps.get(platformName).isReady(isAdReward)) {
                    return platformName;
                }
            }
        } else {
            if (_platformMaps.containsKey(platform)) {
                return _platformMaps.get(platform).isReady(isAdReward) ? platform : "";
            }
        }
        return "";
    }

    /**
     * Uses the same JSON array format and fallbacks as initAds but calls loadAds on each named
     * adapter; unlike initAds, a name with no adapter is skipped silently.
     */
    public void loadAds(String parameters) {
        if (TextUtils.isEmpty(parameters)) {
            for (String platform : _platformMaps.keySet()) {
                _platformMaps.get(platform).loadAds();
            }
        } else {
            try {
                JSONArray loadArray = new JSONArray(parameters);
                for (int i = 0; i < loadArray.length(); i++) {
                    JSONObject loadObj = loadArray.getJSONObject(i);
                    if (loadObj != null) {
                        String platform = loadObj.optString("platform", "");
                        JSONArray jsonArray = loadObj.optJSONArray("parameters");
                        String[] parameterArray = null;
                        if (jsonArray == null || jsonArray.length() == 0) {
                            parameterArray = new String[0];
                        } else {
                            parameterArray = new String[jsonArray.length()];
                        }
                        for (int j = 0; j < parameterArray.length; j++) {
                            parameterArray[j] = jsonArray.optString(j);
                        }
                        if (_platformMaps.containsKey(platform.toLowerCase())) {
                            _platformMaps.get(platform.toLowerCase()).loadAds(parameterArray);
                        }
                    }
                }
            } catch (Exception exception) {
                // A parse failure reloads every adapter without arguments, including any already
                // handled.
                for (String platform : _platformMaps.keySet()) {
                    _platformMaps.get(platform).loadAds();
                }
            }
        }
    }

    /**
     * This and the lifecycle callbacks below are forwarded unchanged to every registered adapter,
     * in map iteration order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String platform : _platformMaps.keySet()) {
            _platformMaps.get(platform).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Every platform is asked; true when any of them handled it. An empty map gives false.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        for (String platform : _platformMaps.keySet()) {
            // Uses |= rather than || so that every adapter is still called after one reports true.
            handled |= _platformMaps.get(platform).onBackPressed();
        }
        return handled;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (String platform : _platformMaps.keySet()) {
            _platformMaps.get(platform).onConfigurationChanged(newConfig);
        }
    }

    public void onCreate() {
        for (String platform : _platformMaps.keySet()) {
            _platformMaps.get(platform).onCreate();
        }
    }

    public void onDestroy() {
        for (String platform : _platformMaps.keySet()) {
            _platformMaps.get(platform).onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (String platform : _platformMaps.keySet()) {
            _platformMaps.get(platform).onNewIntent(intent);
        }
    }

    public void onPause() {
        for (String platform : _platformMaps.keySet()) {
            _platformMaps.get(platform).onPause();
        }
    }

    public void onRestart() {
        for (String platform : _platformMaps.keySet()) {
            _platformMaps.get(platform).onRestart();
        }
    }

    public void onResume() {
        for (String platform : _platformMaps.keySet()) {
            _platformMaps.get(platform).onResume();
        }
    }

    public void onStart() {
        for (String platform : _platformMaps.keySet()) {
            _platformMaps.get(platform).onStart();
        }
    }

    public void onStop() {
        for (String platform : _platformMaps.keySet()) {
            _platformMaps.get(platform).onStop();
        }
    }

    /**
     * Without parameters, the ad is shown on the first adapter ready for the requested kind and
     * the method stops; if none is ready, the listener gets a failure whose platform and message
     * are both "no ads is ready.". With parameters, it expects one JSON object, not an array, such
     * as {"platform":"Vivoad","parameters":["slot"]}, and calls showAds(isAdReward, "slot") on the
     * "vivoad" adapter without checking readiness first. An unknown name is reported as a failure
     * naming it.
     */
    public void showAds(boolean isAdReward, String parameters) {
        if (TextUtils.isEmpty(parameters)) {
            for (String platform : _platformMaps.keySet()) {
                if (_platformMaps.get(platform).isReady(isAdReward)) {
                    _platformMaps.get(platform).showAds(isAdReward);
                    return;
                }
            }
            _advertisementListener.onShowResult(false, isAdReward, "no ads is ready.", "no ads is ready.");
        } else {
            try {
                JSONObject showObj = new JSONObject(parameters);
                String platform = showObj.optString("platform", "");
                JSONArray jsonArray = showObj.optJSONArray("parameters");
                String[] parameterArray = null;
                if (jsonArray == null || jsonArray.length() == 0) {
                    parameterArray = new String[0];
                } else {
                    parameterArray = new String[jsonArray.length()];
                }
                for (int j = 0; j < parameterArray.length; j++) {
                    parameterArray[j] = jsonArray.optString(j);
                }
                if (_platformMaps.containsKey(platform.toLowerCase())) {
                    _platformMaps.get(platform.toLowerCase()).showAds(isAdReward, parameterArray);
                } else {
                    _advertisementListener.onShowResult(false, isAdReward, platform, "no this ad platform:" + platform);
                }
            } catch (Exception exception) {
                // Malformed JSON falls back to the first-ready search, with its own failure
                // message when nothing is ready.
                for (String platform : _platformMaps.keySet()) {
                    if (_platformMaps.get(platform).isReady(isAdReward)) {
                        _platformMaps.get(platform).showAds(isAdReward);
                        return;
                    }
                }
                _advertisementListener.onShowResult(false, isAdReward, "json error and no ads is ready.", "json error and no ads is ready.");
            }
        }
    }

    /**
     * The key is matched as given, without lower-casing; an empty or unknown name does nothing.
     */
    public void showDebugActivity(String platformEnum){
        if (!TextUtils.isEmpty(platformEnum) && _platformMaps.containsKey(platformEnum)){
            _platformMaps.get(platformEnum).showDebugActivity();
        }
    }
}
