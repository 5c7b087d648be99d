/*
 * Presents a bottom-sliding comment editor for the help-request item passed in the intent as
 * "seekhelp_comment", and posts the typed text to the seekhelp/comment/create endpoint. A text
 * watcher keeps a counter of characters left or over against a 180-character limit. Submitting
 * checks connectivity, then length, then emptiness, and disables the submit button while the
 * request runs. On success the returned bean goes back to the caller in the result intent and the
 * screen closes. On failure the button is re-enabled and the error is shown.
 */
package com.alsavo.baseui.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ObjectRCB;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.constants.DDConstants;

public class SeekhelpCommentCreate extends Activity implements View.OnClickListener {

	@InjectByName
	private ImageView comment_close_btn, comment_submit;
	@InjectByName
	private TextView comment_title, comment_edit_count;
	@InjectByName
	private EditText comment_edit_input;
	/**
	 * Longer input can still be typed; it is blocked only at submit.
	 */
	private static final int MAX_INPUT_COUNT = 180;

	private Context mContext;
	private SeekhelpCommentBean mCommentBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
		setContentView(R.layout.seekhelp_comment_layout);
		Injection.init(this);
		mContext = this;
		setFullScreen();
		initViews();
		// Read after initViews because it is only needed once submit is pressed.
		mCommentBean = (SeekhelpCommentBean) getIntent().getSerializableExtra("seekhelp_comment");
	}

	/**
	 * Stretches only the window width to DDScreenUtils.WIDTH. The height stays as the layout gives
	 * it.
	 */
	private void setFullScreen() {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = DDScreenUtils.WIDTH;
		this.getWindow().setAttributes(params);
	}

	private void initViews() {
		comment_title.setText(mContext.getString(R.string.alsavo_string_158));
		comment_edit_count.setText(mContext.getString(R.string.alsavo_string_159, String.valueOf(MAX_INPUT_COUNT)));
		comment_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeekhelpCommentCreate.this.finish();
			}
		});

		comment_submit.setOnClickListener(this);
		comment_edit_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, 185 characters shows 5 over, 170 shows 10 left, and exactly 180
				// shows 0 left plus a toast.
				if (s.length() > MAX_INPUT_COUNT) {
					comment_edit_count.setText(mContext.getString(R.string.alsavo_string_160,
							String.valueOf(s.length() - MAX_INPUT_COUNT)));

				} else {
					comment_edit_count.setText(mContext.getString(R.string.alsavo_string_159,
							String.valueOf(MAX_INPUT_COUNT - s.length())));
					if (s.length() == MAX_INPUT_COUNT) {
						DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_161));
					}
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Drops the exit animation so closing is immediate.
		this.overridePendingTransition(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes, such as one outside the editor, closes the
		// screen.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comment_submit) {
			if (!DDUtil.isConnected()) {
				DDToast.showToast(mContext, R.string.tip_no_connection);
				return;
			}
			if (comment_edit_input.getText().toString().length() > MAX_INPUT_COUNT) {
				DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_162));
				return;
			}
			postComment(mCommentBean);
		}
	}

	private void postComment(SeekhelpCommentBean commentBean) {
		final String content = comment_edit_input.getText().toString();
		if (TextUtils.isEmpty(content)) {
			DDToast.showToast(mContext, R.string.tip_no_content);
			return;
		}
		// Prevents a second post while this one is pending. Only onFail turns it back on.
		comment_submit.setClickable(false);
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/comment/create");
		RequestParams params = new RequestParams();
		params.put("contentId", commentBean.cid);
		params.put("memberId", DDMemberManager.getMemberId());
		params.put("location", "");
		// commentFid is sent only for reply comments of type "vice".
		if (TextUtils.equals(commentBean.commentType, "vice")) {
			params.put("commentFid", commentBean.commentFid);
		}
		params.put("commentType", commentBean.commentType);
		params.put("content", content);
		DDHttp.POST(builder.toString(), params, new ObjectRCB<SeekhelpCommentBean>() {
			@Override
			protected void onSuccess(SeekhelpCommentBean resultBean) {
				DDToast.showToast(mContext, getResources().getString(R.string.seekhelp_comment_ok));
				//finish
				Intent intent = SeekhelpCommentCreate.this.getIntent();
				intent.putExtra("seekhelp_comment", resultBean);
				setResult(SeekhelpHelper.INTENT_COMMENT, intent);
				SeekhelpCommentCreate.this.finish();
			}

			@Override
			public void onError(NetCode code) {
				// Network errors are routed through onFail so the button is re-enabled too.
				onFail(0, code.codeStr);
			}

			@Override
			protected void onFail(int result, String errorInfo) {
				comment_submit.setClickable(true);
				DDToast.showToast(mContext, errorInfo);
			}
		});
	}
}
