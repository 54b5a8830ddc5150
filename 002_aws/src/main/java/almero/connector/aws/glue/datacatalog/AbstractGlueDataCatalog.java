/*
 * Turns AWS Glue SDK Table and Column objects into the connector's own Dataset and Field models.
 * Subclasses fetch tables and call toDataset, which builds its field list through getFields and
 * toField. Both conversions catch any exception, log it and return null instead of failing, so one
 * bad table or column is skipped rather than aborting the caller. The logger comes from the
 * subclass and is shared by all three methods.
 */
package almero.connector.aws.glue.datacatalog;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.amazon.awssdk.services.glue.model.Column;
import software.amazon.awssdk.services.glue.model.StorageDescriptor;
import software.amazon.awssdk.services.glue.model.Table;

import almero.connector.aws.common.ExtractKey;
import almero.connector.aws.glue.datacatalog.model.Dataset;
import almero.connector.aws.glue.datacatalog.model.DatasetItemRef;
import almero.connector.aws.glue.datacatalog.model.Field;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.jdk.JDatasetCollect;

public abstract class AbstractGlueDataCatalog extends JDatasetCollect {

    /**
     * Supplied by the subclass constructor, so entries are written through the subclass's logger.
     */
    private final SimpleLogger log;

    protected AbstractGlueDataCatalog(SimpleLogger log) {
        this.log = log;
    }

    @Nullable
    protected Dataset toDataset(final TracingContext ctx, final DatasetItemRef reference, final Table table) {
        try {
            // A table may have no storage descriptor; it then contributes no regular columns, and
            // the location below becomes null.
            final Optional<StorageDescriptor> descriptor = Optional.ofNullable(table.storageDescriptor());
            // Descriptor columns come first and partition keys after them: a table with columns a
            // and b and partition key dt yields fields a, b, dt in that order. A null partition
            // key list adds nothing.
            final List<Column> columnsWithPartitionKeys = Stream.concat(
                descriptor.stream().flatMap(desc -> desc.columns().stream()),
                Optional.ofNullable(table.partitionKeys()).stream().flatMap(Collection::stream)
            ).collect(Collectors.toUnmodifiableList());
            final Dataset item = Dataset.builder()
                .reference(reference)
                .description(table.description())
                .fields(getFields(ctx, columnsWithPartitionKeys))
                .location(descriptor.map(StorageDescriptor::location).orElse(null))
                .owner(table.owner())
                .createdAt(table.createTime())
                .updatedAt(table.updateTime())
                .lastAccessAt(table.lastAccessTime())
                .lastAnalyzeAt(table.lastAnalyzedTime())
                .tableType(table.tableType())
                .build();
            log.entry("glue_client_dataset").context(ctx).with("dataset", item).debug();
            return item;
        } catch (Exception e) {
            log.entry("glue_client_dataset_failed").context(ctx).with("table", table).error(e);
            return null;
        }
    }

    /**
     * Maps each column to a Field whose key comes from ExtractKey.from, which receives the full
     * column list as well as the column and its name accessor. Columns whose conversion fails are
     * dropped, a null list gives an empty list, and the result is unmodifiable.
     */
    @NotNull
    protected List<Field> getFields(final TracingContext ctx, final List<Column> columns) {
        return columns != null
            ? columns.stream()
            .map(column -> {
                @NotNull String columnKey = ExtractKey.from(ctx, columns, column, Column::name);
                return toField(ctx, column, columnKey);
            })
            .filter(Objects::nonNull)
            .collect(Collectors.toUnmodifiableList())
            : Collections.emptyList();
    }

    /**
     * Copies the column's name, type and comment into a Field with the precomputed key. On any
     * exception it logs the column and returns null, which getFields filters out.
     */
    @Nullable
    protected Field toField(final TracingContext ctx, final Column column, final @NotNull String columnKey) {
        try {
            final Field item = Field.builder()
                .name(column.name())
                .type(column.type())
                .key(columnKey)
                .description(column.comment())
                .build();
            log.entry("glue_client_field").context(ctx).with("field", item).debug();
            return item;
        } catch (Exception e) {
            log.entry("glue_client_field_failed").with("column", column).error(e);
            return null;
        }
    }
}
