package almero.connector.google.cloud.datacatalog;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag template as exported by {@link ExportTagTemplate} and read back by
 * {@link SourceMetadataMapper}: its id (the last segment of the template's name), display name and
 * mapped fields.
 */
public class TagTemplate {
    private String id;
    private String name;
    private List<TagFieldTemplate> fields = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TagFieldTemplate> getFields() {
        return fields;
    }

    public void setFields(List<TagFieldTemplate> fields) {
        this.fields = fields;
    }
}
