/*
 * Member-less marker annotation; with default CLASS retention, runtime reflection cannot see it.
 */
package almero.connector.matillion;

public @interface AllowNulls {
}
