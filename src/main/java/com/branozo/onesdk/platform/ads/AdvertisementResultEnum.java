/*
 * Maps a success or failure outcome to the code string "1" or "0"; toString returns that code, and
 * isSuccess is true only for Success.
 */
package com.branozo.onesdk.platform.ads;

enum AdvertisementResultEnum {

    Success("1"),
    Fail("0");

    private String result;

    private AdvertisementResultEnum(String result)
    {
        this.result = result;
    }

    public boolean isSuccess()
    {
        return Success.result.equals(result);
    }

    @Override
    public String toString()
    {
        return result;
    }
}
