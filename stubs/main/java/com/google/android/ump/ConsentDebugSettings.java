// Stand-in for the UMP SDK's ConsentDebugSettings (not served by any registry here): only the members this project calls.
package com.google.android.ump;

import android.content.Context;

/**
 * Debug settings act only on the listed test devices; this device is not one, so the stand-in
 * keeps none of them.
 */
public class ConsentDebugSettings {
    public @interface DebugGeography {
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    private ConsentDebugSettings() {}

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedDeviceId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
