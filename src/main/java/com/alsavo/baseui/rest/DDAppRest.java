/*
 * Builds requests for app-level endpoints such as about pages, feedback, update checks, device
 * registration, reports and manager actions. Each method fills a fresh DDParamter and hands DDRest
 * a path relative to its base with GET or POST. Several pass a null callback, so their responses
 * reach no caller. upgrade and build instead join managerHost() with a path into an absolute URI
 * and send it through POST_UPGRADE.
 */
package com.alsavo.baseui.rest;

import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.DDInfoBean;

public class DDAppRest {

	public static void getAboutUs() {
		DDParamter ddParamter = new DDParamter();
		// The response goes to no caller. The cast picks the ObjectRCB overload of GET, since a
		// bare null would also match the ArrayRCB one.
		DDRest.GET("about_us/", ddParamter, (ObjectRCB) null);
	}

	public static void getFeedbacks() {
		DDParamter ddParamter = new DDParamter();
		DDRest.GET("feedbacks/", ddParamter, (ObjectRCB) null);
	}

	public static void getAppInfo(ObjectRCB<DDInfoBean> callBack) {
		DDParamter ddParamter = new DDParamter();
		DDRest.GET("developer/auth/", ddParamter, callBack);
	}

	// 反馈
	public static void sendFeedback(String content) {
		final DDParamter ddParamter = new DDParamter();
		ddParamter.add("content", content);
		DDRest.POST("feedback/", ddParamter, null);
	}

	public static void getHomeBgImages() {
		DDParamter ddParamter = new DDParamter();
		DDRest.GET("homebgimages/", ddParamter, (ObjectRCB) null);
	}

	// 版本更新检查
	public static void checkUpdate(String system, String client_version) {
		final DDParamter ddParamter = new DDParamter();
		ddParamter.add("system", system);
		ddParamter.add("client_version", client_version);
		DDRest.GET("checkupdate/", ddParamter, (ObjectRCB) null);
	}

	/**
	 * Maps each report category to the string sent as report_type. Every listed constant passes a
	 * literal, so getType never returns null for them.
	 */
	public static enum REPORT_TYPE {
		RECORD("record"), USER("user"), COMMENT("comment"), CHATGROUP(
				"chatgroup"), APPLICATION("application");
		private String type;

		private REPORT_TYPE()
		{
		}

		private REPORT_TYPE(String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}
	}

	/**
	 * 举报<br>
	 * 
	 * @param type
	 *            "record", "user", "comment"
	 * @param object_id
	 *            被举报对象的Pid
	 * @param reason
	 *            举报类别
	 * @param content
	 *            "举报的内容"
	 */
	public static <T> void report(REPORT_TYPE type, String object_id,
			String reason, String content, ObjectRCB<T> callBack) {
		DDParamter paramter = new DDParamter();
		paramter.add("report_type", type.getType());
		paramter.add("object_id", object_id);
		paramter.add("reason", reason);
		paramter.add("content", content);

		// When no member is signed in, an empty username is sent, so memberName is always present.
		// getMember() is read twice: once for the null check and once for the name.
		paramter.add("memberName",
				DDMemberManager.getMember() == null ? "" : DDMemberManager
						.getMember().getUsername());
		DDRest.POST("report/", paramter, callBack);
	}

	/**
	 * Posts to the same report/ endpoint as the enum overload but uses activity-style field names:
	 * verb is fixed to report, with action_object_content_type and action_object. It sends no
	 * memberName, and model_slug is not checked against REPORT_TYPE.
	 */
	public static <T> void report(String model_slug, String object_id,
			String reason, String content, ObjectRCB<T> callBack) {
		DDParamter paramter = new DDParamter();
		paramter.add("verb", "report");
		paramter.add("action_object_content_type", model_slug);
		paramter.add("action_object", object_id);
		paramter.add("reason", reason);
		paramter.add("content", content);
		DDRest.POST("report/", paramter, callBack);
	}

	public static void checkBusiness() {
		final DDParamter ddParamter = new DDParamter();
		DDRest.GET("check_is_business/", ddParamter, (ObjectRCB) null);
	}

	public static void sendDevice(String udid, String pushToken, String system,
			String system_version, String client_version, String longitude,
			String latitude) {
		DDParamter ddParamter = new DDParamter();
		ddParamter.add("udid", udid);
		ddParamter.add("pushToken", pushToken);
		ddParamter.add("system", system);
		ddParamter.add("system_version", system_version);
		ddParamter.add("client_version", client_version);
		ddParamter.add("longitude", longitude);
		ddParamter.add("latitude", latitude);
		DDRest.POST("device/", ddParamter, null);
	}

	public static void upgrade(String pid) {
		// Builds an absolute URI instead of a relative path. For pid 42 it is managerHost()
		// followed by manager_api/42/upgrade/. The pid is inserted unencoded, and the body and
		// callback are both null.
		String upgradeUri = managerHost() + "manager_api/"+pid+"/upgrade/";
		DDRest.POST_UPGRADE(upgradeUri, null, null);
	}

	/** The manager API host: the setting alsavo.api.host when given, else the code's own host. */
	private static String managerHost() {
		return System.getProperty("alsavo.api.host", "http://10.0.9.73:8000/");
	}

	public static void build(String pid) {
		// Same shape as upgrade: pid 42 yields managerHost() plus
		// manager_api/42/components/build_json/.
		String buildUri = managerHost() + "manager_api/"+pid+"/components/build_json/";
		DDRest.POST_UPGRADE(buildUri, null, null);
	}
	
	public static void about(ObjectRCB<String> callBack) {
		DDRest.GET("about/", callBack);
	}
	
	public static <T> void getHotTag(ObjectRCB<T> callBack) {
		DDRest.GET("contents/hottags/", callBack);
	}
}
