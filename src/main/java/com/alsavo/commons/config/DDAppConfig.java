/*
 * Serializable root of the app configuration, grouping the API URL, app info, guide, splash, push,
 * share, camera, youzan, video and extras sections. DDConfig.appConfig holds the live instance.
 */
package com.alsavo.commons.config;

import java.io.Serializable;

public class DDAppConfig implements Serializable {
	public DDAPI api;
	public DDAppInfo appInfo;

	public DDGuide guide;

	public DDSplash splash;

	public DDPushKey push;

	public DDSharekey shareKey;

	public DDCamera360Key camera;//全景拍照key
	
	public DDYouZanCofig youzan;
	
	public DDVideoConfig video;
	
	public DDExtras extras;
}
