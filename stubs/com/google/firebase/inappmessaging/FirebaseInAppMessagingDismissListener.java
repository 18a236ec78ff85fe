package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

/** Stand-in for Firebase In-App Messaging's dismiss listener. */
public interface FirebaseInAppMessagingDismissListener {
    void messageDismissed(InAppMessage inAppMessage);
}
