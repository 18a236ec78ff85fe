/*
 * Static pass-throughs that set a tooltip text or content description on a SupportMenuItem and
 * return the MenuItem that call gives back, so calls can be chained.
 */
package app.menu;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemHelper {
    @NonNull
    public static MenuItem setTooltipText(SupportMenuItem supportMenuItem,@Nullable CharSequence tooltipText) {
        return supportMenuItem.setTooltipText(tooltipText);
    }
    @NonNull
    public static MenuItem setContentDescription(SupportMenuItem supportMenuItem, @Nullable CharSequence contentDescription) {
        return supportMenuItem.setContentDescription(contentDescription);
    }
}
