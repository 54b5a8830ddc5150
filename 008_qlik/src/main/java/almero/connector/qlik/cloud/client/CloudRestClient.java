/*
 * Wraps a RestClient to read apps, their data models and lineage graphs, data connections and
 * users from the REST API under the api/v1/ prefix. Each public read sends one GET and logs a
 * debug entry once the response is parsed. A RestException or JsonParsingException is caught,
 * logged and replaced by a fallback result, so these methods do not pass those exceptions to
 * callers. The fallback is an empty list for the app listing and null everywhere else, so callers
 * must check what they get back. The wrapped client is the only shared state, and close() releases
 * it.
 */
package almero.connector.qlik.cloud.client;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.http.client.HttpNotFoundException;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestException;
import almero.connector.commons.http.client.RestRequest;
import almero.connector.commons.json.JsonParsingException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.qlik.cloud.client.model.Application;
import almero.connector.qlik.cloud.client.model.ApplicationItem;
import almero.connector.qlik.cloud.client.model.DataConnectionItem;
import almero.connector.qlik.cloud.client.model.DataModel;
import almero.connector.qlik.cloud.client.model.ItemDetails;
import almero.connector.qlik.cloud.client.model.ItemRef;
import almero.connector.qlik.cloud.client.model.Lineage;
import almero.connector.qlik.cloud.client.model.User;

/**
 * Qlik Sense Cloud REST API client.
 */
public class CloudRestClient implements Closeable {

	private static final SimpleLogger log = SimpleLogger.of(CloudRestClient.class);

	/**
	 * Set once in the constructor and closed by close(); every request in this class goes through
	 * it.
	 */
	private final RestClient client;

	/**
	 * Relative request paths; the %s placeholders are filled with String.format, so API_USER with
	 * user id "u1" becomes "api/v1/users/u1".
	 */
	private static final String API_PREFIX = "api/v1/";
	private static final String API_ALL_APPLICATIONS = API_PREFIX + "items";
	private static final String API_APPLICATION = API_PREFIX + "apps/%s";
	private static final String API_APPLICATION_DATA_MODEL = API_PREFIX + "apps/%s/data/metadata";
	private static final String API_USER = API_PREFIX + "users/%s";
	private static final String API_DATA_CONNECTIONS = API_PREFIX + "data-connections";

	/**
	 * The caller hands over the client, and close() on this wrapper closes it.
	 */
	public CloudRestClient(@NotNull final RestClient client) {
		this.client = client;
	}

	/**
	 * List of Applications.
	 *
	 * @param ctx Tracing context
	 * @return List of Applications
	 */
	public List<ItemDetails> getAllApplication(final TracingContext ctx) {

		try {
			// The resourceType=app query parameter limits the items listing to apps.
			List<Pair<String, String>> queryParams = Pair.listOf("resourceType", "app");
			ApplicationItem applications = client.get(ctx,
					API_ALL_APPLICATIONS,
					queryParams,
					ApplicationItem.class); // Get all application
			log.entry("qlik_cloud_get_all_applications")
					.context(ctx)
					.debug();
			// A null wrapper or a null data list falls through to the empty-list return, as does
			// any caught failure, so neither case yields null.
			if (applications != null && applications.data() != null) {
				return applications.data();
			}
		} catch (final RestException e) {
			log.entry("qlik_cloud_get_all_applications_failed")
					.context(ctx)
					.error(e);
		} catch (final JsonParsingException e) {
			// Parsing failures are marked veryQuiet, unlike request failures, and carry no
			// application id.
			log.entry("qlik_cloud_get_all_applications_invalid_json_response")
					.context(ctx)
					.veryQuiet()
					.error(e);
		}
		// An immutable empty list, so callers cannot add to the returned value.
		return List.of();
	}

	/**
	 * Get the application information.
	 *
	 * @param ctx Tracing context
	 * @param itemRef ZeePath to the application
	 * @return Application information
	 */
	@Nullable
	public Application getApplication(final TracingContext ctx, final ItemRef itemRef) {

		try {
			// The id comes from itemRef, so for id "abc" the request path is "api/v1/apps/abc".
			final Application application =
					client.get(ctx, String.format(API_APPLICATION, itemRef.getApplicationId()), Application.class); // Get application
			log.entry("qlik_cloud_get_application")
					.with("application_id", itemRef.getApplicationId())
					.context(ctx)
					.debug();
			return application;
		} catch (final RestException e) {
			log.entry("qlik_cloud_get_application_failed")
					.with("application_id", itemRef.getApplicationId())
					.context(ctx)
					.error(e);
		} catch (final JsonParsingException e) {
			log.entry("qlik_cloud_get_application_invalid_json_response")
					.context(ctx)
					.veryQuiet()
					.error(e);
		}
		// Reached only after a caught failure, so null means the app could not be fetched or
		// parsed.
		return null;
	}

	/**
	 * Get the data model of the application.
	 *
	 * @param ctx Tracing context
	 * @param applicationId ID of the application
	 * @return Application data model
	 */
	@Nullable
	public DataModel getApplicationDataModel(final TracingContext ctx, final String applicationId) {
		try {
			// Follows the same pattern but takes a raw id, so "abc" gives
			// "api/v1/apps/abc/data/metadata".
			final DataModel dataModel =
					client.get(ctx, String.format(API_APPLICATION_DATA_MODEL, applicationId), DataModel.class); // Get the data model of the application
			log.entry("qlik_cloud_get_application_data_model")
					.with("application_id", applicationId)
					.context(ctx)
					.debug();
			return dataModel;
		} catch (final RestException e) {
			log.entry("qlik_cloud_get_application_data_model_failed")
					.with("application_id", applicationId)
					.context(ctx)
					.error(e);
		} catch (final JsonParsingException e) {
			log.entry("qlik_cloud_get_application_data_model_invalid_json_response")
					.context(ctx)
					.veryQuiet()
					.error(e);
		}
		return null;
	}

	/**
	 * Get the lineage.
	 *
	 * @param ctx           The tracing context.
	 * @param applicationId The application identifier.
	 */
	@Nullable
	public Lineage getLineage(final TracingContext ctx, final String applicationId) {
		try {
			final RestRequest<Lineage> request = RestRequest
					.builder(Lineage.class)
					.ctx(ctx)
					.path(List.of(
							"api",
							"v1",
							"lineage-graphs",
							"nodes",
							"qri:app:sense://" + applicationId
					))
					.build();

			final Lineage lineage = client.get(request);
			log.entry("qlik_cloud_get_application_lineage")
					.with("application_id", applicationId)
					.context(ctx)
					.debug();
			return lineage;
		} catch (final HttpNotFoundException e) {
			// A missing lineage node is logged only as a warning, without the exception, and still
			// yields null.
			log.entry("qlik_cloud_get_application_lineage_not_found")
					.with("application_id", applicationId)
					.context(ctx)
					.warn();
		} catch (final RestException e) {
			log.entry("qlik_cloud_get_application_lineage_failed")
					.with("application_id", applicationId)
					.context(ctx)
					.error(e);
		} catch (final JsonParsingException e) {
			log.entry("qlik_cloud_get_application_lineage_invalid_json_response")
					.with("application_id", applicationId)
					.context(ctx)
					.veryQuiet()
					.error(e);
		}

		// Null covers not-found, request and parsing failures alike, so the result alone cannot
		// tell them apart.
		return null;
	}

	/**
	 *
	 * Get DataConnection Metadata
	 *
	 * @param ctx the tracing context
	 * @return DataConnection Metadata
	 */
	@Nullable
	public DataConnectionItem getDataConnections(final TracingContext ctx) {
		try {
			// One request with no query parameters; the whole listing comes back in a single
			// wrapper.
			final DataConnectionItem dataConnections =
					client.get(ctx, API_DATA_CONNECTIONS, DataConnectionItem.class); // Get all data connections
			log.entry("qlik_cloud_get_data_connection")
					.context(ctx)
					.debug();
			return dataConnections;
		} catch (final RestException e) {
			log.entry("qlik_cloud_get_data_connection_failed")
					.context(ctx)
					.error(e);
		} catch (final JsonParsingException e) {
			log.entry("qlik_cloud_get_data_connection_invalid_json_response")
					.context(ctx)
					.veryQuiet()
					.error(e);
		}
		return null;
	}

	/**
	 * Get username by user id metadata
	 *
	 * @param ctx the tracing context
	 * @param userId User ID
	 * @return User informations
	 */
	@Nullable
	public User getUsername(final TracingContext ctx, final String userId) {
		try {
			// Looks up one user by id, so "u1" becomes "api/v1/users/u1"; any caught failure gives
			// null.
			final User user =
					client.get(ctx, String.format(API_USER, userId), User.class); // Get name from userID
			log.entry("qlik_cloud_get_username")
					.with("user_id", userId)
					.context(ctx)
					.debug();
			return user;
		} catch (final RestException e) {
			log.entry("qlik_cloud_get_username_failed")
					.with("user_id", userId)
					.context(ctx)
					.error(e);
		} catch (final JsonParsingException e) {
			log.entry("qlik_cloud_get_username_invalid_json_response")
					.context(ctx)
					.veryQuiet()
					.error(e);
		}
		return null;
	}

	@Override
	public void close() throws IOException {
		// Closes the wrapped RestClient, so any later read through this instance goes to a closed
		// client.
		client.close();
	}
}
