/*
 * Paged list holder with a count, background image and detail list that later pages append to.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekhelpPageInfo implements Serializable {

    public String count;
    public DDImage background;
    private ArrayList<SeekhelpPageListDetail> content;

    public ArrayList<SeekhelpPageListDetail> getList() {
        if (content == null) {
            content = new ArrayList<SeekhelpPageListDetail>();
        }
        return content;
    }

    /**
     * list must not be null, since addAll throws NullPointerException for it; the stored list is
     * created first if absent.
     */
    public void addList(ArrayList<SeekhelpPageListDetail> list) {
        if (content == null) {
            content = new ArrayList<SeekhelpPageListDetail>();
        }
        content.addAll(list);
    }
}
