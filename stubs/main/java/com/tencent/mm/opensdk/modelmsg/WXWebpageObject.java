// Stand-in for the WeChat OpenSDK's WXWebpageObject (not served by any registry here): only the members this project calls.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
