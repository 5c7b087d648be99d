/*
 * Renders a titled row with a trailing arrow icon that, when tapped, opens a rich-text detail
 * screen for the value stored under the config key. getContentCmpView inflates the layout, injects
 * tv_title and styles it. The constructor's initEvent needs tv_title injected before it runs.
 * gotoRichText either launches DDContentDetailActivity with the content bean, the text and the
 * module, or shows a toast when there is nothing to show.
 */
package com.alsavo.baseui.component.v2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.plugins.DDContentDetailActivity;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

public class DDComponentMoreContentText extends DDCmpBaseItem {
    @InjectByName
    private DDTextView tv_title;

    public DDComponentMoreContentText(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
        super(context, parent, viewConfig);
        initEvent();
    }

    private void initEvent() {
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoRichText(cmpCfg.key);
            }
        });
    }

    protected View getContentCmpView() {
        View cmp = DDUIApplication.getView(mContext, R.layout.cmp_more_textview);
        Injection.init2(this, cmp);

        tv_title.setGravity(Gravity.CENTER_VERTICAL);
        tv_title.init(cmpCfg.title);
        // The bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing for a drawable whose bounds are empty.
        Drawable drawable1 = mContext.getResources().getDrawable(com.alsavo.commons.R.drawable.enter);
        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
        tv_title.setCompoundDrawables(null, null, drawable1, null);
        tv_title.setValue(cmpCfg.valueText);

        return cmp;
    }

    public void gotoRichText(String key) {
        String richContent = mContentBean.getValue(key);
        // Missing or empty content shows a toast instead of opening an empty detail page.
        if (!TextUtils.isEmpty(richContent)) {
            Intent intent = new Intent(mContext, DDContentDetailActivity.class);
            intent.putExtra("detail", mContentBean);
            intent.putExtra("title", "");
            intent.putExtra("content", richContent);
            intent.putExtra("module", mModule);
            mContext.startActivity(intent);
        } else {
            DDToast.showToast(mContext, "无更多内容");
        }
    }

}
