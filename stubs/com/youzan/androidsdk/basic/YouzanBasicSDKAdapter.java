/* Stand-in for the Youzan SDK's basic adapter (com.youzan.androidsdk, not served). */
package com.youzan.androidsdk.basic;

public class YouzanBasicSDKAdapter {
}
