package almero.connector.microstrategy;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public enum ItemType {
    DOSSIER, DATASET, @Deprecated CUBE;

    /**
     * Parse a string value to create the corresponding {@link ItemType} value.
     *
     * @param type the string to parse
     * @return the item type corresponding to {@code type} or {@link #DOSSIER} if {@code type} is null or empty
     */
    public static ItemType parse(@Nullable String type) {
        // A null or empty type means DOSSIER, which matches the single-segment form in ItemRef.
        if (type == null || type.isEmpty()) {
            return DOSSIER;
        }

        // Matching ignores case under Locale.ROOT; an unknown name throws
        // IllegalArgumentException.
        return valueOf(type.toUpperCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        // The lowercase form is the one written into ZeePaths, and parse() reads it back.
        return name().toLowerCase(Locale.ROOT);
    }

}
