/*
 * Stand-in for the Bugtags SDK's IssueRelay (com.bugtags.library, not served): hands a new Issue to the report screen when it registers, and keeps the issues posted back.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.issue.Issue;
import com.bugtags.library.utils.RelayCallback;

import java.util.ArrayList;
import java.util.List;

public class IssueRelay {
    private static final IssueRelay instance = new IssueRelay();
    final List<Issue> posted = new ArrayList<>();

    public static IssueRelay getInstance() {
        return instance;
    }

    public void register(int type, RelayCallback callback) {
        callback.onRelayEvent(this, new Issue());
    }

    public void post(Issue issue) {
        posted.add(issue);
    }
}
