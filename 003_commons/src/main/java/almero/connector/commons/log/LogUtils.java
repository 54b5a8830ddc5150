package almero.connector.commons.log;

import java.util.function.Consumer;

import almero.connector.source.InternItemReference;

public final class LogUtils {
    private LogUtils() {
    }

    /** Log fields {@code <prefix>_path} and {@code <prefix>_alias} of a reference (null when none). */
    public static Consumer<SimpleLogger.Entry> logItemReference(String prefix, InternItemReference reference) {
        if (reference == null) {
            return entry -> entry.with(prefix, null);
        }
        return entry -> entry.with(prefix + "_path", reference.path().escapedValue())
                .with(prefix + "_alias", reference.alias().isDefined() ? reference.alias().get() : null);
    }
}
