package com.quamedex.module.trafficlight.mqtt;

import android.content.Context;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.FeatureSwitchUtils;

/**
 * Reads the MQTT broker settings from the app's settings (FeatureSwitchUtils): a comma-separated
 * server list, a user name and a password. Unset, they point at a broker on this machine.
 */
public abstract class MqttClient {
    public static final String KEY_SERVERS = "mqtt_servers";
    public static final String KEY_USERNAME = "mqtt_username";
    public static final String KEY_PASSWORD = "mqtt_password";

    public static final String DEFAULT_SERVERS = "tcp://localhost:1883";

    public static Config getMqttConfig() {
        Context context = AppUtils.getApplication();
        String servers = FeatureSwitchUtils.getString2(context, KEY_SERVERS, DEFAULT_SERVERS);
        String username = FeatureSwitchUtils.getString2(context, KEY_USERNAME, "");
        String password = FeatureSwitchUtils.getString2(context, KEY_PASSWORD, "");
        return new Config(servers.split(","), username, password);
    }
}
