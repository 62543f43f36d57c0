package com.quamedex.bases.net.download;

/**
 * A download answered with a status outside 2xx.
 */
public class HttpException extends Exception {

    public HttpException(int code, String message) {
        // The message reads like "HTTP 404 Not Found".
        super("HTTP " + code + " " + message);
    }
}
