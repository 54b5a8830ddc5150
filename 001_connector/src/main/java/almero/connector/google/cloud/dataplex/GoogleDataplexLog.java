/*
 * Builds log-field appenders for a Dataplex Entity and an ItemRef. A caller hands the returned
 * Consumer to a log entry, which then receives the fields. A null argument yields a single
 * null-valued field instead of failing.
 */
package almero.connector.google.cloud.dataplex;

import com.google.cloud.dataplex.v1.Entity;

import java.util.function.Consumer;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.google.cloud.dataplex.client.model.ItemRef;

public class GoogleDataplexLog {

  public static Consumer<SimpleLogger.Entry> logEntity(final Entity entity) {
    if (entity == null) {
      return entry -> entry.with("entity", null);
    }
    // Getters run only when the consumer is applied. getSchema() on a protobuf message returns a
    // default instance when unset, so the fields count is 0 rather than an error.
    return entry -> entry.with("entity_id", entity.getId())
            .with("entity_name", entity.getName())
            .with("entity_type", entity.getType())
            .with("entity_data_path", entity.getDataPath())
            .with("entity_fields_count", entity.getSchema().getFieldsCount());
  }

  public static Consumer<SimpleLogger.Entry> logItemRef(final ItemRef itemRef) {
    if (itemRef == null) {
      return entry -> entry.with("item_ref", null);
    }
    // All five coordinates are logged even when some are null, for example the zone and entity ids
    // of a reference to a lake.
    return entry -> entry.with("item_ref_project_id", itemRef.getProjectId())
            .with("item_ref_location_id", itemRef.getLocationId())
            .with("item_ref_lake_id", itemRef.getLakeId())
            .with("item_ref_zone_id", itemRef.getZoneId())
            .with("item_ref_entity_id", itemRef.getEntityId());
  }
}
