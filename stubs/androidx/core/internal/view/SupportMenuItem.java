// Stand-in for androidx.core's SupportMenuItem (an AAR, not on Maven Central as a jar): a MenuItem; the
// tooltip and content description setters MenuItemHelper calls are the framework's (API 26).
package androidx.core.internal.view;

import android.view.MenuItem;

public interface SupportMenuItem extends MenuItem {
}
