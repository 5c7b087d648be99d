/*
 * Supplies a search bar built once from the component config: margins, item paddings, normal and
 * pressed item background colors and an optional title. It overrides no data hook, so setData
 * changes nothing in it.
 */
package com.alsavo.baseui.component.v2;

import android.text.TextUtils;
import android.view.View;

import com.alsavo.baseui.cmp.view.SearchView;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

public class DDComponentSearch extends DDCmpBaseItem{

	private SearchView searchView;

	public DDComponentSearch(DDViewContext ctx, DDViewGroup group, DDViewConfig viewConfig) {
		super(ctx, group, viewConfig);
	}

	@Override
	protected View getComponentView() {
		// Runs inside the base constructor; the field has no initializer, so the view built here
		// is kept and returned on any later call.
		if (searchView == null) {
			searchView = new SearchView(mContext);
			searchView.setMarginLeft(cmpCfg.marginLeft);
			searchView.setMarginRight(cmpCfg.marginRight);
			searchView.setMarginTop(cmpCfg.marginTop);
			searchView.setMarginBottom(cmpCfg.marginBottom);

			searchView.setPaddingLeft(cmpCfg.itemPaddingLeft);
			searchView.setPaddingRight(cmpCfg.itemPaddingRight);
			searchView.setPaddingTop(cmpCfg.itemPaddingTop);
			searchView.setPaddingBottom(cmpCfg.itemPaddingBottom);

			searchView.setItemBgNor(cmpCfg.itemNorBg.getColor());
			searchView.setItemBgPre(cmpCfg.itemPreBg.getColor());
			// The title is set only for a non-empty name, so the search view keeps its own title
			// otherwise.
			if (!TextUtils.isEmpty(cmpCfg.name)) {
				searchView.setTitle(cmpCfg.name);
			}
			searchView.setView();

		}
		return searchView;
	}

}
