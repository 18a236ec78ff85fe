/*
 * Decodes a bitmap from assets, scaling it from the given density to the screen's densityDpi.
 */
package app.login2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.common.UserAppHelper;

import java.io.InputStream;

/**
 * 从 assets 读取图片，按 density 缩放
 */
public class ImageLoader {
    public static Bitmap load(String assetPath, int density) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = density;
        // Example: density 160 on a 480 dpi screen scales both sides by three. Any failure returns
        // null.
        options.inTargetDensity = UserAppHelper.getApplication().getResources().getDisplayMetrics().densityDpi;
        try (InputStream in = UserAppHelper.getApplication().getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
