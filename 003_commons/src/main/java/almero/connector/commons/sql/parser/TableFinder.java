/*
 * Walks a JSqlParser statement and records each visited table under its fully qualified name, as a
 * source or, for a MERGE target, as a target. `getTables` must run first so that the visits fill
 * both maps. `getSources` and `getTargets` then pick the recorded tables for a given list of
 * names. The maps are never cleared, so reusing an instance carries over entries from earlier
 * statements.
 */
package almero.connector.commons.sql.parser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.merge.Merge;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

import org.jetbrains.annotations.NotNull;

public class TableFinder extends TablesNamesFinder {
    @NotNull
    private final Map<String, Table> sources = new HashMap<>();
    @NotNull
    private final Map<String, Table> targets = new HashMap<>();

    @Override @NotNull public Set<String> getTables(Statement statement) {
        final Set<String> tableList = super.getTables(statement);
        // Gives callers an empty set instead of null.
        return tableList != null ? tableList : Collections.emptySet();
    }

    @Override
    public void visit(final Table table) {
        super.visit(table);
        // A name seen twice keeps the last `Table` object visited.
        this.sources.put(table.getFullyQualifiedName(), table);
    }

    public void visit(final Merge st) {
        // This calls the superclass visit directly, so the target's name is collected but it is
        // not put in `sources` unless it appears elsewhere.
        super.visit(st.getTable());
        this.targets.put(st.getTable().getFullyQualifiedName(), st.getTable());

        if (st.getWithItemsList() != null) {
            for (final WithItem withItem : st.getWithItemsList()) {
                // The cast selects the `SelectVisitor` overload, so each WITH item is walked as a
                // select.
                withItem.accept((SelectVisitor) this);
            }
        }

        if (st.getFromItem() != null) {
            // Visiting the USING item puts its tables into `sources`.
            st.getFromItem().accept(this);
        }
    }

    @NotNull
    public List<Table> getSources(final List<String> foundTables) {
        // Keeps the order of `foundTables` and drops names with no recorded table.
        return foundTables.stream()
                .map(sources::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @NotNull
    public List<Table> getTargets(final List<String> foundTables) {
        return foundTables.stream()
                .map(targets::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
