/*
 * Typed wrapper over a RestClient for the Databricks REST API. It walks catalogs, then schemas,
 * then tables, and reads table details, table and column upstream lineage, and job details. Each
 * method issues one GET to a path built from the constants below, with query parameters given as
 * name/value pairs. RestException and JsonParsingException are caught and logged rather than
 * thrown: list methods then return an empty list and single-object methods return null, so callers
 * cannot tell a failure from an empty answer. close() closes the wrapped client, so this object
 * owns it.
 */
package almero.connector.databricks.unitycatalog.client;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.http.client.HttpForbiddenException;
import almero.connector.commons.http.client.HttpUnauthorizedException;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestException;
import almero.connector.commons.json.JsonParsingException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.databricks.commons.client.ItemRef;
import almero.connector.databricks.commons.client.Table;
import almero.connector.databricks.unitycatalog.client.model.lineage.ColumnLineage;
import almero.connector.databricks.unitycatalog.client.model.lineage.Job;
import almero.connector.databricks.unitycatalog.client.model.lineage.TableLineage;
import almero.connector.databricks.unitycatalog.client.model.tables.Catalog;
import almero.connector.databricks.unitycatalog.client.model.tables.Catalogs;
import almero.connector.databricks.unitycatalog.client.model.tables.Schema;
import almero.connector.databricks.unitycatalog.client.model.tables.Schemas;
import almero.connector.databricks.unitycatalog.client.model.tables.Tables;

public class UnityCatalogRestClient implements Closeable {
    /**
     * Shared by every call; it is closed by close() and not reopened, so no call should be made
     * after closing.
     */
    private final RestClient client;
    /**
     * The table, lineage and job endpoints sit under different API version prefixes; each constant
     * below combines one prefix with a fixed path.
     */
    private static final String API_TABLE_PREFIX = "/api/2.1/unity-catalog/";
    private static final String API_LINEAGE_PREFIX = "/api/2.0/lineage-tracking/";
    private static final String API_JOB_PREFIX = "/api/2.1/jobs/";
    private static final String API_CATALOGS = API_TABLE_PREFIX + "catalogs";
    private static final String API_SCHEMA = API_TABLE_PREFIX + "schemas";
    private static final String API_TABLES = API_TABLE_PREFIX + "tables";
    /**
     * Format template: a full name such as "main.sales.orders" gives
     * "/api/2.1/unity-catalog/tables/main.sales.orders", with the name inserted unchanged.
     */
    private static final String API_TABLE = API_TABLE_PREFIX + "tables/%s";
    private static final String API_TABLE_LINEAGE = API_LINEAGE_PREFIX + "table-lineage";
    private static final String API_COLUMN_LINEAGE = API_LINEAGE_PREFIX + "column-lineage";
    private static final String API_JOB = API_JOB_PREFIX + "get";

    private static final SimpleLogger log = SimpleLogger.of(UnityCatalogRestClient.class);

    /**
     * Stores the given client as is; this object takes over closing it.
     */
    public UnityCatalogRestClient(@NotNull RestClient client) {
        this.client = client;
    }

    /**
     * Calls the Databricks API to retrieve the list of catalogs
     *
     * @param ctx The traceability context
     * @return List<Catalog> or empty List<Catalog>
     */
    @NotNull
    public List<Catalog> getCatalogList(TracingContext ctx) {
        try {
            // Sent with no query parameters, so the result is whatever the single response holds.
            Catalogs catalogs = client.get(ctx, API_CATALOGS, Catalogs.class);

            log.entry("unity_catalog_get_catalogs")
                    .with("catalogs", catalogs)
                    .context(ctx)
                    .debug();

            // A null response falls through to the empty list. Catalogs whose type is
            // "SYSTEM_CATALOG" are dropped, and every other catalog is kept in response order.
            if (catalogs != null) {
                return catalogs.getCatalogs().stream().filter(catalog -> !catalog.getCatalogType().equals("SYSTEM_CATALOG")).collect(Collectors.toList());
            }
        } catch (RestException e) {
            // HTTP failures are logged at error level, while malformed JSON below is logged very
            // quietly; neither is rethrown.
            log.entry("unity_catalog_get_catalogs_failed")
                    .context(ctx)
                    .error(e);
        } catch (JsonParsingException e) {
            log.entry("unity_catalog_get_catalogs_invalid_json_response")
                    .context(ctx)
                    .veryQuiet()
                    .error(e);
        }

        // Reached after a null response or either caught failure; List.of() is immutable, so
        // callers must not add to it.
        return List.of();
    }

    /**
     * Calls the Databricks API to retrieve the list of schemas in a specified catalog
     *
     * @param ctx         The traceability context
     * @param catalogName Catalog name used to list schemas
     * @return List<Schema> or empty List<Schema>
     */
    @NotNull
    public List<Schema> getSchemaList(TracingContext ctx, String catalogName) {
        // Single fixed parameter; the catalog name is sent as given, without checking for null or
        // empty.
        List<Pair<String, String>> queryParams = List.of(Pair.of("catalog_name", catalogName));

        try {
            Schemas schemas = client.get(ctx, API_SCHEMA, queryParams, Schemas.class);

            log.entry("unity_catalog_get_schemas")
                    .with("schemas", schemas)
                    .context(ctx)
                    .debug();

            if (schemas != null) {
                // The built-in information_schema of each catalog is left out.
                return schemas.getSchemas().stream().filter(schema -> !schema.getName().equals("information_schema")).collect(Collectors.toList());
            }
        } catch (RestException e) {
            // The catalog name is not added here, unlike in the JSON failure entry.
            log.entry("unity_catalog_get_schemas_failed")
                    .context(ctx)
                    .error(e);
        } catch (JsonParsingException e) {
            log.entry("unity_catalog_get_schemas_invalid_json_response")
                    .context(ctx)
                    .with("catalog_name", catalogName)
                    .veryQuiet()
                    .error(e);
        }

        return List.of();
    }

    /**
     * Calls the Databricks API to retrieve the list of tables in a specified schema and catalog
     *
     * @param ctx         The traceability context
     * @param catalogName Catalog name used to list tables
     * @param schemaName  Schema name used to list tables
     * @return List<Table> or empty List<Table>
     */
    @NotNull
    public List<Table> getTableList(TracingContext ctx, String catalogName, String schemaName) {
        // catalog_name and schema_name are both needed to scope the listing to one schema; the
        // list is built in that order.
        List<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(Pair.of("catalog_name", catalogName));
        queryParams.add(Pair.of("schema_name", schemaName));

        try {
            Tables tables = client.get(ctx, API_TABLES, queryParams, Tables.class);

            log.entry("unity_catalog_get_tables")
                    .with("tables", tables)
                    .context(ctx)
                    .debug();

            // Both the response and its table list are checked, so a response without a tables
            // field yields an empty list instead of null. The list is returned as received.
            if (tables != null && tables.getTables() != null) {
                return tables.getTables();
            }
        } catch (RestException e) {
            log.entry("unity_catalog_get_tables_failed")
                    .context(ctx)
                    .error(e);
        } catch (JsonParsingException e) {
            log.entry("unity_catalog_get_tables_invalid_json_response")
                    .context(ctx)
                    .with("catalog_name", catalogName)
                    .with("schema_name", schemaName)
                    .veryQuiet()
                    .error(e);
        }

        // An empty list here means no tables, a null response or a logged failure.
        return List.of();
    }

    /**
     * Calls the Databricks API to retrieve user relevant informations concerning the specified table.
     */
    @Nullable
    public Table getTableInformation(TracingContext ctx, ItemRef itemRef) {
        Table table;

        try {
            // The item's full name is placed straight into the path using the API_TABLE template.
            table = client.get(ctx, String.format(API_TABLE, itemRef.getFullName()), Table.class);

            log.entry("unity_catalog_get_table")
                    .with("table", table)
                    .context(ctx)
                    .debug();

            // Whatever the client returns is passed through, after being logged at debug level.
            return table;
        } catch (RestException e) {
            log.entry("unity_catalog_get_table_failed")
                    .context(ctx)
                    .error(e);
        } catch (JsonParsingException e) {
            log.entry("unity_catalog_get_table_invalid_json_response")
                    .context(ctx)
                    .with("item_reference", itemRef)
                    .veryQuiet()
                    .error(e);
        }

        // Null here means the request or parsing failed and the failure was logged; callers must
        // check for it.
        return null;
    }

    /**
     * Calls the Databricks API to retrieve the table upstream lineage information.
     */
    @Nullable
    public TableLineage getTableUpstreamLineage(TracingContext ctx, ItemRef itemRef) {
        // The table is identified by its full name, the same value used for the table details
        // path.
        List<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(Pair.of("table_name", itemRef.getFullName()));
        // Sent as the text "true" so the lineage response also includes entity lineage along with
        // table lineage.
        queryParams.add(Pair.of("include_entity_lineage", "true"));

        try {
            // Returned without a debug log entry, unlike the table and catalog calls.
            return client.get(ctx, API_TABLE_LINEAGE, queryParams, TableLineage.class);
        } catch (RestException e) {
            log.entry("unity_catalog_get_table_lineage_failed")
                    .context(ctx)
                    .with("item_reference", itemRef)
                    .error(e);
        } catch (JsonParsingException e) {
            log.entry("unity_catalog_get_table_lineage_invalid_json_response")
                    .context(ctx)
                    .with("item_reference", itemRef)
                    .veryQuiet()
                    .error(e);
        }

        return null;
    }

    /**
     * Calls the Databricks API to retrieve the column upstream lineage information.
     */
    @Nullable
    public ColumnLineage getColumnUpstreamLineage(TracingContext ctx, ItemRef itemRef, String columnName) {
        // Column lineage is looked up per column, so a caller makes one request for each column it
        // needs.
        List<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(Pair.of("table_name", itemRef.getFullName()));
        queryParams.add(Pair.of("column_name", columnName));

        try {
            // Null from the client or from a caught failure both reach the caller as null.
            return client.get(ctx, API_COLUMN_LINEAGE, queryParams, ColumnLineage.class);
        } catch (RestException e) {
            log.entry("unity_catalog_get_column_lineage_failed")
                    .context(ctx)
                    .with("item_reference", itemRef)
                    .with("column_name", columnName)
                    .error(e);
        } catch (JsonParsingException e) {
            log.entry("unity_catalog_get_column_lineage_invalid_json_response")
                    .context(ctx)
                    .with("item_reference", itemRef)
                    .with("column_name", columnName)
                    .veryQuiet()
                    .error(e);
        }

        return null;
    }

    /**
     * Calls the Databricks API to retrieve user relevant informations concerning the specified job.
     */
    @Nullable
    public Job getJobInformation(TracingContext ctx, String jobId) {
        // The job id is sent as a string query parameter exactly as given.
        List<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(Pair.of("job_id", jobId));

        try {
            return client.get(ctx, API_JOB, queryParams, Job.class);
        } catch (HttpForbiddenException | HttpUnauthorizedException e) {
            // The message names the job and the CAN_VIEW permission required to read it.
            String errorMessage = "Not enough permission to retrieve Workflow information\n" +
                    "Permissions needed: CAN_VIEW permission on job " + jobId + "\n" +
                    "Please following documentation : https://docs.databricks.com/en/security/auth-authz/access-control/jobs-acl.html";

            // Logged with the quiet setting, while the JSON failure below is very quiet and the
            // generic failure uses neither.
            log.entry("unity_catalog_get_job_information_unauthorized_failure")
                    .context(ctx)
                    .body(errorMessage)
                    .quiet()
                    .error(e);
        } catch (RestException e) {
            log.entry("unity_catalog_get_job_information_failed")
                    .context(ctx)
                    .with("job_id", jobId)
                    .error(e);
        } catch (JsonParsingException e) {
            log.entry("unity_catalog_get_job_information_invalid_json_response")
                    .context(ctx)
                    .with("job_id", jobId)
                    .veryQuiet()
                    .error(e);
        }

        // Null means the job could not be read for any of the caught reasons, including missing
        // permission.
        return null;
    }


    /**
     * Closes the wrapped RestClient, which also ends any use of it by other holders of the same
     * client.
     */
    @Override
    public void close() throws IOException {
        client.close();
    }
}
