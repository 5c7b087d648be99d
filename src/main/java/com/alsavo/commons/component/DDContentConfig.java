/*
 * Serializable holder for a top flag, a background DDColor and a list of component configurations.
 */
package com.alsavo.commons.component;

import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDComponentCfg;

import java.io.Serializable;
import java.util.List;

public class DDContentConfig implements Serializable {

    public boolean isTop;
    public DDColor uiBg;
    public List<DDComponentCfg> components;

}
