/*
 * Describes the view side of a player: the player view, cover image and visibility. It binds typed
 * data together with a weak context reference and a playback-error flag.
 */
package app.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.marker2.Marker;

import java.lang.ref.WeakReference;

public interface ViewHolder<T> extends Marker {
    View getPlayerView();
    void setCoverImage(Drawable drawable);
    void show();
    void setVisible(boolean show);
    void release();
    void bindData(T data, WeakReference<Context> ctx, boolean playbackError);
}
