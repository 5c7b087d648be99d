/*
 * Shared constants for the publish screens: paging size, separators, Intent extra keys and request
 * codes, edit actions, reference selection modes, navbar menu ids and preview URIs.
 */
package com.alsavo.manager.publish.common;

public class Constants {

	/** 默认页码参数 */
	public static final int PAGE_COUNT = 20;

	/** 数据分隔符 */
	public static final String DATA_SEPARATOR = ",";
	/** 节点分隔符 */
	public static final String NODE_SEPARATOR = "/";

	/** 跳转Intent KEY */
	public static final String INTENT_EDIT_ACTION = "edit_action";
	/**
	 * Keys for Intent extras; sender and receiver must use the same constant.
	 */
	public static final String INTENT_KEY_EIDT = "edit_key";
	public static final String INTENT_KEY_DATA = "data";
	public static final String INTENT_KEY_NODE = "node_id";
	public static final String INTENT_KEY_MODEL = "model_id";
	public static final String INTENT_KEY_REFER = "model_refer_type";
	public static final String INTENT_KEY_CONFIG = "page_config";
	public static final String INTENT_KEY_PARAMS = "params";
	//cached的发布时间阈值
	/** 发布缓存 */
	public static int PUBLISH_CACHE_TIME = 2 * 60000;

	/**
	 * Request codes for startActivityForResult, compared in onActivityResult.
	 */
	public static final int INTENT_REQUEST_LOCATION = 1000;
	public static final int INTENT_REQUEST_IMAGE = 1001;
	public static final String INTENT_KEY_LATITUDE = "latitude";
	public static final String INTENT_KEY_LONGITUDE = "longitude";
	public static final String INTENT_KEY_ADDRESS = "address";
	/**
	 * Values for the INTENT_EDIT_ACTION extra; ContentMenuDialog hides its edit button when the
	 * action is EDIT_ACTION_PREVIEW.
	 */
	public static final String EDIT_ACTION_NEW = "new_file";
	public static final String EDIT_ACTION_MODIFY = "modify";
	public static final String EDIT_ACTION_UPDATE = "update";
	public static final String EDIT_ACTION_PREVIEW = "preview";

	/** 内容关联单选 */
	public static final String MODEL_REFER_SINGLE = "model_refer_single";
	/** 内容关联多选 */
	public static final String MODEL_REFER_MULTI = "model_refer_multi";
	
	/**
	 * 导航栏PopupMenu
	 */
	public static final int NAVBAR_MENU_SUBMIT = 1000;
	/**
	 * Menu item ids; each one must be unique within the same menu.
	 */
	public static final int NAVBAR_MENU_DRAFTS = 2000;
	public static final int NAVBAR_MENU_PREVIEW = 3000;
	public static final int NAVBAR_MENU_SEARCH = 4000;
	
	/**预览URI*/
    public static final String URI_LOADPAGES = "ddmanager://preview/loadpages";
    /**
     * Custom-scheme URIs for the preview pages.
     */
    public static final String URI_VIEWCONFIG = "ddmanager://preview/loadviewcfg";
    
}
