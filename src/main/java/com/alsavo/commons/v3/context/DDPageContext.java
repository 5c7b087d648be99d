/*
 * Holds the values a page can bind to: "page." parameters in a map, content data in a
 * DDContentContext, and internal keys delegated to DDInternalContext. getValue routes each key to
 * one of these sources by its prefix. getBindingKeyMap sorts a list of keys into groups, named
 * after the data source whose changes concern them. clone gives a copy with its own content
 * context but the same parameter map.
 */
package com.alsavo.commons.v3.context;

import android.text.TextUtils;

import com.alsavo.commons.v2.bean.DDContentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DDPageContext implements Serializable {
    /**
     * Page keys keep this prefix when stored, so lookups use the full key, such as "page.title".
     */
    protected final static String PREFIX_PAGE = "page.";

    private static final String PREFIX_DATA = "data.";
    private Map<String, String> mPageParamsMap;
    private DDContentContext mContentContext;

    public DDPageContext() {
        mContentContext = new DDContentContext();
        mPageParamsMap = new HashMap<String, String>();
    }

    /**
     * Internal keys are checked first and resolved without a listener, so asynchronous context
     * values are not delivered through this path. An empty key or an unset "page." key gives "".
     * "data.x" reads "x" from the content context. Any other key reads from the given bean, or
     * from the content context when the bean is null.
     */
    public String getValue(String key, DDContentBean bean) {
        if (!TextUtils.isEmpty(key)) {
            if (DDInternalContext.isInternalParam(key)) {
                return DDInternalContext.getValueByKey(key);
            } else if (key.startsWith(PREFIX_PAGE)) {
                if (mPageParamsMap != null && !TextUtils.isEmpty(key) && mPageParamsMap.containsKey(key)) {
                    return mPageParamsMap.get(key);
                }
            } else if (key.startsWith(PREFIX_DATA)) {
                return mContentContext.getValue(key.substring(PREFIX_DATA.length()));
            } else {
                return bean != null ? bean.getValue(key) : mContentContext.getValue(key);
            }
        }
        return "";
    }

    @Deprecated
    public void setParams(JSONObject data) {
        // Copies only keys beginning with "page.", keeping the prefix; other keys are ignored. A
        // value getString cannot read is printed and skipped.
        if (data != null) {
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                String key = obj.toString();
                if (!TextUtils.isEmpty(key) && key.startsWith(PREFIX_PAGE)) {
                    try {
                        mPageParamsMap.put(key, data.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stores any non-empty key as given, but getValue only reads it back when it begins with
     * "page.".
     */
    public void setParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mPageParamsMap.put(key, value);
        }
    }

    public void setContentBean(DDContentBean b, boolean isEmptyId) {
        mContentContext.setContentBean(b, isEmptyId);
    }

    public void setContentStatic(boolean isStatic) {
        mContentContext.setContentStatic(isStatic);
    }

    public boolean isContentStatic() {
        return mContentContext.isContentStatic();
    }

    public Object getmCurrentCmpAllData() {
        return mContentContext.getmCurrentCmpAllData();
    }

    public void setmCurrentCmpAllData(Object mCurrentCmpAllData) {
        mContentContext.setmCurrentCmpAllData(mCurrentCmpAllData);
    }

    public void setContentId(String contentId) {
        mContentContext.setContentId(contentId);
    }

    public String getContentId() {
        return mContentContext.getContentId();
    }

    public DDContentBean getContentBean() {
        return mContentContext.getContentBean();
    }

    /**
     * Returns the map itself, so a caller's changes show up in this context and in any clone that
     * shares it.
     */
    public Map<String, String> getPageParams() {
        return mPageParamsMap;
    }

    /**
     * Same conversion as the private helper in DDInternalContext, so "current_time" becomes
     * "currentTime".
     */
    public static String underline2Camel(String line) {
        if (TextUtils.isEmpty(line)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("([A-Za-z\\d]+)(_)?");
        Matcher matcher = pattern.matcher(line);
        while (matcher.find()) {
            String word = matcher.group();
            sb.append(matcher.start() == 0 ? word.charAt(0) : Character.toUpperCase(word.charAt(0)));
            int index = word.lastIndexOf('_');
            if (index > 0) {
                sb.append(word.substring(1, index));
            } else {
                sb.append(word.substring(1).toLowerCase());
            }
        }
        return sb.toString();
    }

    /**
     * 获取依赖数据
     */
    public Map<String, List<String>> getBindingKeyMap(List<String> keyList, String defaultKey) {
        // Returns null rather than an empty map when keyList is null or empty. Take the keys
        // "user.nickname", "global.theme", "data.title", "price" and "page.x", with defaultKey "d"
        // and content id "c1". They give {user=[nickname], global=[theme], c1=[title], d=[price]}.
        // Each key appears at most once within its group.
        Map<String, List<String>> bindingKeyMap = null;
        if (keyList != null && !keyList.isEmpty()) {
            bindingKeyMap = new HashMap<String, List<String>>();
            for (int i = 0; i < keyList.size(); i++) {
                String oriKey = keyList.get(i);
                if (!TextUtils.isEmpty(oriKey)) {
                    // Keys starting with app., system., node. or location. pass through here
                    // without adding anything.
                    if (DDInternalContext.isInternalParam(oriKey)) {
                        if (DDInternalContext.isMonitorData(oriKey)) {
                            String alias = DDInternalContext.getMonitorAlias(oriKey);
                            String realKey = DDInternalContext.getRealKey(oriKey);
                            List<String> keys;
                            // The group list is created before the stripped key is checked, so a
                            // bare "user." still leaves an empty "user" group.
                            if (bindingKeyMap.containsKey(alias)) {
                                keys = bindingKeyMap.get(alias);
                            } else {
                                keys = new ArrayList<String>();
                                bindingKeyMap.put(alias, keys);
                            }
                            if (!TextUtils.isEmpty(realKey) && !keys.contains(realKey)) {
                                keys.add(realKey);
                            }
                        }
                    } else if (oriKey.startsWith(PREFIX_PAGE)) {
                        continue;
                    } else if (oriKey.startsWith(PREFIX_DATA)) {
                        // Content keys are grouped under the current content id. When no id is
                        // set, "data." keys are dropped.
                        String alias = mContentContext.getContentId();
                        if (!TextUtils.isEmpty(alias)) {
                            List<String> keys;
                            if (bindingKeyMap.containsKey(alias)) {
                                keys = bindingKeyMap.get(alias);
                            } else {
                                keys = new ArrayList<String>();
                                bindingKeyMap.put(alias, keys);
                            }
                            String key = oriKey.substring(PREFIX_DATA.length());
                            if (!TextUtils.isEmpty(key) && !keys.contains(key)) {
                                keys.add(key);
                            }
                        }
                    } else {
                        // Plain keys are grouped unchanged under defaultKey. Without a defaultKey
                        // they are dropped.
                        if (TextUtils.isEmpty(defaultKey)) {
                            continue;
                        } else {
                            List<String> keys;
                            if (bindingKeyMap.containsKey(defaultKey)) {
                                keys = bindingKeyMap.get(defaultKey);
                            } else {
                                keys = new ArrayList<String>();
                                bindingKeyMap.put(defaultKey, keys);
                            }
                            if (!TextUtils.isEmpty(oriKey) && !keys.contains(oriKey)) {
                                keys.add(oriKey);
                            }
                        }
                    }
                }
            }
        }
        return bindingKeyMap;
    }

    @Override
    public DDPageContext clone() {
        DDPageContext clone = new DDPageContext(this);
        return clone;
    }

    private DDPageContext(DDPageContext oriContext) {
        // The parameter map is shared with the original, while the content context is cloned
        // separately.
        mPageParamsMap = oriContext.mPageParamsMap;
        mContentContext = oriContext.mContentContext.clone();
    }
}
