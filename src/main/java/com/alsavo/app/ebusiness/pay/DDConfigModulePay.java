package com.alsavo.app.ebusiness.pay;

import com.alsavo.commons.v3.attribute.DDArray;
import com.alsavo.commons.v3.attribute.DDViewConfig;

/**
 * View config of the pay / charge modules: the pay channels offered on Android.
 */
public class DDConfigModulePay extends DDViewConfig {
    public DDArray androidChannel;
}
