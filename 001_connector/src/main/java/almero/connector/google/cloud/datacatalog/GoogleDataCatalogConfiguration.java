/*
 * Declares an empty final class with no fields or methods.
 */
package almero.connector.google.cloud.datacatalog;

public final class GoogleDataCatalogConfiguration {
}
