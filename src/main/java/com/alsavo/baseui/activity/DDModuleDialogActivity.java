package com.alsavo.baseui.activity;

/**
 * Hosts a page that opens as a dialog over the current screen (a modal page, the SKU chooser, the
 * date selector popup): the page is the fragment of the uri the page context put under "__uri__",
 * built as DDModuleActivity builds it; the manifest gives this screen its dialog theme.
 */
public class DDModuleDialogActivity extends DDModuleActivity {
}
