/*
 * Parses the V1 push format. Only for a merge operation does it read path as a string list, value
 * as a list of non-blank strings, and extend_id, all from data. Any other operation leaves these
 * fields null. getValidValue returns the first value or null.
 */
package com.zenbefen.android.preview.common;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 *过时的预览推送格式V1
 */
@Deprecated
public class PreviewPushMsgV1 extends PreviewPushMessage {

	private String extend_id;// 扩展ID:（如 rss_bottom ）
	private List<String> path; // 更新的字段，表示相对于 extend_id 对应 Module 的路径
	private List<String> value; // 路径路径对应的值

	public PreviewPushMsgV1(String message) {
		super(message);
		parsePushMsg();
	}

	@Override
	public void parsePushMsg() {
		// Reads the operation field set by the base constructor, so it runs only after super.
		if (operation.equals(OPERATION.MERGE.getOperation())) {
			String jsonValue = DDJsonUtils.parseJsonBykey(data, "path");
			if (!TextUtils.isEmpty(jsonValue)) {
				List<String> list = DDJsonUtils
						.parseList(jsonValue, String.class);
				if (list != null) {
					setPathList(list);
				}
			}
			jsonValue = DDJsonUtils.parseJsonBykey(data, "value");
			// The literal text "null" is treated like a missing value.
			if (jsonValue != null && !jsonValue.equalsIgnoreCase("null")) {
				try {
					JSONArray array = new JSONArray(jsonValue);
					// An empty array sets no list, leaving value null.
					if (array != null && array.length() > 0) {
						List<String> list = new ArrayList<String>(
								array.length());
						for (int i = 0; i < array.length(); i++) {
							String value = array.getString(i);
							// Blank and "null" entries are dropped, so ["a","null","b"] yields [a,
							// b] and value can be shorter than path.
							if (!TextUtils.isEmpty(value)
									&& !value.equalsIgnoreCase("null"))
								list.add(value);
						}
						setValueList(list);
					}
				} catch (JSONException e) {
					// When value is not a JSON array, such as plain text x, the whole text becomes
					// the single-entry list [x].
					e.printStackTrace();
					List<String> list = new ArrayList<String>(1);
					list.add(jsonValue);
					setValueList(list);
				}
			}
			extend_id = DDJsonUtils.parseJsonBykey(data, "extend_id");
		}
	}

	public String getExtendId() {
		return extend_id;
	}

	public void setPathList(List<String> l) {
		path = l;
	}

	public List<String> getPathList() {
		return path;
	}

	public void setValueList(List<String> l) {
		value = l;
	}

	public List<String> getValueList() {
		return value;
	}

	public String getValidValue() {
		return value != null && value.size() > 0 ? value.get(0) : null;
	}
}
