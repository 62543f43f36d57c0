package binder;

/**
 * Told by ServiceBinder when the named Messenger service is connected.
 */
public interface TrafficLightService {
    /**
     * From this call on, messages can be sent through connection.
     */
    void onConnected(MessengerConnection connection);
}
