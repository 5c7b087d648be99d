package com.zenbefen.android.main.ui;

import com.zenbefen.android.main.BaseActionBarActivity;

/**
 * 扫一扫二维码
 */
public class ScanEWMActivity extends BaseActionBarActivity {

}
