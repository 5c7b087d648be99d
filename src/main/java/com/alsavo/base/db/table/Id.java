package com.alsavo.base.db.table;

/**
 * 主键
 * 
 */
public class Id extends Property {
}
