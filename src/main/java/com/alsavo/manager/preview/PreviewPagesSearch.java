/*
 * Shows the saved search keys as tappable tags inside the search screen. The keys are read from
 * PreviewSharedPreference when the view is built and again on every onResume through
 * refreshHistory. refreshHistory also switches between the tag area and the empty hint, and it
 * clears the host's search box. Tapping a tag asks the host activity to show results for that key,
 * and the clear button asks for confirmation in a dialog before wiping the stored keys.
 */
package com.alsavo.manager.preview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.tags.FlowLayout;
import com.alsavo.baseui.tags.OnTagClickListener;
import com.alsavo.baseui.tags.TagAdapter;
import com.alsavo.baseui.tags.TagBaseView;
import com.alsavo.baseui.tags.TagFlowLayout;
import com.alsavo.manager.base.ui.BaseFragment;
import com.alsavo.manager.preview.context.PreviewSharedPreference;

import java.util.List;

public class PreviewPagesSearch extends BaseFragment {
    private ImageView searchClear;
    private LinearLayout searchTipLayout;
    private TextView searchTips;
    private TagFlowLayout tagFlowView;
    private TagAdapter<String> tagAdpter;
    /**
     * Set from getActivity in onCreateView. The host must be a PreviewSearchActivity, because tag
     * taps and refreshHistory cast getActivity to that class.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preview_pages_search, null);

        searchClear = (ImageView) view.findViewById(R.id.clear_search);
        searchTipLayout = (LinearLayout) view.findViewById(R.id.search_havedata);
        searchTips = (TextView) view.findViewById(R.id.search_tips);
        tagFlowView = (TagFlowLayout) view.findViewById(R.id.tagFlow);
        mContext = getActivity();

        //清空按钮
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDAlert.showAlertDialog(mContext, "历史搜索", "确定删除全部历史记录?", "取消", "确定",
                        new DDAlert.OnAlertDialogCancelListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, new DDAlert.OnAlertDialogOkListener() {
                            @Override
                            public void onOK(Dialog dialog) {
                                dialog.dismiss();
                                // The store is cleared only when the adapter holds at least one
                                // tag, so an empty history skips both the write and the refresh.
                                if (tagAdpter.getCount() > 0) {
                                    PreviewSharedPreference.getSp().clearSearchHistory();
                                    refreshHistory();
                                }
                            }
                        });
            }
        });

        // The adapter is set up here from the stored keys. onResume later runs refreshHistory,
        // which fills the adapter again and sets which views are visible.
        initSearchList();

        return view;
    }

    private void initSearchList() {
        //历史搜索列表
        List<String> list = PreviewSharedPreference.getSp().getSearchKeys();
        tagAdpter = new TagAdapter<String>(list) {
            @Override
            public TagBaseView initTagView(FlowLayout parent, int position, String s) {
                return new TagBaseView(mContext, s);
            }
        };
        tagFlowView.setAdapter(tagAdpter);
        // Tags act as plain buttons: selection is off, and a tap opens results for its key.
        tagFlowView.setTagSelectable(false);
        tagFlowView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, String s, FlowLayout parent) {
                ((PreviewSearchActivity) getActivity()).goToResultByTip(s);
                return false;
            }
        });
    }

    private void refreshHistory() {
        //历史搜索列表
        List<String> list = PreviewSharedPreference.getSp().getSearchKeys();
        // A null or empty key list hides the tag area and shows the tips text. Otherwise the whole
        // list is handed to the adapter again through appendData with the true flag.
        if (null != list && list.size() > 0) {
            searchTipLayout.setVisibility(View.VISIBLE);
            searchTips.setVisibility(View.GONE);
            if (null != tagAdpter) {
                tagAdpter.appendData(list, true);
            }
        } else {
            searchTipLayout.setVisibility(View.GONE);
            searchTips.setVisibility(View.VISIBLE);
            if (null != tagAdpter) tagAdpter.clearTags();
        }
        ((PreviewSearchActivity) getActivity()).clearEditHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the keys on every resume keeps the tags in step with keys stored elsewhere, such
        // as by the activity's search button.
        refreshHistory();
    }
}
