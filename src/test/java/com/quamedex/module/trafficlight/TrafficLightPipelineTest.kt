package com.quamedex.module.trafficlight

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.util.Base64
import cn.mellator.integral.CoreServiceInitialization
import com.quamedex.api.basic.DataObserver
import com.quamedex.bases.utils.FeatureSwitchUtils
import com.quamedex.module.trafficlight.core.TrafficLightDataProcess
import com.quamedex.module.trafficlight.data.TrafficLightRoad
import com.quamedex.module.trafficlight.mqtt.MqttClient
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.eclipse.paho.client.mqttv3.MqttClient as PahoClient

@RunWith(RobolectricTestRunner::class)
@Config(application = TrafficLightTestApp::class)
class TrafficLightPipelineTest {
    private val broker = Server()
    private var peer: PahoClient? = null
    private var horizon: HorizonServer? = null

    private fun freePort() = ServerSocket(0).use { it.localPort }

    /** The cloud's horizon server: checks the auth key, then answers each location with the lights near it. */
    private inner class HorizonServer(port: Int, val key: String) : WebSocketServer(InetSocketAddress("localhost", port)) {
        val locations = CopyOnWriteArrayList<JSONObject>()
        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}
        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
        override fun onError(conn: WebSocket?, ex: Exception) {}
        override fun onStart() {}
        override fun onMessage(conn: WebSocket, message: String) {
            val msg = JSONObject(message)
            when (msg.optString("qt")) {
                "auth" -> {
                    val ok = msg.getJSONObject("data").optString("ak") == key
                    conn.send("""{"qt":"auth","data":{"status":${if (ok) 0 else 1},"msg":"","ack":${msg.getLong("id")}}}""")
                }
                "horizon" -> {
                    locations.add(msg.getJSONObject("data").getJSONObject("loc"))
                    val now = System.currentTimeMillis() / 1000
                    conn.send("""{"qt":"horizon","data":{"route_id":"r1","version":1,
                        "position":{"path_id":7,"offset":0,"speed":10,"gps_loc":[0,0],"gps_loc_time":0,"rectify_loc":[0,0],"rectify_loc_time":0,"dir":0,"link_id":1,"link_offset":0,"link_dir":0},
                        "traffic_light":[
                          {"comfrom":0,"distance_to_pos":420.0,"offset":0,"path_id":7,"on_route":1,"road_flow_direction":"24","status":[{"count_down":30,"lamp_status":21,"period":40}],"timestamp":$now},
                          {"comfrom":0,"distance_to_pos":150.5,"offset":0,"path_id":7,"on_route":1,"road_flow_direction":"24","status":[{"count_down":30,"lamp_status":21,"period":40}],"timestamp":$now}]}}""")
                }
            }
        }
    }

    @After
    fun tearDown() {
        peer?.disconnectForcibly(1000)
        horizon?.stop(1000)
        broker.stopServer()
    }

    @Test
    fun locationFixBringsNearestLightsWithCountdownThenLossAfterSilence() {
        val app = testApp()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val mqttPort = freePort()
        broker.startServer(MemoryConfig(Properties().apply {
            setProperty("port", mqttPort.toString())
            setProperty("host", "localhost")
            setProperty("allow_anonymous", "true")
            setProperty("persistence_enabled", "false")
        }))
        FeatureSwitchUtils.putString(app, MqttClient.KEY_SERVERS, "tcp://localhost:$mqttPort")

        val wsPort = freePort()
        horizon = HorizonServer(wsPort, "key-1").also { it.isReuseAddr = true; it.start() }
        // The cloud peer answers the bridge request with the WebSocket's address.
        peer = PahoClient("tcp://localhost:$mqttPort", "cloud-peer", MemoryPersistence()).apply {
            connect(MqttConnectOptions().apply { isCleanSession = true })
            subscribe("quamedex/cloud/request/horizon") { _, message ->
                val deviceId = String(message.payload).removePrefix("0205")
                val bridge = """{"url":"ws://localhost:$wsPort","key":"key-1","rate":1,"channl":1,"link":true}"""
                val reply = "0".repeat(22) + Base64.encodeToString(bridge.toByteArray(), Base64.NO_WRAP)
                // Published off Paho's callback thread, which must not block.
                Thread { publish("quamedex/car/private/$deviceId", reply.toByteArray(), 0, false) }.start()
            }
        }

        val roads = CopyOnWriteArrayList<TrafficLightRoad>()
        TrafficLightDataProcess.observeDataChanged(object : DataObserver<TrafficLightRoad> {
            override fun onDataChanged(d: TrafficLightRoad) {
                roads.add(d.copy(trafficLightList = d.trafficLightList.map { it.copy() }))
            }
        })

        CoreServiceInitialization.initCoreServiceByNetwork(app)
        app.mainService.setVipFlag(true) // becoming a member starts the data pipeline
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 22.6245; longitude = 113.8641; time = System.currentTimeMillis(); speed = 10f
        }
        waitFor(20_000, "lights from the horizon server") {
            // A fix every 3 s, the provider's interval.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            shadowOf(lm).simulateLocation(Location(fix).apply {
                time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            })
            Thread.sleep(100)
            roads.any { it.trafficLightList.isNotEmpty() }
        }
        assertEquals(22.6245, horizon!!.locations.first().getDouble("y"), 1e-9)

        val first = roads.first { it.trafficLightList.isNotEmpty() }
        assertEquals(listOf(150.5), first.trafficLightList.map { it.distanceToPos })
        waitFor(5_000, "countdown ticks") {
            roads.count { it.trafficLightList.isNotEmpty() } >= 3
        }
        val counts = roads.filter { it.trafficLightList.isNotEmpty() }.map { it.trafficLightList[0].currentCountDown }
        assertTrue("counting down: $counts", counts.last() < counts.first())

        // No new data for 16 s: observers get the loss state.
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(roads.last().lossSignal)
        assertTrue(roads.last().trafficLightList.isEmpty())
    }
}
