/*
 * Picks and holds the in-app purchase backends for the running app, then routes purchase,
 * certification, restore, exit and Activity lifecycle calls to them. The constructor probes the
 * classpath with Utils.hasClass in a fixed priority order and builds each matching wrapper by
 * reflection, passing it the host Activity and the shared PurchaseListener. Each wrapper is stored
 * in wrapperMap under its PlatformEnum platform key. Callers must construct the controller first,
 * then call initIAPs or initPlatformIAPWrapper; purchase, checkCertification and
 * getCertificationInfo report a failure through the listener for any wrapper that is absent or not
 * yet inited.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a static reference to the most recently built instance, so other code can reach it through
 * getInstance. Building a second controller replaces that reference; wrappers the earlier
 * controller created are left untouched.
 */
public class PurchaseController {
    /**
     * Set only by the constructor and overwritten by each new controller; null until the first
     * controller is built.
     */
    private static PurchaseController instance = null;

    /**
     * Purchase handle class
     */
    private Map<String, IAPWrapper> wrapperMap = new HashMap<>();
    /**
     * Purchase callback listener
     */
    private PurchaseListener listener;
    /**
     * Host Activity, handed to every reflective wrapper constructor and used for string resources
     * and the default listener's toasts and dialogs.
     */
    private Activity activity;
    /**
     * Becomes true only in the China Mobile SIM branch when both of its required classes are
     * present. It is set whether or not the reflective construction that comes before it
     * succeeded.
     */
    private boolean hasMM = false;
    /**
     * Becomes true only in the China Mobile SIM branch when the billing GameInterface class is
     * present; the sms_store path registers the same wrapper without touching this flag.
     */
    private boolean hasMigu = false;

    /**
     * Same as the two-argument form with a null listener, so results go to the built-in
     * defaultListener.
     */
    public PurchaseController(Activity context) {
        this(context, null);
    }

    /**
     * Each probe below that matches builds one wrapper, and most of them end the constructor at
     * once. At most one platform from the main chains is normally registered, which means probe
     * order decides the winner when several SDKs are bundled. The carrier-billing section and the
     * Alipay probe are the exceptions: they do not return, so their wrappers can sit in the map
     * next to one later entry.
     */
    public PurchaseController(Activity context, PurchaseListener listener) {
        this.activity = context;
        // The defaultListener field initializer runs before this constructor body, as Java runs
        // instance initializers first, so the fallback is already non-null here even though it is
        // declared at the bottom of the class.
        if (null == listener) {
            this.listener = defaultListener;
        } else {
            this.listener = listener;
        }
        // The instance is published before any wrapper is built, so a wrapper constructor that
        // calls getInstance gets this controller with a map that is still being filled.
        instance = this;

        // First priority chain, checked before everything else. Several probes test for the
        // wrapper class itself and others test for the third-party SDK entry class, so a match
        // only means that class loaded.
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPQuickSdkWrapper")) {
            //QuickSdk
            try {
                // Every wrapper class must expose a public (Activity, PurchaseListener)
                // constructor. If the lookup or construction throws, the exception is only
                // printed, nothing is put in the map, and the return that follows still stops any
                // lower-priority probe from running.
                IAPWrapper quicksdkWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPQuickSdkWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.QuickSdk.getPlatform(), quicksdkWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning here leaves the map with a single entry, so the carrier, payment and
            // lifecycle sections below are never reached for this build.
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPGoogleWrapper")) {
            //Google
            try {
                IAPWrapper googleWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPGoogleWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Google.getPlatform(), googleWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if(Utils.hasClass("com.ninegame.payment.sdk.SDKCore")) {
            //九游SDK
            try {
                IAPWrapper nineWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAP9GameWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.NineGame.getPlatform(), nineWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if(Utils.hasClass("cn.uc.gamesdk.UCGameSdk")) {
            //UCSDK
            try {
                IAPWrapper ucWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPUcWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.UC.getPlatform(), ucWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if(Utils.hasClass("com.amazon.device.iap.PurchasingService")) {
            //Amazon
            try {
                IAPWrapper amazonWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPAmazonWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Amazon.getPlatform(), amazonWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if(Utils.hasClass("com.samsung.android.sdk.iap.lib.helper.IapHelper")) {
            //SamsungGalaxySDK
            try {
                IAPWrapper samsungGalaxyWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPSamsungGalaxyWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.SamsungGalaxy.getPlatform(), samsungGalaxyWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPMiOverseaWrapper")) {
            //Mi
            try {
                IAPWrapper xiaomiWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMiOverseaWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.XiaomiOversea.getPlatform(), xiaomiWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // 韩国特殊渠道
        if(Utils.hasClass("com.onestore.iap.api.PurchaseClient")) {
            //OneStore
            try {
                IAPWrapper oneStoreWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPOneStoreWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.OneStore.getPlatform(), oneStoreWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPOppoOverseaWrapper")) {
            //Oppo
            try {
                IAPWrapper oppoWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPOppoOverseaWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.OppoOversea.getPlatform(), oppoWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Third chain. A match here also returns before the sms_store metadata and the SIM
        // operator are read.
        if(Utils.hasClass("com.sdk.commplatform.Commplatform")) {
            //Intouch
            try {
                IAPWrapper intouchWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPIntouchWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.HuaweiIntouch.getPlatform(), intouchWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if(Utils.hasClass("com.vivo.unionpay.sdk.open.VivoUnionSDK")) {
            //Vivo
            try {
                IAPWrapper vivoWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPVivoOverseaWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.VivoOversea.getPlatform(), vivoWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //是否包含计费代码
        String smsType = AndroidUtil.getMetaValue(context, "sms_store");
        // The sms_store meta-data value chooses one carrier billing backend explicitly and skips
        // SIM detection. A matching value returns even when the SDK class is missing, which leaves
        // the map empty and skips every later probe.
        if (PlatformEnum.Migu.equals(smsType)) {
            //初始化咪咕
            if (Utils.hasClass("cn.cmgame.billing.api.GameInterface")) {
                //MiGu
                try {
                    IAPWrapper miguWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMiguWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(context, this.listener);
                    wrapperMap.put(PlatformEnum.Migu.getPlatform(), miguWrapper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Return here happens whether or not the carrier wrapper was created, so the store and
            // payment probes below are not consulted when sms_store names this backend.
            return;
        } else if (PlatformEnum.WoStore.equals(smsType)) {
            //初始化联通沃商店
            if (Utils.hasClass("com.unicom.shield.unipay")) {
                try {
                    IAPWrapper woStoreWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPWoStoreWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(context, this.listener);
                    wrapperMap.put(PlatformEnum.WoStore.getPlatform(), woStoreWrapper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        } else if (PlatformEnum.Aiyouxi.equals(smsType)) {
            //初始化电信爱游戏
            if (Utils.hasClass("cn.egame.terminal.paysdk.EgamePay")) {
                try {
                    IAPWrapper aiyouxiWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPAiyouxiWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(context, this.listener);
                    wrapperMap.put(PlatformEnum.Aiyouxi.getPlatform(), aiyouxiWrapper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // Used only when sms_store named none of the three carrier backends. The operator string
        // decides which carrier wrapper or wrappers to register, and none of these branches
        // returns, so execution goes on to the main store chain.
        String simOperatorInfo = AndroidUtil.getSimOperator(context);
        // On a China Mobile SIM, two wrappers can be registered together: one for the market SDK,
        // which needs both of its classes, and one for the billing GameInterface.
        if (AndroidUtil.isChinaMobile(simOperatorInfo)) {
            //移动
            //移动MM
            if (Utils.hasClass("com.secneo.mmb.Helper") && Utils.hasClass("mm.purchasesdk.Purchase_")) {
                try {
                    IAPWrapper mobileMarketWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMobileMarketWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(context, this.listener);
                    wrapperMap.put(PlatformEnum.MobileMarket.getPlatform(), mobileMarketWrapper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set even if the reflective construction above threw, so getHasMM can report true
                // while the map has no entry for this platform.
                hasMM = true;
            }
            //咪咕
            if(Utils.hasClass("cn.cmgame.billing.api.GameInterface")) {
                //MiGu
                try {
                    IAPWrapper miguWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMiguWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(context, this.listener);
                    wrapperMap.put(PlatformEnum.Migu.getPlatform(), miguWrapper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same as hasMM: set whenever the class is present, independent of construction
                // success.
                hasMigu = true;
            }
        } else if (AndroidUtil.isChinaUnicom(simOperatorInfo) && Utils.hasClass("com.unicom.shield.unipay")) {
            //联通
            //初始化联通沃商店
            try {
                IAPWrapper woStoreWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPWoStoreWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(context, this.listener);
                wrapperMap.put(PlatformEnum.WoStore.getPlatform(), woStoreWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AndroidUtil.isChinaTelecom(simOperatorInfo) && Utils.hasClass("cn.egame.terminal.paysdk.EgamePay")) {
            //电信
            //初始化电信爱游戏
            try {
                IAPWrapper aiyouxiWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPAiyouxiWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(context, this.listener);
                wrapperMap.put(PlatformEnum.Aiyouxi.getPlatform(), aiyouxiWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Main store chain. The first match registers one wrapper and returns, possibly next to a
        // carrier wrapper added just above. Three different wrapper classes here can register
        // under the same Huawei key; whichever probe matches first wins.
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPHuaweiOverseaWrapper")) {
            //Huawei
            try {
                IAPWrapper huaweiWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPHuaweiOverseaWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.HuaweiOversea.getPlatform(), huaweiWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPHuaweiWrapper")) {
            //Huawei
            try {
                IAPWrapper huaweiWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPHuaweiWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Huawei.getPlatform(), huaweiWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPHuaweiHMSWrapper")) {
            //Huawei
            try {
                IAPWrapper huaweiWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPHuaweiHMSWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Huawei.getPlatform(), huaweiWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK")) {
            //Anzhi
            try {
                IAPWrapper anzhiWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPAnzhiWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Anzhi.getPlatform(), anzhiWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.duoku.platform.single.DKPlatform")) {
            //Baidu
            try {
                IAPWrapper baiduWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPBaiduWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Baidu.getPlatform(), baiduWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.yulong.android.paysdk.api.CoolpayApi")) {
            //Coolpad
            try {
                IAPWrapper coolpadWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPCoolpadWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Coolpad.getPlatform(), coolpadWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.le.legamesdk.LeGameSDK")) {
            //Letv
            try {
                IAPWrapper letvWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPLetvWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Letv.getPlatform(), letvWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.nearme.game.sdk.GameCenterSDK") && !Utils.hasClass("com.branozo.onesdk.purchase.IAPOppoOverseaWrapper")) {
            //Oppo
            try {
                // Reached only when the game-center SDK class is present and the oversea wrapper
                // class is absent, so the domestic and oversea wrappers are never registered
                // together from this point.
                IAPWrapper oppoWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPOppoWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Oppo.getPlatform(), oppoWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.samsung.sdk.main.IAppPay")) {
            //三星SDK
            try {
                // This branch can register two wrappers: the store SDK wrapper and, if its class
                // exists, the iPayNow wrapper. Both stay in the map side by side.
                IAPWrapper samsungWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPSamsungWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Samsung.getPlatform(), samsungWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            //iPayNow
            if(!Utils.hasClass("com.branozo.onesdk.purchase.IAPiPayNowWrapper")) {
                // Without the iPayNow wrapper class the branch ends with only the store wrapper.
                return;
            }
            
            try {
                IAPWrapper iPayNowWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPiPayNowWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.iPayNow.getPlatform(), iPayNowWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;

        } else if (Utils.hasClass("com.qihoo.gamecenter.sdk.matrix.Matrix")) {
            //Qihoo
            try {
                IAPWrapper qihooWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPQihooWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Qihoo.getPlatform(), qihooWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.iapppay.alpha.sdk.main.IAppPay")) {
            //爱贝云计费
            try {
                IAPWrapper leStoreWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPLeStoreWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.LeStore.getPlatform(), leStoreWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPVivoUnionWrapper")) {
            //Vivo
            try {
                // Two probes can register under the Vivo key: the union wrapper class first, then
                // the union SDK class. Because the first returns, only one of them ever fills the
                // slot.
                IAPWrapper vivoWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPVivoUnionWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Vivo.getPlatform(), vivoWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.vivo.unionsdk.open.VivoUnionSDK")) {
            //Vivo
            try {
                IAPWrapper vivoWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPVivoWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Vivo.getPlatform(), vivoWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPMiWrapper")) {
            //Xiaomi
            try {
                IAPWrapper miWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMiWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Xiaomi.getPlatform(), miWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.tencent.ysdk.api.YSDKApi")) {
            //Ysdk
            try {
                IAPWrapper ysdkWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPYsdkWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Ysdk.getPlatform(), ysdkWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.tencent.midas.api.APMidasPayAPI")) {
            //Msdk
            try {
                IAPWrapper msdkWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMsdkWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Msdk.getPlatform(), msdkWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.zhuoyou.pay.sdk.ZYGameManager")) {
            //Zhuoyi
            try {
                IAPWrapper zhuoyiWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPZhuoyiWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Zhuoyi.getPlatform(), zhuoyiWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.gionee.game.offlinesdk.floatwindow.GamePlatform")) {
            //Jinli
            try {
                IAPWrapper jinliWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPJinliWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Jinli.getPlatform(), jinliWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.meizu.gamesdk.offline.core.MzGameCenterPlatform")) {
            //Meizu
            try {
                IAPWrapper meizuWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMeizuWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Meizu.getPlatform(), meizuWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("cn.m4399.operate.SingleOperateCenter")) {
            //M4399
            try {
                IAPWrapper m4399Wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAP4399Wrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.M4399.getPlatform(), m4399Wrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.lantern.sdk.openapi.IWkAPI")) {
            //WifiKey
            try {
                IAPWrapper wifiKeyWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPWifiKeyWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.WifiKey.getPlatform(), wifiKeyWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.iqiyi.sdk.platform.GamePlatform")) {
            //Iqiyi
            try {
                IAPWrapper iqiyiWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPIqiyiWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Iqiyi.getPlatform(), iqiyiWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPNeteaseWrapper")) {
            //Netease
            try {
                IAPWrapper neteaseWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPNeteaseWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Netease.getPlatform(), neteaseWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.ss.union.game.sdk.SsGameApi")) {
            //Toutiao
            try {
                IAPWrapper toutiaoWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPToutiaoWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Toutiao.getPlatform(), toutiaoWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPGame233Wrapper")) {
            //Game233
            try {
                IAPWrapper game233Wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPGame233Wrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Game233.getPlatform(), game233Wrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.lenovo.lsf.gamesdk.LenovoGameApi")) {
            //联想现金支付
            try {
                // If the first wrapper class is missing or its constructor throws, the catch block
                // tries a second wrapper class instead. That one is stored under the LeStoreNet
                // key, not LenovoCashPay, so callers must look it up by that other key.
                IAPWrapper lenovoCashpayWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPLenovoNetWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.LenovoCashPay.getPlatform(), lenovoCashpayWrapper);
            } catch (Exception e) {
                e.printStackTrace();
                //乐商店跨屏
                try {
                    // A failure here is only printed, and the return after the outer catch still
                    // applies, leaving no wrapper for this SDK.
                    IAPWrapper leStoreWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPLeStoreNetWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                    wrapperMap.put(PlatformEnum.LeStoreNet.getPlatform(), leStoreWrapper);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return;
        }

        //联想SDK
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPLenovoCashPayWrapper")) {
            // Reached only when no earlier chain matched. Each single-probe block from here down
            // returns on a match.
            try {
                IAPWrapper lenovoCashWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPLenovoCashPayWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.LenovoCashPay.getPlatform(), lenovoCashWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //Game233 Union
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPGame233UnionWrapper")) {
            try {
                IAPWrapper game233Wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPGame233UnionWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Game233.getPlatform(), game233Wrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //XiaomiNet
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPXiaomiNetWrapper")) {
            try {
                IAPWrapper xiaomiWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPXiaomiNetWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.XiaomiNet.getPlatform(), xiaomiWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //好玩
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPHaoWanWrapper")) {
            try {
                IAPWrapper haoWanWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPHaoWanWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.HaoWan.getPlatform(), haoWanWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //Bilibili
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPBilibiliWrapper")) {
            try {
                IAPWrapper bilibiliWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPBilibiliWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Bilibili.getPlatform(), bilibiliWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //4399Net
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPM4399NetWrapper")) {
            try {
                IAPWrapper m4399NetWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPM4399NetWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                // Stored under the M4399 key, the same key the earlier single-player probe uses;
                // since that probe returns first, only one of the two can be registered.
                wrapperMap.put(PlatformEnum.M4399.getPlatform(), m4399NetWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //Baidu Net
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPBaiduNetWrapper")) {
            try {
                IAPWrapper iapWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPBaiduNetWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Baidu.getPlatform(), iapWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //红魔
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPNubiaWrapper")) {
            try {
                IAPWrapper iapWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPNubiaWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Nubia.getPlatform(), iapWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //Alipay
        if (Utils.hasClass("com.alipay.sdk.app.PayTask")) {
            // This block does not return. An Alipay wrapper can be joined by one of the iPayNow or
            // WeChat wrappers below, and if none of those classes exists, probing continues into
            // the remaining blocks.
            try {
                IAPWrapper alipayWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPAlipayWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Alipay.getPlatform(), alipayWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //iPayNow
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPiPayNowWrapper")) {
            // Only one of the iPayNow, native WeChat and WeChat H5 wrappers is registered, in that
            // order of preference; any match returns and skips the remaining probes.
            try {
                IAPWrapper iPayNowWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPiPayNowWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.iPayNow.getPlatform(), iPayNowWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPWechatPayWrapper")) {
            //微信支付(原生)
            try {
                IAPWrapper wechatpayWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPWechatPayWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.WechatOrigin.getPlatform(), wechatpayWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPWechatPayH5Wrapper")) {
            //微信支付(H5)
            try {
                IAPWrapper wechatpayWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPWechatPayH5Wrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.WechatH5.getPlatform(), wechatpayWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //HelloGame
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPHelloGameWrapper")) {
            try {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPHelloGameWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.HelloGame.getPlatform(), wrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //陌陌鱼
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPMomoyuWrapper")) {
            try {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMomoyuWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Momoyu.getPlatform(), wrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //GBSDK
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPGbsdkWrapper")) {
            try {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPGbsdkWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.Gbsdk.getPlatform(), wrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //HONOR
        if (Utils.hasClass("com.branozo.onesdk.purchase.IAPHonorWrapper")) {
            // Last probe, with no return needed. If nothing in the constructor matched, the map
            // stays empty and every routing method below becomes a no-op or reports a missing
            // channel.
            try {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPHonorWrapper").getConstructor(new Class<?>[]{Activity.class, PurchaseListener.class}).newInstance(activity, this.listener);
                wrapperMap.put(PlatformEnum.HONOR.getPlatform(), wrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * True for the three carrier billing keys, the Migu key and the generic SMS key. exitGame uses
     * it to keep carrier backends separate from store backends.
     */
    private boolean isCarrierPlatform(String platform) {
        return (PlatformEnum.Migu.equals(platform)
                || PlatformEnum.MobileMarket.equals(platform)
                || PlatformEnum.Aiyouxi.equals(platform)
                || PlatformEnum.WoStore.equals(platform)
                || PlatformEnum.SMS.equals(platform));
    }

    /**
     * Returns null until a controller has been constructed.
     */
    public static PurchaseController getInstance() {
        return instance;
    }

    /**
     * Returns the live field rather than a copy, so any change a caller makes affects routing in
     * every method here.
     */
    public Map<String, IAPWrapper> getIAPWrapperMap() {
        return wrapperMap;
    }

    /**
     * Accepts three input forms. An empty or null string inits every registered wrapper that is
     * not yet inited. A JSON array of objects inits the wrappers it names with per-wrapper
     * parameters. Any other text is taken as comma-separated platform keys. Wrappers that are
     * already inited are skipped in every form, so repeated calls do not init a wrapper twice.
     */
    public void initIAPs(String channelConfig){
        if(TextUtils.isEmpty(channelConfig)){
            // 未传入配置时，初始化所有平台SDK
            for (String p : wrapperMap.keySet()) {
                // The containsKey check cannot fail for a key taken from keySet; the isInited
                // check is what makes this loop safe to repeat.
                if (wrapperMap.containsKey(p) && !wrapperMap.get(p).isInited()) {
                    wrapperMap.get(p).init();
                }
            }
            return;
        }

        // 传入 JSONArray 字符串
        try {
            // A string that is not a JSON array throws JSONException and falls through to the
            // comma-separated handling in the catch below.
            JSONArray channels = new JSONArray(channelConfig);
            int channelCount = channels.length();
            JSONObject channel = null;
            for (int i = 0; i<channelCount; i++) {
                // getJSONObject throws JSONException on an element that is not an object. That
                // sends control to the comma-separated fallback after earlier elements may already
                // have been inited, and the raw JSON text is then split on commas.
                channel = channels.getJSONObject(i);
                if (null == channel) {
                    continue;
                }

                // The platform name is lowercased with the default locale before lookup, and map
                // lookup is exact. A key holding uppercase letters can only be reached here
                // through the channel number, whose resolved name is not lowercased.
                String tempPlatform = channel.optString("platform", "").toLowerCase();
                // The channel number is used only when platform is empty. A negative value or an
                // absent channel skips the entry; 0 and higher are resolved through
                // PlatformEnum.getValueOf.
                int tempChannelId = channel.optInt("channel", -1);
                if (TextUtils.isEmpty(tempPlatform)) {
                    if (tempChannelId < 0) {
                        continue;
                    } else {
                        // An unknown channel number returns null and the entry is skipped without
                        // any callback.
                        PlatformEnum tempPlatformEnum = PlatformEnum.getValueOf(PlatformEnum.class, tempChannelId);
                        if (null == tempPlatformEnum) {
                            continue;
                        } else {
                            tempPlatform = tempPlatformEnum.getPlatform();
                        }
                    }
                }

                // Optional; a missing key or a value that is not an array gives null, which
                // becomes an empty parameter array below.
                JSONArray parameters = channel.optJSONArray("parameters");

                // Entries naming a platform that was not registered by the constructor are ignored
                // silently.
                if (wrapperMap.containsKey(tempPlatform)) {
                    IAPWrapper iapWrapper = wrapperMap.get(tempPlatform);
                    // Skips wrappers that are already inited so that init(params) runs at most
                    // once per wrapper through this path.
                    if (null == iapWrapper || iapWrapper.isInited()) {
                        continue;
                    }
                    String[] params = null;
                    // Sizes the array to the JSON parameters. For example, "parameters":["k1",2]
                    // gives a length of 2, and the loop fills it with "k1" and "2", because
                    // optString turns each element into a string.
                    if (null == parameters || parameters.length() == 0) {
                        params = new String[0];
                    } else {
                        params = new String[parameters.length()];
                    }

                    for (int p=0; p<params.length; p++) {
                        params[p] = parameters.optString(p);
                    }

                    // Wrappers get the parameter array even when it is empty, which differs from
                    // the no-argument init() used by the other two input forms.
                    iapWrapper.init(params);
                }
            }

        } catch (JSONException jsonEx) {
            // 非 JSON 时按逗号分隔的平台名处理
            channelConfig = channelConfig.toLowerCase();
            // Split pieces are not trimmed, so "a, b" looks up "a" and " b"; empty pieces and
            // unknown names are ignored.
            for (String p : channelConfig.split(",")){
                if (wrapperMap.containsKey(p)) {
                    IAPWrapper wrapper = wrapperMap.get(p);
                    if(null != wrapper) {
                        if(wrapper.isInited()) {
                            continue;
                        }

                        // Uses the no-argument init, so this form cannot pass per-wrapper
                        // parameters.
                        wrapper.init();
                    }
                }
            }
        } catch (Exception e) {
            // Any other runtime failure is only printed; wrappers inited before the failure stay
            // inited.
            e.printStackTrace();
        }
    }

    /**
     * Inits one wrapper directly, with varargs parameters and without checking isInited, so
     * calling it twice inits the wrapper twice. When the plugin's platform key is not registered,
     * it compares the plugin with the Msdk channel value and, on a match, uses the wrapper
     * registered under the Msdk platform key; otherwise it returns silently.
     */
    public void initPlatformIAPWrapper(PlatformEnum plugin, String... parameter) {
        IAPWrapper iapWrapper = null;
        if (wrapperMap.containsKey(plugin.getPlatform())) {
            iapWrapper = wrapperMap.get(plugin.getPlatform());
        } else if (plugin.equals(PlatformEnum.Msdk.getChannel()) && wrapperMap.containsKey(PlatformEnum.Msdk.getPlatform())) {
            iapWrapper = wrapperMap.get(PlatformEnum.Msdk.getPlatform());
        } else {
            return;
        }
        // Passing no parameters gives the wrapper an empty array rather than null, as Java varargs
        // do.
        iapWrapper.init(parameter);
    }

    /**
     * Expects a JSON object with string fields "platform" and "data". The data token goes to the
     * named wrapper only if that wrapper is registered and inited; otherwise the listener gets a
     * "check" result with result false.
     */
    public void checkCertification(String userinfo) {
        try {
            JSONObject userData = new JSONObject(userinfo);
            String platform = userData.getString("platform");
            String token = userData.getString("data");

            // The platform key is used exactly as given, with no lowercasing or channel lookup,
            // unlike purchase and initIAPs.
            if (wrapperMap.containsKey(platform) && wrapperMap.get(platform).isInited()) {
                wrapperMap.get(platform).checkCertification(token);
            } else {
                JSONObject json = new JSONObject();
                json.put("type", "check");
                json.put("result", false);
                json.put("msg", platform + "is not exist or is not inited");
                listener.certificationCallback(json.toString());
            }

        } catch (Exception e) {
            // Malformed JSON or a missing field ends here. This payload reports result as the
            // number -1 rather than false, so listeners must accept both types; the exception
            // message is JSON-quoted so it cannot break the string.
            String result = "{\"type\":\"check\",\"result\":-1,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";

            listener.certificationCallback(result);
        }
    }

    /**
     * Same routing as checkCertification, but it calls getCertificationInfo on the wrapper and
     * tags every failure payload with type "info".
     */
    public void getCertificationInfo(String userinfo) {
        try {
            JSONObject userData = new JSONObject(userinfo);
            final String platform = userData.getString("platform");
            final String token = userData.getString("data");

            if (wrapperMap.containsKey(platform) && wrapperMap.get(platform).isInited()) {
                wrapperMap.get(platform).getCertificationInfo(token);
            } else {
                JSONObject json = new JSONObject();
                json.put("type", "info");
                json.put("result", false);
                json.put("msg", platform + "is not exist or is not inited");
                listener.certificationCallback(json.toString());
            }

        } catch (Exception e) {
            // On a parse failure the payload carries isAdult -1 instead of a result field, which
            // differs from the "not inited" payload above.
            String result = "{\"type\":\"info\",\"isAdult\":-1,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
            listener.certificationCallback(result);
        }
    }

    /**
     * Parses an order JSON, resolves the target wrapper, and starts the purchase. Every early
     * failure is reported once through listener.payComplete with a Fail result; after a successful
     * start, reporting the outcome is up to the wrapper.
     */
    public void purchase(String shopInfo) {
        try {
            JSONObject json = new JSONObject(shopInfo);
            // optString gives "" for a missing key, so lowercasing never sees null here.
            String tempPlatform = json.optString("platform").toLowerCase();
            int tempChannel = json.optInt("channel", -1);

            // The channel number is consulted only when platform is empty. An unknown number
            // leaves platform empty, which produces the channel-error result below.
            if(TextUtils.isEmpty(tempPlatform) && tempChannel > -1) {
                PlatformEnum tempPlatformEnum = PlatformEnum.getValueOf(PlatformEnum.class, tempChannel);
                if(null != tempPlatformEnum) {
                    tempPlatform = tempPlatformEnum.getPlatform();
                }
            }

            final String platform = tempPlatform;
            final String productId = json.optString("productId");
            final String productName = json.optString("productName");
            // Price is always sent as text with two decimals and an English decimal point,
            // whatever the device locale: 6 becomes "6.00" and 12.5 becomes "12.50". A missing or
            // non-numeric price makes optDouble return NaN, which formats as "NaN".
            final String productPrice = String.format(Locale.ENGLISH, "%.2f", json.optDouble("price"));
            final String payType = json.optString("payType");
            // The caller's orderId is carried as productData and passed to the wrapper as its
            // order data; payload, userid, level and branch map to the description, user, level
            // and channel arguments of setPurchase.
            final String productData = json.optString("orderId");
            String productDescription = json.optString("payload");
            String productUserId = json.optString("userid");
            String productLevel = json.optString("level");
            String productChannel = json.optString("branch");

            // Created before validation so that each early-failure path reports the caller's
            // product id, order id and original JSON.
            PurchaseResult result = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
            result.setProductId(productId);
            result.setOrderId(productData);
            result.setOriginalData(shopInfo);

            if (TextUtils.isEmpty(platform)) {
                result.setReason(activity.getString(R.string.onesdk_error_pay_channel_error));
                listener.payComplete(result);
                return;
            }

            // A direct map lookup; a registered key is used even if it is a carrier key.
            IAPWrapper wrapper = wrapperMap.get(platform);
            // When the generic SMS key is not registered, the first registered carrier wrapper is
            // used. HashMap iteration order decides which one that is when several carrier
            // wrappers exist, such as the two the China Mobile branch can add.
            if(null == wrapper && PlatformEnum.SMS.equals(platform)) {
                // 在所有渠道里面找到一个PlatformEnum.SMS的实现
                for (String temp : wrapperMap.keySet()) {
                    if (PlatformEnum.Migu.equals(temp)
                            || PlatformEnum.MobileMarket.equals(temp)
                            || PlatformEnum.Aiyouxi.equals(temp)
                            || PlatformEnum.WoStore.equals(temp)
                            || PlatformEnum.SMS.equals(temp)) {
                        wrapper = wrapperMap.get(temp);
                        break;
                    }
                }
            }

            // The resource string is a format pattern that receives the platform name, so the
            // message names the channel that was asked for.
            if (null == wrapper) {
                result.setReason(String.format(activity.getResources().getString(R.string.onesdk_error_channel_null_error), platform));
                listener.payComplete(result);
                return;
            }

            // Calling purchase before the wrapper is inited fails here instead of reaching the
            // SDK.
            if (!wrapper.isInited()) {
                result.setReason(String.format(activity.getResources().getString(R.string.onesdk_error_channel_init_error), platform));
                listener.payComplete(result);
                return;
            }

            // setPurchase runs before purchase so the wrapper already holds the full order,
            // including user, level and branch, which purchase does not receive.
            wrapper.setPurchase(productId, productName, productPrice, productData, productDescription, productUserId, productLevel, productChannel, payType);
            wrapper.purchase(productId, productName, productPrice, productData, payType, shopInfo);
        } catch (Exception e) {
            //返回解析失败
            PurchaseResult result = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
            // Parse failures and runtime exceptions end up here. This result carries the original
            // JSON but no product or order id, and its reason is the exception message, which may
            // be null.
            result.setReason(e.getMessage());
            result.setOriginalData(shopInfo);
            listener.payComplete(result);
        }
    }

    /**
     * 恢复内购
     */
    public void restore() {
        // Only inited wrappers are asked to restore; the others are skipped without notice.
        for (String platform : wrapperMap.keySet()) {
            if(!wrapperMap.get(platform).isInited()) {
                continue;
            }

            wrapperMap.get(platform).restore();
        }
    }

    /**
     * Returns whether any backend handled the exit. When the map holds exactly one carrier
     * wrapper, that wrapper decides. Otherwise carrier wrappers are never asked, and store
     * wrappers are asked in HashMap order until one returns true. An empty map gives false.
     */
    public boolean exitGame() {
        List<String> platforms = new ArrayList<>(wrapperMap.keySet());
        //只有SMS的移动计费点退出
        if (platforms.size() == 1 && isCarrierPlatform(platforms.get(0))) {
            // The single-entry case is the only one in which a carrier wrapper's exitGame is
            // called.
            return wrapperMap.get(platforms.get(0)).exitGame();
        }

        boolean hasExit = false;
        for (String p : platforms) {

            // Short-circuit: once hasExit is true, the later wrappers' exitGame is not called.
            // With two store wrappers where the first one visited returns true, the second is
            // never asked.
            if (!isCarrierPlatform(p) && (hasExit || wrapperMap.get(p).exitGame())) {
                hasExit = true;
            }
        }

        return hasExit;
    }

    public void submitPlayerEvent(String eventInfo) {
        // Forwarded to every registered wrapper, inited or not, in HashMap order.
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).submitPlayerEvent(eventInfo);
        }
    }

    public boolean getHasMM() {
        return hasMM;
    }

    public boolean getHasMigu() {
        return hasMigu;
    }

    /**
     * Only inited wrappers receive finish; the info string is passed on unchanged.
     */
    public void finish(String info) {
        for (String platform : wrapperMap.keySet()) {
            if (wrapperMap.get(platform).isInited()) {
                wrapperMap.get(platform).finish(info);
            }
        }
    }

    /**
     * This and each lifecycle method below forward to every registered wrapper, whether or not it
     * is inited. Each wrapper must therefore handle these calls before init, and the host Activity
     * must forward its own callbacks for the wrappers to see them.
     */
    public void onResume() {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onResume();
        }
    }

    public void onPause() {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onPause();
        }
    }

    public void onDestroy() {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent data) {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onNewIntent(data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (String platform : wrapperMap.keySet()) {
            // Each wrapper gets two calls in order: first a landscape flag derived from the
            // orientation, then the full Configuration. Any orientation other than landscape,
            // including undefined, is reported as false.
            wrapperMap.get(platform).onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            wrapperMap.get(platform).onConfigurationChanged(newConfig);
        }
    }

    /**
     * The Activity passed here may differ from the one held by this controller, and it reaches the
     * wrappers as given.
     */
    public void onDelegate(Intent intent, Activity activity) {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onDelegate(intent, activity);
        }
    }

    public void onCreate() {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onCreate();
        }
    }

    public void onStart() {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onStart();
        }
    }

    public void onRestart() {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onRestart();
        }
    }

    public void onStop() {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onStop();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The permission arrays are passed to each wrapper unchanged; every wrapper sees every request
     * code, so each must ignore codes it did not issue.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String platform : wrapperMap.keySet()) {
            wrapperMap.get(platform).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Fallback used when the constructor receives a null listener. It only shows toasts and
     * dialogs on the held Activity, so it must be called on the UI thread.
     */
    private PurchaseListener defaultListener = new PurchaseListener() {
        @Override
        public void certificationCallback(String result) {
            // The certification payload string is shown as it arrives, including the error forms
            // built in checkCertification and getCertificationInfo.
            Toast.makeText(activity, "SDK certification: " + result, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void initComplete(PlatformEnum platformEnum, PurchaseInitState initState) {
            Toast.makeText(activity, "SDK init Result: platform=" + platformEnum.getPlatform() + ", result=" + initState, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void payComplete(PurchaseResult result) {
            // Success and Fail get a modal dialog showing the result's JSON; any other state gets
            // only a short toast.
            if (PurchaseState.Success.equals(result.getState()) || PurchaseState.Fail.equals(result.getState())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(PurchaseState.Success.equals(result.getState()) ? "Success" : "Fail");
                builder.setMessage(result.getJsonData());
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                // Covers every state other than Success and Fail, showing the state and the JSON
                // briefly.
                Toast.makeText(activity, "SDK purchase Result: " + result.getState() + ", ret=" + result.getJsonData(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void updateProducts(String products) {
            Toast.makeText(activity, "SDK get products: " + products, Toast.LENGTH_SHORT).show();
        }
    };
}
