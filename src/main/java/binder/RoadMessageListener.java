package binder;

/**
 * A listener for the replies to a message sent through MessengerConnection.sendMessage.
 */
public interface RoadMessageListener {
}
