package provider;

/**
 * Work the account client core (LoginClient2) runs on a worker thread when the network comes back.
 */
public interface Provider extends Runnable {
}
