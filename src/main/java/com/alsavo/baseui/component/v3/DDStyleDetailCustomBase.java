/*
 * Adds a uri, read from the key "_uri" or "uri", to the base component style. The mapping copies
 * it into componentCfg.uri before the superclass mapping runs.
 */
package com.alsavo.baseui.component.v3;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

public class DDStyleDetailCustomBase extends DDComponentStyleBase {

    @SerializedName(value = "_uri", alternate = "uri")
    public String _uri;

    public void setUri(String uri) {
        this._uri = uri;
    }

    @Override
    public DDComponentCfg getMappingComponentCfg(Context ctx) {
        componentCfg.uri = _uri;
        return super.getMappingComponentCfg(ctx);
    }

}
