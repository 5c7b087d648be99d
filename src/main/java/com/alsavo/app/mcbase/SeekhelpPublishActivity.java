package com.alsavo.app.mcbase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.constants.DDConstants;

/**
 * A new seek-help topic (DDController's private path seekhelppublish, extra "section_data"): its text is posted to the
 * section in the member's name ("seekhelp/create"); on success the page that opened it gets INTENT_PUBLISH and
 * reloads its list. Laid out as the comment form (seekhelp_comment_layout).
 */
public class SeekhelpPublishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seekhelp_comment_layout);
        final SeekhelpSectionBean section = (SeekhelpSectionBean) getIntent().getSerializableExtra("section_data");
        ((TextView) findViewById(R.id.comment_title)).setText(getString(R.string.seekhelp_publish_title)
                + (section != null && !TextUtils.isEmpty(section.name) ? " · " + section.name : ""));
        findViewById(R.id.comment_edit_count).setVisibility(View.GONE);
        findViewById(R.id.comment_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.comment_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(section == null ? "" : section.id, ((EditText) findViewById(R.id.comment_edit_input)).getText().toString());
            }
        });
    }

    private void publish(String sectionId, String content) {
        if (TextUtils.isEmpty(content.trim())) {
            DDToast.showToast(this, R.string.tip_no_content);
            return;
        }
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("seekhelp/create");
        RequestParams params = new RequestParams();
        params.put("sectionId", sectionId);
        params.put("memberId", DDMemberManager.getMemberId());
        params.put("content", content);
        DDHttp.POST(builder.toString(), params, new ObjectRCB<SeekhelpDetailBean>() {
            @Override
            protected void onSuccess(SeekhelpDetailBean topic) {
                DDToast.showToast(SeekhelpPublishActivity.this, getString(R.string.seekhelp_publish_ok));
                setResult(SeekhelpHelper.INTENT_PUBLISH, getIntent());
                finish();
            }

            @Override
            public void onError(NetCode code) {
                onFail(0, code.codeStr);
            }

            @Override
            protected void onFail(int result, String errorInfo) {
                DDToast.showToast(SeekhelpPublishActivity.this, errorInfo);
            }
        });
    }
}
