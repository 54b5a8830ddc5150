package almero.connector.google.cloud.datacatalog;

/**
 * A field of a {@link TagTemplate}: its id in the template, display name (the name of the
 * technical metadata it maps to) and type.
 */
public class TagFieldTemplate {
    private String id;
    private String name;
    private TagFieldType type;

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

    public TagFieldType getType() {
        return type;
    }

    public void setType(TagFieldType type) {
        this.type = type;
    }
}
