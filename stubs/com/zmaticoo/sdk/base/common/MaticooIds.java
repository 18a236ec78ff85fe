// Stand-in for the zMaticoo SDK (an AAR): the ids an ad event names.
package com.zmaticoo.sdk.base.common;

public class MaticooIds {
    private final String placementId;

    public MaticooIds(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
