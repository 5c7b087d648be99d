/*
 * Builds publishing editors and beans from server JSON. parseModelParams turns a JSON array into
 * InputBaseBean fields, and getInputItem then uses reflection to create an editor object for each
 * field, choosing the class by field type. The parseContent and parseSearch methods split a
 * content record into a PublishDetailBean of metadata plus a helper holding the remaining field
 * data as a string. parseValue converts one raw field value into a Java or JSON value according to
 * its data type. All lookup tables are static fields that stay null until a lazy init method fills
 * them on first use, and all later callers then share them.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.app.R;
import com.alsavo.base.utils.DDJsonUtils;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.bean.ModelNodeBean;
import com.zenbefen.android.main.bean.ModelParam;
import com.zenbefen.android.main.bean.PublishDetailBean;
import com.zenbefen.android.main.bean.PublishDetailHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishUtils {

	/**
	 * Maps a widget type string, as returned by InputBaseBean.getFieldType, to the fully qualified
	 * editor class name that getInputItem instantiates.
	 */
	private static HashMap<String, String> typeMap;
	public static final String WIDGET_TEXT_SINGLE = "text";// 单行文本
	public static final String WIDGET_STYLE = "style";// 样式
	public static final String WIDGET_CATEGORY = "category";// 栏目
	public static final String WIDGET_TEXT_AREA = "textarea";// 多行文本
	public static final String WIDGET_TEXT_UNIT = "textunit";// 不确定行
	public static final String WIDGET_TEXT_RICH = "richtext";//简单富文本
	public static final String WIDGET_EDITOR = "editor";// 内容编辑器
	public static final String WIDGET_VIDEO = "video_url";// 视频网址
	public static final String WIDGET_RADIO = "radio";// 单选
	public static final String WIDGET_CHECK = "checkbox";// 多选
	public static final String WIDGET_KEYWORD = "keywords";// 关键词
	public static final String WIDGET_BUTTON = "button";// 按钮

	public static final String WIDGET_DATE_PICKER = "date";// 日期选框
	public static final String WIDGET_DATE_AREA = "datearea";// 日期区间
	public static final String WIDGET_TIMER = "timer";// 时间选择
	public static final String WIDGET_PRICE = "price";// 价格
	public static final String WIDGET_LOCATION = "location";// 位置
	public static final String WIDGET_IMAGE_SINGLE = "single_image";// 单选图片
	public static final String WIDGET_IMAGE_MANY = "multi_images";// 多选图片
	public static final String WIDGET_SWITCH = "switch";// 开关型
	public static final String WIDGET_WEIGHT = "weight";// 权重
	public static final String WIDGET_NUMBER = "number";// 数字

	public static final String WIDGET_EVENT = "select";//事件类型选择
	
	/**
	 * Field keys for which getInputItem creates no editor and returns null instead.
	 */
	private static Set<String> ignoreType;

	/**
	 * Of these keys, only title, content and outlink count as main params in isModelMainParams.
	 */
	public static final String KEY_TYPE_TITLE = "title";
	public static final String KEY_TYPE_PIC = "indexpic";
	public static final String KEY_TYPE_OUTLINK = "outlink";
	public static final String KEY_TYPE_BRIEF = "brief";
	public static final String KEY_TYPE_CATEGORY = "node";
	public static final String KEY_TYPE_CONTENT = "content";
	public static final String KEY_TYPE_STATUS = "status";
	public static final String KEY_TYPE_STYLE = "style";

	/**
	 * Both "date" and "timer" map to the same date picker class. Every class listed here needs a
	 * public (Context, InputBaseBean) constructor, or getInputItem returns null for that type.
	 */
	private static void initTypeMap() {
		if (typeMap == null) {
			typeMap = new HashMap<String, String>();
			typeMap.put(WIDGET_TEXT_SINGLE, "com.zenbefen.android.publish.editor.EditorTextSingle");
			typeMap.put(WIDGET_TEXT_AREA, "com.zenbefen.android.publish.editor.EditorTextArea");
			typeMap.put(WIDGET_TEXT_UNIT, "com.zenbefen.android.publish.editor.EditorTextUnit");
			typeMap.put(WIDGET_TEXT_RICH, "com.zenbefen.android.publish.editor.EditorRichText");
			typeMap.put(WIDGET_EDITOR, "com.zenbefen.android.publish.editor.EditorRichEditor");
			typeMap.put(WIDGET_VIDEO, "com.zenbefen.android.publish.editor.EditorVideoUrl");
			typeMap.put(WIDGET_RADIO, "com.zenbefen.android.publish.editor.EditorRadio");
			typeMap.put(WIDGET_CHECK, "com.zenbefen.android.publish.editor.EditorCheck");
			typeMap.put(WIDGET_KEYWORD, "com.zenbefen.android.publish.editor.EditorKeyword");
			typeMap.put(WIDGET_BUTTON, "com.zenbefen.android.publish.editor.EditorOperator");
			typeMap.put(WIDGET_DATE_PICKER, "com.zenbefen.android.publish.editor.EditorDatePicker");
			typeMap.put(WIDGET_DATE_AREA, "com.zenbefen.android.publish.editor.EditorDateArea");
			typeMap.put(WIDGET_TIMER, "com.zenbefen.android.publish.editor.EditorDatePicker");
			typeMap.put(WIDGET_PRICE, "com.zenbefen.android.publish.editor.EditorPrice");
			typeMap.put(WIDGET_LOCATION, "com.zenbefen.android.publish.editor.EditorLocation");
			typeMap.put(WIDGET_IMAGE_SINGLE, "com.zenbefen.android.publish.editor.EditorImageSingle");
			typeMap.put(WIDGET_IMAGE_MANY, "com.zenbefen.android.publish.editor.EditorImageMany");
			typeMap.put(WIDGET_SWITCH, "com.zenbefen.android.publish.editor.EditorSwitch");
			typeMap.put(WIDGET_WEIGHT, "com.zenbefen.android.publish.editor.EditorWeight");
			typeMap.put(WIDGET_NUMBER, "com.zenbefen.android.publish.editor.EditorNumber");
			typeMap.put(WIDGET_CATEGORY, "com.zenbefen.android.publish.editor.EditorCategory");
			typeMap.put(WIDGET_STYLE, "com.zenbefen.android.publish.editor.EditorDataStyle");
			typeMap.put(WIDGET_EVENT, "com.zenbefen.android.publish.editor.EditorEventInput");
		}
	}

	/**
	 * Fills the set on the first call. The match is exact and case-sensitive, and a null key is
	 * simply not contained, so it returns false.
	 */
	private static boolean isIgnore(final String key) {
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
		}
		return ignoreType.contains(key);
	}

	/**
	 * Returns null when the field's key is ignored or when any reflection step throws; the
	 * exception is only printed. Exceptions thrown inside the editor's constructor arrive wrapped
	 * in InvocationTargetException and are swallowed the same way. For example, field type "timer"
	 * resolves to EditorDatePicker, which is built with (context, entry).
	 */
	public static Object getInputItem(Context context, InputBaseBean entry) {
		if (isIgnore(entry.getKey())) {
			return null;
		}
		Object item = null;
		initTypeMap();

		// A field type that is null or missing from the map yields a null className, which the
		// fallback below handles.
		String className = typeMap.get(entry.getFieldType());
		try {
			// unknown field types fall back to the multi-line text editor
			if (TextUtils.isEmpty(className)) {
				className = "com.zenbefen.android.publish.editor.EditorTextArea";
			}
			Class<?> cls = Class.forName(className);
			Constructor<?> con = cls.getConstructor(Context.class, InputBaseBean.class);
			item = con.newInstance(context, entry);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return item;
	}
	/**
	 * The validity check runs before the equals calls, and only the three main keys return true.
	 */
	public static boolean isModelMainParams(String key) {
		return ValidateHelper.isValid(key)
				&& (key.equals(KEY_TYPE_TITLE) || key.equals(KEY_TYPE_CONTENT) || key.equals(KEY_TYPE_OUTLINK));
	}

	/**
	 * Keeps, in their original order, the fields that are neither main params nor required. A null
	 * or empty input gives an empty list, never null.
	 */
	public static List<InputBaseBean> getModelMoreParams(List<InputBaseBean> listAll) {
		List<InputBaseBean> listMore = new ArrayList<InputBaseBean>();
		if (listAll != null && listAll.size() > 0) {
			for(InputBaseBean itemAll : listAll){
				if (!isModelMainParams(itemAll.getKey()) && !itemAll.isRequired()) {
					listMore.add(itemAll);
				}
			}
		}
		return listMore;
	}

	/**
	 * Each array element is passed in its string form to the InputBaseBean constructor and stamped
	 * with modelId. Invalid detail JSON gives an empty list. A JSONException partway through keeps
	 * the beans added before it.
	 */
	public static List<InputBaseBean> parseModelParams(String modelId, String detail) {
		List<InputBaseBean> list = new ArrayList<InputBaseBean>();
		if (ValidateHelper.isValid(detail)) {
			try {
				JSONArray array = new JSONArray(detail);
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						InputBaseBean unit = new InputBaseBean(array.getString(i));
						unit.setModelId(modelId);
						if (unit != null) {
							list.add(unit);
						}
					}
				}
			} catch (JSONException e) {
			}
		}
		return list;
	}

	/**
	 * Checks the prefixes in order, and the first match wins: "news_hot" gets the news selector. A
	 * null or empty name, or a name with no listed prefix, gets the custom model icon.
	 */
	public static int getModleIcon(String modelName) {
		int modelIcon = R.drawable.model_custom_selector;
		if (!TextUtils.isEmpty(modelName)) {
			if (modelName.startsWith("news")) {
				modelIcon = R.drawable.model_news_selector;
			} else if (modelName.startsWith("tuji")) {
				modelIcon = R.drawable.model_pictures_disable;
			} else if (modelName.startsWith("travel")) {
				modelIcon = R.drawable.model_tour_selector;
			} else if (modelName.startsWith("interaction")) {
				modelIcon = R.drawable.model_interaction_selector;
			} else if (modelName.startsWith("shopping")) {
				modelIcon = R.drawable.model_shopping_selector;
			} else if (modelName.startsWith("livmedia")) {
				modelIcon = R.drawable.model_video_disable;
			}
		}
		return modelIcon;
	}

	/**
	 * Returns false for a null param or for a slug that contains "tuji" or "livmedia" anywhere.
	 * Unlike getModleIcon, this is a substring match rather than a prefix match.
	 */
	public static boolean isModelEditable(ModelParam param) {
		if (param == null) {
			return false;
		}
		if (param.getSlug().contains("tuji") || param.getSlug().contains("livmedia")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Style display names in the order they are offered. A name's position is not its id;
	 * getStyleId gives the id.
	 */
	private static List<String> styleList;

	private static void initStyles() {
		if (styleList == null) {
			styleList = new ArrayList<String>();
			styleList.add("最佳样式");
			styleList.add("自动混合");
			styleList.add("只显示标题");
			styleList.add("标题加索引图");
			styleList.add("标题加多图");
			styleList.add("大图加下标题");
		}
	}

	/**
	 * Returns the shared static list itself, so any change a caller makes is seen by every later
	 * caller.
	 */
	public static List<String> getStyleList() {
		initStyles();
		return styleList;
	}

	/**
	 * Uses exact string comparison. The fourth name in styleList yields "3", and an unknown, null
	 * or empty name yields null. No name maps to the ids 2 or 4.
	 */
	public static String getStyleId(String styleName) {
		String id = null;
		if (!TextUtils.isEmpty(styleName)) {
			if (styleName.equals("最佳样式")) {
				id = "-1";
			} else if (styleName.equals("自动混合")) {
				id = "0";
			} else if (styleName.equals("只显示标题")) {
				id = "1";
			} else if (styleName.equals("标题加索引图")) {
				id = "3";
			} else if (styleName.equals("标题加多图")) {
				id = "5";
			} else if (styleName.equals("大图加下标题")) {
				id = "6";
			}
		}
		return id;
	}

	/**
	 * Does the reverse of getStyleId. A null or empty id, or a numeric id with no name such as
	 * "2", returns "". A non-numeric id makes Integer.parseInt throw NumberFormatException, which
	 * is not caught here.
	 */
	public static String getStyleName(String styleId) {
		if (!TextUtils.isEmpty(styleId)) {
			int style = Integer.parseInt(styleId);
			switch (style) {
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

	/**
	 * Maps an action key (sms, tel, email, url) to its display title. getActionTitle returns null
	 * for any other key.
	 */
	private static HashMap<String, String> actionMap;

	private static void initActionMap() {
		if (actionMap == null) {
			actionMap = new HashMap<String, String>();
			actionMap.put("sms", "短信");
			actionMap.put("tel", "电话");
			actionMap.put("email", "邮件");
			actionMap.put("url", "链接");
		}
	}

	public static String getActionTitle(String key) {
		initActionMap();
		return actionMap.get(key);
	}

	/**
	 * Returns null for null or empty input; otherwise it returns a list, which is empty if the
	 * JSON is invalid. Each node gets module as its model id, or its own id when module is empty.
	 * A JSONException partway through keeps the nodes parsed before it.
	 */
	public static List<ModelNodeBean> parseNodeList(String nodeStr, String module) {
		List<ModelNodeBean> list = null;
		if (TextUtils.isEmpty(nodeStr)) {
			return list;
		}
		list = new ArrayList<ModelNodeBean>();
		try {
			JSONArray array = new JSONArray(nodeStr);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					ModelNodeBean nodeBean = new ModelNodeBean((array.getString(i)));
					if (nodeBean != null) {
						if (TextUtils.isEmpty(module)) {
							nodeBean.setModelId(nodeBean.getId());
						} else {
							nodeBean.setModelId(module);
						}
						list.add(nodeBean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns null for empty input. For each element it reads id, times and model_id, and takes
	 * node id and category from the first entry of "nodes". Its "data" object supplies visibility
	 * from the data's "status"; source, pic_num and order_id are then dropped before the rest is
	 * stored as the helper's data string. A JSONException ends the loop and keeps the helpers
	 * added so far.
	 */
	public static List<PublishDetailHelper> parseContentList(String result, String modelId) {
		List<PublishDetailHelper> detialList = null;
		if (TextUtils.isEmpty(result)) {
			return detialList;
		}
		detialList = new ArrayList<PublishDetailHelper>();
		try {
			JSONArray array = new JSONArray(result);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					String str = array.getString(i);
					PublishDetailBean unit = new PublishDetailBean();
					unit.setPublishId(DDJsonUtils.parseJsonBykey(str, "id"));
					unit.setCreateTime(DDJsonUtils.parseJsonBykey(str, "create_time"));
					unit.setUpdateTime(DDJsonUtils.parseJsonBykey(str, "update_time"));
					unit.setModelId(DDJsonUtils.parseJsonBykey(str, "model_id"));
					String node_info = DDJsonUtils.parseJsonBykey(str, "nodes");
					if (ValidateHelper.isValid(node_info) && !TextUtils.isEmpty(node_info)) {
						List<ModelNodeBean> nodeList = DDJsonUtils.parseList(node_info, ModelNodeBean.class);
						if (nodeList != null && nodeList.size() > 0) {
							unit.setNodeId(nodeList.get(0).getId());
							unit.setCategory(nodeList.get(0).getName());
						}
					}

					PublishDetailHelper helper = new PublishDetailHelper(unit);
					// str is overwritten here, so the original element text is not available after
					// this line.
					str = DDJsonUtils.parseJsonBykey(str, "data");
					if (!TextUtils.isEmpty(str)) {
						JSONObject imgObj = new JSONObject(str);
						unit.setVisible(DDJsonUtils.parseJsonBykey(imgObj, "status"));
						imgObj.remove("source");
						imgObj.remove("pic_num");
						imgObj.remove("order_id");

						helper.setDataStrMap(imgObj.toString());
					}
					detialList.add(helper);
				}
			}
		} catch (JSONException e) {
		}
		return detialList;
	}

	/**
	 * Reads each known metadata key into the bean and then removes it, so the data string that
	 * remains holds only model field values. The modelId argument is set first and then replaced
	 * by the value read from "model_id". The helper is never null; if parsing throws, it is
	 * returned without detail or data.
	 */
	public static PublishDetailHelper parseContentBean(String result, String modelId) {
		PublishDetailHelper helper = new PublishDetailHelper();
		PublishDetailBean unit = null;
		try {
			JSONObject obj = new JSONObject(result);
			if (obj != null) {
				unit = new PublishDetailBean();
				unit.setModelId(modelId);
				unit.setPublishId(DDJsonUtils.parseJsonBykey(obj, "id"));
				obj.remove("id");
				unit.setCreateTime(DDJsonUtils.parseJsonBykey(obj, "create_time"));
				obj.remove("create_time");
				unit.setUpdateTime(DDJsonUtils.parseJsonBykey(obj, "update_time"));
				obj.remove("update_time");
				unit.setPublishTime(DDJsonUtils.parseJsonBykey(obj, "publish_time"));
				obj.remove("publish_time");
				unit.setVisible(DDJsonUtils.parseJsonBykey(obj, "visible"));
				obj.remove("visible");
				unit.setModelId(DDJsonUtils.parseJsonBykey(obj, "model_id"));
				obj.remove("model_id");
				unit.setModelSlug(DDJsonUtils.parseJsonBykey(obj, "model_slug"));
				obj.remove("model_slug");
				unit.setStyleId(DDJsonUtils.parseJsonBykey(obj, "style"));
				obj.remove("style");
				String node_info = DDJsonUtils.parseJsonBykey(obj, "nodes");
				if (!TextUtils.isEmpty(node_info)) {
					List<ModelNodeBean> nodeList = DDJsonUtils.parseList(node_info, ModelNodeBean.class);
					if (nodeList != null && nodeList.size() > 0) {
						unit.setNodeId(nodeList.get(0).getId());
						unit.setCategory(nodeList.get(0).getName());
					}
					obj.remove("nodes");
				}
				// These keys are dropped so they do not reach the data string.
				obj.remove("create_user");
				obj.remove("is_demo");
				obj.remove("ori_id");
				helper.setDetail(unit);
				helper.setDataStrMap(obj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return helper;
	}

	/**
	 * Works like parseContentBean, but for each array element. It strips fewer keys (not
	 * publish_time, visible or nodes), so those stay in the data string. An element that is not an
	 * object makes getJSONObject throw, which ends the loop and keeps the earlier items.
	 */
	public static List<PublishDetailHelper> parseSearchList(String result) {
		List<PublishDetailHelper> detialList = null;
		if (TextUtils.isEmpty(result)) {
			return detialList;
		}
		detialList = new ArrayList<PublishDetailHelper>();
		try {
			JSONArray array = new JSONArray(result);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					PublishDetailBean unit = new PublishDetailBean();
					unit.setPublishId(DDJsonUtils.parseJsonBykey(obj, "id"));
					obj.remove("id");
					unit.setCreateTime(DDJsonUtils.parseJsonBykey(obj, "create_time"));
					obj.remove("create_time");
					unit.setUpdateTime(DDJsonUtils.parseJsonBykey(obj, "update_time"));
					obj.remove("update_time");
					unit.setModelId(DDJsonUtils.parseJsonBykey(obj, "model_id"));
					obj.remove("model_id");
					unit.setModelSlug(DDJsonUtils.parseJsonBykey(obj, "model_slug"));
					obj.remove("model_slug");
					
					unit.setStyleId(DDJsonUtils.parseJsonBykey(obj, "style"));
					obj.remove("style");
					PublishDetailHelper helper = new PublishDetailHelper(unit);
					helper.setDataStrMap(obj.toString());
					detialList.add(helper);
				}
			}
		} catch (JSONException e) {
		}
		return detialList;
	}

	/**
	 * Groups the model data type names into four kinds. parseValue checks them in this order:
	 * string, number, object, array.
	 */
	private static Set<String> stringType = null;
	private static Set<String> numberType = null;
	private static Set<String> objectType = null;
	private static Set<String> arrayType = null;

	private static void initDataType() {
		if (stringType == null) {
			stringType = new HashSet<String>();
			stringType.add("short_text");
			stringType.add("text");
			stringType.add("button");
			stringType.add("datetime");
		}
		if (numberType == null) {
			numberType = new HashSet<String>();
			numberType.add("number");
		}
		if (objectType == null) {
			objectType = new HashSet<String>();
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
			arrayType = new HashSet<String>();
			arrayType.add("list");
			arrayType.add("image_list");
			arrayType.add("video_list");
			arrayType.add("file_list");
		}
	}

	/**
	 * Returns null for a null or empty value, or when the type's validity check fails. Values of
	 * string types, and of any unlisted type, stay as the String. Number and array types are
	 * parsed as JSON literals, so dataType "number" with "12" gives a JSON number rather than the
	 * text. Object types are parsed and unwrapped. In that branch fieldType must not be null,
	 * because equals is called on it.
	 */
	public static Object parseValue(String fieldType,String dataType, String value) {
		Object object = null;
		if (TextUtils.isEmpty(value)) {
			return object;
		}
		initDataType();
		try {
			if (stringType.contains(dataType)) {
				if (ValidateHelper.isValid(value)) {
					object = value;
				}
			} else if (numberType.contains(dataType)) {
				if (ValidateHelper.isNumber(value)) {
					object = parseJsonData(value);
				}
			} else if (objectType.contains(dataType)) {
				if (ValidateHelper.isObjectType(value)) {
					// Wrapping the value as a member lets JSONObject parse it, and the parsed
					// value is read back from "key".
					value = "{\"key\":" + value + "}";
					JSONObject obj = new JSONObject(value);
					// A single image value must contain a "material" object; otherwise
					// getJSONObject throws and the method returns null.
					if(fieldType.equals(PublishUtils.WIDGET_IMAGE_SINGLE)){
						object=obj.getJSONObject("key").getJSONObject("material");
					}else{
						object = obj.get("key");
					}
				}
			} else if (arrayType.contains(dataType)) {
				if (ValidateHelper.isArrayType(value)) {
					object = parseJsonData(value);
				}
			} else {
				if (ValidateHelper.isValid(value)) {
					object = value;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Returns whatever JSON value the text holds, such as a number, string, boolean, JSONObject or
	 * JSONArray, or null if it fails to parse.
	 */
	private static Object parseJsonData(String json) {
		Object object = null;
		try {
			// wrap the value so any JSON literal can be parsed through JSONObject
			json = "{\"key\":" + json + "}";
			object = new JSONObject(json).get("key");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
