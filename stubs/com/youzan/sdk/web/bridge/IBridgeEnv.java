/* Stand-in for the older Youzan SDK's bridge environment (com.youzan.sdk, not served). */
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
