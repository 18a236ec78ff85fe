// Stand-in for the Fyber (DT Exchange) SDK (an AAR): what shows a spot's ad.
package com.fyber.inneractive.sdk.external;

public interface InneractiveUnitController {
    class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }
}
