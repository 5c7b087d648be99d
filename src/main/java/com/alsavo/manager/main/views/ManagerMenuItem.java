/*
 * A list view holder for one menu tile. It inflates the item layout and sizes the tile so three
 * rows fill three quarters of the screen height left below the action bar and status bar. The
 * title margin and the padding are scaled to that height. setData fills the title and icon from a
 * MenuItemBean and shows the cover layer over tiles that are not clickable.
 */
package com.alsavo.manager.main.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.main.bean.MenuItemBean;

public class ManagerMenuItem extends BaseViewHolder {

	private TextView menuTitle;
	private ImageView menuIcon;
	private LinearLayout menuLayout;
	private int itemHeight;
	private View coverView;

	public ManagerMenuItem(Context context) {
		super(context);
		holder = DDUIApplication.getView(context, R.layout.item_manager_menu);
		menuLayout = (LinearLayout) holder.findViewById(R.id.layout_menu_item);
		menuIcon = (ImageView) holder.findViewById(R.id.menu_icon);
		menuTitle = (TextView) holder.findViewById(R.id.menu_name);
		coverView = holder.findViewById(R.id.cover_layer);
		// Example: 1800 px left after the bars gives 1800 * 0.75 / 3 = 450 px per tile.
		itemHeight = (int) ((DDScreenUtils.HEIGHT - DDScreenUtils.getActionBarHeight(context) - DDScreenUtils.getStatusBarHeight(context)) * 0.75 / 3); // 计算item的高度
		menuLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuTitle.getLayoutParams();
		// Keeps the params from the layout when present, else starts from match-parent width and
		// wrapped height.
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		layoutParams.topMargin = (int) (itemHeight * 0.1);
		menuTitle.setLayoutParams(layoutParams);
		// With a 450 px tile: top margin 45, top padding 90, bottom padding 63.
		menuLayout.setPadding(0, (int) (itemHeight * 0.2), 0, (int) (itemHeight * 0.14));
	}

	@Override
	public void setData(int position, Object data) {
		MenuItemBean bean = (MenuItemBean) data;
		// A null bean leaves the views as the last bind set them.
		if (bean != null) {
			menuTitle.setText(bean.getTitle());
			menuIcon.setImageResource(bean.getIcon());
			coverView.setVisibility(bean.isClickable()? View.GONE : View.VISIBLE);
		}
	}

}
