/*
 * Shows one seekhelp post with its comments as a pull-to-refresh list, and lets the user praise,
 * comment on, share, report or delete the post, and praise, reply to or report a comment.
 * getContentView inflates the layout, puts the post header above the list, wires the header
 * widgets and buttons and calls firstLoad; onLoadData fills the header and comment rows from the
 * cache and then the network, and loadMore pages further comments. Praise taps change the UI at
 * once and then call postPraise or cancelPraise, whose failure path reverts the change through
 * undoPraise. detailContent is the shared state: loads replace it, returned comments are added to
 * it, and finish hands it back to the calling screen when isModify is set.
 */
package com.alsavo.app.mcbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.mcbase.common.OnDataLoaded;
import com.alsavo.app.mcbase.common.OnSeekhelpItemOperate;
import com.alsavo.app.mcbase.common.OnSeekhelpMenuOperate;
import com.alsavo.app.mcbase.widget.SeekhelpCommentItem1;
import com.alsavo.app.mcbase.widget.SeekhelpCommentItem2;
import com.alsavo.app.mcbase.widget.SeekhelpPraiseList;
import com.alsavo.app.mcbase.widget.SeekhelpUserInfo;
import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ArrayRCB;
import com.alsavo.base.http.data.ObjectRCB;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpReplyBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.commons.v2.bean.DDMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail page for one seekhelp post: the post is the list header and its comments are the list
 * rows. The page built on it (SeekhelpDetail) assigns sk_user_info and sk_praise_list in setDetailView
 * before this class wires them; the praise actions need sk_praise_list. sk_detail_top is not used.
 */
public class SeekhelpBaseDetail extends DDBaseFragment implements ViewHolderDelegate,
		DataLoadListener<ListViewLayout>, OnSeekhelpItemOperate, OnSeekhelpMenuOperate, OnDataLoaded {

	/**
	 * Menu id under which initActionBar registers the settings-style action view; onMenuClick
	 * matches it to open showMenuMore.
	 */
	private static final int MENU_RIGHT_MORE = 1000;

	protected ImageView sk_detail_top;
	protected SeekhelpPraiseList sk_praise_list;
	private DataAdapter commentListAdapter;
	protected SeekhelpUserInfo sk_user_info;
	/**
	 * Starts as the "seekhelp_data" argument and is replaced whole by each cached or fresh load,
	 * so code holding an older reference may see stale values.
	 */
	protected SeekhelpDetailBean detailContent;
	protected LinearLayout ll_seekhelp_detail;
	/**
	 * isDelete and isModify only choose the result that finish sets; delete wins over modify.
	 */
	private boolean isDelete = false;
	private boolean isModify = false;
	/**
	 * True while a praise create or delete request is in flight; onPraiseClick ignores row taps
	 * until it is cleared.
	 */
	private boolean isPraisePost = false;
	/**
	 * Fields marked InjectByName are filled by Injection.init2 from the inflated layout, so they
	 * stay null until getContentView has run.
	 */
	@InjectByName
	protected DDCoverLayer coverlayer_layout;

	@InjectByName
	protected ListViewLayout seekhelp_comment;

	@InjectByName
	private LinearLayout ll_btn_praise;

	@InjectByName
	private LinearLayout ll_btn_comment;

	@InjectByName
	private ImageView sk_detail_praise_icon;

	@InjectByName
	private TextView sk_detail_praise_tip;
	/**
	 * Label texts that updatePraiseShow puts into sk_detail_praise_tip for the praised and
	 * unpraised states.
	 */
	private String praiseOn;
	private String praiseOff;

	/**
	 * The comment row that was last clicked; onActivityResult adds a returned reply to it and
	 * undoPraise reverts it when a comment praise fails.
	 */
	protected SeekhelpCommentBean currentComment;
	private View menuMore;
	protected DDModule module;
	protected DDConfigSeekhelp pageConfig;
	/**
	 * Points at this fragment, whose onListDataLoaded does nothing, so a subclass override
	 * receives each loaded SeekhelpDetailBean.
	 */
	private OnDataLoaded dataLoadListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataLoadListener = this;
		// The fragment requires these three serialized arguments; detailContent is later read
		// without null checks in initActionBar and the click handlers.
		this.detailContent = (SeekhelpDetailBean) getArguments().getSerializable("seekhelp_data");
		this.module = (DDModule) getArguments().getSerializable("module");
		pageConfig = (DDConfigSeekhelp) getArguments().getSerializable("seekhelp_config");
		praiseOn = "已赞";
		praiseOff = "赞";
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		FrameLayout mainView = (FrameLayout) inflater.inflate(R.layout.seekhelp_detail_layout, null);
		// Must come before any use of seekhelp_comment or the praise widgets, since injection is
		// what assigns those fields.
		Injection.init2(this, mainView);
		seekhelp_comment.setListLoadCall(this);
		seekhelp_comment.setProgressBarColor(DDThemeColorUtils.getThemeColor(module));
		seekhelp_comment.getListView().setPadding(0, DDScreenUtils.toDip(40));
		seekhelp_comment.getListView().setPullRefreshEnable(true);

		LinearLayout detailHeader = (LinearLayout) inflater.inflate(R.layout.seekhelp_detail_content, null);
		ll_seekhelp_detail = (LinearLayout) detailHeader.findViewById(R.id.ll_seekhelp_detail);
		// The post header is set on the list before the adapter, so it scrolls together with the
		// comment rows.
		seekhelp_comment.setHeaderView(detailHeader);
		commentListAdapter = new DataAdapter(this);
		seekhelp_comment.getListView().setAdapter(commentListAdapter);
		seekhelp_comment.firstLoad();
		// Runs after injection so an overriding setDetailView can find its views inside
		// detailHeader; setListener then binds the bottom praise and comment buttons.
		setDetailView(detailHeader);
		setListener();
		return mainView;
	}

	/**
	 * Converts each DDImage of the post to its toString form and opens the image pager at
	 * position; when the post has no images nothing happens. position is passed on unchecked.
	 */
	public void goToViewPhotos(int position) {

		List<DDImage> imgUrls = detailContent.getContentImg();
		if (null != imgUrls && imgUrls.size() > 0) {
			int len = imgUrls.size();
			String[] pics = new String[len];
			for (int i = 0; i < len; i++) {
				pics[i] = imgUrls.get(i).toString();
			}
			DDController.goToImagePager(mActivity, position, pics);
		}

	}

	@Override
	protected void initActionBar() {
		DDThemeColorUtils.setNavbarBg(mContext, module, actionBar);
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		this.menuMore = getActionView(R.drawable.navbar_setting_selector);
		this.actionBar.addMenu(MENU_RIGHT_MORE, this.menuMore);
		// A null or empty section name gives an empty title rather than the text "null".
		this.actionBar.setTitle(TextUtils.isEmpty(detailContent.sectionName) ? "" : detailContent.sectionName);
	}

	/**
	 * Bottom-bar buttons act only on a valid post and send logged-out users to login after a
	 * toast.
	 */
	private void setListener() {
		ll_btn_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// postPraise and cancelPraise disable ll_btn_praise until the server replies,
				// which blocks a second tap on this button while a request is pending.
				if (detailContent.isValid()) {
					if (DDMemberManager.isLogin()) {
						// Example: the post is praised, so is_joint becomes false, the UI shows
						// unpraised, and the delete request goes out; if it fails,
						// undoPraise("main", true) restores the praised state.
						if (detailContent.is_joint) {
							// 显示取消点赞
							detailContent.is_joint = false;
							changePraise(false);
							// 取消点赞
							cancelPraise(detailContent.id, "main");
						} else {
							changePraise(true);
							postPraise(detailContent.id, "main");
							detailContent.is_joint = true;
						}
					} else {
						DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
						DDController.goToLogin(mActivity);
					}

				}

			}
		});
		ll_btn_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detailContent.isValid()) {
					if (DDMemberManager.isLogin()) {
						// Builds a "main" comment draft tied to the post id and sortId; the
						// written comment comes back through onActivityResult with INTENT_COMMENT.
						SeekhelpCommentBean data = new SeekhelpCommentBean();
						data.cid = detailContent.id;
						data.commentType = "main";
						data.sortId = detailContent.sortId;
						DDController.goToSeekhelpComment(SeekhelpBaseDetail.this, data, SeekhelpHelper.INTENT_COMMENT);
					} else {
						DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
						DDController.goToLogin(mActivity);
					}

				}

			}
		});
	}

	/**
	 * Both exits go through the private finish, so the result code reflects a delete or a change.
	 */
	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == 200) {
			this.finish();
		} else if (mid == MENU_RIGHT_MORE) {
			showMenuMore();
		}
	}

	/**
	 * Share and report entries are always offered; delete is added only for a logged-in seekhelp
	 * admin or the post's own author.
	 */
	private void showMenuMore() {
		if (detailContent.isValid()) {
			List<DDAlertMenuItem> items = new ArrayList<DDAlertMenuItem>();
			// 判断是否登录
			items.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.seekhelp_menu_share)));
			if (DDMemberManager.isLogin()) {
				DDMemberBean user = DDMemberManager.getMember();
				if (DDMemberManager.isSeekhelpAdmin() || TextUtils.equals(user.getId(), detailContent.memberId)) {
					items.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.seekhelp_menu_delete)));
				}
			}
			items.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.seekhelp_menu_jubao), "#ff0000"));
			DDAlert.showListMenu(mActivity, items, new DDAlert.OnAlertMenuSelect() {
				@Override
				public void onClickMenu(Dialog dialog, int whichButton, String btnText) {
					dialog.dismiss();
					// Entries are matched by their text, not by whichButton, because the optional
					// delete entry shifts the position of report.
					if (btnText.equals(mContext.getResources().getString(R.string.seekhelp_menu_share))) {
						onShareAction();
					} else if (btnText.equals(mContext.getResources().getString(R.string.seekhelp_menu_delete))) {
						// 删除帖子提示
						onDeleteAction();
					} else if (btnText.equals(mContext.getResources().getString(R.string.seekhelp_menu_jubao))) {
						onReportAction("seekhelp", detailContent.id, detailContent.content, null,
								detailContent.memberId, detailContent.memberName);
					}

				}

				@Override
				public void onCancel(Dialog dialog) {
					dialog.dismiss();
				}
			});
		}

	}

	/**
	 * 删除帖子
	 */
	private void onDeleteAction() {
		// Asks for confirmation first; only the OK button calls postDelete.
		DDAlert.showAlertDialog(this.mActivity, "删除帖子", "删除后将无法恢复,确认删除?", "取消", "确定", new DDAlert.OnAlertDialogCancelListener() {
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		}, new DDAlert.OnAlertDialogOkListener() {
			@Override
			public void onOK(Dialog dialog) {
				dialog.dismiss();
				postDelete();
			}
		});
	}

	/**
	 * 分享帖子
	 */
	private void onShareAction() {
		// Share title length cap. Example: a 50-character content after contentReplace gives a
		// 20-character title and the full string as body; a 12-character content is used whole for
		// both.
		final int SHARE_MAX = 20;
		if (DDMemberManager.isLogin()) {
			DDImage img = null;
			// Nothing is shared when the post has empty content; the first content image, if any,
			// supplies the 200-sized thumbnail URL, otherwise an empty string is passed.
			if (null != detailContent && !detailContent.content.isEmpty()) {
				if (null != detailContent.getContentImg() && detailContent.getContentImg().size() > 0) {
					img = detailContent.getContentImg().get(0);
				}
				String str = SeekhelpHelper.contentReplace(detailContent.content);
				int length = str.length() <= SHARE_MAX ? str.length() : SHARE_MAX;
				DDShareGridMenuView.showMenu(mContext, str.substring(0, length),
						str, DDConfig.appConfig.appInfo.shareUrl,
						img != null ? img.getImageUrl(200) : "", true);
			}
		} else {
			DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
			DDController.goToLogin(mActivity);
		}
	}

	/**
	 * 举报
	 * 
	 * @param type
	 * @param releationId
	 * @param releationContent
	 * @param releationComment
	 * @param reportUid
	 * @param reportUName
	 */
	private void onReportAction(String type, String releationId,
			String releationContent,
			String releationComment,
			String reportUid,
			String reportUName) {
		// Opens the report screen with the given target; type distinguishes a post ("seekhelp")
		// from a comment ("seekhelp_comment").
		DDController.goToReport(mContext, type, releationId, releationContent,
				releationComment, reportUid, reportUName, null,
				"V2");
	}

	/**
	 * 客户点赞
	 * 
	 * @param cid
	 * @param type
	 */
	private void postPraise(String cid, final String type) {
		// Sends contentId, memberId and jointType, where "main" means the post and "vice" a
		// comment. Both praise widgets stay disabled and isPraisePost stays true until a reply
		// arrives.
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/joint/create");
		RequestParams params = new RequestParams();
		params.put("contentId", cid);
		params.put("memberId", DDMemberManager.getMemberId());
		params.put("jointType", type);
		ll_btn_praise.setEnabled(false);
		sk_praise_list.setEnabled(false);
		isPraisePost = true;
		DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
			@Override
			public void onResponse(String data) {
				// Every failure ends in onFail: a non-OK code directly, and a parse exception
				// through onError(DATA_ERROR), which calls onFail(0, ...).
				try {
					ResultBean bean = new ResultBean(data);
					if (bean.code == NetCode.RESULT_OK.code) {
						resultData = bean.data;
						onSuccess(bean.code, bean.msg, resultData);
					} else {
						onFail(bean.code, bean.msg);
					}
				} catch (Exception e) {
					onError(NetCode.DATA_ERROR);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				// For "main" the praised flag was already set by the click; only jointNum moves
				// here. For "vice" the comment's count was already changed by the row handler, so
				// nothing more is done.
				if (!activityIsNULL()) {
					isModify = true;
					if (TextUtils.equals("main", type)) {
						detailContent.is_joint = true;
						detailContent.jointNum++;
					}
					ll_btn_praise.setEnabled(true);
					sk_praise_list.setEnabled(true);
					isPraisePost = false;
				}
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
				ll_btn_praise.setEnabled(true);
				sk_praise_list.setEnabled(true);
				isPraisePost = false;
				undoPraise(type, false);
			}
		});
	}

	/**
	 * 取消点赞
	 * 
	 * @param cid
	 * @param type
	 */
	private void cancelPraise(String cid, final String type) {
		// Mirror of postPraise against the joint delete endpoint, with the same
		// disable-until-reply behaviour.
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/joint/delete");
		RequestParams params = new RequestParams();
		params.put("contentId", cid);
		params.put("memberId", DDMemberManager.getMemberId());
		params.put("jointType", type);
		ll_btn_praise.setEnabled(false);
		sk_praise_list.setEnabled(false);
		isPraisePost = true;
		DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
			@Override
			public void onResponse(String data) {
				try {
					ResultBean bean = new ResultBean(data);
					if (bean.code == NetCode.RESULT_OK.code) {
						resultData = bean.data;
						onSuccess(bean.code, bean.msg, resultData);
					} else {
						onFail(bean.code, bean.msg);
					}
				} catch (Exception e) {
					onError(NetCode.DATA_ERROR);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				if (!activityIsNULL()) {
					isModify = true;
					// On success for the post, the flag is cleared and jointNum goes down by one;
					// comments were already adjusted by the row handler.
					if (TextUtils.equals("main", type)) {
						detailContent.is_joint = false;
						detailContent.jointNum--;
					}
					ll_btn_praise.setEnabled(true);
					sk_praise_list.setEnabled(true);
					isPraisePost = false;
				}
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
				ll_btn_praise.setEnabled(true);
				sk_praise_list.setEnabled(true);
				isPraisePost = false;
				// The cancel failed, so undoPraise(type, true) puts the praised state back.
				undoPraise(type, true);
			}
		});
	}

	/** A praise the server did not take is undone on the post, or on the comment last touched, that showed it at once. */
	private void undoPraise(String type, boolean isJoint) {
		if (activityIsNULL()) {
			return;
		}
		if (TextUtils.equals("main", type)) {
			detailContent.is_joint = isJoint;
			changePraise(isJoint);
		} else if (currentComment != null) {
			currentComment.is_joint = isJoint;
			// Example: a comment praise moved jointNum from 5 to 6 and failed, so undo with
			// isJoint false gives 5; a failed cancel that moved 5 to 4 gives back 5. Math.max
			// keeps the count from going below 0.
			currentComment.jointNum = Math.max(0, currentComment.jointNum + (isJoint ? 1 : -1));
			commentListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除帖子
	 */
	private void postDelete() {
		// Deletes through a GET on seekhelp/delete/{postId}/{memberId}; on success isDelete makes
		// finish report INTENT_DELETE, on failure a toast shows and the page stays open.
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/delete/");
		builder.add(detailContent.id);
		builder.add("/");
		builder.add(DDMemberManager.getMemberId());
		DDHttp.GET(builder.toString(), new RequestCallBack<ResultBean>() {

			@Override
			public void onResponse(String data) {
				try {
					ResultBean bean = new ResultBean(data);
					if (bean.code == NetCode.RESULT_OK.code) {
						resultData = bean.data;
						onSuccess(bean.code, bean.msg, resultData);
					} else {
						onFail(bean.code, bean.msg);
					}
				} catch (Exception e) {
					onError(NetCode.DATA_ERROR);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				isDelete = true;
				SeekhelpBaseDetail.this.finish();
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}

		});
	}

	/**
	 * A refresh shows the cached post at once and then fetches it again; any other load pages
	 * comments through loadMore, starting at the adapter's current count.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onLoadData(final ListViewLayout listView, boolean isRefresh) {
		final DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/");
		builder.add(String.valueOf(DDConfig.appConfig.appInfo.id));
		builder.add("?");
		// memberId is only added when logged in, and the full URL is the cache key, so logged-in
		// and logged-out loads are cached separately.
		if (DDMemberManager.isLogin()) {
			builder.add("memberId", DDMemberManager.getMemberId());
		}
		builder.add("id", detailContent.id);
		// With no post id the empty view is shown and no request is sent.
		if (TextUtils.isEmpty(detailContent.id)) {
			DDToast.showToast(mContext, "帖子不存在或已删除");
			seekhelp_comment.showEmpty();
		} else {
			final String url = builder.toString();
			if (isRefresh) {
				listView.getListView().showRefreshProgress();
				final DDCacheBean cacheBean = DDCacheUtils.readCache(getDDSqlite(), url);
				if (cacheBean != null) {
					String cacheData = DDJsonUtils.parseJsonBykey(cacheBean.getData(), "data");
					SeekhelpDetailBean cacheDetail = DDJsonUtils.parseBean(cacheData, SeekhelpDetailBean.class);
					// A cached entry is used only if it parses and has a comment list; its rows
					// are appended here, and the network success path clears the adapter before
					// refilling.
					if (cacheDetail != null && cacheDetail.getCommentList() != null) {
						detailContent = cacheDetail;
						if (dataLoadListener != null) {
							dataLoadListener.onListDataLoaded(true, "success", detailContent);
						}
						updatePraiseShow(detailContent.is_joint);
						adapter.appendData(detailContent.getCommentList());
						seekhelp_comment.updateRefreshTime(cacheBean.getSavetime());
						seekhelp_comment.showData(false);
						actionBar.setTitle(TextUtils.isEmpty(detailContent.sectionName) ? "" : detailContent.sectionName);
					}
				}
				DDHttp.GET(builder.toString(), new ObjectRCB<SeekhelpDetailBean>() {

					@Override
					protected void onSuccess(SeekhelpDetailBean t) {
						if (!activityIsNULL() && t != null) {
							detailContent = t;
							if (dataLoadListener != null) {
								dataLoadListener.onListDataLoaded(true, "success", detailContent);
							}

							// Writes under the same URL key that readCache used above, so the next
							// refresh shows this response first.
							DDCacheUtils.saveCache(getDDSqlite(), new DDCacheBean(url, getData()));
							seekhelp_comment.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
							updatePraiseShow(t.is_joint);
							adapter.clearData();
							ArrayList<SeekhelpCommentBean> tempList = t.getCommentList();
							adapter.appendData(tempList);
							// 20 matches loadMore's page size. Example: 20 comments enable pulling
							// for more, 13 disable it.
							seekhelp_comment.getListView().setPullLoadEnable(tempList.size() >= 20);
							seekhelp_comment.showData(true);
							actionBar.setTitle(TextUtils.isEmpty(detailContent.sectionName) ? ""
									: detailContent.sectionName);
						}

					}

					@Override
					public void onError(NetCode netCode) {
						if (!activityIsNULL()) {
							// A network error keeps showing cached content if any existed,
							// otherwise the reconnect view; other errors show a toast and the
							// empty view through onFail.
							if (netCode == NetCode.NET_ERROR) {
								if (cacheBean != null) {
									listView.showData(true);
								} else {
									listView.showReConnect();
								}
							} else {
								onFail(0, netCode.codeStr);
							}
						}
					}

					@Override
					protected void onFail(int code, String msg) {
						if (!activityIsNULL()) {
							DDToast.showToast(mContext, msg);
							listView.showEmpty();
						}
					}
				});
			} else {
				loadMore(adapter.getCount(), adapter);
			}
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param start
	 * @param adapter
	 */
	private void loadMore(int start, final DataAdapter adapter) {
		// Requests the next page as seekhelp/{postId}/comment?start=N&count=20. Example: 40 rows
		// shown and 7 returned, so they are appended and load-more turns off because 7 < 20. Rows
		// go to the adapter only, not into detailContent's comment list.
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/");
		builder.add(detailContent.id);
		builder.add("/comment?");
		builder.add("start", String.valueOf(start));
		builder.add("count", 20);
		DDHttp.GET(builder.toString(), new ArrayRCB<SeekhelpCommentBean>() {

			@Override
			public void onSuccess(ArrayList<SeekhelpCommentBean> ts) {
				if (!activityIsNULL() && ts != null) {
					// An empty page shows a toast, and the size test below turns load-more off.
					if (ts.size() == 0) {
						DDToast.showToast(mContext, getResources().getString(R.string.seekhelp_no_more_data));
					} else {
						adapter.appendData(ts);
					}
					seekhelp_comment.showData(true);
					seekhelp_comment.getListView().setPullLoadEnable(ts.size() < 20 ? false : true);
				}
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The comment screen answers INTENT_COMMENT as both request and result code; data and a
		// logged-in member are assumed, since both are dereferenced at once.
		if (requestCode == SeekhelpHelper.INTENT_COMMENT
				&& resultCode == SeekhelpHelper.INTENT_COMMENT) {
			SeekhelpCommentBean comment = (SeekhelpCommentBean) data.getSerializableExtra("seekhelp_comment");
			DDMemberBean user = DDMemberManager.getMember();
			// The returned comment is stamped with the current member's avatar, id and display
			// name so it can be shown at once without reloading.
			comment.memberAvatar = user.getAvatar();
			comment.memberId = user.getId();
			comment.memberName = user.getShowName();
			isModify = true;
			if (TextUtils.equals("main", comment.commentType)) {
				resetCommentList(comment);
			} else if (TextUtils.equals("vice", comment.commentType)) {
				SeekhelpReplyBean reply = new SeekhelpReplyBean();
				reply.id = comment.id;
				reply.cid = comment.cid;
				reply.commentType = comment.commentType;
				reply.commentFid = comment.commentFid;
				reply.sortId = comment.sortId;
				reply.content = comment.content;
				reply.createTime = comment.createTime;
				reply.memberId = comment.memberId;
				reply.memberName = comment.memberName;
				reply.memberAvatar = comment.memberAvatar;
				currentComment.commentNum++;
				currentComment.getReplyList().add(reply);
				resetCommentView(currentComment);
			}

		}
	}

	/**
	 * 重设评论列表
	 * 
	 * @param data
	 */
	private void resetCommentView(SeekhelpCommentBean data) {
		// Looks up the comment by id with DDStringUtils.compareIgnore, then reloads the adapter
		// from detailContent's whole comment list through appendData(list, true).
		for (int i = 0; i < detailContent.getCommentList().size(); i++) {
			SeekhelpCommentBean bean = detailContent.getCommentList().get(i);
			if (DDStringUtils.compareIgnore(bean.id, data.id)) {
				detailContent.getCommentList().set(i, bean);
				break;
			}
		}
		commentListAdapter.appendData(detailContent.getCommentList(), true);
	}

	/**
	 * 重设评论列表
	 * 
	 * @param data
	 */
	private void resetCommentList(SeekhelpCommentBean data) {
		// A new top-level comment is appended to the visible rows and scrolled to only when 20 or
		// fewer rows are shown. Example: 15 rows show it as row 16; with 35 rows it is not added
		// to the view.
		if (commentListAdapter.getCount() <= 20) {
			ArrayList<SeekhelpCommentBean> appList = new ArrayList<SeekhelpCommentBean>(1);
			appList.add(data);
			commentListAdapter.appendData(appList);
			seekhelp_comment.getListView().smoothScrollToPosition(commentListAdapter.getCount());
		}

		// The post's count and comment list always take the new comment, so finish returns it to
		// the caller when isModify is set.
		detailContent.commentNum++;
		detailContent.getCommentList().add(data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consum = false;

		// Back goes through finish so that a result is set; other keys are not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			consum = true;
		}
		return consum;
	}

	private void finish() {
		// Result priority: a delete gives INTENT_DELETE; otherwise a change returns the updated
		// detailContent under "seekhelp_data" with INTENT_DETAIL; otherwise RESULT_OK.
		if (isDelete) {
			this.getActivity().setResult(SeekhelpHelper.INTENT_DELETE);
		} else if (isModify) {
			Intent detail = this.getActivity().getIntent();
			detail.putExtra("seekhelp_data", detailContent);
			this.getActivity().setResult(SeekhelpHelper.INTENT_DETAIL, detail);
		} else {
			this.getActivity().setResult(Activity.RESULT_OK);
		}
		this.getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the praise icon and label from detailContent whenever the page resumes, for
		// example after returning from login.
		if (detailContent.isValid()) {
			updatePraiseShow(detailContent.is_joint);
		}
		
	}

	/**
	 * Row menu actions by position: 0 toggles praise (its label follows is_joint), 1 opens a
	 * reply, 2 reports the comment.
	 */
	protected void onCommentItemClickAction(final ViewHolder holder, Object data) {
		final SeekhelpCommentBean cacheBean = (SeekhelpCommentBean) data;
		List<DDAlertMenuItem> items = new ArrayList<DDAlertMenuItem>();
		items.add(new DDAlertMenuItem(cacheBean.is_joint ? "取消赞" : "赞"));
		items.add(new DDAlertMenuItem("评论"));
		items.add(new DDAlertMenuItem("举报", "#ff0000"));
		DDAlert.showListMenu(this.mActivity, items, new DDAlert.OnAlertMenuSelect() {
			@Override
			public void onClickMenu(Dialog dialog, int whichButton, String btnText) {
				dialog.dismiss();
				switch (whichButton) {
					case 0: {
						if (cacheBean.is_joint) {
							cancelPraise(cacheBean.id, "vice");
							// Example: jointNum 0 with is_joint true would give -1, so it is
							// clamped to 0 before the row is rebound through setData.
							cacheBean.jointNum -= 1;
							cacheBean.jointNum = cacheBean.jointNum < 0 ? 0 : cacheBean.jointNum;
							cacheBean.is_joint = false;
						} else {
							postPraise(cacheBean.id, "vice");
							cacheBean.jointNum += 1;
							cacheBean.is_joint = true;
						}
						holder.setData(0, cacheBean);
						break;
					}

					case 1: {
						// The reply draft carries the post id as cid and this comment's id as
						// commentFid, with type "vice".
						SeekhelpCommentBean data = new SeekhelpCommentBean();
						data.cid = detailContent.id;
						data.commentType = "vice";
						data.commentFid = cacheBean.id;
						data.sortId = detailContent.sortId;
						DDController.goToSeekhelpComment(SeekhelpBaseDetail.this, data, SeekhelpHelper.INTENT_COMMENT);
						break;
					}
					case 2:
						onReportAction("seekhelp_comment", cacheBean.id,
								detailContent.content, cacheBean.content, cacheBean.memberId,
								cacheBean.memberName);
						break;
				}
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Wires only the header widgets an overriding class has assigned; either may be null, and then
	 * it is skipped.
	 */
	protected void setDetailView(LinearLayout rootView) {
		if (sk_user_info != null) {
			sk_user_info.setOnUserClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != detailContent) {
						DDController.goToHomePage(mActivity, detailContent.memberId);
					}

				}
			});
		}

		if (sk_praise_list != null) {
			// Columns that fit the width minus a 50-dip margin in 25-dip cells. Example: if
			// toDip(50) is 150 and toDip(25) is 75, a width of 1080 gives 930 / 75 = 12 columns
			// after integer division.
			int columns = (DDScreenUtils.WIDTH - DDScreenUtils.toDip(50)) / DDScreenUtils.toDip(25);
			sk_praise_list.setColumnNum(columns);
			sk_praise_list.setOnPraiseClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (DDMemberManager.isLogin()) {
						// Same toggle as the bottom praise button: flag first, then request, then
						// UI; a failed request is reverted by undoPraise.
						if (detailContent.is_joint) {
							detailContent.is_joint = false;
							cancelPraise(detailContent.id, "main");
							changePraise(false);
						} else {
							detailContent.is_joint = true;
							postPraise(detailContent.id, "main");
							changePraise(true);
						}
					} else {
						DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
						DDController.goToLogin(mActivity);
					}

				}
			});
		}

	}

	/**
	 * 修改点赞
	 * 
	 * @param isPraise
	 */
	private void changePraise(boolean isPraise) {
		// Updates the praise list with the current member's state and the bottom icon and label;
		// it needs sk_praise_list to be assigned.
		DDMemberBean user = DDMemberManager.getMember();
		sk_praise_list.changePraise(isPraise, user);
		updatePraiseShow(isPraise);
	}

	/**
	 * 更新点赞显示
	 * 
	 * @param isPraise
	 */
	private void updatePraiseShow(boolean isPraise) {
		if (isPraise) {
			sk_detail_praise_icon.setBackgroundResource(R.drawable.seekhelp_icon_praise_press);
			sk_detail_praise_tip.setText(praiseOn);
		} else {
			sk_detail_praise_icon.setBackgroundResource(R.drawable.seekhelp_icon_praise_normal);
			sk_detail_praise_tip.setText(praiseOff);
		}
	}

	/**
	 * Style 2 uses SeekhelpCommentItem2; every other style, and a missing config, uses
	 * SeekhelpCommentItem1. Each row reports back to this fragment as both item and menu handler.
	 */
	@Override
	public ViewHolder getItemView() {
		if (pageConfig != null) {
			switch (pageConfig.commentStyle) {
				case 1:
					SeekhelpCommentItem1 item = new SeekhelpCommentItem1(mContext, pageConfig);
					item.setItemOperate(this);
					item.setMenuOperate(this);
					return item;
				case 2:
					SeekhelpCommentItem2 item1 = new SeekhelpCommentItem2(mContext, pageConfig);
					item1.setItemOperate(this);
					item1.setMenuOperate(this);
					return item1;
				default:
					SeekhelpCommentItem1 defaultItem = new SeekhelpCommentItem1(mContext, pageConfig);
					defaultItem.setItemOperate(this);
					defaultItem.setMenuOperate(this);
					return defaultItem;
			}
		} else {
			SeekhelpCommentItem1 item = new SeekhelpCommentItem1(mContext, null);
			item.setItemOperate(this);
			item.setMenuOperate(this);
			return item;
		}
	}

	@Override
	public void onItemClick(ViewHolder holder, Object data) {
		// Every row callback first records currentComment, so later replies and praise undos go to
		// that row.
		currentComment = (SeekhelpCommentBean) data;
		onCommentItemClickAction(holder, data);
	}

	@Override
	public void onUserClick(ViewHolder holder, Object data) {
		currentComment = (SeekhelpCommentBean) data;
		if (DDMemberManager.isLogin()) {
			SeekhelpCommentBean cacheBean = (SeekhelpCommentBean) data;
			DDController.goToHomePage(mActivity, cacheBean.memberId);
		} else {
			DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
			DDController.goToLogin(mActivity);
		}
	}

	/**
	 * Section, share and delete row callbacks do nothing on this page.
	 */
	@Override
	public void onSectionClick(ViewHolder holder, Object data) {
	}

	@Override
	public void onPraiseClick(ViewHolder holder, Object data) {
		currentComment = (SeekhelpCommentBean) data;
		if (DDMemberManager.isLogin()) {
			// Taps are ignored while a praise request is pending, which stops two overlapping
			// requests from changing the same count.
			if (!isPraisePost) {
				SeekhelpCommentBean cacheBean = (SeekhelpCommentBean) data;
				if (cacheBean.is_joint) {
					cancelPraise(cacheBean.id, "vice");
					cacheBean.jointNum -= 1;
					cacheBean.jointNum = cacheBean.jointNum < 0 ? 0 : cacheBean.jointNum;
					cacheBean.is_joint = false;
				} else {
					postPraise(cacheBean.id, "vice");
					cacheBean.jointNum += 1;
					cacheBean.is_joint = true;
				}
				holder.setData(0, cacheBean);
			}
		} else {
			DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
			DDController.goToLogin(mActivity);
		}
	}

	@Override
	public void onCommentClick(ViewHolder holder, Object data) {
		// Reuses the row's own bean as the reply draft, overwriting its cid, commentType,
		// commentFid and sortId before opening the comment screen.
		currentComment = (SeekhelpCommentBean) data;
		if (DDMemberManager.isLogin()) {
			SeekhelpCommentBean cacheBean = (SeekhelpCommentBean) data;
			cacheBean.cid = detailContent.id;
			cacheBean.commentType = "vice";
			cacheBean.commentFid = cacheBean.id;
			cacheBean.sortId = detailContent.sortId;
			DDController.goToSeekhelpComment(SeekhelpBaseDetail.this, cacheBean, SeekhelpHelper.INTENT_COMMENT);
		} else {
			DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
			DDController.goToLogin(mActivity);
		}
	}

	@Override
	public void onShareClick(ViewHolder holder, Object data) {

	}

	@Override
	public void onDeleteClick(ViewHolder holder, Object data) {

	}

	/**
	 * Both loader callbacks do nothing here; a subclass can override onListDataLoaded to receive
	 * the post after each cached or network load.
	 */
	@Override
	public void onSectionLoaded(boolean isSuccess, String msg, Object data) {
	}

	@Override
	public void onListDataLoaded(boolean isSuccess, String msg, Object data) {
	}
}
