// Stand-in for the WeChat OpenSDK's BaseReq (not served by any registry here): only the members this project calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
