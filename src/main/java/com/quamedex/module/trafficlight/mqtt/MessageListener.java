/*
 * Receives each message payload string passed out by MessageDispatcher.
 */
package com.quamedex.module.trafficlight.mqtt;

public interface MessageListener {
    void messageChanged(String message);
}
