/*
 * Builds and queues user-property reports, with one instance per Context and config name.
 * getInstance caches instances and gives each an UploadManager whose network, batching and flush
 * hooks come from the supplied UploadPolicy and RemoteService. setSuperProperties merges
 * properties into a per-instance JSON store. upload copies them, plus any PropertyProvider and
 * session properties, into a report body with a header and hands it to the UploadManager. A
 * per-instance boolean preference gates flush, setSuperProperties and setPropertyProvider.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.newstatistic.utils.RemoteService;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import prefstore.BoolPrefValue;
import prefstore.JsonPrefStore;
import util.JsonUtils;
import util.Logger2;
import util.PropertyValidator;
import util.StringUtils;

class UserInfoSdk {

    /**
     * Keyed first by Context and then by config name, and guarded by synchronizing on the map
     * itself.
     */
    private static final Map<Context, Map<String, UserInfoSdk>> instances = new HashMap<>();
    private static final String prefsName =
            StringUtils.reverse2("ofniresudn.tsebodew.moc");
    private static final SharedPrefsFactory prefsFactory = new SharedPrefsFactory();
    /**
     * Static and loaded only by the first instance constructed, so every instance shares it.
     */
    private static Future<SharedPreferences> prefsFuture;
    private SessionTracker sessionTracker;
    private final BoolPrefValue switchStore;
    private final JsonPrefStore jsonStore;
    private final UploadManager uploader;
    private NDUserInfoConfig config;
    private PropertyProvider propertyProvider;

    UserInfoSdk(NDUserInfoConfig initConfig) {
        this.config = initConfig;
        if (prefsFuture == null) {
            prefsFuture = prefsFactory.loadPreferences(initConfig.context, prefsName);
        }
        // Each config name gets its own preferences file (the shared name plus "_" and the name).
        // That file backs both the enable switch and the stored properties, so instances don't see
        // each other's properties.
        Future<SharedPreferences> userPrefs = prefsFactory.loadPreferences(
                initConfig.context, prefsName + "_" + initConfig.name
        );
        switchStore = new BoolPrefValue(userPrefs);
        jsonStore = new JsonPrefStore(userPrefs);
        sessionTracker = SessionTracker.getInstance(initConfig.context);
        // The constructor calls the overridable createUploadManager, so the subclass created in
        // getInstance supplies its policy-driven manager here.
        uploader = createUploadManager(initConfig.context);
        if (Logger2.enabled) {
            Logger2.logInfoChunked(
                    "NDStatistic.NDUserInfoSDK",
                    String.format(Locale.CHINA,
                            "NDUserInfoSDK Initialized with Version : %s, Launch Mode: %s",
                            "2.4.6",
                            initConfig.getLaunchMode().name())
            );
        }
    }

    public static UserInfoSdk getInstance(
            NDUserInfoConfig config,
            RemoteService service,
            UploadPolicy policy
    ) {
        // A null config logs a warning and returns null instead of throwing.
        if (config == null) {
            Logger2.logWarn(
                    "NDStatistic.NDUserInfoSDK",
                    "Cannot initial SDK instance with null config instance."
            );
            return null;
        }
        synchronized (instances) {
            Map<String, UserInfoSdk> sdkMap = instances.get(config.context);
            if (sdkMap == null) {
                sdkMap = new HashMap<>();
                instances.put(config.context, sdkMap);
                // Started only the first time a Context is seen.
                NDQuitSafelyService.getInstance(config.context).start();
            }
            UserInfoSdk inst = sdkMap.get(config.name);
            if (inst == null) {
                // The anonymous subclass overrides createUploadManager so each manager hook
                // forwards to policy and the remote service comes from service. Later calls with
                // the same context and name return this cached instance and ignore new policy and
                // service arguments.
                inst = new UserInfoSdk(config) {
                    @Override
                    protected UploadManager createUploadManager(Context context) {
                        return new UploadManager(context) {
                            @Override
                            protected boolean isWifiOnly() {
                                return policy.isWifiOnly();
                            }

                            @Override
                            protected void onFlush() {
                                policy.onFlush();
                            }

                            @Override
                            protected int getIntervalSeconds() {
                                return policy.getIntervalSeconds();
                            }

                            @Override
                            protected int getBatchSize() {
                                return policy.getBatchSize();
                            }

                            @Override
                            protected RemoteService getRemoteService() {
                                return service;
                            }
                        };
                    }
                };
                sdkMap.put(config.name, inst);
            }
            return inst;
        }
    }

    public String getPropertiesString() {
        // Locking on jsonStore serializes this read with the read-merge-write in
        // setSuperProperties. Returns "" when nothing is stored.
        synchronized (jsonStore) {
            JSONObject stored = jsonStore.get();
            return null != stored ? stored.toString() : "";
        }
    }

    void fillReportHeader(JSONObject json) throws JSONException {
        // Each report gets a new random UUID and the current time formatted in the config's time
        // zone; report_type is always 1.
        String uuid = UUID.randomUUID().toString();
        DateFormat df = Formats.IsoDateFormatter.getDateFormat();
        df.setTimeZone(config.getTimeZone());
        String date = df.format(new Date());
        json.put("report_type", 1);
        json.put("_uuid", uuid);
        json.put("_user_time", date);
    }

    public JSONObject getProperties() {
        synchronized (jsonStore) {
            return jsonStore.get();
        }
    }

    public void setSuperProperties(JSONObject json) {
        if (isDisabled()) {
            return;
        }
        try {
            // Null or invalid input is rejected before the store is touched. In debug mode an
            // NDDebugException is thrown at this point; otherwise the call just returns.
            if (null == json || !PropertyValidator.isValid(json)) {
                if (config.isDebugMode()) {
                    throw new NDDebugException(
                            "Set super properties failed. Please refer to the SDK debug log for details.");
                }
                return;
            }
            synchronized (jsonStore) {
                // Read, merge and write happen under the same lock, so two concurrent calls can't
                // drop each other's keys.
                JSONObject originProperties = jsonStore.get();
                JsonUtils.copyWithFormattedDates(json, originProperties);
                jsonStore.set(originProperties);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected UploadManager createUploadManager(Context context) {
        return UploadManager.getInstance(context);
    }

    public void autoUpload() {
        // When isWifiOnly is true, a report is queued at once (only if enabled) and the policy's
        // onFlush hook runs. Otherwise the manager schedules an upload for this config name.
        if (uploader.isWifiOnly()) {
            flush();
            Logger2.logInfoChunked(
                    "NDStatistic.NDUserInfoSDK",
                    "Meet the conditions of 【 Auto Upload 】, Gonna upload Soon."
            );
            uploader.onFlush();
        } else {
            uploader.scheduleUpload(config.name);
        }
    }

    public void flush() {
        if (isEnabled()) {
            // Always non-deflated, and no report is queued while the switch is off.
            upload(false);
        }
    }

    public void setPropertyProvider(PropertyProvider provider) {
        if (isDisabled()) {
            return;
        }
        // Ignored while disabled, so a provider set during that time stays unset.
        propertyProvider = provider;
    }

    boolean isDisabled() {
        return !isEnabled();
    }

    public boolean isEnabled() {
        return switchStore.get();
    }

    /**
     * The body becomes {"properties": stored plus valid provider properties, report_type, _uuid,
     * _user_time}. Session properties are copied to its top level last.
     */
    void upload(boolean deflateUpload) {
        JSONObject content = new JSONObject();

        JSONObject properties = getProperties();

        JSONObject body = new JSONObject();

        try {
            JsonUtils.copyWithFormattedDates(properties, content);
            if (null != propertyProvider) {
                JSONObject sdkProperties = propertyProvider.getProperties();
                if (null != sdkProperties && PropertyValidator.isValid(sdkProperties)) {
                    JsonUtils.copyWithFormattedDates(sdkProperties, content);
                }
            }

            body.put("properties", content);
            fillReportHeader(body);
            JSONObject sessionProps = SessionProps.getInstance().getProperties();
            if (sessionProps != null) {
                JsonUtils.copyWithFormattedDates(sessionProps, body);
            }
        } catch (Exception ex) {
            // Any failure while building is only printed, and the partly built body is still
            // queued.
            ex.printStackTrace();
        }
        uploader.enqueue(body, config.name, deflateUpload);
    }

    /**
     * Supplies upload settings, and each method is read by the UploadManager built in getInstance.
     */
    public interface UploadPolicy {

        public boolean isWifiOnly();

        public int getBatchSize();

        public int getIntervalSeconds();

        public void onFlush();
    }

    /**
     * Called on every upload; results that fail PropertyValidator are skipped.
     */
    public interface PropertyProvider {

        public JSONObject getProperties();

    }
}
