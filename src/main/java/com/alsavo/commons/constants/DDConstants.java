package com.alsavo.commons.constants;

/**
 * Constants shared by the framework: broadcast actions, intent keys, the API host and the app's
 * identity.
 */
public class DDConstants {

	/**
	 * System property naming the API host (e.g. "http://127.0.0.1:8080/"); set by the local
	 * server in runs and tests.
	 */
	public static final String API_HOST_PROPERTY = "alsavo.api.host";

	/**
	 * Base url of the client API, ending with "/". Starts from the alsavo.api.host property; the
	 * preview replaces it with the api of the app config it loads.
	 */
	public static String API_HOST = System.getProperty(API_HOST_PROPERTY, "");

	public static String APP_ID = "";
	public static String APP_KEY = "";
	public static final String APP_SECRET_DEBUG = "";

	public static final String ALSAVO_APPCODE_RELEASE_VERSION_CODE = "1";
	public static final String ALSAVO_APPCODE_RELEASE_VERSION_NAME = "1.0.0";

	/**
	 * Number of new messages about the user; 0 hides the red point.
	 */
	public static int NEW_MSG_ABOUT_ME = 0;

	public static final String ACTION_USER_INFO = "com.alsavo.action.USER_INFO";
	public static final String ACTION_NEW_MESSAGE = "com.alsavo.action.NEW_MESSAGE";
	public static final String ACTION_WEATHER_CITY = "com.alsavo.action.WEATHER_CITY";

	public static final String ACTION_ADDRESS_CREATE = "com.alsavo.action.ADDRESS_CREATE";
	public static final String ACTION_ADDRESS_UPDATE = "com.alsavo.action.ADDRESS_UPDATE";
	public static final String ACTION_ADDRESS_DELETE = "com.alsavo.action.ADDRESS_DELETE";
	public static final String ACTION_ADDRESS_SELECT = "com.alsavo.action.ADDRESS_SELECT";

	public static final String ACTION_ORDER_CREATE = "com.alsavo.action.ORDER_CREATE";
	public static final String ACTION_ORDER_PAY = "com.alsavo.action.ORDER_PAY";
	public static final String ACTION_ORDER_CANCEL = "com.alsavo.action.ORDER_CANCEL";
	public static final String ACTION_ORDER_DELETE = "com.alsavo.action.ORDER_DELETE";
	public static final String ACTION_ORDER_RECEIVER = "com.alsavo.action.ORDER_RECEIVER";

	public static final String KEY_INTENT_ORDER_INFO = "key_intent_order_info";

	/**
	 * Error code of the order API when the delivery address is gone.
	 */
	public static final int CODE_ADDRESS_NOT_FOUND = 404;
}
