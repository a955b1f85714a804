/*
 * Connects the app's push-notification interface to Firebase Cloud Messaging. register does
 * nothing, subscribeToTopics forwards each topic name to FirebaseMessaging, and fcmToken starts an
 * asynchronous token fetch and returns a promise resolved with the first value the behavior
 * subject emits.
 */
package com.quatador.android.service;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.evtevia.kit.service.PushNotificationService;

import java.util.List;

public class PushNotificationServiceImpl implements PushNotificationService {

    @Override
    public void register() {
        // No action
    }

    @Override
    public void subscribeToTopics(List<String> topics) {

        // Each topic is a separate call, and an empty list subscribes to nothing.
        for (String topic : topics) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    @Override
    public SCRATCHPromise<String> fcmToken() {
        SCRATCHBehaviorSubject<String> observable = SCRATCHObservables.behaviorSubject();

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> observable.notifyEvent(SCRATCHStringUtils.defaultString(task.getResult())));

        // The promise completes once the completion listener emits, not at the moment this method
        // returns.
        return observable.convert(SCRATCHPromise.fromFirst());
    }
}
