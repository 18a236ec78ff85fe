package com.google.firebase;

/** Stand-in for Firebase's FirebaseOptions: the application id only. */
public class FirebaseOptions {
    private final String applicationId;

    FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
