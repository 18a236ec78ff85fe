// Stand-in for the Google Mobile Ads SDK (an AAR): the start's status (the project reads none of it).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
