// Stand-in for the WeChat OpenSDK's SendMessageToWX (not served by any registry here): only the members this project calls.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    // ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
    private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private SendMessageToWX() {}

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
