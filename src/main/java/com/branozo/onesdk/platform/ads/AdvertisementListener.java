package com.branozo.onesdk.platform.ads;

/**
 * 广告监听器接口
 */

public interface AdvertisementListener {
    /**
     * 广告初始化结果回调
     *
     * @param success  是否初始化成功
     * @param platform 广告平台名称
     */
    void onInitResult(boolean success, String platform);

    /**
     * 广告加载结果回调
     *
     * @param success     是否加载成功
     * @param isRewardAd  是否是激励性广告加载
     * @param platform    广告平台名称
     * @param errorDetail 错误详情，如果有的话
     */
    void onLoadResult(boolean success, boolean isRewardAd, String platform, String errorDetail);

    /**
     * 广告显示结果回调
     *
     * @param success     是否播放成功
     * @param isRewardAd  是否是激励性广告播放
     * @param platform    广告平台名称
     * @param errorDetail 错误详情，如果有的话
     */
    void onShowResult(boolean success, boolean isRewardAd, String platform, String errorDetail);

    /**
     * 广告完成播放激励回调
     *
     * @param adsName   广告激励物品
     * @param amount    广告激励数量
     * @param platform  广告平台名称
     */
    void onAdReward(String adsName, int amount, String platform);

    /**
     * 抛出日志给用户自行处理
     * 包括广告准备好了，广告出现异常等，非广告数据相关的日志问题
     *
     * @param key   日志标识
     * @param platform  广告平台名称
     * @param msg   附加信息
     */
    void onLog(String key, String platform, String msg);
}
