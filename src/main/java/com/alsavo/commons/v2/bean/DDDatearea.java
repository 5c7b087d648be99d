/*
 * Time range result with start, end and duration text.
 */
package com.alsavo.commons.v2.bean;

import android.text.TextUtils;

/**
 * 自定义返回时间bean
 *
 */

public class DDDatearea extends DDBaseBean {

    public String start;// 2015-01-1022:11:12
    public String end;// 2016-01-1022:11:12
    public String duration;// ”1天“

    /**
     * Appends each non-empty field followed by one space, so start S, an empty end and duration D
     * give "S D " with a trailing space; all fields empty give an empty string.
     */
    @Override
    public String toString() {
        StringBuffer sb=new StringBuffer();

        if(!TextUtils.isEmpty(start)){
            sb.append(start);
            sb.append(" ");
        }
        if(!TextUtils.isEmpty(end)){
            sb.append(end );
            sb.append(" ");
        }
        if(!TextUtils.isEmpty(duration)){
            sb.append(duration );
            sb.append(" ");
        }
        return sb.toString();
    }
}
