/*
 * Defines storage for MQTT messages that have arrived, kept per client handle until they are
 * discarded. storeArrived returns a String id, and discardArrived and StoredMessage work with
 * those ids.
 */
package com.alsavo.manager.preview.mqtt;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

interface MessageStore {
    String storeArrived(String clientHandle, String topic, MqttMessage message);

    boolean discardArrived(String clientHandle, String id);

    Iterator<StoredMessage> getAllArrivedMessages(String clientHandle);

    void clearArrivedMessages(String clientHandle);

    void close();

    interface StoredMessage {
        String getMessageId();

        String getClientHandle();

        String getTopic();

        MqttMessage getMessage();
    }
}
