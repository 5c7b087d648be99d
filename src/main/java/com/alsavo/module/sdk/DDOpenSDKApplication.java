/*
 * Application class that takes all its behaviour from DDApplication unchanged.
 */
package com.alsavo.module.sdk;

import com.alsavo.base.context.DDApplication;

public class DDOpenSDKApplication extends DDApplication{
}
