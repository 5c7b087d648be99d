package com.alsavo.baseui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.baseui.R;
import com.alsavo.dduri.DDUriController;

/**
 * Hosts a page that opens as a dialog over the current screen (a modal page, the SKU chooser, the
 * date selector popup): the page is the fragment of the uri the page context put under "__uri__".
 */
public class DDModuleDialogActivity extends DDBackDispatcherActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        if (savedInstanceState != null) return;
        String uri = getIntent().getStringExtra("__uri__");
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
        Fragment page = DDUriController.getFragmentByUri(this, Uri.parse(uri), getIntent().getSerializableExtra("__option__"));
        addFragment(R.id.fragment_container, page);
    }
}
