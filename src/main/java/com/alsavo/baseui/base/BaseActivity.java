package com.alsavo.baseui.base;

import android.os.Bundle;

import com.alsavo.baseui.activity.DDBaseActivity;
import com.alsavo.baseui.utils.DDThemeColorUtils;

/**
 * Screen with the action bar, the shared context fields and the app's theme colour.
 */
public class BaseActivity extends DDBaseActivity {
    /** The configured theme colour, read before the subclass builds its views. */
    public int themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeColor = DDThemeColorUtils.getThemeColor();
        super.onCreate(savedInstanceState);
    }
}
