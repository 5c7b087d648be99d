package com.alsavo.app.mcbase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.mcbase.common.OnDataLoaded;
import com.alsavo.app.mcbase.common.OnSeekhelpItemOperate;
import com.alsavo.app.mcbase.common.OnSeekhelpMenuOperate;
import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ArrayRCB;
import com.alsavo.base.http.data.ObjectRCB;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpHomeList;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;

/**
 * 微求助页面基类: loads a section's topics (newest reply or newest topic first) and the section
 * list, holds the action bar's user and publish menus, and answers the row operations (detail,
 * author, praise, comment, share, delete). Subclasses build the list views in getDetailView and
 * start loading in initModule.
 */
public abstract class BaseSeekhelpPage extends DDPage implements OnSeekhelpItemOperate, OnSeekhelpMenuOperate {

	/** Topics per request. */
	protected static final int PAGE_SIZE = 20;

	protected DDConfigSeekhelp skPageConfig;
	protected DDModuleConfig moduleConfig;
	protected TextView titleView;
	protected ImageView menuUser;
	protected ImageView menuPublish;
	protected ListViewLayout currentList;
	protected SeekhelpSectionBean currentSection;
	protected ArrayList<SeekhelpSectionBean> sectionList;
	protected SeekhelpHomeList homeListBean;
	/** true: 最新回复, false: 最新话题 */
	protected boolean isReplyList = true;
	protected OnDataLoaded dataLoadListener;
	private FrameLayout pageView;

	public BaseSeekhelpPage(DDViewContext context, DDViewGroup parent, DDConfigSeekhelp pageConfig) {
		super(context, parent, pageConfig);
		// The pages' white title and menus lie on a bar in the module's theme colour.
		if (getActionBarView() != null) {
			setActionBarBgColor(new DDColor(skPageConfig.getThemeColor()));
		}
		// DDPage makes its bar after the page view: the list views, whose menus go into the bar, come now, below the bar
		// unless the list leaves that room itself.
		pageView.setPadding(0, getListPaddingTop(), 0, 0);
		pageView.addView(getDetailView());
	}

	/** The page's list views; called once the page's bar exists. */
	protected abstract View getDetailView();

	/** Starts the first load, once the page is created. */
	protected abstract void initModule();

	@Override
	protected View getPageView(Context context) {
		// Runs inside the DDPage constructor, before the subclass constructor body.
		DDModule module = (DDModule) mViewContext.getSerializableArgument("module");
		DDModuleConfig page = mViewConfig == null && module != null && !TextUtils.isEmpty(module.id) ? DDConfigController.getModuleConfigById(module.id) : null;
		// A module's page (SeekhelpFragment) is built by class name: its config is the view config of the module's page.
		DDViewConfig config = page != null ? DDConfigController.getViewConfig(context, page.viewId) : mViewConfig;
		skPageConfig = config instanceof DDConfigSeekhelp ? (DDConfigSeekhelp) config : new DDConfigSeekhelp();
		moduleConfig = mViewContext.mModuleConfig != null ? mViewContext.mModuleConfig : new DDModuleConfig();
		if (mViewContext.mModuleConfig == null && module != null) {
			// Such a page's own section is the module's (seekhelp2's page recognises it in its section menu).
			moduleConfig.sectionId = module.sectionId;
		}
		menuUser = getMenuView(new ImageView(context));
		menuUser.setImageResource(R.drawable.seekhelp_user_center_shadow);
		menuPublish = getMenuView(new ImageView(context));
		menuPublish.setImageResource(R.drawable.seekhelp_menu_edit_shadow);
		pageView = new FrameLayout(context);
		return pageView;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (titleView != null) {
			titleView.setText(getModuleTitle());
		}
		initModule();
	}

	protected ImageView getMenuView(ImageView menu) {
		int size = DDScreenUtils.toDip(40);
		int padding = DDScreenUtils.toDip(8);
		menu.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		menu.setPadding(padding, padding, padding, padding);
		return menu;
	}

	protected int getListPaddingTop() {
		return getActionBarHeight();
	}

	protected String getModuleTitle() {
		if (currentSection != null && !TextUtils.isEmpty(currentSection.name)) {
			return currentSection.name;
		}
		return moduleConfig.name;
	}

	static String appId() {
		return DDConfig.appConfig != null && DDConfig.appConfig.appInfo != null ? String.valueOf(DDConfig.appConfig.appInfo.id) : "";
	}

	/**
	 * 加载话题列表: a refresh asks from the first topic and replaces the rows, otherwise the next
	 * page is appended. The section header comes with the list (homeListBean).
	 */
	protected void loadHomeData(final ListViewLayout listView, String sectionId, final boolean isRefresh) {
		final DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/list/");
		builder.add(appId());
		builder.add("?");
		builder.add("sectionId", sectionId == null ? "" : sectionId);
		builder.add("sort", isReplyList ? "reply" : "create");
		builder.add("start", isRefresh ? 0 : adapter.getCount());
		builder.add("count", PAGE_SIZE);
		if (DDMemberManager.isLogin()) {
			builder.add("memberId", DDMemberManager.getMemberId());
		}
		if (isRefresh) {
			listView.getListView().showRefreshProgress();
		}
		DDHttp.GET(builder.toString(), new ObjectRCB<SeekhelpHomeList>() {
			@Override
			protected void onSuccess(SeekhelpHomeList data) {
				if (isDestroyed() || data == null) {
					return;
				}
				homeListBean = data;
				if (isRefresh) {
					adapter.clearData();
				}
				adapter.appendData(data.getList());
				listView.getListView().setPullLoadEnable(data.getList().size() >= PAGE_SIZE);
				listView.showData(isRefresh);
				if (dataLoadListener != null) {
					dataLoadListener.onListDataLoaded(true, "success", data);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				if (netCode == NetCode.NET_ERROR && adapter.getCount() == 0) {
					listView.showReConnect();
					if (dataLoadListener != null) {
						dataLoadListener.onListDataLoaded(false, netCode.codeStr, null);
					}
				} else {
					onFail(0, netCode.codeStr);
				}
			}

			@Override
			protected void onFail(int code, String msg) {
				if (isDestroyed()) {
					return;
				}
				DDToast.showToast(mContext, msg);
				if (adapter.getCount() == 0) {
					listView.showEmpty();
				} else {
					listView.showData(isRefresh);
				}
				if (dataLoadListener != null) {
					dataLoadListener.onListDataLoaded(false, msg, null);
				}
			}
		});
	}

	/**
	 * 加载版块列表; the current section is marked chosen.
	 */
	protected void loadSectionList() {
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/section/");
		builder.add(appId());
		DDHttp.GET(builder.toString(), new ArrayRCB<SeekhelpSectionBean>() {
			@Override
			public void onSuccess(ArrayList<SeekhelpSectionBean> data) {
				if (isDestroyed()) {
					return;
				}
				sectionList = data != null ? data : new ArrayList<SeekhelpSectionBean>();
				for (SeekhelpSectionBean section : sectionList) {
					section.isChoose = currentSection != null && TextUtils.equals(section.id, currentSection.id);
				}
				if (dataLoadListener != null) {
					dataLoadListener.onSectionLoaded(true, "success", sectionList);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onFail(int code, String msg) {
				if (!isDestroyed() && dataLoadListener != null) {
					dataLoadListener.onSectionLoaded(false, msg, null);
				}
			}
		});
	}

	/**
	 * 1002 发帖, 1003 个人中心; both ask for a login first.
	 */
	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		if (mid != 1002 && mid != 1003) {
			return;
		}
		if (!DDMemberManager.isLogin()) {
			DDToast.showToast(mContext, mContext.getString(R.string.check_after_login));
			DDController.goToLogin(mContext);
		} else if (mid == 1002) {
			Intent intent = new Intent();
			intent.putExtra("module", moduleConfig);
			// 全部版块 (no id) is no section: the form lets the member choose one.
			if (currentSection != null && !TextUtils.isEmpty(currentSection.id)) {
				intent.putExtra("section_data", currentSection);
			}
			DDController.goToSeekhelpPublish(mActivity, intent, SeekhelpHelper.INTENT_PUBLISH);
		} else {
			DDController.goToMyPage(mContext);
		}
	}

	/** A new topic, comment, or a changed or deleted topic reloads the list. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentList != null && (resultCode == SeekhelpHelper.INTENT_DETAIL || resultCode == SeekhelpHelper.INTENT_PUBLISH
				|| resultCode == SeekhelpHelper.INTENT_COMMENT || resultCode == SeekhelpHelper.INTENT_DELETE)) {
			currentList.onRefresh();
		}
	}

	@Override
	public void onItemClick(ViewHolder holder, Object data) {
		DDController.goToSeekhelpDetail(mActivity, (SeekhelpDetailBean) data);
	}

	@Override
	public void onUserClick(ViewHolder holder, Object data) {
		DDController.goToHomePage(mActivity, ((SeekhelpDetailBean) data).memberId);
	}

	/**
	 * 点赞 / 取消点赞 of a topic: the row changes at once, the request follows.
	 */
	@Override
	public void onPraiseClick(final ViewHolder holder, Object data) {
		if (!checkLogin()) {
			return;
		}
		final SeekhelpDetailBean bean = (SeekhelpDetailBean) data;
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add(bean.is_joint ? "seekhelp/joint/delete" : "seekhelp/joint/create");
		togglePraise(holder, bean);
		RequestParams params = new RequestParams();
		params.put("contentId", bean.id);
		params.put("memberId", DDMemberManager.getMemberId());
		params.put("jointType", SeekhelpHelper.COMMENT_TYPE_MAIN);
		DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
			@Override
			public void onResponse(String data) {
				ResultBean bean = new ResultBean(data);
				if (bean.code != NetCode.RESULT_OK.code) {
					onFail(bean.code, bean.msg);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onFail(int code, String msg) {
				togglePraise(holder, bean);
				DDToast.showToast(mContext, msg);
			}
		});
	}

	/** The topic's praise flips (the count follows) and its row shows it: at a tap, and back when the server refuses. */
	private static void togglePraise(ViewHolder holder, SeekhelpDetailBean bean) {
		if (bean.is_joint) {
			bean.is_joint = false;
			bean.jointNum = Math.max(0, bean.jointNum - 1);
		} else {
			bean.is_joint = true;
			bean.jointNum++;
		}
		holder.setData(holder.position, bean);
	}

	/** 评论话题 */
	@Override
	public void onCommentClick(ViewHolder holder, Object data) {
		if (!checkLogin()) {
			return;
		}
		SeekhelpDetailBean bean = (SeekhelpDetailBean) data;
		SeekhelpCommentBean comment = new SeekhelpCommentBean();
		comment.cid = bean.id;
		comment.commentType = SeekhelpHelper.COMMENT_TYPE_MAIN;
		comment.sortId = bean.sortId;
		DDController.goToSeekhelpComment(mActivity, comment, SeekhelpHelper.INTENT_COMMENT);
	}

	@Override
	public void onShareClick(ViewHolder holder, Object data) {
		SeekhelpDetailBean bean = (SeekhelpDetailBean) data;
		String content = SeekhelpHelper.contentReplace(bean.content);
		DDShareGridMenuView.showMenu(mContext, content.length() > 20 ? content.substring(0, 20) : content, content);
	}

	/** 删除话题, after a confirmation; the row goes once the server has deleted it. */
	@Override
	public void onDeleteClick(final ViewHolder holder, final Object data) {
		DDAlert.showAlertDialog(mContext, "删除帖子", "删除后将无法恢复,确认删除?", "取消", "确定", new DDAlert.OnAlertDialogCancelListener() {
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		}, new DDAlert.OnAlertDialogOkListener() {
			@Override
			public void onOK(Dialog dialog) {
				dialog.dismiss();
				postDelete((SeekhelpDetailBean) data);
			}
		});
	}

	private void postDelete(final SeekhelpDetailBean bean) {
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/delete/");
		builder.add(bean.id);
		builder.add("/");
		builder.add(DDMemberManager.getMemberId());
		DDHttp.GET(builder.toString(), new RequestCallBack<ResultBean>() {
			@Override
			public void onResponse(String data) {
				ResultBean result = new ResultBean(data);
				if (result.code == NetCode.RESULT_OK.code) {
					if (currentList != null) {
						((DataAdapter) currentList.getListView().getMyAdapter()).removeItem(bean);
					}
				} else {
					onFail(result.code, result.msg);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}

	private boolean checkLogin() {
		if (DDMemberManager.isLogin()) {
			return true;
		}
		DDToast.showToast(mContext, mContext.getString(R.string.check_after_login));
		DDController.goToLogin(mContext);
		return false;
	}
}
