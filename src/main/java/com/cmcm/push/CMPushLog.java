/*
 * Lazily created singleton that sends messages to the Android debug log under the CMPushLog tag.
 * It can also append lines to an external-storage file named after the instance's creation second.
 */
package com.cmcm.push;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CMPushLog {
    
    private static CMPushLog instance  = null;
    
    long time = 0;
    
    private CMPushLog(){
        
        // Creation time in whole seconds is fixed per instance, so all file writes share one name,
        // e.g. 1700000000500 ms gives CMPushLog_1700000000.txt.
        time = System.currentTimeMillis() / 1000;
    }
    
    public static CMPushLog getLogInstance() {
        if (instance == null) {
            instance = new CMPushLog();
        }
        return instance;
    }
    
    public void log(String sLog) {
        PushUtil pushUtil = PushUtil.getInstance();
        // Nothing is logged when PushUtil has no instance; otherwise loadPushService runs before
        // each message.
        if(pushUtil != null) {
            pushUtil.loadPushService();           
            Log.d("CMPushLog", sLog);
        }
    }
    
    public void logfile(String sLog) {
    }   
    
    private void write2File(String sLog) {
        // A CRLF terminator keeps each message on its own line.
        String sWriteLog = sLog + "\r\n";
        String sPathString = Environment.getExternalStorageDirectory() + "/CMPushLog_" + time + ".txt";
        File fileObj = new File(sPathString);
        
        OutputStream osystem = null;
        try {
            // Append mode makes repeated writes accumulate in the same file.
            osystem = new FileOutputStream(fileObj, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            byte[] bys = sWriteLog.getBytes();            
            osystem.write(bys);
            osystem.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
