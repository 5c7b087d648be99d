/*
 * Turns form-field descriptions and publish-content JSON into editor widgets and data objects. The
 * initTypeMap method reads widget configs from the app's "editor" asset folder into a static map
 * keyed by field type. The getInputItem method then uses that map to pick a view class by field
 * type and data type, and builds it by reflection. The parse methods split server JSON into a
 * PublishDetailBean of header fields plus a helper that holds the remaining data. The lookup
 * tables are static and lazily built, so initTypeMap must run before any widget is requested.
 */
package com.alsavo.manager.publish.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.manager.publish.bean.ContentNodeBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.bean.PublishDetailHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputWidgetManager {

	private static final String WIDGET_TEXT_UNIT = "textunit";
	private static final String WIDGET_TEXT_SINGLE = "text";
	private static final String WIDGET_TEXT_AREA = "textarea";
	private static final String WIDGET_DATE_PICKER = "datepicker";
	private static final String WIDGET_DATE_AREA = "datearea";
	private static final String WIDGET_EVENT = "select";
	private static final String WIDGET_NUMBER = "number";
	private static final String WIDGET_RADIO = "radio";
	private static final String WIDGET_CHECKBOX = "checkbox";
	private static final String WIDGET_TEXT_RICH = "richtext";
	private static final String WIDGET_MEDIA = "media";
	private static final String WIDGET_MULTI_UPLOAD = "multi_upload";
	public static final String WIDGET_LOCATION = "location";
	private static final String WIDGET_IMAGE_SINGLE = "single_image";
	private static final String WIDGET_IMAGE_MANY = "multi_images";
	private static final String WIDGET_REFER_MODEL = "refer_model";
	private static final String WIDGET_REFER_MODELS = "refer_models";
	private static final String WIDGET_BUTTON = "button";
	private static final String WIDGET_VIDEO_PARSE = "video_parse";
	private static final String WIDGET_KEYWORD = "keywords";
	private static final String WIDGET_CALCULATOR = "calculator";
	private static final String WIDGET_EDITOR = "editor";
	private static final String WIDGET_SINGLE_UPLOAD = "single_upload";
	public static final String WIDGET_CATEGORY = "category";
	public static final String WIDGET_TIMER = "timer";
	public static final String WIDGET_STYLE = "style";
	public static final String WIDGET_LOCATION_POINT = "point";
	private static final String WIDGET_WEIGHT = "weight";
	private static final String WIDGET_SELECT = "select";
	private static final String WIDGET_SWITCH = "switch";

	public static final String KEY_TYPE_TITLE = "title";
	public static final String KEY_TYPE_CONTENT = "content";
	public static final String KEY_TYPE_OUTLINK = "outlink";
	public static final String KEY_TYPE_PIC = "indexpic";
	public static final String KEY_TYPE_CATEGORY = "category";
	public static final String KEY_TYPE_BRIEF = "brief";
	public static final String KEY_TYPE_STATUS = "status";
	public static final String KEY_TYPE_STYLE = "style";

	/**
	 * Built on first use by isIgnore; holds field keys that never get an input widget.
	 */
	private static Set<String> ignoreType;

	/**
	 * Maps each config's key to its InputWidgetCfg; stays null until initTypeMap runs, and
	 * getInputItem reads it without a null check.
	 */
	private static HashMap<String, InputWidgetCfg> typeMap;

	/**
	 * Synchronized and guarded by the null check, so the assets are read at most once per process.
	 * The map is created before any reading, so an empty folder or an IOException leaves it empty
	 * or partly filled, and later calls do not reload it.
	 */
	public static synchronized void initTypeMap(Context context) {
		if (typeMap == null) {
			typeMap = new HashMap<String, InputWidgetCfg>();
			try {
				String[] array = context.getAssets().list("editor");
				if (null == array || array.length <= 0) {
					return;
				}
				InputStream is;
				StringBuffer sb;
				// Each asset file under "editor" is parsed as one InputWidgetCfg; a later file
				// with the same key replaces the earlier one.
				for (String path : array) {
					sb = new StringBuffer().append("editor").append("/")
							.append(path);
					is = context.getAssets().open(sb.toString());
					InputWidgetCfg inputWidgetCfg = DDJsonUtils
							.parseBean(DDStreamUtil.readStream(is),
									InputWidgetCfg.class);
					typeMap.put(inputWidgetCfg.getKey(), inputWidgetCfg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* ***************************通过type获取处理器**************************************** */
	public static boolean isIgnore(String key) {
		// The set is filled once on the first call; keys such as "status" or "create_time" make
		// getInputItem return null, so no widget is built for them.
		if (ignoreType == null) {
			ignoreType = new HashSet<String>();
			ignoreType.add("create_time");
			ignoreType.add("publish_time");
			ignoreType.add("status");
			ignoreType.add("commentNum");
			ignoreType.add("latest_comment");
			ignoreType.add("pic_num");
			ignoreType.add("clickNum");
			ignoreType.add("vtype");
			ignoreType.add("order_id");
			ignoreType.add("create_user_id");
			ignoreType.add("create_user_name");
			ignoreType.add("is_contribute");
			ignoreType.add("column");
			ignoreType.add("is_content_native");
			ignoreType.add("iscomment");
			ignoreType.add("like");
			ignoreType.add("like_enabled");
			ignoreType.add("favor");
			ignoreType.add("favor_enabled");
			ignoreType.add("subscribe");
			ignoreType.add("subscribe_enabled");
		}
		return ignoreType.contains(key);
	}

	/**
	 * 主表单输入控件
	 */
	public static Object getInputMainItem(Context mContext,
			InputBaseBean fieldModel) {
		// Passes true so the config's main view class is chosen.
		return getInputItem(mContext, fieldModel, true);
	}

	/**
	 * 副表单输入控件
	 */
	public static Object getInputViceItem(Context mContext,
			InputBaseBean fieldModel) {
		// Passes false so the config's vice view class is chosen.
		return getInputItem(mContext, fieldModel, false);
	}

	/**
	 * 描述：根据字段类型和数据类型进行相应的配置解析，返回相应的输入控件。
	 * withWeight 为 true 时使用配置的主视图，否则使用副视图；
	 * 没有配置时使用 EditorTextArea。
	 */
	private static Object getInputItem(Context mContext,
			InputBaseBean fieldModel, boolean withWeight) {
		// Ignored keys skip all lookup and fall through to the null return.
		if (!isIgnore(fieldModel.getKey())) {
			String clz = "com.alsavo.manager.publish.editor.EditorTextArea";
			// The field type selects the config. When that config has typed sub-entries, the data
			// type narrows it further. If no sub-entry matches, the config becomes null and the
			// default EditorTextArea class is built with a null config.
			InputWidgetCfg inputWidgetCfg = typeMap.get(fieldModel
					.getFieldType());
			if (inputWidgetCfg != null) {
				if (!inputWidgetCfg.isTypesEmpty()) {
					inputWidgetCfg = inputWidgetCfg.getWidgetByType(fieldModel
							.getDataType());
				}
			}
			if (inputWidgetCfg != null) {
				clz = withWeight ? inputWidgetCfg.getMainView() : inputWidgetCfg
						.getViceView();
			}
			try {
				// The chosen class must have a public constructor taking Context, InputBaseBean
				// and InputWidgetCfg. A missing class, a missing constructor or an exception
				// inside the constructor is only logged, and the method returns null.
				return Class
						.forName(clz)
						.getConstructor(Context.class, InputBaseBean.class,
								InputWidgetCfg.class)
						.newInstance(mContext, fieldModel, inputWidgetCfg);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Only "title", "content" and "outlink" count as main keys, and only when the key first passes
	 * ValidateHelper.isValid.
	 */
	public static boolean isModelMainParams(String key) {
		if (ValidateHelper.isValid(key)) {
			if (key.equals(KEY_TYPE_TITLE) || key.equals(KEY_TYPE_CONTENT)) {
				return true;
			} else if (key.equals(KEY_TYPE_OUTLINK)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isModelEditable(ModelParam param) {
		// Returns true for every param; the argument is not read.
		return true;
	}

	/**
	 * Keeps the fields that are neither main keys nor required. For example, with title, a
	 * required price and an optional brief, only brief is returned. The result is a new map keyed
	 * as in the input.
	 */
	public static HashMap<String, InputBaseBean> getModelMoreParams(
			HashMap<String, InputBaseBean> params) {
		HashMap<String, InputBaseBean> list = new HashMap<String, InputBaseBean>();
		for (String key : params.keySet()) {
			InputBaseBean param = params.get(key);
			if (!isModelMainParams(key)) {
				if (!param.isRequired()) {
					list.put(key, param);
				}
			}
		}
		return list;
	}

	/**
	 * 得到模型对应的字段
	 */
	public static HashMap<String, InputBaseBean> parseModelParams(
			String modelId, String params) {
		// Each array element is read as a string and passed to the InputBaseBean constructor. Each
		// bean is tagged with modelId and stored under its own key, so a later element with a
		// duplicate key replaces the earlier one. Invalid params give an empty map. A JSON error
		// keeps the entries parsed before it.
		HashMap<String, InputBaseBean> paramsMap = new HashMap<String, InputBaseBean>();
		if (ValidateHelper.isValid(params)) {
			try {
				JSONArray jsonArray = new JSONArray(params);
				InputBaseBean param;
				for (int i = 0; i < jsonArray.length(); i++) {
					param = new InputBaseBean(jsonArray.getString(i));
					param.setModelId(modelId);
					paramsMap.put(param.getKey(), param);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return paramsMap;
	}

	/**
	 * Display labels, in order, for the six style ids that getStyleId and getStyleName translate.
	 */
	private static List<String> styleList;

	private static void initStyles() {
		if (styleList == null) {
			styleList = new ArrayList<>();
			styleList.add("最佳样式");
			styleList.add("自动混合");
			styleList.add("只显示标题");
			styleList.add("标题加索引图");
			styleList.add("标题加多图");
			styleList.add("大图加下标题");
		}
	}

	public static List<String> getStyleList() {
		initStyles();
		return styleList;
	}

	/**
	 * Matches the label exactly against the six labels and returns its id string (-1, 0, 1, 3, 5
	 * or 6). An empty or unknown label returns null.
	 */
	public static String getStyleId(String styleStr) {
		if (TextUtils.isEmpty(styleStr)) {
			return null;
		}
		if (styleStr.equals("最佳样式")) {
			return "-1";
		} else if (styleStr.equals("自动混合")) {
			return "0";
		} else if (styleStr.equals("只显示标题")) {
			return "1";
		} else if (styleStr.equals("标题加索引图")) {
			return "3";
		} else if (styleStr.equals("标题加多图")) {
			return "5";
		} else if (styleStr.equals("大图加下标题")) {
			return "6";
		}
		return null;
	}

	/**
	 * Inverse of getStyleId. The id is parsed as an int, so a non-numeric id throws an uncaught
	 * NumberFormatException. An unknown number such as 2, or an empty id, gives "".
	 */
	public static String getStyleName(String styleId) {
		if (!TextUtils.isEmpty(styleId)) {
			switch (Integer.parseInt(styleId)) {
			case -1:
				return "最佳样式";
			case 0:
				return "自动混合";
			case 1:
				return "只显示标题";
			case 3:
				return "标题加索引图";
			case 5:
				return "标题加多图";
			case 6:
				return "大图加下标题";
			}
		}
		return "";
	}

	private static HashMap<String, String> actionMap;

	/**
	 * Built once; maps action keys to display titles. getActionTitle returns null for any other
	 * key.
	 */
	private static void initActionMap() {
		if (actionMap != null) {
			return;
		}
		actionMap = new HashMap<String, String>();
		actionMap.put("sms", "短信");
		actionMap.put("tel", "电话");
		actionMap.put("email", "邮件");
		actionMap.put("url", "链接");
	}

	public static String getActionTitle(String key) {
		initActionMap();
		return actionMap.get(key);
	}

	/* **************************Bean静态解析**************************************** */
	/* 解析nodes json格式 [“分类id”] */
	public static List<ContentNodeBean> parseContentNodeList(
			String publishObject) {
		// Empty input gives null, not an empty list.
		if (TextUtils.isEmpty(publishObject)) {
			return null;
		}
		List<ContentNodeBean> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(publishObject);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is read as a string and becomes the first constructor argument of a
				// ContentNodeBean, with null as the second. A JSON error returns the nodes built
				// so far.
				String category = jsonArray.getString(i);
				list.add(new ContentNodeBean(category, null));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<PublishDetailHelper> parseContentList(
			String publishObject, String modelId) {
		// Empty input gives null. Otherwise each array element becomes one helper, and a JSON
		// error returns the helpers built so far.
		if (TextUtils.isEmpty(publishObject)) {
			return null;
		}
		List<PublishDetailHelper> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(publishObject);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					String publish = jsonArray.getString(i);
					PublishDetailBean bean = new PublishDetailBean();
					// Header fields are read from the element's JSON text by key; the element
					// itself is not modified.
					bean.setPublishId(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "id"));
					bean.setCreateTime(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "create_time"));
					bean.setUpdateTime(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "update_time"));
					bean.setModelId(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "model_id"));
					String nodeStr = com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "nodes");
					if (ValidateHelper.isValid(nodeStr)) {
						if (!TextUtils.isEmpty(nodeStr)) {
							// Only the first node of the "nodes" list supplies the node id and
							// category name.
							List<ContentNodeBean> mlist = com.alsavo.base.utils.DDJsonUtils.parseList(nodeStr,ContentNodeBean.class);
							if (mlist != null && mlist.size() > 0) {
								bean.setNodeId(mlist.get(0).getId());
								bean.setCategory(mlist.get(0).getName());
							}
						}
					}
					PublishDetailHelper helper = new PublishDetailHelper(bean);
					String data = com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "data");
					if (!TextUtils.isEmpty(data)) {
						// Visibility comes from the "status" field inside "data". The source,
						// pic_num and order_id fields are removed before the rest is stored as the
						// helper's data string.
						JSONObject obj = new JSONObject(data);
						bean.setVisible(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(obj, "status"));
						obj.remove("source");
						obj.remove("pic_num");
						obj.remove("order_id");
						helper.setDataStrMap(obj.toString());
					}
					list.add(helper);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static PublishDetailHelper parseContentBean(String publishObject,
			String modelId) {
		// A helper is returned even when the input is not valid JSON; in that case its detail and
		// data are never set.
		PublishDetailHelper helper = new PublishDetailHelper();
		try {
			JSONObject jsonObject = new JSONObject(publishObject);
			PublishDetailBean item = new PublishDetailBean();
			// The model_id read from the JSON below overwrites this argument value.
			item.setModelId(modelId);
			item.setPublishId(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject, "id"));
			// Each header field is removed once read, so the data string built at the end holds
			// only content fields.
			jsonObject.remove("id");
			item.setCreateTime(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject, "create_time"));
			jsonObject.remove("create_time");
			item.setUpdateTime(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject, "update_time"));
			jsonObject.remove("update_time");
			item.setPublishTime(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject, "publish_time"));
			jsonObject.remove("publish_time");
			item.setVisible(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject, "visible"));
			jsonObject.remove("visible");
			item.setModelId(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject, "model_id"));
			jsonObject.remove("model_id");
			item.setModelSlug(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject, "model_slug"));
			jsonObject.remove("model_slug");
			item.setStyleId(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject, "style"));
			jsonObject.remove("style");
			String nodeStr = com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject, "nodes");
			if (!TextUtils.isEmpty(nodeStr)) {
				// Only the first node supplies the node id and category. The "nodes" key is
				// removed only when it had a value.
				List<ContentNodeBean> list = com.alsavo.base.utils.DDJsonUtils.parseList(nodeStr,ContentNodeBean.class);
				if (list.size() > 0) {
					item.setNodeId(list.get(0).getId());
					item.setCategory(list.get(0).getName());
				}
				jsonObject.remove("nodes");
			}
			// These bookkeeping fields are also dropped so they do not appear among the content
			// fields.
			jsonObject.remove("create_user");
			jsonObject.remove("is_demo");
			jsonObject.remove("ori_id");
			helper.setDetail(item);
			helper.setDataStrMap(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return helper;
	}

	public static List<PublishDetailHelper> parseSearchList(String publishList) {
		// Empty input gives null.
		if (TextUtils.isEmpty(publishList)) {
			return null;
		}
		List<PublishDetailHelper> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(publishList);
			if (jsonArray.length() > 0) {
				PublishDetailHelper helper;
				for (int i = 0; i < jsonArray.length(); i++) {
					// Every element must be a JSON object; any other element throws JSONException,
					// which ends the loop and returns the helpers built so far.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PublishDetailBean item = new PublishDetailBean();
					// As in parseContentBean, header fields are removed after reading so the
					// stored data string holds only the remaining fields.
					item.setPublishId(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject,"id"));
					jsonObject.remove("id");
					item.setCreateTime(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject,"create_time"));
					jsonObject.remove("create_time");
					item.setUpdateTime(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject,"update_time"));
					jsonObject.remove("update_time");
					item.setModelId(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject,"model_id"));
					jsonObject.remove("model_id");
					item.setModelSlug(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject,"model_slug"));
					jsonObject.remove("model_slug");
					item.setStyleId(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(jsonObject,"style"));
					jsonObject.remove("style");
					helper = new PublishDetailHelper(item);
					helper.setDataStrMap(jsonObject.toString());
					list.add(helper);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<PublishDetailHelper> parseReferList(String publishList) {
		// Empty input gives null.
		if (TextUtils.isEmpty(publishList)) {
			return null;
		}
		List<PublishDetailHelper> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(publishList);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Only the id, the timestamps, the title, the content and an optional index
					// picture are kept for each referenced item; all other fields are ignored.
					String publish = jsonArray.getString(i);
					PublishDetailBean bean = new PublishDetailBean();
					bean.setPublishId(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "id"));
					bean.setCreateTime(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "create_time"));
					bean.setUpdateTime(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "update_time"));
					PublishDetailHelper helper = new PublishDetailHelper(bean);
					helper.setTitle(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "title"));
					helper.setContent(com.alsavo.base.utils.DDJsonUtils.parseJsonBykey(publish, "content"));
					String picStr = com.alsavo.base.utils.DDJsonUtils
							.parseJsonBykey(publish, "indexpic");
					// The picture is stored under KEY_TYPE_PIC only when it is present and not
					// empty.
					if (!TextUtils.isEmpty(picStr)) {
						helper.addParam(InputWidgetManager.KEY_TYPE_PIC, picStr);
					}
					list.add(helper);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * These four sets sort data types into how parseValue decodes a value. A data type in none of
	 * them is treated as plain text.
	 */
	private static Set<String> stringType;
	private static Set<String> numberType;
	private static Set<String> objectType;
	private static Set<String> arrayType;

	private static void initDataType() {
		if (stringType == null) {
			stringType = new HashSet<>();
			stringType.add("short_text");
			stringType.add("text");
			stringType.add("button");
			stringType.add("datetime");
		}
		if (numberType == null) {
			numberType = new HashSet<>();
			numberType.add("number");
		}
		if (objectType == null) {
			objectType = new HashSet<>();
			objectType.add("image");
			objectType.add("price");
			objectType.add("rich_text");
			objectType.add("date_area");
			objectType.add("video");
			objectType.add("file");
			objectType.add("text_unit");
			objectType.add("address");
			objectType.add("gps");
		}
		if (arrayType == null) {
			arrayType = new HashSet<>();
			arrayType.add("list");
			arrayType.add("image_list");
			arrayType.add("video_list");
			arrayType.add("file_list");
		}
	}

	/**
	 * Decodes a raw value string by its data type. String and text types return the string itself.
	 * Numbers and lists are parsed as JSON values, and object types as JSON objects. An empty
	 * value, a value that fails its type check, or a JSON error gives null. For example, data type
	 * "number" with value "12" returns the Integer 12.
	 */
	public static Object parseValue(String fieldType, String dataType,
			String value) {
		if (!TextUtils.isEmpty(value)) {
			initDataType();
			try {
				if (stringType.contains(dataType)) {
					// json-string
					if (ValidateHelper.isValid(value)) {
						return value;
					}
				} else if (numberType.contains(dataType)) {
					// json-string number
					if (ValidateHelper.isNumber(value)) {
						return parseJsonData(value);
					}
				} else if (objectType.contains(dataType)) {
					if (ValidateHelper.isObjectType(value)) {
						// json-object
						String containKey = "{\"key\":" + value + "}";
						JSONObject jsonObject = new JSONObject(containKey);
						if (fieldType.equals("single_image")) {
							JSONObject object = jsonObject
									.getJSONObject("key");
							return object.getJSONObject("material");
						} else {
							return jsonObject.get("key");
						}
					}
				} else if (arrayType.contains(dataType)) {
					if (ValidateHelper.isArrayType(value)) {
						// json-array
						return parseJsonData(value);
					}
				} else {// text
					if (ValidateHelper.isValid(value)) {
						return value;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Wrapping the value the same way turns "12" into {"key":12} and returns 12, and turns "[1,2]"
	 * into a JSONArray. An unparsable value is logged and gives null.
	 */
	private static Object parseJsonData(String value) {
		try {
			// wrap the raw value in an object so any JSON value can be parsed
			String containKey = "{\"key\":" + value + "}";
			JSONObject jsonObject = new JSONObject(containKey);
			return jsonObject.get("key");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
