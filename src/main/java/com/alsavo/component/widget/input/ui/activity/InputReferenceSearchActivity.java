/*
 * A search screen for reference values. Each text change clears the list, and non-empty text
 * requests matching records for the model id passed in the intent as "mModelId". Parsed
 * DDInputReferenceBean rows are shown through an ArrayAdapter. Tapping a row returns it as JSON
 * under "searchContent" with RESULT_OK, while the finish menu closes without setting a result.
 */
package com.alsavo.component.widget.input.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.component.widget.R;
import com.alsavo.component.widget.input.bean.DDInputReferenceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 需求说明：
 *   用来设置引用修改后的值
 */
public class InputReferenceSearchActivity extends DDWidgetActivityBase implements AdapterView.OnItemClickListener {
    /**
     * This menu id links the action-bar text added in initActionBar to its handling in
     * onMenuClick.
     */
    private static final int MID_FINISH = 200;
    /**
     * Every request asks for page 1 with page size 100, and no further pages are requested.
     */
    private static int PAGE_LIST = 1;
    private static int SIZE_LIST = 100;
    /**
     * 数据bean
     */
    private List<DDInputReferenceBean> mReferenceBeanList;
    /**
     * 展示列表
     */
    @InjectByName
    private ListView lv_input_reference_search;
    /**
     * 输入框
     */
    @InjectByName
    private EditText et_input_reference_search;
    /**
     * 搜索框的父视图
     */
    @InjectByName
    private LinearLayout ll_input_reference_search_root;
    /**
     * modelId
     */
    private String mModelId;
    /**
     * The adapter wraps mReferenceBeanList itself, so list edits followed by notifyDataSetChanged
     * update the rows. Each row shows the bean's toString.
     */
    private ArrayAdapter<DDInputReferenceBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_reference_search);

        // Injection.init runs after setContentView so the named views can be found in the layout.
        Injection.init(this);

        init();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitleText(getString(R.string.alsavo_string_1069));
        addMenuText(MID_FINISH, R.string.dd_widget_btn_text_finish);
    }

    private void init() {
        mModelId = getIntent().getStringExtra("mModelId");
        // The injected list view is replaced by the one found by id before the adapter and click
        // listener are attached to it.
        lv_input_reference_search = (ListView) findViewById(R.id.lv_input_reference_list);
        mReferenceBeanList = new ArrayList<>();
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mReferenceBeanList);
        lv_input_reference_search.setAdapter(mAdapter);
        et_input_reference_search.addTextChangedListener(inputReferenceTextWatch);
        lv_input_reference_search.setOnItemClickListener(this);
    }

    @Override
    public View getActionView(int resourceId) {
        // Action-bar items are 45 by 45 image views with 10 padding on every side, all sized
        // through DDScreenUtils.toDip.
        ImageView backView = new ImageView(this);
        backView.setImageResource(resourceId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45), DDScreenUtils.toDip(45));
        int padding = DDScreenUtils.toDip(10);
        backView.setPadding(padding, padding, padding, padding);
        backView.setLayoutParams(lp);
        return backView;
    }

    /**
     * 输入框观察者
     */
    private TextWatcher inputReferenceTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (null != et_input_reference_search) {
                // Old rows are dropped at once on each change. Empty text stops there with an
                // empty list; otherwise every keystroke sends one request.
                mReferenceBeanList.clear();
                mAdapter.notifyDataSetChanged();
                if (charSequence.length() == 0) return;
                getSearchDatas(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * 通过输入来搜索匹配数据
     */
    public void getSearchDatas(final String keyWords) {
        // Without a model id no request is made, so the list stays empty.
        if (keyWords != null && !TextUtils.isEmpty(mModelId)) {
            DDContentsRest.getModelSearchDatas(
                    mModelId, keyWords, PAGE_LIST, SIZE_LIST, new ObjectRCB<JSONArray>() {
                        @Override
                        public void onSuccess(JSONArray result) {
                            // A response for text other than the current input is ignored. An empty
                            // response adds nothing. Otherwise the parsed beans replace mReferenceBeanList.
                            if (!keyWords.equals(et_input_reference_search.getText().toString())) return;
                            if (result.length() == 0) return;
                            List<DDInputReferenceBean> list = DDJsonUtils.parseList(result.toString(), DDInputReferenceBean.class);
                            mReferenceBeanList.clear();
                            mReferenceBeanList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(NetCode netCode) {
                            // Failures are only logged, so the list stays as the last text change
                            // left it.
                            DDLog.d("netCode:" + netCode);
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes mReferenceBeanList directly, since the adapter shows that list in
        // order.
        String jsonData = DDJsonUtils.toJson(mReferenceBeanList.get(position));
        Intent mIntent = new Intent();
        mIntent.putExtra("searchContent", jsonData);
        // 设置结果，并进行传送
        setResult(RESULT_OK,mIntent);
        finish();
    }

    @Override
    public void onMenuClick(int menuId, View sourceView) {
        super.onMenuClick(menuId, sourceView);
        switch (menuId) {
            case MID_FINISH:
                // Closing here sets no result.
                finish();
                break;
        }
    }
}
