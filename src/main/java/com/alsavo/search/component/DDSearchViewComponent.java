/*
 * Turns a DDSearchViewStyle into a DDTBLikeSearchBar that acts only as an entry point: tapping its
 * search area opens the search URI and passes along the bar's on-screen location. getView picks
 * one of three Config builders by the style's view value. setData does nothing, so the bar shows
 * only what the style config sets.
 */
package com.alsavo.search.component;

import android.view.View;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.search.ui.tb_like.DDTBLikeSearchBar;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

public class DDSearchViewComponent extends DDViewCmp {
    private DDTBLikeSearchBar mTbLikeSearchView;
    private DDSearchViewStyle mSearchViewStyleConfig;

    public DDSearchViewComponent(DDViewContext context, DDViewGroup parent, DDSearchViewStyle config) {
        super(context, parent, config);
        this.mSearchViewStyleConfig = config;
    }

    @Override
    public View getView() {
        // Each call builds a new bar and overwrites mTbLikeSearchView. The click listener reads
        // that field, so it reports the location of the most recently built bar.
        DDTBLikeSearchBar.Config specificConfig = getSpecificConfig();
        mTbLikeSearchView = new DDTBLikeSearchBar(mContext);
        mTbLikeSearchView.beginInit(specificConfig);
        mTbLikeSearchView.setClickEventOnSearchLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location is read when the user taps, not when the bar is built.
                DDUriController.openUri(getContext(), "alsavo://search/tb_style", mTbLikeSearchView.getSearchLayoutLocationInfo());
            }
        });
        return mTbLikeSearchView;
    }

    /**
     * Exact, case-sensitive match on view: "list_search" and "nav_search" get their own builders,
     * and any other value, including null, falls back to the widget config.
     */
    private DDTBLikeSearchBar.Config getSpecificConfig() {
        if ("list_search".equals(mSearchViewStyleConfig.view)) {
            return listSearchConfig();
        } else if ("nav_search".equals(mSearchViewStyleConfig.view)) {
            return navSearchConfig();
        }
        return searchWidgetConfig();
    }

    /**
     * Navigation-bar variant: it sizes the bar from getSearchBarWidth and getSearchBarHeight and
     * sets no page background or outer bar margin.
     */
    private DDTBLikeSearchBar.Config navSearchConfig() {
        return new DDTBLikeSearchBar.Config(mSearchViewStyleConfig.searchStyle)
                // 提示语
                .hintVisible(mSearchViewStyleConfig.hintVisible)
                .hintSize(mSearchViewStyleConfig.hintSize)
                .hintColor(mSearchViewStyleConfig.hintColor.getColor())
                .hintIsBold(mSearchViewStyleConfig.hintIsBold)

                // 图标
                .iconVisible(mSearchViewStyleConfig.iconVisible)
                .iconWidth(mSearchViewStyleConfig.getIconWidth())

                // 间距
                .gap(mSearchViewStyleConfig.getGap())
                .itemMargin(mSearchViewStyleConfig.getItemMargin())

                // 边框
                .borderColor(mSearchViewStyleConfig.borderColor.getHexColor())
                .borderRadius(mSearchViewStyleConfig.getBorderRadius())
                .borderWidth(mSearchViewStyleConfig.getBorderWidth())

                // Bar背景尺寸 和 背景色
                .searchBarWidth(mSearchViewStyleConfig.getSearchBarWidth())
                .searchBarHeight(mSearchViewStyleConfig.getSearchBarHeight())
                .searchBarBgColor(mSearchViewStyleConfig.searchBgColor.getColor())


                .searchText(mSearchViewStyleConfig.searchText)
                .searchIcon(mSearchViewStyleConfig.searchIcon);
    }

    /**
     * Default widget variant: the same hint, icon, spacing and border settings as the nav variant,
     * but the bar width and height come from the style's general getWidth and getHeight instead of
     * the search-bar sizes.
     */
    private DDTBLikeSearchBar.Config searchWidgetConfig() {
        return new DDTBLikeSearchBar.Config(mSearchViewStyleConfig.searchStyle)
                // 提示语
                .hintVisible(mSearchViewStyleConfig.hintVisible)
                .hintSize(mSearchViewStyleConfig.hintSize)
                .hintColor(mSearchViewStyleConfig.hintColor.getColor())
                .hintIsBold(mSearchViewStyleConfig.hintIsBold)

                // 图标
                .iconVisible(mSearchViewStyleConfig.iconVisible)
                .iconWidth(mSearchViewStyleConfig.getIconWidth())

                // 间距
                .gap(mSearchViewStyleConfig.getGap())
                .itemMargin(mSearchViewStyleConfig.getItemMargin())

                // 边框
                .borderColor(mSearchViewStyleConfig.borderColor.getHexColor())
                .borderRadius(mSearchViewStyleConfig.getBorderRadius())
                .borderWidth(mSearchViewStyleConfig.getBorderWidth())

                // Bar背景尺寸
                .searchBarWidth(mSearchViewStyleConfig.getWidth())
                .searchBarHeight(mSearchViewStyleConfig.getHeight())

                .searchText(mSearchViewStyleConfig.searchText)
                .searchBarBgColor(mSearchViewStyleConfig.searchBgColor.getColor())
                .searchIcon(mSearchViewStyleConfig.searchIcon);
    }

    /**
     * List variant: the only one that sets a background color (bg) and a searchBarMargin around
     * the bar. It sets a bar height but no bar width.
     */
    private DDTBLikeSearchBar.Config listSearchConfig() {
        return new DDTBLikeSearchBar.Config(mSearchViewStyleConfig.searchStyle)
                // 背景色
                .bg(mSearchViewStyleConfig.bg.getColor())

                // 提示语
                .hintVisible(mSearchViewStyleConfig.hintVisible)
                .hintSize(mSearchViewStyleConfig.hintSize)
                .hintColor(mSearchViewStyleConfig.hintColor.getColor())
                .hintIsBold(mSearchViewStyleConfig.hintIsBold)

                // 图标
                .iconVisible(mSearchViewStyleConfig.iconVisible)
                .iconWidth(mSearchViewStyleConfig.getIconWidth())

                // 间距
                .gap(mSearchViewStyleConfig.getGap())
                .itemMargin(mSearchViewStyleConfig.getItemMargin())
                .searchBarMargin(mSearchViewStyleConfig.getSearchBarMargin())

                // 边框、Bar高度 和 背景色
                .borderColor(mSearchViewStyleConfig.borderColor.getHexColor())
                .borderRadius(mSearchViewStyleConfig.getBorderRadius())
                .borderWidth(mSearchViewStyleConfig.getBorderWidth())
                .searchBarHeight(mSearchViewStyleConfig.getSearchBarHeight())
                .searchBarBgColor(mSearchViewStyleConfig.searchBgColor.getColor())
                .searchIcon(mSearchViewStyleConfig.searchIcon)

                .searchText(mSearchViewStyleConfig.searchText);
    }

    /**
     * Left empty because the bar's content comes entirely from the style config chosen in getView.
     */
    @Override
    public void setData(int position, Object data) {
    }


    /**
     * Ignores defaultBuilder, so this item gets no divider.
     */
    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder defaultBuilder) {
        return null;
    }
}
