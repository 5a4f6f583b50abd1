/*
 * Two login outcomes, each carrying a string code: toString returns the code, and isSuccess
 * compares it with Success's code.
 */
package com.branozo.onesdk.platform.login;

enum LoginResultEnum {
    Success("1"),
    Fail("0");

    private String value;

    LoginResultEnum(String value) {
        this.value = value;
    }

    public boolean isSuccess() {
        return Success.value.equals(this.value);
    }

    @Override
    public String toString(){
        return value;
    }
}
