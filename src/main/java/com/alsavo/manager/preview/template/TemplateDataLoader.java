/*
 * Serves component data for template previews through IComponentLoader, routing each data request
 * to TemplateDataUtil.loadDatas with a JSON array of objects that carry component ids. Single-id
 * overloads wrap the id as [{"id": id}], list overloads pass the array through, and the page
 * overload parses the result into a DDPageCmpsParser before reporting it. Tags, parameters and
 * data sources are ignored.
 */
package com.alsavo.manager.preview.template;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.dataloader.IComponentLoader;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v3.attribute.DDViewConfigList;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDataLoader implements IComponentLoader {

  @Override
  public void loadComponentData(Object tag, String prop_id, DDParamter paramter, JSONArray component_ids, final ObjectRCB<JSONObject> rcb, DDDataSource... sources) {
    try {
      // Wraps prop_id as [{"id": prop_id}], the same shape the list overloads pass on; if a
      // JSONException occurs here, rcb is never called.
      JSONArray cp_datas = new JSONArray();
      JSONObject cdata = new JSONObject();
      cdata.put("id", prop_id);
      cp_datas.put(cdata);
      TemplateDataUtil.loadDatas(cp_datas, rcb);
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  @Override
  public void loadComponentData(Object tag, String prop_id, Map<String, String> params, boolean refresh, final ObjectRCB<JSONObject> rcb) {
    // The params map and refresh flag are dropped; this overload behaves exactly like the
    // single-id load.
    loadComponentData(tag, prop_id, null, null, rcb);
  }

  @Override
  public void loadComponentData(Object tag, DDParamter paramter, JSONArray component_ids, final ObjectRCB<JSONObject> rcb, DDDataSource... sources) {
    TemplateDataUtil.loadDatas(component_ids, rcb);
  }

  @Override
  public void loadComponentData(Object tag, JSONArray components, final int refreshType, final DDPageCmpsParser pageCmpsParser, final ObjectRCB<DDPageCmpsParser> orcb,
      DDViewConfigList... viewConfigs) {
    // Only refreshType 1 is treated as a refresh; every other value parses as a non-refresh load.
    final boolean isRefresh = refreshType == 1;
    if (components == null || components.length() == 0) {
      // For an empty or null list the parser gets an empty object at once, and orcb is called here
      // without the null check used in the async branch.
      JSONObject data = new JSONObject();
      pageCmpsParser.parse(data, isRefresh);
      orcb.onSuccess(pageCmpsParser);
    } else {
      loadComponentData(tag, (DDParamter) null, components, new ObjectRCB<JSONObject>() {

        @Override
        public void onSuccess(JSONObject data) {
          pageCmpsParser.parse(data, isRefresh);
          if (orcb != null) {
            orcb.onSuccess(pageCmpsParser);
          }
        }

        @Override
        public void onError(NetCode code) {
          // The parser is told that loading more failed before the error is passed on to orcb.
          pageCmpsParser.loadMoreFailDataHolder();
          if (orcb != null) {
            orcb.onError(code);
          }
        }

        @Override
        public void onCache(JSONObject data) {
          // A null cached result is ignored, so neither the parser nor orcb hears about it.
          if (data != null) {
            pageCmpsParser.parse(data, isRefresh);
            if (orcb != null) {
              orcb.onCache(pageCmpsParser);
            }
          }
        }
      });
    }
  }

  @Override
  public void loadComponentData(Object tag, JSONArray component_ids, int type, int position, boolean isDefault, final ObjectRCB<JSONObject> rcb) {
    // type, position and isDefault are ignored; the ids go through the list path.
    loadComponentData(tag, (DDParamter) null, component_ids, rcb);
  }

  @Override
  public void loadNavigators(Object tag, String navigator_id, final ObjectRCB<JSONObject> rcb, DDDataSource... sources) {
    // The navigator id is loaded the same way as a single component id.
    loadComponentData(tag, navigator_id, null, null, rcb);
  }

  @Override
  public void getThirdComponentData(Object tag, DDOutAPI outapi, JSONArray compoentId, DDParamter paramter, boolean broadcastbyid, int flag,
      DDViewConfigList viewConfigList, DDPageCmpsParser pageCmpsParser, ObjectRCB<DDPageCmpsParser> rcb) {

  }

  @Override
  public void cancelRequest(Object tag) {

  }

}
