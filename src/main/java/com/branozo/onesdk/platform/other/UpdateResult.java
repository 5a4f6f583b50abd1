/*
 * Maps an update outcome to a string code, "1" for success and "0" for failure, which toString
 * returns.
 */
package com.branozo.onesdk.platform.other;

/**
 * 更新结果枚举类
 */
enum UpdateResult {
    Success("1"),
    Fail("0");

    private String value;

    UpdateResult(String value) {
        this.value = value;
    }

    public boolean isSuccess() {
        return Success.value.equals(value) ? true : false;
    }

    public String toString() {
        return this.value;
    }
}
