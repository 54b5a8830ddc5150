package almero.connector.qlik.sense.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.StringJoiner;

/**
 * A sheet (an application object of type "sheet") as read from the repository service (QRS).
 * The dates stay raw strings; the client parses them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Sheet {

	@JsonProperty("id")
	private String id;

	@JsonProperty("name")
	private String name;

	@JsonProperty("description")
	private String description;

	/**
	 * Application holding the sheet
	 */
	@JsonProperty("app")
	private Application application;

	/**
	 * Identifier of the sheet in the engine, used in the sheet URL
	 */
	@JsonProperty("engineObjectId")
	private String objectId;

	@JsonProperty("createdDate")
	private String createDate;

	@JsonProperty("modifiedDate")
	private String updateDate;

	@JsonProperty("publishTime")
	private String publishDate;

	@JsonProperty("published")
	private boolean published;

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public Application getApplication() {
		return this.application;
	}

	/**
	 * Fails with a NullPointerException when the sheet has no application.
	 */
	public String getApplicationId() {
		return this.application.getId();
	}

	public String getObjectId() {
		return this.objectId;
	}

	public String getCreateDate() {
		return this.createDate;
	}

	public String getUpdateDate() {
		return this.updateDate;
	}

	public String getPublishDate() {
		return this.publishDate;
	}

	public boolean isPublished() {
		return this.published;
	}

	@Override
	public String toString() {
		return new StringJoiner(", ", Sheet.class.getSimpleName() + "[", "]")
			.add("id='" + this.id + "'")
			.add("name='" + this.name + "'")
			.add("application=" + this.application)
			.add("objectId='" + this.objectId + "'")
			.add("createDate='" + this.createDate + "'")
			.add("updateDate='" + this.updateDate + "'")
			.add("publishDate='" + this.publishDate + "'")
			.add("published=" + this.published)
			.toString();
	}
}
