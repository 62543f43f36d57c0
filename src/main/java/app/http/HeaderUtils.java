/*
 * Extracts the charset parameter from a Content-Type entry in a header map, returning the supplied
 * default when the entry or the parameter is absent.
 */
package app.http;

import java.util.Map;

public abstract class HeaderUtils {
    public static String getCharset(Map headers, String defaultCharset) {
        String ret = defaultCharset;
        final String contentTypeString = (String) headers.get("Content-Type");
        if (contentTypeString != null) {
            String[] arr = contentTypeString.split(";");
            // Segment 0 is the media type, so the parameters start at index 1; for "text/html;
            // charset=ISO-8859-1" the loop returns "ISO-8859-1" on its first pass.
            for (int i = 1; i < arr.length; ++i) {
                String[] fields = arr[i].trim().split("=");
                // The key match is exact, so "Charset" or a parameter written with spaces around
                // "=" falls through to the default.
                if (fields.length == 2 && fields[0].equals("charset")) {
                    return fields[1];
                }
            }
        }
        return ret;
    }
}
