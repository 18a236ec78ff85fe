/*
 * Passes event-bus video report events on to a VAST video ad listener. Each recognized event maps
 * to exactly one listener callback, and any other event is ignored. Events arrive on the main
 * thread, and the object receives them only while it is registered with an EventBus.
 */
package app.video;

import vast.VastVideoAdListener;

import com.adv.ortb.video.event.VideoReportEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoReportDispatcher {

    /**
     * Set only by the constructor; every handled event calls it, so it must be non-null.
     */
    private VastVideoAdListener mAdListener;

    public VideoReportDispatcher(VastVideoAdListener listener) {
        this.mAdListener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoReportEvent(VideoReportEvent event) {
        switch (event) {
            case CLICK_EVENT:
                mAdListener.onClick();
                break;
            case DISPLAY_EVENT:
                mAdListener.onDisplay();
                break;
            case REWARD_EVENT:
                mAdListener.onReward();
                break;
            case CLOSE_EVENT:
                mAdListener.onClose();
                break;
            case COMPLETE_EVENT:
                mAdListener.onComplete();
                break;
            case SHOW_ERROR_EVENT:
                mAdListener.onShowError();
                break;
            default:
                break;
        }
    }
}
