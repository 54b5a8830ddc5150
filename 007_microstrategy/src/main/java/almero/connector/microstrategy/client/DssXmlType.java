/*
 * Lists top-level repository object type codes, each with a descriptive sentence, and converts
 * between the codes and enum constants. Jackson serializes a constant as its integer via
 * getValue() and deserializes it via of(), which maps an unmatched code to Unknown. Codes run from
 * -2 to 74 with gaps, and one code appears on two constants, which affects what of() returns for
 * it.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.stream.Stream;

public enum DssXmlType {
    /**
     * -2 is the lowest code and the only one below Unknown's -1, so of(-2) returns Generic, not
     * Unknown.
     */
    Generic(-2, "Specifies a DSS type of Generic for anyone who wants a dummy object as governor."),
    Unknown(-1, "Specifies a DSS type of Unknown indicating that the type of the object is not specified."),
    /**
     * of(0) matches this constant rather than falling back to Unknown.
     */
    Reserved(0, "Reserved for future use"),
    Filter(1, "Specifies a DSS type of Filter, a restriction on the data in the warehouse."),
    Template(2, "Specifies a DSS type of Template, the layout of a report."),
    ReportDefinition(3, "Specifies a DSS type of Report Definition, describing a report that can be executed."),
    Metric(4, "Specifies a DSS type of Metric, a formula to be evaluated at a specific dimensionality."),
    /**
     * Code 5 has no constant, so of(5) returns Unknown. Codes 27, 46, 61, 62 and 64 are skipped in
     * the same way.
     */
    Style(6, "Specifies a DSS type of Style."),
    AggMetric(7, "Specifies a DSS type of AggMetric, a formula to be evaluated at any dimensionality."),
    Folder(8, "Specifies a DSS type of Folder, a collection of objects."),
    /**
     * Device and SubscriptionDevice both carry code 9. of(9) returns the first match in
     * declaration order, Device, so SubscriptionDevice is written to JSON as 9 but read back as
     * Device.
     */
    Device(9, ""),
    SubscriptionDevice(9, ""),
    Prompt(10, "Specifies a DSS type of Prompt, a method to prompt the user for information."),
    Function(11, "Specifies a DSS type of Function, a function that can be used to build expressions."),
    Attribute(12, "Specifies a DSS type of Attribute, a natural grouping of data ('City', 'Year', etc.)."),
    Fact(13, "Specifies a DSS type of Fact, a value that can be read from directly from the warehouse."),
    Dimension(14, "Specifies a DSS type of Dimension, a grouping of related facts."),
    Table(15, "Specifies a DSS type of Table, a logical table."),
    DatamartReport(16, "Specifies a DSS type of Datamart report."),
    FactGroup(17, "Specifies a DSS type of Fact Group, a collection of related facts."),
    Shortcut(18, "Specifies a DSS type of Shortcut, containing a reference to another DSS object."),
    Resolution(19, "Specifies a DSS type of Resolution, a collection of answers to prompts."),
    Monitor(20, "Specifies a DSS type of Monitor, a configuration object for a monitor."),
    AttributeForm(21, "Specifies a DSS type of Attribute Form, representing a value on elements of an attribute."),
    Schema(22, "Specifies a DSS type of Schema, a collection of objects that defines the warehouse structure."),
    Format(23, "Specifies a DSS type of Format."),
    Catalog(24, "Specifies a DSS type of Catalog, a list of (relevant) table in a database."),
    CatalogDefn(25, "Specifies a DSS type of Catalog Definition, describing how to construct a catalog."),
    Column(26, "Specifies a DSS type of Column, the properties needed to define a column of a DB table."),
    PropertySet(28, "Specifies a DSS type of Property Set, holding the definition of a property set."),
    DBRole(29, "Specifies a DSS type of DB Role, representing a logical database."),
    DBLogin(30, "Specifies a DSS type of DB Login, describing how to login to a database."),
    DBConnection(31, "Specifies a DSS type of DB Connection, describing how to connect to a database."),
    Project(32, "Specifies a DSS type of Project, a environment in which to perform OLAP analysis."),
    ServerDef(33, "Specifies a DSS type of Server Definiton, a description of a configuration of a MicroStrategy Intelligent Server."),
    User(34, "Specifies a DSS type of User, representing a user or group of users of the system."),
    Transmitter(35, "Specifies a DSS type of transmitter"),
    Configuration(36, "Specifies a DSS type of Configuration, the top level object representing an Intelligence Server installation."),
    Request(37, "Specifies a DSS type of Request, describing a MicroStrategy Intelligent Server request (to be scheduled later)."),
    /**
     * Still a listed code, so of(38) returns Script rather than Unknown.
     */
    Script(38, "Not used."),
    Search(39, "Specifies a DSS type of Search, describing criteria that specify a search for objects."),
    SearchFolder(40, "Specifies a DSS type of Search Folder, a folder-like object used to store the result of a search."),
    Datamart(41, "Specifies a DSS type of Datamart"),
    FunctionPackageDefinition(42, "Specifies a DSS type of Function Package Definition, describing a package of functions."),
    Role(43, "Specifies a DSS type of Role, a placeholder to describe way of extending an attribute."),
    SecurityRole(44, "Specifies a DSS type of Security Role, holding privileges of a user that plays a certain role."),
    Locale(45, "Specifies a DSS type of Locale"),
    Consolidation(47, "Specifies a DSS type of Consolidation, a collection of consolidation elements."),
    ConsolidationElement(48, "Specifies a DSS type of Consolidation Element, an arithmetic expression over elements."),
    ScheduleEvent(49, "Specifies a DSS type of Event, an event that can trigger a scheduled report."),
    ScheduleObject(50, "Specifies a DSS type of Schedule Object, something that can be triggered."),
    ScheduleTrigger(51, "Specifies a DSS type of Schedule Trigger, the binding between schedule event and object."),
    Link(52, "Specifies a DSS type of Link, the holder of a property that spans objects."),
    DbTable(53, "Specifies a DSS type of DB Table, a physical table in a database."),
    TableSource(54, "Specifies a DSS type of Table Source, physical tables with the same suffix and prefix."),
    DocumentDefinition(55, "Specifies a DSS type of Document Definition, an document built from reports and HTML text."),
    DrillMap(56, "Specifies a DSS type of Drill Map, describing a set of possible drill paths."),
    DBMS(57, "Specifies a DSS type of DBMS, holding information about a type of physical database."),
    MDSecurityFilter(58, "Specifies a DSS type of Security Filter, holding filter restrictions that can be applied to a user."),
    PromptAnswer(59, "Specifies a DSS type of prompt answer."),
    PromptAnswers(60, "Specifies a DSS type of prompt answers."),
    Blob(63, "Specifies a DSS type of blob."),
    ObjectTag(65, "Specifies a DSS type of ObjectTags."),
    ChangeJournal(66, ""),
    ExternalShortcut(67, ""),
    ExternalShortcutTarget(68, ""),
    Reconciliation(69, ""),
    Layer(70, ""),
    Palette(71, "color palettes"),
    Thresholds(72, ""),
    DossierPersonalView(73, ""),
    /**
     * 74 is the highest listed code, so any larger number resolves to Unknown.
     */
    ReservedLastOne(74, "");

    /**
     * Code used for JSON. It is unique except for 9, which Device and SubscriptionDevice share.
     */
    private final int value;

    private final String description;

    DssXmlType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Jackson serializes a constant as this number, so Metric becomes 4.
     */
    @JsonValue
    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Jackson calls this with the JSON integer. A code with no constant, such as 5, yields Unknown
     * rather than an exception.
     */
    @JsonCreator
    public static DssXmlType of(int value) {
        // Linear scan over a fresh copy of values(). findFirst lets declaration order settle ties,
        // which is why Device wins over SubscriptionDevice.
        return Stream.of(values())
                .filter(t -> t.value == value)
                .findFirst()
                .orElse(Unknown);
    }

    @Override
    public String toString() {
        // Prints for example "Folder (8)", without the description.
        return String.format("%s (%d)", name(), getValue());
    }
}
