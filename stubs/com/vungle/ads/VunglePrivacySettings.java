// Stand-in for the Vungle Ads SDK's privacy settings: keeps what it is given so a run can read it.
package com.vungle.ads;

public class VunglePrivacySettings {
    private static Boolean gdprStatus;
    private static Boolean coppaStatus;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprStatus = optIn;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppaStatus = isUserCoppa;
    }

    public static Boolean getGDPRStatus() {
        return gdprStatus;
    }

    public static Boolean getCOPPAStatus() {
        return coppaStatus;
    }
}
