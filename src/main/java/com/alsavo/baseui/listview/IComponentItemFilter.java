package com.alsavo.baseui.listview;

public interface IComponentItemFilter {

    /**
     * @param positon : 当前条目的索引
     * @return true：如果是 / false：不是
     */
    public boolean isComponentItem(int positon);

    /**
     * @return 固定组件的个数
     */
    public int getFixedComponentItemNum();
}
