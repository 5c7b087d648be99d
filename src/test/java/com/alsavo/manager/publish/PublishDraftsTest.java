/*
 * Drives the draft cycle end to end with a signed-in user. A model is stored locally, a new form
 * for it is opened and given a title, then left through a confirmed menu action, which closes the
 * form and leaves one draft in the database. The drafts list then shows that draft, a click
 * reopens it in modify mode carrying the typed title, and a confirmed long click removes it.
 */
package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PublishDraftsTest {

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
    }

    /** Leaving a new form saves a draft in SQLite; the drafts list reopens it and deletes it. */
    @Test
    public void draftIsSavedReopenedAndDeleted() throws Exception {
        ModelParam news = new ModelParam();
        news.setId("1");
        news.setName("资讯");
        news.setSlug("news");
        PublishDatabaseUtils.saveModelPara(news);
        Intent form = new Intent(RuntimeEnvironment.getApplication(), PublishModelMain.class)
                .putExtra("edit_action", "new_file").putExtra("model_id", news);
        final PublishModelMain main = Robolectric.buildActivity(PublishModelMain.class, form).setup().get();
        // Waits until the field area holds exactly one child, the point at which the form counts
        // as built for this test, before the title is typed.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.publish_vice_layout)).getChildCount() == 1);
        ((EditText) main.findViewById(R.id.publish_title)).setText("草稿标题");
        // The menu action with id 200 raises a dialog; only after confirming it does the form
        // finish, and the draft count goes from zero to one.
        main.onMenuClick(200, null);
        PublishTestSupport.confirm(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
        assertEquals(1, PublishDatabaseUtils.getHistoryDrafts().size());

        PublishDrafts drafts = Robolectric.buildActivity(PublishDrafts.class).setup().get();
        final RecyclerView list = drafts.findViewById(R.id.publish_drafts);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        assertEquals("modify", reopen.getStringExtra("edit_action"));
        // The draft's field values travel serialized in the data map, so a substring check is
        // enough to find the title.
        assertTrue(((PublishDetailBean) reopen.getSerializableExtra("data")).getDataMap().contains("草稿标题"));

        // Deleting also asks for confirmation; the table is empty only once the dialog is
        // confirmed.
        list.getChildAt(0).performLongClick();
        PublishTestSupport.confirm(ShadowDialog.getLatestDialog());
        assertTrue(PublishDatabaseUtils.getHistoryDrafts().isEmpty());
    }
}
