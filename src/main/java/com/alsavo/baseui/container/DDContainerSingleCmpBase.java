/*
 * Container for a module that shows a single component: after the base creation, it picks that
 * component's config by the UI name a subclass returns and uses its style as the list config.
 */
package com.alsavo.baseui.container;

import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.config.DDComponentConfig;

/**
 * 单组件容器基类
 */
@Deprecated
public abstract class DDContainerSingleCmpBase extends DDContainerBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (component != null) {
            String name = getSingleComponentName();
            if (!TextUtils.isEmpty(name)) {
                DDComponentConfig config = component.getComponentConfigByComponentUI(name);
                if (config != null) {
                    // config.style is cast to DDListConfig, so another style type throws
                    // ClassCastException here; when component, the name or the match is missing,
                    // listConfig is left unchanged.
                    listConfig = (DDListConfig) config.style;
                }
            }
        }
    }

    @Override
    protected boolean isNewComponent() {
        return true;
    }

    protected abstract String getSingleComponentName();
}
