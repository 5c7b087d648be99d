/*
 * Lays out the component's beans in groups of three inside a vertical root, one row per group,
 * each row holding one large item and a nested layout with two smaller items. The style value
 * decides whether the large item sits right, left, below or above that pair, and which item
 * classes are used. updateAll walks every slot, puts a divider between groups, gets the group's
 * row through getItemView and the slot's item through getItemViewHolder, which hands off to one of
 * four per-style builders. Rows are cached in itemViews and items are found again through view
 * tags, so later updates rebind existing views instead of making new ones. getComponentView must
 * run before data is set, because it creates itemLayout.
 */
package com.alsavo.baseui.component.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.widget.DDListDividerView;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DDComponentDislocate extends DDCmpBaseItem {
	/**
	 * One row per group of three, indexed by group number; kept across updates so rows and their
	 * tagged items are reused after itemLayout is cleared.
	 */
	private List<LinearLayout> itemViews = new ArrayList<LinearLayout>();
	/**
	 * Vertical root made in getComponentView; rows and divider views are added to it in group
	 * order.
	 */
	private LinearLayout itemLayout;
	/**
	 * Layout style from the config; a null config style gives 0, which is RIGHT_DIVIDE.
	 */
	private int style = 0;
	/**
	 * Style codes matched against style; for any other value getItemViewHolder returns null, so
	 * every slot is skipped and only empty rows and dividers are added.
	 */
	public static final int LEFT_DIVIDE = 1;
	public static final int RIGHT_DIVIDE = 0;
	public static final int BOTTOM_DIVIDE = 2;
	public static final int TOP_DIVIDE = 3;
	public static final int BOTTOM_DIVIDE_2 = 4;
	public static final int TOP_DIVIDE_2 = 5;
	
	public DDComponentDislocate(DDViewContext viewContext, DDViewGroup viewGroup, DDViewConfig viewConfig) {
		super(viewContext, viewGroup, viewConfig);
		style = cmpCfg.style == null ? 0 : cmpCfg.getStyle();
	}
	
	@Override
	protected void setComponentData() {
		updateAll();
	}

	private void updateAll() {
		// 每一个item的大小
		int itemWidth = (int) (getWidth() - cmpCfg.marginLeft - cmpCfg.marginRight - cmpCfg.divider.height) / 2;
		List<DDComponentBean> datas = mComponentBean.cmpItems;
		int mCount;
		boolean showMore = mComponentBean.config != null && mComponentBean.config.show_more;
		// With show_more the loop runs a fixed 18 slots, six groups, whatever the number of beans;
		// slots past the data are still built and made visible, just without setData.
		if (showMore) {
			mCount = 18;
		} else {
			mCount = datas.size();
			// Left and top styles show a partial group's first bean in its last slot, so every
			// group is walked to the end.
			if (style == LEFT_DIVIDE || style == TOP_DIVIDE || style == TOP_DIVIDE_2) {
				// Rounds up to a whole number of groups, e.g. 4 beans give (4 + 2) / 3 * 3 = 6
				// slots.
				mCount = (mCount + 2) / 3 * 3;
			}
		}
		// Detaches every row and divider; getItemView re-adds each cached row when the loop
		// reaches its group, while dividers are created anew on each update.
		itemLayout.removeAllViews();
		for (int i = 0; i < mCount; i++) {
			int itemIndex = i / 3;
			// A divider goes before every group except the first.
			if (i != 0 && i % 3 == 0) {
				DDListDividerView dividerView = new DDListDividerView(mContext,
						null);
				dividerView.initHorizontalLine(cmpCfg.divider);
				itemLayout.addView(dividerView);
			}
			LinearLayout itemView = getItemView(itemLayout, itemIndex);
			int itemHeight = itemView.getMeasuredHeight();
			// Slot within the group, 0, 1 or 2, which picks the item inside the row in the style
			// builders.
			int holderIndex = i % 3;
			if (itemHeight == 0) {
				itemHeight = 60;
			}
			DDViewCmp item = getItemViewHolder(itemView, holderIndex,
					itemWidth, itemHeight);
			// Null when the style is unknown or the builder found a slot view without a usable
			// tag; that slot then gets no data.
			if (item == null) {
				continue;
			}
			if (style == RIGHT_DIVIDE || style == BOTTOM_DIVIDE
					|| style == BOTTOM_DIVIDE_2) {
				// Slot i shows bean i directly; slots beyond the data do not get setData.
				if (i < datas.size()) {
					item.setData(0, datas.get(i));
				}
			} else if (style == LEFT_DIVIDE || style == TOP_DIVIDE
					|| style == TOP_DIVIDE_2) {
				// Beans are rotated within a group so the large item (slot 2) shows the group's
				// first bean and the pair shows the next two: beans b0, b1, b2 go to slots 2, 0,
				// 1. For 4 beans and 6 slots, i = 3 and 4 find no bean i + 1 and fall through to
				// being hidden, while i = 5 shows bean 3.
				if ((i % 3 == 0 || i % 3 == 1) && i + 1 < datas.size()) {
					item.setData(0, datas.get(i + 1));
				} else if (i % 3 == 2 && i - 2 >= 0 && i - 2 < datas.size()) {
					item.setData(0, datas.get(i - 2));
				} else if (!showMore) {
					// A slot of a partial group without a bean keeps its place but not its old data.
					item.holder.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	protected View getComponentView() {
		// Root for all groups; it must exist before setComponentData, which clears and refills it.
		itemLayout = new LinearLayout(mContext);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		return itemLayout;
	}

	/**
	 * Returns the cached row for a group, creating it on first use: horizontal for RIGHT_DIVIDE
	 * and LEFT_DIVIDE so the large item and pair sit side by side, vertical for the other styles
	 * so they stack.
	 */
	private LinearLayout getItemView(ViewGroup parent, int index) {
		LinearLayout itemView;
		if (itemViews.size() > index) {
			itemView = itemViews.get(index);
		} else {
			itemView = new LinearLayout(mContext);
			itemView.setOrientation(style == RIGHT_DIVIDE || style == LEFT_DIVIDE ? LinearLayout.HORIZONTAL
                            : LinearLayout.VERTICAL);
			itemViews.add(itemView);
		}
		// After removeAllViews the cached row has no parent, so it is added back here in group
		// order.
		// Its items are hidden until the loop reaches their slot again.
		if (itemView.getParent() == null) {
			for (int c = 0; c < itemView.getChildCount(); c++) {
				View child = itemView.getChildAt(c);
				// An untagged LinearLayout child is the column holding the pair, so its items are
				// hidden rather than the column; tagged children are large items and are hidden
				// directly.
				if (child.getTag() == null && child instanceof LinearLayout) {
					LinearLayout column = (LinearLayout) child;
					for (int s = 0; s < column.getChildCount(); s++) {
						column.getChildAt(s).setVisibility(View.GONE);
					}
				} else {
					child.setVisibility(View.GONE);
				}
			}
			parent.addView(itemView);
		}
		return itemView;
	}

	/**
	 * Gets the slot's item from the style's builder, attaches it to the row if it still has no
	 * parent, and makes it visible again after getItemView hid it.
	 */
	private DDViewCmp getItemViewHolder(LinearLayout parent, int index, int width, int height) {
		DDViewCmp item = null;
		DDLog.e("mikyou", "height---->" + height);
		switch (style) {
			case RIGHT_DIVIDE:
				item = rightDivide(parent, index, width);
				break;
			case LEFT_DIVIDE:
				item = leftDivide(parent, index, width);
				break;
			case BOTTOM_DIVIDE:
			case BOTTOM_DIVIDE_2:
				item = bottomDivide(parent, index, width);
				break;
			case TOP_DIVIDE:
			case TOP_DIVIDE_2:
				item = topDivide(parent, index, width);
				break;
			default:
				break;
		}
		if (item == null || item.holder == null) {
			return null;
		}
		// Large items are created without a parent and are appended here, so slot order sets their
		// place: before the pair for right and bottom styles (slot 0), after it for left and top
		// styles (slot 2).
		if (item.holder.getParent() == null) {
			parent.addView(item.holder);
		}
		item.holder.setVisibility(View.VISIBLE);
		return item;
	}

	/**
	 * Large item first, pair after it: slot 0 is the row's child 0, slots 1 and 2 are the first
	 * and second children of the column at child 1. Each item is looked up through its view's tag
	 * and made only when the slot has no view yet.
	 */
	private DDViewCmp rightDivide(LinearLayout parent, int index, int width) {
		DDViewCmp item = null;
		if (index == 0) {
			View view = parent.getChildAt(index);
			if (view != null) {
				Object tag = view.getTag();
				// A child 0 without a ViewHolder tag leaves item null, so the slot is skipped.
				if (tag != null && tag instanceof ViewHolder) {
					item = (DDViewCmp) tag;
				}
			} else {
				item = new ItemView_dislocate_1(mViewContext, getParent(), mViewConfig, width, 0,
						false);
				// The large item spans one small width plus the divider, e.g. 339 + 2 = 341, so
				// with the pair's 339 the row fills the 680 left after the margins.
				int width_max = width;
				DDDivider divider = cmpCfg.divider;
				if (divider.height != 0) {
					width_max = (int) (width + divider.height);
				}
				item.holder.setLayoutParams(new LayoutParams(width_max, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
			}
		} else if (index == 1) {
			View view = parent.getChildAt(1);
			if (view != null) {
				View child = ((LinearLayout) view).getChildAt(0);
				if (child != null) {
					item = (DDViewCmp) child.getTag();
				}
			}
			if (item == null) {
				// 画分隔线吧~
				item = new ItemView_dislocate_2(mViewContext, getParent(), mViewConfig, width, 0,
						true);
				item.holder.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
				LinearLayout smallLayout;
				// A column whose first item had no tag is cleared and reused; otherwise a new
				// vertical column is made to stack the pair.
				if (parent.getChildAt(1) != null) {
					smallLayout = (LinearLayout) parent.getChildAt(1);
					smallLayout.removeAllViews();
				} else {
					smallLayout = new LinearLayout(mContext);
					smallLayout.setOrientation(LinearLayout.VERTICAL);
				}
				smallLayout.addView(item.holder);
				parent.addView(smallLayout);
			}
		} else {
			View view = parent.getChildAt(1);
			if (view != null) {
				View child = ((LinearLayout) view).getChildAt(1);
				if (child != null) {
					item = (DDViewCmp) child.getTag();
				}
			}
			if (item == null) {
				// 去除上面的线
				item = new ItemView_dislocate_2(mViewContext, getParent(), mViewConfig, width, 0,
						true);
				item.holder.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
				((ItemView_dislocate_2) item).setDividerVisible(View.GONE);
				// Only put in the column when the column exists; otherwise getItemViewHolder
				// appends the item to the row itself.
				if (parent.getChildAt(1) != null) {
					((LinearLayout) parent.getChildAt(1)).addView(item.holder);
				}
			}
		}
		return item;
	}

	/**
	 * Mirror of rightDivide: slots 0 and 1 fill a vertical column at child 0 and slot 2 is the
	 * large item at child 1, widened by the divider; since slot 2 reaches the row after the
	 * column, the large item ends up to the right of the pair.
	 */
	private DDViewCmp leftDivide(LinearLayout parent, int index, int width) {
		DDViewCmp item = null;
		if (index == 0) {
			View view = parent.getChildAt(0);
			if (view != null) {
				View child = ((LinearLayout) view).getChildAt(0);
				if (child != null) {
					item = (DDViewCmp) child.getTag();
				}
			}
			if (item == null) {
				item = new ItemView_dislocate_2(mViewContext, getParent(), mViewConfig, width, 0,
						true);
				item.holder.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
				LinearLayout smallLayout;
				if (parent.getChildAt(0) != null) {
					smallLayout = (LinearLayout) parent.getChildAt(0);
					smallLayout.removeAllViews();
				} else {
					smallLayout = new LinearLayout(mContext);
					smallLayout.setOrientation(LinearLayout.VERTICAL);
				}
				smallLayout.addView(item.holder);
				parent.addView(smallLayout);
			}
		} else if (index == 1) {
			View view = parent.getChildAt(0);
			if (view != null) {
				View child = ((LinearLayout) view).getChildAt(1);
				if (child != null) {
					item = (DDViewCmp) child.getTag();
				}
			}
			if (item == null) {
				// 去除上面的线
				item = new ItemView_dislocate_2(mViewContext, getParent(), mViewConfig, width, 0,
						true);
				item.holder.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
				((ItemView_dislocate_2) item).setDividerVisible(View.GONE);
				if (parent.getChildAt(0) != null) {
					((LinearLayout) parent.getChildAt(0)).addView(item.holder);
				}
			}
		} else {
			View view = parent.getChildAt(1);
			if (view != null) {
				Object tag = view.getTag();
				if (tag != null && tag instanceof ViewHolder) {
					item = (DDViewCmp) tag;
				}
			} else {
				item = new ItemView_dislocate_1(mViewContext, getParent(), mViewConfig, width, 1, false);
				int width_max = width;
				DDDivider divider = cmpCfg.divider;
				if (divider.height != 0) {
					width_max = (int) (width + divider.height);
				}
				item.holder.setLayoutParams(new LayoutParams(width_max, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
			}
		}
		return item;
	}

	/**
	 * Vertical row: slot 0 is a large item at the full width minus both margins with MATCH_PARENT,
	 * and slots 1 and 2 sit side by side, sized to their content, in a horizontal layout below it.
	 */
	private DDViewCmp bottomDivide(LinearLayout parent, int index, int width) {
		DDViewCmp item = null;
		if (index == 0) {
			View view = parent.getChildAt(index);
			if (view != null) {
				Object tag = view.getTag();
				if (tag != null && tag instanceof ViewHolder) {
					item = (DDViewCmp) tag;
				}
			} else {
				if (cmpCfg.getStyle() == BOTTOM_DIVIDE_2) {
					item = new ItemView_dislocate_2(mViewContext, getParent(), mViewConfig, getWidth() - cmpCfg.marginLeft
							- cmpCfg.marginRight, 0, false);
				} else {
					item = new ItemView_dislocate_2(mViewContext, getParent(), mViewConfig, getWidth() - cmpCfg.marginLeft
							- cmpCfg.marginRight, 0, false);
				}
				item.holder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
			}
		} else if (index == 1) {
			View view = parent.getChildAt(1);
			if (view != null) {
				View child = ((LinearLayout) view).getChildAt(0);
				if (child != null) {
					item = (DDViewCmp) child.getTag();
				}
			}
			if (item == null) {
				item = new ItemView_dislocate_1(mViewContext, getParent(), mViewConfig, width, 0,
						true);
				item.holder.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
				LinearLayout smallLayout;
				if (parent.getChildAt(1) != null) {
					smallLayout = (LinearLayout) parent.getChildAt(1);
					smallLayout.removeAllViews();
				} else {
					smallLayout = new LinearLayout(mContext);
					smallLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
				smallLayout.addView(item.holder);
				parent.addView(smallLayout);
			}
		} else {
			View view = parent.getChildAt(1);
			if (view != null) {
				View child = ((LinearLayout) view).getChildAt(1);
				if (child != null) {
					item = (DDViewCmp) child.getTag();
				}
			}
			if (item == null) {
				item = new ItemView_dislocate_1(mViewContext, getParent(), mViewConfig, width, 0,
						true);
				item.holder.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
				((ItemView_dislocate_1) item).setDividerVisible(View.GONE);
				if (parent.getChildAt(1) != null) {
					((LinearLayout) parent.getChildAt(1)).addView(item.holder);
				}
			}
		}

		return item;
	}

	/**
	 * Vertical row with the horizontal pair (slots 0 and 1) at child 0 and the full-width large
	 * item at child 1, added after the pair so it lies below it.
	 */
	private DDViewCmp topDivide(LinearLayout parent, int index, int width) {
		DDViewCmp item = null;
		if (index == 0) {
			View view = parent.getChildAt(0);
			if (view != null) {
				View child = ((LinearLayout) view).getChildAt(0);
				if (child != null) {
					item = (DDViewCmp) child.getTag();
				}
			}
			if (item == null) {
				item = new ItemView_dislocate_1(mViewContext, getParent(), mViewConfig, width, 0, true);
				item.holder.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
				LinearLayout smallLayout;
				if (parent.getChildAt(0) != null) {
					smallLayout = (LinearLayout) parent.getChildAt(0);
					smallLayout.removeAllViews();
				} else {
					smallLayout = new LinearLayout(mContext);
					smallLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
				smallLayout.addView(item.holder);
				parent.addView(smallLayout);
			}

		} else if (index == 1) {
			View view = parent.getChildAt(0);
			if (view != null) {
				View child = ((LinearLayout) view).getChildAt(1);
				if (child != null) {
					item = (DDViewCmp) child.getTag();
				}
			}
			if (item == null) {
				item = new ItemView_dislocate_1(mViewContext, getParent(), mViewConfig, width, 0, true);
				item.holder.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
				((ItemView_dislocate_1) item).setDividerVisible(View.GONE);
				if (parent.getChildAt(0) != null) {
					((LinearLayout) parent.getChildAt(0)).addView(item.holder);
				}
			}
		} else {
			View view = parent.getChildAt(1);
			if (view != null) {
				Object tag = view.getTag();
				if (tag != null && tag instanceof ViewHolder) {
					item = (DDViewCmp) tag;
				}
			} else {
				if (cmpCfg.getStyle() == TOP_DIVIDE_2) {
					item = new ItemView_dislocate_2(mViewContext, getParent(), mViewConfig, getWidth() - cmpCfg.marginLeft
							- cmpCfg.marginRight, 1, false);
				} else {
					item = new ItemView_dislocate_2(mViewContext, getParent(), mViewConfig, getWidth() - cmpCfg.marginLeft
							- cmpCfg.marginRight, 1, false);
				}
				item.holder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				item.holder.setTag(item);
			}
		}

		return item;
	}
}
