/*
 * A single shared dispatcher passes each incoming Message to every registered listener whose
 * getMessageId array contains msg.what. When msg.obj is a Bundle, its "data" string is handed on.
 * For what 9999 that string is parsed as an MqMessage and delivered only if enough time has passed
 * since the last delivery with the same key. The time of each delivery is kept in SharedPrefs, so
 * the interval check carries across restarts. Other Bundle messages go to receiveAppMessage, and
 * non-Bundle messages go to receiveMessage.
 */
package app.messaging;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import listener.MessageListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageDispatcher {
    public static MessageDispatcher instance = new MessageDispatcher();
    /**
     * Static and shared by all callers; addListener and removeListener change this list directly.
     */
    public static List listeners = new ArrayList();

    public static MessageDispatcher getInstance() {
        return instance;
    }

    public void dispatchMessage(Context context, Message msg) {
        Iterator allListeners = listeners.iterator();
        while(true) {
            while(allListeners.hasNext()) {
                MessageListener listener = (MessageListener)allListeners.next();
                int[] msgIds = listener.getMessageId();

                // The loop does not stop at the first match, so an id listed twice in one
                // listener's array delivers the message twice.
                for(int i = 0; i < msgIds.length; ++i) {
                    if (msgIds[i] == msg.what) {
                        // MQ 消息
                        if(msg.what == 9999){
                            if(msg.obj instanceof Bundle){
                                deliverMqMessage(context, msg.replyTo, msg, listener, ((Bundle)msg.obj).getString("data"));
                            }else {
                                listener.receiveMessage(msg);
                            }
                        }else{
                            if(msg.obj instanceof Bundle) {
                                listener.receiveAppMessage( msg.replyTo, msg, ((Bundle)msg.obj).getString("data"));
                            } else {
                                listener.receiveMessage(msg);
                            }
                        }
                    }
                }
            }

            return;
        }
    }

    /**
     * 解析MQ消息, 距上次投递的间隔不小于请求间隔时才投递给监听器
     */
    public final void deliverMqMessage(
            Context ctx, Messenger messenger,  Message msg, MessageListener listener, String strMsg) {

        // A null result from parse, for data of 22 characters or fewer or bad content, means
        // nothing is delivered and no timestamp is stored.
        MqMessage emqMsg = MqMessage.parse(strMsg);
        if(emqMsg != null) {
            long currentRealTime = System.currentTimeMillis();

            // 使用消息id和taskId组合作为键来区别消息
            String featureKey = emqMsg.msgId + emqMsg.taskId;

            // 同一消息, 距上次投递的间隔不得小于msgTime
            if(emqMsg.msgTime > 0){
                // The default of 0 makes the first delivery for a key pass the check, because the
                // interval is then the full current epoch time.
                long lastRealTime = SharedPrefs.getLongPref( ctx, featureKey, 0);
                long requestInterval = emqMsg.msgTime;
                long realInterval = currentRealTime - lastRealTime;

                Log.i("MessageDeliver", "request interval " + requestInterval + " real interval " + realInterval);

                // Example: msgTime 60000, last stored time 1000000, now 1030000 gives 30000 <
                // 60000, so the message is dropped and the stored time stays unchanged.
                if(realInterval < requestInterval){
                    return;
                }
            }

            // The time is stored even when msgTime is 0 or less, and before the listener runs, so
            // it is recorded even if the listener throws.
            SharedPrefs.putLongPref( ctx, featureKey, currentRealTime);
            listener.receiveMqMessage( messenger, msg, emqMsg);
        }
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }
}
