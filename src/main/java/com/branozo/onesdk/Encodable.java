/*
 * Exposes the numeric channel of an implementing constant.
 */
package com.branozo.onesdk;

/**
 * 带数字渠道号的枚举实现此接口，PlatformEnum.getValueOf 按渠道号查找常量
 */
public interface Encodable {
    int getChannel();
}
