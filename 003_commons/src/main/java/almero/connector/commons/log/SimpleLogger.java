package almero.connector.commons.log;

import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

/**
 * Structured logging over slf4j. A line is an event name followed by {@code key=value} fields,
 * then the fields of the tracing context, then an optional body on the next lines:
 * <pre>
 * looker_inventory_success item_count=12 duration_ms=340 job=inventory connection=prod trace=1f3a9c2e
 * </pre>
 * Values holding spaces, quotes or '=' are written in single quotes. Lazy values and bodies are
 * computed only when the line is written.
 */
public final class SimpleLogger {
    private final Logger logger;

    private SimpleLogger(Logger logger) {
        this.logger = logger;
    }

    public static SimpleLogger of(Class<?> klass) {
        return new SimpleLogger(LoggerFactory.getLogger(klass));
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public Entry entry(String event) {
        return new Entry(event);
    }

    /** How much of an exception a line shows. */
    private enum Verbosity { FULL, QUIET, VERY_QUIET }

    public final class Entry {
        private final String event;
        private final Map<String, Object> fields = new LinkedHashMap<>();
        private TracingContext context;
        private Supplier<String> body;
        private Verbosity verbosity = Verbosity.FULL;

        private Entry(String event) {
            this.event = event;
        }

        public Entry context(TracingContext context) {
            this.context = context;
            return this;
        }

        public Entry with(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        /** A field computed only if the line is written. */
        public Entry with(String key, Supplier<?> value) {
            fields.put(key, value);
            return this;
        }

        /** Adds a group of fields, e.g. those describing one item. */
        public Entry more(Consumer<Entry> fieldsAdder) {
            fieldsAdder.accept(this);
            return this;
        }

        /** Adds the time elapsed since {@code start} as {@code duration_ms}. */
        public Entry startTime(Instant start) {
            return with("duration_ms", Duration.between(start, Instant.now()).toMillis());
        }

        /** Adds the time elapsed since {@code startNanos}, a {@link System#nanoTime()}. */
        public Entry startTimeNanos(long startNanos) {
            return with("duration_ms", (System.nanoTime() - startNanos) / 1_000_000);
        }

        public Entry body(String body) {
            this.body = () -> body;
            return this;
        }

        public Entry body(Supplier<String> body) {
            this.body = body;
            return this;
        }

        /** A body made of a title line and a value. */
        public Entry body(String title, Object value) {
            this.body = () -> title + ":\n" + value;
            return this;
        }

        /** The exception is shown with its causes' messages but without stack trace. */
        public Entry quiet() {
            verbosity = Verbosity.QUIET;
            return this;
        }

        /** The exception is shown as its class and message only (for expected failures). */
        public Entry veryQuiet() {
            verbosity = Verbosity.VERY_QUIET;
            return this;
        }

        public void trace() {
            log(Level.TRACE, null);
        }

        public void debug() {
            log(Level.DEBUG, null);
        }

        public void info() {
            log(Level.INFO, null);
        }

        public void warn() {
            log(Level.WARN, null);
        }

        public void warn(Throwable e) {
            log(Level.WARN, e);
        }

        public void error() {
            log(Level.ERROR, null);
        }

        public void error(Throwable e) {
            log(Level.ERROR, e);
        }

        /**
         * Logs this entry as an error and returns the exception to throw, whose message is the
         * event and its fields.
         */
        public <E extends Throwable> E exception(Function<String, E> exception) {
            log(Level.ERROR, null);
            return exception.apply(message());
        }

        /** Like {@link #exception(Function)}, with the cause logged and passed to the exception. */
        public <E extends Throwable> E exception(Throwable cause, BiFunction<String, Throwable, E> exception) {
            log(Level.ERROR, cause);
            return exception.apply(message() + ": " + cause.getMessage(), cause);
        }

        private String message() {
            final StringBuilder sb = new StringBuilder(event);
            fields.forEach((key, value) -> appendField(sb, key, value));
            return sb.toString();
        }

        private void log(Level level, Throwable e) {
            if (!logger.isEnabledForLevel(level)) {
                return;
            }
            final StringBuilder sb = new StringBuilder(message());
            if (e != null && verbosity != Verbosity.FULL) {
                appendField(sb, "error", describe(e));
            }
            if (context != null) {
                context.fields().forEach((key, value) -> appendField(sb, key, value));
            }
            if (body != null) {
                sb.append('\n').append(body.get());
            }
            if (e != null && verbosity == Verbosity.FULL) {
                logger.atLevel(level).setCause(e).log(sb.toString());
            } else {
                logger.atLevel(level).log(sb.toString());
            }
        }

        private String describe(Throwable e) {
            final StringBuilder sb = new StringBuilder(e.toString());
            if (verbosity == Verbosity.QUIET) {
                for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                    sb.append("; caused by ").append(cause);
                }
            }
            return sb.toString();
        }
    }

    private static void appendField(StringBuilder sb, String key, Object value) {
        sb.append(' ').append(key).append('=').append(format(value));
    }

    private static String format(Object value) {
        if (value instanceof Supplier) {
            value = ((Supplier<?>) value).get();
        }
        if (value instanceof Optional) {
            value = ((Optional<?>) value).orElse(null);
        }
        if (value == null) {
            return "null";
        }
        final String text = String.valueOf(value);
        if (text.isEmpty() || text.chars().anyMatch(c -> Character.isWhitespace(c) || c == '\'' || c == '"' || c == '=')) {
            return "'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
        }
        return text;
    }
}
