// Stand-in for the Moloco SDK: the init result.
package com.moloco.sdk.publisher;

public class MolocoInitStatus {
    public enum Initialization { SUCCESS, FAILURE }

    private final Initialization initialization;
    private final String description;

    MolocoInitStatus(Initialization initialization, String description) {
        this.initialization = initialization;
        this.description = description;
    }

    public Initialization getInitialization() {
        return initialization;
    }

    public String getDescription() {
        return description;
    }
}
