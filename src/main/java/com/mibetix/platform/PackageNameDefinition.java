/*
 * Holds package names as string constants, one per name declared here. CrashManager compares the
 * same literals: YINGYONGBAO and TENCENT skip crash reporting, GOOGLE and BAIDU select their own
 * Bugly keys, and the rest use the default key.
 */
package com.mibetix.platform;

public class PackageNameDefinition {

    public final static String MFP = "com.mibetix.jelly.official";

    public final static String QIHOO = "com.mibetix.jelly.qihoo";

    public final static String WANDOUJIA = "com.mibetix.jelly.wdj";

    public final static String ANZHI = "com.mibetix.jelly.anzhi";

    public final static String XIAOMI = "com.mibetix.jelly.xiaomi";

    public final static String YINGYONGBAO = "com.mibetix.jelly.yingyongbao";

    public final static String BAIDU = "com.mibetix.jelly.baidu";

    public final static String LeTV = "com.mibetix.jelly.letv";

    public final static String JINLI = "com.mibetix.jelly.jinli";

    /**
     * Not under the com.mibetix.jelly prefix. CrashManager's version label takes the last segment,
     * "cmcm".
     */
    public final static String GOOGLE = "com.jellyblast.cmcm";

    public final static String LESTORE = "com.mibetix.jelly.lenovo";

    public final static String HUAWEI = "com.mibetix.jelly.huawei";

    /**
     * The last segment is "sogousousuo", so CrashManager's version label becomes "sogousousuo_v"
     * plus versionName.
     */
    public final static String SOGOU = "com.mibetix.jelly.sogousousuo";

    public final static String VIVO = "com.mibetix.jelly.vivo";

    /**
     * The last segment here is "jelly", so CrashManager labels this package "jelly_v" plus
     * versionName. MM below gives "jellyblast_v".
     */
    public final static String AIYOUXI = "com.mibetix.jelly";

    public final static String MM = "com.mibetix.jellyblast";

    public final static String OPPO = "com.mibetix.jelly.oppo";

    public final static String NUBIA = "com.mibetix.jelly.nubia";

    public final static String COOLPAD = "com.mibetix.jelly.coolpad";

    public final static String WOSTORE = "com.mibetix.jelly.unicom";

    public final static String AORAYYH = "com.mibetix.jelly.aorayyh";

    public final static String MEIZU = "com.mibetix.jelly.meizu";

    public final static String SANSUNG = "com.mibetix.jelly.samsung";

    public final static String TENCENT = "com.tencent.tmgp.jellyblast";

    public final static String ANDGAME = "com.mibetix.jelly.gamebase";

    public final static String TEST = "com.mibetix.jelly.test";
}
