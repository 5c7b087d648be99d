/*
 * Holds two string-to-string maps, one for modules and one for components.
 */
package com.alsavo.commons.v3.config;

import java.util.HashMap;

@Deprecated
public class DDViewMappingConfig {
	public HashMap<String, String> modules;
	public HashMap<String, String> components;

}
