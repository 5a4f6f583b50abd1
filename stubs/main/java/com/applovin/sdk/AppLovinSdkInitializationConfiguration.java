// Stand-in for the AppLovin MAX SDK (not served by any registry here): only the members this project calls.
package com.applovin.sdk;

public class AppLovinSdkInitializationConfiguration {

    /**
     * These values are kept but never read, so unlike the SDK neither key nor provider affects
     * initialization.
     */
    private final String _sdkKey;
    private final String _mediationProvider;

    private AppLovinSdkInitializationConfiguration(String sdkKey, String mediationProvider) {
        _sdkKey = sdkKey;
        _mediationProvider = mediationProvider;
    }

    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String _sdkKey;
        private String _mediationProvider;

        private Builder(String sdkKey) {
            _sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            _mediationProvider = mediationProvider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(_sdkKey, _mediationProvider);
        }
    }
}
