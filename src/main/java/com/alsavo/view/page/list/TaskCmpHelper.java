/*
 * Finds task-center components in a component list and turns the first task condition of each into
 * a JSON object for a request.
 */
package com.alsavo.view.page.list;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDTaskConditionBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCmpHelper {


    /**
     * Returns false for a null or empty list, and stops at the first task-center component.
     */
    static boolean containsTaskViewConfig(DDViewConfigList configList) {

        boolean contain = false;

        if (configList != null && !configList.isEmpty()) {
            for (int i = 0; i < configList.size(); i++) {
                DDViewConfig viewConfig = configList.get(i);
                if (DDViewContext.isTaskCenter(viewConfig)) {
                    contain = true;
                    break;
                }

            }
        }

        return contain;
    }


    /**
     * jsonArray and viewConfigTaskList grow together, so index i in both refers to the same
     * component; components without __meta__ or task conditions are skipped.
     */
    static void prepareRequestParams(DDViewConfigList exclude,JSONArray jsonArray,List<DDViewConfig> viewConfigTaskList) {
        String taskJson;
        for (int i = 0; i < exclude.size(); i++) {
            DDViewConfig viewConfig = exclude.get(i);
            if (DDViewContext.isTaskCenter(viewConfig)) {
                try {
                    if (viewConfig.__meta__ == null) {
                        continue;
                    }
                    List<DDTaskConditionBean> list = viewConfig.__meta__.getTaskConditions();
                    if (list == null) {
                        continue;
                    }
                    // An empty condition list still sends a default DDTaskConditionBean, while a
                    // null list is skipped.
                    DDTaskConditionBean ddTaskConditionBean = !list.isEmpty() ? list.get(0) : new DDTaskConditionBean();
                    taskJson = DDJsonUtils.toJson(ddTaskConditionBean);
                    JSONObject jsonObject = new JSONObject(taskJson);
                    jsonArray.put(jsonObject);
                    viewConfigTaskList.add(viewConfig);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
