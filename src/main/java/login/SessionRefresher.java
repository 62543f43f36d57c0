package login;

import android.app.Application;

/**
 * Starts the account session after AccountManager has set up its client core: it announces the
 * account service (ServiceInitBroadcast), and each client core that hears it binds the service.
 */
public class SessionRefresher {
    public static volatile SessionRefresher instance;

    public final Application application;

    /**
     * Double-checked locking relies on the volatile field. The Application of the first call is
     * kept, and later arguments are ignored.
     */
    public static SessionRefresher getInstance(Application application) {
        if (instance == null) {
            synchronized (SessionRefresher.class) {
                if (instance == null) {
                    instance = new SessionRefresher(application);
                }
            }
        }
        return instance;
    }

    public SessionRefresher(Application application) {
        this.application = application;
    }

    /**
     * Each call sends the broadcast again, so repeated starts announce the service repeatedly.
     */
    public void start() {
        ServiceInitBroadcast.getInstance(application).sendInitBroadcast();
    }
}
