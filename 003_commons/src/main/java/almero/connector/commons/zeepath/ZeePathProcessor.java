package almero.connector.commons.zeepath;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.source.ZeePath;

/**
 * Extraction of one item path: the path is parsed into a reference ({@code R}), the reference may
 * be filtered out, then processed into the result ({@code T}). A path that fails to parse or parses
 * to null, a reference that the filter rejects, and a processor that fails or returns null all give
 * the default result; failures are logged under the processor's name.
 */
public final class ZeePathProcessor<R, T> {
    private static final SimpleLogger log = SimpleLogger.of(ZeePathProcessor.class);

    private final String name;
    private final BiFunction<TracingContext, ZeePath, R> parser;
    private final Predicate<R> filter;
    private final BiFunction<TracingContext, R, T> processor;
    private final Supplier<T> defaultResult;

    private ZeePathProcessor(Builder<R, T> builder) {
        this.name = builder.name;
        this.parser = builder.parser;
        this.filter = builder.filter;
        this.processor = builder.processor;
        this.defaultResult = builder.defaultResult;
    }

    public static <R, T> Builder<R, T> builder(String name) {
        return new Builder<>(name);
    }

    public T process(TracingContext ctx, ZeePath path) {
        final R ref;
        try {
            ref = parser.apply(ctx, path);
        } catch (RuntimeException e) {
            log.entry(name + "_invalid_path").context(ctx).with("zeepath", path::escapedValue).veryQuiet().warn(e);
            return defaultResult();
        }
        if (ref == null) {
            log.entry(name + "_unparsed_path").context(ctx).with("zeepath", path::escapedValue).warn();
            return defaultResult();
        }
        if (filter != null && !filter.test(ref)) {
            log.entry(name + "_filtered_out").context(ctx).with("ref", ref).debug();
            return defaultResult();
        }
        try {
            final T result = processor.apply(ctx, ref);
            return result != null ? result : defaultResult();
        } catch (RuntimeException e) {
            log.entry(name + "_failed").context(ctx).with("ref", ref).error(e);
            return defaultResult();
        }
    }

    private T defaultResult() {
        return defaultResult != null ? defaultResult.get() : null;
    }

    /**
     * {@code parser} and {@code processor} re-bind the reference and result types, so the builder
     * can be started with or without type arguments.
     */
    public static final class Builder<R, T> {
        private final String name;
        private BiFunction<TracingContext, ZeePath, R> parser;
        private Predicate<R> filter;
        private BiFunction<TracingContext, R, T> processor;
        private Supplier<T> defaultResult;

        private Builder(String name) {
            this.name = name;
        }

        public <R2> Builder<R2, T> parser(Function<ZeePath, R2> parser) {
            return parser((ctx, path) -> parser.apply(path));
        }

        @SuppressWarnings("unchecked")
        public <R2> Builder<R2, T> parser(BiFunction<TracingContext, ZeePath, R2> parser) {
            final Builder<R2, T> self = (Builder<R2, T>) this;
            self.parser = parser;
            self.filter = null;
            return self;
        }

        public Builder<R, T> filter(Predicate<R> filter) {
            this.filter = filter;
            return this;
        }

        public <T2> Builder<R, T2> processor(Function<R, T2> processor) {
            return processor((ctx, ref) -> processor.apply(ref));
        }

        @SuppressWarnings("unchecked")
        public <T2> Builder<R, T2> processor(BiFunction<TracingContext, R, T2> processor) {
            final Builder<R, T2> self = (Builder<R, T2>) this;
            self.processor = processor;
            self.defaultResult = null;
            return self;
        }

        public Builder<R, T> defaultResult(Supplier<T> defaultResult) {
            this.defaultResult = defaultResult;
            return this;
        }

        public ZeePathProcessor<R, T> build() {
            return new ZeePathProcessor<>(this);
        }
    }
}
