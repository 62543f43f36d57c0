package listener;

import android.os.Message;
import android.os.Messenger;

import app.messaging.MqMessage;

/**
 * A receiver of the messages MessageDispatcher hands out: those whose what is one of
 * getMessageId(). Messages with a Bundle carry their payload as the "data" string.
 */
public interface MessageListener {
    /**
     * Compared with msg.what. An empty array means no message reaches this listener.
     */
    int[] getMessageId();

    void receiveMessage(Message msg);

    void receiveAppMessage(Messenger replyTo, Message msg, String data);

    void receiveMqMessage(Messenger replyTo, Message msg, MqMessage mqMessage);
}
