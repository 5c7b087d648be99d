/*
 * Stand-in for the Bugtags SDK's BizSettings (com.bugtags.library, not served): the broadcast actions and the account token.
 */
package com.bugtags.library.biz;

public class BizSettings {
    private static String accessToken;

    public static String getReportAction() {
        return "com.bugtags.library.action.REPORT";
    }

    public static String getRestartLogAction() {
        return "com.bugtags.library.action.RESTART_LOG";
    }

    public static String getAccountAction() {
        return "com.bugtags.library.action.ACCOUNT";
    }

    public static String getIssueReadyAction() {
        return "com.bugtags.library.action.ISSUE_READY";
    }

    public static String getReportFinishAction() {
        return "com.bugtags.library.action.REPORT_FINISH";
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
