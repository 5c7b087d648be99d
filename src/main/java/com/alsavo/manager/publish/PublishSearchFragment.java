/*
 * Shows the stored search keywords as tappable tags and lets the user delete all of them.
 * onCreateView inflates the layout, wires the clear button to a confirmation dialog and builds the
 * tag adapter once from DataSharedPreference. onResume then calls refreshHistory, which rereads
 * the stored keys and either refills the adapter and shows the tag area, or empties it and shows
 * the tip text. Tapping a tag hands its keyword to the hosting PublishSearchActivity. Clearing
 * deletes the stored history and then goes through the same refreshHistory path.
 */
package com.alsavo.manager.publish;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.tags.FlowLayout;
import com.alsavo.baseui.tags.OnTagClickListener;
import com.alsavo.baseui.tags.TagAdapter;
import com.alsavo.baseui.tags.TagBaseView;
import com.alsavo.baseui.tags.TagFlowLayout;
import com.alsavo.manager.base.ui.BaseFragment;
import com.alsavo.manager.publish.context.DataSharedPreference;

import java.util.List;

/**
 * 搜索页面 由历史记录列表构成 点击进入下一层搜索结果
 */
public class PublishSearchFragment extends BaseFragment {

    private LinearLayout searchTipLayout;
    private TextView searchTips;
    private TagFlowLayout tagFlowView;
    private TagAdapter<String> tagAdpter;
    private ImageView searchClear;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = DDApplication.getView(mContext, R.layout.publish_fragment_search);
        searchClear = (ImageView) view.findViewById(R.id.clear_search);
        searchTipLayout = (LinearLayout) view.findViewById(R.id.search_havedata);
        searchTips = (TextView) view.findViewById(R.id.search_tips);
        tagFlowView = (TagFlowLayout) view.findViewById(R.id.tagFlow);

        // The history is deleted only after the user confirms in the alert; cancelling just closes
        // the dialog.
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDAlert.showAlertDialog(mActivity,
                        "历史搜索", "确定删除全部历史记录?",
                        "取消",
                        "确定", new DDAlert.OnAlertDialogCancelListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, new DDAlert.OnAlertDialogOkListener() {
                            @Override
                            public void onOK(Dialog dialog) {
                                dialog.dismiss();
                                // When the adapter holds no tags, neither the stored history nor
                                // the view is touched.
                                if (tagAdpter.getCount() > 0) {
                                    DataSharedPreference.getSp().clearSearchHistory();
                                    // Rereading after the clear yields no keys, so this takes the
                                    // empty branch of refreshHistory: the tag area is hidden and
                                    // the tip text is shown.
                                    refreshHistory();
                                }
                            }
                        });
            }
        });

        initSearchList();
        return view;
    }

    /**
     * Builds the adapter once, from the keys stored when the view is created; later changes reach
     * it through refreshHistory rather than through a new adapter.
     */
    private void initSearchList() {
        List<String> historyTips = DataSharedPreference.getSp().getSearchKeys();
        tagAdpter = new TagAdapter<String>(historyTips) {
            @Override
            public TagBaseView initTagView(FlowLayout parent, int position, String item) {
                return new TagBaseView(mContext, item);
            }

        };
        tagFlowView.setAdapter(tagAdpter);
        tagFlowView.setTagSelectable(false);
        tagFlowView.setOnTagClickListener(new OnTagClickListener() {
            // The tag's text goes straight to PublishSearchActivity.goToResultByTip, so the
            // hosting activity must be that class or the cast throws a ClassCastException.
            @Override
            public boolean onTagClick(View view, String item, FlowLayout parent) {
                ((PublishSearchActivity) getActivity()).goToResultByTip(item);
                return false;
            }
        });
    }

    /**
     * Syncs the view with the stored keys; a null list is treated the same as an empty one. It
     * runs on each resume and after a clear, and it also calls the activity's clearEditHistory,
     * which the activity must provide.
     */
    private void refreshHistory() {
        List<String> historys = DataSharedPreference.getSp().getSearchKeys();
        if (historys != null && historys.size() > 0) {
            searchTipLayout.setVisibility(View.VISIBLE);
            searchTips.setVisibility(View.GONE);
            // The adapter is created in initSearchList; this check leaves it alone if that has not
            // yet run.
            if (tagAdpter != null)
                tagAdpter.appendData(historys, true);
        } else {
            searchTipLayout.setVisibility(View.GONE);
            searchTips.setVisibility(View.VISIBLE);
            if (tagAdpter != null) {
                tagAdpter.clearTags();
            }
        }
        ((PublishSearchActivity) mActivity).clearEditHistory();
    }

    @Override
    public void onResume() {
        // Each resume rereads the stored keys, so keywords added or removed while the fragment was
        // hidden show up on return.
        super.onResume();
        refreshHistory();
    }
}
