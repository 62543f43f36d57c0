/*
 * Receives the outcome of an operation: a typed value when it succeeds, or the exception that
 * ended it.
 */
package app.http;

public interface Callback2<T> {
    void onSuccess(T o);
    void onError(Exception e);
}
