/*
 * Holds one String constant per build target, each an application id, so other code can compare a
 * package name against a named build instead of repeating the literal. There are no methods and no
 * state, and every member is public, static and final, so none of them can be reassigned.
 */
package com.branozo.jelly;

public class PackageNameDefinition {

    public static final String TEST = "com.mibetix.jelly.test";
    public static final String HUAWEI = "com.mibetix.jelly.huawei";
    public static final String HUAWEI_INTOUCH = "com.mibetix.jelly.higame.hwgame";
    /**
     * HUAWEI_OVERSEA, XIAOMI_OVERSEA and VIVO_OVERSEA use "com.mibetix.jellipop." rather than
     * "com.mibetix.jelly.". After "com.mibetix.jell" the strings differ ('i' against 'y'), so a
     * test for the "com.mibetix.jelly" prefix does not match these three.
     */
    public static final String HUAWEI_OVERSEA = "com.mibetix.jellipop.huawei";
    public static final String OPPO = "com.mibetix.jelly.oppo";
    public static final String OPPO_OVERSEA = "com.mibetix.jelly.nearme.gamecenter";
    public static final String OPPO_ML = "com.mibetix.jelly.astore.nearme.gamecenter";
    public static final String COOLPAD = "com.mibetix.jelly.coolpad";
    public static final String LESTORE = "com.mibetix.jelly.lenovo";
    public static final String XIAOMI = "com.mibetix.jelly.xiaomi";
    public static final String XIAOMI_OVERSEA = "com.mibetix.jellipop.xiaomi";
    public static final String AMAZON = "com.branozo.jellyblast";
    public static final String VIVO = "com.mibetix.jelly.vivo";
    public static final String VIVO_OVERSEA = "com.mibetix.jellipop.in.vivo";
    public static final String ZTE = "com.mibetix.jelly.zte";
    public static final String YINGYONGBAO = "com.mibetix.jelly.yingyongbao";
    /**
     * YINGYONGBAO_ML, YINGYONGBAO_ML2 and TENCENT share their own prefix. YINGYONGBAO_ML's value
     * is also a prefix of YINGYONGBAO_ML2's (".jellyml" against ".jellyml2"), so only an exact
     * comparison tells those two apart.
     */
    public static final String YINGYONGBAO_ML = "com.tencent.tmgp.jellyml";
    public static final String YINGYONGBAO_ML2 = "com.tencent.tmgp.jellyml2";
    public static final String HELLO_GAME = "com.mibetix.jelly.hellogame";
    public static final String MEIZU = "com.mibetix.jelly.meizu";
    public static final String WIFIKEY = "com.mibetix.jelly.wifi";
    public static final String BAIDU = "com.mibetix.jelly.baidu";
    public static final String BAIDU_NEW = "com.branozo.jelly.g.baidu";
    public static final String HONOR = "com.mibetix.jelly.honor";
    public static final String NETEASE = "com.mibetix.jelly.yixin";
    public static final String LeTV = "com.mibetix.jelly.letv";
    public static final String ZHUOYI = "com.mibetix.jelly.zy";
    public static final String QIHOO = "com.mibetix.jelly.qihoo";
    public static final String JELLYTEST = "com.mibetix.jelly.jellytest";
    public static final String MFP = "com.mibetix.jelly.official";
    public static final String ANDGAME = "com.mibetix.jelly.andgame";
    public static final String WANDOUJIA = "com.mibetix.jelly.wdj";
    public static final String JINLI = "com.mibetix.jelly.jinli";
    public static final String SANSUNG = "com.mibetix.jelly.samsung";
    public static final String AORAYYH = "com.mibetix.jelly.aorayyh";
    public static final String NUBIA = "com.mibetix.jelly.nubia";
    public static final String BILIBILI = "com.mibetix.jelly.bilibili";
    public static final String IQIYI = "com.mibetix.jelly.iqiyi";
    public static final String ANZHI = "com.mibetix.jelly.anzhi";
    public static final String ANZHI91 = "com.mibetix.jelly.anzhi91";
    public static final String WOSTORE = "com.mibetix.jelly.unicom";
    public static final String SH2345 = "com.mibetix.jelly.sh2345";
    public static final String SOGOU = "com.mibetix.jelly.sogousousuo";
    public static final String YOUKU = "com.mibetix.jelly.youku";
    /**
     * AIYOUXI is the bare prefix with no trailing dot. Every "com.mibetix.jelly.*" id here starts
     * with it, and so does MM ("com.mibetix.jellyblast"), so a startsWith check against this value
     * matches all of them, while equals matches only this one id.
     */
    public static final String AIYOUXI = "com.mibetix.jelly";


    /**
     * GBSDK's value is MFP's value followed by a dot and more segments, so a prefix test for MFP
     * also matches GBSDK and an exact comparison is needed to separate them.
     */
    public static final String GBSDK = "com.mibetix.jelly.official.bytedance.gamecenter";

    /**
     * Some ids fall outside the common "com.mibetix.jelly." prefix, so a prefix test alone does not
     * cover every build.
     */
    public static final String MM = "com.mibetix.jellyblast";

    /**
     * No other id here starts with GOOGLE's first segment, so this build can only be matched by
     * its full value.
     */
    public static final String GOOGLE = "com.jellyblast.cmcm";
    public static final String TENCENT = "com.tencent.tmgp.jellyblast";
}
