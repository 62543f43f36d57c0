/*
 * Default response parser that decodes the body as text in the charset named by Content-Type, or
 * in UTF-8.
 */
package app.http;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringParser implements ResponseParser {
    @Override
    public String parse(Request2 request, byte[] data, Map headers, Class responseClass) {

        String ret = null;
        try {
            final String charset = HeaderUtils.getCharset(headers, "UTF-8");
            // An unknown charset name is caught here and yields null instead of an exception.
            ret = new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
