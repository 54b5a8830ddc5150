// Stand-in for the platform's connector SDK: property values as Java code reads and writes them.
package almero.connector.jdk;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import almero.connector.ConnectorConfigurationException;
import almero.connector.source.InstantSourceTechnicalMetadata;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.PropertyValues;
import almero.connector.source.SourceConnectionConfigurationProperty;
import almero.connector.source.SourceNumberProperty;
import almero.connector.source.SourceNumberPropertyValue;
import almero.connector.source.SourceProperty;
import almero.connector.source.SourceStringProperty;
import almero.connector.source.SourceStringPropertyValue;
import almero.connector.source.SourceTagsPropertyValue;
import almero.connector.source.UrlSourceTechnicalMetadata;
import scala.jdk.javaapi.CollectionConverters;

/**
 * An immutable map of property values: form values handed to a Java factory, or the technical
 * metadata of an item. {@code put} returns a new map; a null value means the property is absent.
 * Numbers are kept as {@link BigDecimal}.
 */
public final class PropertyValueMap {

    private static final PropertyValueMap EMPTY = new PropertyValueMap(Map.of());

    private final Map<SourceProperty, Object> values;

    private PropertyValueMap(Map<SourceProperty, Object> values) {
        this.values = values;
    }

    public static PropertyValueMap create() {
        return EMPTY;
    }

    /** The same values as the Scala {@link PropertyValues}: strings, numbers and tag lists. */
    public static PropertyValueMap from(PropertyValues propertyValues) {
        Map<SourceProperty, Object> values = new LinkedHashMap<>();
        CollectionConverters.asJava(propertyValues.entries()).forEach((property, value) -> {
            if (value instanceof SourceStringPropertyValue v) {
                values.put(property, v.value());
            } else if (value instanceof SourceNumberPropertyValue v) {
                values.put(property, v.value().bigDecimal());
            } else if (value instanceof SourceTagsPropertyValue v) {
                values.put(property, CollectionConverters.asJava(v.values()));
            }
        });
        return new PropertyValueMap(Collections.unmodifiableMap(values));
    }

    public PropertyValueMap put(SourceStringProperty property, String value) {
        return with(property, value);
    }

    public PropertyValueMap put(SourceNumberProperty property, Number value) {
        return with(property, value == null ? null : new BigDecimal(value.toString()));
    }

    public PropertyValueMap put(InstantSourceTechnicalMetadata property, Instant value) {
        return with(property, value);
    }

    public PropertyValueMap put(UrlSourceTechnicalMetadata property, LabeledUrl value) {
        return with(property, value);
    }

    public Optional<String> get(SourceStringProperty property) {
        return Optional.ofNullable((String) values.get(property));
    }

    public Optional<BigDecimal> get(SourceNumberProperty property) {
        return Optional.ofNullable((BigDecimal) values.get(property));
    }

    /** @throws ConnectorConfigurationException naming the property when it has no value */
    public String getRequired(SourceStringProperty property) {
        return get(property).orElseThrow(() -> new ConnectorConfigurationException(property,
                "missing value for the required property " + nameOf(property)));
    }

    private PropertyValueMap with(SourceProperty property, Object value) {
        Objects.requireNonNull(property, "property");
        Map<SourceProperty, Object> copy = new LinkedHashMap<>(values);
        if (value == null) {
            copy.remove(property);
        } else {
            copy.put(property, value);
        }
        return new PropertyValueMap(Collections.unmodifiableMap(copy));
    }

    private static String nameOf(SourceProperty property) {
        return property instanceof SourceConnectionConfigurationProperty p
                ? "'" + p.key().name() + "' (" + p.label() + ")"
                : "'" + property.label() + "'";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PropertyValueMap that && values.equals(that.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /** Passwords are masked. */
    @Override
    public String toString() {
        return values.entrySet().stream()
                .map(e -> e.getKey().label() + "="
                        + (e.getKey() instanceof PasswordSourceConnectionConfigurationProperty ? "****" : e.getValue()))
                .collect(Collectors.joining(", ", "{", "}"));
    }
}
