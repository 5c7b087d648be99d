/*
 * Publishes a new topic from a form. onCreate reads the optional section from the intent and adds
 * it to the title. If no section came, it inserts a radio group that loadSections fills from the
 * server. Submit takes the section id from the checked button's tag, or else from the passed
 * section, and hands it with the text to publish. publish refuses blank text, posts the rest, and
 * on success returns INTENT_PUBLISH with the original intent and closes.
 */
package com.alsavo.app.mcbase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ArrayRCB;
import com.alsavo.base.http.data.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.constants.DDConstants;

import java.util.ArrayList;

/**
 * A new seek-help topic (DDController's private path seekhelppublish, extra "section_data"): its text is posted to the
 * section in the member's name ("seekhelp/create"); on success the page that opened it gets INTENT_PUBLISH and
 * reloads its list. Laid out as the comment form (seekhelp_comment_layout). Opened with no section (seekhelp4's
 * 全部版块), it lists the module's sections ("seekhelp/section") below its title for the member to choose one.
 */
public class SeekhelpPublishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seekhelp_comment_layout);
        // A null section means the opener passed no section_data; that null decides both the title
        // suffix and whether a choice list is shown.
        final SeekhelpSectionBean section = (SeekhelpSectionBean) getIntent().getSerializableExtra("section_data");
        ((TextView) findViewById(R.id.comment_title)).setText(getString(R.string.seekhelp_publish_title)
                + (section != null && !TextUtils.isEmpty(section.name) ? " · " + section.name : ""));
        // The comment layout's count view is hidden on this form.
        findViewById(R.id.comment_edit_count).setVisibility(View.GONE);
        // The group is built even when a section is given, so the submit handler can always query
        // it; then it stays empty and unattached, no button is checked, and the lookup below
        // yields null.
        final RadioGroup choice = new RadioGroup(this);
        if (section == null) {
            ((ViewGroup) findViewById(R.id.comment_edit_input).getParent()).addView(choice, 1);
            loadSections(choice);
        }
        findViewById(R.id.comment_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.comment_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View chosen = choice.findViewById(choice.getCheckedRadioButtonId());
                // Without a given section a checked button is required; with one, chosen stays
                // null and the given section is used.
                if (chosen == null && section == null) {
                    DDToast.showToast(SeekhelpPublishActivity.this, R.string.public_category_default_title_tips);
                    return;
                }
                // For example, a checked button tagged with a section's id sends that id; with no
                // list, the passed section's id is sent. The text is read only now, at submit
                // time.
                publish(chosen != null ? (String) chosen.getTag() : section == null ? "" : section.id, ((EditText) findViewById(R.id.comment_edit_input)).getText().toString());
            }
        });
    }

    private void loadSections(final RadioGroup choice) {
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("seekhelp/section/");
        builder.add(BaseSeekhelpPage.appId());
        DDHttp.GET(builder.toString(), new ArrayRCB<SeekhelpSectionBean>() {
            @Override
            public void onSuccess(ArrayList<SeekhelpSectionBean> data) {
                // Each section becomes one radio button whose tag holds its id, which the submit
                // handler reads back.
                for (SeekhelpSectionBean section : data) {
                    RadioButton button = new RadioButton(SeekhelpPublishActivity.this);
                    button.setText(section.name);
                    button.setTag(section.id);
                    choice.addView(button);
                }
            }

            @Override
            public void onError(NetCode code) {
                // Network errors and server failures end in the same toast, and the list simply
                // stays empty.
                onFail(0, code.codeStr);
            }

            @Override
            protected void onFail(int result, String errorInfo) {
                DDToast.showToast(SeekhelpPublishActivity.this, errorInfo);
            }
        });
    }

    private void publish(String sectionId, String content) {
        // Text of only whitespace counts as empty and is refused before any request; otherwise the
        // untrimmed text is what gets posted.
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
                // The result code itself is INTENT_PUBLISH, which
                // BaseSeekhelpPage.onActivityResult tests before refreshing its list.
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
