/*
 * Checks that MqttClientManager connects to the broker named in the feature-switch servers key,
 * and that its watchdog reconnects after the broker goes away. An in-memory broker with anonymous
 * access and no persistence listens on a free local port. The test stops and restarts the broker
 * while polling isConnected.
 */
package com.quamedex.module.trafficlight.mqtt

import android.os.Looper
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.FeatureSwitchUtils
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import java.net.ServerSocket
import java.util.Properties
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MqttClientManagerTest {
    private val broker = Server()

    @After
    fun tearDown() {
        broker.stopServer()
    }

    /**
     * A local poll with a 30 s limit, longer than the shared helper's 10 s default. It checks the
     * condition before idling the looper.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    @Test
    fun connectsToTheConfiguredBrokerAndReconnectsAfterItDrops() {
        val app = RuntimeEnvironment.getApplication()
        AppUtils.application = app
        // Opening and closing a socket on port 0 yields a free port number for the broker.
        val port = ServerSocket(0).use { it.localPort }
        val config = MemoryConfig(Properties().apply {
            setProperty("port", port.toString())
            setProperty("host", "localhost")
            setProperty("allow_anonymous", "true")
            setProperty("persistence_enabled", "false")
        })
        broker.startServer(config)
        FeatureSwitchUtils.putString(app, MqttClient.KEY_SERVERS, "tcp://localhost:$port")

        val manager = MqttClientManager.getInstance()
        manager.connectMqtt()
        // The watchdog started here is what must restore the connection in the last step.
        manager.startConnectionWatchdog()
        waitFor("first connect") { manager.isConnected }

        broker.stopServer()
        waitFor("drop noticed") { !manager.isConnected }
        // The broker restarts with the same config and port, so the stored server address still
        // reaches it.
        broker.startServer(config)
        waitFor("reconnect by the watchdog") { manager.isConnected }
    }
}
