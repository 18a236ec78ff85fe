/**
 * Stand-in for the Facebook SDK's CallbackManager (sign-in service, not available here).
 * The stand-in LoginManager answers without an Activity result, so none is handled.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
