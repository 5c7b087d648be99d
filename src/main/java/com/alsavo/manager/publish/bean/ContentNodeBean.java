/*
 * Represents one node of a content category tree parsed from JSON, with links to its parent and
 * children. The JSON constructor reads id, name and the raw children array, derives level, pid and
 * modelId from the parent, and builds each child recursively with itself as parent, so one call on
 * a root parses the whole subtree. The four-argument constructor instead keeps the children JSON
 * unparsed, and getChildren and hasChilds fall back to that string when the parsed list is empty.
 * setExpand passes a collapse down to all descendants.
 */
package com.alsavo.manager.publish.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 内容分类树节点
 */
public class ContentNodeBean implements Serializable {
    /**
     * 父节点id 顶级节点 pid=null
     */
    protected String pid = "";
    /**
     * 模型id
     */
    protected String modelId = "";
    protected String id = "";
    protected String name = "";
    /**
     * 该节点是否展开
     */
    protected boolean isExpand = false;
    protected boolean isChoose = false;
    /**
     * 所属层次 从1开始
     */
    protected int level;
    /**
     * 父Node
     */
    protected ContentNodeBean parent;
    /**
     * 子节点集合
     */
    protected List<ContentNodeBean> children = new ArrayList<ContentNodeBean>();
    /**
     * 子节点数据
     */
    protected String childrenJson;
    /**
     * Set only by the four-argument constructor or by setGuid; the JSON constructors leave it
     * null.
     */
    private String guid;

    public ContentNodeBean() {
        super();
    }

    /**
     * Parses a root node together with its whole subtree.
     */
    public ContentNodeBean(String json) {
        this(json, null);
    }

    /**
     * A node without a parent gets level 1, a null pid and its own id as modelId; each child
     * copies modelId from its parent and adds one to its level. For example, a grandchild of root
     * "A" gets level 3 and modelId "A".
     */
    public ContentNodeBean(String json, ContentNodeBean parent) {
        this.id = DDJsonUtils.parseJsonBykey(json, "id");
        this.name = DDJsonUtils.parseJsonBykey(json, "name");
        this.parent = parent;
        this.childrenJson = DDJsonUtils.parseJsonBykey(json, "children");
        if (this.parent == null) {
            this.level = 1;
            this.pid = null;
            this.modelId = this.id;
        } else {
            this.pid = this.parent.id;
            this.modelId = this.parent.modelId;
            this.level = this.parent.getLevel() + 1;
        }
        // Each array entry is read as a string and parsed as a child. On a JSONException the error
        // is logged, and any children parsed before the error stay in the list.
        if (!TextUtils.isEmpty(childrenJson)) {
            try {
                JSONArray childs = new JSONArray(childrenJson);
                for (int i = 0; i < childs.length(); i++) {
                    ContentNodeBean child = new ContentNodeBean(childs.getString(i), this);
                    children.add(child);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Children are not parsed here: the raw JSON stays in childrenJson, level stays 0, and pid and
     * modelId keep their empty-string defaults until getChildren parses the JSON on demand.
     */
    public ContentNodeBean(String id, String name, String pGUID, String item) {
        this.id = id;
        this.name = name;
        this.guid = pGUID;
        this.childrenJson = item;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing recurses through the children, so a collapsed node never keeps an expanded
     * descendant; expanding affects only this node.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (ContentNodeBean node : children) {
                node.setExpand(false);
            }
        }
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public ContentNodeBean getParent() {
        return parent;
    }

    public void setParent(ContentNodeBean parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        if (parent == null)// 没有父
            return true;
        return false;
    }

    /**
     * A root has no parent that could be expanded, so it reports false.
     */
    public boolean isParentExpand() {
        if (parent == null)
            return false;
        return parent.isExpand();
    }

    /**
     * Looks only at the parsed list, so a node built by the four-argument constructor counts as a
     * leaf even when childrenJson holds entries; hasChilds also checks the JSON.
     */
    public boolean isLeaf() {
        return children.size() == 0;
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

    public String getChildrenJson() {
        return childrenJson;
    }

    public void setChildrenJson(String childrenJson) {
        this.childrenJson = childrenJson;
    }

    /**
     * True when the parsed list has entries, or else when childrenJson parses to a non-empty
     * array; empty or invalid JSON gives false.
     */
    public boolean hasChilds() {
        if (children == null || children.size() <= 0) {
            if (TextUtils.isEmpty(childrenJson)) {
                return false;
            } else {
                JSONArray arrays;
                try {
                    arrays = new JSONArray(childrenJson);
                    if (arrays == null || arrays.length() <= 0) {
                        return false;
                    }
                } catch (JSONException e) {
                    return false;
                }
            }
        }
        return true;
    }

    public List<ContentNodeBean> getChildren() {
        return getChildren(true);
    }

    /**
     * Returns the stored list itself when it has entries, ignoring the flag. Otherwise it parses
     * childrenJson into a new list on every call without storing it, so repeated calls return
     * different node objects. With isIncludeParent false, each new child has its parent removed
     * after its level, pid and modelId were already taken from this node. Returns null when there
     * is no JSON or it fails to parse.
     */
    public List<ContentNodeBean> getChildren(boolean isIncludeParent) {
        if (children != null && children.size() > 0) {
            return children;
        }
        if (!TextUtils.isEmpty(childrenJson)) {
            try {
                JSONArray arrays = new JSONArray(childrenJson);
                if (arrays != null) {
                    List<ContentNodeBean> items = new ArrayList<>(arrays.length());
                    for (int i = 0; i < arrays.length(); i++) {
                        ContentNodeBean item = new ContentNodeBean(arrays.getString(i), this);
                        if (!isIncludeParent) {
                            item.parent = null;
                        }
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    return items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String pGUID) {
        this.guid = pGUID;
    }

    private static final long serialVersionUID = 1L;

}
