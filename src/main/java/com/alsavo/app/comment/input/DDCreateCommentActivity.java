/*
 * Shows a full-screen comment input and posts its text as a comment on a content item, optionally
 * as a reply to another comment. onCreate reads the target id, the replied-to comment and a user
 * name from the intent extras, then initViews wires the send button and opens the keyboard. A
 * touch on the surrounding scroll view hides the keyboard and closes the screen. Send checks
 * connectivity first; createComment then rejects empty text, disables the button while the request
 * runs, and either finishes with RESULT_OK or re-enables the button and shows the server's
 * message.
 */
package com.alsavo.app.comment.input;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alsavo.app.comment.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDUIUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.activity.DDBaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDCommentBean;

public class DDCreateCommentActivity extends DDBaseActivity implements View.OnClickListener {

    private String dataId;
    private String oriCommentId;
    private String oriUserName;

    @InjectByName
    private ScrollView comment_input_layout;
    @InjectByName
    private EditText comment_edit;
    @InjectByName
    private ImageView comment_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_comment_create_layout);
        Injection.init(this);
        dataId = getIntent().getStringExtra("data_id");
        // data_id takes precedence; content_id is read only when data_id is missing or empty.
        if (TextUtils.isEmpty(dataId)) {
            dataId = getIntent().getStringExtra("content_id");
        }
        // The detail extra is sent as the original comment id, and member_id is the name shown in
        // the hint.
        oriCommentId = getIntent().getStringExtra("detail");
        oriUserName = getIntent().getStringExtra("member_id");
        initViews();
    }

    private void initViews() {
        comment_input_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                comment_edit.clearFocus();
                DDUIUtils.hideSoftKeyboard(comment_edit);
                DDCreateCommentActivity.this.finish();
                // Returning true consumes the touch, so the screen closes on the first touch that
                // reaches this layout.
                return true;
            }
        });
        String text = "";
        if (!TextUtils.isEmpty(oriUserName)) {
            text = getString(R.string.alsavo_string_147) + " " + oriUserName;
            // The hint is set only when a user name was passed; otherwise the layout's own hint
            // stays.
            comment_edit.setHint(text);
        }
        comment_send.setOnClickListener(this);
        comment_edit.requestFocus();
        DDUIUtils.showSoftkeyboard(comment_edit);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources make the screen close without a transition.
        overridePendingTransition(0, 0);
    }

    private void createComment() {
        String comment = comment_edit.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            DDToast.showToast(DDCreateCommentActivity.this, R.string.tip_no_content);
            return;
        }

        // Disabling the button blocks duplicate sends while the request is pending.
        comment_send.setClickable(false);
        DDContentsRest.comment(dataId, comment, oriCommentId, new ObjectRCB<DDCommentBean>() {

            @Override
            public void onSuccess(DDCommentBean respData) {
                // Callbacks that arrive after the screen has started closing are ignored.
                if (isFinishing())
                    return;
                DDToast.showToast(DDCreateCommentActivity.this, getString(R.string.alsavo_string_301));
                // RESULT_OK tells the calling screen that a comment was posted.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(NetCode code) {
                if (isFinishing())
                    return;
                // allow the user to retry after a failed send
                comment_send.setClickable(true);
                DDToast.showToast(DDCreateCommentActivity.this, code.msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.comment_send) {
            // When offline, the tap only shows a toast and never reaches createComment.
            if (!DDUtil.isConnected()) {
                DDToast.showToast(DDCreateCommentActivity.this, R.string.tip_no_connection);
                return;
            }
            createComment();
        }
    }
}
