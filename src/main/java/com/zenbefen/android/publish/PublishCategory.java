/*
 * Activity that shows one level of a model's category tree as a single-choice list. Children come
 * from the node in the "data" extra, or are loaded by model id through PublishDatabaseUtils.
 * Tapping an item opens another PublishCategory for that child. Checking an item posts a
 * ModelNodeBean with the slash-joined path on the default EventBus and closes. A DDCoverLayer over
 * the list shows loading, empty and failure states, and its taps reload.
 */
package com.zenbefen.android.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.zenbefen.android.main.BaseActionBarActivity;
import com.zenbefen.android.main.ManagerApplication;
import com.zenbefen.android.main.bean.ModelNodeBean;
import com.zenbefen.android.main.util.PublishDatabaseUtils;
import com.zenbefen.android.publish.view.PublishCategoryItem;
import com.zenbefen.android.publish.view.RadioCheckList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PublishCategory extends BaseActionBarActivity {

    /**
     * modelId is passed to every nested screen; the last segment of nodePath preselects a matching
     * child.
     */
    private String modelId, nodePath;
    /**
     * Node from the previous level; its name already holds the path so far, such as "A/B".
     */
    private ModelNodeBean fatherNode;

    private DDCoverLayer coverLayer;

    private RadioCheckList categoryOptions;

    /**
     * postSubmit reads this to see whether there is anything to choose.
     */
    private List<ModelNodeBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        coverLayer.showLoading();
        modelId = getIntent().getStringExtra("model_id");
        nodePath = getIntent().getStringExtra("node_id");
        fatherNode = (ModelNodeBean) getIntent().getSerializableExtra("data");
        // A passed node with children is shown directly; otherwise the model is loaded, and
        // without a model id only a toast appears.
        if (fatherNode != null && fatherNode.hasChilds()) {
            dataList = fatherNode.getChilds();
            if (dataList != null && dataList.size() > 0) {
                showCategory(dataList);
            }
        } else {
            if (!TextUtils.isEmpty(modelId)) {
                loadData();
            }else {
                DDToast.showToast(mContext,"数据有误");
            }
        }
    }

    private void initView() {
        FrameLayout layout = new FrameLayout(mContext);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        categoryOptions = new RadioCheckList(mContext, new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                PublishCategoryItem item = new PublishCategoryItem(mContext);
                item.setOnItemClick(new ViewHolder.OnItemClick() {
                    @Override
                    public void onClick(View v, Object obj) {
                        // Clears the selection so drilling down is not taken as a choice here.
                        categoryOptions.clearCheck();
                        ModelNodeBean dataBean = (ModelNodeBean) obj;
                        Intent intent = new Intent(mContext, PublishCategory.class);
                        intent.putExtra("model_id", modelId);
                        intent.putExtra("node_id", nodePath);
                        StringBuilder builder = new StringBuilder();
                        if (fatherNode != null) {
                            builder.append(fatherNode.getName()).append("/");
                        }
                        String name = dataBean.getName();
                        builder.append(name);
                        // With parent "A" and child "B", the next screen receives the child named
                        // "A/B"; the name goes back to "B" after startActivity so this list keeps
                        // its label.
                        dataBean.setName(builder.toString());
                        intent.putExtra("data", dataBean);
                        startActivity(intent);
                        dataBean.setName(name);
                    }
                });
                return item;
            }
        });
        categoryOptions.setSingleCheck(true);
        categoryOptions.setOnCheckChange(new RadioCheckList.OnCheckChange() {
            @Override
            public void onChange(Object obj, boolean isCheck) {
                if (isCheck){
                    postSubmit();
                }
            }
        });
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        };
        coverLayer = new DDCoverLayer(mContext, null);
        coverLayer.setProgressBarColor(themeColor);
        // Both failure and empty taps retry loadData.
        coverLayer.setFailureClickLisntener(clicker);
        coverLayer.setEmptyClickListener(clicker);

        layout.addView(categoryOptions);
        // Added last, the cover layer draws above the list in the FrameLayout.
        layout.addView(coverLayer);
        setContentView(layout);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("分类");
        actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
    }

    private void postSubmit(){
        // With no children the screen just closes.
        if (dataList != null && dataList.size() > 0) {
            List<Object> chose = categoryOptions.getCheckedList();
            if (chose == null || chose.size() == 0) {
                DDToast.showToast(mContext, "请选择分类");
                // With no selection the screen stays open and shows the failure state along with a
                // toast.
                coverLayer.showFailure();
                return;
            }
            ModelNodeBean bean = (ModelNodeBean) chose.get(0);
            StringBuilder builder = new StringBuilder();
            if (fatherNode != null) {
                builder.append(fatherNode.getName()).append("/");
            }
            builder.append(bean.getName());
            // A fresh bean carries only id, model id and the full path, e.g. "A/B" plus "C" gives
            // "A/B/C", so the listed child keeps its short name.
            ModelNodeBean result = new ModelNodeBean();
            result.setId(bean.getId());
            result.setModelId(bean.getModelId());
            result.setName(builder.toString());
            EventBus.getDefault().post(result);
            ManagerApplication.finishInvalidActivity(PublishModelMain.class);
            finish();
        }else {
            finish();
        }
    }

    private void showCategory(List<ModelNodeBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            categoryOptions.setOptionTitles(dataList);
            if (!TextUtils.isEmpty(nodePath)) {
                String childNode = nodePath;
                // Only the last segment is matched: "A/B/C" gives "C", and every child named "C"
                // is checked. A slash at index 0 is not stripped, so "/C" stays "/C".
                int index = nodePath.lastIndexOf("/");
                if (index > 0) {
                    childNode = nodePath.substring(index+1);
                }
                List<ModelNodeBean> chose = new ArrayList<>(1);
                for (int i=0;i<dataList.size();i++) {
                    if (childNode.equals(dataList.get(i).getName())) {
                        chose.add(dataList.get(i));
                    }
                }
                categoryOptions.setCheckedList(chose);
            }
            // The cover hides so the list shows; no data shows the empty state and a toast
            // instead.
            coverLayer.hideAll();
        } else {
            coverLayer.showEmpty();
            DDToast.showToast(mContext, "当前模型没有分类");
        }
    }

    private void loadData() {
        coverLayer.showLoading();
        ModelNodeBean node = PublishDatabaseUtils.getModelNode(modelId);
        // A missing node, one without children, or a null child list shows the empty state.
        if (node != null && node.hasChilds()){
            // Stored so postSubmit sees the loaded children.
            dataList = node.getChilds();
            if (dataList != null){
                showCategory(dataList);
            }else {
                showCategory(null);
            }
        }else {
            showCategory(null);
        }
    }

}
