/*
 * Flags collected into a RestRequest's options set, held in an EnumSet.
 */
package almero.connector.commons.http.client;

public enum RestOptions {
    NO_BODY_LOG, NO_AUTH, FORM_ENCODED, DOWNLOAD_FILE, XML_QUERY, XML_RESPONSE, XML;
}
