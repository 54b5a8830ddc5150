/*
 * Holds the identity of one Qlik sheet: its application id and sheet id, which are required, plus
 * optional display names for both. Instances come from the builder or from parsing a zeepath with
 * of, and convert back with toZeePath and toSourcePath. The two ids form the key text
 * "appId\sheetId" used in both conversions.
 */
package almero.connector.qlik.sense.client;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

public final class ItemRef {

	private static final SimpleLogger log = SimpleLogger.of(ItemRef.class);
	/**
	 * Matches the whole value: a slash, then one or more non-backslash characters as the
	 * application id, one backslash, then one or more non-backslash characters as the sheet id.
	 * For example "/abc\def" gives appId "abc" and sheetId "def", while "/abc" or "/a\b\c" fails
	 * to match.
	 */
	private static final Pattern PATH_PATTERN = Pattern.compile("/(?<appId>[^\\\\]+)\\\\(?<sheetId>[^\\\\]+)");

	@NotNull
	private final String applicationId;

	@NotNull
	private final String sheetId;

	@Nullable
	private final String applicationName;

	@Nullable
	private final String sheetName;

	/**
	 * Missing ids make requireNonNull throw NullPointerException here, so build fails unless both
	 * applicationId and sheetId were set; the names may stay null.
	 */
	public ItemRef(Builder builder) {
		this.applicationId = Objects.requireNonNull(builder.applicationId);
		this.sheetId = Objects.requireNonNull(builder.sheetId);
		this.applicationName = builder.applicationName;
		this.sheetName = builder.sheetName;
	}

	/**
	 * Qlik application identifier
	 */
	@NotNull
	public String getApplicationId() {
		return this.applicationId;
	}

	/**
	 * Qlik application name - optional  (used for display purpose)
	 */
	@Nullable
	public String getApplicationName() {
		return this.applicationName;
	}

	/**
	 * Qlik sheet identifier
	 */
	@NotNull
	public String getSheetId() {
		return this.sheetId;
	}

	/**
	 * Qlik sheet name - optional (used for display purpose)
	 */
	@Nullable
	public String getSheetName() {
		return this.sheetName;
	}

	/**
	 * Display name is the sheet name alone, so it is null whenever no sheet name was given.
	 */
	public String getName() {
		return getSheetName();
	}

	/**
	 * The result carries only the two ids and no names, so it is not equal to an otherwise
	 * identical reference that has names, because equals compares all four fields.
	 */
	public static ItemRef of(TracingContext ctx, ZeePath zeepath) {
		Matcher matcher = PATH_PATTERN.matcher(zeepath.value());
		if (!matcher.matches()) throw log.entry("sense_zeepath_malformed").with("zeepath", zeepath).exception(InvalidZeePathException::new);
		return builder()
			.applicationId(matcher.group("appId"))
			.sheetId(matcher.group("sheetId"))
			.build();
	}

	/**
	 * Builds one segment holding "appId\sheetId", the same form the pattern above splits.
	 */
	public ZeePath toZeePath() {
		var key = String.format("%s\\%s", getApplicationId(), getSheetId());
		List<String> segments = Arrays.asList(key);
		return ZeePaths.zeePath(segments);
	}

	/**
	 * The label uses the names, which may be null; String.format prints a null name as the text
	 * "null".
	 */
	public SourcePath toSourcePath() {
		var key = String.format("%s\\%s", getApplicationName(), getSheetName());
		return SourcePath.apply(toZeePath(), key);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ItemRef itemRef = (ItemRef) o;
		// Ids are compared directly because the constructor keeps them non-null, and the nullable
		// names go through Objects.equals.
		return this.applicationId.equals(itemRef.applicationId)
			&& this.sheetId.equals(itemRef.sheetId)
			&& Objects.equals(this.applicationName, itemRef.applicationName)
			&& Objects.equals(this.sheetName, itemRef.sheetName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.applicationId, this.sheetId, this.applicationName, this.sheetName);
	}

	@Override
	public String toString() {
		return new StringJoiner(", ", ItemRef.class.getSimpleName() + "[", "]")
			.add("applicationId='" + this.applicationId + "'")
			.add("sheetId='" + this.sheetId + "'")
			.add("applicationName='" + this.applicationName + "'")
			.add("sheetName='" + this.sheetName + "'")
			.toString();
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Builder class for {@link ItemRef}
	 */
	public static class Builder {
		/**
		 * Plain holders with no checks; validation happens only in the ItemRef constructor when
		 * build is called.
		 */
		private String applicationId;
		private String sheetId;
		private String applicationName;
		private String sheetName;

		public Builder applicationId(String value) {
			this.applicationId = value;
			return this;
		}

		public Builder sheetId(String value) {
			this.sheetId = value;
			return this;
		}

		public Builder applicationName(String value) {
			this.applicationName = value;
			return this;
		}

		public Builder sheetName(String value) {
			this.sheetName = value;
			return this;
		}

		public ItemRef build() {
			return new ItemRef(this);
		}
	}
}
