package app.http;

/**
 * Runs and cancels requests; cancel removes every request the filter accepts.
 */
public interface RequestDispatcher {
    void init2(RequestOptions options);
    void cancel(Request2.RequestFilter filter);
    void execute(Request2 request);
}
