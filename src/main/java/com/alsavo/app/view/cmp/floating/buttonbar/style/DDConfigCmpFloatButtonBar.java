package com.alsavo.app.view.cmp.floating.buttonbar.style;

import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;

/**
 * The floating button bar: its layout style (0 to 3: the side it sits on), margin and padding, and
 * the widgets of its leading, center and trailing groups.
 */
public class DDConfigCmpFloatButtonBar extends DDComponentStyleConfigWidget {
    public int style;
    public DDViewConfigList leading;
    public DDViewConfigList center;
    public DDViewConfigList trailing;
}
