/*
 * Checks that ZeePathProcessor runs parse, filter and process on a path in that order. Whenever a
 * step throws, returns null or is rejected by the filter, the caller gets the default result, here
 * an empty list, instead of an exception.
 */
package almero.connector.commons.zeepath;

import java.util.List;

import org.junit.jupiter.api.Test;

import almero.connector.commons.log.TracingContext;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ZeePathProcessorTest {
    private static final TracingContext CTX = TracingContext.newConnector("test");

    /** Parses "/schema/table", keeps schemas other than "hidden", processes "boom" as a failure. */
    private static List<String> process(String... segments) {
        // A new processor is built for each call. The parser throws unless the path has exactly
        // two segments, and gives null when the first segment is empty.
        final ZeePathProcessor<List<String>, List<String>> processor = ZeePathProcessor.builder("test")
                .parser(path -> {
                    final List<String> parts = ZeePaths.segments(path);
                    if (parts.size() != 2) throw new InvalidZeePathException("test_zeepath_malformed");
                    return parts.get(0).isEmpty() ? null : parts;
                })
                .filter(ref -> !ref.get(0).equals("hidden"))
                .processor((ctx, ref) -> {
                    if (ref.get(1).equals("boom")) throw new IllegalStateException("boom");
                    return ref.get(1).equals("none") ? null : List.of(ref.get(0) + "." + ref.get(1));
                })
                .defaultResult(List::of)
                .build();
        // Raw segments are turned into a path first, so each case exercises the full parse step.
        return processor.process(CTX, ZeePaths.zeePath(List.of(segments)));
    }

    @Test
    void givesTheDefaultResultWhenAStepFails() {
        // Only this case gets through every step, giving "schema.table".
        assertEquals(List.of("sales.orders"), process("sales", "orders"));
        // A single segment makes the parser throw.
        assertEquals(List.of(), process("sales"), "parse error");
        assertEquals(List.of(), process("", "orders"), "parsed to null");
        assertEquals(List.of(), process("hidden", "orders"), "filtered out");
        assertEquals(List.of(), process("sales", "boom"), "processor failure");
        assertEquals(List.of(), process("sales", "none"), "null result");
    }
}
