// Stand-in for the Fyber (DT Exchange) SDK (an AAR): the video part of a full-screen ad.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    private VideoContentListener eventsListener;

    public void setEventsListener(VideoContentListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    VideoContentListener getEventsListener() {
        return eventsListener;
    }
}
