/*
 * Static helpers that read the media type of an HTTP entity and split raw mime type strings into
 * lower-cased principal and sub type parts, plus the YAML media type constant used when writing
 * YAML bodies.
 */
package almero.connector.commons.http.client;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;

class ContentTypeUtil {
    public static final ContentType APPLICATION_YAML = ContentType.parse("application/x-yaml");
    public static ContentType contentType(HttpEntity entity) {
        String contentType = entity.getContentType();
        // An entity with no content type header is read as the plain text default instead of
        // failing.
        return contentType != null
                       ? ContentType.parse(contentType)
                       : ContentType.DEFAULT_TEXT;
    }
    public static String principalType(String mimeType) {
        var separatorPos = mimeType.indexOf('/');
        if (separatorPos < 0) {
            throw new IllegalStateException("Mime type has no principal and sub type.");
        }
        // Takes the text before the first slash, so " Text/HTML" gives "text".
        return mimeType.substring(0, separatorPos).trim().toLowerCase(Locale.ENGLISH);

    }
    public static String subType(String mimeType) {
        var separatorPos = mimeType.indexOf('/');
        if (separatorPos < 0) {
            throw new IllegalStateException("Mime type has no principal and sub type.");
        }
        // Parameters after a semicolon are cut off, so "application/vnd.api+json; charset=utf-8"
        // gives "vnd.api+json".
        var separatorPos2 = mimeType.indexOf(';');
        if (separatorPos2 >= 0) {
            return mimeType.substring(separatorPos + 1, separatorPos2).trim().toLowerCase(Locale.ENGLISH);
        } else {
            return mimeType.substring(separatorPos + 1).trim().toLowerCase(Locale.ENGLISH);
        }
    }
    /**
     * A sub type without a plus gives a one-element set, such as {"json"}.
     */
    public static Set<String> subTypeSet(String mimeType) {
        // splits suffixed sub types such as "vnd.api+json" into their parts
        return new HashSet<>(Arrays.asList(subType(mimeType).split("\\+")));
    }
}
