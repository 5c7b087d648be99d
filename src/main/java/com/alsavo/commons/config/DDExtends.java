/*
 * Groups three DDExtend entries, extend1 to extend3, holding data only.
 */
package com.alsavo.commons.config;

public class DDExtends extends DDAttributeV2 {
    public DDExtend extend1;
    public DDExtend extend2;
    public DDExtend extend3;
}
