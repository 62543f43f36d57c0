package app.http;

import net.Authenticator;

/**
 * Runs and cancels requests; cancel removes every request the filter accepts.
 */
public interface RequestDispatcher {
    void init2(RequestOptions options);
    void cancel(Request2.RequestFilter filter);
    void execute(Request2 request);

    /**
     * The hook that answers a 401: it returns the request to send again, or null.
     */
    void setListener(Authenticator listener);
}
