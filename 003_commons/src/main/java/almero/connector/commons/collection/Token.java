package almero.connector.commons.collection;

/**
 * Where a page starts: the first page (no value) or the token given by the previous page.
 */
public final class Token<K> {
    private static final Token<?> FIRST = new Token<>(null);

    private final K value;

    private Token(K value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    static <K> Token<K> first() {
        return (Token<K>) FIRST;
    }

    public static <K> Token<K> next(K value) {
        return new Token<>(value);
    }

    public boolean isFirst() {
        return this == FIRST;
    }

    /** The raw token; null for the first page. */
    public K getValue() {
        return value;
    }
}
