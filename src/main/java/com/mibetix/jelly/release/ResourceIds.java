package com.mibetix.jelly.release;

public abstract class ResourceIds {
    /**
     * Non-final, so other code may reassign it, and readers always see the current value.
     */
    public static int layoutId = R.layout.dialog_ping;
}
