/*
 * Holds one process-wide WeChat API together with the calling activity and a result listener, all
 * set by init, and uses them to send image shares, webpage shares and authorization requests.
 * Responses come back through dispatchResponse, which the callback activity calls and which routes
 * authorization results and all other results to different listener methods. init must run before
 * sendImage and sendWebpage, which use the API and the stored activity without checking them.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;

public class WechatManager {
    /**
     * Created lazily by getInstance; every caller, including the WeChat callback activity, shares
     * this one object.
     */
    private static WechatManager instance;
    private IWXAPI api = null;
    private WechatListener listener;
    private Activity activity = null;

    /**
     * Prefixes the current time in milliseconds with the type, so at 12345 ms the type img gives
     * img12345 and a null type gives 12345.
     */
    private String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) :
                type + String.valueOf(System.currentTimeMillis());
    }

    public static WechatManager getInstance() {
        if (instance == null) {
            instance = new WechatManager();
        }
        return instance;
    }

    protected void openWeixinApp() {
        if (this.isWxInstalled()) {
            // isWxInstalled has already confirmed that the singleton's API is set, so this call
            // cannot reach a null API.
            getInstance().api.openWXApp();
        }
    }

    /**
     * 初始化参数
     *
     * @param activity        调用的Activity对象
     * @param wechatAppId     微信的AppId
     */
    protected void init(Activity activity, String wechatAppId, WechatListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Calling init again replaces the API, activity and listener, so later responses go only
        // to the newest listener.
        api = WXAPIFactory.createWXAPI(activity, wechatAppId, true);
        api.registerApp(wechatAppId);
    }

    protected void dispatchResponse(BaseResp resp) {
        if (listener != null) {
            // Authorization results are unpacked into code, state, language and country; any other
            // response is handed over whole as a share result. With no listener set, the response
            // is dropped.
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                listener.onAuthCallback(resp.errCode, authResp.code, authResp.state, authResp.lang, authResp.country);
            } else {
                listener.onShareCallback(resp.errCode, resp);
            }
        }
    }

    protected boolean sendImage(int scene, String path) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        // 发送请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("img");
        req.message = mediaMessage;
        req.scene = scene;
        return api.sendReq(req);
    }

    protected boolean sendWebpage(int scene, String title, String description, String thumbPath, String url) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = description;
        mediaMessage.mediaTagName = "";

        // The thumbnail path is first read as an asset name; if opening or reading it throws, it
        // is read as a file path instead, and a missing file makes the share fail before any
        // request is sent.
        AssetManager assets = activity.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assets.open(thumbPath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            //不在assets中时，按文件路径读取缩略图
            File f = new File(thumbPath);
            if (!f.exists()) {
                return false;
            }
            BitmapFactory.Options op = new BitmapFactory.Options();
            // Decoding at ARGB_8888 keeps full colour depth for the thumbnail.
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(thumbPath, op);
        }
        mediaMessage.setThumbImage(bitmap);
        // 发送请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = mediaMessage;
        req.scene = scene;
        return api.sendReq(req);
    }

    /**
     * 发起认证
     *
     * @param scope
     * @param state
     * @return true or false
     */
    protected boolean sendAuth(String scope, String state) {
        if (api != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.state = state;
            // The result of sendReq is not used, so true only means an API existed when the
            // request was made.
            api.sendReq(req);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断手机是否安装了微信客户端
     *
     * @return true或false
     */
    protected boolean isWxInstalled() {
        if (WechatManager.getInstance().api == null) {
            return false;
        }
        return WechatManager.getInstance().api.isWXAppInstalled();
    }

    public IWXAPI getWXAPI() {
        return api;
    }
}
