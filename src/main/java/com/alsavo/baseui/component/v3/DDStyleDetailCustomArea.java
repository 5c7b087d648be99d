/*
 * Describes a custom detail area: a list of segment configs plus minimum item height, show type
 * and collapse settings. Gson reads each from an underscore-prefixed key and also accepts the
 * plain key as an alternate. getMappingComponentCfg copies these into the shared DDComponentCfg,
 * turning each field entry into a segment layout config, and then returns the superclass mapping.
 */
package com.alsavo.baseui.component.v3;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DDStyleDetailCustomArea extends DDStyleDetailCustomWidgetBase {
    @SerializedName(value = "_itemMinHeight", alternate = "itemMinHeight")
    private int itemMinHeight;
    @SerializedName(value = "_showType", alternate = "showType")
    public String showType;
    @SerializedName(value = "_isSupportCollapse", alternate = "isSupportCollapse")
    public boolean isSupportCollapse;
    @SerializedName(value = "_collapseState", alternate = "collapseState")
    public int collapseState;
    @SerializedName(value = "_fields", alternate = "fields")
    public DDViewConfigList fields;
    @SerializedName(value = "_floatCmps", alternate = "float_cmps")
    public DDViewConfigList floatCmps;

    @Override
    public DDComponentCfg getMappingComponentCfg(Context ctx) {
        // Height comes from the inherited getHeight, and the minimum item height comes from
        // getItemMinHeight, which scales it.
        componentCfg.height = getHeight();
        componentCfg.itemMinHeight = getItemMinHeight();
        componentCfg.showType = showType;
        componentCfg.isSupportCollapse = isSupportCollapse;
        componentCfg.collapseState = collapseState;
        // Each entry in fields is cast to DDStyleDetailCustomSegment and converted by
        // getDDCustomLayoutfieldsConfig, in list order. An empty list leaves componentCfg.fields
        // as it was instead of setting an empty list.
        if (!fields.isEmpty()) {
            componentCfg.fields = new ArrayList<>();
            for (int i = 0; i < fields.size(); i++) {
                DDViewConfig viewConfig = fields.get(i);
                componentCfg.fields.add(((DDStyleDetailCustomSegment) viewConfig).getDDCustomLayoutfieldsConfig(ctx));
            }
        }

        return super.getMappingComponentCfg(ctx);
    }

    public void setItemMinHeight(int itemMinHeight) {
        this.itemMinHeight = itemMinHeight;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSupportCollapse(boolean supportCollapse) {
        isSupportCollapse = supportCollapse;
    }

    public void setCollapseState(int collapseState) {
        this.collapseState = collapseState;
    }

    public void setFields(DDViewConfigList fields) {
        this.fields = fields;
    }

    public void setFloatCmps(DDViewConfigList floatCmps) {
        this.floatCmps = floatCmps;
    }

    /**
     * Stored raw and scaled by getRealSize only when read here.
     */
    public int getItemMinHeight() {
        return getRealSize(itemMinHeight);
    }
}
