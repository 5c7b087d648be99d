/*
 * Lets the user pick one display style from a fixed list, with the current style preselected, and
 * returns the choice to the caller through the event bus. onCreate builds a frame holding a
 * single-check radio list under a cover layer, reads the input bean and current style from the
 * intent, then calls loadData to fill the list. Checking an option triggers postSubmit, which
 * posts an EditorResultBean carrying the widget id, key, style title and style id, then closes the
 * page.
 */
package com.zenbefen.android.publish;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.zenbefen.android.main.BaseActionBarActivity;
import com.zenbefen.android.main.bean.EditorResultBean;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.PublishUtils;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.publish.view.RadioCheckList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置显示样式的页面
 */
public class PublishDataStyle extends BaseActionBarActivity {

    private RadioCheckList styleOptionList;
    private String dataStyle;
    private DDCoverLayer coverLayer;
    private List<String> styles;
    private InputBaseBean styleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(mContext);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        styleOptionList = new RadioCheckList(mContext);
        // Single-check mode is why postSubmit reads only the first checked entry.
        styleOptionList.setSingleCheck(true);
        styleOptionList.setOnCheckChange(new RadioCheckList.OnCheckChange() {
            @Override
            public void onChange(Object data, boolean isCheck) {
                // Only checking an option submits; unchecking does nothing.
                if (isCheck) {
                    postSubmit();
                }
            }
        });
        // Retry taps on the cover's failure or empty state both rerun loadData.
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        };
        coverLayer = new DDCoverLayer(mContext, null);
        coverLayer.setProgressBarColor(themeColor);
        coverLayer.setFailureClickLisntener(clicker);
        coverLayer.setEmptyClickListener(clicker);
        coverLayer.showLoading();
        layout.addView(styleOptionList);
        // The cover is added after the list so it draws on top of it until loadData calls hideAll.
        layout.addView(coverLayer);
        setContentView(layout);


        // This bean can be absent, in which case postSubmit shows a prompt instead of posting a
        // result.
        styleItem = (InputBaseBean) getIntent().getSerializableExtra("params");
        dataStyle = getIntent().getStringExtra("data");

        loadData();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("样式");
        actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
    }


    /**
     * 保存返回的数据
     */
    private void postSubmit() {
        List<Object> chose = styleOptionList.getCheckedList();
        // Without the input bean there is no widget id or key to address the result, so the user
        // is prompted instead.
        if (chose != null && styleItem != null) {
            String style = (String) chose.get(0);

            EditorResultBean result = new EditorResultBean();
            result.setWidgetId(styleItem.getId());
            result.setKey(styleItem.getKey());
            result.setShowContent(style);
            // The shown content keeps the style title, while the editor content is the id
            // PublishUtils maps that title to.
            result.setEditorContent(PublishUtils.getStyleId(style));
            EventBus.getDefault().post(result);
            finish();
        } else {
            DDToast.showToast(mContext, "请选择显示样式");
        }
    }

    private void loadData() {
        styles = PublishUtils.getStyleList();
        styleOptionList.setOptionTitles(styles);
        // A current style is preselected only when it passes ValidateHelper; otherwise the list
        // starts with nothing checked.
        if (ValidateHelper.isValid(dataStyle)) {
            List<String> chose = new ArrayList<>(1);
            chose.add(dataStyle);
            styleOptionList.setCheckedList(chose);
        }
        // loadData runs synchronously, so the loading state set in onCreate lasts only until this
        // call.
        coverLayer.hideAll();
    }

}
