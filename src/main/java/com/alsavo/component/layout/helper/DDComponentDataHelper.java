/*
 * Converts a raw string value into the form a layout component displays. getData first picks a
 * typed helper by component name, then that helper picks a conversion by data type. Most
 * conversions go to DDDataTypeUtil or DDUtil. An empty data type, or a component with no case,
 * returns the raw value unchanged. For the timer component the data type string is passed in as
 * the start time and the value as the end time.
 */
package com.alsavo.component.layout.helper;

import android.text.TextUtils;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.commons.v3.utils.DDDataTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class DDComponentDataHelper {

    /**
     * When dataType is non-empty, component must be non-null, because a switch on a null String
     * throws NullPointerException.
     */
    public static Object getData(String component, String dataType, String defaultValue) {
        if(!TextUtils.isEmpty(dataType)){
            switch (component) {
                case "text_view":
                case "static_text_view":
                    return getTextViewData(dataType, defaultValue);
                case "image_view":
                case "static_image_view":
                    return getImageViewData(dataType, defaultValue);
                case "mulit_images_widget":
                    return getImageListData(dataType, defaultValue);
                case "shopping_cart_operation_widget":
                    // The shopping-cart widget takes no display value, so it gets null instead of
                    // the raw string.
                    return null;
                case "timer_widget":
                    // dataType fills the startTime parameter here, so the timer only checks that
                    // it is non-empty.
                    return getCountDownDuration(dataType, defaultValue);
                case "tag_1_widget":
                    return getTagListData(dataType, defaultValue);
                case "tag_2_widget":
                    return getTagListData(dataType, defaultValue);
                case "tag_3_widget":
                    return getTagListData(dataType, defaultValue);
            }
        }
        return defaultValue;
    }

    public static String getTextViewData(String dataType, String defaultValue) {
        if (TextUtils.isEmpty(dataType)) {
            return defaultValue;
        }
        switch (dataType) {
            case "short_text":
            case "number":
                return defaultValue;
            case "price":
                return DDDataTypeUtil.getPrice(defaultValue);
            case "datetime":
                return DDUtil.converIso8601SimpleTime(defaultValue);
            case "date_area":
                return DDDataTypeUtil.getDateArea(defaultValue);
            case "address":
                return DDDataTypeUtil.getAddress(defaultValue);
            // A list is joined with commas and no trailing separator, for example ["a","b","c"]
            // gives "a,b,c". A null or empty list gives "" rather than the raw value.
            case "list":
                List<String> strList = DDDataTypeUtil.getStrList(defaultValue);
                if (strList == null || strList.isEmpty())
                    return "";
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < strList.size(); i++) {
                    String str = strList.get(i);
                    if (i != strList.size() - 1) {
                        builder.append(str);
                        builder.append(",");
                    } else {
                        builder.append(str);
                    }
                }
                return builder.toString();
        }
        // Data types with no case, such as "short_text" or an unknown name, return the raw value
        // unchanged.
        return defaultValue;
    }

    public static String getImageViewData(String dataType, String defaultValue) {
        // A null dataType is replaced with "" so the switch below does not throw on null.
        if (dataType == null)
            dataType = "";
        // Only "list" takes the first image URL; every other type, "image" included, falls through
        // to getImageUrl.
        switch (dataType) {
            case "list":
                return DDDataTypeUtil.getFirstImageUrl(defaultValue);
            case "image":
                break;
        }
        return DDDataTypeUtil.getImageUrl(defaultValue);
    }

    public static List<DDPhotoBean> getImageListData(String dataType, String defaultValue) {
        if (dataType == null)
            dataType = "";
        // The switch has no effect: every data type ends at getPhotoList.
        switch (dataType) {
            case "image_list":
                break;
        }
        return DDDataTypeUtil.getPhotoList(defaultValue);
    }

    public static List<String> getTagListData(String dataType, String defaultValue) {
        if (dataType == null)
            dataType = "";
        switch (dataType) {
            // A short text becomes a one-element list holding the whole value, while every other
            // type is parsed by getStrList.
            case "short_text":
                List<String> list = new ArrayList<>();
                list.add(defaultValue);
                return list;
            case "list":
                break;
        }
        return DDDataTypeUtil.getStrList(defaultValue);
    }

    /**
     * The result type depends on the input. An empty endTime gives null and an empty startTime
     * gives 0. Otherwise it returns the parsed end time minus System.currentTimeMillis(), which is
     * negative once the end has passed. For example, an end 5000 ms after now yields 5000.
     */
    public static Object getCountDownDuration(String startTime, String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            return null;
        } else if (TextUtils.isEmpty(startTime)) {
            return 0;
        } else {
            return DDUtil.coverIso8601ToLong(endTime) - System.currentTimeMillis();
        }
    }
}
