/*
 * Holds one view's configuration parsed from JSON and answers questions about it, mostly by
 * reading the nested __meta__ object and falling back to an empty string, null, false or true when
 * __meta__ is absent. Binding keys are gathered from the plain binding key, the {{...}}
 * placeholders in the binding template, and the mapping, UI-control and event key lists. The
 * expanding-key variants cut each key down to its part before the last dot and recurse by
 * reflection into every field typed DDViewConfig or DDViewConfigList. The size helpers convert
 * margins, borders, lines, corners and shadows to screen sizes in place and set each object's
 * convert flag, and getViewConfigById uses the same reflective walk to find a nested config by id.
 */
package com.alsavo.commons.v3.attribute;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alsavo.base.qiniu.android.utils.StringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.recyclerview.LayoutManagerStrategy;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.cache.OnNewValueCallback;
import com.alsavo.commons.v3.config.DDCollectionConfig;
import com.alsavo.commons.v3.config.DDCollectionReferConfig;
import com.alsavo.commons.v3.config.DDMetaConfig;
import com.alsavo.commons.v3.config.DDSlugConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.manager.DDConfigConvertManager;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as a LayoutManagerStrategy; its own layoutManagerStyle answers 0.
 */
public class DDViewConfig extends DDAttribute implements LayoutManagerStrategy {

    /**
     * meta数据
     */
    public DDMetaConfig   __meta__;
    /**
     * 当前view的id
     */
    public String              id;
    /**
     * Gson accepts either "placeHolder" or "place_holder" for this field; because its type is
     * DDViewConfig, the reflective walks in getExpandingKeyList and getViewConfigById also descend
     * into it.
     */
    @SerializedName(value = "placeHolder", alternate = {"place_holder"})
    public DDViewConfig        placeHolder;
    /**
     * view类型名
     */
    public String              view;
    /**
     * Lazily filled cache for getBindingKeys; once built it is not rebuilt, so later changes to
     * __meta__ are not reflected in it.
     */
    private List<String>       bindKeys;

    /**
     * 获取数据来源
     *
     * @return
     */
    public String getDataSource() {
        if (__meta__ != null) {
            return __meta__.__data_source__;
        } else {
            return "";
        }
    }

    /**
     * 获取事件跳转所用的uri
     *
     * @return
     */
    public Uri getEventUri() {
        // Null when there is no meta data; the other Uri and list getters that delegate to
        // __meta__ follow the same rule.
        return __meta__ != null ? __meta__.getEventUri() : null;
    }

    /**
     * 获取事件跳转所用的uri
     *
     * @param key
     * @return
     */
    public Uri getOptionalUri(String key) {
        return __meta__ != null ? __meta__.getOptionalEventUri(key) : null;
    }

    /**
     * 设置事件跳转所用的 url
     *
     * @param url
     */
    public void setEventUri(String url) {
        // __meta__ is created on demand so an event URI can be set on a config that arrived
        // without meta data.
        if (__meta__ == null) {
            __meta__ = new DDMetaConfig();
        }
        __meta__.setEventUri(url);
    }

    /**
     * 获取绑定的key
     */
    public String getBindingKey() {
        if (__meta__ != null) {
            return __meta__.getBindingKey();
        }
        return "";
    }

    /**
     * 获取绑定的模版
     */
    public String getBindingTpl() {
        if (__meta__ != null) {
            return __meta__.getBindingTpl();
        }
        return "";
    }

    /**
     * 数据绑定名
     */
    public String getBindingName() {
        if (__meta__ != null) {
            return __meta__.getBindingName();
        }
        return "";
    }

    /**
     * 数据绑定类型
     */
    public String getBindingDataType() {
        if (__meta__ != null) {
            return __meta__.getBindingDataType();
        }
        return "";
    }

    /**
     * 绑定的默认值
     */
    public String getBindingDefaultValue() {
        if (__meta__ != null) {
            return __meta__.getBindingDefaultValue();
        }
        return "";
    }

    /**
     * 获取mapping的key
     */
    public List<String> getMappingKeys() {
        return __meta__ != null ? __meta__.getMappingKeys() : null;
    }

    /**
     * 获取绑定到此view上的event中的variable的key
     *
     * @return
     */
    public List<String> getEventKeys() {
        return __meta__ != null ? __meta__.getEventKeys() : null;
    }

    /**
     * 获取UI控制相关的key
     *
     * @return
     */
    public List<String> getUIControllerKeys() {
        return __meta__ != null ? __meta__.getUIControllerKeys() : null;
    }

    /**
     * 获取事件标题对应的Uri
     *
     * @return
     */
    public Uri getEventWithTitleUri() {
        return __meta__ != null ? __meta__.getEventWithTitleUri() : null;
    }

    /**
     * 获取事件中图片uri
     *
     * @return
     */
    public Uri getEventWithIndexPicUri() {
        return __meta__ != null ? __meta__.getEventWithIndexPicUri() : null;
    }

    public List getEventListenerUriList() {
        return __meta__ != null ? __meta__.getEventListenerUriList() : null;
    }

    public String getModelName() {
        return __meta__ != null ? __meta__.getModelName() : null;
    }

    /**
     * 是否是详情组件
     *
     * @return
     */
    public boolean isDetail() {
        // Without meta data a view is never treated as a detail component.
        return __meta__ == null ? false : __meta__.isDetailComponent;
    }

    /**
     * 是否是任务中心
     *
     * @return
     */
    public boolean isTaskCenter() {
        // Matches the view type name exactly; a null or empty view is never a task center.
        return !TextUtils.isEmpty(view) && TextUtils.equals(view, "task_center_component");
    }

    /**
     * 获取当前模块的聚合配置
     *
     * @return
     */
    public List<DDCollectionConfig> getCollection() {
        return __meta__ != null ? __meta__.getCollection() : null;
    }

    /**
     * 获取当前模块聚合关联模块配置信息
     *
     * @return
     */
    public DDCollectionReferConfig getCollectionReferConfig() {
        return __meta__ != null ? __meta__.getCollectionReferConfig() : null;
    }

    /**
     * 克隆属性
     */
    public void cloneAttr(DDViewConfig other) {
        if (other != null) {
            // Fields are taken from the class hierarchy of other and written with Field.set on
            // this, so this must be an instance of each class in that hierarchy; the private
            // bindKeys cache is copied too, so this takes over other's cached key list (or its
            // null) instead of building its own.
            Class cls = other.getClass();
            while (cls != Object.class) {
                Field[] fs = cls.getDeclaredFields();
                for (Field f : fs) {
                    try {
                        f.setAccessible(true);
                        // Only final fields are skipped; the accessible flag is reset after each
                        // field.
                        if (!Modifier.isFinal(f.getModifiers())) {
                            f.set(this, f.get(other));
                        }
                        f.setAccessible(false);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                cls = cls.getSuperclass();
            }
        }
    }

    /**
     * 获取需要展开的key，去重后以逗号拼接
     *
     * @return
     */
    public String getExpandingKeys() {
        // Keys from nested configs are appended without de-duplication, so removeDuplicate is
        // needed here: if this view's binding key is "item.title" and a nested view's is
        // "item.price", both reduce to "item" and the result is "item" rather than "item,item".
        List<String> list = getExpandingKeyList(false);
        if (list != null && !list.isEmpty()) {
            list = DDUtil.removeDuplicate(list);
            String[] keyArr = new String[list.size()];
            keyArr = list.toArray(keyArr);
            return StringUtils.join(keyArr, ",");
        }
        return "";
    }

    /**
     * 获取data.开头的数据key，以逗号拼接
     *
     * @return
     */
    public String getExpandingDataKeys() {
        // No de-duplication here, unlike getExpandingKeys, so a data key shared by nested views
        // can appear more than once; for example "data.user.name" contributes "user".
        List<String> list = getExpandingKeyList(true);
        if (list != null && !list.isEmpty()) {
            String[] arr = new String[list.size()];
            return StringUtils.join(list.toArray(arr), ",");
        }
        return "";
    }

    /**
     * 通过验证
     * return true
     * 没有通过不显示 return false
     */
    public boolean uiControlView(DDViewContext context, DDContentBean contentBean) {
        // With no meta data every view passes this check and is shown.
        return __meta__ != null ? __meta__.uiControlView(context, contentBean) : true;
    }

    /**
     * 获取模版中所有的key
     *
     * @param tpl
     * @return
     */
    public List<String> getTplKey(String tpl) {
        // Returns null for an empty or null template, otherwise a list that may be empty.
        List<String> keys = null;
        if (!TextUtils.isEmpty(tpl)) {
            // Non-greedy, so "{{ a.b }} and {{c}}" gives two matches, "a.b" after trimming and
            // "c", instead of one spanning both; a placeholder holding only whitespace is dropped
            // after trim.
            Pattern pattern = Pattern.compile("\\{\\{(.+?)\\}\\}");
            Matcher matcher = pattern.matcher(tpl);
            if (keys == null) {
                keys = new ArrayList<String>();
            }

            while (matcher.find()) {
                String key = matcher.group(1).trim();
                if (!TextUtils.isEmpty(key)) {
                    keys.add(key);
                }
            }
        }

        return keys;
    }

    /***
     * 获取绑定KEY，所有的KEY，包含内部KEY和外部KEY等
     *
     * @return
     */
    public List<String> getBindingKeys() {
        // Keys are added in a fixed order of binding key, template keys, mapping keys, UI-control
        // keys, event keys, skipping empties and keys already present, so the first occurrence
        // decides position. The returned list is the cached field itself, so changes a caller
        // makes to it persist for later calls.
        if (bindKeys == null) {
            bindKeys = new ArrayList<String>();

            String bindKey = getBindingKey();
            if (!TextUtils.isEmpty(bindKey) && !bindKeys.contains(bindKey)) {
                bindKeys.add(bindKey);
            }

            String bindTpl = getBindingTpl();
            if (!TextUtils.isEmpty(bindTpl)) {
                List<String> keys = getTplKey(bindTpl);
                if (keys != null && !keys.isEmpty()) {
                    String key;
                    for (int i = 0; i < keys.size(); i++) {
                        key = keys.get(i);
                        if (!TextUtils.isEmpty(key) && !bindKeys.contains(key)) {
                            bindKeys.add(key);
                        }
                    }
                }
            }

            List<String> list = getMappingKeys();
            if (list != null && !list.isEmpty()) {
                String key;
                for (int i = 0; i < list.size(); i++) {
                    key = list.get(i);
                    if (!TextUtils.isEmpty(key) && !bindKeys.contains(key)) {
                        bindKeys.add(key);
                    }
                }
            }

            list = getUIControllerKeys();
            if (list != null && !list.isEmpty()) {
                String key;
                for (int i = 0; i < list.size(); i++) {
                    key = list.get(i);
                    if (!TextUtils.isEmpty(key) && !bindKeys.contains(key)) {
                        bindKeys.add(key);
                    }
                }
            }

            list = getEventKeys();
            if (list != null && !list.isEmpty()) {
                String key;
                for (int i = 0; i < list.size(); i++) {
                    key = list.get(i);
                    if (!TextUtils.isEmpty(key) && !bindKeys.contains(key)) {
                        bindKeys.add(key);
                    }
                }
            }
        }
        return bindKeys;
    }

    /**
     * 获取所有需要向上进行展开的key
     *
     * @return
     */
    private List<String> getExpandingKeyList(boolean forInternal) {
        // Own keys are de-duplicated through list.contains, but keys from nested configs are
        // appended with addAll as they come; UI-control keys are not gathered here, unlike in
        // getBindingKeys.
        List<String> list = new ArrayList<String>();

        String bindingKey = getBindingKey();
        // Only a dotted binding key is considered, since parseKey would reduce a key without a dot
        // to "" anyway.
        if (!TextUtils.isEmpty(bindingKey) && bindingKey.indexOf(".") > -1) {
            bindingKey = parseKey(bindingKey, forInternal);
            if (!TextUtils.isEmpty(bindingKey) && !list.contains(bindingKey)) {
                list.add(bindingKey);
            }
        }

        String bindingTpl = getBindingTpl();
        if (!TextUtils.isEmpty(bindingTpl)) {
            List<String> keys = getTplKey(bindingTpl);
            if (keys != null && !keys.isEmpty()) {
                String key;
                for (int i = 0, length = keys.size(); i < length; i++) {
                    key = keys.get(i);
                    key = parseKey(key, forInternal);
                    if (!TextUtils.isEmpty(key) && !list.contains(key)) {
                        list.add(key);
                    }
                }
            }
        }

        List<String> keys = getMappingKeys();
        if (keys != null && !keys.isEmpty()) {
            for (int i = 0, length = keys.size(); i < length; i++) {
                String key = keys.get(i);
                key = parseKey(key, forInternal);
                if (!TextUtils.isEmpty(key) && !list.contains(key)) {
                    list.add(key);
                }
            }
        }

        keys = getEventKeys();
        if (keys != null && !keys.isEmpty()) {
            for (int i = 0, length = keys.size(); i < length; i++) {
                String key = keys.get(i);
                key = parseKey(key, forInternal);
                if (!TextUtils.isEmpty(key) && !list.contains(key)) {
                    list.add(key);
                }
            }
        }

        // The walk goes from the runtime class up to Object, so fields declared in subclasses and
        // placeHolder are covered; each non-null nested DDViewConfig, held directly or as a
        // DDViewConfigList item, contributes its own expanding keys recursively. Field.get is
        // called without setAccessible, so a field the access check rejects raises
        // IllegalAccessException, which is printed and that field is skipped.
        Class cls = getClass();
        while (cls != Object.class) {
            Field[] fs = cls.getDeclaredFields();
            for (Field f : fs) {
                Class clazz = f.getType();
                if (DDViewConfig.class.isAssignableFrom(clazz)) {
                    try {
                        DDViewConfig viewConfig = (DDViewConfig) f.get(this);
                        if (viewConfig != null) {
                            List<String> expandKeys = viewConfig.getExpandingKeyList(forInternal);
                            if (expandKeys != null && !expandKeys.isEmpty()) {
                                list.addAll(expandKeys);
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else if (DDViewConfigList.class.isAssignableFrom(clazz)) {
                    try {
                        DDViewConfigList viewList = (DDViewConfigList) f.get(this);
                        if (viewList != null && !viewList.isEmpty()) {
                            DDViewConfig viewConfig;
                            for (int i = 0; i < viewList.size(); i++) {
                                viewConfig = viewList.get(i);
                                if (viewConfig != null) {
                                    List<String> expandKeys = viewConfig.getExpandingKeyList(forInternal);
                                    if (expandKeys != null && !expandKeys.isEmpty()) {
                                        list.addAll(expandKeys);
                                    }
                                }
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return list;
    }

    /**
     * forInternal为false时解析非内部key，为true时解析去掉"data."前缀后的数据key
     */
    private String parseKey(String key, boolean forInternal) {
        // With forInternal false, "item.title" gives "item" while "page.title" and
        // "data.user.name" give "" because internal prefixes are excluded. With forInternal true
        // only "data." keys count: "data.user.name" becomes "user.name" and then "user", while
        // "data.user" becomes "user" and then "" since no dot remains.
        if (!TextUtils.isEmpty(key)) {
            if (!forInternal) {
                if (!checkInternalKey(key)) {
                    return parseKey(key);
                } else {
                    return "";
                }
            } else {
                if (checkDataKey(key)) {
                    return parseKey(key.substring("data.".length()));
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Strips "data." and then the part after the last dot, but unlike the private parseKey a
     * remainder without a dot is returned whole: "data.user.name" gives "user", "data.user" gives
     * "user", and a key not starting with "data." gives "".
     */
    public String parseComponentConfigKey(String key) {
        if (!TextUtils.isEmpty(key) && checkDataKey(key)) {
            String key2 = key.substring("data.".length());
            if (!TextUtils.isEmpty(key2)) {
                int index = key2.lastIndexOf(".");
                if (index > 0) {
                    key2 = key2.substring(0, index);
                    if (!TextUtils.isEmpty(key2)) {
                        return key2;
                    }
                } else {
                    return key2;
                }
            }
        }
        return "";
    }

    /**
     * 获取最后一个.符号以前的key，如果没有.符号或者解析出错，则返回空
     *
     * @param key
     * @return
     */
    private String parseKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            // index > 0 excludes both a missing dot (-1) and a leading dot (0): "a.b.c" gives
            // "a.b", "abc" and ".abc" give "".
            int index = key.lastIndexOf(".");
            if (index > 0) {
                key = key.substring(0, index);
                if (!TextUtils.isEmpty(key)) {
                    return key;
                }
            }
        }
        return "";
    }

    /**
     * 检测是否是内部的key
     */
    private boolean checkInternalKey(String key) {
        // "data." counts as internal, so with forInternal false data keys are filtered out and are
        // reached only through the forInternal true path.
        if (!TextUtils.isEmpty(key)) {
            if (key.startsWith("page.")) {
                return true;
            } else if (key.startsWith("user.")) {
                return true;
            } else if (key.startsWith("system.")) {
                return true;
            } else if (key.startsWith("app.")) {
                return true;
            } else if (key.startsWith("data.")) {
                return true;
            } else if (key.startsWith("create_user.")) {
                return true;
            } else if (key.startsWith("reply.")) {
                return true;
            } else if (key.startsWith("global.")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否是数据key
     */
    private boolean checkDataKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (key.startsWith("data.")) {
                return true;
            }
        }
        return false;
    }

    public String getModel() {
        if (__meta__ == null) {
            return "";
        } else {
            // Returns "" only when __meta__ is missing; otherwise whatever __meta__ holds is
            // passed through as is.
            return __meta__.__model__;
        }
    }

    public String getModelId() {
        if (__meta__ == null) {
            return "";
        } else {
            return __meta__.module_id;
        }
    }

    public List<DDSlugConfig> getModelList() {
        if (__meta__ == null) {
            // A fresh empty list is returned without meta data, so callers get a non-null list in
            // that case.
            return new ArrayList<>();
        }
        return __meta__.getModelList();
    }


    public DDViewConfig() {
    }

    public DDViewConfig(String id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setView(String view) {
        this.view = view;
    }

    protected int getRealSize(int size) {
        // Zero stays zero, but a non-zero size that scales down to 0 is raised to 1 so a
        // configured dimension does not vanish; the float overload below behaves the same.
        if (size == 0) {
            return 0;
        }

        int result = DDScreenUtils.getRealSize(size, isUseSystemSize());
        if (result == 0) {
            return 1;
        }
        return result;
    }

    protected int getRealSize(final float size) {
        if (size == 0) {
            return 0;
        }

        int result = DDScreenUtils.getRealSize(size, isUseSystemSize());
        if (result == 0) {
            return 1;
        }
        return result;
    }

    /**
     * Same clamping as getRealSize, but always converts with system sizing regardless of the
     * __meta__ flag.
     */
    protected int getSystemSize(final float size) {
        if (size == 0) {
            return 0;
        }

        int result = DDScreenUtils.getRealSize(size, true);
        if (result == 0) {
            return 1;
        }
        return result;
    }

    /**
     * The conversion runs inside a callback handed to DDConfigConvertManager under a key built
     * from the size string and the system-size flag. The Integer cast requires whatever the
     * manager returns for that key to be an Integer.
     */
    protected int getRealSize(final String size) {
        // Empty or null gives 0; unlike the numeric overloads, a zero result is not raised to 1
        // here.
        if (TextUtils.isEmpty(size)) {
            return 0;
        }

        final boolean useSystemSize = isUseSystemSize();
        // The "|system" suffix keeps the cached results of the two sizing modes apart, so "12" and
        // "12|system" are separate entries.
        String key = useSystemSize ? size + "|system" : size;
        return (Integer) DDConfigConvertManager.get().getConvertConfig(key, new OnNewValueCallback<Object>() {
            @Override
            public Object onNewValue() {
                return DDScreenUtils.getRealSize(size, useSystemSize);
            }
        });

    }

    @NonNull
    protected DDMargins getRealMargins(DDMargins margins) {
        // EMPTY is returned as is and null maps to EMPTY, so the shared constant is never
        // converted or modified.
        if (margins == DDMargins.EMPTY) {
            return margins;
        }
        if (margins == null) {
            return DDMargins.EMPTY;
        }
        if (margins.convert) {
            return margins;
        }

        // The margins object is changed in place and flagged, so a repeated call on the same
        // instance returns it unchanged instead of scaling it twice.
        margins.convert = true;
        margins.setLeft(getRealSize(margins.getLeftFloat()));
        margins.setTop(getRealSize(margins.getTopFloat()));
        margins.setRight(getRealSize(margins.getRightFloat()));
        margins.setBottom(getRealSize(margins.getBottomFloat()));

        return margins;
    }

    protected DDBorder getRealBorder(DDBorder border) {
        if (border == null) {
            return DDBorder.DEFAULT;
        }
        if (border.convert) {
            return border;
        }

        // Each side goes through getRealLine, so a null side becomes DDLine.DEFAULT and an already
        // converted line is left alone.
        border.left = getRealLine(border.left);
        border.top = getRealLine(border.top);
        border.right = getRealLine(border.right);
        border.bottom = getRealLine(border.bottom);
        border.convert = true;

        return border;
    }

    protected DDLine getRealLine(DDLine line) {
        if (line == null) {
            return DDLine.DEFAULT;
        }
        if (line.convert) {
            return line;
        }

        // Converted once and flagged; a null line yields the shared DEFAULT rather than a new
        // object.
        line.width = getRealSize(line.width);
        line.convert = true;

        return line;
    }

    protected DDCorner getRealCorner(DDCorner corner) {
        if (corner == null) {
            return DDCorner.DEFAULT;
        }
        if (corner.convert) {
            return corner;
        }

        // The four corner radii are converted in place, and convert is set only after all of them.
        corner.left_bottom = getRealSize(corner.left_bottom);
        corner.right_bottom = getRealSize(corner.right_bottom);
        corner.right_top = getRealSize(corner.right_top);
        corner.left_top = getRealSize(corner.left_top);

        corner.convert = true;

        return corner;
    }

    protected DDShadow getRealShadow(DDShadow shadow) {
        if (shadow == null) {
            return DDShadow.DEFAULT;
        }
        if (shadow.convert) {
            return shadow;
        }

        // Shadow offsets use getSystemSize, ignoring the view's isUseSystemSize setting.
        shadow.offset_x = getSystemSize(shadow.offset_x);
        shadow.offset_y = getSystemSize(shadow.offset_y);

        shadow.convert = true;

        return shadow;
    }

    @Override
    public int layoutManagerStyle() {
        return 0;
    }

    protected boolean isUseSystemSize() {
        // Read from __meta__; false when there is no meta data.
        return __meta__ == null ? false : __meta__.isUseSystemSize();
    }

    public void setPlaceHolder(DDViewConfig placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * Depth-first search: fields of the runtime class come before superclass fields, each nested
     * config's id is compared before descending into it, and list items are checked in order; the
     * first match is returned. An empty id returns null at once.
     */
    private DDViewConfig getViewConfigById(DDViewConfig viewConfig, String id) {
        if (!TextUtils.isEmpty(id)) {
            Class cls = viewConfig.getClass();
            while (cls != Object.class) {
                Field[] fields = cls.getDeclaredFields();
                for (Field field : fields) {
                    Class fieldClass = field.getType();
                    if (DDViewConfig.class.isAssignableFrom(fieldClass)) {
                        try {
                            DDViewConfig field2ViewConfig = (DDViewConfig) field.get(viewConfig);
                            if (field2ViewConfig != null) {
                                if (TextUtils.equals(id, field2ViewConfig.id)) {
                                    return field2ViewConfig;
                                }
                                field2ViewConfig = getViewConfigById(field2ViewConfig, id);
                                if (field2ViewConfig != null) {
                                    return field2ViewConfig;
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else if (DDViewConfigList.class.isAssignableFrom(fieldClass)) {
                        try {
                            DDViewConfigList viewConfigList = (DDViewConfigList) field.get(viewConfig);
                            if (viewConfigList != null && !viewConfigList.isEmpty()) {
                                DDViewConfig listItemViewConfig;
                                for (int i = 0; i < viewConfigList.size(); i++) {
                                    listItemViewConfig = viewConfigList.get(i);
                                    if (listItemViewConfig != null) {
                                        if (TextUtils.equals(id, listItemViewConfig.id)) {
                                            return listItemViewConfig;
                                        }
                                        listItemViewConfig = getViewConfigById(listItemViewConfig, id);
                                        if (listItemViewConfig != null) {
                                            return listItemViewConfig;
                                        }
                                    }
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
                cls = cls.getSuperclass();
            }
        }

        return null;
    }

    /**
     * Only configs nested inside this one are searched; this config's own id is never compared.
     */
    public DDViewConfig getViewConfigById(String id) {
        return getViewConfigById(this, id);
    }
}
