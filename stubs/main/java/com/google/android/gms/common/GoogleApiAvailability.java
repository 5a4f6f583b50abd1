// Stand-in for Play services' GoogleApiAvailability (not served by any registry here): BIManager looks it up by name to know Play services are present.
package com.google.android.gms.common;

public class GoogleApiAvailability {
}
