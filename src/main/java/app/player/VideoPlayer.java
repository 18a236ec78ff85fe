/*
 * Declares what a video player implementation offers: controlling playback, rendering into a
 * SurfaceTexture, setting source, config and speed, and reporting position, buffering and
 * readiness. Nested listener interfaces carry mute, playback, progress and size events. Only the
 * progress listener has a setter here, and the view side is reached through getViewHolder.
 */
package app.player;

import android.graphics.SurfaceTexture;

import com.bykv.vk.openvk.sg.sg.sg.qvw.qvw;

import SydeNor.StatusProvider;

public interface VideoPlayer {

    void seekTo(long position);

    long getPosition();

    StatusProvider getStatusProvider();


    void setSurface(SurfaceTexture surface);

    void release();

    void resume();

    void stop();

    void pause();

    void start();

    ViewHolder getViewHolder();

    boolean isMuted();

    void setSource(boolean auto, String src);

    int getBufferPercent();

    long getBufferedPosition();

    boolean setVideoConfig(qvw videoConfig);

    long getDuration();

    boolean isPrepared();

    boolean isBuffering();

    interface MuteListener {
        void onMuteChanged(boolean muted);
    }

    interface PlaybackListener {
        void onComplete();

        void onError();

        void onBuffering();

        void onBufferingEnd();

        void onProgressUpdate(long position, long duration);
    }

    interface ProgressListener {
        void onSeekComplete(long position, int playerId);

        void onRenderStart();

        void onProgress(long position, int playerId);

        void onDurationChange(long position, long duration);
    }

    interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    int getVideoHeight();

    /**
     * The boolean tells the caller whether the requested speed was applied.
     */
    boolean trySetSpeed(float speed);

    void setListener(ProgressListener listener);
}
