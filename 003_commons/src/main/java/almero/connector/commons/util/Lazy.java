/*
 * Computes a value once, on first request, using double-checked locking, then returns that same
 * value, including null.
 */
package almero.connector.commons.util;

import java.util.function.Supplier;

/**
 * A value computed on the first {@link #get()} and then kept; thread-safe.
 */
public final class Lazy<T> {
    private Supplier<T> supplier;
    private volatile boolean computed;
    private T value;

    private Lazy(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> Lazy<T> of(Supplier<T> supplier) {
        return new Lazy<>(supplier);
    }

    public T get() {
        if (!computed) {
            synchronized (this) {
                if (!computed) {
                    value = supplier.get();
                    // Dropping the supplier lets whatever it captured be garbage collected; a
                    // supplier that throws leaves computed false, so the next get tries again.
                    supplier = null;
                    // Set last, so a reader that sees true through the volatile field also sees
                    // the value.
                    computed = true;
                }
            }
        }
        return value;
    }
}
