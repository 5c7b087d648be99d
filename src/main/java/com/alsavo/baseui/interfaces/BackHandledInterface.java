/*
 * Single callback that receives a DDBaseFragment as the selected fragment.
 */
package com.alsavo.baseui.interfaces;

import com.alsavo.baseui.activity.DDBaseFragment;

public interface BackHandledInterface {

    public void setSelectedFragment(DDBaseFragment selectedFragment);
}
