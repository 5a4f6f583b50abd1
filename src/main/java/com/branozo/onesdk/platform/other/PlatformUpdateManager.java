/*
 * Asks the vivo game gateway for this app's online version, and opens the vivo game store's update
 * page. Both actions run only when the store app on the device has a version code of at least
 * 3630, as read by getPackageVersionCode. getVivoGameOnlineVersion builds a request body and signs
 * it with signParams, which computes an HMAC-SHA256 over sorted key=value pairs and hex-encodes it
 * with byteArr2HexStr. It then posts the body through the shared Volley queue and reports each
 * outcome to an UpdateListener as a success flag, the vivo channel and a JSON string. Failures use
 * local codes -1 to -6.
 */
package com.branozo.onesdk.platform.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.NetworkVolleyManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class PlatformUpdateManager {

    /**
     * Keys are sorted so the signed string does not depend on map order, and a bizParam map is
     * turned into its JSON text first. For example, the keys account, bizParam, method and
     * timestamp give "account=A&bizParam={...}&method=getOnlineVersion&timestamp=T" once the
     * trailing & is removed.
     */
    private static String signParams(Map<String, Object> params, String secret) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object object = params.get(key);
            if ("bizParam".equals(key)) {
                if (object instanceof Map) {
                    try {
                        object = (new JSONObject((Map) object)).toString();
                    } catch (Exception e) {
                    }
                    Log.i("PlatformUpdateManager", "bizParam:"+object);
                }
            }


            sb.append(key + "=" + object + "&");
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        String signResult = null;
        try {
            // The UTF-8 bytes of the secret are the HMAC-SHA256 key, and the 32-byte digest comes
            // back as 64 lowercase hex characters.
            byte[] secretByte = secret.getBytes(Charset.forName("UTF-8"));
            SecretKeySpec signingKey = new SecretKeySpec(secretByte, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(sb.toString().getBytes(Charset.forName("UTF-8")));
            signResult = byteArr2HexStr(rawHmac);
        } catch (Exception ex) {

        }
        // 返回签名
        return signResult;
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, so the output is twice as long as the
     * input. For example, byte -1 becomes 255 and then "ff", and byte 10 becomes "a", padded to
     * "0a".
     */
    public static String byteArr2HexStr(byte[] arrB) {
        int iLen = arrB.length;
        // 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
        StringBuilder sb = new StringBuilder(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            // 把负数转换为正数
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }
            // 小于0F的数需要在前面补0
            if (intTmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }


    public static void doVivoGameUpdate(Activity activity, int newVersionCode, String downloadToken, String packageName) {
        if (getPackageVersionCode(activity, "com.vivo.game") >= 3630) {
            // The launch needs a token, a package name and a version code above the installed one.
            // An app that is not installed reads as 0, so any positive version code passes.
            if (!TextUtils.isEmpty(downloadToken) && !TextUtils.isEmpty(packageName) && newVersionCode > getPackageVersionCode(activity, packageName)) {
                String uri = new Uri.Builder()
                        .scheme("vivogame")
                        .authority("game.vivo.com")
                        .appendPath("openjump")
                        .appendQueryParameter("j_type","1")
                        .appendQueryParameter("action","1")
                        .appendQueryParameter("update","1")
                        .appendQueryParameter("pkgName",packageName)
                        .appendQueryParameter("t_from",packageName)
                        .appendQueryParameter("spPkgName","gamecp.vivo.com.cn")
                        .appendQueryParameter("cpPkgName",packageName)
                        .appendQueryParameter("downloadToken",downloadToken)
                        .build()
                        .toString();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri myUri = Uri.parse(uri);
                intent.setData(myUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        }
    }


    /**
     * Returns 0 when the package lookup throws, for example when the package is not installed, so
     * a missing store app fails both >= 3630 checks.
     */
    public static int getPackageVersionCode(Activity activity, String packageName) {
        int versionCode = 0;
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static void getVivoGameOnlineVersion(Activity activity, String account, String secret, final UpdateListener updateListener) {
        if (getPackageVersionCode(activity, "com.vivo.game") < 3630) {
            // Without a recent enough store app, no request is sent and the call is reported as
            // failure code -1.
            updateListener.onResult(ResultCode.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(), "{\"code\":-1,\"msg\":\"It is the lastest version.\"}");
            return;
        }

        final String packageName = activity.getPackageName();
        // The device details go into the bizParam map, which is signed as JSON text.
        Map<String,Object> timeStamp = new HashMap<>();
        timeStamp.put("packageName", packageName);
        timeStamp.put("androidVersion", Build.VERSION.RELEASE);
        timeStamp.put("model", Build.MODEL);

        Map<String,Object> params = new HashMap<>();
        params.put("account",account);
        params.put("bizParam",timeStamp);
        // The timestamp is in milliseconds since the epoch.
        params.put("timestamp",System.currentTimeMillis());
        params.put("method","getOnlineVersion");
        // The signature is computed before the sign key exists, so it covers only account,
        // bizParam, method and timestamp. bizParam is then replaced with a JSONObject so the body
        // carries it as a nested object.
        params.put("sign",signParams(params,secret));
        params.put("bizParam",new JSONObject(timeStamp));

        JSONObject jsonobject= new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://gamegateway.vivo.com.cn/gateway/developer/game/publish/v1/getOnlineVersion", jsonobject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        JSONObject resultData;
                        // Only code 0, with a data object whose packageName matches this app,
                        // counts as success, and the listener then receives that data object's
                        // JSON. A different package gives -6 and missing data gives -5.
                        if (response.getInt("code") == 0) {
                            resultData = response.getJSONObject("data");
                            if (resultData != null) {
                                String pkName =  resultData.getString("packageName");
                                if (packageName.equals(pkName)) {
                                    updateListener.onResult(ResultCode.Success.isSuccess(), PlatformEnum.Vivo.getChannel(),
                                            resultData.toString());


                                } else {
                                    updateListener.onResult(ResultCode.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                                            "{\"code\":-6,\"msg\":\"The response pkgname is " + pkName + ".\"}");
                                }
                            } else {
                                updateListener.onResult(ResultCode.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                                        "{\"code\":-5,\"msg\":\"The response data is null.\"}");
                            }
                        } else {
                            // throws when "msg" is missing, reported as code -4
                            response.getString("msg");
                            Log.i("PlatformUpdateManager", "getVivoGameOnlineVersion onResponse:"+response);
                            // A non-zero gateway code is passed on as a failure, with the full
                            // response JSON as the message.
                            updateListener.onResult(ResultCode.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                                    response.toString());

                        }
                    } catch (Exception e) {
                        // Any JSON failure, including a missing code, data or packageName, becomes
                        // code -4 with the exception message.
                        updateListener.onResult(ResultCode.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                                "{\"code\":-4,\"msg\":\""+e.getMessage()+"\"}");
                    }
                } else {
                    updateListener.onResult(ResultCode.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                            "{\"code\":-3,\"msg\":\"The response is null.\"}");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors from Volley are reported as code -2 with the error
                // message.
                updateListener.onResult(ResultCode.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                        "{\"code\":-2,\"msg\":\""+volleyError.getMessage()+"\"}" );

            }
        }) {
            @Override
            public Request.Priority getPriority() {
                // IMMEDIATE priority lets this request go ahead of lower-priority requests in the
                // shared queue.
                return Request.Priority.IMMEDIATE;
            }
        };

        NetworkVolleyManager.getInstance(activity).addToRequestQueue(request);
    }
}
