package com.alsavo.map.bean;

import java.io.Serializable;

/**
 * Base of the map beans passed between the map API and the map SDK contexts.
 */
public class DDBaseMapBean implements Serializable {
}
