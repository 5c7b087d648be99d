/*
 * Settings for an external data source: enabled flag, api id, conditions and response shape.
 */
package com.alsavo.commons.bean;

import com.alsavo.commons.v2.bean.DDOutResponse;

import java.util.List;

public class DDDataSource {
    public boolean enabled;
    public String out_api_id;
    public List<DDConditionBean> conditions;
    public DDOutResponse response;

    /**
     * A missing response counts as standard.
     */
    public boolean isResponseStandard() {
        return response != null ? response.isStandard : true;
    }

    /**
     * The node applies only to non-standard responses; a missing or standard response gives an
     * empty string.
     */
    public String getResponseNode() {
        return response != null ? (response.isStandard ? "" : response.node) : "";
    }

    public boolean isEnabled() {
        return enabled;
    }
}
