package client;

import provider.Provider;

/**
 * The client app as the account SDK sees it; the client core runs it when the network comes back.
 */
public interface ClientInfo extends Provider {
}
