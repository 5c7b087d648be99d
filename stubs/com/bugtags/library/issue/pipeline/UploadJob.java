/*
 * Stand-in for the Bugtags SDK's UploadJob (com.bugtags.library, not served): the report service is not rebuilt, so the upload keeps the report on the device and its result says so.
 */
package com.bugtags.library.issue.pipeline;

import com.bugtags.library.issue.Issue;
import com.bugtags.library.issue.Report;

public class UploadJob extends PipelineJob {
    private final Issue issue;
    private final Report report;
    private String result;

    public UploadJob(Issue issue, Report report) {
        this.issue = issue;
        this.report = report;
    }

    @Override
    protected boolean run() {
        result = "local:" + (report != null ? report.getFilePath() : "");
        return true;
    }

    public String getResult() {
        return result;
    }
}
