/*
 * Adds no behaviour of its own; its only member is a constructor that hands the view config to
 * DDParseDataItemViewGroup.
 */
package com.alsavo.component.recyclerview.parser;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.listui.parse.DDParseDataItemViewGroup;

/**
 * 解析列表数据
 */
public class DDParseDataGridRecyclerview extends DDParseDataItemViewGroup {

    public DDParseDataGridRecyclerview(DDViewConfig viewConfig) {
        super(viewConfig);
    }

}
