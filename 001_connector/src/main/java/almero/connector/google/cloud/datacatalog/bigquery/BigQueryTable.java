/*
 * Holds the project, dataset and table that identify a BigQuery table, and converts them to and
 * from the full resource name. ofFullName parses a name with the pattern and builds the object
 * through Builder, which rejects any missing part. getFullName formats the same three parts back,
 * so for parts without '/', parsing its output yields the same parts.
 */
package almero.connector.google.cloud.datacatalog.bigquery;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * convention for full-name: //bigquery.googleapis.com/projects/{project}/datasets/{dataset}/tables/{table}
 */
public class BigQueryTable {
    /**
     * Each part is one or more characters other than '/', so
     * "//bigquery.googleapis.com/projects/p/datasets/d/tables/t" yields p, d and t. An empty part
     * or an extra trailing segment fails to match.
     */
    private static final Pattern FULL_NAME_PATTERN = Pattern
            .compile("//bigquery\\.googleapis\\.com/projects/(?<project>[^/]+)/datasets/(?<dataset>[^/]+)/tables/(?<table>[^/]+)");

    private final String project;
    private final String dataset;
    private final String table;

    /**
     * The public constructor skips the builder's null checks.
     */
    public BigQueryTable(String project, String dataset, String table) {
        this.project = project;
        this.dataset = dataset;
        this.table = table;
    }

    @Nullable
    public static BigQueryTable ofFullName(String fullName) {
        Matcher matcher = FULL_NAME_PATTERN.matcher(fullName);
        // matches() requires the whole string to fit, so any extra prefix or suffix gives null.
        if (matcher.matches()) {
            return BigQueryTable.builder()
                    .project(matcher.group("project"))
                    .dataset(matcher.group("dataset"))
                    .table(matcher.group("table"))
                    .build();
        }

        return null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getFullName() {
        return String.format("//bigquery.googleapis.com/projects/%1$s/datasets/%2$s/tables/%3$s", project, dataset, table);
    }

    public String getProject() {
        return project;
    }

    public String getDataset() {
        return dataset;
    }

    public String getTable() {
        return table;
    }

    public static class Builder {
        private String project;
        private String dataset;
        private String table;

        public Builder project(String project) {
            this.project = project;
            return this;
        }

        public Builder dataset(String dataset) {
            this.dataset = dataset;
            return this;
        }

        public Builder table(String table) {
            this.table = table;
            return this;
        }

        /**
         * requireNonNull puts the name of the unset part in the exception message.
         */
        public BigQueryTable build() {
            return new BigQueryTable(
                    Objects.requireNonNull(this.project, "project"),
                    Objects.requireNonNull(this.dataset, "dataset"),
                    Objects.requireNonNull(this.table, "table")
            );
        }
    }
}
