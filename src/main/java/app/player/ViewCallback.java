/*
 * Callback receiving a ViewHolder together with the View an action occurred on.
 */
package app.player;

import android.view.View;

public interface ViewCallback {
    void onViewAction(ViewHolder holder, View view);
}
