/*
 * Runs a runtime permission request for an Activity and reports one result code, plus the
 * permissions still missing, to a listener. requestPermission stores the list and asks the system.
 * The host Activity must forward onRequestPermissionsResult and onActivityResult to this helper.
 * When some permissions stay denied, an explanation dialog either asks again or leads to a second
 * dialog that opens the app's Settings page, and its cancel button ends the request. The
 * permissions field and the alertDialogOn and isRetry flags are shared across these callbacks, and
 * finishRequest clears the list once it reports.
 */
package com.branozo.onesdk.platform.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 权限助手
 */
public class PermissionHelper {

    /**
     * These codes are the first argument of requestComplete. 300 is also sent when
     * requestPermission gets an empty list or a null activity.
     */
    public static final int RESULT_CODE_SUCCESS = 100;//权限获取成功
    public static final int RESULT_CODE_USER_CANCEL = 200;//用户取消
    public static final int RESULT_CODE_FAIL_SETTING = 301;//失败  从设置返回后仍未获得权限
    public static final int RESULT_CODE_FAIL_NEVER_SHOW_PERMISSION = 302;//永久未获得权限   用户勾选了拒绝
    public static final int RESULT_CODE_FAIL = 300; //其他错误

    /**
     * Matched in onRequestPermissionsResult; the settings code below is matched in
     * onActivityResult when the Settings screen returns.
     */
    private static final int REQUEST_CODE_PERMISSION = 1224;
    private static final int REQUEST_CODE_PERMISSION_SETTING = 50001;

    private Activity activity = null;
    private RequestPermissionListener listener = null;
    /**
     * The list from the latest requestPermission or toSystemSettingView call. Every callback
     * rechecks it, and it becomes an empty list once a result is reported.
     */
    private List<String> permissions;
    /**
     * True while one of this helper's dialogs is open. showAlertDialog ignores new dialogs while
     * it is set, and each button listener clears it.
     */
    private boolean alertDialogOn = false;
    /**
     * When true, a denial is reported at once instead of showing the explanation dialog.
     */
    private boolean isRetry = false;

    /**
     * 构造函数
     * @param activity 游戏的Activity
     * @param listener RequestPermissionListener
     */
    public PermissionHelper(Activity activity, RequestPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 点击拒绝监听
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        // Negative button of both dialogs: ends the request as a user cancel.
        public void onClick(DialogInterface dialog, int which) {
            alertDialogOn = false;
            finishRequest(RESULT_CODE_USER_CANCEL);
        }
    };

    /**
     * 权限再次申请监听
     */
    private DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Cleared first because showAlertDialog does nothing while the flag is set.
            alertDialogOn = false;
            // Asks again for only the permissions still missing, so the stored list is replaced by
            // that subset.
            requestPermission(checkPermission(permissions));
        }
    };

    /**
     * 显示设置提示框监听
     */
    private DialogInterface.OnClickListener showSettingsListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Must be cleared before the next dialog; otherwise showAlertDialog would return early
            // and the settings dialog would never appear.
            alertDialogOn = false;
            showSettingAlert();
        }
    };

    /**
     * 跳转到权限设置监听
     */
    private DialogInterface.OnClickListener openSettingsListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Leaves the request open; it finishes in onActivityResult when Settings returns.
            alertDialogOn = false;
            openAppSettings();
        }
    };

    /**
     * 获取系统当前权限，没有授予的权限返回
     * @param permissions 当前权限
     *
     * @return List<String> 没有被授予的权限
     */
    public List<String> checkPermission(List<String> permissions){
        // Keeps, in input order, each entry the activity does not hold as PERMISSION_GRANTED. A
        // null list gives an empty list, so callers test size() == 0 for "all granted".
        List<String> result = new ArrayList<>();
        if(permissions != null){
            for (int i=0; i<permissions.size(); i++) {
                if (AndroidUtil.checkSelfPermission4ContextCompat(activity, permissions.get(i)) != android.content.pm.PackageManager.PERMISSION_GRANTED)
                    result.add(permissions.get(i));
            }
        }
        return result;
    }

    /**
     * 弹框是否正在显示
     * @return alertDialogOn boolean
     */
    public boolean getIsAlertDialogOn(){
        return alertDialogOn;
    }

    /**
     * 权限获取结果
     * @param resultCode 结果码
     */
    private void finishRequest(int resultCode){
        // With no listener set, nothing is reported and the stored list is kept.
        if (listener != null) {
            // The listener gets the permissions missing at this moment, whatever the result code.
            List<String> failPermission = checkPermission(permissions);
            String resultPermission = "";
            Iterator<String> iterator = failPermission.iterator();
            while (iterator.hasNext()){
                // E.g. missing [CAMERA, SEND_SMS] builds
                // "android.permission.CAMERA,android.permission.SEND_SMS," and the trailing comma
                // is cut below.
                resultPermission += iterator.next() +",";
            }
            // With nothing missing, a string resource looked up by name is sent instead of an
            // empty text.
            if (TextUtils.isEmpty(resultPermission)) {
                resultPermission = activity.getString(activity.getResources().getIdentifier("onesdk_permission_on_permissions", "string", activity.getPackageName()));
            } else {
                resultPermission = resultPermission.substring(0, resultPermission.length()-1);
            }

            // Reset before the callback, so a new request started from inside the listener keeps
            // its own list.
            permissions = new ArrayList<>();

            //回调结果
            listener.requestComplete(resultCode,  resultPermission);
        }
    }

    /**
     * 显示权限申请提示框
     * @param showSetting boolean确定后是否引导到设置
     * @param permission List<String>权限
     */
    private void showPermissionAlert(boolean showSetting, List<String> permission){
        // Builds one title-and-text paragraph per recognised permission from string resources
        // looked up by name. Other permissions add nothing.
        Resources rs = activity.getResources();
        String title = "";
        String msg = "";


        // getString throws when the named resource is not found, and the title then stays empty.
        try {
            title = activity.getString(rs.getIdentifier("permission_alert_title", "string", activity.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(permission != null && permission.size() > 0){

            for (int i=0; i<permission.size(); i++) {
                try {

                    if(Manifest.permission.READ_PHONE_STATE.equals(permission.get(i))){
                        msg += activity.getString(rs.getIdentifier("permission_alert_msg_title_phone", "string", activity.getPackageName()));
                        msg += "\n";
                        msg += activity.getString(rs.getIdentifier("permission_alert_msg_content_phone", "string", activity.getPackageName()));
                        msg += "\n\n";
                    }
                    if(Manifest.permission.SEND_SMS.equals(permission.get(i))){
                        msg += activity.getString(rs.getIdentifier("permission_alert_msg_title_sendsms", "string", activity.getPackageName()));
                        msg += "\n";
                        msg += activity.getString(rs.getIdentifier("permission_alert_msg_content_sendsms", "string", activity.getPackageName()));
                        msg += "\n\n";
                    }
                    // Both storage permissions use the same title and text, so asking for both
                    // shows that paragraph twice.
                    if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.get(i))){
                        msg += activity.getString(rs.getIdentifier("permission_alert_msg_title_storage", "string", activity.getPackageName()));
                        msg += "\n";
                        msg += activity.getString(rs.getIdentifier("permission_alert_msg_content_storage_wostore", "string", activity.getPackageName()));
                        msg += "\n\n";

                    }
                    if(Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission.get(i))){
                        msg += activity.getString(rs.getIdentifier("permission_alert_msg_title_storage", "string", activity.getPackageName()));
                        msg += "\n";
                        msg += activity.getString(rs.getIdentifier("permission_alert_msg_content_storage_wostore", "string", activity.getPackageName()));
                        msg += "\n\n";
                    }

                    if(Manifest.permission.CAMERA.equals(permission.get(i))){
                        msg += activity.getString(rs.getIdentifier("permission_alert_msg_title_camera", "string", activity.getPackageName()));
                        msg += "\n";
                        msg += activity.getString(rs.getIdentifier("permission_alert_msg_content_camera", "string", activity.getPackageName()));
                        msg += "\n\n";
                    }

                } catch (Exception e) {
                    // A failed lookup puts the exception message into the dialog text, after
                    // whatever was appended before the failure.
                    msg += e.getMessage()+"\n\n";
                }
            }
        }

        // Fallbacks apply only to the button whose lookup did not run. If "no" fails after "yes"
        // succeeded, the looked-up yes text is kept.
        String yes = "Yes";
        String no = "No";
        try {
            yes = activity.getString(rs.getIdentifier("permission_alert_yes_button", "string", activity.getPackageName()));
            no = activity.getString(rs.getIdentifier("permission_alert_no_button", "string", activity.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // showSetting picks the positive action: open the settings dialog, or ask again. The
        // negative button always cancels.
        showAlertDialog(title, msg, yes, no, showSetting ? showSettingsListener : retryListener, cancelListener);
    }

    /**
     * 显示设置提示框，跳转到设置
     */
    private void showSettingAlert(){
        // Defaults are the resource names themselves. A failure partway through keeps the values
        // fetched before it.
        Resources rs = activity.getResources();
        String title = "setting_alert_title";
        String msg = "setting_alert_msg";
        String yes = "YES";
        String no = "NO";

        try {
            title = activity.getString(rs.getIdentifier("setting_alert_title", "string", activity.getPackageName()));
            msg = activity.getString(rs.getIdentifier("setting_alert_msg", "string", activity.getPackageName()));
            yes = activity.getString(rs.getIdentifier("setting_alert_yes_button", "string", activity.getPackageName()));
            no = activity.getString(rs.getIdentifier("setting_alert_no_button", "string", activity.getPackageName()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Confirming opens the system Settings page, and cancelling reports a user cancel.
        showAlertDialog(title, msg, yes, no, openSettingsListener, cancelListener);
    }

    /**
     * 显示弹框
     * @param title 弹框标题
     * @param msg 弹框内容
     * @param positiveButton 确定按钮内容
     * @param negativeButton 取消按钮内容
     * @param positive 确定事件
     * @param negative 取消事件
     */
    private void showAlertDialog(String title, String msg, String positiveButton, String negativeButton, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative){
        // Only one dialog at a time. A call made while one is open is dropped, not queued.
        if(alertDialogOn){
            return;
        }

        alertDialogOn = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveButton, positive);
        // The cancel button is left out when its text is empty or no listener is given. Both
        // callers pass cancelListener.
        if(!TextUtils.isEmpty(negativeButton) && negative != null) {
            builder.setNegativeButton(negativeButton, negative);
        }
        // Back and outside taps cannot dismiss it, so it closes only through its buttons, and each
        // button clears alertDialogOn.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 是否应当显示权限申请提示框
     * @param permission List<String> 需要权限
     * @return shouldShow boolean 是否应当显示权限申请提示框
     */
    private boolean shouldShowRationale(List<String> permission){

        // Returns true as soon as any permission can still show the system rationale, and false
        // for an empty list.
        boolean shouldShow = false;
        for (int i=0; i<permission.size(); i++) {

            shouldShow = AndroidUtil.shouldShowRequestPermissionRationale4ActivityCompat(activity, permission.get(i));

            Log.d("PermissionHelper", permission.get(i) + ":" + shouldShow);

            if(shouldShow){
                break;
            }
        }
        return shouldShow;
    }

    /**
     * 打开游戏设置
     */
    private void openAppSettings() {
        // Opens this app's details screen in system Settings.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        // The result reaches this helper only if the Activity forwards onActivityResult.
        activity.startActivityForResult(intent,REQUEST_CODE_PERMISSION_SETTING);
    }

    /**
     * setting callback
     * @param requestCode 请求码
     * @param resultCode 结果
     * @param data 数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // The Settings screen's own result code is ignored. Success is judged only by rechecking
        // the stored list.
        if(requestCode == REQUEST_CODE_PERMISSION_SETTING){
            int code = checkPermission(permissions).size() == 0 ? RESULT_CODE_SUCCESS : RESULT_CODE_FAIL_SETTING;
            finishRequest(code);
        }
    }

    /**
     * 申请权限返回结果
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        Map<String, Integer> perms = new HashMap<String, Integer>();
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        // The decision uses the stored list, not the arrays passed in. An empty array is ignored,
        // and no result is reported for it.
        if (requestCode == REQUEST_CODE_PERMISSION && permissions.length > 0){
            List<String> failPermission = checkPermission(this.permissions);
            if (failPermission.size() == 0) { //申请所有权限成功
                isRetry = false;
                finishRequest(RESULT_CODE_SUCCESS);
            } else { //未申请全部权限
                // First denial: explain with a dialog. If a rationale is still allowed, confirming
                // asks again; otherwise the system will not prompt again, so confirming leads to
                // Settings.
                if(!isRetry){
                    if(shouldShowRationale(failPermission)){
                        showPermissionAlert(false, failPermission);
                    }else{
                        showPermissionAlert(true, failPermission);
                    }
                }else{
                    // Retry mode skips dialogs. A denial that can still be asked counts as a user
                    // cancel; otherwise the code is 302.
                    finishRequest(shouldShowRationale(failPermission) ? RESULT_CODE_USER_CANCEL : RESULT_CODE_FAIL_NEVER_SHOW_PERMISSION);
                }
                // Cleared after every result, so retry mode holds for one request only.
                isRetry = false;
            }
        }
    }

    /**
     * 申请权限
     * @param permissions 权限
     */
    public void requestPermission(List<String> permissions){
        // Stored before the checks, so finishRequest reports against this list even when the
        // request fails.
        this.permissions = permissions;
        if (permissions != null && permissions.size() > 0 && activity != null) {
            // Asks for the whole list, including any already granted; the answer comes back
            // through onRequestPermissionsResult.
            AndroidUtil.requestPermissions4ActivityCompat(activity, permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSION);
            return;
        }
        Log.i("PermissionHelper", "The incoming permissions is empty,or activity is null!");
        finishRequest(RESULT_CODE_FAIL);
    }

    /**
     * 申请权限
     * @param permissions 权限
     * @param isRetry 为true时权限被拒绝后不再弹框，直接返回结果
     */
    public void requestPermission(List<String> permissions, boolean isRetry){
        // Set before the request so the result handler can read it; it is cleared when that result
        // is handled.
        this.isRetry = isRetry;
        requestPermission(permissions);
    }

    /**
     * 跳转到权限设置
     * @param permissions 需要设置的权限
     */
    public void toSystemSettingView(List<String> permissions){
        // Skips the system prompt. On return from Settings the result is 100 if all these
        // permissions are granted, otherwise 301.
        this.permissions = permissions;
        openAppSettings();
    }
}
