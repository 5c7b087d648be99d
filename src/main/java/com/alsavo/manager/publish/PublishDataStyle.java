/*
 * Shows the style names from InputWidgetManager as a single-check list and pre-checks the current
 * style passed in the "data" extra. A choice is reported back at once through EventBus. The layout
 * is built in code: a FitSystemView holds the list with a LoadingCover added after it, so the
 * cover sits on top until loadData hides it.
 */
package com.alsavo.manager.publish;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.FitSystemView;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.publish.bean.EditorResultBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.common.RadioCheckList;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.manager.publish.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 数据样式选择
public class PublishDataStyle extends BaseActionBarActivity {
    private FrameLayout mainLayout;
    private RadioCheckList styleOptionList;
    private InputBaseBean styleItem;
    private String dataStyle;
    private List<String> styles;
    private LoadingCover loadingCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLayout = new FitSystemView(mContext);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        styleOptionList = new RadioCheckList(mContext);
        styleOptionList.setSingleCheck(true);
        styleOptionList.setOnCheckChange(new RadioCheckList.OnCheckChange() {
            @Override
            public void onChange(Object bean, boolean isCheck) {
                // Checking an item submits immediately; there is no separate confirm action.
                if (isCheck) {
                    postSubmit();
                }
            }
        });
        View.OnClickListener reloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        };
        loadingCover = new LoadingCover(mContext, null);
        loadingCover.setOnEmptyClickListener(reloadListener);
        loadingCover.setOnRetryClickListener(reloadListener);
        loadingCover.showLoading();
        mainLayout.addView(styleOptionList);
        mainLayout.addView(loadingCover);
        setContentView(mainLayout);
        // "params" is the input widget being edited; postSubmit copies its id and key into the
        // result.
        styleItem = (InputBaseBean) getIntent().getSerializableExtra("params");
        dataStyle = getIntent().getStringExtra("data");
        loadData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("样式");
    }

    private void postSubmit() {

        List<Object> selectList = styleOptionList.getCheckedList();
        if (selectList != null && styleItem != null) {
            // The first checked entry is the selected style name, since the list is in
            // single-check mode.
            String selectString = (String) selectList.get(0);

            // 处理EventBus数据回传
            EditorResultBean resultBean = new EditorResultBean();
            resultBean.setWidgetId(styleItem.getId());
            resultBean.setKey(styleItem.getKey());
            resultBean.setShowContent(selectString);
            // The displayed text is the style name, and the editor content is the id that
            // InputWidgetManager maps that name to.
            resultBean.setEditorContent(InputWidgetManager
                    .getStyleId(selectString));
            EventBus.getDefault().post(resultBean);
            finish();
        } else {
            SnackbarMsg.showMsg(mainLayout, "请选择显示样式");
        }
    }

    private void loadData() {
        // The style list is built locally in the same call, so the cover is hidden before loadData
        // returns; empty and retry taps just rerun it.
        styles = InputWidgetManager.getStyleList();
        styleOptionList.setOptionTitles(styles);
        // A valid incoming style is wrapped in a one-element list and passed to setCheckedList to
        // mark the current choice.
        if (ValidateHelper.isValid(dataStyle)) {
            List list = new ArrayList<>(1);
            list.add(dataStyle);
            styleOptionList.setCheckedList(list);
        }
        loadingCover.hideCover();
    }
}
