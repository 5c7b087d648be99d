/*
 * Empty timeline page configuration that adds nothing to DDConfigPage.
 */
package com.alsavo.ui.timeline;

import com.alsavo.config.DDConfigPage;

public class DDConfigPageTimeLine extends DDConfigPage {

    public DDConfigPageTimeLine() {
        super();
    }
}
