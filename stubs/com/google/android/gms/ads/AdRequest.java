// Stand-in for the Google Mobile Ads SDK: the ad request (only the request agent is kept).
package com.google.android.gms.ads;

public class AdRequest {
    private final String requestAgent;

    private AdRequest(Builder builder) {
        requestAgent = builder.requestAgent;
    }

    public static class Builder {
        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
