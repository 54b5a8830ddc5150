package almero.connector.looker.client;

import java.text.ParseException;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.source.ZeePath;

/**
 * Useful to decompose a ZeePath
 * Example: /dataviz/3ffk52_4daf_454, /3ffk52_4daf_454
 */
public class ItemRef {

    /**
     * The type of the item
     */
    public enum ItemType {
        /**
         * Dashboards are the default type: their ZeePath omits the label, as "/id".
         */
        DASHBOARD("dataviz"),
        DATASET("dataset");

        private final String label;

        ItemType(String label) {
            this.label = label;
        }

        /**
         * Label match is exact and case-sensitive; an unknown label raises ParseException, which
         * parse turns into InvalidZeePathException.
         */
        public static ItemType valueOfLabel(String label) throws ParseException {
            for (ItemType e : values()) {
                if (e.label.equals(label)) {
                    return e;
                }
            }
            throw new ParseException("unrecognized item type", 0);
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private static final SimpleLogger log = SimpleLogger.of(ItemRef.class);

    private final ItemType itemType;
    private final String id;

    /**
     * @param itemType reference item type
     * @param reportId reference item Id
     */
    public ItemRef(ItemType itemType, String reportId) {
        this.itemType = itemType;
        this.id = reportId;
    }

    /**
     * Parse an existing ZeePath
     *
     * @param ctx  the logging context
     * @param path item ZeePath maybe /dataset/A6D09116-FA3C-4A6D-A404-21925CED9880 or /A6D09116-FA3C-4A6D-A404-21925CED9880
     * @return ItemRef instance
     * @throws InvalidZeePathException if the path is malformed or has an unknown item type
     */
    public static ItemRef parse(TracingContext ctx, ZeePath path) throws InvalidZeePathException {
        // Drops the leading "/" before splitting. Example: "/dataset/A6D0" gives ["dataset",
        // "A6D0"], "/A6D0" gives ["A6D0"].
        String[] segments = path.value().substring(1).split("/");

        try {
            // One segment is always read as a dashboard id; two segments must start with a known
            // type label.
            if (segments.length == 1) {
                return new ItemRef(ItemType.DASHBOARD, segments[0]);
            } else if (segments.length == 2) {
                ItemType itemType = ItemType.valueOfLabel(segments[0]);
                String reportId = segments[1];
                return new ItemRef(itemType, reportId);
            } else {
                // invalid ZeePath
                throw log.entry("looker_zeepath_malformed")
                        .context(ctx)
                        .with("zeepath", path)
                        .exception(InvalidZeePathException::new);
            }
        } catch (ParseException e) {
            throw log.entry("looker_zeepath_unknown_item_type")
                    .context(ctx)
                    .with("zeepath", path)
                    .exception(InvalidZeePathException::new);
        }
    }

    /**
     * @return a ZeePath unique per item of the source used by Almero
     */
    public ZeePath toZeePath() {
        // Inverse of parse: dashboards produce "/id", other types "/label/id", so round trips keep
        // the same path.
        if (itemType == ItemType.DASHBOARD) {
            return ZeePath.from(String.format("/%s", id)).get();
        }
        return ZeePath.from(String.format("/%s/%s", itemType, id)).get();
    }

    /**
     * @return the referenced item type
     */
    public ItemType getType() {
        return itemType;
    }

    public String getId() {
        return id;
    }

}
