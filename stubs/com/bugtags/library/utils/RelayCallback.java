/*
 * Stand-in for the Bugtags SDK's RelayCallback (com.bugtags.library, not served): receives relayed events.
 */
package com.bugtags.library.utils;

public interface RelayCallback {
    void onRelayEvent(Object relayEvent, Object... relayData);
}
