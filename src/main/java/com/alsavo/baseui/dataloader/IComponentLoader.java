/*
 * Declares how component data is loaded: navigators, paged or featured component definitions,
 * parsed page components and data from an outside API. Every load takes an Object tag first and
 * answers through an ObjectRCB callback, either with a raw JSONObject or with a DDPageCmpsParser.
 * cancelRequest takes a tag of the same type.
 */
package com.alsavo.baseui.dataloader;

import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v3.attribute.DDViewConfigList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Where the framework's components get their data from; DDComponentLoader delegates to one.
 */
public interface IComponentLoader {

    void loadNavigators(Object tag, String defId, ObjectRCB<JSONObject> rcb, DDDataSource... dataSources);

    /**
     * Paged form: a JSON array of definition ids with page number and page size.
     */
    void loadComponentData(Object tag, JSONArray cmpsDefIds, int page, int pageSize, boolean isRefresh,
                           ObjectRCB<JSONObject> rcb);

    /**
     * Keyed form: one definition id plus a map of featured ids.
     */
    void loadComponentData(Object tag, String defId, Map<String, String> featuredIds, boolean isRefresh,
                           ObjectRCB<JSONObject> rcb);

    /**
     * Parser form: results come back as the passed DDPageCmpsParser, with any number of view
     * config lists.
     */
    void loadComponentData(Object tag, JSONArray cmpsDefIds, int page, DDPageCmpsParser pageCmpsParser,
                           ObjectRCB<DDPageCmpsParser> orcb, DDViewConfigList... parseList);

    /**
     * Outside-API form: the DDOutAPI with its own JSON params and headers, one view config list
     * and a parser.
     */
    void getThirdComponentData(Object tag, DDOutAPI ddOutAPI, JSONArray params, DDParamter headers,
                               boolean isResponseStandard, int page, DDViewConfigList parseList,
                               DDPageCmpsParser pageCmpsParser, ObjectRCB<DDPageCmpsParser> rcb);

    void cancelRequest(Object tag);

    void loadComponentData(Object tag, String cmpId, DDParamter params, JSONArray defIdArray,
                           ObjectRCB<JSONObject> orcb, DDDataSource... dataSources);

    /**
     * Same as the overload above without the cmpId string.
     */
    void loadComponentData(Object tag, DDParamter params, JSONArray defIdArray,
                           ObjectRCB<JSONObject> orcb, DDDataSource... dataSources);
}
