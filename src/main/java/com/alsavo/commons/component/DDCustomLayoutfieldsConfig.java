/*
 * Layout component configuration holding an orientation, a row ratio and a list of child component
 * configurations.
 */
package com.alsavo.commons.component;

import com.alsavo.commons.config.DDComponentCfg;

import java.util.List;

public class DDCustomLayoutfieldsConfig extends DDComponentCfg{

	public int orientation;
	public float rowRatio;
	public List<DDComponentCfg> cmps;

}
