package almero.connector.qlik.sense.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.StringJoiner;

/**
 * A Qlik Sense application as read from the repository service (QRS)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Application {

	@JsonProperty("id")
	private String id;

	@JsonProperty("name")
	private String name;

	/**
	 * Application identifier
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Application name
	 */
	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return new StringJoiner(", ", Application.class.getSimpleName() + "[", "]")
			.add("id='" + this.id + "'")
			.add("name='" + this.name + "'")
			.toString();
	}
}
