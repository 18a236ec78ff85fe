// Stand-in for the Fyber (DT Exchange) SDK (an AAR): video playback events.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int progress, int duration);

    void onCompleted();

    void onPlayerError();
}
