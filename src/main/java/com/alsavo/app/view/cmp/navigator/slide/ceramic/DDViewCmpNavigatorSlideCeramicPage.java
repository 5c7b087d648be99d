/*
 * Builds one page of navigator cells as a vertical stack of horizontal rows. setData clears the
 * page and lays out the component's cmpItems, starting a new row at each multiple of the column
 * count and padding the last row. Each cell, made by cell, shows the item's icon over its one-line
 * title and opens the item's url through openWithUri when tapped.
 */
package com.alsavo.app.view.cmp.navigator.slide.ceramic;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.view.cmp.navigator.slide.ceramic.style.DDConfigCmpNavigatorSlideCeramic;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.List;

/**
 * One page of the ceramic slide navigator: its navigators in itemRowsCount rows of itemColumnsCount
 * cells (icon over name); a tap opens the navigator's link.
 */
class DDViewCmpNavigatorSlideCeramicPage extends DDViewCmp {

	private final LinearLayout mPage;
	private final DDConfigCmpNavigatorSlideCeramic mStyle;

	DDViewCmpNavigatorSlideCeramicPage(DDViewContext context, DDViewGroup parent, DDConfigCmpNavigatorSlideCeramic style) {
		super(context, parent, style);
		mStyle = style;
		mPage = new LinearLayout(mContext);
		mPage.setOrientation(LinearLayout.VERTICAL);
		mPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(mPage);
	}

	@Override
	public void setData(int position, Object data) {
		mPage.removeAllViews();
		// data must be a DDComponentBean whose cmpItems is not null, or the cast or size() below
		// throws.
		List<DDComponentBean> items = ((DDComponentBean) data).cmpItems;
		// A column count of zero or less becomes 1, which keeps the modulo below from dividing by
		// zero.
		int columns = Math.max(1, mStyle.itemColumnsCount);
		LinearLayout row = null;
		// With 4 columns and 6 items, i = 0 and i = 4 start rows, giving a row of 4 cells and a
		// row of 2.
		for (int i = 0; i < items.size(); i++) {
			if (i % columns == 0) {
				row = new LinearLayout(mContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				mPage.addView(row);
			}
			// Width 0 with weight 1 splits the row's width equally among its children.
			row.addView(cell(items.get(i)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// The last row keeps its cells at a column's width.
		if (row != null) {
			// In the 6-item example this adds 2 empty views, so each of the 2 real cells keeps a
			// quarter of the width. A full row gets none.
			for (int i = row.getChildCount(); i < columns; i++) {
				row.addView(new View(mContext), new LinearLayout.LayoutParams(0, 0, 1));
			}
		}
	}

	private View cell(final DDComponentBean item) {
		LinearLayout cell = new LinearLayout(mContext);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = DDScreenUtils.toDip(8);
		cell.setPadding(0, padding, 0, padding);
		DDImageView icon = new DDImageView(mContext);
		int size = DDScreenUtils.toDip(40);
		cell.addView(icon, new LinearLayout.LayoutParams(size, size));
		// item.item may be null; the icon then stays empty and the title is set to an empty
		// string.
		String iconUrl = item.item != null ? item.item.getIcon() : null;
		if (!TextUtils.isEmpty(iconUrl)) {
			DDImageLoader.loadImage(mContext, iconUrl, icon);
		}
		TextView name = new TextView(mContext);
		name.setGravity(Gravity.CENTER);
		name.setSingleLine();
		name.setText(item.item != null ? item.item.getTitle() : "");
		// Without a configured title colour the TextView keeps its default colour.
		if (mStyle.titleTextColor != null) {
			name.setTextColor(mStyle.titleTextColor.getColor());
		}
		cell.addView(name);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The url is read when the cell is tapped, not when it is built; a null item or an
				// empty url makes the tap do nothing.
				String url = item.item != null ? item.item.getUrl() : null;
				if (!TextUtils.isEmpty(url)) {
					openWithUri(Uri.parse(url));
				}
			}
		});
		return cell;
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}
