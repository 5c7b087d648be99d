/*
 * Turns a JSON array into list item beans and builds the navigator item views for them. It also
 * tells the list how many view types exist, which type each position uses, and whether header,
 * no-data and top or bottom margin views appear. Styles 4 and 5 give alternating rows:
 * _getViewTypeCount reports two types and _getViewType returns the position's parity. To match,
 * _getItemView temporarily rewrites the shared config's style to one of layouts 0 to 3, builds the
 * view, then restores it. All other styles use a single view type.
 */
package com.alsavo.component.navigator1;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONException;

public class DDParseDataNavigator1 extends DDBaseParser {

    public DDParseDataNavigator1(DDStyleConfigNavigator1 styleConfig) {
        super(styleConfig);
    }

    @Override
    public Object _getItemView(DDViewContext cContext, DDViewGroup parent, int position, Object itemModel) {
        if (viewConfig != null) {
            // Saves the style because the shared config is changed below; restoring it after
            // getView keeps 4 or 5 in place for the next call. Example: with style 5 at position
            // 3, 3 % 2 = 1, so the view is built with style 3 and the config then goes back to 5.
            int bkupStyle = ((DDComponentItemStyle) this.viewConfig).style;
            if (this.viewConfig != null) {
                // style 4 alternates layouts 0/1, style 5 alternates layouts 2/3 by position
                if (bkupStyle == 4) {
                    if ((position % 2) == 0) {
                        ((DDComponentItemStyle) viewConfig).style = 0;
                    } else {
                        ((DDComponentItemStyle) viewConfig).style = 1;
                    }
                } else if (bkupStyle == 5) {
                    if ((position % 2) == 0) {
                        ((DDComponentItemStyle) viewConfig).style = 2;
                    } else {
                        ((DDComponentItemStyle) viewConfig).style = 3;
                    }
                }
                // The view is built while the config holds the temporary concrete style.
                DDView item = DDViewController.getView(cContext, parent, viewConfig);
                ((DDComponentItemStyle) viewConfig).style = bkupStyle;
                return item;
            } else
                return null;
        }
        return null;
    }

    @Override
    protected Object _parseData(JSONArray itemsArray, boolean isReload) {
        // A null or empty array yields null rather than an empty list.
        if (itemsArray != null && itemsArray.length() > 0) {
            try {
                // The outer bean serves only as a container; the method returns its cmpItems list.
                DDComponentBean componentBean = new DDComponentBean();
                for (int i = 0; i < itemsArray.length(); i++) {
                    DDComponentBean itemDatabean = new DDComponentBean();
                    DDContentBean dataModel = new DDContentBean(itemsArray.getJSONObject(i));
                    // Each item records its index and the total size; a three-element array gives
                    // positions 0, 1 and 2, each with count 3.
                    itemDatabean.position = i;
                    itemDatabean.item = dataModel;
                    itemDatabean.count = itemsArray.length();
                    componentBean.cmpItems.add(itemDatabean);
                }
                return componentBean.cmpItems;
            } catch (JSONException e) {
                // One malformed element discards the whole result: the method returns null rather
                // than a partial list.
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    @Override
    protected int _getViewType(int position) {
        if (viewConfig != null) {
            int style = ((DDStyleConfigNavigator1) viewConfig).style;
            if (style == 4 || style == 5) {
                // Position 4 gives type 0 and position 7 gives type 1, matching the two types
                // reported below.
                return position % 2;
            }
            return 0;
        }
        return 0;
    }

    @Override
    protected int _getViewTypeCount() {
        if (viewConfig != null) {
            int style = ((DDStyleConfigNavigator1) viewConfig).style;
            // This must match _getViewType: only the alternating styles report two types.
            if (style == 4) {
                return 2;
            } else if (style == 5) {
                return 2;
            } else
                return 1;
        } else
            return 1;
    }

    @Override
    protected boolean hasHeaderView() {
        if (viewConfig != null) {
            // A header is shown only when its flag is set and a header widget is configured.
            return ((DDComponentItemStyle) viewConfig).headerIsVisiable && ((DDComponentItemStyle) viewConfig).headerWidget != null;
        } else
            return super.hasHeaderView();
    }

    @Override
    protected boolean hasNoDataLayout() {
        if (viewConfig != null && (viewConfig instanceof DDComponentItemStyle)) {
            // Configs of another type fall back to the base behaviour.
            return ((DDComponentItemStyle) viewConfig).nodataLayoutVisible && ((DDComponentItemStyle) viewConfig).nodataLayout != null;
        } else {
            return super.hasNoDataLayout();
        }
    }

    @Override
    protected DDViewConfig getNoDataLayoutConfig() {
        if (viewConfig != null && (viewConfig instanceof DDComponentItemStyle)) {
            return ((DDComponentItemStyle) viewConfig).nodataLayout;
        } else {
            return super.getNoDataLayoutConfig();
        }
    }

    @Override
    protected boolean hasTopMarginView() {
        DDMargins margin = ((DDComponentItemStyle) viewConfig).getItemMargin();
        // The top margin view appears only when the item margin's top value is positive.
        return margin != null && margin.getTop() > 0;
    }

    @Override
    protected boolean hasBottomMarginView() {
        DDMargins margin = ((DDComponentItemStyle) viewConfig).getItemMargin();
        // Likewise, the bottom margin view appears only when the bottom value is positive.
        return margin != null && margin.getBottom() > 0;
    }

    @Override
    protected boolean isViewNeedMarginData() {
        // Always reports that margin data is needed, whatever the config.
        return true;
    }
}
