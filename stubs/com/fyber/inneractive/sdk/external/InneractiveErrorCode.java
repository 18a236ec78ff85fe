// Stand-in for the Fyber (DT Exchange) SDK (an AAR): why an ad request failed.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode { CONNECTION_ERROR, CONNECTION_TIMEOUT, NO_FILL, INVALID_INPUT, UNSPECIFIED }
