/*
 * Shows one comment with its paged replies and an input box for replying to it. The comment comes
 * in as the "__content__" argument. The constructor wires a PLRecyclerViewLayout whose load
 * callbacks land in onLoadData, which fetches a page of replies and passes them to adapterData.
 * adapterData flattens them into items: reply rows, nested second-level rows and divider rows.
 * CommentAdapter shows the comment itself as an extra header row above items. A reply's editor
 * view stores that reply as the EditText tag, reply() reads the tag to choose its target, and
 * after a successful send the list reloads from page one.
 */
package com.alsavo.app.comment.tpl2;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.comment.R;
import com.alsavo.app.comment.bean.DDCommentBean;
import com.alsavo.app.comment.bean.DDCommentDetailBean;
import com.alsavo.app.comment.bean.DDCommentReplyBean;
import com.alsavo.app.comment.bean.DDCommentSecondReplyBean;
import com.alsavo.app.comment.item.DDCommentItemTpl2;
import com.alsavo.app.comment.rest.ApiCommentRest;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUIUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.recyclerview.LoadMoreScrollListener;
import com.alsavo.baseui.recyclerview.PLRecyclerViewLayout;
import com.alsavo.baseui.recyclerview.RecyclerViewLayout;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.network.RetrofitInstance;
import com.alsavo.network.RxUtil;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DDPageCommentDetailTpl2 extends DDPage implements DataLoadListener<RecyclerViewLayout>, View.OnClickListener {
	/**
	 * The constructor reads root and the injected views right after super(), so getPageView must
	 * already have run and Injection.init2 must have filled them by then.
	 */
	@InjectByName
	private LinearLayout view_detail;
	@InjectByName
	private ImageButton comment_btn_send;
	@InjectByName
	private EditText ed_comment;
	private View root;
	/**
	 * Page size sent to the server, and also the test for more pages: a page with fewer than 20
	 * replies turns load-more off.
	 */
	private int size = 20;
	/**
	 * Next page index for load-more. A refresh sets it to 2 and each successful load-more adds
	 * one: refresh loads page 1, then pages 2 and 3 follow.
	 */
	private int page;
	private ApiCommentRest mApi;
	private PLRecyclerViewLayout mRecyclerViewLayout;
	private CommentAdapter mCommentAdapter;
	private DDCommentBean commentBean;
	private DDCommentDetailBean mCommentDetailBean;
	/**
	 * Rows after the header, so adapter position p maps to items.get(p - 1).
	 */
	private List<CommentData> items;

	public DDPageCommentDetailTpl2(DDViewContext context, DDViewGroup viewGroup) {
		super(context, viewGroup, null);
		DDMargins ddMargins = getMargins();
		if (ddMargins != null) {
			root.setPadding(ddMargins.getLeft(), ddMargins.getTop(), ddMargins.getRight(), ddMargins.getBottom());
		}
		mApi = RetrofitInstance.createApi(ApiCommentRest.class);
		commentBean = (DDCommentBean) mViewContext.getSerializableArgument("__content__");
		mCommentDetailBean = new DDCommentDetailBean();
		// The bean is seeded with the passed comment so the header row has data before any replies
		// arrive; a later load replaces the whole bean.
		mCommentDetailBean.record_comment = commentBean;
		items = new ArrayList<>();
		adapterData(true);
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerViewLayout = new PLRecyclerViewLayout(mContext, manager);
		mRecyclerViewLayout.setProgressBarColor(DDThemeColorUtils.getThemeColor());
		mRecyclerViewLayout.setThemeColor(DDThemeColorUtils.getThemeColor());
		mCommentAdapter = new CommentAdapter();
		mRecyclerViewLayout.setAdapter(mCommentAdapter);
		mRecyclerViewLayout.autoLoad();
		mRecyclerViewLayout.setDataLoadListener(this);
		view_detail.addView(mRecyclerViewLayout);
		mRecyclerViewLayout.refreshComplete();
		mRecyclerViewLayout.loadMoreComplete();
		mRecyclerViewLayout.updateCover();
		// Backspace in an empty box while a reply target is tagged drops the target and restores
		// the default hint, so the next send goes to the main comment. Returning false lets the
		// EditText still handle the key.
		ed_comment.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						if (ed_comment.getText().toString().length() == 0) {
							if (ed_comment.getTag() != null) {
								ed_comment.setTag(null);
								ed_comment.setHint(mContext.getString(R.string.alsavo_string_152));
							}
						}
					}
				}
				return false;
			}
		});
		addOnScrollListener();
		comment_btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == comment_btn_send) {
			reply();
		}
	}

	@Override
	public void onLoadData(final RecyclerViewLayout helper, final boolean isRefresh) {
		// A refresh always asks for page 1; a load-more uses the stored page.
		int pageIndex = isRefresh ? 1 : page;
		mApi.getCommentReplies(mCommentDetailBean.record_comment.id, pageIndex, size).compose(DDRxUtils.<DDCommentDetailBean> res2Model(DDCommentDetailBean.class)).compose(RxUtil.<DDCommentDetailBean> bindUntilDestroy(mContext)).compose(RxUtil.<DDCommentDetailBean> scheduler()).subscribe(new Consumer<DDCommentDetailBean>() {
			@Override
			public void accept(@NonNull DDCommentDetailBean commentDetailBean) throws Exception {
				if (isRefresh) {
					page = 2;
				} else {
					page++;
				}
				// The whole bean is swapped, so the header's record_comment now also comes from
				// this response.
				mCommentDetailBean = commentDetailBean;
				adapterData(isRefresh);
				// Example with size 20: a page of 20 replies keeps load-more on, a page of 7 or a
				// null list turns it off.
				mRecyclerViewLayout.setCanLoadMore(mCommentDetailBean.data != null && mCommentDetailBean.data.size() >= size);
				mRecyclerViewLayout.refreshComplete();
				mRecyclerViewLayout.loadMoreComplete();
				mRecyclerViewLayout.updateCover();

			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(@NonNull Throwable throwable) throws Exception {
				mRecyclerViewLayout.refreshComplete();
				mRecyclerViewLayout.loadMoreComplete();
				// With a bean in place the layout shows its failure state; only without one is a
				// toast shown instead.
				if (mCommentDetailBean != null) {
					mRecyclerViewLayout.showFailure();
				} else {
					DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_153));
				}
			}
		});
	}

	@Override
	protected View getPageView(Context context) {
		// Kept in a field because the constructor applies the page margins to it as padding.
		root = LayoutInflater.from(mContext).inflate(R.layout.ddview_page_comment_detail_tpl2, null);
		Injection.init2(this, root);
		return root;
	}

	private void addOnScrollListener() {
		mRecyclerViewLayout.getRecyclerView().addOnScrollListener(new LoadMoreScrollListener() {
			@Override
			public void loadMore() {
				// Waits 300 ms, then checks again that more can load and that no load is running,
				// so a burst of scroll callbacks starts at most one request. The loading flag is
				// set before onLoadData, which runs through the registered listener, this page.
				mRecyclerViewLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mRecyclerViewLayout.getCanLoadMore() && !mRecyclerViewLayout.IsLoadingMore()) {
							mRecyclerViewLayout.setIsLoadingMore(true);
							mRecyclerViewLayout.getDataLoadListener().onLoadData(mRecyclerViewLayout, false);
						}
					}
				}, 300);
			}
		});
	}

	/**
	 * Flattens the current bean's replies into items. Example on refresh, with reply A having two
	 * sub-replies and reply B none: [1 A, 2, 2, 3, 1 B]. No divider follows the last reply. On
	 * load-more a type 3 divider is added first if items already holds rows. A null or empty data
	 * list changes nothing, even on refresh, so the earlier rows stay.
	 */
	private void adapterData(boolean isRefresh) {
		if (mCommentDetailBean != null && mCommentDetailBean.data != null && !mCommentDetailBean.data.isEmpty()) {
			// This local hides the page-size field inside this method.
			int size = mCommentDetailBean.data.size();
			if (isRefresh) {
				items.clear();
			} else if (!items.isEmpty()) {
				CommentData pageDivider = new CommentData();
				pageDivider.type = 3;
				items.add(pageDivider);
			}
			for (int i = 0; i < size; i++) {
				DDCommentReplyBean parent = mCommentDetailBean.data.get(i);
				CommentData commentData = new CommentData();
				commentData.type = 1;
				commentData.data = parent;
				items.add(commentData);
				if (parent.replies != null && !parent.replies.isEmpty()) {
					for (int j = 0; j < parent.replies.size(); j++) {
						DDCommentSecondReplyBean child = parent.replies.get(j);
						CommentData secondCommentData = new CommentData();
						secondCommentData.type = 2;
						secondCommentData.data = child;
						items.add(secondCommentData);
					}
				}
				if (i < size - 1) {
					CommentData commentDivider = new CommentData();
					commentDivider.type = 3;
					items.add(commentDivider);
				}
			}
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Position 0 is always the header, view type 0, bound to record_comment; every other position
	 * is shifted by one into items.
	 */
	class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {

		@Override
		public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == 0) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.dd_comment_detail_header, parent, false);
				CommentDetailViewHolder holder = new CommentDetailViewHolder(view);
				return holder;
			} else if (viewType == 1) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.dd_comment_reply_tpl2, parent, false);
				CommentReplyViewHolder holder = new CommentReplyViewHolder(view);
				return holder;
			} else if (viewType == 2) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.dd_comment_second_reply_tpl2, parent, false);
				CommentSecondReplyViewHolder holder = new CommentSecondReplyViewHolder(view);
				return holder;
			} else if (viewType == 3) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.dd_comment_reply_divider_tpl2, parent, false);
				CommentDividerViewHolder holder = new CommentDividerViewHolder(view);
				return holder;
			}
			return null;
		}

		@Override
		public void onBindViewHolder(CommentViewHolder holder, int position) {
			Object data = position == 0 ? mCommentDetailBean.record_comment : items.get(position - 1).data;
			holder.setData(data);
		}

		@Override
		public int getItemCount() {
			// No bean means an empty list; otherwise one header row plus the flattened rows.
			return mCommentDetailBean != null ? items.size() + 1 : 0;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else {
				return items.get(position - 1).type;
			}
		}
	}

	class CommentViewHolder extends RecyclerView.ViewHolder {

		public CommentViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * A no-op in the base class, which the divider holder keeps, since dividers carry no data.
		 */
		public void setData(Object data) {

		}
	}

	class CommentReplyViewHolder extends CommentViewHolder {

		private DDImageView comment_member_avatar;
		private TextView comment_member_name;
		private TextView comment_time;
		private TextView comment_content;
		private View view_comment_editor;
		/**
		 * The bean last bound to this holder, read by the editor click listener. Because holders
		 * are recycled, the tap always uses what is shown at that moment.
		 */
		private DDCommentReplyBean data;

		public CommentReplyViewHolder(View itemView) {
			super(itemView);
			comment_member_avatar = (DDImageView) itemView.findViewById(R.id.comment_member_avatar);
			comment_member_name = (TextView) itemView.findViewById(R.id.comment_member_name);
			comment_time = (TextView) itemView.findViewById(R.id.comment_time);
			comment_content = (TextView) itemView.findViewById(R.id.comment_content);
			view_comment_editor = itemView.findViewById(R.id.view_comment_editor);
			comment_member_avatar.setShapeMode(2);
			// Makes this reply the target of the next send. It clears the box, shows a hint of the
			// form label:nickname, stores the bean as the EditText tag, then focuses the box and
			// opens the keyboard.
			view_comment_editor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ed_comment.setText("");
					String nickName = data.nick_name;
					if (TextUtils.isEmpty(nickName)) {
						nickName = mContext.getString(R.string.alsavo_string_156);
					}
					ed_comment.setHint(mContext.getString(R.string.alsavo_string_147) + ":" + nickName);
					ed_comment.setTag(data);
					ed_comment.requestFocus();
					DDUIUtils.showSoftkeyboard(ed_comment);
				}
			});
		}

		@Override
		public void setData(Object data) {
			if (data != null && data instanceof DDCommentReplyBean) {
				DDCommentReplyBean replyBean = (DDCommentReplyBean) data;
				this.data = replyBean;
				String nickname = replyBean.nick_name;
				if (TextUtils.isEmpty(nickname)) {
					nickname = mContext.getString(R.string.alsavo_string_156);
				}
				comment_member_name.setText(nickname);
				String avatarUrl = replyBean.avatar;
				DDImageConfig config = new DDImageConfig(R.drawable.dd_comment_avatar, R.drawable.dd_comment_avatar);
				// An empty or null avatar URL is passed as "", so the loader falls back to the
				// default avatar drawable set in config.
				DDImageLoader.loadImage(mContext, TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl, comment_member_avatar, config);
				comment_time.setText(getShowTime(replyBean.submit_date));
				comment_content.setText(replyBean.content);
			}
		}

		/**
		 * An empty or null date gives "". Otherwise the date and pattern go to
		 * DDUtil.converIso8601Time. A null result is returned unchanged, and a trimmed result
		 * starting with "0" is replaced by a fixed string resource.
		 */
		private String getShowTime(String submitDate) {
			String showTime = "";
			if (!TextUtils.isEmpty(submitDate)) {
				showTime = DDUtil.converIso8601Time("yyyy-MM-dd HH:mm", submitDate);
				if (showTime != null) {
					showTime = showTime.trim();
					if (showTime.startsWith("0")) {
						showTime = mContext.getString(R.string.alsavo_string_157);
					}
				}
			}
			return showTime;

		}
	}

	class CommentSecondReplyViewHolder extends CommentViewHolder {
		TextView tv_text;

		public CommentSecondReplyViewHolder(View itemView) {
			super(itemView);
			tv_text = (TextView) itemView.findViewById(R.id.tv_text);
		}

		@Override
		public void setData(Object data) {
			if (data != null && data instanceof DDCommentSecondReplyBean) {
				DDCommentSecondReplyBean secondReply = (DDCommentSecondReplyBean) data;
				String first = secondReply.from;
				if (TextUtils.isEmpty(first)) {
					first = mContext.getString(R.string.alsavo_string_156);
				}
				String reply = secondReply.content;
				StringBuilder sb = new StringBuilder();
				// Builds "from:content". A null content is appended as the text "null" by string
				// concatenation.
				sb.append(first).append(":" + reply);
				SpannableString spannableString = new SpannableString(sb.toString());
				ForegroundColorSpan firstPart = new ForegroundColorSpan(Color.parseColor("#666666"));
				// The sender name gets one color, and the colon plus the reply text get the other.
				// Example "Ann:hi": 0 to 3 is #666666, and 3 to 6 is #999999.
				spannableString.setSpan(firstPart, 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan replyPart = new ForegroundColorSpan(Color.parseColor("#999999"));
				spannableString.setSpan(replyPart, first.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_text.setText(spannableString);
			}
		}
	}

	class CommentDetailViewHolder extends CommentViewHolder {
		LinearLayout view_header;
		DDCommentItemTpl2 item;

		public CommentDetailViewHolder(View itemView) {
			super(itemView);
			view_header = (LinearLayout) itemView.findViewById(R.id.view_header);
			// Each header holder builds its own DDCommentItemTpl2 and puts that view first in
			// view_header, ahead of the layout's own children.
			item = new DDCommentItemTpl2(mContext);
			view_header.addView(item.getView(), 0);
		}

		@Override
		public void setData(Object data) {
			if (data != null && data instanceof DDCommentBean) {
				DDCommentBean commentBean = (DDCommentBean) data;
				item.setData(commentBean);
			}
		}
	}

	class CommentDividerViewHolder extends CommentViewHolder {

		public CommentDividerViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Sends the box text, doing nothing when it is empty. A DDCommentReplyBean tag sends to that
	 * reply's id with is_sub_reply true. Without such a tag it sends to the main comment with
	 * false. If the tagged reply's id is empty, the main comment id is used but is_sub_reply stays
	 * true.
	 */
	private void reply() {
		String content = ed_comment.getText().toString();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		Object tag = ed_comment.getTag();
		String sendID = "";
		boolean isSubReply = false;
		if (tag != null && tag instanceof DDCommentReplyBean) {
			sendID = ((DDCommentReplyBean) tag).id;
			isSubReply = true;
		}
		if (TextUtils.isEmpty(sendID)) {
			sendID = mCommentDetailBean.record_comment.id;
		}
		// A progress dialog blocks input until the request ends; both the success and failure
		// paths dismiss it.
		final Dialog loading = DDAlert.showAlertProgress(mContext, mContext.getString(R.string.alsavo_string_154));
		ApiCommentRest.BodyComment bodyCommnet = new ApiCommentRest.BodyComment();
		bodyCommnet.comment = content;
		bodyCommnet.img = new ArrayList<>();
		bodyCommnet.is_sub_reply = isSubReply;
		mApi.createCommentReply(sendID, bodyCommnet).compose(DDRxUtils.responseFilter()).compose(RxUtil.<String> bindUntilDestroy(mActivity))
				.compose(RxUtil.<String> scheduler()).subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						// On success the target, hint, text and keyboard are reset before a page-1
						// reload, so the new reply appears in place.
						ed_comment.setTag(null);
						ed_comment.setHint(mContext.getString(R.string.alsavo_string_152));
						ed_comment.setText("");
						DDUIUtils.hideSoftKeyboard(ed_comment);
						onLoadData(mRecyclerViewLayout, true);
						loading.dismiss();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						// On failure the text and reply target are kept, so the user can resend.
						loading.dismiss();
						DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_155));
					}
				});
	}

	/**
	 * One flattened row. Type 1 holds a DDCommentReplyBean, type 2 a DDCommentSecondReplyBean, and
	 * type 3 is a divider with null data. Type 0 never appears here, because the header row comes
	 * from the adapter.
	 */
	class CommentData {
		int type;
		Object data;
	}
}
