// Stand-in for the Pangle SDK (an AAR): the init configuration with its privacy flags.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGMConfig {
    private final String appId;
    private final int gdprConsent;
    private final int childDirected;
    private final String userData;

    private PAGMConfig(Builder builder) {
        appId = builder.appId;
        gdprConsent = builder.gdprConsent;
        childDirected = builder.childDirected;
        userData = builder.userData;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private int gdprConsent = -1;
        private int childDirected = -1;
        private String userData;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The flag is ignored here, while in Pangle it turns on the SDK's debug logging.
         */
        public Builder debugLog(boolean debugLog) {
            return this;
        }

        /**
         * The flag is ignored here, unlike Pangle, which enables multi-process support.
         */
        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder setGDPRConsent(int gdprConsent) {
            this.gdprConsent = gdprConsent;
            return this;
        }

        public Builder setChildDirected(int childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public Builder setUserData(String userData) {
            this.userData = userData;
            return this;
        }

        public PAGMConfig build() {
            return new PAGMConfig(this);
        }
    }
}
