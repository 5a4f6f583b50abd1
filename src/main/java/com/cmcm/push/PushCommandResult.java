/*
 * Holds one command outcome code, fixed at construction; the constants name 0 as OK and 1 as
 * failure.
 */
package com.cmcm.push;

public class PushCommandResult {
    
    public static final int Command_OK  =  0;
    public static final int Command_Fail = 1;
    
    public PushCommandResult(int iResult1) {
        mResult = iResult1; 
    }
    private int mResult;
    
    public int getResult() {
        return mResult;
    }
}
