/*
 * Search history bar: inflates a header, a flex box of keyword tags and a placeholder area, styles
 * them from the record bar config, and fills the tags from the saved history. refresh rebuilds the
 * tags and, together with setPlaceHolderConfig, decides whether the whole bar and the placeholder
 * show; the two share holderText and holderAlwaysShown. The header's clear icon removes the stored
 * history and refreshes. Each tag records its keyword again and opens the search result page with
 * it.
 */
package com.alsavo.search.widget.label;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.widget.DDFlexBoxLayout;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.search.DDSearchSharePreference;
import com.alsavo.search.R;
import com.alsavo.search.config.DDSearchPlaceHolderConfig;
import com.alsavo.search.config.DDSearchRecordBarConfig;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

import java.util.List;

/**
 * The search history bar: a header with a clear icon and the latest keywords as tags (at most the config's
 * keywordsMaxNum); a tag opens its results. With no history, the placeholder text shows instead.
 */
public class DDTagLabelLayout extends DDViewGroup {
    private DDFlexBoxLayout mFlexBoxLayout;
    private LinearLayout searchHeaderLayout;
    private LinearLayout holderLayout;
    private TextView searchDataTipsText;
    private ImageView searchClear;
    private TextView holderText;
    private final DDSearchRecordBarConfig config;
    /** The latest keyword shown, so refresh rebuilds the tags only when the history changed. */
    private String latest;
    /** Whether the placeholder stays visible while history exists. */
    private boolean holderAlwaysShown;

    /**
     * initView reads the views that onCreateView finds, so those must exist before it runs. The
     * first refresh passes null, which always builds the tags.
     */
    public DDTagLabelLayout(DDViewContext context, DDViewGroup parent, DDSearchRecordBarConfig config) {
        super(context, parent, config);
        this.config = config;
        initView();
        refresh(null);
    }

    @Override
    protected View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_record, null, false);
        mFlexBoxLayout = (DDFlexBoxLayout) view.findViewById(R.id.layout_flexBox);
        searchClear = (ImageView) view.findViewById(R.id.clear_search);
        searchHeaderLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        searchDataTipsText = (TextView) view.findViewById(R.id.tv_data_tip);
        holderLayout = (LinearLayout) view.findViewById(R.id.layout_holder);
        return view;
    }

    private void initView() {
        searchDataTipsText.setText(config.getHeaderText());
        searchDataTipsText.setTextSize(config.getHeaderTextSize());
        searchDataTipsText.setTextColor(config.getHeaderTextColor().getColor());
        searchHeaderLayout.setBackground(config.getHeaderBackground());
        searchHeaderLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, config.getHeaderHeight()));
        searchClear.setVisibility(View.VISIBLE);
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the saved history, then refreshes with an empty keyword. This rebuilds the
                // now empty tag list unless the last refresh was also an empty one.
                DDSearchSharePreference.getSp().remove("history");
                refresh("");
            }
        });
        DDMargins margins = config.getRecordMargin();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        mFlexBoxLayout.setLayoutParams(params);
        mFlexBoxLayout.setFlexDirection(0);
        mFlexBoxLayout.setAlignItems(0);
        mFlexBoxLayout.setAlignContent(0);
        mFlexBoxLayout.setFlexWrap(1);
        mFlexBoxLayout.setShowDivider(2);
        // The divider is transparent, so it only adds a gap between tags, sized by the column and
        // row space.
        GradientDrawable spacing = new GradientDrawable();
        spacing.setColor(0);
        spacing.setSize(config.getKeywordsColumnSpace(), config.getKeywordsRowSpace());
        mFlexBoxLayout.setDividerDrawable(spacing);
    }

    /** Shows the placeholder text while there is no history; with alwaysShown, also beside it. */
    public void setPlaceHolderConfig(DDSearchPlaceHolderConfig placeHolder, boolean alwaysShown) {
        // The text view is made once and reused, so later calls only restyle it.
        if (holderText == null) {
            holderText = new TextView(getContext());
            holderLayout.addView(holderText);
        }
        holderText.setText(placeHolder.text);
        holderText.setTextSize(placeHolder.textSize);
        holderText.setTextColor(placeHolder.textColor.getColor());
        holderAlwaysShown = alwaysShown;
        // Makes the bar visible even with no tags, since the placeholder now gives it something to
        // show.
        getView().setVisibility(View.VISIBLE);
        // With three tags and alwaysShown false, the placeholder is hidden; with no tags, it
        // shows.
        holderLayout.setVisibility(alwaysShown || mFlexBoxLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Rebuilds the tags from the history when its latest keyword is not the one shown. */
    public void refresh(String latestKeyword) {
        // A null keyword always rebuilds. Only a non-null keyword equal to the one already shown
        // skips the work.
        if (latestKeyword != null && latestKeyword.equals(latest)) {
            return;
        }
        latest = latestKeyword;
        // Old tags are removed first, so a rebuild never appends copies of the earlier list.
        mFlexBoxLayout.removeAllViews();
        List<String> history = DDSearchSharePreference.getSp().getSearchHistory(config.getKeywordsMaxNum());
        if (history != null) {
            for (String keyword : history) {
                addTagItem(keyword);
            }
        }
        boolean empty = mFlexBoxLayout.getChildCount() == 0;
        // The bar hides only when there are no tags and no placeholder was set.
        getView().setVisibility(empty && holderText == null ? View.GONE : View.VISIBLE);
        // The placeholder shows when it exists and either no tags were added or it was set to stay
        // visible.
        holderLayout.setVisibility((empty || holderAlwaysShown) && holderText != null ? View.VISIBLE : View.GONE);
    }

    private void addTagItem(final String keyWord) {
        DDTextView tag = new DDTextView(getContext());
        tag.setText(keyWord);
        tag.setTextColor(config.getKeywordsTextColor().getColor());
        tag.setTextSizeSp(config.getKeywordsTextSize());
        tag.setBackground(config.getKeyWordBg(tag));
        // Padding is applied only when configured; otherwise the text view keeps its own padding.
        if (config.getKeywordsPadding() != null) {
            tag.setPadding(config.getKeywordsPadding());
        }
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the keyword in history before opening the result page, which receives
                // the keyword as its extra.
                DDSearchSharePreference.getSp().addHistory(keyWord);
                DDUriController.openUri(mContext, "alsavo://search_result_container", keyWord);
            }
        });
        mFlexBoxLayout.addView(tag);
    }
}
