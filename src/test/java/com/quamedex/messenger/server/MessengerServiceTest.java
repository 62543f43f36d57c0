/*
 * Binds MessengerService and sends it messages through a Messenger, checking how MessageDispatcher
 * routes them to a listener registered for ids 7 and 9999. A message whose bundle carries data
 * goes to receiveAppMessage, a bare one goes to receiveMessage, and other ids reach no one. Data
 * sent under 9999 is parsed as an MqMessage, and repeats are dropped.
 */
package com.quamedex.messenger.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.messaging.MessageDispatcher;
import app.messaging.MqMessage;
import listener.MessageListener;

@RunWith(RobolectricTestRunner.class)
public class MessengerServiceTest {

    /**
     * Each listener callback adds a line here, so the order and number of deliveries can be
     * compared in a single assert.
     */
    private final List<String> received = new ArrayList<>();

    private final MessageListener listener = new MessageListener() {
        @Override
        public int[] getMessageId() {
            return new int[]{7, 9999};
        }

        @Override
        public void receiveMessage(Message msg) {
            received.add("plain " + msg.what);
        }

        @Override
        public void receiveAppMessage(Messenger replyTo, Message msg, String data) {
            received.add("app " + data);
        }

        @Override
        public void receiveMqMessage(Messenger replyTo, Message msg, MqMessage mqMessage) {
            received.add("mq " + mqMessage.content + " " + mqMessage.msgTime);
        }
    };

    @After
    public void tearDown() {
        // The dispatcher is a singleton shared across tests, so the listener is removed afterwards
        // to stop it receiving another test's messages.
        MessageDispatcher.getInstance().removeListener(listener);
    }

    private Messenger bind() {
        MessengerService service = Robolectric.buildService(MessengerService.class).create().get();
        // Messages sent through this Messenger are handled only when the test idles the main
        // looper.
        return new Messenger(service.onBind(new Intent()));
    }

    /**
     * A message built without this bundle is the plain case that reaches receiveMessage.
     */
    private static Message withData(int what, String data) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        msg.obj = bundle;
        return msg;
    }

    @Test
    public void boundClientMessageReachesListenerOfItsId() throws Exception {
        MessageDispatcher.getInstance().addListener(listener);
        Messenger messenger = bind();

        messenger.send(withData(7, "hello"));
        messenger.send(withData(8, "not mine"));
        Message plain = Message.obtain();
        plain.what = 7;
        messenger.send(plain);
        shadowOf(Looper.getMainLooper()).idle();

        // Id 8 matches none of the listener's ids, so "not mine" is never delivered.
        assertEquals(List.of("app hello", "plain 7"), received);
    }

    @Test
    public void mqMessageIsParsedAndRepeatWithinItsIntervalIsDropped() throws Exception {
        MessageDispatcher.getInstance().addListener(listener);
        Messenger messenger = bind();
        String content = Base64.encodeToString("go".getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        // msgId 0001, taskId task000001, interval 0x3C = 60 s
        String mq = "0001" + "task000001" + "0000003C" + content;

        messenger.send(withData(9999, mq));
        // The same message sent again inside its 60-second interval is dropped, so only one mq
        // line is expected.
        messenger.send(withData(9999, mq));
        messenger.send(withData(9999, "too short"));
        shadowOf(Looper.getMainLooper()).idle();

        // The content comes back as the encoded "go", and msgTime reads 60000, which is the
        // 60-second field in milliseconds.
        assertEquals(List.of("mq go 60000"), received);
        // "too short" has 9 characters, fewer than the 22 taken by the msgId, taskId and interval
        // fields, so parse returns null and nothing was delivered.
        assertNull(MqMessage.parse("too short"));
    }
}
