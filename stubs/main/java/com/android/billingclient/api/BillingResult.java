// Stand-in for Google Play Billing 8 (not served by any registry here): only the members this project calls. It holds no paid purchase.
package com.android.billingclient.api;

public final class BillingResult {

    private int _responseCode;
    private String _debugMessage = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return _responseCode;
    }

    public String getDebugMessage() {
        return _debugMessage;
    }

    public static class Builder {
        private final BillingResult _result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            _result._responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            _result._debugMessage = debugMessage;
            return this;
        }

        public BillingResult build() {
            return _result;
        }
    }
}
