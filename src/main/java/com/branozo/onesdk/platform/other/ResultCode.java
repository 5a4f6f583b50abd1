/*
 * Maps the two result states to "1" and "0". isSuccess is true only for Success, and toString
 * returns the string.
 */
package com.branozo.onesdk.platform.other;

enum ResultCode {
    Success("1"),
    Fail("0");
    private String code;
    ResultCode(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return Success.code.equals(this.code);
    }

    @Override
    public String toString() {
        return this.code;
    }
}
