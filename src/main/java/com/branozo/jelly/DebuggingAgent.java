/*
 * Starts a bundled native executable, libdbgagent.so, as a child process from a daemon thread,
 * then reports that child's pid to native code and to DeviceManager. The constructor loads the
 * crashhandler library and passes the VM version to native capture. start then runs run on a new
 * thread. run passes the client version, this app's pid and the data directory as arguments, and
 * reads the child's pid through reflection.
 */
package com.branozo.jelly;

import android.os.Build;

import com.branozo.client.jni.DeviceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class DebuggingAgent implements Runnable {
	Thread bootstrapThread = null;
	Process proc = null;
	
	String nativeLibraryDir;
	String dataDir;
	String clientVersion;
	
	public DebuggingAgent(String libDir, String dataDir){
		nativeLibraryDir = libDir;
		this.dataDir = dataDir;
		clientVersion = DeviceManager.getVersionName();
		try {
			System.loadLibrary("crashhandler");
			// Failures to load the library or call native code are printed and ignored, so
			// construction continues.
			nativePreStartCapture(System.getProperty("java.vm.version"));
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void start(){
		bootstrapThread = new Thread(this);
		bootstrapThread.setDaemon(true);
		bootstrapThread.start();
	}
	
	private static native void nativePreStartCapture(String javaVmVersion);
    private static native void nativeSetDbgAgentPid(int pid);

    @Override
    public void run(){
    	File nativeLibraryFile = new File(nativeLibraryDir, "libdbgagent.so");
    	// Nothing is started when the helper file is absent from the native library directory.
    	if(!nativeLibraryFile.exists()) return;
    	
		File dataDir = new File(this.dataDir);
    	int pid = android.os.Process.myPid();
    	ProcessBuilder pb = new ProcessBuilder(nativeLibraryFile.getAbsolutePath(), clientVersion, Integer.toString(pid), this.dataDir);
    	Map<String,String> env = pb.environment();
        // Lets the helper find shared libraries that sit beside it in the app's native library
        // directory.
        env.put("LD_LIBRARY_PATH", nativeLibraryDir);
        pb.directory(dataDir);
        // Redirecting to files needs API 26, so older systems start the helper without these
        // redirects.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) pb.redirectError(new File(this.dataDir, "dbgagent.err"));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) pb.redirectOutput(new File(this.dataDir, "dbgagent.out"));
        
        try {
			proc = pb.start();
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		}
        
        int pid_dbg = 0;
        try {
        	Class<?> procImplClass = proc.getClass();
        	// The child pid is read from the implementation class's private pid field. If that
        	// field is missing or unreadable, run returns without reporting any pid.
        	Field field = procImplClass.getDeclaredField("pid");
        	field.setAccessible(true);
        	pid_dbg = field.getInt(proc);
        	field.setAccessible(false);
        } catch(Throwable e) {
        	e.printStackTrace();
        	return;
        }
        
        try {
            // Both receivers get the same child pid; a failure in either is printed and then
            // ignored.
            nativeSetDbgAgentPid(pid_dbg);
        	DeviceManager.setDbgThreadId(pid_dbg);
        } catch(Throwable e) {
        	e.printStackTrace();
        }
    }
    
}
