// Stand-in for the platform's connector SDK: the base of the Java visualization connectors.
package almero.connector.jdk;

/** Inventory and extraction of visualizations, with the datasets and processes they embed. */
public abstract class JVisualizationCollect extends JDatasetCollect {
}
