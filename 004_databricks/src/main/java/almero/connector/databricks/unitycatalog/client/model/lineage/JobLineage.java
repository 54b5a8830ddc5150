/*
 * Plain holder pairing a JobInfo with the Table it relates to; the constructor stores both
 * references as given, with no null checks.
 */
package almero.connector.databricks.unitycatalog.client.model.lineage;

import almero.connector.databricks.commons.client.Table;

public class JobLineage {

    final JobInfo jobInfo;
    final Table tableInfo;

    public JobLineage(JobInfo jobInfo, Table tableInfo) {
        this.jobInfo = jobInfo;
        this.tableInfo = tableInfo;
    }

    public JobInfo getJobInfo() {
        return jobInfo;
    }

    public Table getTableInfo() {
        return tableInfo;
    }
}
