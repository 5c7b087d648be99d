/*
 * Shows the saved search keywords as non-selectable tags; tapping a tag searches it again, and an
 * icon clears them all. Tags are loaded from DataSharedPreference when the view is created. They
 * are reloaded in every onResume, which also switches between the tag area and the empty-history
 * tip. Tag taps and edit-box clearing are forwarded to the hosting SearchActivity, so the fragment
 * relies on being attached to that activity. ButterKnife fills the view fields in onCreateView and
 * releases them in onDestroyView.
 */
package com.zenbefen.android.main.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alsavo.app.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.alsavo.manager.publish.context.DataSharedPreference;
import com.alsavo.baseui.tags.FlowLayout;
import com.zenbefen.android.publish.view.OnTagClickListener;
import com.zenbefen.android.publish.view.TagAdapter;
import com.zenbefen.android.publish.view.TagBaseView;
import com.zenbefen.android.publish.view.TagFlowLayout;

import java.util.List;

/**
 * 搜索历史
 */
public class SearchFragment extends BaseSimpleFragment {
    @BindView(R.id.clear_search)
    ImageView searchClear;
    @BindView(R.id.search_havedata)
    LinearLayout searchTipLayout;
    @BindView(R.id.search_tips)
    TextView searchTips;
    @BindView(R.id.tagFlow)
    TagFlowLayout tagFlowView;

    private TagAdapter<String> tagAdpter;
    private Unbinder unbinder;

    /**
     * The generated view binding wires this to the clear icon; history is cleared only after the
     * user confirms.
     */
    @OnClick(R.id.clear_search)
    void clearSearch(View view) {
        DDAlert.showAlertDialog(mActivity, "历史搜索", "确定删除全部历史记录?", "取消", "确定", new DDAlert.OnAlertDialogCancelListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        }, new DDAlert.OnAlertDialogOkListener() {
            @Override
            public void onOK(Dialog dialog) {
                dialog.dismiss();
                // When the adapter holds no keywords, confirming just closes the dialog.
                if (tagAdpter.getCount() > 0) {
                    DataSharedPreference.getSp().clearSearchHistory();
                    refreshHistory();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = DDUIApplication.getView(mContext, R.layout.fragment_search);
        // Binding has to happen before initSearchList, which uses tagFlowView.
        unbinder = ButterKnife.bind(this, root);
        initSearchList();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields once the views are gone.
        unbinder.unbind();
    }


    private void initSearchList() {
        List<String> datas = DataSharedPreference.getSp().getSearchKeys();
        tagAdpter = new TagAdapter<String>(datas) {
            @Override
            public TagBaseView initTagView(FlowLayout parent, int position, final String t) {
                return new TagBaseView(mContext, t);
            }
        };
        tagFlowView.setAdapter(tagAdpter);
        tagFlowView.setTagSelectable(false);
        // The tapped tag's text becomes the keyword passed to SearchActivity.goToResultByTip.
        tagFlowView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, String tag, FlowLayout parent) {
                ((SearchActivity) getActivity()).goToResultByTip(tag);
                return false;
            }
        });
    }

    /**
     * Re-reads the saved history, shows either the tags or the empty tip, and always clears the
     * activity's edit box, including right after a clear.
     */
    private void refreshHistory() {
        List<String> localHistory = DataSharedPreference.getSp().getSearchKeys();
        // A null or empty list hides the tag area and shows the empty tip instead.
        if (localHistory == null || localHistory.size() <= 0) {
            searchTipLayout.setVisibility(View.GONE);
            searchTips.setVisibility(View.VISIBLE);
        } else {
            searchTipLayout.setVisibility(View.VISIBLE);
            searchTips.setVisibility(View.GONE);
            if (null != tagAdpter) {
                // Passes the whole reloaded list with true, the same flag the result list uses for
                // a refresh.
                tagAdpter.appendData(localHistory, true);
            }
        }
        ((SearchActivity) mActivity).clearEditHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHistory();
    }
}
