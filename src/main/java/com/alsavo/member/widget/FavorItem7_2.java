/*
 * Favourite row on layout favor_item7: the constructor sets up the layout, and setData binds a
 * component item and then sets the check mark's visibility and chosen state from the two choose
 * flags.
 */
package com.alsavo.member.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.member.R;
import com.alsavo.member.common.FavorItemHolder;

/**
 * Favourite row of list style 2 (layout favor_item7); in choose mode its check mark shows whether it is chosen.
 */
public class FavorItem7_2 extends FavorItemHolder {
    @InjectByName
    private TextView tv_choose;

    public FavorItem7_2(Context context, DDListConfig listConfig) {
        super(context, listConfig);
        // Done once at construction, so every later setData works on an existing layout.
        setContentLayout(R.layout.favor_item7);
    }

    @Override
    public void setData(int position, Object data, boolean isChoseMode, boolean isChose) {
        // Casts data to DDComponentBean, which throws ClassCastException for any other type.
        bindContent((DDComponentBean) data);
        // The mark is removed from the layout (GONE) outside choose mode, yet setChooseStatus
        // still receives isChose.
        tv_choose.setVisibility(isChoseMode ? View.VISIBLE : View.GONE);
        setChooseStatus(isChose, tv_choose);
    }
}
