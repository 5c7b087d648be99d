/*
 * Shows a tab strip above a pager in which each page is a DDComponentRichText view built for one
 * configured row. getContentCmpView inflates the layout, injects the strip and pager, creates the
 * page list and styles the strip from cmpCfg.column. setContentCmpData, once a content bean and
 * rows exist, builds one rich-text view per row and then attaches a TabPageAdapter whose titles
 * come from each row's text. The page list is created in getContentCmpView, so that must run
 * before data is set.
 */
package com.alsavo.baseui.component.v2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomWidgetRichText;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDTabViewPager;
import com.alsavo.commons.config.DDColumn;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDRow;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DDComponentSimpleTab extends DDCmpBaseItem {
    @InjectByName
    private DDPagerTabStrip columns_view;
    @InjectByName
    private DDTabViewPager tab_viewpager;
    protected TabPageAdapter adapter;
    private DDRow[] mRows;
    /**
     * One rich-text view per row, in row order. Its size is the page count.
     */
    private List<View> mRichTextList;

    public DDComponentSimpleTab(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
        super(context, parent, viewConfig);
    }

    @Override
    protected View getContentCmpView() {
        View v = DDUIApplication.getView(mContext, R.layout.cmp_item_simple_tab);
        Injection.init2(this, v);
        mRichTextList = new ArrayList<View>();
        initView();
        return v;
    }

    @Override
    public void initView() {
        initTabView();
    }

    @Override
    protected void setContentCmpData() {
        if (mContentBean == null)
            return;
        mRows = cmpCfg.rows;
        // Null or empty rows leave the pager without an adapter, so no pages appear.
        if (mRows != null && mRows.length > 0) {
            initData();
            initViewPager();
        }
    }

    private void initData() {
        DDComponentCfg richTextConfig;
        DDComponentRichText mRichText;
        // Each row's item is built from the same view config, which must be a
        // DDStyleDetailCustomWidgetRichText for the cast. The item is filled with the content bean
        // at the row index, and its holder view becomes the page.
        for (int i = 0; i < mRows.length; i++) {
            richTextConfig = new DDComponentCfg();
            richTextConfig.key = mRows[i].key;
            mRichText = new DDComponentRichText(mViewContext, getParent(), (DDStyleDetailCustomWidgetRichText) mViewConfig);
            mRichText.setContentCmpViewAndData(i, mContentBean);
            mRichTextList.add(mRichText.holder);
        }
    }

    private void initViewPager() {
        adapter = new TabPageAdapter();
        tab_viewpager.setAdapter(adapter);
        // The strip is bound after the adapter is set so it reads the page count and titles.
        columns_view.setViewPager(tab_viewpager);

    }

    private void initTabView() {
        DDColumn column = cmpCfg.column;
        if (column != null) {
            columns_view.setIndicatorStyle(column.cursorType);
            column.bg.setBgToView(mContext, columns_view);
            columns_view.setIndicatorColor(column.cursorColor.getColor());
            // The cast requires the strip's parent in the inflated layout to be a LinearLayout.
            // Only the height is overridden.
            LinearLayout.LayoutParams lpColumns = (LinearLayout.LayoutParams) columns_view.getLayoutParams();
            lpColumns.height = column.height;
            columns_view.setLayoutParams(lpColumns);
            columns_view.setShouldExpand(column.isSplit);
            columns_view.setTabPadding(column.space);
            columns_view.setTextSize(column.textSize);
            if (column.textNorColor != null) {
                columns_view.setTabTextColorNor(column.textNorColor.getColor());
            }
            if (column.textCurColor != null) {
                columns_view.setTabTextColorCur(column.textCurColor.getColor());
            }
        } else {
            // Without a column config the strip is hidden, though the pager still works.
            columns_view.setVisibility(View.GONE);
        }
    }

    class TabPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mRichTextList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt views themselves, so the returned key is the view, and
            // isViewFromObject compares by identity.
            container.addView(mRichTextList.get(position));
            return mRichTextList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mRichTextList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the row at the same index, and a position past the list yields
            // an empty title.
            return position < mRichTextList.size() ? mRows[position].text.toString() : "";
        }
    }

}
