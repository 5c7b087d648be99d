/*
 * Turns a JSON array into a list of component beans for a list with a single view type, and
 * supplies ItemView13 as the view for every item.
 */
package com.alsavo.ui.flipboard.item;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

public class DDParseDataListUI13 extends DDBaseParser {

	public DDParseDataListUI13( DDViewConfig viewConfig ) {
		super( viewConfig );
	}

	@Override
	protected int _getViewTypeCount() {
		return 1;
	}

	@Override
	protected int _getViewType( int position ) {
		return 0;
	}

	@Override
	public Object _getItemView( DDViewContext viewContext, DDViewGroup parent, int viewType, Object data ) {
		// Without a view config no item view is built and null is returned.
		return viewConfig == null ? null : new ItemView13( viewContext, parent, viewConfig );
	}

	@Override
	public Object _parseData( JSONArray json, boolean isRefresh ) {
		if ( json == null || json.length() <= 0 ) {
			return null;
		}
		try {
			DDComponentBean cmpItem = new DDComponentBean();
			// Each element becomes its own DDComponentBean carrying the shared viewConfig, its
			// index as position and the element wrapped in a DDContentBean; cmpItem only holds the
			// list that is returned.
			for ( int i = 0; i < json.length(); i++ ) {
				DDComponentBean tmpCmpItem = new DDComponentBean(viewConfig);
				DDContentBean tmpContentBean = new DDContentBean( json.getJSONObject( i ) );
				tmpCmpItem.position = i;
				tmpCmpItem.item = tmpContentBean;
				cmpItem.cmpItems.add( tmpCmpItem );
			}
			return cmpItem.cmpItems;
		} catch ( Exception e ) {
		}
		// Reached when the array is absent or empty, or when parsing threw; items built before a
		// failure are discarded.
		return null;
	}

}
