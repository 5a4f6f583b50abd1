// Stand-in for the WeChat OpenSDK's BaseResp (not served by any registry here): only the members this project calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
