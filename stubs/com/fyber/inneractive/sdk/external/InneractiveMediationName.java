// Stand-in for the Fyber (DT Exchange) SDK (an AAR): the mediation a spot reports.
package com.fyber.inneractive.sdk.external;

public enum InneractiveMediationName { ADMOB, MOPUB, FYBER, OTHER }
