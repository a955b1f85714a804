/*
 * Push contract: register, get fcmToken asynchronously, and subscribe to a list of topics.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

public interface PushNotificationService {

    void register();
    SCRATCHPromise<String> fcmToken();

    void subscribeToTopics(List<String> topics);
}
