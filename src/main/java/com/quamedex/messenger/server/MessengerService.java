/*
 * Gives bound clients a Messenger, logs each incoming Message and passes it, with the service as
 * context, to the shared MessageDispatcher instance.
 */
package com.quamedex.messenger.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import app.messaging.MessageDispatcher;

public class MessengerService extends Service {

    public Messenger messenger;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder of the Messenger built in onCreate, which the system runs before
        // onBind.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Handler is created on the thread that runs onCreate, so messages are handled on that
        // thread's Looper.
        messenger = new Messenger(new IncomingHandler(this, MessageDispatcher.getInstance()));
    }

    public static class IncomingHandler extends Handler {

        public Context context;
        public MessageDispatcher dispatcher;

        public IncomingHandler(Context context, MessageDispatcher dispatcher) {
            this.dispatcher = dispatcher;
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("MessengerService", "handleMessage " + msg);
            dispatcher.dispatchMessage( context, msg);
        }
    }
}
