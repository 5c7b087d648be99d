/*
 * Stand-in for the Bugtags SDK's Issue (com.bugtags.library, not served): one problem report.
 */
package com.bugtags.library.issue;

public class Issue {
    private Report report;

    public void setReport(Report report) {
        this.report = report;
    }

    public Report getReport() {
        return report;
    }
}
