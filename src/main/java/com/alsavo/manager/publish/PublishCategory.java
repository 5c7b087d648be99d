/*
 * Lets the user pick one category node from a tree of ContentNodeBean objects, one level per
 * activity instance. A level comes either from the "data" extra, whose children are listed, or,
 * with no such extra, from the model's top-level nodes that loadCategory reads from the local
 * database and then the network. Tapping an item's drill-in opens another PublishCategory for that
 * node. Checking an item stores it in currentNode and shows its full path in the title. The submit
 * menu posts currentNode on EventBus and finishes.
 */
package com.alsavo.manager.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.base.refreshlist.CustomViewDelegate;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.publish.bean.ContentNodeBean;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.common.PublishCategoryItem;
import com.alsavo.manager.publish.common.RadioCheckHolder;
import com.alsavo.manager.publish.common.RadioCheckList;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishCategory extends BaseActionBarActivity {
    private CoordinatorLayout rootLayout;
    private LoadingCover coverLayer;
    private LinearLayout listLayout;
    private TextView titleTv;
    private TextView backTv;
    private RadioCheckList categoryOptions;
    /**
     * Nodes shown at this level; the back button reads the first entry's parent chain to find the
     * level above.
     */
    private List<ContentNodeBean> dataList;
    /**
     * Read only in onCreate; initData and the reload listener reuse it, so a later intent cannot
     * change it.
     */
    private String modelId;
    private ContentNodeBean currentNode;// 当前节点
    private ContentNodeBean fatherNode;// 父节点

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_category);
        initView();
        // The cover stays in the loading state until showCategory or loadCategory replaces it.
        coverLayer.showLoading();
        modelId = getIntent().getStringExtra("model_id");
        initData();
    }

    /**
     * Picks the source of the list. A parent node with children has them shown directly, and no
     * parent with a non-empty modelId loads the top level. Anything else shows the error cover and
     * a message, for example a parent whose hasChilds() is false.
     */
    private void initData() {
        fatherNode = (ContentNodeBean) getIntent().getSerializableExtra("data");
        if (fatherNode != null && fatherNode.hasChilds()) {
            dataList = fatherNode.getChildren();
            titleTv.setText(getNodePathName(fatherNode));
            if (dataList != null && dataList.size() > 0) {
                showCategory(dataList);
            }
        } else if (!TextUtils.isEmpty(modelId) && fatherNode == null) {
            loadCategory(modelId);
        } else {
            coverLayer.showError();
            SnackbarMsg.showMsg(rootLayout, "数据有误");
        }
        // The back button appears only when a parent node was passed, so a top-level screen opened
        // by modelId never shows it.
        backTv.setVisibility(fatherNode == null ? View.GONE : View.VISIBLE);
    }

    private void initView() {
        rootLayout = (CoordinatorLayout) findViewById(R.id.public_category_root_rl);
        coverLayer = (LoadingCover) findViewById(R.id.loading_cover);
        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        titleTv = (TextView) findViewById(R.id.public_category_title_tv);
        backTv = (TextView) findViewById(R.id.public_category_back_tv);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes up one level by opening a new instance with the grandparent of the listed
                // items. Example: items under B, where B's parent is A, open A and so list B and
                // its siblings. If B has no parent, the "data" extra is left out and initData
                // takes the modelId branch.
                if (dataList != null && dataList.size() > 0) {
                    // A first item with no parent means the list is already the top level, so the
                    // tap does nothing.
                    if (dataList.get(0).getParent() == null)
                        return;
                    // Selection and currentNode are reset before navigating, so a later submit on
                    // this screen needs a fresh check.
                    categoryOptions.clearCheck();
                    currentNode = null;
                    Intent intent = new Intent(mContext, PublishCategory.class);
                    if (dataList.get(0).getParent().getParent() != null)
                        intent.putExtra("data", dataList.get(0).getParent()
                                .getParent());
                    startActivity(intent);
                }
            }
        });
        // Empty and retry taps both reload the top level by modelId, even on a screen that was
        // opened with a parent node.
        View.OnClickListener reloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategory(modelId);
            }
        };
        coverLayer.setOnEmptyClickListener(reloadListener);
        coverLayer.setOnRetryClickListener(reloadListener);
        titleTv.setText(R.string.public_category_default_title_tips);
        // Each row is a PublishCategoryItem whose item click drills into that node; this row click
        // is separate from the check change handled below.
        categoryOptions = new RadioCheckList(mContext,
                new CustomViewDelegate() {
                    @Override
                    public RadioCheckHolder getItemView() {
                        PublishCategoryItem item = new PublishCategoryItem(
                                mContext);
                        item.setOnItemClick(new BaseViewHolder.OnItemClick() {
                            @Override
                            public void onClick(View view, Object bean) {
                                // Clears the check before opening the child level, as the back
                                // button does.
                                categoryOptions.clearCheck();
                                currentNode = null;
                                ContentNodeBean node = (ContentNodeBean) bean;
                                Intent intent = new Intent(mContext,
                                        PublishCategory.class);
                                intent.putExtra("data", node);
                                startActivity(intent);
                            }
                        });
                        return item;
                    }
                });
        categoryOptions.setSingleCheck(true);
        categoryOptions.setOnCheckChange(new RadioCheckList.OnCheckChange() {
            @Override
            public void onChange(Object bean, boolean isCheck) {
                // Only a check event is handled; an uncheck leaves currentNode at its previous
                // value.
                if (isCheck) {
                    // getObjTitle() is cast to ContentNodeBean, matching the node list given to
                    // setOptionTitles.
                    currentNode = (ContentNodeBean) ((RadioCheckList.ItemBean) bean)
                            .getObjTitle();
                    if (currentNode != null) {
                        titleTv.setText(getNodePathName(currentNode));
                    }
                }
            }
        });
        listLayout.addView(categoryOptions);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("选择分类");
        TextView okView = new TextView(this);
        okView.setText("确定");
        okView.setTextSize(16);
        okView.setTextColor(themeColor);
        okView.setPadding(15, 15, 15, 15);
        // The "确定" text view is registered under NAVBAR_MENU_SUBMIT, which onMenuClick routes to
        // postSubmit.
        actionBar.addCustomerMenu(Constants.NAVBAR_MENU_SUBMIT, okView);
    }

    @Override
    public void onMenuClick(int id, View v) {
        if (id == Constants.NAVBAR_MENU_SUBMIT) {
            postSubmit();
        } else {
            super.onMenuClick(id, v);
        }
    }

    /* 循环遍历,创建父节点名字路径 */
    private String getNodePathName(ContentNodeBean node) {
        // Recursion walks up getParent() and joins the names with "/". Example: C under B under A
        // gives "A/B/C". A null node gives the placeholder text instead.
        String path = "";
        if (node == null) {
            path = "没有选择节点";
        } else if (node.getParent() != null) {
            path = getNodePathName(node.getParent()) + "/" + node.getName();
        } else {
            path = node.getName();
        }
        return path;
    }

    private void postSubmit() {
        if (currentNode != null) {
            // Subscribers receive the chosen ContentNodeBean itself; this activity then finishes.
            EventBus.getDefault().post(currentNode);
            finish();
        } else {
            SnackbarMsg.showMsg(rootLayout, "请选择分类");
        }
    }

    private void showCategory(List<ContentNodeBean> list) {
        if (list != null && list.size() > 0) {
            // A non-empty list replaces the options and uncovers them; null or empty shows the
            // empty cover.
            categoryOptions.setOptionTitles(list);
            coverLayer.hideCover();
        } else {
            coverLayer.showEmpty();
        }
    }

    private void loadCategory(String modelId) {
        // Cached nodes from the local database are shown first, so the screen has content while
        // the request runs.
        final ContentNodeBean bean = PublishDatabaseUtils.getContentNode(modelId);
        if (bean != null) {
            List<ContentNodeBean> list = bean.getChildren(false);
            if (list != null && list.size() > 0) {
                coverLayer.hideCover();
                showCategory(list);
            } else {
                coverLayer.showEmpty();
            }
        }
        // The request runs even when cached data was shown, and a successful result replaces that
        // list.
        PublishApiHolder
                .get()
                .getCategory(modelId)
                .compose(RxUtil.scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String res) throws Exception {
                        Response rsp = new Response(res);
                        // A non-ok response or an empty parsed list shows the empty cover over any
                        // cached list already shown.
                        if (rsp.ok()) {
                            List<ContentNodeBean> list = InputWidgetManager
                                    .parseContentNodeList(rsp.result);
                            if (list != null && list.size() > 0) {
                                coverLayer.hideCover();
                                showCategory(list);
                            } else
                                coverLayer.showEmpty();
                        } else
                            coverLayer.showEmpty();
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        // Skips all UI updates when activityIsNULL() reports true.
                        if (activityIsNULL()) {
                            return;
                        }
                        // The error cover appears only when no cached node was found, so a cached
                        // list stays visible; the error message is shown either way.
                        if (bean == null) {
                            coverLayer.showError();
                        }
                        SnackbarMsg.showMsg(rootLayout, e.getMessage());
                    }
                });

    }

}
