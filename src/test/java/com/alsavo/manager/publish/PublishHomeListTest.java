package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.publish;
import static com.alsavo.manager.publish.PublishTestSupport.showsText;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.publish.context.PublishApiHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PublishHomeListTest {

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
    }

    /** ddmanager://publish opens the content list of the first model; a long press withdraws an item. */
    @Test
    public void listsContentAndWithdrawsIt() throws Exception {
        publish("news", "春节假期安排");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.openUri(home, "ddmanager://publish");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishHomeList.class.getName(), started.getComponent().getClassName());

        PublishHomeList list = Robolectric.buildActivity(PublishHomeList.class, started).setup().get();
        final RecyclerView rv = list.findViewById(R.id.content_list);
        waitFor(() -> rv.getChildCount() == 1);
        assertTrue(showsText(rv, "春节假期安排"));

        rv.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_post).performClick();
        waitFor(() -> PublishApiHolder.get().loadContentDetail("1").blockingFirst().contains("\"visible\":\"3\""));
    }
}
