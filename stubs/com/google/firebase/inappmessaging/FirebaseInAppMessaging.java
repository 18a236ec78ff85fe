/**
 * Stand-in for Firebase In-App Messaging, with no network. The campaigns that the Firebase console
 * would send are put in {@link #campaigns} by trigger event. A triggered campaign is shown unless
 * messages are suppressed, which tells the impression listeners; {@link #click()} and
 * {@link #dismiss()} play the user's part on the message shown.
 */
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseInAppMessaging {
    private static FirebaseInAppMessaging instance;

    public final Map<String, InAppMessage> campaigns = new HashMap<>();
    public final List<String> triggeredEvents = new ArrayList<>();
    public boolean automaticDataCollectionEnabled;
    public boolean messagesSuppressed;
    public InAppMessage shown;
    private final List<FirebaseInAppMessagingClickListener> clickListeners = new ArrayList<>();
    private final List<FirebaseInAppMessagingImpressionListener> impressionListeners = new ArrayList<>();
    private final List<FirebaseInAppMessagingDismissListener> dismissListeners = new ArrayList<>();

    public static synchronized FirebaseInAppMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseInAppMessaging();
        }
        return instance;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled) {
        automaticDataCollectionEnabled = enabled;
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        messagesSuppressed = suppressed;
    }

    public void triggerEvent(String eventName) {
        triggeredEvents.add(eventName);
        InAppMessage message = campaigns.get(eventName);
        if (message == null || messagesSuppressed || shown != null) {
            return;
        }
        shown = message;
        for (FirebaseInAppMessagingImpressionListener l : impressionListeners) {
            l.impressionDetected(message);
        }
    }

    /** The user taps the shown message's action. */
    public void click() {
        InAppMessage message = shown;
        shown = null;
        for (FirebaseInAppMessagingClickListener l : clickListeners) {
            l.messageClicked(message, message.getAction());
        }
    }

    /** The user closes the shown message. */
    public void dismiss() {
        InAppMessage message = shown;
        shown = null;
        for (FirebaseInAppMessagingDismissListener l : dismissListeners) {
            l.messageDismissed(message);
        }
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public void addImpressionListener(FirebaseInAppMessagingImpressionListener listener) {
        impressionListeners.add(listener);
    }

    public void addDismissListener(FirebaseInAppMessagingDismissListener listener) {
        dismissListeners.add(listener);
    }
}
