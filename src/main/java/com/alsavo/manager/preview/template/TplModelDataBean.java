/*
 * One stored record of a template data model, filled by TemplateDataUtil.readModelData and
 * persisted through the greenDAO TplModelDataBeanDao. Queries match on model and on the raw
 * nodesStr text.
 */
package com.alsavo.manager.preview.template;

import android.text.TextUtils;

import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.util.List;

public class TplModelDataBean {
    private String id;
    private String model;
    private String nodesStr;
    private String data;

    public TplModelDataBean(String id, String model) {
        this.id = id;
        this.model = model;
    }

    public TplModelDataBean() {
    }

    public TplModelDataBean(String id, String model, String nodesStr,
                            String data) {
        this.id = id;
        this.model = model;
        this.nodesStr = nodesStr;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public String getNodesStr() {
        return this.nodesStr;
    }

    public void setNodesStr(String nodesStr) {
        this.nodesStr = nodesStr;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Parses nodesStr as a JSON list of strings, so it is re-parsed on every call. Returns null
     * when nodesStr is null or empty.
     */
    public List<String> getNodes() {
        return !TextUtils.isEmpty(nodesStr) ? DDJsonUtils.parseList(nodesStr, String.class) : null;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
