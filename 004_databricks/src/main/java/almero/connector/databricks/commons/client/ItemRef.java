/*
 * Identifies a table by catalog, schema and name, and converts between that triple, a
 * three-segment ZeePath and a dotted full name. Instances are built through Builder or from a
 * ZeePath and cannot change afterwards. Equality and hashing use all three parts, so refs to the
 * same table obtained from different sources compare equal and work as map keys.
 */
package almero.connector.databricks.commons.client;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.ZeePath;

public class ItemRef {

    @NotNull
    private final String catalog;

    @NotNull
    private final String schema;

    @NotNull
    private final String name;

    /**
     * Each part must be set on the builder. A missing part throws NullPointerException here, so
     * build() never yields a partial ref.
     */
    public ItemRef(Builder builder) {
        catalog = Objects.requireNonNull(builder.catalog);
        schema = Objects.requireNonNull(builder.schema);
        name = Objects.requireNonNull(builder.name);
    }

    public static ItemRef of(ZeePath zeepath) {
        List<String> elements = ZeePaths.segments(zeepath);
        // Only a path of exactly three segments is accepted. For example, [main, sales, orders]
        // gives catalog main, schema sales and name orders, while two or four segments throw
        // InvalidZeePathException.
        if (elements.size() == 3) {
            return ItemRef.builder()
                    .catalog(elements.get(0))
                    .schema(elements.get(1))
                    .name(elements.get(2))
                    .build();
        } else {
            throw new InvalidZeePathException("databricks_zeepath_malformed");
        }
    }

    @NotNull
    public String getCatalog() {
        return catalog;
    }

    @NotNull
    public String getSchema() {
        return schema;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public ZeePath toZeePath() {
        // Inverse of of(ZeePath): the same three parts in catalog, schema, name order.
        return ZeePaths.zeePath(List.of(catalog, schema, name));
    }

    @Override
    public int hashCode() {
        return Objects.hash(catalog, schema, name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemRef dataset = (ItemRef) o;
        return Objects.equals(catalog, dataset.getCatalog()) &&
                Objects.equals(schema, dataset.getSchema()) &&
                Objects.equals(name, dataset.getName());
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Joins the parts with dots and no quoting, for example main.sales.orders.
     */
    public String getFullName() {
        return this.catalog + "." + this.schema + "." + this.name;
    }

    public static class Builder {

        private String catalog;

        private String schema;

        private String name;

        public Builder catalog(String value) {
            this.catalog = value;
            return this;
        }

        public Builder schema(String value) {
            this.schema = value;
            return this;
        }

        public Builder name(String value) {
            this.name = value;
            return this;
        }

        public ItemRef build() {
            return new ItemRef(this);
        }
    }

}
