/** Stand-in for Google UMP's request parameters. */
package com.google.android.ump;

public class ConsentRequestParameters {
    /**
     * UMP reads this through isTagForUnderAgeOfConsent, not a public field.
     */
    public final boolean tagForUnderAgeOfConsent;

    ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean underAge;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            underAge = tag;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(underAge);
        }
    }
}
