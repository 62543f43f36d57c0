package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * A stand-in for the traffic-light module's far side, because the cloud peer and the horizon
 * server cannot be had here. It runs three things:
 * - an MQTT broker (moquette, anonymous, in memory);
 * - the cloud peer, an MQTT client that answers each bridge request on
 *   quamedex/cloud/request/horizon (payload "0205" + device id) on quamedex/car/private/DEVICE
 *   with 22 filler characters and the Base64 of {url,key,rate,channl,link:true};
 * - the horizon WebSocket server: an "auth" message with the bridge key gets status 0 (any other
 *   key status 1); each "horizon" location then gets the traffic lights of the data file
 *   (stubs/server/traffic-light-data.json) within its radius of the fix, with their distance and
 *   the signal phases counted from the wall clock, and a position on the nearest light's path.
 *
 * Run: mvn -B -q compile exec:java@trafficlight -Dexec.args="MQTT_PORT WS_PORT [WS_HOST [DATA_FILE]]"
 * (ports 0 pick free ones; WS_HOST is the name the device reaches this machine by).
 */
public final class TrafficLightServer {

    public static final String DEFAULT_DATA = "stubs/server/traffic-light-data.json";
    public static final String REQUEST_TOPIC = "quamedex/cloud/request/horizon";
    public static final String REQUEST_CODE = "0205";
    public static final String REPLY_TOPIC = "quamedex/car/private/";

    private final JsonObject data;
    private final Server broker = new Server();
    private final Horizon horizon;
    private final MqttClient peer;
    private final int mqttPort;
    private final String wsUrl;
    /** The locations the horizon server was sent, newest last. */
    public final List<JsonObject> locations = new CopyOnWriteArrayList<>();

    private TrafficLightServer(int mqttPort, int wsPort, String wsHost, Path dataFile) throws IOException, MqttException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        this.mqttPort = mqttPort == 0 ? freePort() : mqttPort;
        Properties p = new Properties();
        p.setProperty("port", String.valueOf(this.mqttPort));
        p.setProperty("host", "0.0.0.0");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(p));

        horizon = new Horizon(wsPort == 0 ? freePort() : wsPort);
        horizon.setReuseAddr(true);
        horizon.start();
        wsUrl = "ws://" + wsHost + ":" + horizon.getPort();

        peer = new MqttClient("tcp://localhost:" + this.mqttPort, "standin-cloud-peer", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        peer.connect(options);
        peer.subscribe(REQUEST_TOPIC, 1, (topic, message) -> {
            String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
            if (!payload.startsWith(REQUEST_CODE)) return;
            String deviceId = payload.substring(REQUEST_CODE.length());
            // Paho's callback thread must not publish and wait, so the answer goes out on its own.
            new Thread(() -> answerBridge(deviceId)).start();
        });
    }

    public static TrafficLightServer start(int mqttPort, int wsPort, String wsHost, Path dataFile) throws IOException, MqttException {
        return new TrafficLightServer(mqttPort, wsPort, wsHost, dataFile);
    }

    public static void main(String[] args) throws Exception {
        int mqttPort = args.length > 0 ? Integer.parseInt(args[0]) : 1883;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        String host = args.length > 2 ? args[2] : "localhost";
        Path dataFile = Paths.get(args.length > 3 ? args[3] : DEFAULT_DATA);
        TrafficLightServer s = start(mqttPort, wsPort, host, dataFile);
        System.out.println("Traffic-light stand-in: MQTT tcp://0.0.0.0:" + s.getMqttPort() + ", horizon "
                + s.getWsUrl() + " (data " + dataFile.toAbsolutePath() + "); set mqtt_servers=tcp://<this host>:"
                + s.getMqttPort() + " in the app's base_sp");
    }

    public int getMqttPort() {
        return mqttPort;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public void stop() {
        try {
            peer.disconnectForcibly(1000);
            peer.close();
        } catch (MqttException ignored) {
        }
        try {
            horizon.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        broker.stopServer();
    }

    private void answerBridge(String deviceId) {
        JsonObject bridge = new JsonObject();
        bridge.addProperty("url", wsUrl);
        bridge.addProperty("key", data.get("key").getAsString());
        bridge.addProperty("rate", data.get("rate").getAsInt());
        bridge.addProperty("channl", data.get("channl").getAsInt());
        bridge.addProperty("link", true);
        // The app skips the first 22 characters of the reply and decodes the rest.
        String reply = "0".repeat(22) + Base64.getEncoder().encodeToString(bridge.toString().getBytes(StandardCharsets.UTF_8));
        try {
            peer.publish(REPLY_TOPIC + deviceId, reply.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /** The horizon road data for a fix: the data file's lights within its radius, nearest path as position. */
    private JsonObject horizonFor(JsonObject loc) {
        double lon = loc.get("x").getAsDouble();
        double lat = loc.get("y").getAsDouble();
        long now = System.currentTimeMillis() / 1000;
        double radius = data.get("radius").getAsDouble();
        JsonArray lights = new JsonArray();
        long nearestPath = -1;
        double nearest = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("lights")) {
            JsonObject light = e.getAsJsonObject();
            double d = distance(lat, lon, light.get("lat").getAsDouble(), light.get("lon").getAsDouble());
            if (d > radius) continue;
            if (d < nearest) {
                nearest = d;
                nearestPath = light.get("path_id").getAsLong();
            }
            JsonObject out = new JsonObject();
            out.addProperty("comfrom", 0);
            out.addProperty("distance_to_pos", Math.round(d * 10) / 10.0);
            out.addProperty("offset", 0);
            out.add("path_id", light.get("path_id"));
            out.addProperty("on_route", 1);
            out.add("road_flow_direction", light.get("road_flow_direction"));
            out.add("status", phases(light.getAsJsonArray("cycle"), now));
            out.addProperty("timestamp", now);
            lights.add(out);
        }
        JsonObject position = new JsonObject();
        position.addProperty("path_id", nearestPath);
        position.addProperty("offset", 0);
        position.add("speed", loc.get("speed"));
        JsonArray at = new JsonArray();
        at.add(lat);
        at.add(lon);
        position.add("gps_loc", at);
        position.addProperty("gps_loc_time", now);
        position.add("rectify_loc", at);
        position.addProperty("rectify_loc_time", now);
        position.add("dir", loc.get("dir"));
        position.addProperty("link_id", nearestPath);
        position.addProperty("link_offset", 0);
        position.add("link_dir", loc.get("dir"));
        JsonObject road = new JsonObject();
        road.addProperty("route_id", "standin");
        road.addProperty("version", 1);
        road.add("position", position);
        road.add("traffic_light", lights);
        return road;
    }

    /**
     * The signal's phases from now on: the running phase with the seconds it has left, then each
     * following phase of the cycle with its full length. Every cycle starts at second 0 of the epoch.
     */
    private static JsonArray phases(JsonArray cycle, long now) {
        int total = 0;
        for (JsonElement p : cycle) total += p.getAsJsonObject().get("period").getAsInt();
        long at = now % total;
        int index = 0;
        while (at >= cycle.get(index).getAsJsonObject().get("period").getAsInt()) {
            at -= cycle.get(index).getAsJsonObject().get("period").getAsInt();
            index++;
        }
        JsonArray status = new JsonArray();
        for (int i = 0; i < cycle.size(); i++) {
            JsonObject phase = cycle.get((index + i) % cycle.size()).getAsJsonObject();
            int period = phase.get("period").getAsInt();
            JsonObject week = new JsonObject();
            week.addProperty("count_down", i == 0 ? (int) (period - at) : period);
            week.add("lamp_status", phase.get("lamp_status"));
            week.addProperty("period", period);
            status.add(week);
        }
        return status;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private final class Horizon extends WebSocketServer {
        private final Set<WebSocket> authed = ConcurrentHashMap.newKeySet();

        Horizon(int port) {
            super(new InetSocketAddress(port));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            authed.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if (message.equals("Heartbeat")) return; // the client's keep-alive; it wants no answer
            JsonObject msg = JsonParser.parseString(message).getAsJsonObject();
            String qt = msg.has("qt") ? msg.get("qt").getAsString() : "";
            JsonObject body = msg.has("data") ? msg.getAsJsonObject("data") : new JsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("qt", qt);
            if (qt.equals("auth")) {
                boolean ok = body.has("ak") && body.get("ak").getAsString().equals(data.get("key").getAsString());
                if (ok) authed.add(conn);
                JsonObject right = new JsonObject();
                right.addProperty("status", ok ? 0 : 1);
                right.addProperty("msg", ok ? "ok" : "bad key");
                right.add("ack", msg.get("id"));
                reply.add("data", right);
            } else if (qt.equals("horizon") && authed.contains(conn) && body.has("loc")) {
                locations.add(body.getAsJsonObject("loc"));
                reply.add("data", horizonFor(body.getAsJsonObject("loc")));
            } else {
                return;
            }
            conn.send(reply.toString());
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
        }
    }
}
