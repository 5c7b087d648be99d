package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * Holds only a title for a list header.
 */
public class DDHeaderBean implements Serializable{
    public String title;

}
