/*
 * Callback that turns the action bar on or off; false hides it.
 */
package com.alsavo.baseui.interfaces;

public interface IHideActionBar {
    /**
     * 是否显示actionbar
     *
     * @param enabled
     */
    void enabledActionBar(boolean enabled);

}
