/*
 * Shows the comments of one content item as a header with the total, a list of comment rows and a
 * footer button, fetching comments a page at a time through DDContentsRest keyed by contentId.
 * initCommentData appends each fetched page to the adapter and advances page, and the adapter's
 * loadData asks it for the next page. Row taps, when reply handling is enabled, go through
 * MyOnClickListener, which opens a member page, toggles a like at once and undoes it on error,
 * opens the bottom reply dialog built by showComments, or shows a reply/copy/report menu.
 * setContentConfig must run before any load, because it builds the adapter and header the fetch
 * callback writes to.
 */
package com.alsavo.baseui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.BaseAdapterHelper;
import com.alsavo.baseui.helper.EnhancedQuickAdapter;
import com.alsavo.baseui.rest.DDAppRest;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDCommentBean;
import com.alsavo.commons.v2.bean.DDCommentTotal;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.utils.v3.DDEventUtil;

import java.util.ArrayList;
import java.util.List;

//评论模块
public class DDCommentView extends DDItemRootView {
	/**
	 * Called when the footer's add-comment button is tapped; the view itself does nothing else on
	 * that tap.
	 */
	public interface onCommentListener{
		public void commentAction();
	}

	private onCommentListener onCommentListener;
	private Context mContext;
	private DDComponentCfg contentConfig;
	private DDTextView comment_maintitle;
	private LayoutInflater inflater;
	private View headView;
	private View footView;
	private DDListViewForScrollView listView;
	private EnhancedQuickAdapter adapter;
	private String contentId;
	private String cTitle;// 父类的内容标题或者名称
	/**
	 * Next page to request, starting at 1; raised after each successful fetch and set back to 1 by
	 * a reset load.
	 */
	private int page = 1;
	/**
	 * Comments per request; a page with fewer rows than this is treated as the last one.
	 */
	private static final int PAGESIZE = 3;
	private List<DDCommentBean> datas;
	/**
	 * These flags are read while binding each row: likes, the quoted parent comment, row click
	 * handlers, and whether a full page shows the loading footer.
	 */
	private boolean ENABLE_ZAN = false;//赞的功能
	private boolean ENABLE_SHOW_ChildComment = false;//是否显示子评论
	private boolean ENABLE_REPLY_Comment = false;//是否可以回复评论
	private boolean ENABLE_LOAD_MORE = false;//是否可以加载更多
	/**
	 * Comment count reported by the server, shown in the header title.
	 */
	private int total = 0;//总评论数

	public DDCommentView(Context context) {
		super(context);
		mContext = context; 
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	/**
	 * Builds every child view from the config, so the config must be non-null and set before
	 * initCommentData; each call adds another list view.
	 */
	public void setContentConfig(DDComponentCfg contentConfig) {
		this.contentConfig = contentConfig;
		initWidget();
	}

	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}

	/**
	 * 
	 * @param isResetPage
	 *            是否将page重置为1，重新获取数据 true: 重新获取 false: 不重新重置
	 */
	public void initCommentData(final boolean isResetPage) {
		// Without a contentId no request is sent and the list is left unchanged.
		if(!TextUtils.isEmpty(contentId)){
			if (isResetPage) {
				page = 1;
			}
			// page is read when the request is sent, and the callback runs later on the answer.
			DDContentsRest.getCmpComments(contentId, page, PAGESIZE, new ObjectRCB<DDCommentTotal>() {
				@Override
				public void onSuccess(DDCommentTotal ddCommentTotal) {
					// A reset clears the rows when its answer comes, so two binds in a row show one page.
					if (isResetPage) {
						page = 1;
						adapter.clear();
					}
					// datas holds only the latest page; the adapter keeps the accumulated rows.
					datas = ddCommentTotal.data;
					total = ddCommentTotal.total;
					if(comment_maintitle.getVisibility()!=GONE){
						// A total of 12 gives the title "全部评论(12)".
						comment_maintitle.setText("全部评论("+total+")");
					}
					adapter.addAll(datas);
					// With PAGESIZE 3, a page of 3 rows shows the progress footer only when
					// ENABLE_LOAD_MORE is set; a page of 2 rows or a null list hides it.
					if (datas!= null && datas.size()>=PAGESIZE) {
						if(ENABLE_LOAD_MORE){
							adapter.showIndeterminateProgress(true);
						}else{
							adapter.showIndeterminateProgress(false);
						}
					} else {
						adapter.showIndeterminateProgress(false);
					}
					// After a reset load succeeds, page goes from 1 to 2, so the adapter's next
					// load asks for page 2; it rises even when the page came back empty.
					page++;
				}
	
				// Errors are ignored and page is not advanced, so the next load asks for the same
				// page again.
				@Override
				public void onError(NetCode code) {
				}
			});
		}
	}
	
	/**
	 * Header and footer must be inflated first because initListView attaches them to the list.
	 */
	public void initWidget() {
		initHeadView();
		initFootView();
		initListView();
		addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void initHeadView() {
		headView = getInflater().inflate(R.layout.cmp_comment_headview, null);

		comment_maintitle = (DDTextView) headView.findViewById(R.id.comment_maintitle);
		// The header title and its divider are styled from the config's mainTitle and divider
		// entries.
		comment_maintitle.init(contentConfig.mainTitle, 0, false);
		
		DDListDividerView item_divider = (DDListDividerView) headView.findViewById(R.id.item_divider);
		item_divider.init(contentConfig.divider);
	}

	private void initFootView() {
		footView = getInflater().inflate(R.layout.cmp_comment_footview, null);
		DDTextView addcomment = (DDTextView) footView.findViewById(R.id.addcomment);
		addcomment.init(contentConfig.commentButton);
		addcomment.setGravity(Gravity.CENTER);
		addcomment.setPadding(DDScreenUtils.dpToPx(10),DDScreenUtils.dpToPx(10),DDScreenUtils.dpToPx(10),DDScreenUtils.dpToPx(10));
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(DDScreenUtils.dpToPx(2));
		// The button border is drawn only when the divider has a background; its width comes from
		// the divider height and its colour from that background, over a transparent fill with 2dp
		// corners.
		if(contentConfig.divider != null && contentConfig.divider.bg != null){
			gd.setStroke((int) contentConfig.divider.height, contentConfig.divider.bg.getColor());
		}
		gd.setColor(Color.TRANSPARENT);
		addcomment.setBackgroundDrawable(gd);
		footView.findViewById(R.id.addcomment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//评论
				if(onCommentListener!=null){
					onCommentListener.commentAction();
				}
			}
		});
	}

	private void initListView() {
		listView = new DDListViewForScrollView(getContext());
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		// datas is still null when the list is first built, so the adapter starts empty.
		adapter = new EnhancedQuickAdapter<DDCommentBean>(getContext(), R.layout.cmp_comment_item, datas) {
			@Override
			protected void loadData() {
				// Scrolling to the end loads the next page without clearing the rows already
				// shown.
				initCommentData(false);
			}

			@Override
			protected void convert(BaseAdapterHelper helper, DDCommentBean item, boolean itemChanged) {
				helper.initText(R.id.comment_member_name, contentConfig.title)
				.initText(R.id.comment_time, contentConfig.time)
				.initText(R.id.comment_content, contentConfig.brief)
				.initLine(R.id.item_divider, contentConfig.divider)
				.initPadding(R.id.comment_layout, contentConfig);
				if(contentConfig.indexPic != null){ 
					helper.resizeImage(R.id.comment_member_avatar, contentConfig.indexPic.width);
				}
				// A comment without a replyer shows the anonymous name and the default avatar.
				helper.setText(R.id.comment_member_name, item.replyer != null ? 	item.replyer.getNick_name() : "匿名网友")
				      .setHeadView(R.id.comment_member_avatar, item.replyer != null ? item.replyer.getAvatar() : "",R.drawable.dd_comment_avatar)
				      .setText(R.id.comment_time, getShowTime(item.submit_date))
				      .setText(R.id.comment_content, item.comment)
				      .setVisible(R.id.comment_btn_layout,ENABLE_ZAN)
				      .setText(R.id.comment_praise_count, String.valueOf(item.like))
				      .setImageResource(R.id.comment_praise, item.is_like ? R.drawable.dd_comment_praise_check : R.drawable.dd_comment_praise_normal);
				// The quoted block is hidden in every other case, so a recycled row does not keep
				// the previous row's quote.
				if (ENABLE_SHOW_ChildComment && item.reply_comment != null) {
					helper.setVisible(R.id.comment_origin, true)
		              .setText(R.id.comment_ori_member_name, item.reply_comment.replyer != null ? item.reply_comment.replyer.getNick_name() : "匿名网友")
		              .setImageResource(R.id.comment_ori_praise, item.reply_comment.is_like ? R.drawable.dd_comment_praise_check : R.drawable.dd_comment_praise_normal)
		              .setText(R.id.comment_ori_praise_count, String.valueOf(item.reply_comment.like))
		              .setText(R.id.comment_ori_time, getShowTime(item.reply_comment.submit_date));
					DDExpandableTextView comment_ori_content = (DDExpandableTextView) helper.getView(R.id.comment_ori_content);
					comment_ori_content.setTextShowLines(3);
					comment_ori_content.setTextColor(Color.parseColor("#666666"));
					comment_ori_content.setTextSize(14);
					comment_ori_content.setLineSpacing(0, 1.2f);
					comment_ori_content.setActionTextGravity(Gravity.RIGHT);
					comment_ori_content.setActionText("展开", "收起", Color.parseColor("#307094"));
					comment_ori_content.setText(item.reply_comment.comment);
				} else {
					helper.setVisible(R.id.comment_origin, false);
				}
				// One listener per bind holds this row's comment and helper; its onClick branches
				// on the tapped view's id. Without the flag, rows get no click handlers here.
				if(ENABLE_REPLY_Comment){
					MyOnClickListener listener = new MyOnClickListener(item,helper);
					helper.getView().setOnClickListener(listener);
					helper.getView(R.id.comment_member_name).setOnClickListener(listener);
					helper.getView(R.id.comment_member_avatar).setOnClickListener(listener);
					helper.getView(R.id.comment_praise).setOnClickListener(listener);
					helper.getView(R.id.comment_ori_member_name).setOnClickListener(listener);
					helper.getView(R.id.comment_ori_praise).setOnClickListener(listener);
					helper.getView(R.id.comment_origin).setOnClickListener(listener);
				}
			}
		};
		// Header and footer are added as non-selectable items.
		listView.addHeaderView(headView, null, false);
		listView.setAdapter(adapter);
		listView.addFooterView(footView, null, false);
	}

	/**
	 * Looks up the inflater once and reuses it.
	 */
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	/**
	 * Formats an ISO 8601 time as "yyyy-MM-dd HH:mm"; a result starting with "0" is shown as "刚刚",
	 * and a null result is returned as is.
	 */
	private String getShowTime(String oriTime) {
		String time = DDUtil.converIso8601Time("yyyy-MM-dd HH:mm", oriTime);
		if (time != null) {
			time = time.trim();
			if (time.startsWith("0")) {
				time = "刚刚";
			}
		}
		return time;
	}

	/**
	 * Keeps the row's comment and helper so the asynchronous callbacks update the same row's
	 * views.
	 */
	class MyOnClickListener implements OnClickListener{
		private DDCommentBean item;
		private BaseAdapterHelper helper;
		MyOnClickListener(DDCommentBean item,BaseAdapterHelper helper){
			this.item = item;
			this.helper = helper;
		}
		@Override
		public void onClick(View v) { 
			// A tap on the quoted member name looks up the parent comment's author; the name and
			// avatar use the row's own author.
			if (v.getId() == R.id.comment_member_name || v.getId() == R.id.comment_member_avatar || v.getId() == R.id.comment_ori_member_name) {
				//用户详情
				DDCommentBean owner = v.getId() == R.id.comment_ori_member_name ? item.reply_comment : item;
				if(owner != null && owner.replyer != null){
					DDMemberBean user = owner.replyer;
					// The context is cast to Activity, so this view must live inside an Activity.
					DDController.goToHomePage((Activity) getContext(), user.getId());
				}else{
					DDToast.showToast(getContext(), "该用户尚未注册，暂时无法查看");
				}
				
			}else if(v.getId() == R.id.comment_praise){
				//点赞
				final boolean isLiked = item.is_like;
				// Icon and count change before the request is sent; the count text is written once
				// the answer arrives.
				if (isLiked) {
					((ImageView)v).setImageResource(R.drawable.dd_comment_praise_normal);
					item.like--;
				}else{
					((ImageView)v).setImageResource(R.drawable.dd_comment_praise_check);
					item.like++;
				}				
				// The comment is passed along with the URI; on success the returned bean's
				// negative count is clamped to 0 before it is shown.
				DDUriController.openUri(mContext, Uri.parse("alsavo://comment/zan?comment_id="+item.id),
						new DDUriCallback() {
					@Override
					public void success(Object data) {
						DDCommentBean item = (DDCommentBean) data;
						if(item != null){
							if (item.like < 0) {
								item.like = 0;
							}
							helper.setText(R.id.comment_praise_count, String.valueOf(item.like));
							// is_like flips only on success, so a second tap before the answer
							// still reads the old state.
							MyOnClickListener.this.item.is_like = !isLiked;
						}
					}

					@Override
					public void error(DDException e) {
						// Undoes the change: a liked comment at 5 dropped to 4 on tap, and an
						// error brings it back to 5 with the checked icon.
						item.like += isLiked ? 1 : -1;
						helper.setText(R.id.comment_praise_count, String.valueOf(item.like))
						      .setImageResource(R.id.comment_praise, isLiked ? R.drawable.dd_comment_praise_check : R.drawable.dd_comment_praise_normal);
					}
				},item);
			}else if(v.getId() == R.id.comment_ori_praise){
				//被回复的那个人的赞
				final DDCommentBean ori = item.reply_comment;
				// The quoted block, and with it this icon, is shown only when reply_comment is
				// non-null, so ori is set whenever this icon can be tapped.
				final boolean isLiked = ori.is_like;
				if (isLiked) {
					((ImageView)v).setImageResource(R.drawable.dd_comment_praise_normal);
					ori.like--;
				}else{
					((ImageView)v).setImageResource(R.drawable.dd_comment_praise_check);
					ori.like++;
				}
				DDUriController.openUri(mContext, Uri.parse("alsavo://comment/zan?comment_id="+ori.id),
						new DDUriCallback() {
					@Override
					public void success(Object data) {
						DDCommentBean item = (DDCommentBean) data;
						if(item != null){
							if (item.like < 0) {
								item.like = 0;
							}
							helper.setText(R.id.comment_ori_praise_count, String.valueOf(item.like));
							ori.is_like = !isLiked;
						}
					}

					@Override
					public void error(DDException e) {
						// Restores the parent comment's count and its icon.
						ori.like += isLiked ? 1 : -1;
						helper.setImageResource(R.id.comment_ori_praise, isLiked ? R.drawable.dd_comment_praise_check : R.drawable.dd_comment_praise_normal);
					}
				},ori);
			}else if(v.getId() == R.id.comment_origin){
				//回复 
				String userName = item.replyer != null ? item.replyer.getNick_name() : "网友";
				// Tapping the quoted block replies to this row's comment, naming its author or
				// "网友".
				showComments(contentId, item.id,userName);
			}else{ 
				//操作菜单
				onShowActionView(item);
			}
		}
	}
	/**
	 * Menu positions are matched by index: 0 reply, 1 copy, 2 report.
	 */
	private void onShowActionView(final DDCommentBean comment) {
		List<DDAlertMenuItem> items = new ArrayList<DDAlertMenuItem>(1);
		items.add(new DDAlertMenuItem("回复", "#000000"));
		items.add(new DDAlertMenuItem("复制", "#000000"));
		items.add(new DDAlertMenuItem("举报", "#ff3b30"));
		DDAlert.showListMenu(getContext(), items, new DDAlert.OnAlertMenuSelect() {
			@Override
			public void onClickMenu(Dialog dialog, int whichButton, String btnText) {
				dialog.dismiss();
				switch (whichButton) {
				case 0:
					String s = comment.replyer != null ? comment.replyer.getNick_name() : "网友";
					showComments(contentId, comment.id, s);
					break;
				case 1:
					ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText(null, comment.comment));
					DDToast.showToast(getContext(), "评论已复制");
					break;
				case 2:
					String nickName;
					if (comment.replyer != null) {
						nickName = comment.replyer.getNick_name();
					} else {
						nickName = "匿名网友";
					}
					// The report type comes from REPORT_TYPE.COMMENT.
					onReportAction(DDAppRest.REPORT_TYPE.COMMENT.getType(), comment.id, cTitle, comment.comment, nickName);
					break;
				}
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	private void onReportAction(String type, String releationId, String releationContent, String releationComment, String reportUName) { 
		// Only the comment text is URI-encoded, so spaces or '&' in it cannot split the query;
		// type and id go in unchanged.
		DDUriController.openUri(mContext, "alsavo://report?type="+type+"&id="+releationId+"&content="+Uri.encode(releationComment));
	}
	
	/**
	 * Passing a commentId makes the posted text a reply to that comment.
	 */
	private void showComments(final String contentId, final String commentId, String userName) {
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		View view = getInflater().inflate(R.layout.cmp_comment_create_layout, null);
		final EditText comment_edit = (EditText) view.findViewById(R.id.comment_edit);
		final ImageView comment_send = (ImageView) view.findViewById(R.id.comment_send);
		comment_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DDUtil.isConnected()) {
					DDToast.showToast(getContext(), R.string.tip_no_connection);
					return;
				}

				final String content = comment_edit.getText().toString();
				if (!TextUtils.isEmpty(content)) { 
					// Blocks a second send while a request is pending; either answer re-enables
					// the button and closes the dialog.
					comment_send.setClickable(false);
					DDContentsRest.comment(contentId, content, commentId, new ObjectRCB<DDCommentBean>() {
						@Override
						public void onSuccess(DDCommentBean t) {
							DDEventUtil.sendCommentSuccess(getContext());
							dialog.dismiss();
							comment_send.setClickable(true);
							DDToast.showToast(getContext(), "评论成功");
						}

						@Override
						public void onError(NetCode code) {
							dialog.dismiss();
							comment_send.setClickable(true);
							DDToast.showToast(getContext(), code.msg);
						}
					});
				} else {
					DDToast.showToast(getContext(), R.string.tip_no_content);
				}
			}
		});
		// Puts the cursor in the text field as soon as the dialog appears.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				comment_edit.requestFocus();
			}
		});
		
		// The content view and bottom gravity are set before show so the window opens at the
		// bottom.
		dialog.setView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	
	public void setOnCommentListener(onCommentListener onCommentListener){
		this.onCommentListener = onCommentListener;
	}
}
