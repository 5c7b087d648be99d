/*
 * Shows a paged list of published content for one selected column node, with a dropdown menu for
 * walking the node tree to pick that node. Loading first fetches the node list and makes its first
 * node current, then relies on the refresh layout, whose refresh and load-more callbacks call
 * loadNodeDatas to request pages of 20 rows and pass them to showNodeDatas. A delayed call also
 * stores the model list in the local database, and previewOrEdit reads it to decide whether a
 * tapped item can be previewed or edited. Tapping a row previews it, and long-pressing offers edit
 * or a publish-state toggle. Updated items, whether from postPublishStatus or posted on the
 * EventBus, replace their matching row or trigger a pull refresh. The handlers share currentNode,
 * nodesPath and detailHelper.
 */
package com.alsavo.manager.publish;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRefreshLayout;
import com.alsavo.manager.base.refreshlist.CustomRefreshListener;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.refreshlist.ListItemDivider;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.DDMAnimationUtils;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.publish.bean.ContentNodeBean;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.common.ContentMenuDialog;
import com.alsavo.manager.publish.common.PageStyleSelect;
import com.alsavo.manager.publish.common.PublishContentItem;
import com.alsavo.manager.publish.common.PublishNodeItem;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.context.PublishContext;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublishHomeList extends BaseActionBarActivity {

    public static final String EXTRA_LOCATION = "LOCATION";

    private LinearLayout publishNodes;//顶部发布点击区
    private TextView publishNodeTitle;//发布栏目标题
    private ImageView publishExpandIcon;//发布栏目，展开、收起箭头

    private CoordinatorLayout contentLayout;//简单内容区域容器
    private CustomRefreshLayout refreshLayout;//内容区域容器
    private RecyclerView contentList;//内容列表
    private LoadingCover loadingCover;//加载指示层

    private FloatingActionButton editFab;
    /**
     * Holds the PublishDetailHelper rows; its item count also sets the next page number in
     * loadNodeDatas.
     */
    private CustomRvAdapter listAdapter;

    private PopupWindow nodesChoseMenu;//栏目选择下拉菜单
    private ListView nodesMenuList;//栏目选择下拉菜单列表
    private TextView nodesMenuReturn;//栏目选择下拉菜单层级返回按钮
    private DataAdapter nodesMenuAdapter;
    /**
     * Null until loadNodesList parses a non-empty node list. loadData tests it for null, and it is
     * the top level shown by the dropdown menu.
     */
    private List<ContentNodeBean> nodesOrgList;//原始节点数据
    /**
     * Empty means the dropdown shows the top level. Otherwise its last element is the parent whose
     * children are listed, and getNodePathName uses the whole list as the title prefix.
     */
    private List<ContentNodeBean> nodesPath;//下拉选择栏目路径中间节点路径
    /**
     * Stays null until the first node list loads; while it is null, loadNodeDatas does nothing and
     * the retry handler fetches nodes again instead of reloading content.
     */
    private ContentNodeBean currentNode;//当前选中的栏目节点
    private ContentMenuDialog preDialogUtil;//长按菜单弹出框
    /**
     * Assigned by a row tap or long press before previewOrEdit or showPublishMenu runs; those
     * methods and postPublishStatus read it, so it must be set first.
     */
    private PublishDetailHelper detailHelper;//用于操作的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so onEventMainThread receives posted
        // PublishDetailHelper updates only while this activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.publish_homelist_layout);
        // Must run before initClicker and loadData, which use the views and listAdapter created
        // here.
        initView();
        initClicker();
        loadData();
        // Only showPublishMenu reads this, from a row long press.
        preDialogUtil = new ContentMenuDialog();
    }

    private void initView() {
        publishNodes = (LinearLayout) findViewById(R.id.publish_nodes);
        publishNodeTitle = (TextView) findViewById(R.id.publish_node_title);
        publishExpandIcon = (ImageView) findViewById(R.id.publish_expand_icon);
        contentLayout = (CoordinatorLayout) findViewById(R.id.content_layout);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        contentList = (RecyclerView) findViewById(R.id.content_list);
        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        editFab = (FloatingActionButton) findViewById(R.id.publish);

        // Starts with load more enabled; loadNodeDatas turns it off when a page returns fewer than
        // 20 rows and back on after a full refresh page.
        refreshLayout.setLoadMore(true);
        refreshLayout.setIsOverLay(true);
        refreshLayout.setOnRefreshListener(new CustomRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1.
                loadNodeDatas(true);
            }

            @Override
            public void onRefreshLoadMore() {
                // Load more works out the next page from how many rows are already loaded.
                loadNodeDatas(false);
            }
        });

        listAdapter = new CustomRvAdapter(new CustomRViewDelegate() {
            @Override
            public CustomRViewHolder getItemView() {
                // Each row is a PublishContentItem view.
                return CustomRViewHolder.createViewHolder(new PublishContentItem(mContext));
            }
        });
        listAdapter.setOnItemClickListener(new CustomRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Object object = listAdapter.getItem(position);
                // Rows that are not PublishDetailHelper instances are ignored.
                if (object instanceof PublishDetailHelper) {
                    detailHelper = (PublishDetailHelper) object;
                    previewOrEdit("preview");
                }
            }
        });

        listAdapter.setOnItemLongClickListener(new CustomRvAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                Object object = listAdapter.getItem(position);
                if (object instanceof PublishDetailHelper) {
                    detailHelper = (PublishDetailHelper) object;
                    showPublishMenu();
                }
            }
        });


        // The override gives rows full-width, wrap-height default layout params.
        contentList.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        contentList.setHasFixedSize(true);

        // Rows are separated by a 1 dp line in the divider colour.
        ColorDrawable mDivider = new ColorDrawable(ContextCompat.getColor(mContext, R.color.publish_line_divider)) ;
        contentList.addItemDecoration(new ListItemDivider(
                mDivider
                , ScreenUtil.dpToPx(1)));
        contentList.setAdapter(listAdapter);
    }


    private void initClicker() {
        // Tapping the empty cover and tapping retry both show loading and reload through the
        // refresh layout, or fetch the nodes again while none is selected.
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingCover.showLoading();
                if (currentNode == null) {
                    loadNodesList();
                } else {
                    refreshLayout.autoLoad();
                }
            }
        };
        loadingCover.setOnEmptyClickListener(retryListener);
        loadingCover.setOnRetryClickListener(retryListener);
        // The cover shows loading from startup until the first node or content load succeeds,
        // fails or comes back empty.
        loadingCover.showLoading();
        // Created here, before loadData runs, because the loadNodesList callback clears it and
        // showNodesMenu reads it.
        nodesPath = new ArrayList<>();
        publishNodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the header closes an open menu instead of reopening it.
                if (nodesChoseMenu != null && nodesChoseMenu.isShowing()) {
                    nodesChoseMenu.dismiss();
                    return;
                }
                showNodesMenu();
            }
        });

        editFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Plays a reveal animation from the button and opens the model list only once it
                // ends.
                DDMAnimationUtils.fullActivity(mActivity, v).go(new DDMAnimationUtils.OnRevealAnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        startActivity(new Intent(mContext, PublishModelList.class));
                    }
                });
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("内容列表");
        View searchActionView = getActionView(R.drawable.sl_preview_navbar_search);
        // Search is added as a custom menu view and drafts as a plain menu; onMenuClick routes
        // both ids.
        actionBar.addCustomerMenu(Constants.NAVBAR_MENU_SEARCH, searchActionView);
        View draftActionView = getActionView(R.drawable.sl_publish_navbar_drafts);
        actionBar.addMenu(Constants.NAVBAR_MENU_DRAFTS, draftActionView);

    }

    @Override
    public void onMenuClick(int menuId, View actionView) {
        super.onMenuClick(menuId, actionView);
        switch (menuId) {
            case Constants.NAVBAR_MENU_DRAFTS:
                Intent intent = new Intent(mActivity, PublishDrafts.class);
                startActivity(intent);
                break;
            case Constants.NAVBAR_MENU_SEARCH:
                startActivity(new Intent(mActivity, PublishSearchActivity.class));
                break;
            default:
                break;
        }
    }

    private void showPublishMenu() {
        // The listener is set again on each long press, so it always acts on the detailHelper just
        // chosen. Position 0 edits and position 1 toggles the publish status.
        preDialogUtil.setOnMenuSelectListener(new ContentMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(int position, Object object) {
                switch (position) {
                    case 0:
                        //编辑
                        previewOrEdit("update");
                        break;
                    case 1:
                        //发布status
                        if (detailHelper.isStatusValid()) {
                            postPublishStatus();
                        } else {
                            SnackbarMsg.showMsg(contentLayout, getResources().getString(R.string.content_preview_invalid));
                        }
                        break;
                }
            }
        });

        // Passes the item's current published state and the "update" action to the dialog.
        preDialogUtil.showContentMenu(mContext, detailHelper.isDataPublish(), "update");
    }

    private void loadData() {
        // On first creation the list is always null, so nodes are fetched; the else branch only
        // reloads content for the nodes already held.
        if (nodesOrgList == null) {//如果栏目有数据，就不需要重复加载
            loadNodesList();
        } else {
            refreshLayout.autoLoad();
        }

        // Whichever branch ran, the model list is fetched 500 ms later and saved, so previewOrEdit
        // can look up models locally.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadModelList();
            }
        }, 500);
    }

    //单图文编辑或自定义模型
    private void previewOrEdit(String action) {
        // Looks up the item's model in the local database, which loadModelList fills.
        ModelParam modelParam = PublishDatabaseUtils.getModelPara(detailHelper.getModelId());
        if (modelParam == null || !InputWidgetManager.isModelEditable(modelParam)) {
            // A missing model starts a background reload of the model list so a later tap can find
            // it. Both a missing and a non-editable model show the invalid message and stop.
            if (modelParam == null) {
                loadModelList();
            }
            SnackbarMsg.showMsg(contentLayout, getResources().getString(R.string.content_preview_invalid));
            return;
        }
        // The action strings must match exactly; any value other than "preview" or "update" does
        // nothing once the model check passes.
        if (action.equals("preview")) {
            String outLink = detailHelper.getOutlink();
            if (!TextUtils.isEmpty(outLink)) {//如果有外链 直接访问外链  样式什么的就不需要了
                PublishContext.goToWebActivity(mActivity, outLink);
                return;
            }

            // Without an outlink, the preview goes through the page style picker.
            choseContentStyle(modelParam);

        } else if (action.equals("update")) {
            // The editor receives the item as a map, the "update" action and the whole ModelParam,
            // whereas choseContentStyle passes only the model slug.
            Intent intent = new Intent(mContext, PublishModelMain.class);
            intent.putExtra("data", detailHelper.getDetailWithMap());
            intent.putExtra("edit_action", "update");
            intent.putExtra("model_id", modelParam);
            loadingCover.hideCover();
            startActivity(intent);
        }
    }

    private void choseContentStyle(ModelParam modelParam) {

        Intent intent = new Intent(mContext, PageStyleSelect.class);
        // The style picker also receives the "update" action, alongside the slug and the item map.
        intent.putExtra("model_id", modelParam.getSlug());
        intent.putExtra("data", detailHelper.getDetailWithMap());
        intent.putExtra("edit_action", "update");
        startActivity(intent);

    }

    private void loadModelList() {
        //需要使用模型数据
        PublishApiHolder.get().loadModelList(PublishContext.getToken()).compose(RxUtil.scheduler())
                .compose(DDRxUtils.res2ModelList(ModelParam.class))
                .subscribe(new Consumer<List<ModelParam>>() {
                    @Override
                    public void accept(@NonNull List<ModelParam> modelParams) throws Exception {
                        if (modelParams != null) {
                            PublishDatabaseUtils.saveModelList(modelParams);
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    private void loadNodesList() {
        PublishApiHolder.get().loadModelNodes(PublishContext.getToken())
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String data) throws Exception {
                        // The reply arrives as a raw string; Response parses it, and ok() chooses
                        // between the two branches.
                        Response response = new Response(data);
                        if (response.ok()) {
                            nodesOrgList = InputWidgetManager.parseContentNodeList(response.result);
                            // With no nodes, the empty cover is shown and currentNode stays as it
                            // was, so a retry fetches the nodes again.
                            if (nodesOrgList == null || nodesOrgList.size() <= 0) {
                                loadingCover.showEmpty();
                                return;
                            }
                            PublishDatabaseUtils.saveModelNodeList(nodesOrgList);
                            // Clearing the path makes the title and the dropdown start again from
                            // the top level.
                            nodesPath.clear();
                            //栏目获取成功，加载第一个栏目
                            currentNode = nodesOrgList.get(0);
                            // Hands loading to the refresh layout, whose refresh callback calls
                            // loadNodeDatas(true) for the new current node.
                            refreshLayout.autoLoad();
                        } else {
                            loadingCover.showEmpty();
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Skips the view updates when activityIsNULL reports no activity.
                        if (activityIsNULL()) {
                            return;
                        }
                        loadingCover.showError();
                        // Returns the refresh layout to its content state, whatever loading it had
                        // started.
                        refreshLayout.showContent();
                        SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                    }
                });
    }

    private void loadNodeDatas(final boolean isRefresh) {
        if (currentNode == null) {//没有选中栏目，直接返回
            return;
        }
        // Refresh uses page 1. Load more uses 1 plus the loaded row count divided by 20 with
        // integer division, so 40 loaded rows give page 3.
        int loadPage = 1;
        if (!isRefresh) {
            loadPage += listAdapter.getItemCount() / 20;
        }
        // The title is rebuilt before any request; see getNodePathName for the path format.
        publishNodeTitle.setText(getNodePathName(currentNode));
        ContentNodeBean parentNode = currentNode.getParent();
        String modelId, nodeId;
        // A root node's own id serves as the model id and no node id is sent. A child node sends
        // its model id and its own id as the node id.
        if (parentNode == null) {//根目录节点
            modelId = currentNode.getId();
            nodeId = null;
        } else {
            modelId = currentNode.getModelId();
            nodeId = currentNode.getId();
        }
        // Without a login GUID the method returns here, after the title is set but before any
        // request is made.
        if (TextUtils.isEmpty(PublishContext.getGUID())) //如果没有guid，说明并没有登录
        {
            return;
        }

        HashMap<String, String> parames = new HashMap<>();
        parames.put("sessionid", PublishContext.getToken());
        // Empty ids are left out of the request instead of being sent blank.
        if (!TextUtils.isEmpty(modelId))//如果是栏目，要传递栏目参数
            parames.put("model_id", modelId);
        if (!TextUtils.isEmpty(nodeId))
            parames.put("node_id", nodeId);
        parames.put("page", String.valueOf(loadPage));
        final int pageSize = 20;
        parames.put("page_size", String.valueOf(pageSize));

        PublishApiHolder.get().loadNodeContents(parames).compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String data) throws Exception {
                        Response response = new Response(data);
                        List<PublishDetailHelper> detailList;
                        if (response.ok()) {
                            // Rows are parsed using the pid of whatever node is current when the
                            // reply arrives.
                            detailList = InputWidgetManager.parseContentList(response.result, currentNode.getPid());
                            showNodeDatas(detailList, isRefresh);
                            //设置返回刷新状态
                            if (detailList.size() < pageSize) {//小于最大页数，没有更多数据了
                                refreshLayout.setLoadMore(false);
                                if (!isRefresh) {
                                    SnackbarMsg.showMsg(contentLayout, "暂无更多数据");
                                }
                            } else if (isRefresh) {
                                refreshLayout.setLoadMore(true);
                            }
                        } else {
                            // A reply that is not ok is handled as an empty result, so only a
                            // refresh clears the list.
                            showNodeDatas(null, isRefresh);
                        }

                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (activityIsNULL()) {
                            return;
                        }
                        SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                        // A failed request is also handled as an empty result after its message is
                        // shown.
                        showNodeDatas(null, isRefresh);
                    }
                });

    }

    private void showNodeDatas(List<PublishDetailHelper> list, boolean isRefresh) {
        // A null or empty result clears every row and shows the empty cover only on a refresh: an
        // empty or failed load-more page leaves the loaded rows shown.
        if (list == null || list.size() <= 0) {
            if (isRefresh) {
                listAdapter.clearData();
                loadingCover.showEmpty();
            }
        } else {
            loadingCover.hideCover();
            // isRefresh is passed as the second argument, the same flag showNodesMenu sets to true
            // when it replaces one menu level with another.
            listAdapter.appendData(list, isRefresh);
        }
        // Runs on every path, so the refresh or load-more state always ends.
        refreshLayout.showContent();
    }

    private void showNodesMenu() {
        // The popup and its adapter are built once, on the first open; later calls only refill the
        // list and show it again.
        if (nodesChoseMenu == null) {
            nodesMenuAdapter = new DataAdapter(new ViewHolderDelegate() {
                @Override
                public ViewHolder getItemView() {
                    PublishNodeItem nodeItem = new PublishNodeItem(mContext);
                    nodeItem.setOnItemClickListener(new PublishNodeItem.OnItemClickListener() {
                        @Override
                        public void onNextClick(Object object) {
                            ContentNodeBean node = (ContentNodeBean) object;
                            nodesPath.add(node);
                            showNodesMenu();
                        }

                        @Override
                        public void onItemClick(Object object) {
                            if (object instanceof ContentNodeBean) {
                                ContentNodeBean node = (ContentNodeBean) object;
                                // Picking the current node again only closes the menu; a different
                                // node becomes current and reloads from page 1 with the path held
                                // at that moment.
                                if (!node.getId().equals(currentNode.getId())) {
                                    currentNode = node;
                                    loadNodeDatas(true);
                                }

                            }
                            nodesChoseMenu.dismiss();
                        }
                    });
                    return nodeItem;
                }
            });
            View view = DDApplication.getView(mContext, R.layout.publish_menu_nodes_chose);
            nodesChoseMenu = new PopupWindow(view, DDScreenUtils.WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
            // A half-transparent black backdrop. Being outside-touchable and focusable lets a tap
            // outside the popup or the back key dismiss it, and the dismiss listener resets the
            // arrow icon.
            nodesChoseMenu.setBackgroundDrawable(new ColorDrawable(0x80000000));
            nodesChoseMenu.setOutsideTouchable(true);
            nodesChoseMenu.setFocusable(true);
            nodesChoseMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    publishExpandIcon.setImageResource(R.drawable.input_nodes_close);
                }
            });
            nodesMenuList = (ListView) view.findViewById(R.id.publish_nodes_list);
            nodesMenuReturn = (TextView) view.findViewById(R.id.publish_nodes_return);
            nodesMenuReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back pops the deepest level and redraws; the button is only visible while
                    // the path is non-empty.
                    nodesPath.remove(nodesPath.size() - 1);
                    showNodesMenu();
                }
            });
            nodesMenuList.setAdapter(nodesMenuAdapter);
        }

        // The back button is hidden at the top level, so pressing it always has a level to pop.
        nodesMenuReturn.setVisibility(nodesPath.size() > 0 ? View.VISIBLE : View.GONE);

        // With a path, the menu lists the children of its last node; otherwise it lists the
        // original top-level nodes.
        if (nodesPath.size() > 0) {
            ContentNodeBean parentNode = nodesPath.get(nodesPath.size() - 1);
            List<ContentNodeBean> childNodeList = parentNode.getChildren();
            nodesMenuAdapter.appendData(childNodeList, true);
        } else {
            nodesMenuAdapter.appendData(nodesOrgList, true);
        }

        //切换为展开icon
        publishExpandIcon.setImageResource(R.drawable.input_nodes_open);
        // The popup opens under the header bar.
        nodesChoseMenu.showAsDropDown(publishNodes);
    }

    /**
     * Joins the current path's names with "/" and appends the node's own name: a path of A and B
     * with node C gives "A/B/C", and an empty path gives just "C".
     */
    private String getNodePathName(ContentNodeBean node) {
        StringBuilder nodePathStr = new StringBuilder();
        for (int i = 0; i < nodesPath.size(); i++) {
            ContentNodeBean n = nodesPath.get(i);
            nodePathStr.append(n.getName());
            nodePathStr.append("/");
        }
        nodePathStr.append(node.getName());
        return nodePathStr.toString();
    }

    private void postPublishStatus() {
        // With no item, no detail or no login GUID, the method returns without showing loading or
        // any message.
        if (detailHelper == null) return;
        if (detailHelper.getDetail() == null) return;
        if (TextUtils.isEmpty(PublishContext.getGUID())) //如果没有guid，说明并没有登录
        {
            return;
        }
        loadingCover.showLoading();
        PublishDetailBean detail = detailHelper.getDetail();
        // Sends the item's current visible value with its publish id and model id.
        PublishApiHolder.get().updateStatus(detail.getPublishId(), PublishContext.getToken(), detail.getModelId(),
                detail.getVisible()).compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String data) throws Exception {
                        Response response = new Response(data);
                        if (response.ok()) {
                            // On success the local state is flipped: a published item becomes
                            // REVOKE, and any other item becomes PUBLISH.
                            detailHelper.getDetail().setVisible(detailHelper.isDataPublish() ? PublishDetailBean.STATUS.REVOKE.getStatus()
                                    : PublishDetailBean.STATUS.PUBLISH.getStatus());
                            // Calls the event handler directly so the updated row is swapped into
                            // the list in place.
                            onEventMainThread(detailHelper);
                            SnackbarMsg.showMsg(contentLayout, "操作成功");
                            loadingCover.hideCover();
                        } else {
                            if (activityIsNULL()) {
                                return;
                            }
                            loadingCover.hideCover();
                            SnackbarMsg.showMsg(contentLayout, response.error_message);
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (activityIsNULL()) {
                            return;
                        }
                        loadingCover.hideCover();
                        SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resets the shared PublishContext when this list closes.
        PublishContext.reset();
    }

    @Subscribe
    public void onEventMainThread(PublishDetailHelper data) {
        // Searches the loaded rows by publish id; every row is cast to PublishDetailHelper, so the
        // list must hold only those.
        List<Object> detailList = listAdapter.getList();
        boolean isFinded = false;
        for (int i = 0; i < detailList.size(); i++) {
            PublishDetailHelper helper = (PublishDetailHelper) detailList.get(i);
            if (TextUtils.equals(helper.getPublishId(), data.getPublishId())) {//找到刷新位置，更新
                detailList.set(i, data);
                isFinded = true;
                break;
            }
        }
        // If the id matches a loaded row, that entry is replaced and the list redrawn. If no row
        // matches, for example an item on a page not yet loaded, the whole list is pull-refreshed.
        if (!isFinded) {//非本页数据刷新，直接刷新数据
            refreshLayout.pullRefresh();
        } else {//更新当前位置
            listAdapter.notifyDataSetChanged();
        }
    }
}
