/*
 * Serializable warning notice with a type, numeric level, title and message.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDInfoWarning implements Serializable {
    public String type;
    public int level;
    public String message; // 提醒内容
    public String title;    // 提醒标题
}
