// Stand-in for the Moloco SDK: the privacy settings it is given.
package com.moloco.sdk.publisher.privacy;

public class MolocoPrivacy {
    private static PrivacySettings settings;

    public static void setPrivacy(PrivacySettings privacySettings) {
        // Only stored, and nothing reads it back, unlike Moloco, which applies these settings to
        // its ad requests.
        settings = privacySettings;
    }

    public static class PrivacySettings {
        final Boolean isUserConsent;
        final Boolean isAgeRestrictedUser;

        public PrivacySettings(Boolean isUserConsent, Boolean isAgeRestrictedUser) {
            this.isUserConsent = isUserConsent;
            this.isAgeRestrictedUser = isAgeRestrictedUser;
        }
    }
}
