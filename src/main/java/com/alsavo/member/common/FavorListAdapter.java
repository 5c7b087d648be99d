/*
 * Feeds the favourites list and builds one of seven row classes from each item's numeric style. It
 * also tracks which content ids are chosen in choose mode. setChoseMode switches the mode and
 * redraws the list. changeChoseStatus and addChoseItem edit the id set only while the mode is on.
 * getView passes the mode and each row's membership to that row's setData.
 */
package com.alsavo.member.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.member.widget.FavorItem7_1;
import com.alsavo.member.widget.FavorItem7_2;
import com.alsavo.member.widget.FavorItem7_3;
import com.alsavo.member.widget.FavorItem7_4;
import com.alsavo.member.widget.FavorItem7_5;
import com.alsavo.member.widget.FavorItem7_6;
import com.alsavo.member.widget.FavorItem7_7;

import java.util.HashSet;
import java.util.Set;

public class FavorListAdapter extends DataAdapter {

	private boolean isChoseMode = false;
	/**
	 * Created lazily, so it is null until first needed; readers below handle null.
	 */
	private Set<String> choseId;

	public FavorListAdapter(Context context, DDListConfig listConfig) {
		super(context, null, listConfig);
		// Stored in this class's own fields, declared further down, which getView passes to every
		// new row.
		this.context = context;
		this.listConfig = listConfig;
	}

	public void setChoseMode(boolean isChoseMode) {
		this.isChoseMode = isChoseMode;
		// Redraws the rows so their choose marks appear or vanish with the mode.
		notifyDataSetChanged();
	}

	/**
	 * Toggles the id. Returns true only when it was just added; a removal, or a call outside
	 * choose mode, returns false. Example: calling with "42" twice gives true, then false with
	 * "42" removed.
	 */
	public boolean changeChoseStatus(String id) {
		if (isChoseMode) {
			if (choseId == null) {
				choseId = new HashSet<String>();
			}
			if (!choseId.contains(id)) {
				choseId.add(id);
				return true;
			} else {
				choseId.remove(id);

			}

		}
		return false;
	}

	/**
	 * Adds without toggling. A duplicate leaves the set unchanged, and nothing happens outside
	 * choose mode.
	 */
	public void addChoseItem(String id) {
		if (isChoseMode) {
			if (choseId == null) {
				choseId = new HashSet<String>();
			}
			choseId.add(id);
		}
	}

	/**
	 * Returns the live set, created if needed so callers never get null.
	 */
	public Set<String> getChoseList() {
		if (choseId == null) {
			choseId = new HashSet<String>();
		}
		return choseId;
	}

	/**
	 * Empties the selection but leaves choose mode as it is.
	 */
	public void clearChoseItem() {
		if (choseId != null) {
			choseId.clear();
		}
	}

	public boolean isChoseItem(String id) {
		return choseId != null ? choseId.contains(id) : false;
	}

	private static final int LIST_TYPE_COUNT = 7;
	private Context context;
	private DDListConfig listConfig;

	@Override
	public int getItemViewType(int position) {
		// The view type follows the row class that getView picks from getStyle().
		DDComponentBean componentBean = (DDComponentBean) getItem(position);
		String style = componentBean.item.getStyle();
		if (!TextUtils.isEmpty(style)) {
			// Example: style "3" gives type 2. An empty or out-of-range style falls back to 2,
			// which matches the FavorItem7_3 default in getView. A non-numeric style throws
			// NumberFormatException.
			int styleNum = Integer.parseInt(style);
			if (styleNum >= 1 && styleNum <= LIST_TYPE_COUNT) {
				return styleNum - 1;
			}
		}
		return 2;
	}

	@Override
	public int getViewTypeCount() {
		return LIST_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavorItemHolder holder = null;
		if (convertView == null) {
			// With a null or empty item list, no row is built and the method returns a null view.
			if (items != null && items.size() > 0) {
				String style = ((DDComponentBean) items.get(position)).item.getStyle();
				if (TextUtils.isEmpty(style)) {
					holder = new FavorItem7_3(context, listConfig);
				} else {
					switch (Integer.parseInt(style)) {
					case 1:
						holder = new FavorItem7_1(context, listConfig);
						break;
					case 2:
						holder = new FavorItem7_2(context, listConfig);
						break;
					case 3:
						holder = new FavorItem7_3(context, listConfig);
						break;
					case 4:
						holder = new FavorItem7_4(context, listConfig);
						break;
					case 5:
						holder = new FavorItem7_5(context, listConfig);
						break;
					case 6:
						holder = new FavorItem7_6(context, listConfig);
						break;
					case 7:
						holder = new FavorItem7_7(context, listConfig);
						break;
					default:
						holder = new FavorItem7_3(context, listConfig);
						break;
					}
				}
				// The tag lets a recycled view reuse its row object; this stays correct because
				// recycling keeps views of one item view type together.
				convertView = holder.holder;
				convertView.setTag(holder);
			}
		} else {
			holder = (FavorItemHolder) convertView.getTag();
		}
		if (holder != null) {
			// The chosen flag is looked up by the item's content id.
			holder.setData(position, items.get(position), isChoseMode, isChoseItem(((DDComponentBean) items.get(position)).item.id));
		}

		return convertView;
	}

	/**
	 * 
	 * 获取组件信息的itemview index
	 * 
	 * 
	 */
	public int getCmpItemViewIndex(DDComponentBean ddComponentBean) {
		// Starts from config.type. For item7 layouts, type minus the component style is kept
		// within type-6..type. Example: type 20 with style 3 gives 17; style 9 gives 11, outside
		// 14..20, so 20. An empty style also gives 20.
		int index = ddComponentBean.config.type;
		int styleIndex = 0;
		if (ddComponentBean.config.component_ui.toString().equals("item7") || ddComponentBean.config.component_ui.toString().equals("component_item7")) {
			String componentStyle = ddComponentBean.getComponentStyle();
			int start = ddComponentBean.config.type - LIST_TYPE_COUNT + 1;
			int end = ddComponentBean.config.type;
			if (!TextUtils.isEmpty(componentStyle))
				styleIndex = ddComponentBean.config.type - Integer.parseInt(componentStyle);
			else
				styleIndex = end;
			if (styleIndex >= start && styleIndex <= end)
				index = styleIndex;
			else
				index = end;
		}

		if (ddComponentBean.config.component_ui.toString().equals("item1") || ddComponentBean.config.component_ui.toString().equals("component_item1")) {
			DDComponentCfg cfg = (DDComponentCfg) ddComponentBean.config.style;
			// For item1 layouts styled 4 or 5, odd content positions use the view index one below
			// the type.
			if (cfg != null && (cfg.getStyle() == 4 || cfg.getStyle() == 5) && ddComponentBean.getContentPosition() % 2 != 0)
				index = ddComponentBean.config.type - 1;
		}

		return index;
	}
}
