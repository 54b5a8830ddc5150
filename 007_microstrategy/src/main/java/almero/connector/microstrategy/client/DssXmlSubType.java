/*
 * Lists the numeric sub-type codes of repository objects, each paired with a descriptive sentence,
 * and converts between those codes and enum constants. Jackson writes a constant as its bare
 * integer through getValue() and reads an integer back through of(). A JSON field holding 768
 * therefore becomes ReportGrid, and a number not in the table becomes Unknown instead of causing
 * an error. Many codes equal a DssXmlType code times 256 plus a small offset, but nothing here
 * computes that link; it is only a pattern in the table.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.stream.Stream;

/**
 * Declaration order, not numeric order, drives ordinal(), compareTo() and the order of values().
 * UserGroup (8705) is declared after Transmitter (8960), so sorting the constants does not sort
 * their codes.
 */
public enum DssXmlSubType {

    /**
     * Returned by of() both for -1 and for any code not listed here, so a result of Unknown does
     * not prove the input was -1.
     */
    Unknown(-1, "Specifies a DSS sub-type of Unknown indicating that the type of the object is not specified."),
    /**
     * Code 0 is a real constant, so of(0) yields Reserved rather than Unknown.
     */
    Reserved(0, "Reserved for future use."),
    /**
     * Filter's type code 1 times 256 gives 256. CustomGroup adds an offset of 1 to the same base,
     * so 257 / 256 in integer division still gives 1.
     */
    Filter(256, "Specifies a DSS sub-type of Filter being used as a filter."),
    CustomGroup(257, "Specifies a DSS sub-type of Filter being used as a custom group."),
    Template(512, "Specifies a DSS sub-type of Template (same as DSS type)."),
    /**
     * The report sub-types span 768 to 781, which is ReportDefinition (3) * 256 plus offsets 0
     * through 13. Integer division by 256 maps each of them back to 3.
     */
    ReportGrid(768, "Specifies a DSS sub-type of Report displayed as a grid."),
    ReportGraph(769, "Specifies a DSS sub-type of Report displayed as a graph."),
    ReportEngine(770, "Specifies a DSS sub-type of Report displayed as SQL."),
    ReportText(771, "Specifies a DSS sub-type of Report displayed as text."),
    ReportDatamart(772, "Specifies a DSS sub-type of Datamart report."),
    ReportBase(773, "Specifies a DSS sub-type of base report."),
    ReportGridAndGraph(774, "Specifies a DSS sub-type of grid and graph report."),
    ReportNonInteractive(775, "Specifies a DSS sub-type of non-interactive report."),
    ReportCube(776, "Specifies a DSS sub-type of cube report."),
    /**
     * Several constants, this one included, have no description text, so getDescription() does not
     * always give readable text.
     */
    ReportIncrementalRefresh(777, ""),
    ReportTransaction(778, "Specifies a DSS sub-type of transaction report."),
    ReportEmmaCube(779, "Specifies a DSS sub-type of Emma cube."),
    ReportEmmaIncrementalRefresh(780, "Specifies a DSS sub-type of Emma IRR."),
    ReportHyperCard(781, ""),
    /**
     * Metric sub-types 1024 to 1028 sit on the base 4 * 256. AggMetric further down uses its own
     * base, 7 * 256 = 1792.
     */
    Metric(1024, "Specifies a DSS sub-type of normal Metric."),
    SubtotalDefinition(1025, "Specifies a DSS sub-type of Metric used to define a subtotal."),
    SystemSubtotal(1026, "Specifies a DSS sub-type of Metric used to define a system subtotal."),
    MetricDMX(1027, "Specifies a DSS sub-type of DMX metric."),
    DssSubTypeMetricTraining(1028, "Specifies a DSS sub-type of training Metric."),
    Style(1536, "Specifies a DSS sub-type of Style."),
    AggMetric(1792, "Specifies a DSS sub-type ofn AggMetric (same as DSS type)."),
    Folder(2048, "Specifies a DSS sub-type of Folder (same as DSS type)."),
    Device(2304, "Specifies a DSS sub-type of Device"),
    /**
     * Prompt sub-types are 10 * 256 = 2560 plus an offset for the kind of value prompted for, from
     * 0 (not yet specified) up to 11 (PromptBigDecimal, 2571).
     */
    Prompt(2560, "Specifies a DSS sub-type of Prompt whose type has not yet been specified."),
    PromptBoolean(2561, "Specifies a DSS sub-type of Prompt for a boolean."),
    PromptLong(2562, "Specifies a DSS sub-type of Prompt for an integer."),
    PromptString(2563, "Specifies a DSS sub-type of Prompt for a character string."),
    PromptDouble(2564, "Specifies a DSS sub-type of Prompt for a floating point number."),
    PromptDate(2565, "Specifies a DSS sub-type of Prompt for a date or time."),
    PromptObjects(2566, "Specifies a DSS sub-type of Prompt for one or more DSS objects."),
    PromptElements(2567, "Specifies a DSS sub-type of Prompt for one or more attribute elements."),
    PromptExpression(2568, "Specifies a DSS sub-type of Prompt for an entire expression."),
    PromptExpressionDraft(2569, "Specifies a DSS sub-type of Prompt to fill in gaps in a draft expression."),
    PromptDimty(2570, "Specifies a DSS sub-type of Prompt for dimetionality."),
    PromptBigDecimal(2571, ""),
    Function(2816, "Specifies a DSS sub-type of Function (same as DSS type)."),
    /**
     * Attribute codes 3072 to 3077 are 12 * 256 plus 0 to 5, in line with DssXmlType.Attribute
     * (12).
     */
    Attribute(3072, "Specifies a DSS sub-type of ordinary Attribute."),
    AttributeRole(3073, "Specifies a DSS sub-type of Attribute that is formed as a role of another attribute."),
    AttributeTransformation(3074, "Specifies a DSS sub-type of transformation of Attribute (e.g. last year)."),
    AttributeAbstract(3075, "Specifies a DSS sub-type of Attribute tha is only used as base of role or transformation."),
    AttributeRecursive(3076, ""),
    DerivedAttribute(3077, "Specifies a DSS sub-type of a derived attribute"),
    Fact(3328, "Specifies a DSS sub-type of Fact (same as DSS type)."),
    DimensionSystem(3584, "Specifies a DSS sub-type of system Dimenstion (used to hold schema)."),
    DimensionUser(3585, "Specifies a DSS sub-type of user Dimension (mostly used on template)."),
    DimensionOrdered(3586, "Specifies a DSS sub-type of ordered user Dimension."),
    DimensionUserHierarchy(3587, "Specifies a DSS sub-type of Dimension used to browse elements."),
    Table(3840, "Specifies a DSS sub-type of usual logical Table."),
    TablePartitionMD(3841, "Specifies a DSS sub-type of Table with partition stored in metadata."),
    TablePartitionWH(3842, "Specifies a DSS sub-type of Table with partition stored in warehouse."),
    DatamartReport(4096, "Specifies a DSS sub-type of Datamart report"),
    FactGroup(4352, "Specifies a DSS sub-type of Fact Group (same as DSS type)."),
    Resolution(4864, "Specifies a DSS sub-type of Resolution (same as DSS type)."),
    /**
     * 5376 = 21 * 256 is AttributeForm. FormSystem and FormNormal take offsets 1 and 2 on the same
     * base.
     */
    AttributeForm(5376, "Specifies a DSS sub-type of Attribute Form (same as DSS type)."),
    FormSystem(5377, "Specifies a DSS sub-type of Attribute Form shared across attributes."),
    FormNormal(5378, "Specifies a DSS sub-type of Attribute Form used by one attribute."),
    Schema(5632, "Specifies a DSS sub-type of Schema (same as DSS type)."),
    Format(5888, "Specifies a DSS sub-type of format."),
    Catalog(6144, "Specifies a DSS sub-type of Catalog (same as DSS type)."),
    CatalogDefn(6400, "Specifies a DSS sub-type of Catalog Definition (same as DSS type)."),
    Column(6656, "Specifies a DSS sub-type of Column (same as DSS type)."),
    PropertyGroup(6912, "Specifies a DSS sub-type of Property Group (same as DSS type)."),
    PropertySet(7168, "Specifies a DSS sub-type of Property Set (same as DSS type)."),
    DBRole(7424, "Specifies a DSS sub-type of DB Role (same as DSS type)."),
    /**
     * The DB role block skips codes: 7426, 7428 and 7429 have no constant. So of(7426) returns
     * Unknown even though it lies between 7424 and 7430.
     */
    DBRoleDataImport(7425, "Specifies a DSS sub-type of DB Role created from web (same as DSS type)."),
    DBRoleOAuth(7427, "Specifies a DSS sub-type of DB Role (same as DSS type)."),
    DBRoleGenericDataConnector(7430, ""),
    DBLogin(7680, "Specifies a DSS sub-type of DB Login (same as DSS type)."),
    DBConnection(7936, "Specifies a DSS sub-type of DB Connection (same as DSS type)."),
    Project(8192, "Specifies a DSS sub-type of Project (same as DSS type)."),
    ServerDef(8448, "Specifies a DSS sub-type of Server Definition (same as DSS type)."),
    /**
     * User (8704) and UserGroup (8705) share the base 34 * 256, even though Transmitter (8960 = 35
     * * 256) is declared between them.
     */
    User(8704, "Specifies a DSS sub-type of User that represents a single user."),
    Transmitter(8960, "Specifies a DSS sub-type Transmitter"),
    UserGroup(8705, "Specifies a DSS sub-type of User that is a group of users."),
    Configuration(9216, "Specifies a DSS sub-type of Configuration (same as DSS type)."),
    Request(9472, "Specifies a DSS sub-type of Request (same as DSS type)."),
    Search(9984, "Specifies a DSS sub-type of Search (same as DSS type)."),
    SearchFolder(10240, "Specifies a DSS sub-type of Search Folder (same as DSS type)."),
    Datamart(10496, "Specifies a DSS sub-type of Datamart"),
    FunctionPackageDefinition(10752, "Specifies a DSS sub-type of Function Package Definition (same as DSS type)."),
    Role(11008, "Specifies a DSS sub-type of Role used to define one attribute as being similar to another attribute."),
    RoleTransformation(11009, "Specifies a DSS sub-type of Role used to transform an attribute."),
    SecurityRole(11264, "Specifies a DSS sub-type of Security Role (same as DSS type)."),
    InBox(11520, "Specifies a DSS sub-type of Inbox (same as DSS type)."),
    InBoxMsg(11776, "Specifies a DSS sub-type of Inbox Message (same as DSS type)."),
    Consolidation(12032, "Specifies a DSS sub-type of Consolidation (same as DSS type)."),
    ConsolidationManaged(12033, ""),
    ConsolidationElement(12288, "Specifies a DSS sub-type of Consolidation Element (same as DSS type)."),
    ScheduleEvent(12544, "Specifies a DSS sub-type of Schedule Event (same as DSS type)."),
    ScheduleObject(12800, "Specifies a DSS sub-type of Schedule Object (same as DSS type)."),
    ScheduleTrigger(13056, "Specifies a DSS sub-type of Schedule Trigger (same as DSS type)."),
    Link(13312, "Specifies a DSS sub-type of Link (same as DSS type)."),
    DBTable(13568, "Specifies a DSS sub-type of DB Table that is normal physical table on some database."),
    DBTablePMT(13569, "Specifies a DSS sub-type of DB Table that is partition mapping table on database."),
    TableSource(13824, "Specifies a DSS sub-type of Table Source (same as DSS type)."),
    DocumentDefinition(14080, "Specifies a DSS sub-type of Document Definition (same as DSS type)."),
    ReportWritingDocument(14081, "Specifies a DSS sub-type of Report Writing Document."),
    DocumentTheme(14082, "Specifies a DSS sub-type of document theme"),
    DrillMap(14336, "Specifies a DSS sub-type of Drill Map (same as DSS type)."),
    DBMS(14592, "Specifies a DSS sub-type of DBMS (same as DSS type)."),
    MDSecurityFilter(14848, "Specifies a DSS sub-type of MD Security Filter (same as DSS type)."),
    /**
     * The monitor codes 15104 to 15107 divide by 256 to 59, which is PromptAnswer in DssXmlType
     * and not Monitor (20). The times-256 pattern does not hold for this block.
     */
    MonitorPerformance(15104, "Specifies a DSS sub-type of Performance Monitor."),
    MonitorJobs(15105, "Specifies a DSS sub-type of Job Monitor."),
    MonitorUserConnections(15106, "Specifies a DSS sub-type of User Connection Monitor ."),
    MonitorDBConnections(15107, "Specifies a DSS sub-type of DB Connection Monitor."),
    /**
     * PromptAnswer starts at 15232 = 59 * 256 + 128, which is 128 above the monitor block. Its
     * typed variants rise by one each, up to 15244.
     */
    PromptAnswer(15232, "Specifies a DSS sub-type of prompt answer."),
    PromptAnswerBoolean(15233, "Specifies a DSS sub-type of a prompt answer for a boolean"),
    PromptAnswerLong(15234, "Specifies a DSS sub-type of a prompt answer for an integer"),
    PromptAnswerString(15235, "Specifies a DSS sub-type of a prompt answer for a string"),
    PromptAnswerDouble(15236, "Specifies a DSS sub-type of a prompt answer for a floating point number"),
    PromptAnswerDate(15237, "Specifies a DSS sub-type of a prompt answer for a date"),
    PromptAnswerObjects(15238, "Specifies a DSS sub-type of a prompt answer for one or more DSS objects"),
    PromptAnswerElements(15239, "Specifies a DSS sub-type of a prompt answer for one or more attribute elements"),
    PromptAnswerExpression(15240, "Specifies a DSS sub-type of a prompt answer for an entire expression"),
    PromptAnswerExpressionDraft(15241, "Specifies a DSS sub-type of a prompt answer to fill gaps in an expression"),
    PromptAnswerDimty(15242, "Specifies a DSS sub-type of a prompt answer for dimensionality"),
    PromptAnswerBigDecimal(15243, "Specifies a DSS sub-type of a prompt answer for a big decimal"),
    PromptAnswerInt64(15244, "Specifies a DSS sub-type of a Prompt Answer Int 64"),
    PromptAnswers(15360, "Specifies a DSS sub-type of prompt answers."),
    GraphStyle(15616, "Specifies a DSS sub-type of a Graph Style"),
    ChangeJournalSearch(15872, "Specifies a DSS sub-type of a Change Journal Search"),
    /**
     * Blob codes 16128 to 16133 are 63 * 256 plus 0 to 5, in line with DssXmlType.Blob (63).
     */
    BlobUnknown(16128, "Specifies a DSS sub-type of a Blob unknown"),
    BlobOther(16129, "Specifies a DSS sub-type of a Blob Other"),
    BlobImage(16130, "Specifies a DSS sub-type of a Blob Image"),
    BlobProjectPackage(16131, "Specifies a DSS sub-type of a Blob Project Package"),
    BlobExcel(16132, "Specifies a DSS sub-type of a Blob Excel"),
    BlobHTMLTemplate(16133, "Specifies a DSS sub-type of a Blob HTML Template"),
    DashboardTemplate(16384, "Specifies a DSS sub-type of a Dashboard Template"),
    Flag(16640, "Specifies a DSS sub-type of a Flag"),
    ChangeJournal(16896, "Specifies a DSS sub-type of a Change Journal"),
    /**
     * ExternalShortcut codes 17152 to 17154 are 67 * 256 plus 0 to 2. ExternalShortcutTarget
     * starts its own base at 68 * 256 = 17408.
     */
    ExternalShortcutUnknown(17152, "Specifies a DSS sub-type of a External Shortcut Unknown"),
    ExternalShortcutURL(17153, "Specifies a DSS sub-type of a External Shortcut URL"),
    ExternalShortcutSnapshot(17154, "Specifies a DSS sub-type of a External Shortcut Snapshot"),
    ExternalShortcutTarget(17408, "Specifies a DSS sub-type of a External Shortcut Target"),
    Reconciliation(17664, "Specifies a DSS sub-type of a Reconciliation"),
    PaletteSystem(17920, "Specifies a DSS sub-type of a system palette"),
    PaletteCustom(17921, "Specifies a DSS sub-type of a Custom palette"),
    Thresholds(18432, "Specifies a DSS sub-type of a Threshold"),
    /**
     * The subscription codes 65281 to 65283 are 255 * 256 plus 1 to 3. No DssXmlType constant has
     * code 255, so DssXmlType.of(255) returns Unknown.
     */
    SubscriptionAddress(65281, "Specifies a DSS sub-type of a Subscription Address"),
    SubscriptionContact(65282, "Specifies a DSS sub-type of a Subscription Contact"),
    SubscriptionInstance(65283, "Specifies a DSS sub-type of a Subscription Instance");

    /**
     * Numeric code used for JSON. It is unique among the 146 constants, so of() can match at most
     * one of them.
     */
    private final int value;
    private final String description;

    DssXmlSubType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Jackson uses this as the serialized form, so a ReportGrid field is written as the JSON
     * number 768 rather than as the name.
     */
    @JsonValue
    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Jackson calls this with the JSON integer when reading. Because an unmatched code returns
     * Unknown instead of throwing, a payload with a code missing from this table still
     * deserializes.
     */
    @JsonCreator
    public static DssXmlSubType of(int value) {
        // values() returns a fresh array on every call, and the filter walks it from front to
        // back. Each lookup is therefore a linear scan over up to 146 constants.
        return Stream.of(values())
                .filter(t -> t.value == value)
                .findFirst()
                .orElse(Unknown);
    }

    @Override
    public String toString() {
        // Prints for example "ReportGraph (769)"; the description is left out.
        return String.format("%s (%d)", name(), getValue());
    }
}
