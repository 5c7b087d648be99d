package com.alsavo.app.cmp.view.mix.style;

import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDComponentItemStyle;

/**
 * Style of the mixed list component: the item style plus one row config per content model
 * (components, each told apart by its model name); a content shows with the row of its model.
 */
public class DDCmpMixStyle extends DDComponentItemStyle {

    public DDViewConfigList components = new DDViewConfigList();
}
