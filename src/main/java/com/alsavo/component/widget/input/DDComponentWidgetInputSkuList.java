/*
 * Parses a JSON description of sku types and their combinations, shows one inline radio picker per
 * type under a text label, and works out the matching combination whenever any picker changes.
 * setData, also reached through setDefaultValue, turns the "types" array into beans and indexes
 * the "maps" array by its "key" string, then initSkuViewLayout rebuilds the layout from both. Each
 * picker's view tag holds a map from shown value to value id, which handelData reads back to build
 * the lookup key. The matched combination becomes the widget's value, and each configured event
 * uri has its "$sku.<field>" parameters filled from it and is then opened.
 */
package com.alsavo.component.widget.input;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.anno.DDInputMode;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.callback.WidgetEvent;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.bean.DDModelField;
import com.alsavo.commons.v3.bean.DDModelFieldSetting;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.component.widget.R;
import com.alsavo.component.widget.input.bean.DDSkuItemBean;
import com.alsavo.component.widget.input.bean.DDSkuTypeBean;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetInputSkuPicker;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetPickerRadio;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.ui.component.DDComponentWidget;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDDividerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取某一种sku类型中被选择的sku属性的值的组合
 */
@DDInputMode(inLine = true)
public class DDComponentWidgetInputSkuList extends DDComponentWidgetInput {

    /**
     * Filled by Injection.init2 in getViewHolder; it holds the labels, pickers and dividers built
     * for every sku type.
     */
    @InjectByName
    private LinearLayout ll_sku_root;

    /**
     * Pickers from the latest initSkuViewLayout call, kept so that reset can clear each of them.
     */
    private List<DDComponentWidget> mChildrenComponent = new ArrayList<>();

    private DDComponentStyleConfigWidgetInputSkuPicker mStyleConfig;

    private DDViewGroup mViewGroup;

    public DDComponentWidgetInputSkuList(DDViewContext context,
                                         DDViewGroup viewGroup, DDComponentStyleConfigWidgetInputSkuPicker styleConfig) {
        super(context, viewGroup, styleConfig);
        this.mStyleConfig = styleConfig;
        this.mViewGroup = viewGroup;
        setViewStyle(styleConfig);
    }

    /**
     * The input must be JSON object text with "types" and "maps" arrays. Empty text, text not
     * wrapped in braces, or a JSON error before initSkuViewLayout leaves the current layout as it
     * is. When two maps entries share a key, the later one replaces the earlier.
     */
    @Override
    protected void setData(String skuList) {
        if (TextUtils.isEmpty(skuList))
            return;
        if (skuList.startsWith("{") && skuList.endsWith("}")) {
            try {
                JSONObject jsonObject = new JSONObject(skuList);
                String typesListStr = jsonObject.getJSONArray("types").toString();
                List<DDSkuTypeBean> list = DDJsonUtils.parseList(typesListStr, DDSkuTypeBean.class);
                JSONArray maps = jsonObject.getJSONArray("maps");
                Map<String, JSONObject> map = new HashMap<>();
                for (int i = 0; i < maps.length(); i++) {
                    JSONObject jsonObject1 = maps.getJSONObject(i);
                    map.put(jsonObject1.getString("key"), jsonObject1);
                }
                initSkuViewLayout(list, map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void reset() {
        for (DDComponentWidget widget : mChildrenComponent)
            widget.reset();
    }

    /**
     * A null default is ignored, so the current layout stays; anything else is passed to setData
     * through its toString.
     */
    protected void setDefaultValue(Object obj) {
        if (obj != null)
            setData(obj.toString());
    }

    /**
     * A null or empty type list returns before anything is cleared, so the old layout stays.
     * Otherwise the root and the child list are emptied and rebuilt in type order. The
     * LinkedHashMap keeps the pickers in that order, keyed by kid, so the keys built in handelData
     * follow the order of "types". Every picker's listener captures this same map and the maps
     * lookup.
     */
    private void initSkuViewLayout(List<DDSkuTypeBean> types, Map<String, JSONObject> map) {
        if (types == null || types.isEmpty())
            return;
        ll_sku_root.removeAllViews();
        mChildrenComponent.clear();
        LinkedHashMap<String, DDComponentWidgetPickerRadio> mSkuRadiogroupMap = new LinkedHashMap<>();
        for (int i = 0; i < types.size(); i++) {
            DDSkuTypeBean ddSkuTypeBean = types.get(i);
            TextView textView = new TextView(mContext);
            //设置名称
            textView.setText(ddSkuTypeBean.k);
            ll_sku_root.addView(textView);

            List<DDSkuItemBean> skuItemValueList = ddSkuTypeBean.values;
            List<String> list = new ArrayList<>();

            // Maps each shown value v to its vid and is stored as the picker's view tag. If two
            // values have the same text, the later vid wins.
            Map<String, String> mapValue = new HashMap<>();
            for (DDSkuItemBean skuItemBean : skuItemValueList) {
                list.add(skuItemBean.v);
                mapValue.put(skuItemBean.v, skuItemBean.vid);
            }

            DDComponentStyleConfigWidgetPickerRadio componentStyleConfig = new DDComponentStyleConfigWidgetPickerRadio();
            DDComponentWidgetPickerRadio componentWidget = new DDComponentWidgetPickerRadio(mViewContext, mViewGroup, componentStyleConfig);
            componentWidget.getView().setTag(mapValue);
            // Inline, so the type's values show as choices in the row; every pick works out the
            // chosen sku from all rows.
            componentWidget.setInputMode("inline");
            componentWidget.setEvent(new WidgetEvent() {
                @Override
                public void onEvent(DDComponentWidget widget) {
                    handelData(mSkuRadiogroupMap, map);
                }
            });

            DDModelField modelField = new DDModelField();
            modelField.field_type_setting = new DDModelFieldSetting();
            modelField.field_type_setting.collection = list;
            // The picker takes its choices from widget_type_setting's collection.
            modelField.widget_type_setting = Collections.singletonMap(DDModelField.KEY_COLLECTION, list);
            componentWidget.setModelField(modelField);

            // A repeated kid replaces the earlier picker in the map but keeps the first position,
            // so only the later picker's choice goes into the key.
            mSkuRadiogroupMap.put(ddSkuTypeBean.kid, componentWidget);
            ll_sku_root.addView(componentWidget.getView());

            //设置间隔分割线
            DDDividerLayout dividerLayout = new DDDividerLayout(mContext);
            // A divider is styled on every pass but added only between types, so three types get
            // two dividers.
            if(mStyleConfig.componentDividerColor != null){
                dividerLayout.setDividerBackgroundColor(mStyleConfig.componentDividerColor);
            }
            dividerLayout.setSizePx(ViewGroup.LayoutParams.MATCH_PARENT,mStyleConfig.getComponentDividerHeight());
            DDMargins dividerMargins = mStyleConfig.getComponentDividerMargins();
            if(dividerMargins != null){
                dividerLayout.setMargins(dividerMargins);
            }
            if (i < types.size() - 1) {
                ll_sku_root.addView(dividerLayout);
            }

            mChildrenComponent.add(componentWidget);

        }

    }


    /**
     * Appends "<kid>_<vid>_" for each type in order, then drops the final underscore. For example,
     * kid "1" with vid "10" and kid "2" with vid "20" give "1_10_2_20". A picker with no choice
     * adds "null" in its place, because the lookup returns null and string concatenation prints
     * it. The value is set to the matched object, or to null when no entry matches.
     */
    private void handelData(LinkedHashMap<String, DDComponentWidgetPickerRadio> mRadiogroupMap, Map<String, JSONObject> map) {
        if (mRadiogroupMap.isEmpty())
            return;
        String skuId = "";
        for (Map.Entry<String, DDComponentWidgetPickerRadio> entry : mRadiogroupMap.entrySet()) {
            DDComponentWidgetPickerRadio componentWidget = entry.getValue();
            Map<String, String> mapRelation = (Map<String, String>) componentWidget.getView().getTag();
            String selectVal = (String) componentWidget.getValue();
            skuId += entry.getKey() + "_" + mapRelation.get(selectVal) + "_";
        }
        // The non-empty check above means there is at least one trailing underscore to drop.
        skuId = skuId.substring(0, skuId.length() - 1);
        //确定唯一的商品的sku产品
        JSONObject jsonObject = map.get(skuId);
        if (jsonObject != null) {
            if (mStyleConfig.events != null && mStyleConfig.events.size() > 0) {
                for (int i = 0; i < mStyleConfig.events.size(); i++) {
                    String dduri = mStyleConfig.events.get(i);
                    // Parameters are read from the uri itself. The uris are opened in list order,
                    // one after another.
                    String goodUri = replaceParams(dduri, jsonObject, DDUriParser.getParamsMap(Uri.parse(dduri)));
                    DDUriController.openUri(mContext, goodUri);
                }
            }
        }
        this.value = map.get(skuId);
    }

    /**
     * Each parameter whose value has the form "$sku.<field>" is replaced throughout the uri text
     * by that field of the combination. For example, with price 9.9, "a?p=$sku.price" becomes
     * "a?p=9.9". Other parameter values are left alone. A missing field throws JSONException,
     * which is caught, so that placeholder stays in place.
     */
    private String replaceParams(String dduri, JSONObject skuBean, Map<String, Object> paramsMap) {
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            String value = String.valueOf(entry.getValue());
            if (value.startsWith("$")) {
                String keyJ = value.substring(1, value.length());
                String[] split = keyJ.split("\\.");
                if (split.length > 1 && split[0].equals("sku")) {
                    try {
                        String keyV = skuBean.get(split[1]).toString();
                        dduri = dduri.replaceAll("\\" + value, keyV);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return dduri;
    }

    @Override
    protected void setViewStyle(DDComponentStyleConfigWidget componentStyle) {
        super.setViewStyle(componentStyle);
    }

    /**
     * Inflates the sku list layout and injects the annotated fields, which makes ll_sku_root
     * available.
     */
    @Override
    protected View getViewHolder(DDComponentStyleConfigWidget componentStyle) {
        View view = DDUIApplication.getView(mContext, R.layout.dd_component_widget_input_sku_list);
        Injection.init2(this, view);
        return view;
    }
}
