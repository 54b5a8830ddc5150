package almero.connector.commons.collection;

import java.util.List;

/**
 * One page of items, with the token of the next page, or none when it is the last.
 */
public final class Page<K, T> {
    private final List<T> items;
    private final Token<K> next;

    private Page(List<T> items, Token<K> next) {
        this.items = items;
        this.next = next;
    }

    public static <K, T> Page<K, T> of(List<T> items, Token<K> next) {
        return new Page<>(items, next);
    }

    /** A page followed by the page that the raw token names; a null token makes it the last. */
    public static <K, T> Page<K, T> of(List<T> items, K nextToken) {
        return new Page<>(items, nextToken != null ? Token.next(nextToken) : null);
    }

    public static <K, T> Page<K, T> last(List<T> items) {
        return new Page<>(items, null);
    }

    List<T> items() {
        return items;
    }

    Token<K> next() {
        return next;
    }
}
