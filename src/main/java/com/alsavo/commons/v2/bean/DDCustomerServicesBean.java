/*
 * Holds an im_token string and a user_id string.
 */
package com.alsavo.commons.v2.bean;

public class DDCustomerServicesBean extends DDBaseBean {
    public String im_token;
    public String user_id;
}
