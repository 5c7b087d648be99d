/*
 * Turns stored field values, which may be plain strings or JSON text, into display strings or
 * lists by trying to parse them with DDJsonUtils into image, address, price, date-range or photo
 * beans. Most methods fall back to the raw input, or to an empty string, when parsing gives null.
 * getImageData goes the other way, wrapping a plain value into DDImage JSON.
 */
package com.alsavo.commons.v3.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDAddress;
import com.alsavo.commons.v2.bean.DDDatearea;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.commons.v2.bean.DDPrice;

import java.util.Collections;
import java.util.List;

/**
 * 用于处理数据类型解析
 */
public class DDDataTypeUtil {

    /**
     * 图片类型的数据
     */
    // **************************************************************************
    // 图片

    public static String getImageUrl(String value){
        // Empty input gives an empty string at once. Any value starting with "http", which
        // includes "https", is taken as a ready URL and never parsed.
        if(TextUtils.isEmpty(value))return "";
        if(value.startsWith("http"))return value;

        // Otherwise the value is tried as DDImage JSON; if parseBean returns null, the raw value
        // is returned unchanged.
        DDImage image = DDJsonUtils.parseBean(value, DDImage.class);
        if(image != null)return image.getImageUrl();

        return value;
    }

    /** 处理多图类型取出第一个 */
    public static String getFirstImageUrl(String value){
        if(TextUtils.isEmpty(value))return "";
        
        // Read as a raw List. An empty value, an unparsable value or an empty array gives the
        // empty string; otherwise element 0 is returned.
        List<String> images = DDJsonUtils.parseBean(value,List.class);

        if(images!=null && images.size()>0){

            String s = images.get(0);

            return s;
        }

        return "";
    }
    // **************************************************************************
    // 多图

    /** 处理多图类型 */
    public static List<DDPhotoBean> getPhotoList(String value){

        // No empty check is made here, so what empty or malformed input returns is decided by
        // DDJsonUtils.parseList.
        return DDJsonUtils.parseList(value, DDPhotoBean.class);
    }

    public static @NonNull List<String> getStrList(String value){
        // Empty input, or input that does not parse as a list, gives the immutable
        // Collections.emptyList(); any other input returns whatever parseBean yields.
        if(!TextUtils.isEmpty(value)) {
            List<String> list = DDJsonUtils.parseBean(value,List.class);
            if(list != null) return list;
        }
        return Collections.emptyList();
    }

    // **************************************************************************
    // 地址

    public static String getAddress(String value){
        // Returns the parsed address field, or the raw value when parseBean returns null.
        DDAddress address = DDJsonUtils.parseBean(value,DDAddress.class);
        
        if(address != null)
            return address.address;

        return value;
    }

    // **************************************************************************
    // 价格
    
    public static String getPrice(String value){
        // Returns the now field of the parsed price, or the raw value when parsing gives null.
        DDPrice price = DDJsonUtils.parseBean(value,DDPrice.class);


        if(price != null)
            return price.now;

        return value;
    }

    // **************************************************************************
    // 日期区间

    public static String getDateArea(String value){
        // Each end is formatted separately and the two are joined with "~", so start S and end E
        // give "S~E" after formatting. An unparsable value gives "" rather than the raw input,
        // unlike getAddress and getPrice.
        DDDatearea datearea = DDJsonUtils.parseBean(value,DDDatearea.class);

        if(datearea != null)
            return DDUtil.converIso8601SimpleTime(datearea.start)+"~"+DDUtil.converIso8601SimpleTime(datearea.end);


        return "";
    }

    // **************************************************************************
    // 图片转String

    public static String getImageData(String value) {
        // A value that already parses as DDImage is returned as is. Anything else is wrapped in a
        // new DDImage and serialized back to JSON.
        DDImage image = DDJsonUtils.parseBean(value, DDImage.class);
        if (image == null) {
            image = new DDImage(value);
            return DDJsonUtils.toJson(image);
        }
        return value;
    }

    // **************************************************************************
    // 文章和分类的时间
    public static String getDateAreaByFormat(String format, String value){
        // Same as getDateArea, but each end is formatted with the given pattern through
        // converIso8601Time.
        DDDatearea datearea = DDJsonUtils.parseBean(value,DDDatearea.class);


        if(datearea != null)
            return DDUtil.converIso8601Time(format,datearea.start)+"~"+DDUtil.converIso8601Time(format,datearea.end);


        return "";
    }

}
