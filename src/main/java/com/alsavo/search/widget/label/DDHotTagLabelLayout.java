/*
 * Shows the hot search tags as wrapping rows of clickable labels under a styled header. The
 * constructor caches style values from the hot-tag config and styles the header and the flex
 * layout found by onCreateView. It then requests the hot tag list, so tags are only added once the
 * flex layout is configured. Each returned keyword becomes a text label, and tapping one saves it
 * to search history and opens the search result container with it. When the list is empty or the
 * request fails, a placeholder layout is shown instead.
 */
package com.alsavo.search.widget.label;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.rest.DDAppRest;
import com.alsavo.baseui.widget.DDFlexBoxLayout;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.dduri.DDUriController;
import com.alsavo.search.DDSearchSharePreference;
import com.alsavo.search.R;
import com.alsavo.search.config.DDSearchHotTagBarConfig;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 热门标签布局
 */

public class DDHotTagLabelLayout extends DDViewGroup {
    private DDFlexBoxLayout mFlexBoxLayout;// 用于添加关键字的流式布局
    private LinearLayout searchHeaderLayout;// 热门搜索标题布局
    public LinearLayout searchHistoryLayout;// 搜索历史记录布局
    private LinearLayout holderLayout;//占位
    private TextView searchDataTipsText;// 热门搜索标题
    private ImageView searchClear;// 清除热门搜索布局标题右边的图标

    /**
     * Also read directly for the header background and per-tag backgrounds, not only through the
     * cached fields below.
     */
    private DDSearchHotTagBarConfig searchHotTagBarConfig;
    private String headerText;//标题
    private DDImageColor headerBg;//背景色
    private DDBorder headerBorder;//标题边框
    private int headerTextSize;//标题文字的大小
    private int headerTextColor;//标题文字的颜色
    private DDMargins headerTextMargin;//标题文字的边距
    private int headerHeight;//标题的高度
    private DDMargins headerMargins;//标题的外间距
    private DDMargins mMargins;//外间距
    private int keywordsRowSpace;//搜索关键字布局中内间距的行间距
    private int keywordsColumnSpace;// 搜索关键字布局中内间距的列间距
    private int keywordsTextColor;//搜索关键字的颜色
    private int keywordsTextSize;//搜索关键字的大小
    private DDMargins keywordsPadding;//搜索关键字内间距

    /**
     * Order matters: initView reads the fields set by initConfig, and getSearchHotTag adds tags
     * into the layout that initView configures.
     */
    public DDHotTagLabelLayout(DDViewContext context, DDViewGroup parent, DDSearchHotTagBarConfig config) {
        super(context, parent, config);
        this.searchHotTagBarConfig = config;
        initConfig();
        initView();
        getSearchHotTag();
    }

    private void initConfig() {
        // With no config every cached field keeps its default of zero or null.
        if (searchHotTagBarConfig != null) {
            headerText = searchHotTagBarConfig.getHeaderText();
            headerBg = searchHotTagBarConfig.getHeaderBg();
            headerTextSize = searchHotTagBarConfig.getHeaderTextSize();
            headerTextMargin = searchHotTagBarConfig.getHeaderTextMargin();
            headerBorder = searchHotTagBarConfig.getHeaderBorder();
            headerHeight = searchHotTagBarConfig.getHeaderHeight();
            headerMargins = searchHotTagBarConfig.getHeaderMargin();
            headerTextColor = searchHotTagBarConfig.getHeaderTextColor().getColor();
            mMargins = searchHotTagBarConfig.getRecordMargin();
            keywordsRowSpace = searchHotTagBarConfig.getKeywordsRowSpace();
            keywordsColumnSpace = searchHotTagBarConfig.getKeywordsColumnSpace();
            keywordsTextColor = searchHotTagBarConfig.getKeywordsTextColor().getColor();
            keywordsTextSize = searchHotTagBarConfig.getKeywordsTextSize();
            keywordsPadding = searchHotTagBarConfig.getKeywordsPadding();
        }
    }


    /**
     * 初始化
     */
    private void initView() {
        //热门搜索标题
        searchDataTipsText.setText(headerText);
        // Styles the header title, then the header container. Its background comes from the config
        // when present and otherwise is built from the cached header colour and border.
        searchDataTipsText.setTextSize(headerTextSize);
        searchDataTipsText.setTextColor(headerTextColor);
        //热门搜索标题布局的背景和尺寸
        searchHeaderLayout.setBackground(searchHotTagBarConfig != null ?
                searchHotTagBarConfig.getHeaderBackground() :
                DDBackgroundUtil.getBackgroundDrawableSingle(headerBg, headerBg, headerBorder, 0f));
        // The header fills the width at the configured height, with its four margins applied only
        // when configured.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        if (null != headerMargins) {
            headerParams.leftMargin = headerMargins.getLeft();
            headerParams.topMargin = headerMargins.getTop();
            headerParams.rightMargin = headerMargins.getRight();
            headerParams.bottomMargin = headerMargins.getBottom();
        }
        searchHeaderLayout.setLayoutParams(headerParams);

        LinearLayout.LayoutParams headerTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the title take the header width left over by its siblings.
        headerTextParams.weight = 1;
        if (headerTextMargin != null) {
            headerTextParams.leftMargin = headerTextMargin.getLeft();
            headerTextParams.rightMargin = headerTextMargin.getRight();
        }
        searchDataTipsText.setLayoutParams(headerTextParams);
        /**
         * 增加标签的流式布局
         * */
        //背景色
        mFlexBoxLayout.setBackgroundColor(0);
        //外间距
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The flex box spans the full width and grows in height with its rows of tags.
        mParams.leftMargin = mMargins.getLeft();
        mParams.topMargin = mMargins.getTop();
        mParams.rightMargin = mMargins.getRight();
        mParams.bottomMargin = mMargins.getBottom();
        mFlexBoxLayout.setLayoutParams(mParams);

        //设置FlexBoxLayout父布局的高度
        ViewGroup parent = (ViewGroup) mFlexBoxLayout.getParent();
        // The flex box's parent is switched to wrap its content so the container grows as tags
        // wrap onto extra rows.
        ViewGroup.LayoutParams paramsX = parent.getLayoutParams();
        paramsX.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        parent.setLayoutParams(paramsX);

        //设置横向显示
        mFlexBoxLayout.setFlexDirection(0);
        //设置子View从起点对齐
        mFlexBoxLayout.setAlignItems(0);
        mFlexBoxLayout.setAlignContent(0);
        //设置超出后换行
        mFlexBoxLayout.setFlexWrap(1);
        //设置分割线
        mFlexBoxLayout.setShowDivider(2);
        // A transparent drawable serves as the divider between tags: its width gives the gap
        // between tags in a row and its height the gap between rows. For example, column space 12
        // and row space 8 give 12 px sideways and 8 px vertical gaps.
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置分割线的颜色
        gradientDrawable.setColor(0);
        gradientDrawable.setSize(keywordsColumnSpace, keywordsRowSpace);
        mFlexBoxLayout.setDividerDrawable(gradientDrawable);
    }

    @Override
    protected View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_record, null, false);
        mFlexBoxLayout = (DDFlexBoxLayout) view.findViewById(R.id.layout_flexBox);
        searchClear = (ImageView) view.findViewById(R.id.clear_search);
        searchHeaderLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        searchDataTipsText = (TextView) view.findViewById(R.id.tv_data_tip);
        searchHistoryLayout = (LinearLayout) view.findViewById(R.id.history_layout);
        holderLayout = (LinearLayout) view.findViewById(R.id.layout_holder);
        // The clear icon is hidden, so this layout offers no way to clear the hot tags.
        searchClear.setVisibility(View.GONE);
        return view;
    }

    /**
     * 往流式布局中添加新的关键字
     */
    private void addTagItem(final String keyWord) {
        // Each label captures its own keyword for its click handler and is appended after the
        // existing labels.
        DDTextView holderTxt = new DDTextView(getContext());
        holderTxt.setText(keyWord);
        initTagView(holderTxt);
        holderTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyword is added to search history before the result container is opened
                // with it.
                DDSearchSharePreference.getSp().addHistory(keyWord);
                DDUriController.openUri(mContext, "alsavo://search_result_container",keyWord);
            }
        });
        mFlexBoxLayout.addView(holderTxt);
    }

    private void initTagView(DDTextView holderTxt) {
        holderTxt.setTextColor(keywordsTextColor);
        // Text size uses the sp-based setter, while the background is built per label from the
        // config and padding applies only when configured.
        holderTxt.setTextSizeSp(keywordsTextSize);
        if (searchHotTagBarConfig != null) {
            holderTxt.setBackground(searchHotTagBarConfig.getKeyWordBg(holderTxt));
        }
        if (keywordsPadding != null) {
            holderTxt.setPadding(keywordsPadding);
        }
    }

    /**
     * 获取热门标签数据
     */
    private void getSearchHotTag() {
        // A successful non-empty response hides the placeholder and appends one label per array
        // element in order. An element that getString cannot read is printed and skipped while the
        // rest still load. Labels are added to whatever the flex box already holds, with no
        // clearing first.
        DDAppRest.getHotTag(new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray array) {
                if (null != array && array.length() > 0) {
                    holderLayout.setVisibility(View.GONE);
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            String keyWord = array.getString(i);
                            addTagItem(keyWord);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A null or empty list shows the placeholder in place of tags.
                    holderLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(NetCode code) {
                // On failure the placeholder is shown and the error message is logged.
                holderLayout.setVisibility(View.VISIBLE);
                DDLog.e("DDHotTagLabelLayout", "getSearchHotTag(), err code : " + code.msg);
            }
        });
    }

}
