// Stand-in for Firebase Messaging's FirebaseMessaging (push service; no network here): topic subscriptions
// are only kept in a list that can be read back.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final List<String> topics = new ArrayList<>();

    /** The instance. */
    public static FirebaseMessaging getInstance() { return INSTANCE; }

    /** Subscribes to the topic (once). */
    public synchronized void subscribeToTopic(String topic) {
        if (topic == null) throw new IllegalArgumentException("topic is null");
        if (!topics.contains(topic)) topics.add(topic);
    }

    /** The subscribed topics, in subscription order. */
    public synchronized List<String> getSubscribedTopics() { return new ArrayList<>(topics); }
}
