/*
 * Wraps a list of comments together with a total count.
 */
package com.alsavo.commons.v2.bean;

import java.util.List;

public class DDCommentTotal extends DDBaseBean {
    public List<DDCommentBean> data;
    public int total;
}
