/**
 * Stand-in for androidx.core's ContextCompat (an AAR, not on Maven Central as a jar):
 * the members the SDK calls, delegating to the framework.
 */
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
