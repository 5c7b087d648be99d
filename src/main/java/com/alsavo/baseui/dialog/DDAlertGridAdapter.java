/*
 * Builds the grid menu's cells in code rather than from a layout. Each cell is a LinearLayout
 * whose first child is the icon and whose second is the title. getView relies on that child order
 * when it rebinds a recycled cell. The title's default colours are kept on the title itself, so a
 * recycled cell can drop a colour that an earlier item set.
 */
package com.alsavo.baseui.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.List;

/**
 * Cells of the grid menu: icon and title, the title under the icon (style 0) or beside it (style 1).
 */
class DDAlertGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mStyle;
    private final List<DDAlertMenuItem> mItems;

    DDAlertGridAdapter(Context context, int style, List<DDAlertMenuItem> items) {
        mContext = context;
        mStyle = style;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of throwing.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public DDAlertMenuItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every recycled view is a cell this method built.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(mContext);
            // Only style 1 lays the title beside the icon; any other value stacks them.
            cell.setOrientation(mStyle == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = DDScreenUtils.dpToPx(10);
            cell.setPadding(pad, pad, pad, pad);
            int size = DDScreenUtils.dpToPx(45);
            cell.addView(new ImageView(mContext), new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(mContext);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(12);
            // The theme's colours are kept in the tag so that a later item with colour 0 can
            // restore them.
            title.setTag(title.getTextColors());
            cell.addView(title);
        }
        DDAlertMenuItem item = getItem(position);
        ImageView icon = (ImageView) cell.getChildAt(0);
        // Icon 0 means no icon, and GONE lets the title take the whole cell.
        icon.setVisibility(item.getIcon() != 0 ? View.VISIBLE : View.GONE);
        if (item.getIcon() != 0) icon.setImageResource(item.getIcon());
        TextView title = (TextView) cell.getChildAt(1);
        title.setText(item.getTitle());
        // Both branches are needed: a recycled cell still carries the previous item's colour.
        if (item.getColor() != 0) title.setTextColor(item.getColor());
        else title.setTextColor((ColorStateList) title.getTag());
        // A non-clickable item is only drawn faded here; this adapter does no click handling.
        cell.setAlpha(item.isClickable() ? 1f : 0.4f);
        return cell;
    }
}
