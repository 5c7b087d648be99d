/*
 * Lists the preview pages whose names contain a keyword, sorted under section title rows. The
 * keyword arrives in the "data" argument and is read in onCreate. It is applied by refresh once
 * the list views exist in onCreateView, and PreviewSearchActivity calls refresh directly for later
 * searches. Rows are PageSearchHolder views in a CustomRvAdapter, and tapping a row that is not a
 * title opens that page.
 */
package com.alsavo.manager.preview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.refreshlist.ListItemDivider;
import com.alsavo.manager.base.ui.BaseFragment;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.preview.common.PreviewPageConfig;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;
import com.alsavo.manager.preview.utils.PreviewGotoUtil;
import com.alsavo.manager.preview.view.PageSearchHolder;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagesSearchResult extends BaseFragment {

    private RecyclerView resultList;
    private CustomRvAdapter listAdapter;
    private TextView tvTipResult;
    private TextView tvTipEmpty;
    /**
     * Read once from the arguments. Later searches pass their keyword straight to refresh, and
     * this field is not updated.
     */
    private String keyWord;
    private String tipResult;
    private String tipEmpty;

    /**
     * A buffer that each refresh clears and fills again before handing it to the adapter.
     */
    private List<PreviewPageConfig> resultPages;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments must not be null: the fragment has to be created with a Bundle that holds
        // the "data" key, as PreviewSearchActivity does.
        keyWord = getArguments().getString("data");
        resultPages = new ArrayList<>();

        // Both strings are format templates, and refresh fills in the keyword with String.format.
        tipResult = getResources().getString(R.string.search_result);
        tipEmpty = getResources().getString(R.string.search_no_result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.preview_search_result, null);

        resultList = (RecyclerView) root.findViewById(R.id.result_list);
        tvTipResult = (TextView) root.findViewById(R.id.result_tip_data);
        tvTipEmpty = (TextView) root.findViewById(R.id.result_tip_empty);

        listAdapter = new CustomRvAdapter(new CustomRViewDelegate() {
            @Override
            public CustomRViewHolder getItemView() {
                return CustomRViewHolder.createViewHolder(new PageSearchHolder(mContext));
            }
        });

        resultList.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        resultList.setHasFixedSize(true);
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, R.color.preview_line_divider));
        resultList.addItemDecoration(new ListItemDivider(colorDrawable, ScreenUtil.dpToPx(1)));
        listAdapter.setOnItemClickListener(new CustomRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                PreviewPageConfig config = (PreviewPageConfig) listAdapter.getItem(position);
                // Section headers are PreviewPageConfig entries with the id "title", so they show
                // as rows but do nothing when tapped.
                if (!config.getId().equals("title")) {
                    PreviewGotoUtil.toPageView(config.getId());
                }
            }
        });
        resultList.setAdapter(listAdapter);

        refresh(keyWord);

        return root;
    }

    public void refresh(String keyword) {
        List<DDModuleConfig> list = PreviewConfigUtil.getPagesList();
        resultPages.clear();
        // A null or empty page list leaves resultPages empty, which leads to the no-result branch
        // below.
        if (null != list && list.size() > 0) {
            List<PreviewPageConfig> normalList = new ArrayList<>();
            List<PreviewPageConfig> detailList = new ArrayList<>();
            PreviewPageConfig pageConfig;
            for (int i = 0; i < list.size(); i++) {
                pageConfig = (PreviewPageConfig) list.get(i);
                // The match is a case-sensitive substring test on the name, so an empty keyword
                // matches every page. Only common, link and detail pages are kept, and other kinds
                // never appear.
                if (pageConfig.getName().contains(keyword)) {
                    if (pageConfig.isCommonPage() || pageConfig.isLinkPage()) {
                        normalList.add(pageConfig);
                    } else if (pageConfig.isDetailPage()) {
                        detailList.add(pageConfig);
                    }
                }
            }

            // A title row goes before each non-empty section. For example, two normal matches and
            // no detail matches give three rows: the normal title and the two pages.
            if (normalList.size() > 0) {
                pageConfig = new PreviewPageConfig("title", "通用页");
                resultPages.add(pageConfig);
                resultPages.addAll(normalList);
            }

            if (detailList.size() > 0) {
                pageConfig = new PreviewPageConfig("title", "详情页");
                resultPages.add(pageConfig);
                resultPages.addAll(detailList);
            }
        }

        // Only one of the two tips is visible at a time. When nothing matches, the list is hidden
        // together with the result tip and the adapter is emptied.
        if (resultPages.size() > 0) {
            tvTipResult.setText(String.format(tipResult, keyword));
            listAdapter.appendData(resultPages, true);
            tvTipResult.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);
            tvTipEmpty.setVisibility(View.GONE);
        } else {
            tvTipEmpty.setText(String.format(tipEmpty, keyword));
            listAdapter.clearData();
            resultList.setVisibility(View.GONE);
            tvTipResult.setVisibility(View.GONE);
            tvTipEmpty.setVisibility(View.VISIBLE);
        }
    }
}
