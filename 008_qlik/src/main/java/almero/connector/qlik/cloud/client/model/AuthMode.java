/*
 * Lists the auth modes; of() throws unless the text exactly matches a constant name.
 */
package almero.connector.qlik.cloud.client.model;

public enum AuthMode {
	oauth,
	token;

	public static AuthMode of(final String value) {
		return AuthMode.valueOf(value);
	}
}
