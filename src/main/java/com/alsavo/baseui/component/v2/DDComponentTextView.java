/*
 * Shows a title and a content text read from the content bean under cmpCfg.key. getContentCmpView
 * picks a single-line layout when the content config asks for exactly one line and a multi-line
 * layout otherwise, then injects and styles both text views. setContentCmpData writes the
 * configured title value and the bound content.
 */
package com.alsavo.baseui.component.v2;

import android.view.View;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

public class DDComponentTextView extends DDCmpBaseItem {
    @InjectByName
    private DDTextView tv_title;
    @InjectByName
    private DDTextView tv_content;

    public DDComponentTextView(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
        super(context, parent, viewConfig);
    }

    @Override
    protected View getContentCmpView() {
        View cmp;
        if (cmpCfg != null && cmpCfg.content != null && cmpCfg.content.lineNum == 1) {
            cmp = DDUIApplication.getView(mContext, R.layout.cmp_text_singleline);
            Injection.init2(this, cmp);
            // This branch is reached only with a non-null cmpCfg and content config, so no further
            // null check is needed here.
            tv_title.init(cmpCfg.title, 0.0F, true);
            tv_content.init(cmpCfg.content, 0.0F, true);
        } else {
            cmp = DDUIApplication.getView(mContext, R.layout.cmp_text_mutiline);
            Injection.init2(this, cmp);
            // The multi-line layout is also used when cmpCfg is null, and in that case the text
            // views stay unstyled.
            if (cmpCfg != null) {
                tv_title.init(cmpCfg.title);
                tv_content.init(cmpCfg.content);
            }
        }


        return cmp;
    }

    @Override
    protected void setContentCmpData() {
        if (cmpCfg != null) {
            tv_title.setValue(cmpCfg.valueText);
        }
        // The key lookup needs both the bean and the config. Otherwise the content view keeps its
        // current text.
        if (mContentBean != null && cmpCfg != null) {
            tv_content.setValue(mContentBean.getValue(cmpCfg.key));
        }
    }

}
