package almero.connector.commons.log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import almero.connector.source.ZeePath;

/**
 * What a connector is doing, carried through its calls and written on its log lines: the job
 * (new connector, inventory, extract item, synchronize), the connection code, the item path for an
 * extraction, and a trace id shared by the lines of one job.
 */
public final class TracingContext {
    private static final TracingContext ROOT = new TracingContext("root", null, null, null);
    private static final ThreadLocal<TracingContext> CURRENT = new ThreadLocal<>();

    private final String job;
    private final String connectionCode;
    private final String path;
    private final String traceId;

    private TracingContext(String job, String connectionCode, String path, String traceId) {
        this.job = job;
        this.connectionCode = connectionCode;
        this.path = path;
        this.traceId = traceId;
    }

    private static TracingContext create(String job, String connectionCode, String path) {
        return new TracingContext(job, connectionCode, path, UUID.randomUUID().toString().substring(0, 8));
    }

    public static TracingContext newConnector(String connectionCode) {
        return create("new_connector", connectionCode, null);
    }

    public static TracingContext inventory(String connectionCode) {
        return create("inventory", connectionCode, null);
    }

    public static TracingContext extractItem(String connectionCode, ZeePath path) {
        return create("extract_item", connectionCode, path != null ? path.escapedValue() : null);
    }

    public static TracingContext synchronize(String connectionCode) {
        return create("synchronize", connectionCode, null);
    }

    /** The context installed on this thread by {@link #with(Supplier)}, or an empty root one. */
    public static TracingContext get() {
        final TracingContext current = CURRENT.get();
        return current != null ? current : ROOT;
    }

    /** Runs the supplier with this context as the thread's current one, then restores the previous. */
    public <T> T with(Supplier<T> supplier) {
        final TracingContext previous = CURRENT.get();
        CURRENT.set(this);
        try {
            return supplier.get();
        } finally {
            if (previous != null) {
                CURRENT.set(previous);
            } else {
                CURRENT.remove();
            }
        }
    }

    /** The fields written on a log line, without the null ones. */
    Map<String, String> fields() {
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("job", job);
        if (connectionCode != null) fields.put("connection", connectionCode);
        if (path != null) fields.put("path", path);
        if (traceId != null) fields.put("trace", traceId);
        return fields;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TracingContext)) return false;
        TracingContext that = (TracingContext) o;
        return job.equals(that.job) && Objects.equals(connectionCode, that.connectionCode)
                && Objects.equals(path, that.path) && Objects.equals(traceId, that.traceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(job, connectionCode, path, traceId);
    }

    @Override
    public String toString() {
        return "TracingContext" + fields();
    }
}
