/*
 * Process-wide holder for push configuration. initialize keeps the first PushConfigData that is
 * non-null and reports itself available, and the getters read the app ID, key, flag and report
 * URLs from it. Until then every getter returns null.
 */
package com.cmcm.push;

import com.cmcm.push.pushapi.PushConfigData;

public class DependsData {

    private static final String PUSH_RES     = "pushres";

    private static final String TAG           = PUSH_RES;

    private static DependsData  instance      = null;

    private boolean             mbInited      = false;

    private PushConfigData    mPushResource = null;           // cache

    private DependsData() {
    }

    public synchronized static DependsData getInstance() {
        if (instance == null) {
            instance = new DependsData();
        }
        return instance;
    }
    
    public boolean isInited() {
        return mbInited;
    }
    
    public void initialize(PushConfigData data) {
        // Once initialized, further calls are ignored, so the first valid config wins. A null or
        // unavailable config leaves the holder uninitialized and open to another attempt.
        if (!isInited() && data != null && data.isAvailable()) {
            mPushResource = data;
            mbInited = true;
        }
    }

    public String getSendId() {
        return mPushResource == null ? null : mPushResource.getAppID();
    }

    public String getReportRegUrl(){
        return mPushResource == null ? null : mPushResource.getReportRegUrl();
    }
    
    public String getReportDataUrl(){
        return mPushResource == null ? null : mPushResource.getReportDataUrl();
    }
    
    public String getAppKey() {
        return mPushResource == null ? null : mPushResource.getAppKey();
    }
    
    public String getAppFlag() {
        return mPushResource == null ? null : mPushResource.getAppFlag();
    }
}
