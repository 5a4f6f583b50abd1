// Stand-in for the WeChat OpenSDK's WXImageObject (not served by any registry here): only the members this project calls.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
