package almero.connector.commons.collection;

import java.util.Iterator;
import java.util.stream.Stream;

/**
 * Iterators over streams, for callers that get only an iterator and so cannot close the stream.
 */
public final class StreamIterators {
    private StreamIterators() {
    }

    /** Closes the stream, running its close handlers, once its last item has been read. */
    public static <T> Iterator<T> closingAtEnd(Stream<T> stream) {
        final Iterator<T> iterator = stream.iterator();
        return new Iterator<>() {
            @Override
            public boolean hasNext() {
                final boolean more = iterator.hasNext();
                if (!more) {
                    stream.close();
                }
                return more;
            }

            @Override
            public T next() {
                return iterator.next();
            }
        };
    }
}
