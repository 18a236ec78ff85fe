// Stand-in for the Vungle Ads SDK's privacy settings: keeps the consent and COPPA flags it is given.
package com.vungle.ads;

public class VunglePrivacySettings {
    static Boolean gdprStatus;
    static Boolean coppaStatus;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprStatus = optIn;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppaStatus = isUserCoppa;
    }
}
