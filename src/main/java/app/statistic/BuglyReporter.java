/*
 * Forwards crash and analytics calls to every BuglyProvider that ProviderRegistry returns, so
 * callers need not know how many providers are registered or whether any are. Each static method
 * fetches the provider list afresh on every call and holds no state of its own. When the list is
 * null or empty, the void methods return at once and the boolean queries yield false. Otherwise
 * the matching provider method is called on each provider in list order, and the boolean queries
 * answer true as soon as one provider does.
 */
package app.statistic;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.List;
import java.util.Map;

import provider.ProviderRegistry;

public class BuglyReporter {
    /**
     * The five arguments pass unchanged to each provider; with no provider registered the report
     * is dropped without any signal to the caller.
     */
    public static void reportException(int type, String error, String message, String detail, boolean quit) {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers == null || providers.isEmpty()) return;

        for (BuglyProvider provider : providers) {
            provider.reportException(type, error, message, detail, quit);
        }
    }

    /**
     * Stops at the first provider whose isSupportAPM is true, so later providers are not asked at
     * all.
     */
    public static boolean isApmSupported() {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers == null || providers.isEmpty()) return false;

        for (BuglyProvider provider : providers) {
            if (provider.isSupportAPM()) return true;
        }
        return false;
    }

    /**
     * The same attributions map is handed to each provider in turn.
     */
    public static void reportActiveEvent(String event, Map<String, Object> attributions) {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers == null || providers.isEmpty()) return;

        for (BuglyProvider provider : providers) {
            provider.reportActiveEvent(event, attributions);
        }
    }

    /**
     * Sends the throwable to postCatchedException on each provider, the path for exceptions the
     * caller has already caught.
     */
    public static void reportCaughtException(Throwable t) {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers == null || providers.isEmpty()) return;

        for (BuglyProvider provider : providers) {
            provider.postCatchedException(t);
        }
    }

    public static void initBugly(Context context) {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers == null || providers.isEmpty()) return;

        for (BuglyProvider provider : providers) {
            provider.initBugly(context);
        }
    }

    /**
     * Key and value go to each provider's setExceptionExtrasFromGameStatic; nothing is kept here,
     * so providers registered later never receive them.
     */
    public static void setExtrasFromGame(String key, String value) {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers == null || providers.isEmpty()) return;

        for (BuglyProvider provider : providers) {
            provider.setExceptionExtrasFromGameStatic(key, value);
        }
    }

    /**
     * True if any provider reports that an exception happened, stopping at the first one that
     * does.
     */
    public static boolean hasHappenedException() {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers == null || providers.isEmpty()) return false;

        for (BuglyProvider provider : providers) {
            if (provider.isHappenException()) return true;
        }
        return false;
    }
}
