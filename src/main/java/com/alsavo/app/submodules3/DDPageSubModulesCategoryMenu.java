/*
 * Builds a vertical category menu: a FrameLayout holding a ListView whose rows are drawn by an
 * inner adapter from a list of DDNavigatorBean items, in a text-only or an icon-and-text style
 * taken from the DDCategoryMenu config. The selected row index is kept in currSelect and shared by
 * the adapter's row binding, its click handling and its restyling of old and new rows. A click
 * asks the registered listener first, and the change happens only if the listener returns true;
 * the chosen row is then scrolled toward the middle. updateMenuList must run before
 * setDefaultTabIndex, because the adapter is created there.
 */
package com.alsavo.app.submodules3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDCategoryMenu;
import com.alsavo.commons.v2.bean.DDNavigatorBean;

import java.util.List;

public class DDPageSubModulesCategoryMenu {
    private static final int DEFAULT_ICON_WIDTH = 30;
    public static final int STYLE_ONLY_TEXT = 0;
    public static final int STYLE_ICON_AND_TEXT = 1;

    private FrameLayout rootView;
    private ListView listView;
    /**
     * Index of the selected row; it starts at 0, so the first row shows as selected until a click
     * changes it.
     */
    private int currSelect;
    private Context mContext;
    private DDCategoryMenu categoryMenu;
    private int iconWidth;
    private MenuAdapter adapter;
    private List<DDNavigatorBean> navigators;
    private int iconHeight;
    private OnItemChangeListener listener;
    private int style = STYLE_ICON_AND_TEXT;
    private int menuLayoutWidth;

    public interface OnItemChangeListener {
        public boolean onItemChange(int position);
    }

    /**
     * Caches the views of one row, kept as the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class MenuViewHolder {
        public View menu_item_ll;
        public View menu_right_line;
        public View menu_indicator;
        public DDImageView menu_icon;
        public TextView menu_title;
        public View menu_divider;
        public DDNavigatorBean item;
        public DDImage selectIcon;
        public DDImage icon;

        /**
         * Wraps the bound item's icon and selected icon in new DDImage objects; when item is null
         * both keep their default host.
         */
        public void injectIcon() {
            DDImage image = new DDImage();
            if (item != null) {
                image.host = item.icon;
            }
            this.icon = image;
            DDImage image_selected = new DDImage();
            if (item != null) {
                image_selected.host = item.selectedIcon;
            }
            this.selectIcon = image_selected;
        }
    }

    class MenuAdapter extends BaseAdapter {
        private static final int SCROLL_DURATION = 500;
        /**
         * Maps each position to the view last returned for it, so updateView can restyle the old
         * and new selected rows in place without rebinding the list.
         */
        private SparseArray<View> views;

        public MenuAdapter(List<DDNavigatorBean> items) {
            this.items = items;
            views = new SparseArray<View>();
        }

        private List<DDNavigatorBean> items;
        private int mDefaultTabIndex = -1;

        /**
         * Values of 0 or below are ignored, so the default stays -1 (none); index 0 needs nothing,
         * since currSelect already starts there.
         */
        void setDefaultTabIndex(int mDefaultTabIndex) {
            if (mDefaultTabIndex > 0) {
                this.mDefaultTabIndex = mDefaultTabIndex;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the position itself, not the DDNavigatorBean, so callers must look items up by
         * index.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DDNavigatorBean item = items.get(position);
            if (item != null) {
                // initMenuView clamps style to 0 or 1, so exactly one of these two branches builds
                // the row.
                if (style == STYLE_ONLY_TEXT) {
                    convertView = getTextOnlyView(position, convertView, item);
                }
                if (style == STYLE_ICON_AND_TEXT) {
                    convertView = getTextAndIconView(position, convertView, item);
                }
                views.put(position, convertView);
                // The default tab is applied once, when its row is first bound: for example, after
                // setDefaultTabIndex(3), binding row 3 runs the same path as a click, then the
                // index is reset to -1 so later rebinds don't repeat it.
                if (mDefaultTabIndex > 0 && mDefaultTabIndex == position) {
                    performItemClick(convertView, position);
                    mDefaultTabIndex = -1;

                }
                // The listener is set on every bind, so a recycled view always reports the
                // position it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        performItemClick(v, position);
                    }
                });
            }
            return convertView;
        }

        private void performItemClick(View view, final int position) {
            if (currSelect != position) {

                // Without a listener, or when it rejects the change, the selection stays
                if (listener == null || !listener.onItemChange(position))
                    return;
                // The height is read before the selection changes and is used to centre the chosen
                // row.
                int height = rootView.getHeight();
                // Must run before currSelect is overwritten, since it needs the old index to clear
                // that row's selected look.
                updateView(currSelect, position);
                currSelect = position;
                // Places the row's bottom edge at the list's vertical middle: with a root height
                // of 800, a row height of 100 and a row top of 600, scrollY = 600 - (400 - 100) =
                // 300, so the row's top lands at 300.
                int scrollY = view.getTop() - (height / 2 - view.getHeight());
                if (scrollY != 0)
                    listView.smoothScrollBy(scrollY, SCROLL_DURATION);
            }
        }

        @SuppressLint("NewApi")
        private View getTextOnlyView(int position, View convertView, DDNavigatorBean item) {
            MenuViewHolder holder = null;
            // Only a fresh row is inflated and styled from the config; a recycled row keeps that
            // styling and gets just its state and text updated.
            if (convertView == null) {
                holder = new MenuViewHolder();
                convertView = DDUIApplication.getView(mContext, R.layout.item_category_menu1);
                holder.menu_title = (TextView) convertView.findViewById(R.id.menu_title);
                // The background selector turns the row to this color when the title is selected
                // and leaves it transparent otherwise.
                if (categoryMenu.itemPreBg != null)
                    holder.menu_title.setBackground(getBGSelector(categoryMenu.itemPreBg.getColor()));
                if (categoryMenu.title != null) {
                    holder.menu_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, categoryMenu.title.textSize);
                    holder.menu_title.setTextColor(getMenuTextSelector(categoryMenu.title.textColor.getColor(), categoryMenu.title.textSelectedColor.getColor()));
                }
                holder.menu_right_line = convertView.findViewById(R.id.menu_right_line);
                holder.menu_divider = convertView.findViewById(R.id.menu_divider);
                setDivider(holder.menu_divider);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            // The selected state drives both the text color selector and the background selector
            // set above.
            setTextOnlyState(holder, currSelect == position);
            holder.menu_title.setText(item.name);
            return convertView;
        }

        private View getTextAndIconView(int position, View convertView, DDNavigatorBean item) {
            MenuViewHolder holder = null;
            if (convertView == null) {
                holder = new MenuViewHolder();
                convertView = DDUIApplication.getView(mContext, R.layout.item_category_menu2);
                holder.menu_item_ll = convertView.findViewById(R.id.menu_item_ll);
                if (categoryMenu.itemPreBg != null)
                    holder.menu_item_ll.setBackground(getBGSelector(categoryMenu.itemPreBg.getColor()));

                holder.menu_title = (TextView) convertView.findViewById(R.id.menu_title);
                if (categoryMenu.title != null) {
                    holder.menu_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, categoryMenu.title.textSize);
                    holder.menu_title.setTextColor(getMenuTextSelector(categoryMenu.title.textColor.getColor(), categoryMenu.title.textSelectedColor.getColor()));
                }
                holder.menu_indicator = convertView.findViewById(R.id.menu_indicator);
                LinearLayout.LayoutParams layParams = (LayoutParams) holder.menu_indicator.getLayoutParams();
                layParams.width = LayoutParams.MATCH_PARENT;
                layParams.height = DDScreenUtils.dpToPx(1.0F);
                layParams.leftMargin = categoryMenu.cursorMargin.getLeft();
                layParams.topMargin = categoryMenu.cursorMargin.getTop();
                layParams.rightMargin = categoryMenu.cursorMargin.getRight();
                layParams.bottomMargin = categoryMenu.cursorMargin.getBottom();
                holder.menu_indicator.setLayoutParams(layParams);
                if (categoryMenu.cursorColor != null)
                    holder.menu_indicator.setBackgroundColor(categoryMenu.cursorColor.getColor());

                // Reads the field navigators, which updateMenuList keeps pointing at the same list
                // as the adapter's items.
                holder.item = navigators.get(position);
                holder.injectIcon();
                holder.menu_icon = (DDImageView) convertView.findViewById(R.id.menu_icon);
                // Icon size comes from the config's iconWidth and iconHeight, read once in
                // initMenuView.
                layParams = (LayoutParams) holder.menu_icon.getLayoutParams();
                layParams.width = iconWidth;
                layParams.height = iconHeight;
                holder.menu_icon.setLayoutParams(layParams);
                holder.menu_divider = convertView.findViewById(R.id.menu_divider);
                setDivider(holder.menu_divider);
                convertView.setTag(holder);

            } else {
                holder = (MenuViewHolder) convertView.getTag();
                // A recycled row must show the icon of its new position
                holder.item = navigators.get(position);
                holder.injectIcon();
            }
            setTextAndIconState(holder, currSelect == position);
            holder.menu_title.setText(item.name);
            return convertView;
        }

        /**
         * Either row may have no cached view yet, for example if it was never bound; that side is
         * then skipped and the row picks up its state on its next bind.
         */
        private void updateView(int currSelect, int newSelect) {
            MenuViewHolder holder = null;
            if (views.get(currSelect) != null) {
                holder = (MenuViewHolder) views.get(currSelect).getTag();
                if (style == STYLE_ONLY_TEXT) {
                    setTextOnlyState(holder, false);
                } else if (style == STYLE_ICON_AND_TEXT) {
                    setTextAndIconState(holder, false);
                }
            }
            if (views.get(newSelect) != null) {
                holder = (MenuViewHolder) views.get(newSelect).getTag();
                if (style == STYLE_ONLY_TEXT) {
                    setTextOnlyState(holder, true);
                } else if (style == STYLE_ICON_AND_TEXT) {
                    setTextAndIconState(holder, true);
                }
            }
        }

        private void setTextOnlyState(MenuViewHolder holder, boolean isSelect) {
            holder.menu_title.setSelected(isSelect);
            // In text-only rows the right-hand line is hidden for the selected row and shown for
            // every other row.
            holder.menu_right_line.setVisibility(isSelect ? View.INVISIBLE : View.VISIBLE);
        }

        private void setTextAndIconState(MenuViewHolder holder, boolean isSelect) {
            holder.menu_title.setSelected(isSelect);
            holder.menu_item_ll.setSelected(isSelect);
            if (isSelect) {
                holder.menu_indicator.setVisibility(View.VISIBLE);
            } else {
                holder.menu_indicator.setVisibility(View.INVISIBLE);
            }
            // Both icon values and the image view go to the loader together, so it can pick the
            // icon that matches the view's selected state.
            DDImageLoader.loadImageDrawableList(DDPageSubModulesCategoryMenu.this.mContext, holder.item.icon, holder.item.selectedIcon, holder.menu_icon);
        }

        /**
         * With no divider in the config, the layout's own divider settings are left unchanged.
         */
        private void setDivider(View divider) {
            if (categoryMenu.divider != null) {
                LayoutParams layParams = (LayoutParams) divider.getLayoutParams();
                layParams.height = (int) categoryMenu.divider.height;
                layParams.width = LayoutParams.MATCH_PARENT;
                layParams.leftMargin = categoryMenu.divider.marginLeft;
                layParams.rightMargin = categoryMenu.divider.marginRight;
                divider.setLayoutParams(layParams);
                divider.setBackgroundColor(categoryMenu.divider.bg.getColor());
            }
        }
    }

    public DDPageSubModulesCategoryMenu(Context mContext, DDCategoryMenu categoryMenu, int width) {
        this.mContext = mContext;
        this.categoryMenu = categoryMenu;
        this.menuLayoutWidth = width;
        initMenuView();
    }

    private void initMenuView() {
        rootView = new FrameLayout(mContext);
        if (categoryMenu != null) {
            this.style = categoryMenu.style;
        }
        // An out-of-range style falls back to text only: a style of 5 or -1 becomes
        // STYLE_ONLY_TEXT.
        if (style > STYLE_ICON_AND_TEXT || style < STYLE_ONLY_TEXT) {
            style = STYLE_ONLY_TEXT;
        }
        this.iconWidth = categoryMenu.iconWidth;
        this.iconHeight = categoryMenu.iconHeight;
        listView = new ListView(mContext);
        if (categoryMenu.itemNorBg != null)
            listView.setBackgroundColor(categoryMenu.itemNorBg.getColor());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(listView, params);
    }

    /**
     * A null list is ignored. The first call creates the adapter and turns off the ListView's own
     * dividers and scrollbar; later calls swap in the new list and refresh. currSelect is not
     * reset, so the listener is told of the current index and its return value is ignored.
     */
    public void updateMenuList(List<DDNavigatorBean> navigators) {
        if (navigators == null)
            return;
        this.navigators = navigators;
        if (adapter == null) {
            adapter = new MenuAdapter(navigators);
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
            listView.setVerticalScrollBarEnabled(false);
        } else {
            adapter.items = navigators;
            adapter.notifyDataSetChanged();
        }
        if (listener != null)
            listener.onItemChange(currSelect);
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The given color is used for the selected state; unselected rows get a transparent fill.
     */
    private Drawable getBGSelector(int normalColor) {
        StateListDrawable bg = new StateListDrawable();

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.TRANSPARENT);

        GradientDrawable press = new GradientDrawable();
        press.setColor(normalColor);

        bg.addState(new int[]{-android.R.attr.state_selected}, normal);
        bg.addState(new int[]{android.R.attr.state_selected}, press);
        return bg;
    }

    private ColorStateList getMenuTextSelector(int textNormalColor, int textSelectedColor) {
        // A ColorStateList uses the first state set that matches, so unselected views get the
        // first color and selected views the second.
        int[][] card_types = new int[][]{{-android.R.attr.state_selected}, {android.R.attr.state_selected}};
        int[] colors = new int[]{textNormalColor, textSelectedColor};
        ColorStateList color = new ColorStateList(card_types, colors);
        return color;
    }

    /**
     * Calls into the adapter, so updateMenuList must have created it first; the refresh rebinds
     * rows so the stored index can be applied.
     */
    void setDefaultTabIndex(int mDefaultTabIndex) {
        adapter.setDefaultTabIndex(mDefaultTabIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the FrameLayout that the caller adds to its own layout; it holds the ListView.
     */
    public View getView() {
        return rootView;
    }
}
