/*
 * Offers one static setter per IVideoPlayer listener type: video size changes, first frame,
 * progress, player state changes, buffering and errors. Each takes the player instance and a
 * listener; the method bodies are empty and touch neither argument.
 */
package player.listeners;

import com.zmaticoo.sdk.base.common.video.player.IVideoPlayer;

public final class PlayerListeners {
    public static void setVideoSizeChangedListener(IVideoPlayer videoPlayerImpl, IVideoPlayer.OnVideoSizeChangedListener listener) {
    }

    public static void setFirstFrameListener(IVideoPlayer videoPlayerImpl, IVideoPlayer.OnFirstFrameListener listener) {
    }

    public static void setProgressListener(IVideoPlayer videoPlayerImpl, IVideoPlayer.OnProgressListener listener) {
    }

    public static void setPlayerStateChangeListener(IVideoPlayer videoPlayerImpl, IVideoPlayer.OnPlayerStateChangeListener listener) {
    }

    public static void setBufferingListener(IVideoPlayer videoPlayerImpl, IVideoPlayer.OnBufferingListener listener) {
    }

    public static void setErrorListener(IVideoPlayer videoPlayerImpl, IVideoPlayer.OnErrorListener listener) {
    }
}
