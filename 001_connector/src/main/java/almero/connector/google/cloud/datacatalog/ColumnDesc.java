/*
 * Holds one column's name, type, mode and description as mutable strings; each setter assigns its
 * field and returns the same instance, so a description can be built in one chained expression
 * such as new ColumnDesc().name(n).type(t).
 */
package almero.connector.google.cloud.datacatalog;

class ColumnDesc {
    private String name;
    private String type;
    private String mode;
    private String description;

    public String getName() {
        return name;
    }

    public ColumnDesc name(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return type;
    }

    public ColumnDesc type(String type) {
        this.type = type;
        return this;
    }

    public String getMode() {
        return mode;
    }

    public ColumnDesc mode(String mode) {
        this.mode = mode;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ColumnDesc description(String description) {
        this.description = description;
        return this;
    }
}
