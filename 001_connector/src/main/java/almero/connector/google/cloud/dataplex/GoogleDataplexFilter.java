/*
 * Turns the configured filter text into a Filter over three keys, lake, zone and entity, and
 * builds the FilterItem that describes a lake, zone or entity for testing against that Filter.
 * Items follow the hierarchy: a zone item also carries its lake id, and an entity item carries its
 * lake and zone ids. The lake key is therefore present at every level and the zone key at zone and
 * entity level.
 */
package almero.connector.google.cloud.dataplex;

import java.util.Optional;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.filter.Filter;
import almero.connector.filter.FilterConfiguration;
import almero.connector.filter.FilterItem;
import almero.connector.filter.FilterKey;
import almero.connector.filter.FilterKeyValue;
import almero.connector.filter.FilterParser;
import almero.connector.filter.FilterValue;
import almero.connector.google.cloud.dataplex.client.model.EntityCtx;
import almero.connector.google.cloud.dataplex.client.model.LakeCtx;
import almero.connector.google.cloud.dataplex.client.model.ZoneCtx;
import almero.connector.jdk.PropertyValueMap;

public class GoogleDataplexFilter {
  static final private SimpleLogger log = SimpleLogger.of(GoogleDataplexFilter.class);

  // Keys used in filter string and filter items
  public static final FilterKey lakeKey = FilterKey.of ("lake");
  public static final FilterKey zoneKey = FilterKey.of ("zone");
  public static final FilterKey entityKey = FilterKey.of ("entity");

  // Compile filter
  public static Filter compile (final TracingContext ctx,
                                final PropertyValueMap configuration){

    final Optional<String> filterString = configuration.get(FilterConfiguration.filterConf());
    // An absent or empty filter string compiles to Filter.always(); a blank but non-empty string
    // still goes to the parser.
    if (filterString.isEmpty() || filterString.get().isEmpty()) {
      return Filter.always();
    } else {
      try {
        // The parser accepts only these three keys. For example, the text "zone" keys are
        // recognised while any other key would make compile throw IllegalArgumentException.
        return FilterParser.of(lakeKey, zoneKey, entityKey).compile(filterString.get());
      } catch (final IllegalArgumentException e) {
        // exception(...) logs the failure and returns the ConnectorConfigurationException built by
        // the lambda, tied to the filter property, which is then thrown. The logged value is the
        // Optional itself, not the unwrapped string.
        throw log.entry("google_dataplex_filter_parse_failed")
                .context(ctx)
                .with("filter", filterString)
                .exception(e,
                        (msg, cause) -> new ConnectorConfigurationException(FilterConfiguration.filterConf(), msg, cause));
      }
    }
  }

  // Filter Item Lake
  public static FilterItem filterLake (final LakeCtx lake){
    return FilterItem.of(
            FilterKeyValue.of(lakeKey, FilterValue.text(lake.getLakeId()))
    );
  }

  // Filter Item Zone
  public static FilterItem filterZone (final ZoneCtx zone){
    // The zone item repeats its lake id so rules on the lake key still apply to zones.
    return FilterItem.of(
            FilterKeyValue.of(lakeKey, FilterValue.text(zone.getLakeId())),
            FilterKeyValue.of(zoneKey, FilterValue.text(zone.getZoneId()))
    );
  }

  // Filter Item Entity
  public static FilterItem filterEntity (final EntityCtx entity){
    // An entity item holds all three keys, so it can be matched by rules on lake, zone or entity.
    return FilterItem.of(
            FilterKeyValue.of(lakeKey, FilterValue.text(entity.getLakeId())),
            FilterKeyValue.of(zoneKey, FilterValue.text(entity.getZoneId())),
            FilterKeyValue.of(entityKey, FilterValue.text(entity.getEntityId()))
    );
  }
}
