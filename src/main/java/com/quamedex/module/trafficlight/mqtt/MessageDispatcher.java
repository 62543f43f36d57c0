/*
 * Broadcasts each incoming message string to registered MessageListener objects through one shared
 * instance created on first getInstance. Listeners run on the caller's thread in the order added,
 * and a listener added twice is called twice.
 */
package com.quamedex.module.trafficlight.mqtt;

import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher {
    // 将单例实例标记为volatile，确保多线程间的可见性
    public static volatile MessageDispatcher instance;
    public List<MessageListener> messageListeners;

    // 提供一个全局访问点来获取单例实例
    public static MessageDispatcher getInstance() {
        // The instance field is volatile, so the unlocked first check cannot see a partly built
        // object, and the second check inside the lock stops two threads from each creating one.
        if (instance == null) {
            // 同步块以确保线程安全
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    public void notifyListeners(String message) {
        if (messageListeners != null && !messageListeners.isEmpty()) {
            for (MessageListener listener : messageListeners) {
                listener.messageChanged(message);
            }
        }
    }

    public void addListener(MessageListener listener) {
        // The list is created only on first add, so notifyListeners before any add does nothing.
        if (messageListeners == null) {
            messageListeners = new ArrayList<>();
        }
        messageListeners.add(listener);
    }

}
