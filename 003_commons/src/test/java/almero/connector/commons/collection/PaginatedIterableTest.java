/*
 * Checks that PaginatedIterable fetches pages only on demand, both with a token-driven loader and
 * with an offset-driven loader. Each test records every token or offset the loader receives, so
 * the assertions show how many fetches happen and in what order.
 */
package almero.connector.commons.collection;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PaginatedIterableTest {

    @Test
    void fetchesPagesLazilyAndStopsOnTheLastPage() {
        final List<String> tokens = new ArrayList<>();
        // The first token's value is null, as the last assertion shows, so it is mapped to "" for
        // the switch. The pages chain "p2", then an empty page pointing to "p3", then a last page,
        // so items 1, 2, 3 take three fetches.
        final PaginatedIterable<String, Integer> pages = PaginatedIterable.of(token -> {
            tokens.add(token.getValue());
            switch (token.isFirst() ? "" : token.getValue()) {
                case "":
                    return Page.of(List.of(1, 2), Token.next("p2"));
                case "p2":
                    return Page.of(List.of(), "p3");
                default:
                    return Page.last(List.of(3));
            }
        });
        assertEquals(1, pages.stream().findFirst().orElseThrow());
        // Reading only the first element fetched a single page, which shows the pages are loaded
        // lazily.
        assertEquals(1, tokens.size());
        assertEquals(List.of(1, 2, 3), pages.stream().collect(Collectors.toList()));
        // Each stream starts again from the first page: one null from the first stream, then null,
        // "p2", "p3" from the full read.
        assertEquals(java.util.Arrays.asList(null, null, "p2", "p3"), tokens);
    }

    @Test
    void byOffsetCountsItemsAndStopsOnAnEmptyPage() {
        final List<Integer> offsets = new ArrayList<>();
        final List<String> items = PaginatedIterable.<String>byOffset(offset -> {
            offsets.add(offset);
            // Offsets advance by the number of items returned, two per page: 0, 2, 4. The empty
            // list at offset 4 ends the iteration.
            return offset < 4 ? List.of("x" + offset, "y" + offset) : List.of();
        }).stream().collect(Collectors.toList());
        assertEquals(List.of("x0", "y0", "x2", "y2"), items);
        assertEquals(List.of(0, 2, 4), offsets);
    }
}
