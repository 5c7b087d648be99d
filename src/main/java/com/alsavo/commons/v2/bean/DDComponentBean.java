/*
 * Builds a tree of component nodes from JSON content, guided by a DDComponentConfig; each node may
 * carry a config, a single DDContentBean item and child nodes in cmpItems. The
 * JSONObject-plus-config constructors chain into the private parse, which fills children for a
 * detail, native-detail or mapped page. The cmpId constructor uses the public parse for a single
 * component. Leaf nodes hold one item and container nodes hold leaves. equals compares nodes by
 * item data and id, or by their children when neither node has an item.
 */
package com.alsavo.commons.v2.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDComponentBean extends DDBaseBean {
    public String                 id;
    /**
     * Set by most constructors but left null by the datatype-only, two-string and config-plus-ui
     * constructors; isCmItemsEmpty and getCount treat null as empty.
     */
    @NonNull
    public List<DDComponentBean>  cmpItems;
    /**
     * Index of the item in its source JSON array, set only for nodes built from item-type configs;
     * other nodes keep 0.
     */
    public int                    position;
    public DDViewConfig           viewConfig;
    /**
     * Set only by the public parse when the component config is a filter; that group is then kept
     * here and not added to cmpItems.
     */
    public DDComponentBean        filterCmp;
    public int                    count;
    public DDComponentConfig      config;
    public DDContentBean          item;
    /**
     * Defaults to empty; the value stub marks a placeholder, as in createStub and isStub.
     */
    public String                 datatype  = "";
    /**
     * Style of a placeholder item (e.g. the "holder_loading_more" item at the end of a list).
     */
    public DDViewConfig           style;
    /**
     * Whether this item is the header data item of its list.
     */
    public boolean                isHeaderData;

    public DDComponentBean() {
        cmpItems = new ArrayList<>();
    }

    public DDComponentBean(DDComponentConfig config) {
        cmpItems = new ArrayList<>();
        this.config = config;
    }

    /**
     * Sets only datatype, so cmpItems and config stay null.
     */
    public DDComponentBean(String datatype) {
        this.datatype = datatype;
    }

    public DDComponentBean(DDViewConfig viewConfig) {
        cmpItems = new ArrayList<>();
        this.viewConfig = viewConfig;
    }

    /**
     * Builds its own config from a UI name and a list style wrapped in a DDListConfig; cmpItems
     * stays null.
     */
    public DDComponentBean(String component_ui, String style) {
        config = new DDComponentConfig();
        config.component_ui = component_ui;
        DDListConfig list=new DDListConfig();
        list.style=style;
        config.style = list;
    }

    public DDComponentBean(DDComponentConfig config, String component_ui) {
        // Stores config.clone() and sets component_ui on that stored result; cmpItems stays null.
        this.config = config.clone();
        this.config.component_ui = component_ui;
    }

    /**
     * Resolve Bind service Data
     *
     * @param datalist
     */
    public DDComponentBean(JSONArray datalist, String datatype) {
        // Each array element becomes one child whose item wraps that element and whose config is a
        // fresh DDComponentConfig; this node gets no config or item. A JSONException stops the
        // loop but keeps the children added before it.
        cmpItems = new ArrayList<>();
        try {
            for (int i = 0; i < datalist.length(); i++) {
                DDComponentBean item_component = new DDComponentBean(new DDComponentConfig());
                item_component.item = new DDContentBean(datalist.getJSONObject(i));
                cmpItems.add(item_component);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DDComponentBean(JSONObject jsondata, DDComponentConfig config) {
        this(jsondata, config, false);
    }

    public DDComponentBean(JSONObject jsondata, DDComponentConfig config, boolean fromcache) {
        this(jsondata, config, null, fromcache);
    }

    /**
     * The isMoreDown flag travels down the chain as fromcache and reaches parse as its isMoreDown
     * argument; viewconfigcmp is null here.
     */
    public DDComponentBean(JSONObject jsondata, DDComponentConfig config, boolean isMoreDown, String name) {
        this(jsondata, config, null, isMoreDown);
    }

    public DDComponentBean(JSONObject jsondata, DDComponentConfig config, DDComponentBean viewconfigcmp,
            boolean fromcache) {
        this(jsondata, config, viewconfigcmp, fromcache, false);
    }

    /**
     * Each JSONObject-plus-config constructor ends here, and config is stored before parse runs.
     */
    public DDComponentBean(JSONObject jsondata, DDComponentConfig config, DDComponentBean viewconfigcmp,
            boolean fromcache, boolean unused) {
        cmpItems = new ArrayList<>();
        this.config = config;
        parse(jsondata, config, fromcache, viewconfigcmp);
    }

    /**
     * when no initiative to refresh the data,resolves the content from a
     * globally unique mapping rules
     *
     * @param jsondata
     * @param cmpId
     * @param config
     */
    public DDComponentBean(JSONObject jsondata, String cmpId, DDComponentConfig config) {
        cmpItems = new ArrayList<>();
        // This path does not set the config field, so getContentValue on this node reads the raw
        // key unless config is set later.
        parse(jsondata, cmpId, config);
    }

    /**
     * whether Cmp items are empty...
     */
    public boolean isCmItemsEmpty() {
        // A null list counts as empty.
        if (cmpItems == null) {
            return true;
        }
        return cmpItems.isEmpty();
    }

    public boolean isStub() {
        return TextUtils.equals(this.datatype, "stub");
    }

    /**
     * Stub nodes have an empty cmpItems list and no config or item.
     */
    public static DDComponentBean createStub() {
        DDComponentBean componetBean = new DDComponentBean();
        componetBean.id = "stub";
        componetBean.datatype = "stub";
        return componetBean;
    }

    /**
     * When both items exist and the other item has non-null __data and id, nodes are equal exactly
     * when __data and id match; config, position and children are ignored. When both items are
     * null, two empty child lists match; otherwise the sizes must match and every child of other
     * must be found among this node's children by this same equals, with order not compared. Any
     * other mix, including an item lacking __data or id on the other side, gives false unless both
     * references are the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DDComponentBean)) return false;
        DDComponentBean other = (DDComponentBean) o;
        if (other.item == null || item == null || other.item.__data == null || other.item.id == null) {
            if (other.item == null && item == null) {
                if (other.isCmItemsEmpty() || isCmItemsEmpty()) {
                    if (!(other.isCmItemsEmpty() && isCmItemsEmpty())) {
                        return false;
                    }
                } else {
                    if (other.cmpItems.size() != cmpItems.size()) return false;
                    for (DDComponentBean otherCmp : other.cmpItems) {
                        if (!cmpItems.contains(otherCmp)) return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            if (!(other.item.__data.equals(this.item.__data) && other.item.id.equals(this.item.id))) {
                return false;
            }
        }
        return true;
    }

    /**
     * the items count;
     */
    public int getCount() {
        // Counts children only, giving 0 when cmpItems is null; the count field is not read.
        if (cmpItems == null) {
            return 0;
        }
        return cmpItems.size();
    }

    /**
     * The bean Contains only one content
     */
    public DDContentBean getItem() {
        return item;
    }

    /**
     * get the style for the view ?
     */
    public String getComponentStyle() {
        if (item != null) {
            return item.getStyle();
        }
        return "";
    }

    /**
     * get the position for content ?
     */
    public int getContentPosition() {
        return this.position;
    }

    /**
     * 从jsondata中解析出对应的config数据 <br>
     *
     * @param jsondata 内容数据
     * @param config 用来解析的config
     * @param isMoreDown 是否初始化
     */
    private void parse(JSONObject jsondata, DDComponentConfig config, boolean isMoreDown,
            DDComponentBean viewconfigcmp) {
        // Returns at once on null jsondata or config. A detail config fills this node's own item
        // from the object at key config.id; a missing key leaves item null.
        if (jsondata == null || config == null) {
            return;
        }
        if (config.isDetail()) {
            if (jsondata.has(String.valueOf(config.id))) {
                try {
                    JSONObject itemjsonobject = jsondata.getJSONObject(String.valueOf(config.id));
                    item = new DDContentBean(itemjsonobject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // For every config from getAllCmpListConfig whose id is a key in jsondata, a detail
            // config adds one child with that object as its item; any other config adds one
            // container child with a leaf per array element. A JSONException skips only that
            // config's child, because the add comes after the loop.
            if (config.isNativeDetail()) {
                List<DDComponentConfig> all_cmplistconfig = config.getAllCmpListConfig();
                if (all_cmplistconfig != null && all_cmplistconfig.size() > 0) {
                    for (DDComponentConfig cmpconfig : all_cmplistconfig) {
                        if (jsondata.has(String.valueOf(cmpconfig.id))) {
                            try {
                                if (cmpconfig.isDetail()) {
                                    JSONObject itemjsonobject = jsondata.getJSONObject(cmpconfig.id);
                                    DDComponentBean itemcmp = new DDComponentBean(cmpconfig);
                                    itemcmp.item = new DDContentBean(itemjsonobject);
                                    cmpItems.add(itemcmp);
                                } else {
                                    JSONArray itemarray = jsondata.getJSONArray(String.valueOf(cmpconfig.id));
                                    DDComponentBean itemcmp = new DDComponentBean(cmpconfig);
                                    for (int i = 0; i < itemarray.length(); i++) {
                                        JSONObject itemjsonobject = itemarray.getJSONObject(i);
                                        DDComponentBean detailcontent = new DDComponentBean(cmpconfig);
                                        detailcontent.item = new DDContentBean(itemjsonobject);
                                        itemcmp.cmpItems.add(detailcontent);
                                    }
                                    cmpItems.add(itemcmp);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            } else {
                // Returns when there are no mapping configs; each config adds children on its own,
                // and a JSONException drops only that config's output.
                List<DDComponentConfig> mapConfigs = config.getMappingCmpListConfig();
                if (mapConfigs == null || mapConfigs.isEmpty()) return;
                for (DDComponentConfig cmpconfig : mapConfigs) {
                    // With isMoreDown set, a solidify config adds a child with a config but no
                    // item, and a filter-menu config reuses the caller's viewconfigcmp as a child;
                    // neither reads jsondata. A filter-menu config with a null viewconfigcmp falls
                    // through to the normal read.
                    if (cmpconfig.isMappingComponentSolidify() && isMoreDown) {
                        DDComponentBean componentViewConfig = new DDComponentBean(cmpconfig);
                        cmpItems.add(componentViewConfig);
                        continue;
                    } else if (cmpconfig.isMappingComponentFilterMenu() && isMoreDown && viewconfigcmp != null) {
                        cmpItems.add(viewconfigcmp);
                        continue;
                    }
                    try {
                        if (jsondata.has(String.valueOf(cmpconfig.id))) {
                            JSONArray datalist = jsondata.getJSONArray(String.valueOf(cmpconfig.id));
                            if (datalist == null || datalist.length() <= 0) {
                                continue;
                            }
                            // Item configs add one flat child per element, with position set to
                            // its index; for example, two elements under key a give children at
                            // positions 0 and 1. Container configs add one child holding a leaf
                            // per element, and configs of neither kind add nothing.
                            if (cmpconfig.isMappingComponentItem()) {
                                for (int i = 0; i < datalist.length(); i++) {
                                    DDComponentBean itemcmp = new DDComponentBean(cmpconfig);
                                    DDContentBean itemcontentsconfig = new DDContentBean(datalist.getJSONObject(i));
                                    itemcmp.position = i;
                                    itemcmp.item = itemcontentsconfig;
                                    cmpItems.add(itemcmp);
                                }
                            } else if (cmpconfig.isMappingComponentContainer()) {
                                DDComponentBean itemcmp = new DDComponentBean(cmpconfig);
                                for (int i = 0; i < datalist.length(); i++) {
                                    DDComponentBean detailcontent = new DDComponentBean(cmpconfig);
                                    detailcontent.item = new DDContentBean(datalist.getJSONObject(i));
                                    itemcmp.cmpItems.add(detailcontent);
                                }
                                cmpItems.add(itemcmp);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 解析针对单个数据的解析
     *
     * @param jsondata
     * @param cmpId
     * @param cpmconfig
     */
    public void parse(JSONObject jsondata, String cmpId, DDComponentConfig cpmconfig) {
        // cpmconfig must not be null; the config for cmpId is looked up in it, and nothing is
        // parsed when that lookup or jsondata is null.
        DDComponentConfig componentConfig = cpmconfig.getComponentConfigByCmpId(cmpId);
        if (componentConfig == null || jsondata == null) {
            return;
        }
        // getJSONObject throws on a missing key; the exception is caught and printed, and item is
        // left unchanged.
        if (componentConfig.isDetail()) {
            try {
                JSONObject itemjsonobject = jsondata.getJSONObject(String.valueOf(componentConfig.id));
                item = new DDContentBean(itemjsonobject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        if (jsondata.has(String.valueOf(componentConfig.id))) {

            try {
                JSONArray datalist = jsondata.getJSONArray(String.valueOf(componentConfig.id));
                if (datalist == null || datalist.length() <= 0) {
                    return;
                }
                // Item and container configs build the same shapes as the private parse. Any other
                // config still builds a group child, stored in filterCmp when isFilter is true and
                // added to cmpItems otherwise.
                if (componentConfig.isMappingComponentItem()) {
                    for (int i = 0; i < datalist.length(); i++) {
                        DDComponentBean itemcmp = new DDComponentBean(componentConfig);
                        DDContentBean itemcontentsconfig = new DDContentBean(datalist.getJSONObject(i));
                        itemcmp.position = i;
                        itemcmp.item = itemcontentsconfig;
                        cmpItems.add(itemcmp);
                    }
                } else {
                    if (componentConfig.isMappingComponentContainer()) {
                        DDComponentBean itemcmp = new DDComponentBean(componentConfig);
                        for (int i = 0; i < datalist.length(); i++) {
                            DDComponentBean detailcontent = new DDComponentBean(componentConfig);
                            detailcontent.item = new DDContentBean(datalist.getJSONObject(i));
                            itemcmp.cmpItems.add(detailcontent);
                        }
                        cmpItems.add(itemcmp);
                    } else {
                        DDComponentBean itemcmp = new DDComponentBean(componentConfig);
                        for (int i = 0; i < datalist.length(); i++) {
                            DDComponentBean detailcontent = new DDComponentBean(componentConfig);
                            detailcontent.item = new DDContentBean(datalist.getJSONObject(i));
                            itemcmp.cmpItems.add(detailcontent);
                        }
                        if (componentConfig.isFilter()) {
                            filterCmp = itemcmp;
                        } else {
                            cmpItems.add(itemcmp);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When config is set, cmpid is non-empty and bean.maps holds the key that config.getMapping
     * returns for cmpid and key, the value is read by that mapped key; otherwise it is read by key
     * itself. Example: if the mapping turns title into name and maps contains name, getValue(name)
     * is used; if maps lacks name, getValue(title) is used. bean must not be null.
     */
    public String getContentValue(DDContentBean bean, String cmpid, String key) {
        if (config != null) {
            String realkey = config.getMapping(cmpid, key);
            if (!TextUtils.isEmpty(cmpid) && bean.maps != null && bean.maps.containsKey(realkey)) return bean.getValue(realkey);
        }
        return bean.getValue(key);
    }

}
