package almero.connector.commons.api;

import java.net.URI;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

public final class ApiUrl {
    private static final SimpleLogger log = SimpleLogger.of(ApiUrl.class);

    private ApiUrl() {
    }

    /**
     * The base URL of an API as typed by a user, made usable: https is assumed when no scheme is
     * given ("example.com/api" gives "https://example.com/api") and trailing slashes are removed.
     *
     * @throws IllegalArgumentException when the URL has no host
     */
    public static URI normalize(TracingContext ctx, URI uri) {
        URI url = uri.toString().contains("://") ? uri : URI.create("https://" + uri);
        if (url.getHost() == null) {
            throw log.entry("api_url_invalid").context(ctx).with("url", uri).exception(IllegalArgumentException::new);
        }
        String text = url.toString();
        while (text.endsWith("/")) {
            text = text.substring(0, text.length() - 1);
        }
        return URI.create(text);
    }
}
