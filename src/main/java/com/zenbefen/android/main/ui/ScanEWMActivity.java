package com.zenbefen.android.main.ui;

import com.alsavo.manager.base.ui.BaseActionBarActivity;

/**
 * 扫一扫二维码
 */
public class ScanEWMActivity extends BaseActionBarActivity {

}
