/*
 * Immutable two-value holder compared by both values, allowing null in either, plus a builder that
 * collects pairs into an unmodifiable list.
 */
package almero.connector.commons.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Immutable key/value pair, e.g. a query parameter or an HTTP header.
 */
public final class Pair<K, V> {
    private final K key;
    private final V value;

    private Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public static <K, V> Pair<K, V> of(K key, V value) {
        return new Pair<>(key, value);
    }

    /** A list holding the single pair {@code key=value}. */
    public static <K, V> List<Pair<K, V>> listOf(K key, V value) {
        // List.of gives an unmodifiable list.
        return List.of(of(key, value));
    }

    /** A builder of a list of pairs, starting with {@code key=value}. */
    public static <K, V> ListBuilder<K, V> listBuilder(K key, V value) {
        // The first pair is added before the builder is returned, so a built list is never empty.
        return new ListBuilder<K, V>().add(key, value);
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> that = (Pair<?, ?>) o;
        // Objects.equals treats two null keys or two null values as equal, which matches hashCode
        // being built from the same two values.
        return Objects.equals(key, that.key) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        // Prints key=value; for example, a pair of "page" and 2 prints page=2.
        return key + "=" + value;
    }

    public static final class ListBuilder<K, V> {
        private final List<Pair<K, V>> pairs = new ArrayList<>();

        private ListBuilder() {
        }

        public ListBuilder<K, V> add(K key, V value) {
            pairs.add(of(key, value));
            return this;
        }

        public List<Pair<K, V>> build() {
            // Copies before wrapping, so later add calls on this builder do not change lists
            // already built.
            return Collections.unmodifiableList(new ArrayList<>(pairs));
        }
    }
}
