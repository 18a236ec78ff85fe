/*
 * Adapts the AppsFlyerProvider interface to the AppsFlyerReporter singleton: every method forwards
 * its arguments unchanged to one reporter method and returns nothing, so ordering, state and error
 * handling all live in the reporter.
 */
package app.provider;

import android.app.Application;
import android.content.Context;

import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

public class AppsFlyerProviderImpl implements AppsFlyerProvider {

    @Override
    public void initSDK(Application app, boolean isMainPorcess) {
        AppsFlyerReporter.getInstance().initSdk(app, isMainPorcess);
    }

    /**
     * Starting a log session manually is mapped onto the reporter's delayed-report trigger rather
     * than onto a separate session call.
     */
    @Override
    public void manualStartLogSession() {
        AppsFlyerReporter.getInstance().triggerDelayedReport();
    }

    @Override
    public void onEventRevenue(Context context, Float amount, String contentType, String contentId, String currency) {
        AppsFlyerReporter.getInstance().reportRevenue(context, amount, contentType, contentId, currency);

    }

    @Override
    public void onEvent(Context context, String eventId) {
        AppsFlyerReporter.getInstance().reportSimpleEvent(context, eventId);
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, Object> params) {
        AppsFlyerReporter.getInstance().logEventMap(context, eventId, params);
    }

    @Override
    public void onEventNextDayStart(Context context) {
        AppsFlyerReporter.getInstance().reportNextDayStart(context);
    }

    @Override
    public void updateServerUninstallToken(String token) {
        AppsFlyerReporter.getInstance().updateUninstallToken(token);
    }

    /**
     * The duration and timeType go to logUserDuration, while the count variant below sends only
     * timeType to reportTimeLevel.
     */
    @Override
    public void onEventOnLineTime(Long duration, int timeType) {
        AppsFlyerReporter.getInstance().logUserDuration(duration,timeType);
    }

    @Override
    public void onEventOnLineTimeNum(int timeType) {
        AppsFlyerReporter.getInstance().reportTimeLevel(timeType);
    }
}
