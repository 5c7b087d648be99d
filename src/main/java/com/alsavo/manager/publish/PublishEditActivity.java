/*
 * Hosts one editor fragment chosen by the class name in the "edit_key" extra. The "params" widget
 * bean and the "data" string are passed to it as arguments. With no key, only a message is shown
 * and no fragment is added.
 */
package com.alsavo.manager.publish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.base.log.MLog;
import com.alsavo.manager.base.ui.BaseActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.publish.bean.InputBaseBean;

public class PublishEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_edit_layout);
        String fragmentId = getIntent().getStringExtra("edit_key");
        InputBaseBean bean = (InputBaseBean) getIntent().getSerializableExtra("params");
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(fragmentId)) {
            Fragment fragment = initFragment(fragmentId);
            Bundle args = new Bundle();
            args.putSerializable("params", bean);
            args.putString("data", data);
            fragment.setArguments(args);
            // commitAllowingStateLoss does not throw if the state was already saved, at the cost
            // that this add may be lost on a later restore.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.edit_layout, fragment)
                    .commitAllowingStateLoss();
        } else {
            SnackbarMsg.showMsg(findViewById(R.id.edit_layout), "模型数据异常，请重试");
        }
    }

    // 按类名创建编辑器 Fragment，失败时使用文本编辑器
    private Fragment initFragment(String key) {
        Fragment fragment = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                // Class.forName needs a fully qualified name, and the class needs a public
                // no-argument constructor. The cast is inside the try, so a class that is not a
                // Fragment also reaches the fallback.
                fragment = (Fragment) Class.forName(key).newInstance();
            } catch (Exception e) {
                MLog.logE("publisEdit-initFragment未找到" + key, key);
                fragment = new EditorTextFragment();
            }
        } else {
            fragment = new EditorTextFragment();
        }

        return fragment;
    }

}
