package com.alsavo.commons.v2.config;

import com.alsavo.commons.v2.bean.DDOutAPI;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Outside APIs of the app config, by id, and whether list data of several of them is merged
 * through one merge API.
 */
public class DDOutAPIConfig implements Serializable {

	public HashMap<String, DDOutAPI> out_api;
	public Merge merge;

	public static class Merge implements Serializable {
		public boolean merge_enabled;
		public DDOutAPI merge_api;
	}
}
