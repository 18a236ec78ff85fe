/*
 * Defines an ad loader that loads an ad for a given model and reports failure or display through a
 * callback.
 */
package ads.loader;

import android.content.Context;

import com.bykv.vk.openvk.sg.sg.sg.qvw.qvw;

public interface AdLoader2 {

    public interface AdLoaderCallback {
        void onAdFailed(qvw adModel, int errMsg);

        void onAdFailedWithMessage(qvw adModel, int errMsg, String str);

        void onAdShown(qvw adModel, int errMsg);
    }

    void load(Context context, qvw adModel, AdLoaderCallback callback);
}
