/*
 * Shows a content item's extra fields: getContentCmpView inflates the item layout, binds the
 * annotated views and builds the field views into mExtendFieldViewList, and setContentCmpData then
 * fills that list from the content bean through DDExtendUtils, only when cmpCfg is set.
 */
package com.alsavo.baseui.component.v2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.extend.DDExtendUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;

public class DDComponentExtendItem extends DDCmpBaseItem {
	
	@InjectByName
	private LinearLayout extend_parent;
	
	@InjectByName
	private RelativeLayout extend_layout;
	
	/**
	 * Created only in getContentCmpView and filled by initExtendViews; setContentCmpData relies on
	 * that having run.
	 */
	private ArrayList<Object> mExtendFieldViewList;
	
	public DDComponentExtendItem(DDViewContext viewContext, DDViewGroup viewGroup, DDViewConfig viewConfig) {
		super(viewContext, viewGroup, viewConfig);
	}
	
	@Override
	protected void setContentCmpData() {
		super.setContentCmpData();
		if (cmpCfg != null) {
			DDExtendUtils.setExtendLayoutData(mViewContext, mExtendFieldViewList, cmpCfg, position, mContentBean, true);
		}
	}
	
	@Override
	protected View getContentCmpView() {
		View v = DDUIApplication.getView(mContext, R.layout.cmp_item_extend);
		// Runs before initExtendViews, since getVisiablityInThisComponent reads extend_layout.
		Injection.init2(this, v);
		mExtendFieldViewList = new ArrayList<Object>();
		DDExtendUtils.initExtendViews(mViewContext, mParent, 0, getVisiablityInThisComponent(), extend_parent, null, null, extend_layout, cmpCfg, mExtendFieldViewList);
		return v;
	}

	/**
	 * GONE by default; INVISIBLE only when extend_layout exists and is itself INVISIBLE. The
	 * result is passed to initExtendViews.
	 */
	public int getVisiablityInThisComponent() {
		int visaliablityInThisComponent = View.GONE;
		if(extend_layout != null && extend_layout.getVisibility() == View.INVISIBLE){
			visaliablityInThisComponent = View.INVISIBLE;
		}
		return visaliablityInThisComponent;
	}
	
}
