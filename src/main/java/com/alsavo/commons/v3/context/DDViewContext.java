/*
 * Holds the state one screen's components share, which is the Android context, the hosting
 * fragment, a page context, typed arguments and extra values, and uses it to fill template strings
 * and build request parameters. Text with {{key}} placeholders is filled through getValueByKey,
 * which defers to the DDPageContext. @name('arg') calls in a template are parsed, their arguments
 * filled, and the call is dispatched by reflection to a helper class. The request builders turn
 * view and component configs into JSON objects with id, conditions, expanding and class_type
 * entries, and each condition value passes through the same placeholder filling first. These
 * builders read the component, module and view configs set through the setters, and they skip
 * sections or return null when one is missing.
 */
package com.alsavo.commons.v3.context;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.qiniu.android.utils.StringUtils;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDFieldMappingConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.utils.DDDataTypeUtil;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDViewContext implements Serializable {
    // 详情请求中需要带上 class_type 的模型
    private final String[] SPECIAL_MODEL = {"node", "filter_item", "navigator_item", "comment", "content_activity", "member"};
    /**
     * Free-form values keyed by name and read back untyped through getExtraValueByKey; getModule
     * reads the "__module__" entry.
     */
    protected Map<String, Object> mExtraParams;
    /**
     * Launch arguments. addArgument fills them, including every key without the "page." prefix
     * that setPageParams receives. The typed getters read them back and return a default when the
     * stored value has the wrong type.
     */
    protected Map<String, Object> mArguments;
    /**
     * Source of every placeholder value: getValueByKey goes through it, so all template, URI and
     * condition filling does too. It also stores the content id and content bean used by the
     * detail request. The constructor creates it, so only setPageContext can make it null.
     */
    protected DDPageContext mPageContext;

    public Context context;
    public Fragment container;
    /**
     * Its expanding data keys and its key parser feed the "expanding" entry of the detail
     * requests; those sections are skipped while it is null.
     */
    public DDViewConfig mViewConfigContext;
    /**
     * Page-level component config. Per-view configs are looked up inside it by cid, and its
     * children, show_more flag and out_data_source drive the request builders.
     */
    public DDComponentConfig mComponentConfig;
    /**
     * Its model decides the class_type entry, and its uri decides whether list requests get a
     * detail request added.
     */
    public DDModuleConfig mModuleConfig;
    public String hashCode;

    /**
     * Creates a fresh page context and empty maps, so the getters that dereference them work at
     * once; container may be null.
     */
    public DDViewContext(Context context, Fragment container) {
        this.context = context;
        mPageContext = new DDPageContext();
        mArguments = new HashMap<>();
        mExtraParams = new HashMap<>();
        this.container = container;
    }

    public DDViewContext(Context context) {
        this(context, null);
    }

    public Fragment getContainer() {
        return container;
    }

    /**
     * Returns null when no fragment hosts this context, so callers must check before using the
     * result.
     */
    public FragmentManager getChildFragmentManager() {
        return container == null ? null : container.getChildFragmentManager();
    }

    public void setViewConfigContext(DDViewConfig viewConfig) {
        this.mViewConfigContext = viewConfig;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public String getHashCode() {
        return hashCode;
    }

    public Uri parseUri(Context context, Uri uri) {
        return parseUri(context, uri, null);
    }

    public Uri parseUri(Context context, Uri uri, DDContentBean contentBean) {
        if (uri != null) {
            // 将url上的动态参数替换
            if (TextUtils.isEmpty(uri.getQuery())) {
                return uri;
            }
            Set<String> parameterNames = uri.getQueryParameterNames();
            Iterator<String> iterator = parameterNames.iterator();
            Uri.Builder builder = uri.buildUpon();
            // The query is cleared and rebuilt from the set of parameter names, and
            // getQueryParameter returns the first value for a name, so a repeated parameter keeps
            // only its first value.
            builder.clearQuery();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = uri.getQueryParameter(key);
                value = getValueByTpl(value, contentBean);
                builder.appendQueryParameter(key, value);
            }
            uri = builder.build();
        }
        return uri;
    }

    /**
     * Returns the field the view config maps this key to. It returns the key itself when the key
     * is empty, when the config or its key mapping is absent, or when the mapping entry is null.
     * For example, a mapping from "title" to a config whose key is "name" turns "title" into
     * "name".
     */
    public String getMappingKey(String key, DDViewConfig viewConfig) {
        if (!TextUtils.isEmpty(key) && viewConfig != null) {
            // 字段映射
            if (viewConfig.__meta__ != null && viewConfig.__meta__.keyMapping != null) {
                if (viewConfig.__meta__.keyMapping.containsKey(key)) {
                    DDFieldMappingConfig fieldMappingConfig = viewConfig.__meta__.keyMapping.get(key);
                    if (fieldMappingConfig != null) {
                        key = fieldMappingConfig.key;
                    }
                }
            }
        }
        return key;
    }

    /**
     * A non-empty tpl on the mapping wins and is filled through getValueByTpl with the mapping's
     * dataType; otherwise the mapped key is looked up directly. Returns "" when no mapping exists,
     * whereas getMappingKey falls back to the key itself.
     */
    public String getMappingValue(String key, DDViewConfig viewConfig, DDContentBean contentBean) {
        String value = "";
        if (!TextUtils.isEmpty(key) && viewConfig != null) {
            // 字段映射
            if (viewConfig.__meta__ != null && viewConfig.__meta__.keyMapping != null) {
                if (viewConfig.__meta__.keyMapping.containsKey(key)) {
                    DDFieldMappingConfig fieldMappingConfig = viewConfig.__meta__.keyMapping.get(key);
                    if (fieldMappingConfig != null) {
                        if (!TextUtils.isEmpty(fieldMappingConfig.tpl)) {
                            value = getValueByTpl(fieldMappingConfig.tpl, fieldMappingConfig.dataType, contentBean);
                        } else {
                            value = getValueByKey(fieldMappingConfig.key, contentBean);
                        }
                    }
                }
            }
        }
        return value;
    }

    public boolean isDynamicValue(String value) {
        // Only checks that both markers occur somewhere; their order and pairing are not checked.
        return !TextUtils.isEmpty(value) && value.contains("{{") && value.contains("}}");
    }

    public String getValueByHolder(String value) {
        return getValueByHolder(value, null);
    }

    /**
     * Fills only the first placeholder. The key between the first "{{" and the first "}}" is
     * looked up, a null value becomes "", and every copy of that exact placeholder text is
     * replaced. For "{{a}}-{{b}}" with a = 1 the result is "1-{{b}}"; getValueByPattern fills all
     * placeholders instead.
     */
    public String getValueByHolder(String value, DDContentBean contentBean) {
        if (!TextUtils.isEmpty(value) && value.contains("{{") && value.contains("}}")) {//判断是否包含动态属性
            String key = parseHolderKey(value);
            if (!TextUtils.isEmpty(key)) {
                String temp = getValueByKey(key, contentBean);
                if (temp == null) {
                    temp = "";
                }
                value = value.replace(value.substring(value.indexOf("{{"), value.indexOf("}}") + 2), temp);
            }
        }
        return value;
    }

    /**
     * Returns the text between the first "{{" and the first "}}", for example "page.id" from
     * "x{{page.id}}y". Returns "" when the markers are missing or enclose nothing. It is static,
     * so it needs no page context.
     */
    public static String parseHolderKey(String value) {
        String temp = value;
        if (!TextUtils.isEmpty(value) && value.contains("{{") && value.contains("}}")) {
            temp = value.substring(value.indexOf("{{") + 2, value.indexOf("}}"));
            if (!TextUtils.isEmpty(temp)) {
                return temp;
            }
        }
        return "";
    }

    public String getValueByTpl(String tpl, DDContentBean contentBean) {
        return getValueByTpl(tpl, null, contentBean);
    }

    /**
     * Chooses how the template is filled. Any "@" sends the whole template to parseFuncitonValue,
     * which falls back to plain placeholder filling when no call matches. Otherwise
     * getValueByPattern fills the placeholders and applies dataType. An empty template gives "".
     */
    public String getValueByTpl(String tpl, String dataType, DDContentBean contentBean) {
        String value = "";
        if (!TextUtils.isEmpty(tpl)) {
            if (tpl.contains("@")) {
                value = parseFuncitonValue(tpl, dataType, contentBean);
            } else {
                value = getValueByPattern(tpl, dataType, contentBean);
            }
        }
        return value;
    }

    /**
     * Formats a resolved raw value with the data type helpers; an empty dataType, or one the
     * switch does not list, returns the value unchanged.
     */
    public String getValueByDataType(String dataType, String value) {
        if (TextUtils.isEmpty(dataType)) {
            return value;
        }
        switch (dataType) {
            case "price":
                value = DDDataTypeUtil.getPrice(value);
                break;
            case "datetime":
                if (TextUtils.isEmpty(value)) {
                    value = "";
                } else if (DDStringUtils.isNumeric(value)) {
                    value = DDUtil.converSimpleTime(Long.parseLong(value));
                } else {
                    value = DDUtil.converIso8601SimpleTime(value);
                }
                break;
            case "date_area":
                value = DDDataTypeUtil.getDateArea(value);
                break;
            case "address":
                value = DDDataTypeUtil.getAddress(value);
                break;
            case "list":
                List<String> list = DDDataTypeUtil.getStrList(value);
                // A value that parses to no items gives "" rather than "[]", so getValueByPattern
                // treats it as missing.
                if (!list.isEmpty()) {
                    value = DDJsonUtils.toJson(list);
                } else {
                    value = "";
                }
                break;
            case "image":
                value = DDDataTypeUtil.getImageData(value);
                break;
        }
        return value;
    }

    /**
     * Fills placeholders with no data type and no content bean; within this class only
     * parseConditionBean uses it, for condition values.
     */
    private String getValueByPattern(String tpl) {
        return getValueByPattern(tpl, "", null);
    }

    // 根据正则表达式匹配上的{}的数据拼接返回,不解析数据类型，纯净内容
    private String getOriginValueByPattern(String tpl, DDContentBean contentBean) {
        // Unlike getValueByPattern, a placeholder that resolves to nothing becomes "" and the rest
        // of the text is kept, so "id={{page.id}}&x" with no page.id gives "id=&x". Function
        // arguments are filled this way, so they reach the function without data type formatting.
        String value = tpl;
        if (!TextUtils.isEmpty(value)) {
            String patternstr = "\\{\\{(.+?)\\}\\}";//取一对“{{}}”正则表达式
            Pattern pattern = Pattern.compile(patternstr);//取一对“{{}}”正则表达式
            Matcher matcher = pattern.matcher(value);//取一对“{{}}”正则表达式
            while (matcher.find()) {// 匹配{}正则表达式
                // group(0) is the whole "{{...}}" match, so the replace below removes the markers
                // together with the key, and parseHolderKey pulls the key out of it.
                String temp = matcher.group(0).trim();//取{}
                if (!TextUtils.isEmpty(temp)) {//对{}中的字符串处理
                    String temp1 = "";
                    if (!TextUtils.isEmpty(parseHolderKey(temp))) {
                        temp1 = getValueByKey(parseHolderKey(temp), contentBean);
                    }
                    if (temp1 == null) {
                        temp1 = "";
                    }
                    // String.replace changes every copy of this placeholder, so a repeated
                    // placeholder is filled on its first match and its later matches find nothing
                    // left to replace.
                    value = value.replace(temp, temp1);//将temp替换为temp1
                }
            }
        }
        return value;
    }

    // 根据正则表达式匹配上的{}的数据拼接返回
    private String getValueByPattern(String tpl, String dataType, DDContentBean contentBean) {
        // 匹配{}正则表达式
        if (!TextUtils.isEmpty(tpl)) {
            String patternstr = "\\{\\{(.+?)\\}\\}";//取一对“{{}}”正则表达式
            Pattern pattern = Pattern.compile(patternstr);//取一对“{{}}”正则表达式
            Matcher matcher = pattern.matcher(tpl);//取一对“{{}}”正则表达式
            // The matcher walks the original template while tpl is rewritten, so no offsets are
            // used; each placeholder is found again by its text.
            while (matcher.find()) {
                String temp = matcher.group(0).trim();//取{}
                if (!TextUtils.isEmpty(temp)) {//对{}中的字符串处理
                    String temp1 = "";
                    if (!TextUtils.isEmpty(parseHolderKey(temp))) {
                        temp1 = getValueByKey(parseHolderKey(temp), contentBean);
                    }
                    // Data type formatting is applied to each placeholder value separately, before
                    // that value is put into the text.
                    String temp2 = getValueByDataType(dataType, temp1);
                    if (temp2 == null) {
                        temp2 = "";
                    }
                    // A placeholder that is empty after formatting blanks the whole template, and
                    // later replacements on "" change nothing, so the result is either fully
                    // filled or "". For "id={{page.id}}" with page.id = 5 the result is "id=5";
                    // with page.id missing it is "".
                    if (!TextUtils.isEmpty(temp2)) {
                        tpl = tpl.replace(temp, temp2);//将temp替换为temp2
                    } else {
                        tpl = "";
                    }
                }
            }
        }
        return tpl;
    }

    // @showImg('输入','输出')
    // @drawable('2,450')@showImg('1,2345')
    public String parseFuncitonValue(String tpl, String dataType, DDContentBean contentBean) {
        String value = tpl;
        // 获取方法名,参数 但是可能方法为多个
        String patternstr = "(\\@{1})(\\w+?)\\(([^\\w%]+?,*.+?)\\)";
        Pattern pattern = Pattern.compile(patternstr);
        Matcher matcher = pattern.matcher(tpl);
        List<FunctionResult> results = new ArrayList<>();
        while (matcher.find()) {
            String functionName = matcher.group(2);
            String parmStr = matcher.group(3);
            List<String> params = parseParamStr(parmStr, contentBean);
            if (params == null) {
                continue;
            }
            Object[] objs = new Object[params.size()];
            if (params.size() > 0) {
                for (int i = 0; i < params.size(); i++) {
                    // Each argument is filled with getOriginValueByPattern, so placeholders inside
                    // arguments get raw values without data type formatting.
                    String temp = getOriginValueByPattern(params.get(i), contentBean);
                    params.set(i, temp);
                    objs[i] = temp;
                }
            } else {
                // A call whose argument list parsed to nothing is not recorded. Its text stays in
                // the result as written when other calls did match.
                continue;
            }
            // Dispatches by reflection to getFunction on the named helper class, passing the
            // function name and the filled arguments. The returned object is cast to String and
            // becomes the replacement text.
            String funVal = (String) DDReflect.on("com.alsavo.baseui.function.DDTplFunctionHelper").call("getFunction", functionName, objs).get();
            // start and end are the match offsets in tpl and cover the whole "@name(...)" text.
            results.add(new FunctionResult(funVal, matcher.start(), matcher.end()));
        }
        if (results != null && results.size() > 0) {
            // Replaces from the last match backwards, so splicing in a result of a different
            // length never moves the offsets of matches still waiting. For "@a('x')@b('y')" the @b
            // span is replaced first, which leaves the offsets of @a valid. dataType is not
            // applied to function results.
            for (int i = results.size() - 1; i >= 0; i--) {// 对获取的index进行处理
                FunctionResult result = results.get(i);
                value = value.substring(0, result.getStart()) + result.getText() + value.substring(result.getEnd());
            }
        } else {
            // No function call produced a result, so the template is handled as plain placeholder
            // text with its data type.
            value = getValueByPattern(tpl, dataType, contentBean);
        }
        return value;
    }

    // @drawable('2,450')@showImg('1,2345')
    private List<String> parseParamStr(String str, DDContentBean contentBean) {
        // Splits the argument text on commas and rebuilds a quoted argument that contained a
        // comma. For "'1,2345'" the split gives "'1" and "2345'". The first piece opens a quote
        // without closing it, so the two are joined back and the quotes removed, giving the single
        // argument "1,2345"; i++ then skips the piece already used.
        List<String> list = new ArrayList<>();
        String[] params = str.split(",");
        for (int i = 0; i < params.length; i++) {
            String temp = params[i].trim();
            if ((temp.startsWith("'") && !temp.endsWith("'")) || (temp.startsWith("\"") && !temp.endsWith("\""))) {
                String start = (temp + "," + params[i + 1]).trim();
                list.add(start.substring(1, start.length() - 1).trim());
                i++;
            } else {
                // A token that neither starts with "{{" nor ends with "}}" loses its first and
                // last character, which strips the quotes from "'abc'". A bare placeholder such as
                // "{{page.id}}" is kept whole so it can be filled later.
                if (!temp.startsWith("{{") && !temp.endsWith("}}")) {
                    temp = temp.substring(1, temp.length() - 1);
                }
                list.add(temp);
            }
        }
        return list;
    }

    // 记录函数结果及其在模板中的起止位置
    class FunctionResult {

        /**
         * Replacement text, plus the half-open range [start, end) of the call it replaces in the
         * template.
         */
        String text;
        int start;
        int end;

        public FunctionResult(String text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getStart() {
            return start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getEnd() {
            return end;
        }
    }

    public void putExtraParam(String key, Object value) {
        mExtraParams.put(key, value);
    }

    public Object getExtraValueByKey(String key) {
        // Returns null both when the key is absent and when null was stored for it.
        return mExtraParams.containsKey(key) ? mExtraParams.get(key) : null;
    }

    public Object getModule() {
        return getExtraValueByKey("__module__");
    }

    public void setPageContext(DDPageContext mPageContext) {
        this.mPageContext = mPageContext;
    }

    public DDPageContext getPageContext() {
        return mPageContext;
    }

    public Map<String, String> getPageArguments() {
        // Page-level parameters held by the page context, or null when no page context is set.
        if (mPageContext == null) {
            return null;
        }
        return mPageContext.getPageParams();
    }

    public String getValueByKey(String key) {
        return getValueByKey(key, null);
    }

    // 根据key获取相应的值
    public String getValueByKey(String key, DDContentBean contentBean) {
        // Every key lookup in this class ends here, and with no page context the result is "". The
        // template fillers still turn a null result into "".
        String result = "";
        if (mPageContext != null) {
            result = mPageContext.getValue(key, contentBean);
        }
        return result;
    }

    /**
     * Splits incoming page parameters by prefix. Keys starting with "page." go into the page
     * context with the prefix kept. Every other non-empty key becomes an argument stored as its
     * string form. A value that cannot be read as a string is logged and its key skipped, and the
     * remaining keys are still processed.
     */
    public void setPageParams(JSONObject params) {
        if (params == null) {
            return;
        }

        Iterator ite = params.keys();
        while (ite.hasNext()) {
            String key = ite.next().toString();
            if (!TextUtils.isEmpty(key) && key.startsWith("page.")) {
                try {
                    mPageContext.setParam(key, params.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    addArgument(key, params.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setContentId(String contentId) {
        // Stored in the page context; getDetailComponentParams reads it back through getContentId
        // for its id condition and returns null while it is empty.
        mPageContext.setContentId(contentId);
    }

    public void setContentBean(DDContentBean contentBean, boolean isStaticContent) {
        mPageContext.setContentBean(contentBean, isStaticContent);
    }

    public DDContentBean getContentBean() {
        return mPageContext.getContentBean();
    }

    public void setContentStatic(boolean contentStatic) {
        mPageContext.setContentStatic(contentStatic);
    }

    public boolean isContentStatic() {
        return mPageContext.isContentStatic();
    }

    public DDComponentBean getComponentBean() {
        // Wraps the detail container's component config, which does not come from this context's
        // fields, with the current content bean as its item.
        DDComponentConfig componentConfig = getDetailComponentConfig();
        DDComponentBean componentBean = new DDComponentBean(componentConfig);
        componentBean.item = getContentBean();
        return componentBean;
    }

    public Object getmCurrentCmpAllData() {
        return mPageContext.getmCurrentCmpAllData();
    }

    public void setmCurrentCmpAllData(Object currentCmpAllData) {
        mPageContext.setmCurrentCmpAllData(currentCmpAllData);
    }

    public String getContentId() {
        return mPageContext.getContentId();
    }

    public void addArgument(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            mArguments.put(key, value);
        }
    }

    /**
     * Returns false when the key is missing or its value is not a Boolean.
     */
    public boolean getBooleanArgument(String key) {
        boolean value = false;
        if (mArguments.containsKey(key)) {
            Object object = mArguments.get(key);
            if (object != null && object instanceof Boolean) {
                value = (boolean) object;
            }
        }
        return value;
    }

    /**
     * Returns null when the key is missing or its value is not Serializable.
     */
    public Serializable getSerializableArgument(String key) {
        Serializable value = null;
        if (mArguments.containsKey(key)) {
            Object object = mArguments.get(key);
            if (object != null && object instanceof Serializable) {
                value = (Serializable) object;
            }
        }
        return value;
    }

    /**
     * Returns null for a missing key or a value that is not a String; values stored by
     * setPageParams are always strings.
     */
    public String getStringArgument(String key) {
        String value = null;
        if (mArguments.containsKey(key)) {
            Object object = mArguments.get(key);
            if (object != null && object instanceof String) {
                value = (String) object;
            }
        }
        return value;
    }

    /**
     * Accepts any value whose string form DDStringUtils.isNumeric accepts, so both Integer 3 and
     * the string "3" give 3. Anything else, or a missing key, returns defalutValue.
     */
    public int getIntArgument(String key, int defalutValue) {
        if (mArguments.containsKey(key)) {
            Object object = mArguments.get(key);
            if (object != null) {
                if (DDStringUtils.isNumeric(object.toString())) {
                    defalutValue = Integer.parseInt(object.toString());
                }
            }
        }
        return defalutValue;
    }

    public void setComponentConfig(DDComponentConfig componentConfig) {
        this.mComponentConfig = componentConfig;
    }

    public void setModuleConfig(DDModuleConfig moduleConfig) {
        this.mModuleConfig = moduleConfig;
    }

    public DDComponentConfig getComponentConfig() {
        return mComponentConfig;
    }

    public DDComponentConfig getComponentConfig(DDViewConfig viewConfig) {
        // Finds this view's component inside the page component config by the cid in the view's
        // meta. Returns null when the page config, the view config, its meta or the cid is
        // missing.
        return mComponentConfig != null && viewConfig != null && viewConfig.__meta__ != null && !TextUtils.isEmpty(viewConfig.__meta__.cid) ? mComponentConfig.getComponentConfigById(viewConfig.__meta__.cid) : null;
    }

    public DDComponentConfig getDetailComponentConfig() {
        // The detail container config comes from DDConfigController, not from the configs set on
        // this context.
        return DDConfigController.getDetailContainerComponentConfig();
    }

    /**
     * Builds the detail container request. It holds the container's component id, a single
     * condition "id = <content id>", an "expanding" list, and a class_type for the models in
     * SPECIAL_MODEL. With content id "42" and model "member", the result carries the container id,
     * that one condition and class_type "member". Returns null without a content id or a detail
     * container config, or when a JSON write fails.
     */
    public JSONObject getDetailComponentParams() {
        String id = getContentId();
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        DDComponentConfig config = getDetailComponentConfig();

        if (config != null) {
            JSONObject componentParams = new JSONObject();
            try {
                componentParams.put("id", config.id);
                JSONArray array = new JSONArray();
                DDConditionBean conditionBean = new DDConditionBean();
                conditionBean.key = "id";
                conditionBean.operator = "=";
                conditionBean.value = id;
                JSONObject json = conditionBean.toJson();
                if (json != null) {
                    array.put(json);
                    componentParams.put("conditions", array);
                }
                if (mViewConfigContext != null) {
                    // Starts from the view config's own expanding keys and appends the relative
                    // keys of child components. The per-view builder returns null for such
                    // components, so their keys are requested here instead.
                    String expandingKeys = mViewConfigContext.getExpandingDataKeys();
                    if (mComponentConfig != null) {
                        List<DDComponentConfig> childrens = mComponentConfig.children;
                        if (childrens != null) {
                            List<String> relativeKays = new ArrayList<>();
                            for (int i = 0; i < childrens.size(); i++) {
                                DDComponentConfig children = childrens.get(i);
                                if (children.isRelativeDataType()) {
                                    String relative_key = children.relative_key;
                                    // Only keys that contain a dot are taken, each translated by
                                    // parseComponentConfigKey, and duplicates are dropped so each
                                    // key is sent once.
                                    if (!TextUtils.isEmpty(relative_key) && relative_key.indexOf(".") > -1) {
                                        relative_key = mViewConfigContext.parseComponentConfigKey(relative_key);
                                        if (!TextUtils.isEmpty(relative_key) && !relativeKays.contains(relative_key)) {
                                            relativeKays.add(relative_key);
                                        }
                                    }
                                }
                            }
                            if (relativeKays != null && !relativeKays.isEmpty()) {
                                String[] relativeArray = new String[relativeKays.size()];
                                relativeKays.toArray(relativeArray);
                                String relativeExpandingKeys = StringUtils.join(relativeArray, ",");
                                if (!TextUtils.isEmpty(relativeExpandingKeys)) {
                                    // Keys are joined with commas: own keys "author" with relative
                                    // keys "tags" and "user" give "author,tags,user".
                                    if (!TextUtils.isEmpty(expandingKeys)) {
                                        expandingKeys += "," + relativeExpandingKeys;
                                    } else {
                                        expandingKeys = relativeExpandingKeys;
                                    }
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(expandingKeys)) {
                        componentParams.put("expanding", expandingKeys);
                    }
                }
                if (mModuleConfig != null && !TextUtils.isEmpty(mModuleConfig.model)) {
                    // class_type is sent only when the module model equals one of the listed
                    // names; any other model adds nothing.
                    for (String model : SPECIAL_MODEL) {
                        if (model.equals(mModuleConfig.model)) {
                            componentParams.put("class_type", mModuleConfig.model);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return componentParams;
        }
        return null;
    }

    /**
     * Same layout as getDetailComponentParams, but no content id is needed. The conditions come
     * from the page component's enabled out_data_source, each value filled through
     * parseConditionBean, and the out API url is added only when requestUrl is true. While that
     * data source is enabled, "conditions" is always written, even when it is empty.
     */
    public JSONObject getOutApiDetailParams(boolean requestUrl) {
        DDComponentConfig config = getDetailComponentConfig();
        if (config != null) {
            JSONObject componentParams = new JSONObject();
            try {
                componentParams.put("id", config.id);
                JSONArray array = new JSONArray();
                // 外部api在view中单独定义
                if (mComponentConfig != null && mComponentConfig.out_data_source != null && mComponentConfig.out_data_source.isEnabled()) {
                    DDDataSource out_data_source = mComponentConfig.out_data_source;
                    DDOutAPI api = DDConfig.getDDOutAPIByID(out_data_source.out_api_id);
                    if (api != null) {
                        if (requestUrl) {
                            componentParams.put("url", api.url);
                        }
                    }
                    if (out_data_source.conditions != null && !out_data_source.conditions.isEmpty()) {
                        for (int i = 0; i < out_data_source.conditions.size(); i++) {
                            DDConditionBean conditionBean = out_data_source.conditions.get(i);
                            if (conditionBean != null) {
                                DDConditionBean newBean = parseConditionBean(conditionBean);
                                if (newBean != null) {
                                    JSONObject json = newBean.toJson();
                                    if (json != null) {
                                        array.put(json);
                                    }
                                }
                            }
                        }
                    }
                    componentParams.put("conditions", array);
                }
                if (mViewConfigContext != null) {
                    String expandingKeys = mViewConfigContext.getExpandingDataKeys();
                    if (mComponentConfig != null) {
                        List<DDComponentConfig> childrens = mComponentConfig.children;
                        if (childrens != null) {
                            List<String> relativeKays = new ArrayList<>();
                            for (int i = 0; i < childrens.size(); i++) {
                                DDComponentConfig children = childrens.get(i);
                                if (children.isRelativeDataType()) {
                                    String relative_key = children.relative_key;
                                    if (!TextUtils.isEmpty(relative_key) && relative_key.indexOf(".") > -1) {
                                        relative_key = mViewConfigContext.parseComponentConfigKey(relative_key);
                                        if (!TextUtils.isEmpty(relative_key) && !relativeKays.contains(relative_key)) {
                                            relativeKays.add(relative_key);
                                        }
                                    }
                                }
                            }
                            if (relativeKays != null && !relativeKays.isEmpty()) {
                                String[] relativeArray = new String[relativeKays.size()];
                                relativeKays.toArray(relativeArray);
                                String relativeExpandingKeys = StringUtils.join(relativeArray, ",");
                                if (!TextUtils.isEmpty(relativeExpandingKeys)) {
                                    if (!TextUtils.isEmpty(expandingKeys)) {
                                        expandingKeys += "," + relativeExpandingKeys;
                                    } else {
                                        expandingKeys = relativeExpandingKeys;
                                    }
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(expandingKeys)) {
                        componentParams.put("expanding", expandingKeys);
                    }
                }
                if (mModuleConfig != null && !TextUtils.isEmpty(mModuleConfig.model)) {
                    for (String model : SPECIAL_MODEL) {
                        if (model.equals(mModuleConfig.model)) {
                            componentParams.put("class_type", mModuleConfig.model);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return componentParams;
        }
        return null;
    }

    public JSONArray getComponentParams(DDViewConfigList viewConfigs) {
        // Without a page component config the last view is requested with no limit; otherwise
        // show_more decides.
        boolean noLimit = mComponentConfig == null || mComponentConfig.show_more;
        return getComponentParams(viewConfigs, null, null, noLimit);
    }

    public JSONArray getComponentParams(DDViewConfigList viewConfigs, List<DDConditionBean> conditionBeans, boolean noLimit) {
        return getComponentParams(viewConfigs, null, conditionBeans, noLimit);
    }

    public JSONArray getComponentParams(DDViewConfigList viewConfigs, Map<String, List<DDConditionBean>> conditionsMap, List<DDConditionBean> conditionBeans, boolean noLimit) {
        return getComponentParams(viewConfigs, conditionsMap, conditionBeans, noLimit, false, false);
    }

    /*
     *  viewConfigs 获取视图列表配置集合
     *  conditionsMap 通过视图对应的组件id，组织参数
     *  conditionBeans 无需跟组件id 组织参数
     */
    public JSONArray getComponentParams(DDViewConfigList viewConfigs,
                                        Map<String, List<DDConditionBean>> conditionsMap,
                                        List<DDConditionBean> conditionBeans,
                                        boolean noLimit,
                                        boolean requestUrl,
                                        boolean outApiSign) {
        // Builds one request object per view and returns them in view order; a null or empty list
        // gives null.
        if (viewConfigs != null && !viewConfigs.isEmpty()) {
            JSONArray componentParams = new JSONArray();
            DDViewConfigList decailComponents = new DDViewConfigList();
            for (int i = 0; i < viewConfigs.size(); i++) {
                DDViewConfig viewConfig = viewConfigs.get(i);
                // Detail components are not requested one by one. They are gathered and replaced
                // by a single detail request appended at the end, however many there are.
                if (viewConfig != null && viewConfig.__meta__ != null && viewConfig.__meta__.isDetailComponent) {
                    decailComponents.add(viewConfig);
                    continue;
                }
                // Only the last view in the list can carry no_limit; for three views with noLimit
                // true, only index 2 gets it. If that last view is a detail component, no view
                // gets it. outApiSign, not requestUrl, controls the per-view url.
                JSONObject json = getComponentParams(viewConfigs.get(i), conditionsMap, conditionBeans, noLimit && i == viewConfigs.size() - 1, outApiSign);
                if (json != null) {
                    componentParams.put(json);
                }
            }
            if (!decailComponents.isEmpty()) {
                JSONObject detailJson = getDetailComponentParams();
                if (detailJson != null) {
                    componentParams.put(detailJson);
                }
            } else if (!requestUrl && mModuleConfig != null) {
                if (mModuleConfig.uri.startsWith("alsavo://detail_container") && !TextUtils.isEmpty(getContentId())) {
                    JSONObject detailJson = getDetailComponentParams();
                    if (detailJson != null) {
                        componentParams.put(detailJson);
                    }
                }
            }
            return componentParams;
        }
        return null;
    }

    public JSONArray getOutApiComponentParams(boolean requestUrl) {
        // Returns an array in every case; it is empty when no detail container config exists or
        // the JSON build fails.
        JSONArray componentParams = new JSONArray();
        JSONObject detailJson = getOutApiDetailParams(requestUrl);
        if (detailJson != null) {
            componentParams.put(detailJson);
        }
        return componentParams;
    }

    // 组件的配置中是否包含外部api
    public boolean isOutAPIConfig(DDViewConfig viewConfig) {
        return isOutAPIConfig(getComponentConfig(viewConfig));
    }

    public static boolean isOutAPIConfig(DDComponentConfig componentConfig) {
        // False when the config or its out_data_source is missing; otherwise the data source's own
        // enabled flag decides.
        boolean enable = false;
        if (componentConfig != null && componentConfig.out_data_source != null) {
            enable = componentConfig.out_data_source.isEnabled();
        }
        return enable;
    }

    private DDConditionBean parseConditionBean(DDConditionBean conditionBean) {
        // Copies key and operator into a new bean and fills value through getValueByPattern
        // without content bean or data type, so the source bean stays unchanged. A value of
        // "{{page.id}}" becomes the page id, or "" when that key resolves empty. Returns null for
        // a null input.
        DDConditionBean newBean = null;
        if (conditionBean != null) {
            newBean = new DDConditionBean();
            newBean.key = conditionBean.key;
            newBean.operator = conditionBean.operator;
            newBean.value = getValueByPattern(conditionBean.value);
        }
        return newBean;
    }

    public void handleDDConditionList(List<DDConditionBean> conditionBeans) {
        // Resolves every condition of the list in place; a null entry stays null because
        // parseConditionBean returns null for it.
        if (conditionBeans != null && !conditionBeans.isEmpty()) {
            for (int i = 0; i < conditionBeans.size(); i++) {
                DDConditionBean conditionBean = conditionBeans.get(i);
                conditionBeans.set(i, parseConditionBean(conditionBean));
            }
        }
    }

    /*
     * 获取请求参数
     * @param dataSources
     */
    public DDParamter getParameter(List<DDDataSource> dataSources, DDViewConfig... vcs) {
        // The first data source that has conditions wins, and its resolved key and value pairs are
        // returned at once; later data sources are ignored.
        if (dataSources != null && !dataSources.isEmpty()) {
            for (int j = 0; j < dataSources.size(); j++) {
                DDDataSource dataSource = dataSources.get(j);
                if (dataSource.conditions != null && !dataSource.conditions.isEmpty()) {
                    DDParamter paramter = new DDParamter();
                    for (int i = 0; i < dataSource.conditions.size(); i++) {
                        DDConditionBean temp = parseConditionBean(dataSource.conditions.get(i));
                        paramter.add(temp.key, temp.value);
                    }
                    return paramter;
                }
            }
        }
        // Otherwise only the first view config is used, adding its component id as "id". Extra
        // views are logged as an error and ignored, and a missing component config returns null.
        if (vcs == null || vcs.length <= 0) {
            return null;
        }
        if (vcs.length > 1) {
            DDLog.e("外部请求get参数拼接，大于1个组件，不符合规范");
        }
        DDParamter paramter = new DDParamter();
        for (int i = 0; i < vcs.length; i++) {
            DDViewConfig viewConfig = vcs[i];
            DDComponentConfig config = getComponentConfig(viewConfig);
            if (config == null) {
                return null;
            }
            paramter.add("id", config.id);
            break;
        }
        return paramter;
    }

    public boolean isResponseStandard(List<DDDataSource> dataSources) {
        // Only a list of exactly one data source is consulted; null, empty or longer lists count
        // as standard.
        if (dataSources != null && !dataSources.isEmpty() && dataSources.size() == 1) {
            return dataSources.get(0).isResponseStandard();
        }
        return true;
    }

    // 组件数据是否为关联数据类型
    public boolean isComponentRelativeData(DDComponentConfig componentConfig) {
        boolean ret = false;
        if (componentConfig != null) {
            ret = componentConfig.isRelativeDataType();
        }
        return ret;
    }

    /**
     * Builds one component's request: its id, an optional no_limit flag, the view's expanding keys
     * and a conditions array. Returns null when the view, its component config or its id is
     * missing, when the component uses relative data, or when a JSON write fails.
     */
    public JSONObject getComponentParams(DDViewConfig viewConfig,
                                         Map<String, List<DDConditionBean>> conditionsMap,
                                         List<DDConditionBean> conditionBeans,
                                         boolean noLimit,
                                         boolean outApiSign) {
        if (viewConfig != null) {
            DDComponentConfig config = getComponentConfig(viewConfig);
            if (config != null && !TextUtils.isEmpty(config.id)) {
                // Relative-data components get no request of their own; getDetailComponentParams
                // puts their keys into the expanding list instead.
                if (isComponentRelativeData(config)) {
                    return null;
                }
                try {
                    String componentId = config.id;
                    JSONObject componentParams = new JSONObject();
                    componentParams.put("id", componentId);
                    if (noLimit) {
                        componentParams.put("no_limit", true);
                    }
                    String relativeExpandingKeys = viewConfig.getExpandingKeys();
                    if (!TextUtils.isEmpty(relativeExpandingKeys)) {
                        componentParams.put("expanding", relativeExpandingKeys);
                    }
                    // 通过视图的方式拼接参数
                    JSONArray jsonArray = new JSONArray();
                    // Conditions are appended in a fixed order. First come the ones keyed by this
                    // view's id in conditionsMap, then shared ones whose isTarget accepts this
                    // component id, then the component's dynamic_conditions, and last its enabled
                    // out_data_source conditions. Each passes through parseConditionBean, so
                    // placeholders get the current page values.
                    if (conditionsMap != null && !conditionsMap.isEmpty() && conditionsMap.containsKey(viewConfig.id)) {
                        List<DDConditionBean> conditionBeans2 = conditionsMap.get(viewConfig.id);
                        if (conditionBeans2 != null && !conditionBeans2.isEmpty()) {
                            for (int i = 0; i < conditionBeans2.size(); i++) {
                                DDConditionBean conditionBeanItem = conditionBeans2.get(i);
                                if (conditionBeanItem != null) {
                                    conditionBeanItem = parseConditionBean(conditionBeanItem);
                                    if (conditionBeanItem != null) {
                                        JSONObject json = conditionBeanItem.toJson();
                                        if (json != null) {
                                            jsonArray.put(json);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (conditionBeans != null && !conditionBeans.isEmpty()) {
                        for (int i = 0; i < conditionBeans.size(); i++) {
                            DDConditionBean conditionBeanItem = conditionBeans.get(i);
                            if (conditionBeanItem != null && conditionBeanItem.isTarget(componentId)) {
                                conditionBeanItem = parseConditionBean(conditionBeanItem);
                                if (conditionBeanItem != null) {
                                    JSONObject json = conditionBeanItem.toJson();
                                    if (json != null) {
                                        jsonArray.put(json);
                                    }
                                }
                            }
                        }
                    }
                    if (config.dynamic_conditions != null && !config.dynamic_conditions.isEmpty()) {
                        for (int i = 0; i < config.dynamic_conditions.size(); i++) {
                            DDConditionBean conditionBeanItem = config.dynamic_conditions.get(i);
                            if (conditionBeanItem != null) {
                                conditionBeanItem = parseConditionBean(conditionBeanItem);
                                if (conditionBeanItem != null) {
                                    JSONObject json = conditionBeanItem.toJson();
                                    if (json != null) {
                                        jsonArray.put(json);
                                    }
                                }
                            }
                        }
                    }
                    // 外部api在view中单独定义
                    if (config.out_data_source != null && config.out_data_source.isEnabled()) {
                        DDDataSource out_data_source = config.out_data_source;
                        DDOutAPI api = DDConfig.getDDOutAPIByID(out_data_source.out_api_id);
                        if (api != null) {
                            // The out API url is written only when outApiSign is set; its
                            // conditions are added either way.
                            if (outApiSign) {
                                componentParams.put("url", api.url);
                            }
                        }
                        if (out_data_source.conditions != null && !out_data_source.conditions.isEmpty()) {
                            for (int i = 0; i < out_data_source.conditions.size(); i++) {
                                DDConditionBean conditionBean = out_data_source.conditions.get(i);
                                if (conditionBean != null) {
                                    DDConditionBean newBean = parseConditionBean(conditionBean);
                                    if (newBean != null) {
                                        JSONObject json = newBean.toJson();
                                        if (json != null) {
                                            jsonArray.put(json);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // An empty conditions array is left out rather than sent as [].
                    if (jsonArray.length() > 0) {
                        componentParams.put("conditions", jsonArray);
                    }
                    return componentParams;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    public JSONArray getDataSourceConditions(DDDataSource dataSource) {
        // Returns the resolved conditions of an enabled data source, or null when the source is
        // missing, is disabled or yields no conditions.
        JSONArray jsonArray = null;
        if (dataSource != null && dataSource.isEnabled()) {
            jsonArray = new JSONArray();
            DDConfig.getDDOutAPIByID(dataSource.out_api_id);
            if (dataSource.conditions != null && !dataSource.conditions.isEmpty()) {
                for (int i = 0; i < dataSource.conditions.size(); i++) {
                    DDConditionBean conditionBean = dataSource.conditions.get(i);
                    if (conditionBean != null) {
                        DDConditionBean newBean = parseConditionBean(conditionBean);
                        if (newBean != null) {
                            JSONObject json = newBean.toJson();
                            if (json != null) {
                                jsonArray.put(json);
                            }
                        }
                    }
                }
            }
            if (jsonArray.length() <= 0) {
                jsonArray = null;
            }
        }
        return jsonArray;
    }

    // 收集各组件条件中的动态key（去重）
    public List<String> getDynamicKeys(DDViewConfigList viewConfigs, Map<String, List<DDConditionBean>> conditionsMap, List<DDConditionBean> conditionBeans) {
        // Walks the same condition sources as the per-view request builder, except out data source
        // conditions, and keeps keys in first-seen order without duplicates. Detail components and
        // views without a component config are skipped.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < viewConfigs.size(); i++) {
            DDViewConfig viewConfig = viewConfigs.get(i);
            if (viewConfig != null && viewConfig.__meta__ != null && viewConfig.__meta__.isDetailComponent) {
                continue;
            }
            DDComponentConfig config = getComponentConfig(viewConfig);
            if (config == null) {
                continue;
            }
            String componentId = config.id;
            if (config != null && !TextUtils.isEmpty(config.id)) {
                if (conditionsMap != null && !conditionsMap.isEmpty() && conditionsMap.containsKey(viewConfig.id)) {
                    List<DDConditionBean> conditionBeans2 = conditionsMap.get(viewConfig.id);
                    if (conditionBeans2 != null && !conditionBeans2.isEmpty()) {
                        for (int j = 0; j < conditionBeans2.size(); j++) {
                            DDConditionBean bean = conditionBeans2.get(j);
                            if (bean != null) {
                                List<String> newKeys = getConditionDynamicKeys(bean);
                                if (newKeys != null) {
                                    for (String key : newKeys) {
                                        if (!TextUtils.isEmpty(key) && !keys.contains(key)) {
                                            keys.add(key);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (conditionBeans != null && !conditionBeans.isEmpty()) {
                    for (int j = 0; j < conditionBeans.size(); j++) {
                        DDConditionBean bean = conditionBeans.get(j);
                        if (bean != null && bean.isTarget(componentId) && bean != null) {
                            List<String> newKeys = getConditionDynamicKeys(bean);
                            if (newKeys != null) {
                                for (String key : newKeys) {
                                    if (!TextUtils.isEmpty(key) && !keys.contains(key)) {
                                        keys.add(key);
                                    }
                                }
                            }
                        }
                    }
                }
                if (config.dynamic_conditions != null && !config.dynamic_conditions.isEmpty()) {
                    for (int k = 0; k < config.dynamic_conditions.size(); k++) {
                        DDConditionBean bean = config.dynamic_conditions.get(k);
                        if (bean != null) {
                            List<String> newKeys = getConditionDynamicKeys(bean);
                            if (newKeys != null) {
                                for (String key : newKeys) {
                                    if (!TextUtils.isEmpty(key) && !keys.contains(key)) {
                                        keys.add(key);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return keys;
    }

    private List<String> getConditionDynamicKeys(DDConditionBean conditionBean) {
        // Returns the trimmed text of each "{{...}}" in the value, in order and with duplicates
        // kept, so "{{ page.id }}-{{user}}" gives ["page.id", "user"]. Returns null when the bean
        // or its value is empty, and callers skip a null result.
        List<String> ret = null;
        if (conditionBean != null) {
            if (!TextUtils.isEmpty(conditionBean.value)) {
                String patternstr = "\\{\\{(.+?)\\}\\}";
                Pattern pattern = Pattern.compile(patternstr);
                Matcher matcher = pattern.matcher(conditionBean.value);
                ret = new ArrayList<>();
                while (matcher.find()) {// 匹配{}正则表达式
                    String key = matcher.group(1).trim();// 取{}
                    if (!TextUtils.isEmpty(key)) {
                        ret.add(key);
                    }
                }
            }
        }
        return ret;
    }

    public Map<String, List<String>> getBindingKeyMap(DDViewConfig viewConfig, String cid) {
        // Takes the view config's binding keys and lets the page context group them for component
        // cid; returns null when the view has none.
        Map<String, List<String>> keyMap = null;
        if (viewConfig != null) {
            List<String> keys = viewConfig.getBindingKeys();
            if (keys != null && !keys.isEmpty()) {
                keyMap = mPageContext.getBindingKeyMap(keys, cid);
            }
        }
        return keyMap;
    }

    public DDOutAPI parseOutApi(DDOutAPI outApi) {
        // Copies method and resolves url through getValueByTpl, so the url may contain @ function
        // calls or placeholders, and the given API object is left as is. In a url without "@", an
        // empty placeholder empties the whole url.
        DDOutAPI dst = new DDOutAPI();
        dst.method = outApi.method;
        dst.url = getValueByTpl(outApi.url, "", null);
        return dst;
    }

    public Map<String, List<String>> getBindingKeyMap(List<String> keys, String cid) {
        Map<String, List<String>> keyMap = null;
        if (keys != null && !keys.isEmpty()) {
            keyMap = mPageContext.getBindingKeyMap(keys, cid);
        }
        return keyMap;
    }

    // 是否是任务界面
    public static boolean isTaskCenter(DDViewConfig viewConfig) {
        if (viewConfig != null) {
            return TextUtils.equals("task_center_component", viewConfig.view);
        }
        return false;
    }

    public static boolean isFilterMenu(DDViewConfig viewConfig) {
        // True only for views of type "filter_menu".
        if (viewConfig != null) {
            return TextUtils.equals("filter_menu", viewConfig.view);
        }
        return false;
    }

    // 是否是评论列表界面
    public boolean isCommentView(DDViewConfig viewConfig) {
        if (viewConfig != null) {
            return TextUtils.equals("detail_component_comment_list", viewConfig.view);
        }
        return false;
    }

    // 筛选列表界面加载更多的界面
    public boolean isMoreView(DDViewConfig vc) {
        if (vc != null) {
            return TextUtils.equals("holder_loading_more", vc.view);
        }
        return false;
    }

    // 页面是否是外部Api
    public boolean isPageOutApi() {
        // Page-level counterpart of isOutAPIConfig, reading the page component config instead of a
        // view's component.
        if (mComponentConfig != null) {
            if (mComponentConfig.out_data_source != null) {
                return mComponentConfig.out_data_source.isEnabled();
            }
        }
        return false;
    }
}
