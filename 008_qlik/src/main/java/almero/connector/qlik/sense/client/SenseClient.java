/*
 * Reads published Qlik Sense applications and their sheets over REST and turns each sheet into an
 * ItemRef, or into a Visualization with dates and a link. getItemRefs chains getApplications, a
 * getSheets call per application and toItemRef; getVisualization looks one sheet up by id and
 * passes it to toVisualization. Each request sends a fresh 16-character key both as the Xrfkey
 * query parameter and as the X-Qlik-Xrfkey header, along with the configured auth header. REST,
 * conversion, date and URL failures are logged and yield an empty stream or null; only the builder
 * throws. The client owns the RestClient and closes it in close.
 */
package almero.connector.qlik.sense.client;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.Closeable;
import java.net.URI;
import java.time.DateTimeException;
import java.time.Instant;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestException;
import almero.connector.commons.http.client.RestRequest;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;
import almero.connector.jdk.LabeledUrl;

public class SenseClient implements Closeable {

	private static final SimpleLogger log = SimpleLogger.of(SenseClient.class);

	@NotNull
	private final RestClient client;

	@NotNull
	private final URI baseUri;

	@NotNull
	private final String authHeaderName;

	@NotNull
	private final String authHeaderValue;

	/**
	 * The same generated key value must go into this query parameter and the header below on every
	 * request.
	 */
	private static final String XRFKEY_QUERY_PARAM = "Xrfkey";
	private static final String XRFKEY_HEADER_KEY = "X-Qlik-Xrfkey";

	private static final String QRS_FULL_APPLICATION_RESOURCE = "/qrs/app/full";
	private static final String QRS_FULL_OBJECT_RESOURCE = "/qrs/app/object/full";

	public SenseClient(Builder builder) {
		this.client = Objects.requireNonNull(builder.restClient);
		this.baseUri = Objects.requireNonNull(builder.baseUri);
		this.authHeaderName = Objects.requireNonNull(builder.authHeaderName);
		this.authHeaderValue = Objects.requireNonNull(builder.authHeaderValue);
	}

	/**
	 * Load applications from the sense server
	 *
	 * @return applications or an empty stream in case of failure
	 */
	private Stream<Application> getApplications(TracingContext ctx) {
		log.entry("sense_client_applications").context(ctx).debug();
		var randomXrfKey = RandomGenerator.generateRandomAlphanumeric(16);
		try {
			List<Application> applications = this.client.get(
				RestRequest.builder(new TypeReference<List<Application>>() {
				})
					.ctx(ctx)
					.path(QRS_FULL_APPLICATION_RESOURCE)
					.queryParams(Pair.listBuilder(XRFKEY_QUERY_PARAM, randomXrfKey).add("filter", "published eq true").build())
					.headers(Pair.listBuilder(XRFKEY_HEADER_KEY, randomXrfKey).add(this.authHeaderName, this.authHeaderValue).build())
					.build()
			);
			// A null body is treated like an empty list.
			return applications != null ? applications.stream() : Stream.empty();
		} catch (RestException e) {
			log.entry("sense_client_applications_failed").context(ctx).error(e);
			return Stream.empty();
		}
	}

	private Stream<Sheet> getSheets(TracingContext ctx, Application application) {
		// Restricts the object query to sheets of one application; the id is appended unquoted.
		var filter = "objectType eq 'sheet' and app.id eq " + application.getId();
		return getSheets(ctx, filter);
	}

	@Nullable
	private Sheet getSheet(TracingContext ctx, ItemRef itemRef) {
		var filter = "objectType eq 'sheet' and id eq " + itemRef.getSheetId();
		// Only the first match is used; no match or a failed request gives null.
		return getSheets(ctx, filter).findFirst().orElse(null);
	}

	/**
	 * Shared by both lookups above; a RestException is logged with the filter and turned into an
	 * empty stream, so callers never see it.
	 */
	private Stream<Sheet> getSheets(TracingContext ctx, String filter) {
		log.entry("sense_client_sheets").context(ctx).with("filter", filter).debug();
		var randomXrfKey = RandomGenerator.generateRandomAlphanumeric(16);
		try {
			List<Sheet> sheets = this.client.get(
				RestRequest.builder(new TypeReference<List<Sheet>>() {})
					.ctx(ctx)
					.path(QRS_FULL_OBJECT_RESOURCE)
					.queryParams(Pair.listBuilder(XRFKEY_QUERY_PARAM, randomXrfKey).add("filter", filter).build())
					.headers(Pair.listBuilder(XRFKEY_HEADER_KEY, randomXrfKey).add(this.authHeaderName, this.authHeaderValue).build())
					.build()
			);
			return sheets != null ? sheets.stream() : Stream.empty();
		} catch (RestException e) {
			log.entry("sense_client_objects_failed").context(ctx).with("filter", filter).error(e);
			return Stream.empty();
		}
	}

	/**
	 * Retrieve a list of ItemRef objects for the Qlik service
	 */
	public List<ItemRef> getItemRefs(TracingContext ctx) {
		log.entry("sense_client_itemrefs").context(ctx).info();
		// One sheet request runs per application, so a failure for one application only drops its
		// sheets, and sheets whose conversion failed are removed as nulls.
		return getApplications(ctx)
			.flatMap(app -> getSheets(ctx, app))
			.map(sheet -> toItemRef(ctx, sheet))
			.filter(Objects::nonNull)
			.collect(Collectors.toList());
	}

	@Nullable
	private ItemRef toItemRef(TracingContext ctx, Sheet sheet) {
		try {
			ItemRef itemRef = ItemRef.builder()
				.applicationId(sheet.getApplication().getId())
				.applicationName(sheet.getApplication().getName())
				.sheetId(sheet.getId())
				.sheetName(sheet.getName())
				.build();
			log.entry("sense_client_itemref").context(ctx).with("itemRef", sheet).info();
			return itemRef;
		} catch (Exception e) {
			log.entry("sense_client_itemref_failed").context(ctx).with("sheet", sheet).error(e);
			return null;
		}
	}

	/**
	 * Retrieve an item from its identifier
	 *
	 * @param itemRef identifier
	 * @return the item or null if it is not found
	 */
	@Nullable
	public Visualization getVisualization(TracingContext ctx, ItemRef itemRef) {
		log.entry("sense_client_get_visualization").context(ctx).info();
		Sheet sheet = getSheet(ctx, itemRef);
		Visualization item = null;
		// A null sheet covers both "no such sheet" and a failed request, since getSheets hides the
		// failure.
		if (sheet == null) {
			log.entry("sense_client_item_not_found").context(ctx).with("itemRef", itemRef).warn();
		} else {
			log.entry("sense_client_item_found").context(ctx).with("itemRef", itemRef).debug();
			item = toVisualization(ctx, itemRef, sheet);
		}
		return item;
	}

	private Visualization toVisualization(TracingContext ctx, ItemRef itemRef, Sheet sheet) {
		try {
			// The lookup filters by sheet id only, so this also rejects a sheet found under a
			// different application; the exception is caught below and yields null.
			if (!itemRef.getApplicationId().equals(sheet.getApplicationId()) || !itemRef.getSheetId().equals(sheet.getId()))
				throw new IllegalArgumentException("itemRef and sheet identity are different");
			// The reference is rebuilt from the sheet so it carries names; if toItemRef returns
			// null, the Visualization constructor throws and the catch returns null.
			Visualization item = Visualization.builder()
				.reference(toItemRef(ctx, sheet))
				.description(sheet.getDescription())
				.createDate(parseDate(ctx, sheet.getCreateDate()))
				.updateDate(parseDate(ctx, sheet.getUpdateDate()))
				.publishDate(sheet.isPublished() ? parseDate(ctx, sheet.getPublishDate()) : null)
				.url(buildUrl(ctx, sheet))
				.build();
			log.entry("sense_client_visualization").context(ctx).with("item", item).info();
			return item;
		} catch (Exception e) {
			log.entry("sense_client_visualization_failed").context(ctx).with("itemRef", itemRef).with("sheet", sheet).error(e);
			return null;
		}
	}

	@Nullable
	private LabeledUrl buildUrl(TracingContext ctx, Sheet sheet) {
		try {
			var uri = this.baseUri.resolve(String.format("/single/?appid=%s&sheet=%s&opt=nointeraction&select=clearall",
				sheet.getApplicationId(),
				sheet.getObjectId()
			));
			return new LabeledUrl(uri, sheet.getName());
		} catch (Exception e) {
			log.entry("sense_client_visualization_url_failed").context(ctx).with("sheet", sheet).error();
			return null;
		}
	}

	@Nullable
	private Instant parseDate(TracingContext ctx, String value) {
		log.entry("sense_client_date_parse").context(ctx).with("value", value).debug();
		try {
			// A missing value is turned into a DateTimeException so that the same catch logs it
			// and returns null; Instant.parse's parse errors are also DateTimeExceptions.
			if (value == null) throw new DateTimeException("date undefined");
			return Instant.parse(value);
		} catch (DateTimeException e) {
			log.entry("sense_client_date_parse_failed").context(ctx).with("value", value).warn(e);
			return null;
		}
	}

	@Override
	public void close() {
		log.entry("sense_client_close").info();
		try {
			// A failure while closing is logged and not rethrown, so close never throws.
			this.client.close();
		} catch (Exception e) {
			log.entry("sense_client_close_failed").error();
		}
	}

	public static Builder builder(TracingContext ctx) {
		return new Builder(ctx);
	}

	/**
	 * Builder class for {@link SenseClient}
	 */
	public static class Builder {
		/**
		 * Used only to give context to the failure log in build.
		 */
		private TracingContext ctx;

		private RestClient restClient;

		private URI baseUri;

		private String authHeaderName;

		private String authHeaderValue;

		public Builder(TracingContext ctx) {
			this.ctx = ctx;
		}

		public Builder restClient(RestClient value) {
			this.restClient = value;
			return this;
		}

		public Builder baseUri(URI value) {
			this.baseUri = value;
			return this;
		}

		public Builder authHeaderName(String value) {
			this.authHeaderName = value;
			return this;
		}

		public Builder authHeaderValue(String value) {
			this.authHeaderValue = value;
			return this;
		}

		/**
		 * Any constructor failure, such as a missing required value, is logged with the base URI
		 * and header name (not the header value) and rethrown as SenseClientException.
		 */
		public SenseClient build() {
			try {
				return new SenseClient(this);
			} catch (Exception e) {
				throw log.entry("sense_client_failed")
					.context(ctx)
					.with("baseUri", this.baseUri)
					.with("authHeaderName", this.authHeaderName)
					.exception(e, SenseClientException::new);
			}
		}
	}
}
