/*
 * Holds the mipmap resource id for the notification icon in a static field that is not final, so
 * it can be reassigned.
 */
package com.mibetix.jelly.release;

public abstract class ResourceIds {
    public static int notificationIcon = R.mipmap.mf_ic_notification;
}
