package almero.connector.commons.util;

import java.util.function.Supplier;

public final class ClassLoaders {
    private ClassLoaders() {
    }

    /**
     * Runs the supplier with the thread context class loader set to the plugin's class loader (the
     * one that loaded this class), so libraries that look classes up through the context loader
     * find the plugin's own; the previous loader is restored afterwards.
     */
    public static <T> T fixContextClassLoader(Supplier<T> supplier) {
        final Thread thread = Thread.currentThread();
        final ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(ClassLoaders.class.getClassLoader());
        try {
            return supplier.get();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
