package com.branozo.onesdk.platform.permission;

/**
 * 权限申请结果监听器接口
 */
public interface RequestPermissionListener {
    /**
     * 权限申请结束回调
     *
     * @param resultCode 结果码，见 PermissionHelper.RESULT_CODE_*
     * @param info       未授予的权限，以逗号分隔
     */
    void requestComplete(int resultCode, String info);
}
