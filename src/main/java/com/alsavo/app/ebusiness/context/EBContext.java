package com.alsavo.app.ebusiness.context;

import com.alsavo.commons.config.DDConfig;

/**
 * Which shop backs the app: Youzan for the Youzan app types (ecommerce, youzanlite), else the app's own
 * e-commerce (EC, app type standard).
 */
public class EBContext {

    public static boolean isYouZan() {
        return DDConfig.isYouzanApp();
    }

    public static boolean isEC() {
        return !isYouZan();
    }
}
