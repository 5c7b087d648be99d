/*
 * Stand-in for toraysoft Rainbow (the preview push connection), which is not served.
 * Only the members that the preview code calls.
 */
package com.toraysoft.rainbow.generator;

public class ProtocolGenerator {
    /** Delivery guarantee of a sent message: at least once, or exactly once. */
    public enum QOS_TYPE {
        QOS_LEAST_ONES, QOS_ONLY_ONES
    }
}
