// Stand-in for the WeChat OpenSDK's WXMediaMessage (not served by any registry here): only the members this project calls.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public final class WXMediaMessage {
    private static final String TAG = "WXMediaMessage";

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public String mediaTagName;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    // The thumbnail travels as JPEG bytes.
    public void setThumbImage(Bitmap bitmap) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            thumbData = out.toByteArray();
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "setThumbImage exception:" + e.getMessage());
        }
    }
}
