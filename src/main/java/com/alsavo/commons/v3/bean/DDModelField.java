/*
 * Describes one field of a data model: its key, name, a data type taken from the string constants
 * below, a widget type, and two optional settings objects. The widget setting is untyped.
 * getWTSCollectionStr therefore reads a "collection" list from it only when the setting is a Map
 * whose entry under that key is a List.
 */
package com.alsavo.commons.v3.bean;

import com.alsavo.commons.v2.bean.DDBaseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DDModelField extends DDBaseBean {

    public static final String DATA_TYPE_IMAGE = "image";//图片

    public static final String DATA_TYPE_MEDIA = "media";//音视频


    public static final String DATA_TYPE_MULTI_IMAGES = "image_list";//图片列表

    public static final String DATA_TYPE_LIST = "list";//列表
    public static final String DATA_TYPE_PRICE = "price";//价格
    public static final String DATA_TYPE_RICH_TEXT = "text";//富文本

    public static final String DATA_TYPE_NUMBER = "number";//数字

    public static final String KEY_COLLECTION = "collection";

    public String key;
    public String data_type;
    public String name;
    public String field_type;
    public boolean required;
    public String widget_type;
    public String sub_data_model;

    public Object widget_type_setting;
    public DDModelFieldSetting field_type_setting;

    /**
     * A field counts as empty only when widget_type_setting is null; field_type_setting and the
     * other fields are not checked.
     */
    public boolean isEmpty() {
        return widget_type_setting == null;
    }

    /**
     * Builds a new list on each call, so callers may change it freely. A null or non-Map setting,
     * a missing key, or a non-List value all yield an empty list, never null.
     */
    public List<String> getWTSCollectionStr() {
        List<String> dataTypes = new ArrayList<>();
        if (widget_type_setting instanceof Map) {
            Object collection = ((Map) widget_type_setting).get(KEY_COLLECTION);
            if (collection instanceof List) {
                dataTypes.addAll((List) collection);
            }
        }
        return dataTypes;
    }

}
