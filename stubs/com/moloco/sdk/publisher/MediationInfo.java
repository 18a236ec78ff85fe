// Stand-in for the Moloco SDK (an AAR, not on Maven Central): the mediation that calls it.
package com.moloco.sdk.publisher;

public class MediationInfo {
    private final String name;

    public MediationInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
