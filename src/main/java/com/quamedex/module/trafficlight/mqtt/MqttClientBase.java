/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.quamedex.module.trafficlight.mqtt;

public abstract class MqttClientBase {
}
