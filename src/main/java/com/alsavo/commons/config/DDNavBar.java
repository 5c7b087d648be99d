/*
 * Navigation bar style: height, blur, colors, title content, divider, integer codes for the left
 * and right components with a left drawable, and button lists for the left, center and right
 * areas.
 */
package com.alsavo.commons.config;

import java.util.List;

public class DDNavBar extends DDAttributeV2 {
    private static final long serialVersionUID = 1L;
    public int height;
    public boolean isBlur;
    public DDColor bg;
    public DDColor textColor;
    public int textSize;
    public DDTitleContent titleContent;
    public DDDivider divider;

    public int navLeftComponent;// 导航条左侧组件
    public int navRightComponent;// 导航条右侧组件
    public DDHomeBg navLeftDrawable;// 如果左侧是图标，则他的drawable是这个字段

    public List<DDNavButtonCmp> left;
    public List<DDNavButtonCmp> center;
    public List<DDNavButtonCmp> right;

    public boolean isGradual;

    public boolean isCustomTopbar;

    /**
     * An alternate getter name that reads the same isCustomTopbar field.
     */
    public boolean isTopbar_custom() {
        return isCustomTopbar;
    }

    /**
     * Needed because declaring the copy constructor removes the implicit no-argument constructor.
     */
    public DDNavBar() {
    }

    /**
     * Copies each field declared in this class by reference, so the copy shares its color, title,
     * divider, drawable and button-list objects with other. Changing a list through one instance
     * therefore changes it for both.
     */
    public DDNavBar(DDNavBar other) {
        height = other.height;
        isBlur = other.isBlur;
        bg = other.bg;
        textColor = other.textColor;
        textSize = other.textSize;
        titleContent = other.titleContent;
        divider = other.divider;
        navLeftComponent = other.navLeftComponent;
        navRightComponent = other.navRightComponent;
        navLeftDrawable = other.navLeftDrawable;
        isGradual = other.isGradual;
        isCustomTopbar = other.isCustomTopbar;
        left = other.left;
        center = other.center;
        right = other.right;
    }

}
