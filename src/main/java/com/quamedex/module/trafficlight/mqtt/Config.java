package com.quamedex.module.trafficlight.mqtt;

import java.util.Arrays;

/**
 * The MQTT broker settings MqttClientManager connects with: the server URIs (the first is the
 * client's own, all of them are the failover list), the user name and the password.
 */
public class Config {
    private final String[] servers;
    private final String username;
    private final String password;

    public Config(String[] servers, String username, String password) {
        this.servers = servers;
        this.username = username;
        this.password = password;
    }

    /**
     * The array itself is returned, so a caller's changes to it show here.
     */
    public String[] getServers() {
        return servers;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * For the log: the servers and the user, not the password.
     */
    public String string() {
        // The password is left out so that this string can go to the log.
        return "Config{servers=" + Arrays.toString(servers) + ", username=" + username + "}";
    }

    @Override
    public String toString() {
        return string();
    }
}
