/*
 * The two directions a dataset link can take: IN or OUT.
 */
package almero.connector.matillion;

public enum LinkDirection {
    IN,
    OUT,
}
