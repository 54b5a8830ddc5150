// Stand-in for the host platform's part: it finds the connector factories as the platform does (pf4j
// extensions on the class path), shows a connector's form, creates the connector from a connection's
// values and runs its jobs by its features, printing what they return, then closes it.
package almero.stubs.host;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.pf4j.DefaultExtensionFinder;
import org.pf4j.DefaultPluginManager;
import org.pf4j.ExtensionFinder;
import org.pf4j.ServiceProviderExtensionFinder;

import almero.connector.sample.DataSample;
import almero.connector.source.InternItemReference;
import almero.connector.source.PropertyValues;
import almero.connector.source.SourceConnectionConfigurationProperty;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.SourceProcess;
import almero.connector.source.SourceSection;
import almero.connector.source.SourceVisualization;
import almero.connector.source.ZeePath;
import almero.connector.spi.AnalyzeSamplingFromIterator;
import almero.connector.spi.ConnectorFeature;
import almero.connector.spi.CustomItemCollect;
import almero.connector.spi.DataSampleCollect;
import almero.connector.spi.DatasetCollect;
import almero.connector.spi.DatastorageConnector;
import almero.connector.spi.DatastorageConnectorFactory;
import almero.connector.spi.IteratorAccumulator;
import almero.connector.spi.SourceConnectorConfiguration;
import scala.jdk.javaapi.CollectionConverters;

/**
 * {@code list}, {@code form <id>}, {@code run <id> <properties>}, {@code sample <id> <properties> <path> [size]},
 * {@code fingerprint <id> <properties> <path> <field,field…>}; the properties file holds
 * {@code configPropertyKey=value} lines, and its name (without extension) is the connection code.
 */
public final class Runner {

    public static void main(String[] args) {
        try {
            run(args);
        } catch (Exception e) {
            System.err.println("error: " + e);
            System.exit(1);
        }
    }

    private static void run(String[] args) throws Exception {
        String command = args.length > 0 ? args[0] : "";
        if (command.equals("list") && args.length == 1) {
            for (DatastorageConnectorFactory factory : factories()) {
                SourceConnectorConfiguration c = factory.configuration();
                System.out.println(c.connectorId().name() + "  type=" + c.datasetType() + "  features=" + c.features().mkString(","));
            }
        } else if (command.equals("form") && args.length == 2) {
            SourceConnectorConfiguration c = factory(args[1]).configuration();
            System.out.println("form " + c.forms().name() + " (" + c.forms().uuid() + ")");
            for (SourceSection section : list(c.forms().sections())) {
                System.out.println("  section " + section.name());
                for (SourceConnectionConfigurationProperty p : list(section.properties())) {
                    System.out.println("    " + p.key().name() + "  \"" + p.label() + "\"  "
                            + p.getClass().getSimpleName().replace("SourceConnectionConfigurationProperty", "")
                            + (p.required() ? "  required" : ""));
                }
            }
        } else if (command.equals("run") && args.length == 3) {
            DatastorageConnectorFactory factory = factory(args[1]);
            scala.collection.immutable.Set<ConnectorFeature> features = factory.configuration().features();
            try (DatastorageConnector connector = connect(factory, Path.of(args[2]))) {
                if (features.contains(ConnectorFeature.Inventory$.MODULE$)) {
                    DatasetCollect collect = (DatasetCollect) connector;
                    for (SourcePath path : (Iterable<SourcePath>) () -> CollectionConverters.asJava(collect.inventory().get())) {
                        System.out.println("path " + path.path() + (path.label().isDefined() ? "  [" + path.label().get() + "]" : ""));
                        CollectionConverters.asJava(collect.extractItems(path.path()).get()).forEach(Runner::print);
                    }
                }
                if (features.contains(ConnectorFeature.Synchronize$.MODULE$)) {
                    System.out.println("sync");
                    CollectionConverters.asJava(((CustomItemCollect) connector).sync().get()).forEachRemaining(Runner::print);
                }
            }
        } else if (command.equals("sample") && (args.length == 4 || args.length == 5)) {
            try (DatastorageConnector connector = connect(factory(args[1], ConnectorFeature.DataSample$.MODULE$), Path.of(args[2]))) {
                int size = args.length == 5 ? Integer.parseInt(args[4]) : 10;
                scala.Option<DataSample> sample = ((DataSampleCollect) connector).collectDataSample(ZeePath.from(args[3]).get(), size).get();
                if (sample.isEmpty()) {
                    System.out.println("no sample");
                } else {
                    System.out.println("fields: " + String.join(" | ", list(sample.get().fields()).stream().map(f -> f.name() + " " + f.fieldType()).toList()));
                    list(sample.get().records()).forEach(record -> System.out.println("  " + record.mkString(" | ")));
                }
            }
        } else if (command.equals("fingerprint") && args.length == 5) {
            try (DatastorageConnector connector = connect(factory(args[1], ConnectorFeature.Fingerprint$.MODULE$), Path.of(args[2]))) {
                AnalyzeSamplingFromIterator fingerprint = (AnalyzeSamplingFromIterator) connector;
                ZeePath path = ZeePath.from(args[3]).get();
                scala.collection.immutable.Seq<String> names = CollectionConverters.asScala(Arrays.asList(args[4].split(","))).toSeq();
                System.out.println("fields by type " + fingerprint.resolveExistingFieldAndType(path, names).get());
                System.out.println("estimated count " + fingerprint.estimateCount(path).get());
                fingerprint.accumulateIterator(path, names, new IteratorAccumulator() {
                    public void init() {
                        System.out.println("rows:");
                    }

                    public void readRow(scala.collection.immutable.Map<String, Object> row) {
                        System.out.println("  " + row.mkString(", "));
                    }

                    public void end() {
                        System.out.println("end");
                    }
                });
            }
        } else {
            throw new IllegalArgumentException("usage: list | form <id> | run <id> <properties> | "
                    + "sample <id> <properties> <path> [size] | fingerprint <id> <properties> <path> <field,field…>");
        }
    }

    /**
     * The factories, as pf4j extensions on the class path: by META-INF/extensions.idx (Java {@code @Extension})
     * and by META-INF/services (pf4j's service-provider finder, kept to the factories: libraries' service
     * files also name classes of dependencies they make optional).
     */
    private static List<DatastorageConnectorFactory> factories() {
        DefaultPluginManager plugins = new DefaultPluginManager() {
            @Override
            protected ExtensionFinder createExtensionFinder() {
                return ((DefaultExtensionFinder) super.createExtensionFinder()).add(new ServiceProviderExtensionFinder(this) {
                    @Override
                    public Map<String, Set<String>> readClasspathStorages() {
                        Map<String, Set<String>> storages = super.readClasspathStorages();
                        storages.values().forEach(names -> names.removeIf(name -> !isFactory(name)));
                        return storages;
                    }
                });
            }
        };
        return plugins.getExtensions(DatastorageConnectorFactory.class);
    }

    private static boolean isFactory(String className) {
        try {
            return DatastorageConnectorFactory.class.isAssignableFrom(Class.forName(className, false, Runner.class.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    private static DatastorageConnectorFactory factory(String id) {
        return factories().stream().filter(f -> f.configuration().connectorId().name().equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no connector " + id + " (see list)"));
    }

    private static DatastorageConnectorFactory factory(String id, ConnectorFeature feature) {
        DatastorageConnectorFactory factory = factory(id);
        if (!factory.configuration().features().contains(feature)) {
            throw new IllegalArgumentException(id + " has no " + feature + " feature");
        }
        return factory;
    }

    /** Each {@code key=value} of the file goes to the form property of that key; the file name is the connection code. */
    private static DatastorageConnector connect(DatastorageConnectorFactory factory, Path file) throws Exception {
        Map<String, SourceConnectionConfigurationProperty> byKey = new HashMap<>();
        for (SourceSection section : list(factory.configuration().forms().sections())) {
            list(section.properties()).forEach(p -> byKey.put(p.key().name(), p));
        }
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
        Map<SourceConnectionConfigurationProperty, String> values = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            if (!byKey.containsKey(key)) {
                throw new IllegalArgumentException("the form has no property " + key);
            }
            values.put(byKey.get(key), properties.getProperty(key));
        }
        String code = file.getFileName().toString().replaceFirst("\\.[^.]*$", "");
        return factory.newConnector(PropertyValues.fromStrings(values), code).get();
    }

    private static void print(SourceItem item) {
        System.out.println("  " + item.getClass().getSimpleName() + " " + item.name() + "  " + item.nativePath());
        if (item.description().isDefined()) System.out.println("    description: " + item.description().get());
        System.out.println("    metadata: " + item.technicalMetadata());
        if (item instanceof SourceDataset d) {
            System.out.println("    primary key: " + d.primaryKey().mkString(", ") + "  foreign keys: " + d.foreignKeys().mkString(", "));
            for (SourceField f : list(d.fields())) {
                System.out.println("    field " + f.name() + "  " + f.nativeType() + "  " + f.dataType()
                        + (f.description().isDefined() ? "  \"" + f.description().get() + "\"" : "")
                        + (f.multivalued() ? "  multivalued" : "") + "  " + f.sourceProperties());
            }
        } else if (item instanceof SourceProcess p) {
            System.out.println("    in: " + refs(p.itemReferenceIn()) + "\n    out: " + refs(p.itemReferenceOut()));
        } else if (item instanceof SourceVisualization v) {
            System.out.println("    embedded datasets: " + v.embeddedDataset().mkString(", ")
                    + (v.contactRelations().isEmpty() ? "" : "\n    contacts: " + v.contactRelations().mkString(", ")));
        }
    }

    private static String refs(scala.collection.immutable.Seq<InternItemReference> refs) {
        return String.join(", ", list(refs).stream()
                .map(r -> r.path() + (r.alias().isDefined() ? " @" + r.alias().get() : "")).toList());
    }

    private static <T> List<T> list(scala.collection.Seq<T> seq) {
        return CollectionConverters.asJava(seq);
    }
}
