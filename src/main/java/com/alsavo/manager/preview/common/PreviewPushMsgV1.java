/*
 * Older push format that reads a path list, a value list and an extend id out of data, for merge
 * operations only. value is parsed as a JSON array with empty and "null" entries removed. If value
 * is not an array, its raw text becomes a one-element list. getValidValue returns the first entry
 * or null.
 */
package com.alsavo.manager.preview.common;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Deprecated
public class PreviewPushMsgV1 extends PreviewPushMessage {
    private String extend_id;

    private List<String> path;

    private List<String> value;

    public PreviewPushMsgV1(String message) {
        super(message);
        parsePushMsg();
    }

    @Override
    public void parsePushMsg() {
        // Any other operation leaves path, value and extend_id null.
        if (OPERATION.MERGE.getOperation().equals(operation)) {
            //先获取path路径值
            String path = DDJsonUtils.parseJsonBykey(data, "path");
            if (!TextUtils.isEmpty(path)) {
                List<String> list = DDJsonUtils.parseList(path, String.class);
                if (null != list) {
                    setPathList(list);
                }
            }
            //再获取具体的值
            String valueLine = DDJsonUtils.parseJsonBykey(data, "value");
            // The literal text "null", in any letter case, counts as absent.
            if (valueLine != null && !valueLine.equalsIgnoreCase("null")) {
                try {
                    final JSONArray array = new JSONArray(valueLine);
                    // An empty array sets no list, so value stays null.
                    if (array != null && array.length() > 0) {
                        final List<String> list = new ArrayList<>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            String v = array.getString(i);
                            // Example: ["a","","null","b"] keeps only a and b.
                            if (!TextUtils.isEmpty(v) && !v.equalsIgnoreCase("null")) {
                                list.add(v);
                            }
                        }
                        setValueList(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    List<String> list = new ArrayList<>(1);
                    list.add(valueLine);
                    setValueList(list);
                }
            }

            extend_id = DDJsonUtils.parseJsonBykey(data, "extend_id");
        }
    }

    public String getExtendId() {
        return extend_id;
    }

    public void setPathList(List<String> path) {
        this.path = path;
    }

    public List<String> getPathList() {
        return path;
    }

    public void setValueList(List<String> value) {
        this.value = value;
    }

    public List<String> getValueList() {
        return value;
    }

    public String getValidValue() {
        return value != null && value.size() > 0 ? value.get(0) : null;
    }
}
