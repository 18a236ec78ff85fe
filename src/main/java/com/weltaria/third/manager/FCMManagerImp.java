/*
 * Turns Firebase Cloud Messaging payloads into a JSON string for
 * BaseActivityHelper.setGlobeIntent, whether they arrive in a launch Bundle or as a RemoteMessage.
 * Both entry points copy the message id and up to three FCM_* fields into a string map and pass it
 * to convertData. That method skips message ids already in the shared messages list and forwards
 * only maps that carry a type. Each entry point then reports a cm_message event marked inactive or
 * active. The constructor checks an online switch before it enables auto-init and tries an
 * optional OneSignal helper through reflection.
 */
package com.weltaria.third.manager;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.managers.FCMManager;
import com.common.common.utils.ConvertUtils;
import com.weltaria.common.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class FCMManagerImp implements FCMManager {

    private static final String FCM_Message_ID_KEY = "google.message_id";

    private static final String FCM_Type = "FCM_TYPE";

    private static final String FCM_Action = "FCM_ACTION";

    private static final String FCM_DataField = "FCM_DATAFEILD";

    /**
     * Message ids already handled by this instance, so the same id arriving twice, even through
     * both entry points, is processed only once.
     */
    private List<String> messages = new ArrayList<>();

    public FCMManagerImp() {
        // A disable_fcm value of 1 skips both steps below; any other value, including the 0
        // fallback given to toInt, leaves FCM enabled.
        int disable_fcm = ConvertUtils.toInt(BaseActivityHelper.getOnlineConfigParams("disable_fcm"), 0);
        boolean disable = (disable_fcm == 1);
        if (!disable) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            checkAndSetUpOneSignalPlugin();
        }
    }

    private void convertData(Map<String, String> data) {
        String id = data.get(FCM_Message_ID_KEY);
        // The id is recorded before the type test, so a message without FCM_TYPE is remembered
        // even though it is not forwarded.
        if (!messages.contains(id)) {
            messages.add(id);
            if (data.containsKey(FCM_Type)) {
                FcmPayload fcmPayload = new FcmPayload();
                fcmPayload.setType(data.get(FCM_Type));
                if (data.containsKey(FCM_Action)) {
                    fcmPayload.setAction(data.get(FCM_Action));
                }
                if (data.containsKey(FCM_DataField)) {
                    fcmPayload.setData(data.get(FCM_DataField));
                }
                handleMessage(fcmPayload);
            }
        }
    }

    private void handleMessage(FcmPayload payload) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Missing action or data stay null on the payload, and org.json's put removes a key
            // for a null value, so those keys are simply absent from the JSON.
            jsonObject.put(FCM_Type, payload.getType());
            jsonObject.put(FCM_Action, payload.getAction());
            jsonObject.put(FCM_DataField, payload.getData());
            String jsonmessage = jsonObject.toString();
            LogUtils.i("COM-FCMManager", "==jsonmessage==" + jsonmessage);
            BaseActivityHelper.setGlobeIntent(jsonmessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The helper is looked up by name so the plugin stays optional; a missing class, a failed
     * instantiation or an absent initSDK method all land in the catch and only log.
     */
    void checkAndSetUpOneSignalPlugin() {
        try {
            Class<?> oneSignalClazz = Class.forName("com.dbt.common.third.OneSignalHelper");
            Object obj = oneSignalClazz.newInstance();
            Method handleNotification = oneSignalClazz.getDeclaredMethod("initSDK");
            handleNotification.invoke(obj);
        } catch (Exception e) {
            LogUtils.i("COM-FCMManager", "OneSignal not Found!");
        }
    }

    @Override
    public boolean isValidFCMBundle(Bundle bundle) {
        boolean res = false;

        try {
            // A null bundle throws inside the try and yields false.
            res = bundle.keySet().contains(FCM_Message_ID_KEY);
        } catch (Exception e) {
        }

        return res;
    }

    @Override
    public void receiveMessageFromBundle(Bundle extras) {
        LogUtils.i("COM-FCMManager", "receiveMessageFromBundle");
        if (isValidFCMBundle(extras)) {
            // Concatenating with an empty string turns a non-string id into text.
            String id = "" + extras.get(FCM_Message_ID_KEY);
            Map<String, String> data = new HashMap<>();
            data.put(FCM_Message_ID_KEY, id);

            String type = (String) extras.get(FCM_Type);
            String action = (String) extras.get(FCM_Action);
            String datafield = (String) extras.get(FCM_DataField);

            if (type != null) {
                data.put(FCM_Type, type);
            }
            if (action != null) {
                data.put(FCM_Action, action);
            }
            if (datafield != null) {
                data.put(FCM_DataField, datafield);
            }
            convertData(data);
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "fcm");
            map.put("appState", "inactive");
            // Reported after convertData even when the message was a duplicate or had no type and
            // so was not forwarded.
            BaseActivityHelper.onNewEvent("cm_message", map, new int[]{1});
        }

    }

    @Override
    public void receiveMessageFromRemoteMessage(Object message) {
        LogUtils.i("COM-FCMManager", "receiveMessageFromRemoteMessage");
        String id = ((RemoteMessage) message).getMessageId();
        // Messages without an id are dropped here, before the duplicate check, and no event is
        // reported.
        if (id == null) {
            return;
        }
        Map<String, String> data = ((RemoteMessage) message).getData();
        Map<String, String> data1 = new HashMap<>();
        data1.put(FCM_Message_ID_KEY, id);

        String type = data.get(FCM_Type);
        String action = data.get(FCM_Action);
        String datafield = data.get(FCM_DataField);

        if (type != null) {
            data1.put(FCM_Type, type);
        }
        if (action != null) {
            data1.put(FCM_Action, action);
        }
        if (datafield != null) {
            data1.put(FCM_DataField, datafield);
        }
        convertData(data1);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "fcm");
        map.put("appState", "active");

        BaseActivityHelper.onNewEvent("cm_message", map, new int[]{1});
    }

    /**
     * Carries the three FCM fields from convertData to handleMessage; action and data stay null
     * when the map lacks them.
     */
    static class FcmPayload {
        private String type;
        private String data;
        private String action;

        public void setAction(String action) {
            this.action = action;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getAction() {
            return action;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public String getData() {
            return data;
        }
    }
}
