/*
 * Base callback that makes the shown event a no-op, so subclasses implement only the two failure
 * methods.
 */
package ads.loader;

import com.bykv.vk.openvk.sg.sg.sg.qvw.qvw;

public abstract class DefaultAdListener implements AdLoader2.AdLoaderCallback {
    @Override
    public void onAdShown(qvw adModel, int errMsg) {
    }
}
