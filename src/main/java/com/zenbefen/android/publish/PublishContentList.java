/*
 * Shows a pageable list of content items for a chosen column (node), lets the user drill through
 * the node tree in a drop-down popup to switch columns, and offers preview, edit, publish/revoke
 * and create-from-template actions. On create the activity wires the list and cover layer and
 * calls loadData. On first use that fetches the node tree, selects the first top-level node and
 * has showNodeDatas request page 1; the template list is fetched separately a moment later. The
 * clicked row is kept in detailHelper for whichever action follows. The nodesPath stack of
 * drilled-into nodes feeds both the popup contents and the title, while currentNode decides which
 * list is requested.
 */
package com.zenbefen.android.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavo.app.R;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.zenbefen.android.main.BaseActionBarActivity;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.AppinfoBean;
import com.zenbefen.android.main.bean.ModelNodeBean;
import com.zenbefen.android.main.bean.ModelParam;
import com.zenbefen.android.main.bean.PublishDetailBean;
import com.zenbefen.android.main.bean.PublishDetailHelper;
import com.zenbefen.android.main.ui.SearchActivity;
import com.zenbefen.android.main.util.Constants;
import com.zenbefen.android.main.util.ContentPresenter;
import com.zenbefen.android.main.util.InitUtil;
import com.zenbefen.android.main.util.Presenter;
import com.zenbefen.android.main.util.PublishDatabaseUtils;
import com.zenbefen.android.main.util.PublishUtils;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.publish.view.PublishContentItem;
import com.zenbefen.android.publish.view.PublishNodeItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's load listener, so pull-to-refresh and load-more reach onLoadData. It is also
 * the row factory for the node popup, whose adapter is built with this activity as delegate.
 */
public class PublishContentList extends BaseActionBarActivity implements DataLoadListener<ListViewLayout>, ViewHolderDelegate {
	@BindView(R.id.content_list)
	ListViewLayout contentList;
	@BindView(R.id.coverlayer_layout)
	DDCoverLayer coverLayer;
	@BindView(R.id.publish_nodes)
	LinearLayout publishNodes;
	@BindView(R.id.publish_node_title)
	TextView publishNodeTitle;
	@BindView(R.id.publish_expand_icon)
	ImageView publishExpandIcon;

	/**
	 * Built once on first long click and reused; the visibility and text of its two items are
	 * reset on every show.
	 */
	private AlertDialog publishMenu;
	private TextView publish_edit, publish_post;
	/**
	 * Stays null until loadModelList succeeds, and showModelDialog does nothing while it is null.
	 */
	private List<ModelParam> modelList;
	private PopupWindow nodesChoseMenu;
	private DataAdapter nodesMenuAdapter;
	private ListView nodesMenuList;
	private TextView nodesMenuReturn;
	/**
	 * nodesOrgList holds the top-level nodes and being null means they were never loaded, which
	 * loadData checks. nodesPath is a stack of nodes the user drilled into: the last entry's
	 * children fill the popup and all entries prefix the title.
	 */
	private List<ModelNodeBean> nodesOrgList, nodesPath;// 栏目数据源
	/**
	 * The node whose contents are listed. It is null until the node tree loads, and showNodeDatas
	 * does nothing in that state.
	 */
	private ModelNodeBean currentNode;// 记录当前所选栏目类型
	/**
	 * Set by a row click or long click before previewOrEdit, showPublishMenu or postPublishStatus
	 * read it; previewOrEdit may replace it with the fully loaded detail.
	 */
	private PublishDetailHelper detailHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets EventBus deliver PublishDetailHelper events to onEventMainThread; it
		// is undone in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.publish_contents_layout);
		ButterKnife.bind(this);

		// Shared retry handler: tapping the failure or empty view reruns the same first-load path.
		View.OnClickListener clicker = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		};
		coverLayer.setProgressBarColor(themeColor);
		coverLayer.setFailureClickLisntener(clicker);
		coverLayer.setEmptyClickListener(clicker);
		coverLayer.showLoading();

		contentList.setListLoadCall(this);
		contentList.setProgressBarColor(themeColor);
		// Load-more stays off until a network page comes back with a full 20 items.
		contentList.getListView().setPullLoadEnable(false);
		// showNodeDatas, onLoadData and onEventMainThread all cast the list's adapter to
		// DataAdapter, so they rely on this adapter being set here.
		contentList.getListView().setAdapter(new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new PublishContentItem(mContext);
			}
		}));
		contentList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object dataObj = parent.getAdapter().getItem(position);
				// Rows whose item is not a PublishDetailHelper are ignored.
				if (dataObj instanceof PublishDetailHelper) {
					detailHelper = (PublishDetailHelper) dataObj;
					previewOrEdit("preview");
				}
			}
		});
		contentList.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Object dataObj = parent.getAdapter().getItem(position);
				if (dataObj instanceof PublishDetailHelper) {
					detailHelper = (PublishDetailHelper) dataObj;
					showPublishMenu();
				}
				// Returning true consumes the long press, so the ordinary click (preview) does not
				// also fire.
				return true;
			}
		});

		// Created before loadData so getNodePathName and showNodesMenu always have a list to read.
		nodesPath = new ArrayList<>();
		publishNodes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header acts as a toggle: it closes an open popup or opens it.
				if (nodesChoseMenu != null && nodesChoseMenu.isShowing()) {
					nodesChoseMenu.dismiss();
				} else {
					showNodesMenu();
				}
			}
		});
		loadData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("内容列表");
		actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
		// Action icons are 45dp squares with 10dp padding on every side.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45), DDScreenUtils.toDip(45));
		int p = DDScreenUtils.toDip(10);
		View actionSearch = getActionView(R.drawable.navbar_icon_search);
		actionSearch.setPadding(p, p, p, p);
		actionSearch.setLayoutParams(lp);
		// The ids 5000 and 3000 are the ones matched in onMenuClick.
		actionBar.addCustomerMenu(5000, actionSearch);
		View actionNew = getActionView(R.drawable.navbar_icon_new_add);
		actionNew.setPadding(p, p, p, p);
		actionNew.setLayoutParams(lp);
		actionBar.addMenu(3000, actionNew);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
			case 3000:
				showModelDialog();
				break;
			case 5000://搜索
				Intent search = new Intent(mActivity, SearchActivity.class);
				startActivity(search);
				break;
		}
	}

	/**
	 * 显示内容管理菜单，编辑内容和发布/撤回内容
	 */
	private void showPublishMenu() {
		if (publishMenu == null) {
			View root = getLayoutInflater().inflate(R.layout.publish_menu_content_edit, null);
			publish_edit = (TextView) root.findViewById(R.id.publish_edit);
			publish_post = (TextView) root.findViewById(R.id.publish_post);
			publish_edit.setText("编辑内容");
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(root);
			publish_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					previewOrEdit("update");
					publishMenu.dismiss();
				}
			});
			publish_post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postPublishStatus();
					publishMenu.dismiss();
				}
			});
			publishMenu = builder.create();
			publishMenu.setCanceledOnTouchOutside(true);
		}
		//对应的模板不存在或不可编辑时隐藏编辑菜单项
		boolean isNeedShow = false;
		ModelParam model = PublishDatabaseUtils.getModelPara(detailHelper.getModelId());
		if (model != null && PublishUtils.isModelEditable(model)) {
			publish_edit.setVisibility(View.VISIBLE);
			isNeedShow = true;
		} else {
			publish_edit.setVisibility(View.GONE);
		}
		//状态有效时根据是否已发布显示撤回或发布
		if (detailHelper.isStatusValid()) {
			// Already-published content offers revoke, otherwise publish; postPublishStatus flips
			// the state accordingly.
			publish_post.setText(detailHelper.isDataPublish() ? "撤回内容" : "发布内容");
			publish_post.setVisibility(View.VISIBLE);
			isNeedShow = true;
		} else {
			publish_post.setVisibility(View.GONE);
		}
		if (isNeedShow) {
			publishMenu.show();//取决于上面的判定
		}
	}

	/***
	 * 首次加载数据
	 */
	private void loadData() {
		// The first call fetches the node tree, and later calls (such as retries) just refresh the
		// current list.
		if (nodesOrgList == null) {
			loadNodesList();
		} else {
			contentList.onRefresh();
		}
		// The template list is reloaded 300 ms later on every call, so a retry also retries it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadModelList();// 加载模板数据
			}
		}, 300);
	}

	/**
	 * 检查对应模型是否可编辑，有发布ID时先从缓存或网络加载内容详情，再进行预览或编辑
	 */
	private void previewOrEdit(final String actionType) {
		// Same editability check as showPublishMenu; content whose template is missing locally
		// cannot be opened at all.
		ModelParam model = PublishDatabaseUtils.getModelPara(detailHelper.getModelId());
		if (model != null && PublishUtils.isModelEditable(model)) {
			// Without a publish id the row's own data is used directly, with no detail request.
			if (!TextUtils.isEmpty(detailHelper.getPublishId())) {
				DDUrlBuilder builder = new DDUrlBuilder(Presenter.CLIENT_API);
				AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
				// With no stored app info nothing happens and no message is shown.
				if (app != null) {
					builder.add(app.guid);
					builder.add("/helper/content/");
					builder.add(detailHelper.getPublishId());
					// The URL is CLIENT_API + guid + "/helper/content/" + publishId and also
					// serves as the cache key.
					final String url = builder.toString();
					// The stored detail is read only when cacheIsOverdue returns false for
					// PUBLISH_CACHE_TIME. A missing cache or a null parse falls through to the
					// network load below.
					if (!DDCacheUtils.cacheIsOverdue(url, Constants.PUBLISH_CACHE_TIME)) {
						DDCacheBean cache = DDCacheUtils.readCache(db, url);
						if (cache != null) {
							PublishDetailHelper cached = PublishUtils.parseContentBean(cache.getData(), detailHelper.getModelId());
							if (cached != null) {
								detailHelper = cached;
								actionPreviewOrEdit(actionType);
								return;
							}
						}
					}
					coverLayer.showLoading();
					ContentPresenter.loadContentDetail(url, new ObjectRCB<String>() {
						@Override
						public void onSuccess(String resultData) {
							// An empty response keeps the row's data and skips caching. A response
							// that fails to parse still gets cached, but the row's data is used.
							if (!TextUtils.isEmpty(resultData)) {
								PublishDetailHelper parsed = PublishUtils.parseContentBean(resultData, detailHelper.getModelId());
								if (parsed != null) {
									detailHelper = parsed;
								}
								// Stores the raw response and its time, which is what
								// cacheIsOverdue later compares against PUBLISH_CACHE_TIME.
								DDCacheUtils.saveCache(db, new DDCacheBean(url, resultData));
								DDCacheUtils.saveCurrentCacheTime(url);
							}
							actionPreviewOrEdit(actionType);
						}

						@Override
						public void onError(NetCode code) {
							// On failure the loading cover is cleared and the action is dropped.
							if (!activityIsNULL()) {
								coverLayer.hideAll();
								DDToast.showToast(mContext, code.msg);
							}
						}
					});
				}
			} else {
				actionPreviewOrEdit(actionType);
			}

		} else {
			DDToast.showToast(mContext, "当前模型暂不支持预览或编辑");
		}
	}

	/**
	 * 预览编辑实际操作
	 */
	private void actionPreviewOrEdit(String actionType) {
		// Any actionType other than "preview" or "update" only clears the cover.
		if (actionType.equals("preview")) {
			String outLink = detailHelper.getOutlink();
			// Content with a valid outside link opens in the web activity instead of the preview
			// screen.
			if (ValidateHelper.isValid(outLink)) {
				InitUtil.goToWebActivity(mActivity, outLink);
			} else {
				Intent preview = new Intent(mContext, PublishPreview.class);
				preview.putExtra("data", detailHelper.getDetailWithMap());
				// The preview screen is handed "update" as its edit action.
				preview.putExtra("edit_action", "update");
				mContext.startActivity(preview);
			}
		} else if (actionType.equals("update")) {
			Intent modelMain = new Intent(mContext, PublishModelMain.class);
			modelMain.putExtra("data", detailHelper.getDetailWithMap());
			modelMain.putExtra("edit_action", "update");
			modelMain.putExtra("model_id", detailHelper.getModelId());
			startActivity(modelMain);
		}
		// Clears the loading cover shown before a network detail load.
		coverLayer.hideAll();
	}

	/**
	 * 加载模板列表数据
	 */
	private void loadModelList() {
		ContentPresenter.loadModelList(new ArrayRCB<ModelParam>() {
			@Override
			public void onSuccess(ArrayList<ModelParam> t) {
				// A successful but null answer falls back to the list stored earlier; a non-null
				// answer is stored for later use.
				if (t != null) {
					modelList = t;
					PublishDatabaseUtils.saveModelList(modelList);
				} else {
					modelList = PublishDatabaseUtils.getModelList();
				}
			}

			@Override
			public void onError(NetCode netCode) {
				// On error modelList keeps whatever it held, possibly null.
				if (!activityIsNULL()) {
					DDToast.showToast(mContext, netCode.msg);
				}
			}
		});
	}

	/**
	 * 弹出添加内容对话框
	 */
	private void showModelDialog() {
		if (modelList != null) {
			List<DDAlertMenuItem> items = new ArrayList<DDAlertMenuItem>();
			for (ModelParam model : modelList) {
				DDAlertMenuItem item = new DDAlertMenuItem(PublishUtils.getModleIcon(model.getSlug()), model.getName());
				// Templates with slug "tuji" or "livmedia" are listed but cannot be tapped.
				if (model.getSlug().equals("tuji") || model.getSlug().equals("livmedia")) {
					item.setClickable(false);
				}
				items.add(item);
			}
			DDAlert.showGridMenu(mContext, 1, getResources().getString(R.string.publish_model_title), items, new DDAlert.OnAlertMenuSelect() {
				@Override
				public void onClickMenu(Dialog dialog, int whichButton, String btnText) {
					// 向发布页面传递模板ID和对应的编辑方式
					Intent model = new Intent(mActivity, PublishModelMain.class);
					model.putExtra("edit_action", "new_file");
					// whichButton is used as an index into modelList, which works because items
					// were added in the same order as modelList.
					model.putExtra("model_id", modelList.get(whichButton).getId());
					startActivity(model);
					dialog.dismiss();
				}

				@Override
				public void onCancel(Dialog dialog) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * 首次加载栏目数据
	 */
	private void loadNodesList() {
		ContentPresenter.getNodes(new ObjectRCB<String>() {
			@Override
			public void onSuccess(String resultData) {
				if (!TextUtils.isEmpty(resultData)) {
					nodesOrgList = PublishUtils.parseNodeList(resultData, null);
					// A non-empty tree resets the drill path and selects the first top-level node,
					// then loads page 1 as a refresh.
					if (nodesOrgList != null && nodesOrgList.size() > 0) {
						PublishDatabaseUtils.saveModelNodeList(nodesOrgList);
						nodesPath.clear();
						currentNode = nodesOrgList.get(0);
						showNodeDatas(1, true);//展示第一页数据
					} else {
						// Both an empty body and an empty parsed tree show the empty view, whose
						// tap retries via loadData.
						coverLayer.showEmpty();
					}
				} else {
					coverLayer.showEmpty();
				}
			}

			@Override
			public void onError(NetCode code) {
				if (!activityIsNULL()) {
					coverLayer.showFailure();
					DDToast.showToast(mContext, code.msg);
				}
			}
		});

	}

	/**
	 * 根据当前栏目核心信息展示数据，
	 */
	private void showNodeDatas(int pageIndex, final boolean isRefresh) {
		if (currentNode != null) {
			// Title shows the drill path plus the current node name.
			publishNodeTitle.setText(getNodePathName(currentNode.getName()));
			coverLayer.hideAll();
			String modelId = null;
			String nodeId = null;
			// A node whose model id equals its own id is a template root, so only model_id is
			// sent; otherwise both are sent. For example, a node with id "12" and model id "3"
			// gives model_id=3&node_id=12.
			boolean isBase = TextUtils.equals(currentNode.getModelId(), currentNode.getId());
			if (isBase) {
				modelId = currentNode.getId();
			} else {
				modelId = currentNode.getModelId();
				nodeId = currentNode.getId();
			}
			AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
			if (app != null) {
				DDUrlBuilder builder = new DDUrlBuilder(Presenter.CLIENT_API);
				builder.add(app.guid + "/");
				builder.add("helper/content/list?");
				// The session token is added as a query parameter on every list request.
				builder.add("sessionid", UserSharedPreference.getSp().getToken());
				if (!TextUtils.isEmpty(modelId)) {
					builder.add("model_id", modelId);
				}
				if (!TextUtils.isEmpty(nodeId)) {
					builder.add("node_id", nodeId);
				}
				builder.add("page", pageIndex);
				// Page size 20 must match the 20 used in onLoadData and in the load-more check
				// below.
				builder.add("page_size", 20);
				final String url = builder.toString();
				final DataAdapter adapter = (DataAdapter) contentList.getListView().getMyAdapter();
				// On refresh, any cached copy of this exact URL is shown first, and the network
				// request below still runs and refreshes the list when it answers.
				DDCacheBean cache = DDCacheUtils.readCache(db, url);
				// Cached pages are shown only on refresh; load-more pages wait for the network.
				// The request below runs either way.
				if (cache != null && isRefresh) {
					List<PublishDetailHelper> datas = PublishUtils.parseContentList(cache.getData(), modelId);
					if (datas != null) {
						adapter.appendData(datas, isRefresh);
						contentList.showData(false);
						contentList.updateRefreshTime(cache.getSavetime());
					}
				}
				ContentPresenter.loadNodeContents(url, new ObjectRCB<String>() {
					@Override
					public void onSuccess(String resultData) {
						if (!TextUtils.isEmpty(resultData)) {
							DDCacheUtils.saveCache(db, new DDCacheBean(url, resultData));
							// Parses with the current node's model id at answer time, whereas the
							// cache path used the modelId computed above.
							List<PublishDetailHelper> datas = PublishUtils.parseContentList(resultData, currentNode.getModelId());
							if (datas != null) {
								adapter.appendData(datas, isRefresh);
								contentList.showData(true);
								contentList.updateRefreshTime(System.currentTimeMillis() + "");
								// A short page turns load-more off. For example, 20 items enable
								// it and the next request asks for page 2.
								contentList.getListView().setPullLoadEnable(datas.size() < 20 ? false : true);
							} else {
								// An unparsable answer shows the empty view, even on a load-more
								// request.
								contentList.showEmpty();
							}
						} else {
							contentList.showEmpty();
						}
					}

					@Override
					public void onError(NetCode code) {
						if (!activityIsNULL()) {
							DDToast.showToast(mContext, code.msg);
							contentList.showFailure();
						}
					}
				});
			}
		}
	}

	/**
	 * 展示栏目菜单列表，每次点击向下传递对应的数据源
	 */
	private void showNodesMenu() {
		// The popup is built once; its rows come from getItemView because this activity is the
		// adapter's delegate.
		if (nodesChoseMenu == null) {
			nodesMenuAdapter = new DataAdapter(this);
			View rootView = DDUIApplication.getView(mContext, R.layout.publish_menu_nodes_chose);
			nodesChoseMenu = new PopupWindow(rootView, DDScreenUtils.WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
			// Half-transparent black backdrop; outside touches and focus let a tap outside close
			// the popup, which resets the arrow icon.
			nodesChoseMenu.setBackgroundDrawable(new ColorDrawable(0x80000000));
			nodesChoseMenu.setOutsideTouchable(true);
			nodesChoseMenu.setFocusable(true);
			nodesChoseMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					publishExpandIcon.setImageResource(R.drawable.input_nodes_close);
				}
			});
			nodesMenuList = (ListView) rootView.findViewById(R.id.publish_nodes_list);
			nodesMenuReturn = (TextView) rootView.findViewById(R.id.publish_nodes_return);
			nodesMenuReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pops one level and redraws. The button is visible only when the path is
					// non-empty, so this never removes from an empty list.
					nodesPath.remove(nodesPath.size() - 1);
					showNodesMenu();
				}
			});
			nodesMenuList.setAdapter(nodesMenuAdapter);
		}
		nodesMenuReturn.setVisibility(nodesPath.size() > 0 ? View.VISIBLE : View.GONE);
		if (nodesPath.size() > 0) {
			int index = nodesPath.size() - 1;
			// Shows the children of the deepest drilled node, or the top level when nothing is
			// drilled.
			List<ModelNodeBean> list = nodesPath.get(index).getChilds();
			nodesMenuAdapter.appendData(list, true);
		} else {
			nodesMenuAdapter.appendData(nodesOrgList, true);
		}
		publishExpandIcon.setImageResource(R.drawable.input_nodes_open);
		nodesChoseMenu.showAsDropDown(publishNodes);
	}

	/**
	 * Joins the drill path names and the given name with "/", e.g. path [A, B] and name "C" give
	 * "A/B/C".
	 */
	private String getNodePathName(String currentName) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < nodesPath.size(); i++) {
			builder.append(nodesPath.get(i).getName());
			builder.append("/");
		}
		builder.append(currentName);
		return builder.toString();
	}

	/**
	 * 针对每个列表item进行发布或撤销状态更改！
	 */
	private void postPublishStatus() {
		// Does nothing when no row has been chosen or the row holds no detail.
		if (detailHelper != null && detailHelper.getDetail() != null) {
			final AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
			if (app != null) {
				coverLayer.showLoading();
				ContentPresenter.updateStatus(detailHelper.getDetail(), new ObjectRCB<String>() {
					@Override
					public void onSuccess(String s) {
						// After the server accepts, the visible flag is flipped locally: published
						// becomes REVOKE, anything else becomes PUBLISH.
						detailHelper.getDetail().setVisible(detailHelper.isDataPublish() ? PublishDetailBean.STATUS.REVOKE.getStatus() : PublishDetailBean.STATUS.PUBLISH.getStatus());
						// Called directly rather than posted, so the changed row is swapped into
						// the list right away.
						onEventMainThread(detailHelper);
						DDToast.showToast(mContext, "操作成功");
						coverLayer.hideAll();
					}

					@Override
					public void onError(NetCode code) {
						if (!activityIsNULL()) {
							coverLayer.hideAll();
							DDToast.showToast(mContext, code.msg);
						}
					}
				});
			}
		}
	}

	@Override
	public void onLoadData(ListViewLayout listView, boolean isRefresh) {
		DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();
		listView.getListView().showRefreshProgress();
		// Refresh asks for page 1; load-more uses count/20 + 1, e.g. 40 rows give page 3. With 45
		// rows integer division also gives 3.
		int pageIndex = isRefresh ? 1 : adapter.getCount() / 20 + 1;
		showNodeDatas(pageIndex, isRefresh);
	}

	@Override
	public ViewHolder getItemView() {
		PublishNodeItem nodeItem = new PublishNodeItem(mContext);
		// onNextClick drills into a node's children without changing the list; onItemClick selects
		// the node itself.
		nodeItem.setOnItemClickListener(new PublishNodeItem.OnItemClickListener() {
			@Override
			public void onNextClick(Object data) {
				ModelNodeBean current = (ModelNodeBean) data;
				nodesPath.add(current);
				showNodesMenu();
			}

			@Override
			public void onItemClick(Object dataObj) {
				if (dataObj instanceof ModelNodeBean) {
					ModelNodeBean clickItem = (ModelNodeBean) dataObj;
					// Picking the node already shown only closes the popup, with no reload.
					if (!clickItem.getId().equals(currentNode.getId())) {
						currentNode = clickItem;
						showNodeDatas(1, true);
					}
				}
				// Any row tap closes the popup, even when the data is not a ModelNodeBean.
				nodesChoseMenu.dismiss();
			}
		});
		return nodeItem;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the register call in onCreate so no events reach a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 修改当前发布状态后重新加载此数据进行状态刷新。
	 */
	public void onEventMainThread(PublishDetailHelper dataHelper) {
		DataAdapter adapter = (DataAdapter) contentList.getListView().getMyAdapter();
		List<Object> datas = adapter.getList();
		boolean isUpdate = false;
		for (int i = 0; i < datas.size(); i++) {
			// Every list item is assumed to be a PublishDetailHelper.
			PublishDetailHelper unit = (PublishDetailHelper) datas.get(i);
			// Items are matched by publish id and only the first match is replaced.
			if (TextUtils.equals(unit.getPublishId(), dataHelper.getPublishId())) {
				datas.set(i, dataHelper);
				isUpdate = true;
				break;
			}
		}
		if (isUpdate) {
			adapter.notifyDataSetChanged();
		} else {
			// When the item is not in the loaded pages, the whole list is refreshed instead.
			contentList.onRefresh();
		}
	}
}
