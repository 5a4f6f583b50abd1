/*
 * Process-wide logger reached through a lazily created single instance. log() sends text to logcat
 * under the tag ComMsg only when the push service loaded through PushUtil reports that it is
 * debuggable. logfile() appends each line to a text file on external storage, and because the file
 * name carries the instance's creation time, every line written by one instance lands in the same
 * file.
 */
package com.cmcm.push.commonmsg;

import android.os.Environment;
import android.util.Log;

import com.cmcm.push.PushUtil;
import com.cmcm.push.pushapi.IPushService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CommonLog {
    private static CommonLog instance = null;
    /**
     * Creation time in whole seconds, which fixes the log file name for the life of the instance;
     * a value of 1234 gives CommonLog_1234.txt.
     */
    long time = 0;

    private CommonLog() {
        time = System.currentTimeMillis() / 1000;
    }

    public static CommonLog getLogInstance() {
        if (null == instance) {
            instance = new CommonLog();
        }

        return instance;
    }

    public void log(String sLog) {
        PushUtil pushutil = PushUtil.getInstance();
        if (pushutil != null) {
            IPushService service = pushutil.loadPushService();
            // Both a loaded service and its debug flag are needed; otherwise the message is
            // dropped without any output.
            if (service != null && service.isDebugable()) {
                Log.d("ComMsg", sLog);
            }
        }
    }

    public void logfile(String sLog) {
        write2File(sLog);
    }

    private void write2File(String sLog) {
        String s = sLog + "\r\n";
        String sPathString = Environment.getExternalStorageDirectory() + "/CommonLog_" + time + ".txt";

        File file = new File(sPathString);

        OutputStream stream = null;
        try {
            // Opened in append mode so successive calls add lines rather than replace the file; if
            // opening fails, stream stays null and the line is discarded below.
            stream = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (stream == null) {
            return;
        }

        byte[] by = null;
        try {
            by = s.getBytes();
            stream.write(by);
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed after every line, so each call reopens the file.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
