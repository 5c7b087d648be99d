/*
 * Full-screen host for a photo fragment, which receives the launching intent's "extra" map under
 * the same key.
 */
package com.alsavo.baseui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alsavo.baseui.R;
import com.alsavo.baseui.tuji.DDPhotosFragment;

import java.util.HashMap;

public class DDBasePicActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.photo_views, the container the fragment is added to.
        setContentView(R.layout.activity_ddbase_pic);

        initData();
    }

    private void initData() {
        // 1-1.获取相册
        Intent intent = getIntent();
        // Unchecked cast; if the intent has no such extra, the fragment receives null.
        HashMap<Integer, String> map = (HashMap<Integer, String>) intent
                .getSerializableExtra("extra");

        // 1-2.设置到PhotoroViews即可
        DDPhotosFragment fragment = new DDPhotosFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra",  map);
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.photo_views, fragment, DDPhotosFragment.class.getName())
                .commit();
    }
}
