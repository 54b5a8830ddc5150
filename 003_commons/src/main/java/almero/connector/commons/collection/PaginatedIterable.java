package almero.connector.commons.collection;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Items of a paged listing; pages are fetched lazily, one at a time, while iterating, and the
 * iteration stops after the last page. Each iteration starts again from the first page.
 */
public final class PaginatedIterable<K, T> implements Iterable<T> {
    private final Function<Token<K>, Page<K, T>> fetch;

    private PaginatedIterable(Function<Token<K>, Page<K, T>> fetch) {
        this.fetch = fetch;
    }

    /** Pages chained by tokens: the function gets the token of the page to fetch. */
    public static <K, T> PaginatedIterable<K, T> of(Function<Token<K>, Page<K, T>> fetch) {
        return new PaginatedIterable<>(fetch);
    }

    /**
     * Pages by offset: the function gets the number of items already read and the listing ends at
     * the first empty page.
     */
    public static <T> PaginatedIterable<Integer, T> byOffset(IntFunction<List<T>> fetch) {
        return of(token -> {
            final int offset = token.isFirst() ? 0 : token.getValue();
            final List<T> items = fetch.apply(offset);
            return items == null || items.isEmpty()
                    ? Page.last(List.of())
                    : Page.of(items, Token.next(offset + items.size()));
        });
    }

    public Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<>() {
            private Token<K> next = Token.first();
            private Iterator<T> current = List.<T>of().iterator();

            @Override
            public boolean hasNext() {
                while (!current.hasNext() && next != null) {
                    final Page<K, T> page = fetch.apply(next);
                    next = page.next();
                    current = page.items() != null ? page.items().iterator() : List.<T>of().iterator();
                }
                return current.hasNext();
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return current.next();
            }
        };
    }
}
