/*
 * Requests a GCM registration ID and reports it, along with message actions, to the push server.
 * register requests an ID with the sender ID from DependsData. onReportRegID builds a query string
 * from device parameters plus the new ID, any different old ID and the registration time, and
 * uploads it with HttpUpload. onReportRegIDSuccess and onReportRegIDFail set the
 * registered-on-server flag, so isNeedReport returns true again after a failed report. initialize
 * should run first: it calls the base initialize and then reads the stored ID through mContext.
 */
package com.cmcm.push.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cmcm.http.HttpUpload;
import com.cmcm.push.DependsData;
import com.cmcm.push.DeviceParams;
import com.cmcm.push.PushConfigManager;
import com.cmcm.push.PushRegister;
import com.cmcm.push.gcm.sdk.GCMRegistrar;

/**
 * 在这个类里面主要作的事情是把push的推送用的唯一标识向cmcm push 的服务器上汇报。
 * 注册以后向google的gcm服务器上申请一个唯一标识，
 * 在注册成功回调里面去向cmcm push的服务器上汇报，
 */
public class GCMPushRegister extends PushRegister {
    public GCMPushRegister() {
        // Stays null until initialize reads the stored ID.
        mOldReg_id = null;
    }

    /**
     * 初始化
     *
     * @param appCtx application context
     */
    @Override
    public void initialize(Context appCtx) {
        super.initialize(appCtx);
        // Snapshot of the ID stored before this run; it reads through mContext, so it must come
        // after super.initialize.
        mOldReg_id = GCMRegistrar.getRegistrationId(mContext);
    }

    /**
     * 注册：检查设备和manifest后，向google的GCM服务器申请标识
     */
    @Override
    public void register() {
        GCMLog.getLogInstance().log("register -start");

        DependsData cfgData = DependsData.getInstance();

        // Without config or a sender ID there is nothing to register with, so the method returns
        // without logging the end.
        if (cfgData == null || cfgData.getSendId() == null) {
            return;
        }


        // Device and manifest checks run before the register request; an exception from any of the
        // three is logged and the method returns early.
        try {
            GCMRegistrar.checkDevice(mContext);
            GCMRegistrar.checkManifest(mContext);
            GCMRegistrar.register(mContext, new String[]{cfgData.getSendId()});
        } catch (Exception e) {
            GCMLog.getLogInstance().log("register -exception:" + e.getMessage());
            return;
        }

        GCMLog.getLogInstance().log("register -end");

    }

    /**
     * 解除注册
     */
    @Override
    public void unregister() {
        GCMRegistrar.unregister(mContext);
    }


    @Override
    public boolean isRegistered() {
        boolean bRet = false;
        String sRegid = GCMRegistrar.getRegistrationId(mContext);
        // Null and empty IDs both count as not registered.
        if (!TextUtils.isEmpty(sRegid))
            bRet = true;

        return bRet;
    }

    @Override
    public boolean isNeedReport() {
        // Reports when the base parameters changed or when no report has succeeded yet; for
        // example, unchanged parameters with the server flag false still give true.
        boolean paramChanged = super.isNeedReport();
        boolean registedOnServer = GCMRegistrar.isRegisteredOnServer(mContext);
        //参数变化或者没有成功注册到cmcm push服务器时需要汇报
        return  paramChanged || (!registedOnServer);
    }


    @Override
    public String getRegId() {
        return GCMRegistrar.getRegistrationId(mContext);
    }

    @Override
    public long getRegTime() {
        // Defaults to 0 when no config manager is available.
        long time = 0;
        PushConfigManager cfgMgr = PushConfigManager.getInstanse(mContext);
        if (null != cfgMgr) {
            time = cfgMgr.getRegTime();
        }
        return time;
    }


    //往自己的服务器上汇报
    @Override
    public boolean onReportRegID(ReportType activeType, String regId) {
        GCMLog.getLogInstance().log("gcm report reg id");
        // The base hook runs first; the result of this class's own upload is what is returned.
        super.onReportRegID(activeType, regId);
        return report2OurServerRegID(activeType, regId);
    }

    //往自己的服务器上汇报
    @Override
    public boolean onReportMsgAction(String msgId, int actionType) {
        GCMLog.getLogInstance().log("onReportMsgAction");
        super.onReportMsgAction(msgId, actionType);
        return report2OurServerAction(msgId, actionType);
    }

    @Override
    protected void onReportRegIDSuccess(ReportType reportType, String sRegId) {
        // Only TYPE_Reg reports change stored state: the server flag is set, then the registration
        // time is stored, then the common parameters.
        if (reportType != null && reportType == ReportType.TYPE_Reg) {
            //cmcm PUSH服务器，注册成功，仅在反馈到cmcm push 成功时才存储。

            //设置注册到cmcm push服务器成功
            GCMRegistrar.setRegisteredOnServer(mContext, true);
            // Despite its name, storeRegId here stores only the registration time, not the ID.
            storeRegId(sRegId);
            // 存储汇报上去的常用参数。
            storeCommonParams();
        }
    }

    @Override
    protected void onReportRegIDFail(ReportType reportType, String sRegId) {
        if (reportType != null && reportType == ReportType.TYPE_Reg) {
            //反馈到cmcm push 失败，标记为没有成功注册过。
            GCMRegistrar.setRegisteredOnServer(mContext, false);
        }
    }

    @Override
    protected void onReportActionSuccess(int nAction, String pushId) {
    }

    @Override
    protected void onReportActionFail(int nAction, String pushId) {
    }

    @Override
    public void storeRegId(String sRegId) {
        GCMLog.getLogInstance().log("gcm storeRegId");
        if (null != mContext) {
            PushConfigManager pushCfg = PushConfigManager.getInstanse(mContext);
            if (null != pushCfg) {
                //存储注册时间
                mReg_Time = System.currentTimeMillis() / 1000;
                pushCfg.setRegTime(mReg_Time);
            }
        }
    }

    private boolean report2OurServerRegID(ReportType reportType, String sRegId) {
        if (reportType != null && reportType == ReportType.TYPE_Reg) {
            String sOldRegid = null;
            PushConfigManager pushCfg = PushConfigManager.getInstanse(mContext);
            if (null != pushCfg) sOldRegid = pushCfg.getOldRegID();
            // With both the new and the old ID empty there is nothing to send, and this counts as
            // success.
            if (TextUtils.isEmpty(sRegId) && TextUtils.isEmpty(sOldRegid)) {
                return true; // 如果当前regid跟旧的regid都为空
            }

            DependsData cfgData = DependsData.getInstance();

            // Missing config counts as failure, unlike the empty-ID case above.
            if (cfgData == null) {
                return false;
            }

            String sParamString = DeviceParams.getReportPushRegIDParam(mContext);

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(sRegId)) {
                sb.append("&regid=").append(sRegId);
                GCMLog.getLogInstance().log("gcm report to server reg id:" + sRegId);
            }

            // The old ID is added only when it is present and differs from the new one; for
            // example, new A with old A sends only regid=A.
            if (!TextUtils.isEmpty(sOldRegid) && !sOldRegid.equals(sRegId)) {
                // 发现新的regid和旧的regid不同, 则把旧的regid也汇报
                sb.append("&oregid=").append(sOldRegid);
                GCMLog.getLogInstance().log("gcm report to server old reg id:" + sOldRegid);
            }

            long time = 0;
            if (null != pushCfg) {
                time = pushCfg.getRegTime();
            }

            // regtime is always appended, as 0 when no config manager was found.
            sb.append("&regtime=").append(time);

            // Example: device params + "&regid=A&oregid=B&regtime=1234".
            sParamString = sParamString + sb.toString();
            HttpUpload http = new HttpUpload();
            // The result of uploadData is passed straight back to onReportRegID.
            return http.uploadData(cfgData.getReportRegUrl(), null, mReportRegIDObserver, sParamString);
        }
        // Report types other than TYPE_Reg are not uploaded and are treated as success.
        return true;
    }

    private boolean report2OurServerAction(String sPushId, int action) {
        // Action codes of zero or below are not reported and count as success.
        if (action > 0) {
            String sRegid = getRegId();
            // Without a registration ID or push ID, no report is sent and the method still returns
            // true.
            if (TextUtils.isEmpty(sRegid) || TextUtils.isEmpty(sPushId)) {
                return true;
            }

            DependsData cfgData = DependsData.getInstance();

            if (cfgData == null) {
                return false;
            }

            String sParamString = DeviceParams.getReportPushActionParam(mContext);

            StringBuilder sb = new StringBuilder();
            // Parameters are appended without encoding, after the device parameters from
            // DeviceParams.
            sb.append("&regid=").append(sRegid);
            sb.append("&pushid=").append(sPushId);
            sb.append("&action=").append(action);

            sParamString = sParamString + sb.toString();
            HttpUpload http = new HttpUpload();
            return http.uploadData(cfgData.getReportDataUrl(), null, mReportActionObserver, sParamString);
        }

        return true;
    }

    AsyncTask<Void, Void, Void> mRegisterTask;
}
