/*
 * Collects, as string constants, package prefixes and fully qualified class names: the SDK's own
 * login adapters, ad adapters and purchase wrappers under com.branozo.onesdk, classes of
 * third-party SDKs, and one store key. Interface fields are implicitly public, static and final.
 * Because each field is set from a literal, javac copies the value into every class that reads it,
 * so a caller compiled separately keeps an old value until it is rebuilt. Each value is only text,
 * so the compiler never checks that the named class exists, and a misspelt or moved class is not
 * reported at build time.
 */
package com.branozo.onesdk.utils;

/**
 * Declares no methods, so implementing it only brings these names into scope unqualified; other
 * code can read them as ClassNamesImp.NAME without implementing it.
 */
public interface ClassNamesImp {
    //adapter包路径
    String LOGIN_PACKAGE = "com.branozo.onesdk.platform.login";
    /**
     * Prefix of every value under the Ad heading, AnyThinkAdapter through AppLovinMaxAdapter,
     * again written out in full in each literal rather than built from this field.
     */
    String AD_PACKAGE = "com.branozo.onesdk.platform.ads";
    /**
     * Unlike the login and ad prefixes, this one has no platform segment. Every value from
     * AlipayIAPAdapter to HaoWanSDKIAPAdapter begins with it as repeated literal text.
     */
    String IAP_PACKAGE = "com.branozo.onesdk.purchase";
    /**
     * A plain key rather than a package or class name; renaming the field changes nothing at run
     * time, but editing the literal changes the key itself.
     */
    String SmsStoreKey = "sms_store";
    //LOGIN
    String LeapClassName = "com.tencent.gcloud.GCloud";
    /**
     * From here to the adapter names, entries name classes in packages outside
     * com.branozo.onesdk. Each value must match that SDK's own package layout exactly.
     */
    String GoogleApiClassName = "com.google.android.gms.common.GoogleApiAvailability";
    String WechatApiClassName = "com.tencent.mm.opensdk.openapi.IWXAPI";
    String QQApiClassName = "com.tencent.tauth.Tencent";
    String QihooClassName = "com.qihoo.gamecenter.sdk.matrix.Matrix";
    String BaiduClassName = "com.duoku.platform.single.DKPlatform";
    String IqiyiClassName = "com.iqiyi.sdk.platform.GamePlatform";
    String WifikeyClassName = "com.lantern.sdk.openapi.IWkAPI";
    String OppoClassName = "com.nearme.game.sdk.GameCenterSDK";
    /**
     * VivoClassName and VivoOverseaClassName share the simple name VivoUnionSDK but sit in
     * different packages (com.vivo.unionsdk.open and com.vivo.unionpay.sdk.open), so copying one
     * value over the other refers to a different class.
     */
    String VivoClassName = "com.vivo.unionsdk.open.VivoUnionSDK";
    String VivoOverseaClassName = "com.vivo.unionpay.sdk.open.VivoUnionSDK";
    String LeGameClassName = "com.le.legamesdk.LeGameSDK";
    String LenovoNetClassName = "com.lenovo.lsf.gamesdk.LenovoGameApi";
    String UcClassName = "cn.uc.gamesdk.UCGameSdk";
    /**
     * JinliAppInfoClassName on the next line lies in the same package as this class,
     * com.gionee.game.offlinesdk.floatwindow.
     */
    String JinliClassName = "com.gionee.game.offlinesdk.floatwindow.GamePlatform";
    String JinliAppInfoClassName = "com.gionee.game.offlinesdk.floatwindow.AppInfo";
    /**
     * The two Xiaomi values point into different com.xiaomi packages (hy.dj and gamecenter.sdk),
     * so they name two separate classes rather than one class used twice.
     */
    String XiaomiClassName = "com.xiaomi.hy.dj.HyDJ";
    String XiaomiOverseaClassName = "com.xiaomi.gamecenter.sdk.MiCommplatform";
    String MeizuClassName = "com.meizu.gamesdk.offline.core.MzGameCenterPlatform";
    String MsdkApiClassName = "com.tencent.msdk.api.WGPlatform";
    String XGAppUtilClassName = "com.tencent.android.otherPush.StubAppUtils";
    String YsdkApiClasssName = "com.tencent.ysdk.api.YSDKApi";
    String BaiduNetClassName = "com.baidu.gamesdk.BDGameSDK";
    /**
     * Two distinct Huawei classes in different packages, com.huawei.android.hms.agent and
     * com.huawei.hms.api; neither value can stand in for the other.
     */
    String HuaweiClassName = "com.huawei.android.hms.agent.HMSAgent";
    String HuaweiHMSClassName = "com.huawei.hms.api.HuaweiMobileServicesUtil";
    String VivoPushClassName = "com.vivo.push.PushClient";
    /**
     * Holds exactly the same string as JinliClassName, so the two constants name one class, and
     * editing one without the other makes them diverge.
     */
    String GioneeClassName = "com.gionee.game.offlinesdk.floatwindow.GamePlatform";
    String SogouClassName = "com.sogou.singlegame.sdk.SogouGamePlatform";
    String AnzhiClassName = "com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK";
    String BilibiliClassName = "com.gsc.pub.GSCPubCommon";
    /**
     * Both M4399 values live in cn.m4399.operate but name different classes, SingleOperateCenter
     * and OperateCenterConfig.
     */
    String M4399ApiClassName = "cn.m4399.operate.SingleOperateCenter";
    String M4399NetApiClassName = "cn.m4399.operate.OperateCenterConfig";
    String IntouchClassName = "com.sdk.commplatform.Commplatform";
    String ToutiaoClassName = "com.ss.union.game.sdk.SsGameApi";
    String SamsungLoginAdapter = "com.branozo.onesdk.platform.login.SamsungPlatform";
    /**
     * The one external SDK name placed among the login adapters: it points into
     * cn.nubia.nbgame.sdk, not into com.branozo.onesdk.
     */
    String NubiaClassName = "cn.nubia.nbgame.sdk.GameSdk";
    String QihooLoginAdapter = "com.branozo.onesdk.platform.login.QihooPlatform";
    String QuickSDKLoginAdapter = "com.branozo.onesdk.platform.login.QuickSdkPlatform";
    String MsdkLoginAdapter = "com.branozo.onesdk.platform.login.MsdkPlatform";
    String XiaomiNetLoginAdapter = "com.branozo.onesdk.platform.login.XiaomiNetPlatform";
    String BaiduNetLoginAdapter = "com.branozo.onesdk.platform.login.BaiduNetPlatform";
    String HuaweiLoginAdapter = "com.branozo.onesdk.platform.login.HuaweiPlatform";
    String HuaweiHMSLoginAdapter = "com.branozo.onesdk.platform.login.HuaweiHMSPlatform";
    String OppoLoginAdapter = "com.branozo.onesdk.platform.login.OppoPlatform";
    String VivoUnionLoginAdapter = "com.branozo.onesdk.platform.login.VivoUnionPlatform";
    String SogouLoginAdapter = "com.branozo.onesdk.platform.login.SogouPlatform";
    String AnzhiLoginAdapter = "com.branozo.onesdk.platform.login.AnzhiPlatform";
    String BilibiliLoginAdapter = "com.branozo.onesdk.platform.login.BilibiliPlatform";
    String JinliLoginAdapter = "com.branozo.onesdk.platform.login.JinliPlatform";
    String M4399NetLoginAdapter = "com.branozo.onesdk.platform.login.M4399NetPlatform";
    /**
     * The field is LenovoLoginAdapter, but its value names LenovoNetPlatform; when tracing which
     * class is meant, search for the value, not the field name.
     */
    String LenovoLoginAdapter = "com.branozo.onesdk.platform.login.LenovoNetPlatform";
    String YsdkLoginAdapter = "com.branozo.onesdk.platform.login.YsdkPlatform";
    String NeteaseLoginAdapter = "com.branozo.onesdk.platform.login.NeteasePlatform";
    String NubiaLoginAdapter = "com.branozo.onesdk.platform.login.NubiaPlatform";
    String OppoOverseaLoginAdapter = "com.branozo.onesdk.platform.login.OppoOverseaPlatform";
    String GbsdkLoginAdapter = "com.branozo.onesdk.platform.login.GbsdkPlatform";
    String SamsungCPSLoginAdapter = "com.branozo.onesdk.platform.login.SamsungCPSPlatform";
    String TaptapLoginAdapter = "com.branozo.onesdk.platform.login.TapTapPlatform";
    String MeizuLoginAdapter = "com.branozo.onesdk.platform.login.MeizuPlatform";
    String HellogameLoginAdapter = "com.branozo.onesdk.platform.login.HelloGamePlatform";
    String HonorLoginAdapter = "com.branozo.onesdk.platform.login.HonorPlatform";
    String HaoWanSDKLoginAdapter = "com.branozo.onesdk.platform.login.HaoWanPlatform";
    String Game233UnionLoginAdapter = "com.branozo.onesdk.platform.login.Game233Platform";
    String UcLoginAdapter = "com.branozo.onesdk.platform.login.UcPlatform";

    //Ad
    String AnyThinkAdapter = "com.branozo.onesdk.platform.ads.AnyThinkPlatform";
    String MopubAdapter = "com.branozo.onesdk.platform.ads.MopubPlatform";
    String TapjoyAdapter = "com.branozo.onesdk.platform.ads.TapjoyPlatform";
    /**
     * Class names are case-sensitive. Most values here use a lowercase "ad" (YumiadPlatform,
     * HuaweiadPlatform), while MeizuAdsPlatform and AnyThinkPlatform do not, so each literal must
     * copy the class's exact spelling.
     */
    String YumiAdAdapter = "com.branozo.onesdk.platform.ads.YumiadPlatform";
    String HuaweiAdAdapter = "com.branozo.onesdk.platform.ads.HuaweiadPlatform";
    String TencentAdAdapter = "com.branozo.onesdk.platform.ads.TencentadPlatform";
    String OppoAdAdapter = "com.branozo.onesdk.platform.ads.OppoadPlatform";
    String VivoAdAdapter = "com.branozo.onesdk.platform.ads.VivoadPlatform";
    String ToutiaoAdAdapter = "com.branozo.onesdk.platform.ads.ToutiaoadPlatform";
    String BaiduAdAdapter = "com.branozo.onesdk.platform.ads.BaiduadPlatform";
    String IronSourceAdAdapter = "com.branozo.onesdk.platform.ads.IronSourcePlatform";
    String NgAdAdapter = "com.branozo.onesdk.platform.ads.NgadPlatform";
    String UparpuAdAdapter = "com.branozo.onesdk.platform.ads.UparpuPlatform";
    String ShenqiAdAdapter = "com.branozo.onesdk.platform.ads.ShenqiadPlatform";
    String QihooAdAdapter = "com.branozo.onesdk.platform.ads.QihooadPlatform";
    String XiaomiAdAdapter = "com.branozo.onesdk.platform.ads.XiaomiadPlatform";
    String MeizuAdsAdapter = "com.branozo.onesdk.platform.ads.MeizuAdsPlatform";
    String HonorAdAdapter = "com.branozo.onesdk.platform.ads.HonoradPlatform";

    String AppLovinMaxAdapter = "com.branozo.onesdk.platform.ads.AppLovinMaxPlatform";
    //IAP
    String AlipayIAPAdapter = "com.branozo.onesdk.purchase.IAPAlipayWrapper";
    String WechatIAPAdapter = "com.branozo.onesdk.purchase.IAPWechatPayWrapper";
    String ZhuoyiIAPAdapter = "com.branozo.onesdk.purchase.IAPZhuoyiWrapper";
    String WifikeyIAPAdapter = "com.branozo.onesdk.purchase.IAPWifiKeyWrapper";
    String QihooIAPAdapter = "com.branozo.onesdk.purchase.IAPQihooWrapper";
    String Game233IAPAdapter = "com.branozo.onesdk.purchase.IAPGame233Wrapper";
    String CoolpayIAPAdapter = "com.branozo.onesdk.purchase.IAPCoolpadWrapper";
    String LenovoCashPayIAPAdapter = "com.branozo.onesdk.purchase.IAPLenovoCashPayWrapper";
    String MomoyuIAPAdapter = "com.branozo.onesdk.purchase.IAPMomoyuWrapper";
    String QuickSDKIAPAdapter = "com.branozo.onesdk.purchase.IAPQuickSdkWrapper";
    String GoogleIAPAdapter = "com.branozo.onesdk.purchase.IAPGoogleWrapper";
    String AmazonIAPAdapter = "com.branozo.onesdk.purchase.IAPAmazonWrapper";
    String SamsungGalaxyIAPAdapter = "com.branozo.onesdk.purchase.IAPSamsungGalaxyWrapper";
    String SamsungIAPAdapter = "com.branozo.onesdk.purchase.IAPSamsungWrapper";
    String UcIAPAdapter = "com.branozo.onesdk.purchase.IAPUcWrapper";
    String BaiduIAPAdapter = "com.branozo.onesdk.purchase.IAPBaiduWrapper";
    /**
     * Only the Net variant keeps the leading M in its class name: this value gives IAP4399Wrapper,
     * while M4399NetIAPAdapter gives IAPM4399NetWrapper.
     */
    String M4399IAPAdapter = "com.branozo.onesdk.purchase.IAP4399Wrapper";
    String M4399NetIAPAdapter = "com.branozo.onesdk.purchase.IAPM4399NetWrapper";
    String IqiyiIAPAdapter = "com.branozo.onesdk.purchase.IAPIqiyiWrapper";
    String MiguIAPAdapter = "com.branozo.onesdk.purchase.IAPMiguWrapper";
    String JinliIAPAdapter = "com.branozo.onesdk.purchase.IAPJinliWrapper";
    String XiaomiIAPAdapter = "com.branozo.onesdk.purchase.IAPMiWrapper";
    String XiaomiOverseaIAPAdapter = "com.branozo.onesdk.purchase.IAPMiOverseaWrapper";
    String MeizuIAPAdapter = "com.branozo.onesdk.purchase.IAPMeizuWrapper";
    String MsdkIAPAdapter = "com.branozo.onesdk.purchase.IAPMsdkWrapper";
    String LetvIAPAdapter = "com.branozo.onesdk.purchase.IAPLetvWrapper";
    String XiaomiNetIAPAdapter = "com.branozo.onesdk.purchase.IAPXiaomiNetWrapper";
    String BaiduNetIAPAdapter = "com.branozo.onesdk.purchase.IAPBaiduNetWrapper";
    /**
     * The four Lenovo-named fields map to four distinct wrappers. LenovoNetIAPAdapter and
     * LenovoIAPAdapter give the LeStore wrappers, while LenovoCashPayNetIAPAdapter gives
     * IAPLenovoNetWrapper and LenovoCashPayIAPAdapter gives IAPLenovoCashPayWrapper.
     */
    String LenovoNetIAPAdapter = "com.branozo.onesdk.purchase.IAPLeStoreNetWrapper";
    String HuaweiIAPAdapter = "com.branozo.onesdk.purchase.IAPHuaweiWrapper";
    String LenovoIAPAdapter = "com.branozo.onesdk.purchase.IAPLeStoreWrapper";
    String OppoIAPAdapter = "com.branozo.onesdk.purchase.IAPOppoWrapper";
    String OppoOverseaIAPAdapter = "com.branozo.onesdk.purchase.IAPOppoOverseaWrapper";
    String Game233UnionIAPAdapter = "com.branozo.onesdk.purchase.IAPGame233UnionWrapper";
    String VivoIAPAdapter = "com.branozo.onesdk.purchase.IAPVivoWrapper";
    String VivoUnionIAPAdapter = "com.branozo.onesdk.purchase.IAPVivoUnionWrapper";
    String MobileMarketIAPAdapter = "com.branozo.onesdk.purchase.IAPMobileMarketWrapper";
    String NeteaseIAPAdapter = "com.branozo.onesdk.purchase.IAPNeteaseWrapper";
    String NubiaIAPAdapter = "com.branozo.onesdk.purchase.IAPNubiaWrapper";
    String HuaweiOverseaIAPAdapter = "com.branozo.onesdk.purchase.IAPHuaweiOverseaWrapper";
    String VivoOverseaIAPAdapter = "com.branozo.onesdk.purchase.IAPVivoOverseaWrapper";
    String GbsdkIAPAdapter = "com.branozo.onesdk.purchase.IAPGbsdkWrapper";
    String AnzhiIAPAdapter = "com.branozo.onesdk.purchase.IAPAnzhiWrapper";
    String BilibiliIAPAdapter = "com.branozo.onesdk.purchase.IAPBilibiliWrapper";
    String LenovoCashPayNetIAPAdapter = "com.branozo.onesdk.purchase.IAPLenovoNetWrapper";
    String WechatH5IAPAdapter = "com.branozo.onesdk.purchase.IAPWechatPayH5Wrapper";
    String IpaynowIAPAdapter = "com.branozo.onesdk.purchase.IAPiPayNowWrapper";
    String YsdkIAPAdapter = "com.branozo.onesdk.purchase.IAPYsdkWrapper";
    String HellogameIAPAdapter = "com.branozo.onesdk.purchase.IAPHelloGameWrapper";
    String OnestoreIAPAdapter = "com.branozo.onesdk.purchase.IAPOneStoreWrapper";
    String IntouchIAPAdapter = "com.branozo.onesdk.purchase.IAPIntouchWrapper";
    String ToutiaoIAPAdapter = "com.branozo.onesdk.purchase.IAPToutiaoWrapper";
    String AiyouxiIAPAdapter = "com.branozo.onesdk.purchase.IAPAiyouxiWrapper";
    String HonorIAPAdapter = "com.branozo.onesdk.purchase.IAPHonorWrapper";
    /**
     * The value spells the number as a digit, IAP9GameWrapper, although the field spells it
     * NineGame.
     */
    String NineGameIAPAdapter = "com.branozo.onesdk.purchase.IAP9GameWrapper";
    String WoStoreIAPAdapter = "com.branozo.onesdk.purchase.IAPWoStoreWrapper";
    String HuaweiHMSIAPAdapter = "com.branozo.onesdk.purchase.IAPHuaweiHMSWrapper";
    String HaoWanSDKIAPAdapter= "com.branozo.onesdk.purchase.IAPHaoWanWrapper";


    //remote sdk
    String IpaynowClassName = "com.ipaynow.plugin.api.IpaynowPlugin";
    /**
     * This value and IapppaySamsungClassName share the simple name IAppPay; only their packages,
     * com.iapppay.alpha.sdk.main and com.samsung.sdk.main, tell them apart.
     */
    String IapppayLenovoClassName = "com.iapppay.alpha.sdk.main.IAppPay";
    String IapppaySamsungClassName = "com.samsung.sdk.main.IAppPay";
    String EgamePayClassName = "cn.egame.terminal.paysdk.EgamePay";
    String MiguClassName = "cn.cmgame.billing.api.GameInterface";
    String AlipayClassName = "com.alipay.sdk.app.PayTask";
    String SamsungGalaxyClassName = "com.samsung.android.sdk.iap.lib.helper.IapHelper";
    String AmazonClassName = "com.amazon.device.iap.PurchasingService";
    String MobileMarketClassName = "mm.purchasesdk.Purchase_";
    String MobileMarketHelperClassName = "com.secneo.mmb.Helper";
    String MidasPayClassName = "com.tencent.midas.api.APMidasPayAPI";
    String ZhuoyiClassName = "com.zhuoyou.pay.sdk.ZYGameManager";
    String CoolpayClassName = "com.yulong.android.paysdk.api.CoolpayApi";
    String OnestoreClassName = "com.onestore.iap.api.PurchaseClient";
    /**
     * UnicomHelperName and MobileMarketHelperClassName both end in .Helper, but in different
     * packages, so they are not interchangeable.
     */
    String UnicomHelperName = "com.unicom.shield.Helper";
    String UnipayName = "com.unicom.shield.unipay";
    String NineClassName = "com.ninegame.payment.sdk.SDKCore";


    //Ad second package
    String YumiClassName = "com.yumi.android.sdk.ads.publish.YumiMedia";
    String AdmobClassName = "com.google.android.gms.ads.reward.RewardedVideoAd";
    String InmobiClassName = "com.inmobi.sdk.InMobiSdk";
    String VungleClassName = "com.vungle.publisher.VunglePub";
    String UnityadsClassName = "com.unity3d.ads.UnityAds";
    String MobvistaClassName = "com.mobvista.msdk.MobVistaSDK";
    String KscAdClassName = "com.ksc.ad.sdk.KsyunAdSdk";
    String MopubClassName = "com.mopub.common.MoPub";
    String TapjoyClassName = "com.tapjoy.Tapjoy";
    String AppLovinClassName = "com.applovin.sdk.AppLovinSdk";
    String HuaweiAdClassName = "com.huawei.openalliance.ad.inter.HiAd";
    String TencentAdClassName = "com.qq.e.ads.rewardvideo.RewardVideoAD";
    String UpltvClassName = "com.avidly.ads.AvidlyAdsSdk";
    String OppoAdClassName = "com.heytap.msp.mobad.api.MobAdManager";
    String VivoAdClassName = "com.vivo.mobilead.manager.VivoAdManager";
    String ToutiaoAdClassName = "com.bytedance.sdk.openadsdk.TTAdSdk";
    String BaiduAdClassName = "com.duoku.alone.ssp.DuoKuAdSDK";
    String IronSourceClassName = "com.ironsource.mediationsdk.IronSource";
    String NgAdClassName = "cn.sirius.nga.NGAdSdk";
    String UparpuClassName = "com.uparpu.api.UpArpuSDK";
    String ShenqiAdClassName = "com.shenqi.sqsdk.SQVideo";
    String QihooAdClassName = "com.ak.torch.shell.TorchAd";
    String MeizuAdsClassName = "com.meizu.ads.AdSDK";

    /**
     * Mediation adapter classes kept apart from the SDK classes above. The InMobi and Unity
     * adapters share com.google.ads.mediation, while the Vungle, AdColony and AppLovin adapters
     * each use a package of their own.
     */
    String VungleAdapterClassName = "com.vungle.mediation.VungleAdapter";
    String AdcolonyAdapterClassName = "com.jirbo.adcolony.AdColonyAdapter";
    String InmobiAdapterClassName = "com.google.ads.mediation.inmobi.InMobiAdapter";
    String UnityadsAdapterClassName = "com.google.ads.mediation.unity.UnityAdapter";
    String AppLovinAdapterClassName = "com.applovin.mediation.ApplovinAdapter";

    //IronSource adapter
    String AdcolonyIronSrcAdapterClassName = "com.ironsource.adapters.adcolony.AdColonyAdapter";
    String AdcolonyClassName = "com.adcolony.sdk.AdColony";

    String AdmobIronSrcAdapterClassName = "com.ironsource.adapters.admob.AdMobAdapter";
    String UnityadsIronSrcAdapterClassName = "com.ironsource.adapters.unityads.UnityAdsAdapter";
    String AppLovinIronSrcAdapterClassName = "com.ironsource.adapters.applovin.AppLovinAdapter";
    /**
     * VungleAdapter is also the simple name behind VungleAdapterClassName; only the package
     * separates the two.
     */
    String VungleIronSrcAdapterClassName = "com.ironsource.adapters.vungle.VungleAdapter";
}
