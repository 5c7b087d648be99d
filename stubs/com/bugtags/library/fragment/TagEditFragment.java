/*
 * Stand-in for the Bugtags SDK's TagEditFragment (com.bugtags.library, not served): the tag editor: a description, then confirm gives result 200 with des, type 1 (bug) and priority 1.
 */
package com.bugtags.library.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class TagEditFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(ViewGroup rootView, Bundle savedInstanceState) {
        final EditText des = new EditText(getHostActivity());
        des.setHint("问题描述");
        rootView.addView(des);
        Button ok = new Button(getHostActivity());
        ok.setText("确定");
        rootView.addView(ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("des", des.getText().toString());
                data.putInt("type", 1);
                data.putInt("priority", 1);
                navigator.finishWithResult(200, data);
            }
        });
    }
}
