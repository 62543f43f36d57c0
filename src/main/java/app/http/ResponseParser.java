/*
 * Turns raw response bytes and headers into the object delivered for a request, optionally guided
 * by a target class.
 */
package app.http;

import java.util.Map;

public interface ResponseParser {
    Object parse(Request2 request,byte[] data, Map headers,Class responseClass);
}
