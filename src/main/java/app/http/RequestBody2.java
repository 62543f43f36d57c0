/*
 * Pluggable request body that encodes a request's params into bytes and names their content type.
 */
package app.http;

import java.util.Map;

public interface RequestBody2 {

    byte[] encode(Request2 request, Map params);

    String getContentType();
}
