/*
 * Parses a member form into at most one list item, built from the parser's own config, with a
 * single view type.
 */
package com.alsavo.app.component.member.parser;

import com.alsavo.app.component.member.style.DDMemberBaseCmpConfig;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

public class DDParseMemberBase extends DDBaseParser {
    public DDParseMemberBase(DDMemberBaseCmpConfig register) {
        super(register);
    }

    @Override
    public Object _parseData(JSONArray json, boolean refresh) {
        // On refresh the one item is a component bean wrapping the config; otherwise the result is
        // null, so a load without refresh adds nothing.
        return refresh ? new DDComponentBean(viewConfig) : null;
    }

    @Override
    public Object _getItemView(DDViewContext viewContext, DDViewGroup parentCmp, int position, Object object) {
        // Builds the view from the config alone; the position and the item object are ignored.
        return DDViewController.getView(viewContext, parentCmp, viewConfig);
    }

    @Override
    protected int _getViewType(int position) {
        return 0;
    }

    @Override
    protected int _getViewTypeCount() {
        return 1;
    }
}
