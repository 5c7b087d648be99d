package com.alsavo.ui.flipboard;

import com.alsavo.config.DDConfigPage;

/**
 * The flipboard page: its components are turned over page by page.
 */
public class DDConfigPageFlipboard extends DDConfigPage {
}
