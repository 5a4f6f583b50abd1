// Stand-in for Play services' GooglePlayServicesNotAvailableException (not served by any registry here).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
