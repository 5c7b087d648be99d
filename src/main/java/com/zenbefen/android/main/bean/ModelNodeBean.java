/*
 * Describes one node of a tree whose children arrive as a raw JSON array string. The string
 * constructor reads id, name and children and leaves modelId unset. hasChilds and getChilds parse
 * the children string anew on every call, and getChilds builds a child bean from each element and
 * gives it this node's id as its modelId.
 */
package com.zenbefen.android.main.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 栏目内容子栏目描述类
 */

public class ModelNodeBean implements Serializable {
	// 子栏目id
	private String id;
	// 子栏目名称
	private String name;
	// 子栏目所属栏目id
	private String modelId;
	// 子栏目
	private String children;

	public ModelNodeBean() {

	}

	public ModelNodeBean(String data) {
		id = DDJsonUtils.parseJsonBykey(data, "id");
		name = DDJsonUtils.parseJsonBykey(data, "name");
		children = DDJsonUtils.parseJsonBykey(data, "children");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	/**
	 * 判断该栏目下是否有子栏目
	 *
	 * @return
	 */
	public boolean hasChilds() {
		// Returns false for empty text, for text that is not a JSON array, or for an empty array;
		// the parse error is swallowed.
		boolean isChild = false;
		if (!TextUtils.isEmpty(children)) {
			try {
				JSONArray array = new JSONArray(children);
				if (array != null && array.length() > 0) {
					isChild = true;
				}
			} catch (JSONException e) {
			}
		}
		return isChild;
	}

	/**
	 * 返回子栏目列表
	 *
	 * @return
	 */
	public List<ModelNodeBean> getChilds() {
		// Returns null, not an empty list, when children is empty or fails to parse, while an
		// empty array gives an empty list. Each element is read with getString, so an object
		// element is passed to the child constructor as its JSON text.
		if (!TextUtils.isEmpty(children)) {
			try {
				JSONArray array = new JSONArray(children);
				if (array != null) {
					List<ModelNodeBean> list = new ArrayList<>(array.length());
					ModelNodeBean unit;
					for (int i = 0; i < array.length(); i++) {
						unit = new ModelNodeBean(array.getString(i));
						unit.setModelId(id);
						if (unit != null) {
							list.add(unit);
						}
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
