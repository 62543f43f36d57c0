package app.http;

public interface Callback2 {
    /**
     * Exactly one of these is expected per finished request; o comes from the request's parser.
     */
    void onSuccess(Object o);
    void onError(Exception e);
}
