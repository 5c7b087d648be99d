/*
 * Stand-in for the Bugtags SDK's Report (com.bugtags.library, not served): a screenshot with its tags.
 */
package com.bugtags.library.issue;

import java.util.ArrayList;

public class Report {
    private String filePath;
    private ArrayList tags;
    private Object uploadResult;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }

    public void setUploadResult(Object uploadResult) {
        this.uploadResult = uploadResult;
    }
}
