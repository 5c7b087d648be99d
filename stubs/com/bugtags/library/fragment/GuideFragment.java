/*
 * Stand-in for the Bugtags SDK's GuideFragment (com.bugtags.library, not served): the first-use hint over the report screen; a tap closes it.
 */
package com.bugtags.library.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GuideFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(ViewGroup rootView, Bundle savedInstanceState) {
        TextView hint = new TextView(getHostActivity());
        hint.setText("点击截图上的位置添加标签");
        rootView.addView(hint);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.finishWithResult(0, null);
            }
        });
    }
}
