/*
 * Serializable table of endpoint URLs: base client, client v3, share and statistics APIs, plus
 * nested groups for the help-request feature and for weather. DDConfig reads the base URLs and the
 * weather detailUrl, falling back to "".
 */
package com.alsavo.commons.config;

import java.io.Serializable;

public class DDAPI implements Serializable {
	
	public String clientApi;
	public String clientApiV3;
	public String shareApi;
	public String statisticsApi;
	
	public DDSeekHelpApi seekHelp;
	public DDWeatherApi weather;


	/**
	 * A non-static inner class, so each instance belongs to an enclosing DDAPI instance;
	 * DDSeekHelpApi below is the same.
	 */
	public class DDWeatherApi implements Serializable {
		public String detailUrl;
		public String cityListUrl;
	}
	
	public class DDSeekHelpApi implements Serializable {
		public String listHelpUrl;
		public String listHelpCountUrl;
		public String helpDetailUrl;
		public String deleteHelpUrl;
		public String createHelpUrl;
		public String deleteJointUrl;
		public String createJointUrl;
		public String listJointUrl;
		public String listJointCountUrl;
		public String myCommentsCountUrl;
		public String myCommentsUrl;
		public String createCommentUrl;
		public String listCommnetsUrl;
		public String listCommnetsCountUrl;
	}
	
}
