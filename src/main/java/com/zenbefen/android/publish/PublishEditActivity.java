/*
 * Hosts an editor fragment chosen by class name from the intent. onCreate reads the fragment class
 * key, the input bean and the current text. It passes the bean and text to the fragment as
 * arguments under the same keys and adds it to edit_layout. Without a key, no fragment is added
 * and a toast reports bad model data.
 */
package com.zenbefen.android.publish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.app.R;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.dialog.DDToast;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.InputBaseBean;

/**
 * 文本编辑页面
 */
public class PublishEditActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_edit_layout);


        String classKey = getIntent().getStringExtra("edit_key");
        InputBaseBean inputBean = (InputBaseBean) getIntent().getSerializableExtra("params");
        String contentData = getIntent().getStringExtra("data");

        if (!TextUtils.isEmpty(classKey)) {
            // initFragment falls back to EditorTextFragment if the class cannot be loaded.
            Fragment editFragmnet = initFragment(classKey);
            Bundle data = new Bundle();
            data.putSerializable("params", inputBean);
            data.putString("data", contentData);
            editFragmnet.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.edit_layout, editFragmnet)
                    .commitAllowingStateLoss();
        } else {
            DDToast.showToast(mContext, "模型数据异常，请重试");
        }
    }


    /**
     * The key must be the fully qualified name of a Fragment subclass that has a public
     * no-argument constructor. Any failure, including a class that is not a Fragment, is logged
     * and replaced by EditorTextFragment.
     */
    private Fragment initFragment(String key) {
        Fragment fragment;
        if (!TextUtils.isEmpty(key)) {
            try {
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

    /**
     * Overridden with an empty body, so none of the base class's left2Right code runs.
     */
    @Override
    protected void left2Right() {
    }
}
