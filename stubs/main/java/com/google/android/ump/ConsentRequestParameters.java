// Stand-in for the UMP SDK's ConsentRequestParameters (not served by any registry here): only the members this project calls.
package com.google.android.ump;

/**
 * The stand-in is a region without a consent requirement, where these parameters change nothing.
 */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
