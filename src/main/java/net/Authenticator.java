package net;

import com.android.volley.NetworkResponse;

import java.io.UnsupportedEncodingException;

import app.http.Request2;

/**
 * The hook NetworkRequestManager calls when a request is answered 401: it returns the request to
 * send again (with a fresh token), or null to fail the request.
 */
public interface Authenticator {
    Request2 authenticate(Request2 request, NetworkResponse response) throws UnsupportedEncodingException;
}
