/*
 * Immutable value for one entry of a request's accepted media types: a principal type, a sub type
 * and an optional weight q. Instances come only from the of factories, and withQ returns a new
 * instance instead of changing this one. The constants cover JSON, both XML forms and the
 * wildcard, all without a weight.
 */
package almero.connector.commons.http.client;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class AcceptedType {

    public static final AcceptedType JSON = AcceptedType.of("application", "json");
    public static final AcceptedType APPLICATION_XML = AcceptedType.of("application", "xml");
    public static final AcceptedType TEXT_XML = AcceptedType.of("text", "xml");
    public static final AcceptedType ANY = AcceptedType.of("*", "*");

    private final String type;
    private final String subType;
    /**
     * Null means no weight was given, which equals and toString treat as a distinct case.
     */
    @Nullable
    private final Float q;

    private AcceptedType(String type, String subType, @Nullable Float q) {
        this.type = type;
        this.subType = subType;
        this.q = q;
    }
    public static AcceptedType of(String type, String subType, @Nullable Float q) {
        return new AcceptedType(type, subType, q);
    }
    public static AcceptedType of(String type, String subType) {
        return of(type, subType, null);
    }
    public String principalType() {
        return type;
    }
    public String subType() {
        return subType;
    }
    /**
     * May return null, since the weight is optional.
     */
    public Float q() {
        return q;
    }
    public AcceptedType withQ(@Nullable Float q) {
        return of(type, subType, q);
    }
    public String mimeType() {
        return type + "/" + subType;
    }
    @Override
    public String toString() {
        if (q == null) {
            return mimeType();
        } else {
            // For example application/json with q 0.5 renders as application/json;0.500, the
            // weight formatted to three decimals.
            return String.format("%s/%s;%.3f", type, subType, q);
        }
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AcceptedType that = (AcceptedType) o;
        // The weight takes part in equality, so JSON and JSON.withQ(1.0f) are not equal.
        return Objects.equals(type, that.type) && Objects.equals(subType, that.subType) && Objects.equals(q, that.q);
    }
    @Override
    public int hashCode() {
        return Objects.hash(type, subType, q);
    }
}
