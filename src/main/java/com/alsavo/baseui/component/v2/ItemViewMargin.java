/*
 * Makes a blank spacer row whose height is the top or bottom item margin of a component style,
 * picked by the bound bean's datatype. The constructor wraps a single View in a LinearLayout so
 * that setData can size that View through LinearLayout params.
 */
package com.alsavo.baseui.component.v2;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

/*
 * 用于创建顶部（底部）间隔布局
 */
public class ItemViewMargin extends DDViewCmp {
    private DDComponentStyleBase styleBase;
    private View v;

    public ItemViewMargin(DDViewContext context, DDViewGroup group, DDComponentStyleBase cfg) {
        super(context, group, cfg);
        this.styleBase = cfg;
        LinearLayout layout = new LinearLayout(mContext);
        v = new View(mContext);
        layout.addView(v);
        setContentView(layout);
    }

    @Override
    public void setData(int position, Object data) {
        if (!(data instanceof DDComponentBean)) return;
        DDComponentBean componentBean = (DDComponentBean) data;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // TextUtils.equals accepts a null datatype. The tag joins view, side and id: view "list"
        // and id "7" give "list-top-7". A datatype other than top or bottom returns after only the
        // width change, with no tag or height set.
        if (TextUtils.equals("top", componentBean.datatype)) {
            v.setTag(styleBase.view + "-top-" + styleBase.id);
            params.height = styleBase.getItemMargin().getTop();
        } else if (TextUtils.equals("bottom", componentBean.datatype)) {
            v.setTag(styleBase.view + "-bottom-" + styleBase.id);
            params.height = styleBase.getItemMargin().getBottom();
        } else {
            return;
        }
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        return null;
    }
}
