/*
 * Serializable bean for one section entry, with an avatar image, counts kept as strings, and a UI
 * selection flag.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class SeekhelpSectionBean implements Serializable{
    public String id;
    public String name;
    public DDImage avatar;
    public String sort_id;
    public String seekhelp_total;

    public boolean isChoose = false;// 默认是不被选中的

}
