package com.alsavo.app.comment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.alsavo.dduri.DDUriController;

/**
 * A content's comments (DDController's private path commentlist, extra "data_id"): the app's page that lists them,
 * opened as alsavo://comment/list with the content's id.
 */
public class DDCommentListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDUriController.openUri(this, Uri.parse("alsavo://comment/list").buildUpon()
                .appendQueryParameter("content_id", getIntent().getStringExtra("data_id")).build());
        finish();
    }
}
