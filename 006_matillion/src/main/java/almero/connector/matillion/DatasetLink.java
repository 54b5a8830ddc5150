/*
 * Immutable pairing of a database table with the direction of its link.
 */
package almero.connector.matillion;

import almero.connector.commons.db.DbTable;
import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface DatasetLink {
    DbTable ref();
    LinkDirection direction();
}
