/*
 * Builds the trolley's invalid-items title row in code: a title that takes the free width and a
 * clear label at the right end. Tapping clear posts a DDShoppingTrolleyEvent with code 5 on the
 * default EventBus, and its subscribers do the work. The row holds no data.
 */
package com.alsavo.app.ebusiness.ui.viewholder.shoppingtrolley;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.adapter.DDBaseViewHolder;
import com.alsavo.app.ebusiness.event.DDShoppingTrolleyEvent;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.ebusiness.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The title row over the invalid items of the trolley, with "clear" (event 5: clear the invalid items).
 */
public class DDSTInvalidCommodityTitleViewHolder extends DDBaseViewHolder implements View.OnClickListener {

    public DDSTInvalidCommodityTitleViewHolder(ViewGroup parent) {
        super(new LinearLayout(parent.getContext()));
        LinearLayout root = (LinearLayout) itemView;
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DDScreenUtils.dpToPx(10);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(mContext);
        title.setText(R.string.eb_trolley_invalid_title);
        // Width 0 with weight 1 lets the title fill whatever the clear label leaves, which pushes
        // the label to the right edge.
        root.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(mContext);
        // The fixed id lets the label be found by id; the click itself is handled in onClick.
        clear.setId(R.id.eb_tv_trolley_invalid_clear);
        clear.setText(R.string.eb_trolley_invalid_clear);
        clear.setOnClickListener(this);
        root.addView(clear);
    }

    @Override
    public void onClick(View v) {
        // Every click posts without checking which view was tapped, because the clear label is the
        // only view given this listener.
        EventBus.getDefault().post(new DDShoppingTrolleyEvent(5));
    }
}
