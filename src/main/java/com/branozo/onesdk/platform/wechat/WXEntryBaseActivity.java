/*
 * Receives the callbacks the WeChat client delivers to the app. On creation it builds a WeChat API
 * from the wechat_app_id manifest metadata, registers it and, only if registration succeeds, hands
 * the launching intent to it with this activity as handler. Each response is relayed to the
 * WechatManager singleton before the activity closes.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.branozo.onesdk.utils.AndroidUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    protected IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        // An empty layout is shown, so the activity has no visible content while it relays the
        // result.
        super.setContentView(layout);
        final String wechatAppId = AndroidUtil.getMetaValue(this, "wechat_app_id");
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, wechatAppId, true);
        boolean isRegistered = api.registerApp(wechatAppId);
        if (isRegistered) {
            Log.d("WXEntryBaseActivity ", "WXEntryBaseActivity api 注册成功");
            //处理微信传入的Intent
            api.handleIntent(getIntent(), this);
        } else {
            Log.d("WXEntryBaseActivity ", "WXEntryBaseActivity api 注册失败");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        // Only request types 3 and 4 are matched, and both are only logged; no reply is sent.
        switch (req.getType()) {
            case 3:
                Log.i("WXEntryBaseActivity ", "get message from wx, processed here");
                break;
            case 4:
                Log.i("WXEntryBaseActivity ", "show message from wx, processed here");
                break;
            default:
                break;
        }

    }

    @Override
    public void onResp(BaseResp resp) {
        WechatManager.getInstance().dispatchResponse(resp);
        // The activity closes after every response, whatever its type or error code.
        finish();
    }
}
