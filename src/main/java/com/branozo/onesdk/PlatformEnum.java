/*
 * Maps each supported store, payment, login, carrier and ad platform to a lowercase name and an
 * integer channel code, and lets callers match a platform against either a channel number or a
 * name taken from configuration. Constants built with only a name get channel -1, which
 * equals(int) never matches. getValueOf scans any Encodable enum in declaration order, so where
 * codes repeat, the earlier constant wins.
 */
package com.branozo.onesdk;

import android.text.TextUtils;

public enum PlatformEnum implements Encodable {

    Null("null"),
    Google("google",7),
    MobileMarket("mobilemarket",1),
    Aiyouxi("aiyouxi",3),
    WoStore("wostore",0),
    Migu("migu",4),
    iPayNow("ipaynow",9),
    Oppo("oppo",22),
    Vivo("vivo",12),
    Xiaomi("xiaomi",14),
    Huawei("huawei",20),
    Jinli("jinli",21),
    Coolpad("coolpad",17),
    UC("uc",15),
    LeStore("lestore",16),
    Samsung("samsung",24),
    Zhuoyi("zhuoyi",25),

    /**
     * Shares channel 9 with iPayNow, so getValueOf(..., 9) returns iPayNow, which is declared
     * first.
     */
    Wechat("wechat",9),

    Alipay("alipay",11),

    Anzhi("anzhi",13),
    Baidu("baidu",10),
    Letv("letv",23),

    Ysdk("ysdk",8),
    /**
     * Shares channel 8 with Ysdk, so lookups by 8 yield Ysdk.
     */
    Msdk("msdk",8),
    Qihoo("qihoo",5),
    Meizu("meizu",29),
    Anqu("anqu",28),
    M4399("m4399",30),
    Sogou("sogou",31),
    WifiKey("wifikey",32),
    Netease("netease",33),
    Iqiyi("iqiyi",26),
    NineGame("ninegame",34),
    Toutiao("toutiao",35),

    SamsungGalaxy("samsunggalaxy",36),
    XiaomiOversea("xiaomioversea",37),
    OneStore("onestore",38),
    OppoOversea("oppooversea",39),
    HuaweiOversea("huaweioversea",40),
    HuaweiIntouch("huaweiintouch",41),
    Game233("game233",42),
    LeStoreNet("lestorenet",43),
    VivoOversea("vivooversea",44),
    LenovoCashPay("lenovocashpay",45),
    XiaomiNet("xiaominet",46),
    Bilibili("bilibili",47),
    HaoWan("haowan",48),
    QuickSdk("quicksdk",49),

    Nubia("nubia",50),
    Taptap("taptap",51),
    WechatOrigin("wechatorigin",54),
    HelloGame("hellogame",55),
    WechatH5("wechath5",56),
    Momoyu("momoyu",57),
    Gbsdk("gbsdk",58),
    OHOS("ohos",59),
    HONOR("honor",60),
    Amazon("amazon",66),

    /**
     * These three use the name-only constructor, so their channel is -1 and they can be matched
     * only by name.
     */
    Facebook("facebook"),
    QQ("qq"),
    Guest("guest"),

    ChinaMobile("chinamobile",96),
    ChinaUnicom("chinaunicom",97),
    ChinaTelecom("chinatelecom",98),
    SMS("sms",99),

    UnityAds("unityads",901),
    Vungle("vungle",902),
    Applovin("applovin",903),
    AdColony("adcolony",904),
    ChanceAd("chancead",905),
    Admob("admob",906),
    Inmobi("inmobi",907),
    Mobvista("mobvista",908),
    Ngad("ngad",909),
    Yumiad("yumiad",910),

    Oppoad("oppoad",911),

    Mediation("mediation",913),

    Qihooad("qihooad",914),
    Kscad("kscad",915),
    Shenqiad("shenqiad",916),
    Baiduad("baiduad",917),
    Vivoad("vivoad",918),
    Tencentad("tencentad",919),
    Uparpuad("uparpuad",920),
    Toutiaoad("toutiaoad",922),
    Xiaomiad("xiaomiad",923),
    Huaweiad("huaweiad",924),
    Tapjoy("tapjoy",925),
    Mopub("mopub",926),
    MeizuAds("meizuads",927),
    Honorad("honorad",928);



    private String platform;
    private int channel;
    PlatformEnum(String pf){
        this.platform = pf;
        this.channel = -1;
    }
    PlatformEnum(String pf,int ch){
        this.platform = pf;
        this.channel = ch;
    }

    @Override
    public int getChannel() {
        return this.channel;
    }

    /**
     * Negative codes are rejected outright, so -1, the code of every name-only constant, never
     * matches.
     */
    public boolean equals(int channel){
        if (channel > -1){
            return this.channel == channel;
        }else {
            return false;
        }
    }

    /**
     * A numeric string is decided by its code alone: "4" matches Migu, and "-1" returns false
     * without reaching the name check. A non-numeric string makes parseInt throw, the exception is
     * swallowed, and the name is compared ignoring case, so "MIGU" matches Migu. A null or empty
     * string skips parsing and returns false.
     */
    public boolean equals(String channel){
        try {
            if (!TextUtils.isEmpty(channel))
                return equals(Integer.parseInt(channel));
        }catch (Exception e){

        }
        return platform.equalsIgnoreCase(channel);
    }

    public String getPlatform(){
        return platform.toLowerCase();
    }

    /**
     * Linear scan that returns null when no constant has the code and returns the first declared
     * constant when several do. For example, -1 yields Null here.
     */
    public static <T extends Enum<T> &Encodable> T getValueOf(Class<T> enumClass, int channel){
        T[] enumConstants = enumClass.getEnumConstants();
        for(T enumItem : enumConstants){
            if(enumItem.getChannel() == channel){
                return enumItem;
            }
        }
        return null;
    }
}
