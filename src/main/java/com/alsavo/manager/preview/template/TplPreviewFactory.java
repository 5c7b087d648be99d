/*
 * Adapts the template configuration held by TemplateConfigUtil to the config objects served by the
 * DDConfigFactory base class: view and global styles, page module configs, page component trees
 * and the detail container. Style JSON is parsed into a TreeMap and turned into a config by the
 * inherited getStyleConfig. Navigator menus come from TemplateDataUtil.loadNavigators, so that
 * class's current file id must already be set.
 */
package com.alsavo.manager.preview.template;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TplPreviewFactory extends DDConfigFactory {

    @Override
    public DDViewConfig getViewConfig(Context context, String viewId) {
        // A cached entry is returned only when it is non-null. Otherwise the style is rebuilt from
        // the template config, and the result is null when no style exists for viewId.
        if (viewConfigMap.containsKey(viewId)) {
            DDViewConfig vconfig = viewConfigMap.get(viewId);
            if (vconfig != null) {
                return vconfig;
            }
        }
        DDViewConfig viewConfig = null;
        String style = TemplateConfigUtil.getViewConfigById(viewId);
        if (!TextUtils.isEmpty(style)) {
            TreeMap<String, Object> localViewConfig = (TreeMap<String, Object>) DDJsonUtils.parseBean(style, treeMapType);
            viewConfig = getStyleConfig(viewId, localViewConfig);
        }

        return viewConfig;
    }

    @Override
    public DDPageStyleConfig getGlobalStyleConfig() {
        DDPageStyleConfig various_pub;
        TplAppInfo appInfo = TemplateConfigUtil.getTplAppInfo();
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getStyle())) {
            TreeMap<String, Object> localViewConfig = (TreeMap<String, Object>) DDJsonUtils.parseBean(appInfo.getStyle(), treeMapType);
            // The inherited getStyleConfig result is cast to DDPageStyleConfig, keyed by the app's
            // view id.
            various_pub = (DDPageStyleConfig) getStyleConfig(appInfo.getAppViewId(), localViewConfig);
        } else {
            various_pub = null;
        }

        return various_pub;
    }

    @Override
    public DDComponentConfig getComponentConfig(String pageCode) {
        DDComponentConfig fileConfig = new DDComponentConfig();
        // pageCode must be an integer string, or parseInt throws NumberFormatException.
        fileConfig.ori_module_id = Integer.parseInt(pageCode);
        fileConfig.children = new ArrayList<>();
        TplPageInitBean pageInitBean = TemplateConfigUtil.getPageCfg(pageCode);
        HashMap<String, TplComponentBean> componentBeans = TemplateConfigUtil.getPageComponents(pageCode);
        if (pageInitBean != null && componentBeans != null) {
            if (!TextUtils.isEmpty(pageInitBean.getNavigatorId())) {
                fileConfig.id = pageInitBean.getNavigatorId();
                try {
                    // pageCode is passed as the result key, which is why the item array is read
                    // back with getJSONArray(pageCode).
                    JSONObject datas = TemplateDataUtil.loadNavigators(pageCode, pageInitBean.getNavigatorId());
                    if (datas != null) {
                        JSONArray items = datas.getJSONArray(pageCode);
                        List<Map<String, Object>> menus = new ArrayList<>(items.length());
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemOb = items.getJSONObject(i);
                            // Empty item objects are skipped. Each remaining item becomes a flat
                            // map with keys such as name, url and sn.
                            if (itemOb != null && itemOb.length() > 0) {
                                menus.add(toMap(itemOb));
                            }
                        }
                        fileConfig.data = menus;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // One child is added per component, in HashMap iteration order, which is not the
            // orderId order. Each child's id is the component's orderId as text.
            for (String key : componentBeans.keySet()) {
                TplComponentBean componentBean = componentBeans.get(key);
                DDComponentConfig componentConfig = new DDComponentConfig();
                componentConfig.ori_component_id = componentBean.getComponentId();
                componentConfig.id = String.valueOf(componentBean.getOrderId());
                componentConfig.component_type = componentBean.getType();
                if (componentBean.getDataSource() != null && componentBean.getDataSource().getConditions() != null) {
                    componentConfig.dynamic_conditions = new ArrayList<>();
                    List<TplDataCondition> dataConditions = componentBean.getDataSource().getConditions();
                    for (int i = 0; i < dataConditions.size(); i++) {
                        DDConditionBean conditionBean = new DDConditionBean();
                        TplDataCondition cond = dataConditions.get(i);
                        conditionBean.key = cond.getCondKey();
                        conditionBean.value = cond.getCondValue();
                        componentConfig.dynamic_conditions.add(conditionBean);
                    }
                }
                fileConfig.children.add(componentConfig);
            }


        }
        return fileConfig;
    }

    @Override
    public DDModuleConfig getModuleConfigById(String otsId) {
        DDModuleConfig moduleConfig = null;
        TplPageInitBean pageInitBean = TemplateConfigUtil.getPageCfg(otsId);
        if (pageInitBean != null) {
            moduleConfig = new DDModuleConfig();
            moduleConfig.id = pageInitBean.getPageId();
            moduleConfig.name = pageInitBean.getCnName();
            moduleConfig.viewId = pageInitBean.getAppViewId();
            moduleConfig.model = pageInitBean.getModelId();
            String uriType = TemplateConfigUtil.getPageUriByType(pageInitBean.getContainerType());
            if (!TextUtils.isEmpty(uriType)) {
                // Example: a type prefix P and page id "7" give the uri P7. When no prefix exists
                // for the container type, uri stays unset.
                moduleConfig.uri = uriType + pageInitBean.getPageId();
            }
        }
        return moduleConfig;
    }

    @Override
    public DDComponentConfig getDetailContainerComponentConfig() {
        DDComponentConfig componentConfig = new DDComponentConfig();
        // This id is the one TemplateDataUtil.loadDatas recognises, so that it fills this
        // component from a detail record.
        componentConfig.id = "template_detail_component";
        componentConfig.component_type="detail";
        componentConfig.container_type="detail_container";
        return componentConfig;
    }

    /**
     * A shallow copy: nested JSONObject and JSONArray values are stored as they are, not
     * converted.
     */
    private static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.get(key));
        }
        return map;
    }
}
