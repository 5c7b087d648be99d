/*
 * Menu configuration for the navigation bars, column, home background, tab, grid,
 * horizontal-scroll and sliding layouts; the Chinese section comments mark which fields belong to
 * which layout. Many sizes and paddings are strings, while scales and spaces are floats, so each
 * field keeps the type its value arrives in. The deprecated DDConfig.menu holds an instance.
 */
package com.alsavo.commons.config;

public class DDMenu extends DDAttributeV2 {

    private static final long serialVersionUID = 1L;
    public DDNavBar navBar;
    public DDColumn column;
    public boolean isHasMore;

    public int eachLineCount;
    public int iconTextPosition;
    public float iconTextSpace;
    //公共属性
    public DDHomeBg homeBg;
    public DDColor bg;
    //tab
    public String tabType;//tab类型
    public String tabHeight;

    public DDColor textNorBg;
    public DDColor textPreBg;
    public String textSize;
    public boolean textIsVisiable;
    /**
     * The icon size is stored as strings, while iconWHScale below is a float ratio.
     */
    public String iconWidth;
    public String iconHeight;
    public float iconWHScale;
    public boolean isSplit;
    public String itemHeight;
    public String itemWidth;
    public String itemPaddingLeft;
    public DDColor dividerBg;
    public float dividerSpace;
    public String spotOffset;
    public DDColor mainColor;// 菜单主体颜色

    public String paddingLeft;
    public String paddingRight;
    public String paddingTop;
    public String paddingBottom;
    // 横滑
    public int listGravity;
    // 删格
    public int itemGravity;

    public float layoutWHScale;
    public String layoutWidth;
    public String layoutHeight;

    // 侧滑
    public float slidingLeftScale;
    public float slidingRightScale;
    public float shadowAlpha;// 侧滑菜单透明度

    public boolean isCenterHorizotal;

    public int slidingType;// 侧滑样式
    public String tabedType;// tab展开类型
    public DDColor tabedBg;// tab展开区域背景
    /**
     * A second DDNavBar alongside navBar; nothing in this class relates the two.
     */
    public DDNavBar mainNavBar;
    public DDSlide slide;
}
