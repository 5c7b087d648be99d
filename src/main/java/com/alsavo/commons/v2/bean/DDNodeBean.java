/*
 * Builds a tree of named nodes from nested JSON arrays; the constructor and parse call each other
 * once for each level.
 */
package com.alsavo.commons.v2.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDNodeBean extends DDBaseBean {
    public String id;
    public String name;
    public List<DDNodeBean> children;
    public boolean isSelect;
    public boolean isExtend;
    public DDNodeBean parent;
    public int level;

    /**
     * children is read as text and reparsed as an array, then built recursively; it stays null
     * when that text is empty. parent, level, isSelect and isExtend are never set here, so they
     * keep their defaults.
     */
    public DDNodeBean(JSONObject jo) {
        id = parseJsonBykey(jo, "id");
        name = parseJsonBykey(jo, "name");
        final String json_children = parseJsonBykey(jo, "children");
        if (!TextUtils.isEmpty(json_children)) {
            try {
                children = parse(new JSONArray(json_children));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null. A JSON error stops the loop and keeps the nodes built before it.
     */
    public static List<DDNodeBean> parse(JSONArray ja) {
        final List<DDNodeBean> list = new ArrayList<DDNodeBean>();

        if (ja != null && ja.length() > 0) {
            try {
                int length = ja.length();
                for (int i = 0; i < length; i++) {
                    final JSONObject jo = ja.getJSONObject(i);
                    DDNodeBean nodeBean = new DDNodeBean(jo);
                    list.add(nodeBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
}
