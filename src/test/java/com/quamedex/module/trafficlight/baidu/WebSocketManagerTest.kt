/*
 * Checks two parts of the traffic-light client. First, WebSocketManager must hold messages sent
 * before connect and deliver them in order once the socket opens; a local java_websocket server on
 * a free port receives them. Second, a DriveRoadBean parsed by Gson, including a traffic entry,
 * must go through Java serialization without throwing.
 */
package com.quamedex.module.trafficlight.baidu

import android.os.Looper
import com.google.gson.Gson
import com.quamedex.module.trafficlight.data.DriveRoadBean
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebSocketManagerTest {

    @Test
    fun messagesSentBeforeTheSocketOpensGoOutOnOpen() {
        val received = CopyOnWriteArrayList<String>()
        // Opening and closing a ServerSocket on port 0 yields a free port number; isReuseAddr lets
        // the server bind it right after.
        val port = ServerSocket(0).use { it.localPort }
        val server = object : WebSocketServer(InetSocketAddress("localhost", port)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) {
                // Heartbeat frames are dropped so only application messages are compared.
                if (message != "Heartbeat") received.add(message)
            }
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() {}
        }
        server.isReuseAddr = true
        server.start()
        try {
            val manager = WebSocketManager.Builder("ws://localhost:$port").build()
            manager.sendMessage("first")
            manager.sendMessage("second")
            manager.connect()
            val end = System.currentTimeMillis() + 10_000
            // Polls for up to 10 seconds, idling the main looper so callbacks posted there run,
            // and stops once two messages have arrived; the assertion also checks their order.
            while (received.size < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertEquals(listOf("first", "second"), received)
            manager.disconnect()
        } finally {
            server.stop(1000)
        }
    }

    @Test
    fun aDriveRoadFrameWithTrafficCanBePassedOnSerialized() {
        val road = Gson().fromJson(
            "{\"route_id\":\"r1\",\"traffic\":[{\"path_id\":7,\"offset\":12.5,\"length\":30,\"status\":3,\"speed\":40}]}",
            DriveRoadBean::class.java
        )
        // There is no assertion: the test passes as long as writeObject throws no
        // NotSerializableException for the bean or its nested traffic entries.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(road)
    }
}
