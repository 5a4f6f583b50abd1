// Stand-in for the WeChat OpenSDK's SendAuth (not served by any registry here): only the members this project calls.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    // ConstantsAPI.COMMAND_SENDAUTH
    private static final int COMMAND_SENDAUTH = 1;

    private SendAuth() {}

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String lang;
        public String country;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }
    }
}
