/*
 * Request body that serializes a fixed JSON object, or the request's parameter map when no object
 * was given, into bytes in a chosen charset that defaults to UTF-8. Request2 uses it for explicit
 * JSON bodies and also builds one as the fallback encoding of POST parameters.
 */
package app.http;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequestBody implements RequestBody2 {

    public final String charset;
    public final JSONObject json;

    public JsonRequestBody(Map params) {
        this(params, "UTF-8");
    }

    public JsonRequestBody(Map params, String charset) {
        this(new JSONObject(params), charset);
    }

    public JsonRequestBody(JSONObject json) {
        this(json, "UTF-8");
    }

    public JsonRequestBody(JSONObject json, String charset) {
        this.charset = charset;
        this.json = json;
    }

    @Override
    public byte[] encode(Request2 request, Map params) {
        try {

            // An object given to the constructor wins; params are used only when the body was
            // built with a null object.
            JSONObject obj = this.json;
            if (obj == null && params != null) {
                obj = new JSONObject(params);
            }
            if (obj != null) {
                return obj.toString().getBytes(this.charset);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null means there is nothing to send: there is no object and no params, or the charset
        // name is not supported.
        return null;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    public String getCharset() {
        return charset;
    }
}
