/*
 * Keeps one OkHttp WebSocket to a fixed URL open, queues outgoing text while it is down and
 * reports events to a single WebSocketCallback on the main thread. connect and the network-change
 * hook submit socket creation to a single-thread executor. The shared listener then sets
 * isConnecting and isConnected, starts or stops a main-thread heartbeat and flushes the queue on
 * open. On failure it schedules delayed retries up to the configured limit. An optional protect
 * thread polls every two minutes and reopens the socket when nothing is connected or pending. Set
 * the callback before connect, since events that arrive while it is null are dropped.
 */
package com.quamedex.module.trafficlight.baidu;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.quamedex.api.basic.util.log.LogHelper;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketManager implements NetworkChangeMonitor.NetworkChangeListener {

    private static final String TAG = "WebSocketManager";
    private final String wsUrl;
    private final OkHttpClient client;
    /**
     * Counts retries since the last successful open.
     */
    private final AtomicInteger reconnectCount = new AtomicInteger(0);
    private final int maxReconnectCount;
    private boolean isConnecting = false;
    private boolean isConnected = false;
    private WebSocket webSocket;
    private WebSocketCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds text sent while offline or refused by the socket; sendQueuedMessages drains it after
     * each open.
     */
    private final ConcurrentLinkedQueue<String> messageQueue = new ConcurrentLinkedQueue<>();
    /**
     * One worker thread runs socket creation, sends and closes, so they execute in submission
     * order.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private Runnable heartbeatRunnable;
    private long reconnectInterval = 5000; // 默认重连间隔
    private long heartbeatInterval = 30000; // 默认心跳间隔
    private long heartbeatTimeout = 60000; // 默认心跳超时
    private Thread reconnectThread;
    private volatile boolean isProtectThreadRunning = false; // 标记保护线程是否运行
    /**
     * The socket cancelled by onNetworkChange, whose resulting failure callback must not trigger a
     * retry.
     */
    private volatile WebSocket cancelledSocket;

    private WebSocketManager(Builder builder) {
        this.wsUrl = builder.wsUrl;
        this.maxReconnectCount = builder.maxReconnectCount;
        this.reconnectInterval = builder.reconnectInterval;
        this.heartbeatInterval = builder.heartbeatInterval;
        this.heartbeatTimeout = builder.heartbeatTimeout;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private final WebSocketListener webSocketListener = new WebSocketListener() {

        @Override
        public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
            LogHelper.INSTANCE.d(TAG, "WebSocket connected");
            isConnecting = false;
            isConnected = true;
            // Clearing the count here gives a later failure the full maxReconnectCount attempts
            // again.
            reconnectCount.set(0);
            startHeartbeat();
            // What was sent while the socket was down goes out now.
            sendQueuedMessages();
            if (callback != null) {
                // Callbacks are posted to the main looper, so WebSocketCallback methods run there
                // rather than on OkHttp's threads.
                mainHandler.post(() -> callback.onConnected());
            }
        }

        @Override
        public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
            LogHelper.INSTANCE.d(TAG, "Received message: " + text);
            if (callback != null) {
                mainHandler.post(() -> callback.onMessage(text));
            }
        }

        @Override
        public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
            LogHelper.INSTANCE.d(TAG, "WebSocket closed: " + reason);
            isConnecting = false;
            isConnected = false;
            stopHeartbeat();
            if (callback != null) {
                mainHandler.post(() -> callback.onDisconnected());
            }
        }

        @Override
        public void onFailure(@NonNull WebSocket webSocket, Throwable t, Response response) {
            // Ignoring the failure of the cancelled socket keeps the cancel from starting a retry
            // chain alongside the fresh connection.
            if (webSocket == cancelledSocket) {
                return;
            }
            LogHelper.INSTANCE.e(TAG, "WebSocket failed: " + t.getMessage());
            isConnecting = false;
            isConnected = false;
            stopHeartbeat();
            if (callback != null) {
                mainHandler.post(() -> callback.onError(t));
            }
            // Only failures retry; after a clean close through onClosed the socket stays down
            // until connect or the protect thread opens it.
            reconnect();
        }
    };

    /**
     * Schedules one connect after reconnectInterval while under maxReconnectCount. With the
     * defaults of 5 and 5000 ms, five failures in a row each get a retry about 5 s later, and a
     * sixth failure only logs. The count is bumped before the delay, so the log shows the attempt
     * number.
     */
    private void reconnect() {
        if (reconnectCount.get() < maxReconnectCount) {
            reconnectCount.incrementAndGet();
            mainHandler.postDelayed(() -> {
                LogHelper.INSTANCE.d(TAG, "Reconnecting... Attempt: " + reconnectCount.get());
                connect();
            }, reconnectInterval);
        } else {
            LogHelper.INSTANCE.e(TAG, "Max reconnection attempts reached");
        }
    }

    /**
     * Each run sends the text Heartbeat and reposts itself after heartbeatInterval (30000 ms by
     * default) while isConnected holds; the first send happens as soon as the main looper runs it.
     */
    private void startHeartbeat() {
        heartbeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (isConnected) {
                    webSocket.send("Heartbeat");
                    mainHandler.postDelayed(this, heartbeatInterval);
                }
            }
        };
        mainHandler.post(heartbeatRunnable);
    }

    private void stopHeartbeat() {
        mainHandler.removeCallbacks(heartbeatRunnable);
    }

    @Override
    public void onNetworkChange(boolean isNetworkAvailable) {
        // Cancels a connect attempt cut short by the network change and clears isConnecting so it
        // does not block the new one.
        if (isConnecting && !isConnected) {
            executorService.submit(() -> {
                if (webSocket != null) {
                    cancelledSocket = webSocket;
                    webSocket.cancel();
                }
            });
        }
        isConnecting=false;
        LogHelper.INSTANCE.i(TAG, "onNetworkChange " + isNetworkAvailable);
        // connect runs whether the network came up or went down; its guard makes it do nothing
        // when already connected.
        connect();
    }

    public void connect() {
        // Calls made while an attempt is pending or open are ignored. isConnecting is set before
        // the submit, so a second call on the same thread sees it.
        if (!isConnecting && !isConnected) {
            isConnecting = true;
            executorService.submit(() -> {
                Request request = new Request.Builder()
                        .url(wsUrl)
                        .build();
                webSocket = client.newWebSocket(request, webSocketListener);
            });
        }
    }

    public void disconnect() {
        if (webSocket != null) {
            // 1000 is the normal-closure status; onClosed runs once the closing handshake
            // finishes.
            executorService.submit(() -> webSocket.close(1000, "Normal closure"));
        }
        // Drops every pending main-thread post: the heartbeat, scheduled retries and callbacks not
        // yet delivered.
        releaseResources();
    }

    public void sendMessage(String text) {
        if (webSocket != null && isConnected) {
            executorService.submit(() -> {
                // send returns false when OkHttp will not accept the message, for example once the
                // socket is closing; such text is kept for the next open.
                if (!webSocket.send(text)) {
                    messageQueue.offer(text);
                    LogHelper.INSTANCE.d(TAG, "sendMessage error");
                } else {
                    LogHelper.INSTANCE.i(TAG, "sendMessage: " + text);
                }
            });
        } else {
            messageQueue.offer(text);
        }
    }

    private void sendQueuedMessages() {
        executorService.submit(() -> {
            while (!messageQueue.isEmpty()) {
                String message = messageQueue.poll();
                // A refused message goes back at the tail and draining stops, so on the next open
                // it is retried after messages queued later.
                if (message != null && !webSocket.send(message)) {
                    messageQueue.offer(message);
                    break;
                }
            }
        });
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setWebSocketCallback(WebSocketCallback callback) {
        this.callback = callback;
    }

    /**
     * 断网重连
     * <p>
     * 起1个守护线程，2min check 1次
     */
    public void startProtectThread() {
        // Only one protect thread runs at a time; a second call while it is alive just logs.
        if (reconnectThread != null && reconnectThread.isAlive()) {
            LogHelper.INSTANCE.d(TAG, "Protect thread is already running.");
            return;
        }

        isProtectThreadRunning = true;

        reconnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.INSTANCE.d(TAG, "Protect thread started.");

                while (isProtectThreadRunning) {
                    try {
                        LogHelper.INSTANCE.d(TAG, "check websocket connect state isConnected:" + isConnected);
                        // Checks every 120000 ms (2 × 60 × 1000); interrupting this sleep is how
                        // stopProtectThread ends the loop without waiting out the interval.
                        Thread.sleep(2 * 60 * 1000);
                    } catch (InterruptedException e) {
                        LogHelper.INSTANCE.d(TAG, "Protect thread interrupted, exiting.");
                        isProtectThreadRunning = false;
                    }

                    if (!isProtectThreadRunning) {
                        break; // 如果标记为未运行，退出循环
                    }

                    // Skips the attempt while one is pending, when already connected, or when the
                    // URL is empty.
                    if (!isProtectThreadRunning || isConnecting || isConnected || wsUrl.isEmpty()) {
                        continue;
                    }

                    LogHelper.INSTANCE.d(TAG, "Protect thread attempting to reconnect.");
                    // This path opens the socket on the protect thread itself instead of the
                    // executor and leaves reconnectCount untouched.
                    isConnecting = true;
                    Request request = new Request.Builder().url(wsUrl).build();
                    webSocket = client.newWebSocket(request, webSocketListener);
                }

                LogHelper.INSTANCE.d(TAG, "Protect thread finished.");
            }
        });

        reconnectThread.setName("WebSocketProtectThread");
        reconnectThread.start();
    }

    public void stopProtectThread() {
        if (reconnectThread != null && reconnectThread.isAlive()) {
            LogHelper.INSTANCE.d(TAG, "Stopping protect thread...");
            isProtectThreadRunning = false; // 设置标记为未运行
            reconnectThread.interrupt(); // 中断线程
            try {
                reconnectThread.join(5000); //等待线程最多5秒
                if (reconnectThread.isAlive()) {
                    LogHelper.INSTANCE.w(TAG, "Protect thread did not finish in time.");
                } else {
                    LogHelper.INSTANCE.d(TAG, "Protect thread stopped successfully.");
                }
            } catch (InterruptedException e) {
                LogHelper.INSTANCE.w(TAG, "Interrupted while waiting for protect thread to stop.");
                // Restores the interrupt status that catching InterruptedException cleared, so the
                // caller still sees it.
                Thread.currentThread().interrupt();
            }
            // Cleared even if the thread outlived the join, so a later startProtectThread can
            // start a new one.
            reconnectThread = null;
        } else {
            LogHelper.INSTANCE.d(TAG, "Protect thread is not running or already stopped.");
        }
    }

    private void releaseResources() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Defaults are 5 retries, 5000 ms between them, a heartbeat every 30000 ms and a 60000 ms
     * timeout value; the client's 10-second timeouts are fixed in the constructor.
     */
    public static class Builder {
        private final String wsUrl;
        private int maxReconnectCount = 5;
        private long reconnectInterval = 5000;
        private long heartbeatInterval = 30000;
        private long heartbeatTimeout = 60000;

        public Builder(String wsUrl) {
            this.wsUrl = wsUrl;
        }

        public Builder setMaxReconnectCount(int count) {
            this.maxReconnectCount = count;
            return this;
        }

        public Builder setReconnectInterval(long interval) {
            this.reconnectInterval = interval;
            return this;
        }

        public Builder setHeartbeatInterval(long interval) {
            this.heartbeatInterval = interval;
            return this;
        }

        public Builder setHeartbeatTimeout(long timeout) {
            this.heartbeatTimeout = timeout;
            return this;
        }

        public WebSocketManager build() {
            return new WebSocketManager(this);
        }
    }

    public interface WebSocketCallback {
        void onConnected();

        void onMessage(String message);

        void onError(Throwable t);

        void onDisconnected();
    }
}
