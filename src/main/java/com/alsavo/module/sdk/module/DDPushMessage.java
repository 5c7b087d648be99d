package com.alsavo.module.sdk.module;

import java.io.Serializable;

/**
 * A push message for a plug-in module: the push JSON's alert and title, and in "extra" the app it
 * is for, the module to hand it to and the module's data.
 */
public class DDPushMessage implements Serializable {

	private String alert;
	private String title;
	private PushExtraData extra;

	public String getAlert() {
		return alert;
	}

	public String getTitle() {
		return title;
	}

	public PushExtraData getExtraData() {
		return extra;
	}

	public String getModuleName() {
		return extra != null ? extra.getModule() : null;
	}

	public static class PushExtraData implements Serializable {
		private String appid;
		private String module;
		private String data;

		public String getAppid() {
			return appid;
		}

		public String getModule() {
			return module;
		}

		public String getData() {
			return data;
		}
	}
}
