/*
 * Keeps one MQTT connection for the app through a Paho async client, subscribes to a config filter
 * and a per-device topic on each connect, and hands incoming payloads to MessageDispatcher on the
 * main thread. connectMqtt builds the client lazily and connects with options built once from the
 * config read at construction. The shared connecting flag is set when a connect succeeds and
 * cleared on failure, connection loss or a network change, and it gates every further attempt. A
 * watchdog thread polls with a growing delay and calls connectMqtt while neither connecting nor
 * connected, and network-change callbacks trigger an attempt at once. sendMessage publishes a
 * string and reports a Boolean through ResultCallback.
 */
package com.quamedex.module.trafficlight.mqtt;

import android.os.Handler;
import android.os.Looper;

import com.quamedex.api.basic.util.log.LogHelper;
import com.quamedex.bases.device.Device;
import com.quamedex.bases.utils.DeviceInfo;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClientManager implements NetworkChangeMonitor.NetworkChangeListener {
    // 将单例实例标记为volatile，确保多线程间的可见性
    public static volatile MqttClientManager instance;
    public static boolean initialized = false;
    public final Config mqttConfig;

    public int qosAtMostOnce = 0; // 至多一次
    public int qosAtLeastOnce = 1; // 至少一次
    public int qosExactlyOnce = 2; // 恰好一次

    public List<String> pendingTopics;
    public MqttAsyncClient client;
    /**
     * Volatile because it is read by the watchdog thread and written from Paho callback threads
     * and network callbacks; true means a connection was made or confirmed, not only that an
     * attempt is running.
     */
    public volatile boolean connecting = false;
    /**
     * Starts at 1 so the first watchdog wait is 5 seconds; onSuccess puts it back to 1.
     */
    public final AtomicInteger reconnectAttempts = new AtomicInteger(1);
    public MqttConnectOptions connectOptions;
    /**
     * Installed on the client once when the client is created, so it serves the first connect and
     * every later one on that client.
     */
    public final MqttCallbackExtended callback = new MqttCallbackExtended() {

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            LogHelper.INSTANCE.d("MqttClientManager", "connect success reconnect %s serverURI %s", reconnect, serverURI);

            try {
                if (pendingTopics != null && !pendingTopics.isEmpty()) {
                    for (String s : pendingTopics) {
                    }
                }

                // Clean session is set in the options, so the broker keeps no subscriptions across
                // a disconnect; subscribing here after every successful connect restores them. The
                // two QoS entries pair with the two filters by position and must stay the same
                // length.
                subscribe(new String[]{"quamedex/car/config/#","quamedex/car/private/" + Device.INSTANCE.getUniqueId()}, new int[]{qosAtMostOnce, qosAtMostOnce});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            // Cleared so the watchdog connects again after a broker drop.
            connecting = false;
            cause.printStackTrace();

            LogHelper.INSTANCE.e("MqttClientManager", "mqtt connection lost");

            if (pendingTopics != null && !pendingTopics.isEmpty()) {
                for (String s : pendingTopics) {
                }
            }

            unsubscribe(new String[]{"quamedex/car/config/#", "quamedex/car/private/" + Device.INSTANCE.getUniqueId()});
        }

        @Override
        public void messageArrived(String topic, final MqttMessage message) {
            // Paho calls this on its own thread; posting to the main looper moves decoding and
            // listener calls to the main thread, and any exception there is caught and logged
            // instead of reaching Paho. Only the payload is passed on; the topic is just logged.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (message != null) {
                    try {
                        // Decodes with the platform default charset.
                        String msg = new String(message.getPayload());
                        LogHelper.INSTANCE.d("MqttClientManager", "messageArrived %s msg %s", topic, msg);

                        MessageDispatcher.getInstance().notifyListeners(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.INSTANCE.e("MqttClientManager", "messageArrived exception " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            try {
                LogHelper.INSTANCE.d("MqttClientManager", "deliveryComplete: %s", token.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public final Map<Object, Object> subscriptions;

    /**
     * Same double-checked locking as the other singletons: volatile field, unlocked check, then a
     * second check under the class lock.
     */
    public static MqttClientManager getInstance() {
        if (instance == null) {
            // 同步块以确保线程安全
            synchronized (MqttClientManager.class) {
                if (instance == null) {
                    instance = new MqttClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls getInstance, so it creates the manager if none exists yet; the flag is boxed into a
     * Boolean.
     */
    public static Boolean isConnectingState() {
        return MqttClientManager.getInstance().connecting;
    }

    public MqttClientManager() {
        this.subscriptions = new HashMap<>();
        // The config is read once here; the client is built from its first server entry, so
        // getServers must return at least one.
        this.mqttConfig = MqttClient.getMqttConfig();
        LogHelper.INSTANCE.i("MqttClientManager", "mqttConfig = " + this.mqttConfig);
    }

    /**
     * Synchronized so the watchdog thread and network callbacks cannot both build a client or
     * start overlapping setup at the same moment.
     */
    public synchronized void connectMqtt() {
        LogHelper.INSTANCE.d("MqttClientManager", "connectMqtt");
        if (connecting) {
            LogHelper.INSTANCE.e("MqttClientManager", "mqtt is connecting");
            return;
        }
        if (isConnected()) {
            // Setting the flag when already connected makes the watchdog and later calls skip
            // until something clears it.
            connecting = true;
            LogHelper.INSTANCE.e("MqttClientManager", "mqtt service is connected");
        } else {
            try {
                // The client is reused across attempts and keeps in-flight state only in memory.
                if (client == null) {
                    MemoryPersistence persistence = new MemoryPersistence();
                    client = new MqttAsyncClient(mqttConfig.getServers()[0], DeviceInfo.getClientId(), persistence);
                    client.setCallback(callback);
                }
                // connect returns at once; the outcome arrives in this listener on a Paho thread,
                // and the flag stays false until onSuccess.
                client.connect(this.getConnectOptions(), (Object)null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogHelper.INSTANCE.d("MqttClientManager", "mqtt connect success %s", iMqttToken);
                        connecting = true;
                        reconnectAttempts.set(1);
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        LogHelper.INSTANCE.e("MqttClientManager", "mqtt connect failure " + iMqttToken);
                        connecting = false;
                        throwable.printStackTrace();
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                connecting = false;
            }
        }
    }

    public final MqttConnectOptions getConnectOptions() {
        // Built on first call and cached, so config changes after that are not picked up.
        if (connectOptions == null) {
            MqttConnectOptions connectOptions = new MqttConnectOptions();
            LogHelper.INSTANCE.d("MqttClientManager", "Connecting to broker: " + mqttConfig.string());
            // The options carry the full server list, not only the first entry used to build the
            // client.
            connectOptions.setServerURIs(mqttConfig.getServers());
            connectOptions.setUserName(mqttConfig.getUsername());
            // Allows up to 20 unacknowledged QoS 1 or 2 messages in flight at once.
            connectOptions.setMaxInflight(20);
            connectOptions.setPassword(mqttConfig.getPassword().toCharArray());
            connectOptions.setCleanSession(true);
            // Keep-alive is 300 seconds and the connect attempt times out after 30 seconds.
            connectOptions.setKeepAliveInterval(300);
            connectOptions.setConnectionTimeout(30);
            connectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
            this.connectOptions = connectOptions;
        }

        return connectOptions;
    }

    public boolean isConnected() {
        return this.client != null && this.client.isConnected();
    }

    /**
     * Each call starts a new thread, and its loop has no exit.
     */
    public void startConnectionWatchdog() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                while(true) {
                    LogHelper.INSTANCE.d("MqttClientManager", "check emq connect state");

                    try {
                        // The wait grows 5 seconds per attempt and is capped at 2 minutes:
                        // attempts 1 gives 5000 ms, 3 gives 15000 ms, 24 or more gives 120000 ms.
                        long timeout = reconnectAttempts.get() * 5 * 1000L;
                        if (timeout >= 120000L) {
                            timeout = 120000L;
                        }

                        Thread.sleep(timeout);
                    } catch (InterruptedException e1) {
                        // An interrupt is only logged; the loop goes on to the connection check.
                        e1.printStackTrace();
                    }

                    if (!connecting && !isConnected()) {
                        connectMqtt();
                        // Counted after every watchdog-started attempt whatever its result, since
                        // connect is asynchronous; a later onSuccess resets it.
                        reconnectAttempts.incrementAndGet();
                    }
                }
            }
        })).start();
    }

    public void sendMessage(final String msg, String topic, int qos, final ResultCallback resultCallback) {
        LogHelper.INSTANCE.d("MqttClientManager", "sendMsg=%s topic=%s", msg, topic);
        // When not connected, the callback gets false at once on the caller's thread.
        if (!this.isConnected()) {
            LogHelper.INSTANCE.e("MqttClientManager", "sendMsg no connect");
            if (resultCallback != null) {
                resultCallback.onResult(false);
            }

        } else {
            try {
                // Encoded with the platform default charset; a null msg throws here, is caught
                // below and reported as false.
                MqttMessage mqttMsg = new MqttMessage(msg.getBytes());
                mqttMsg.setQos(qos);
                // Success or failure is reported later on a Paho thread, not the caller's thread.
                this.client.publish(topic, mqttMsg, (Object)null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogHelper.INSTANCE.d("MqttClientManager", "onSuccess:%s", iMqttToken);
                        if (resultCallback != null) {
                            resultCallback.onResult(true);
                        }

                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable e) {
                        e.printStackTrace();
                        LogHelper.INSTANCE.e("MqttClientManager", "onFailure: " + e.getMessage());
                        if (resultCallback != null) {
                            resultCallback.onResult(false);
                        }

                    }
                });
            } catch (Exception e) {
                LogHelper.INSTANCE.e("MqttClientManager", "sendMsg Exception " + e.getMessage());
                e.printStackTrace();
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            }

        }
    }

    public void subscribe(String[] topics, int[] qos) {
        // Does nothing while not connected; errors are only printed, so callers get no signal.
        if (this.isConnected()) {
            try {
                this.client.subscribe(topics, qos);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public void unsubscribe(String[] topics) {
        if (this.isConnected()) {
            try {
                this.client.unsubscribe(topics);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        // Runs for both gaining and losing the network; clearing the flag lets connectMqtt
        // proceed, and if the client is still connected that call just sets the flag back to true.
        connecting = false;
        LogHelper.INSTANCE.i("MqttClientManager", "onNetworkChange " + isConnected);
        // 网络状态变更，尝试重连MQTT
        connectMqtt();
    }

    public interface ResultCallback {
        /**
         * sendMessage always passes a Boolean here.
         */
        void onResult(Object result);
    }
}
