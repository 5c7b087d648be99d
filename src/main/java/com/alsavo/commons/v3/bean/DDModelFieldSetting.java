/*
 * Holds an optional list of strings, where null and empty both count as empty.
 */
package com.alsavo.commons.v3.bean;

import java.util.List;

public class DDModelFieldSetting {

    public List<String> collection;

    public boolean isEmpty(){
        return collection==null || collection.isEmpty();
    }

}
