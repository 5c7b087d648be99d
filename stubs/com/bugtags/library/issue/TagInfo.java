/*
 * Stand-in for the Bugtags SDK's TagInfo (com.bugtags.library, not served): one tag on a screenshot.
 */
package com.bugtags.library.issue;

public class TagInfo {
    private int x, y, type, priority;
    private String description, assignee;

    public TagInfo setX(int x) {
        this.x = x;
        return this;
    }

    public TagInfo setY(int y) {
        this.y = y;
        return this;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getSummary() {
        return description == null ? "" : description;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ") " + type + "/" + priority + " " + description;
    }
}
