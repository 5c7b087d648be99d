package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.publish;
import static com.alsavo.manager.publish.PublishTestSupport.showsText;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.manager.publish.common.PageStyleSelect;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageStylePreviewTest {

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
    }

    /** Tapping a published item offers its model's page styles; the chosen detail page shows the item. */
    @Test
    public void listItemIsPreviewedInTheChosenPageStyle() throws Exception {
        publish("news", "春节假期安排");
        final PublishHomeList list = Robolectric.buildActivity(PublishHomeList.class).setup().get();
        final RecyclerView rv = list.findViewById(R.id.content_list);
        waitFor(() -> rv.getChildCount() == 1);
        // the list fetches its models a moment later; until then a tap only shows a message
        waitFor(() -> {
            rv.getChildAt(0).performClick();
            return shadowOf(list).peekNextStartedActivity() != null;
        });
        Intent select = shadowOf(list).getNextStartedActivity();
        assertEquals("update", select.getStringExtra("edit_action"));
        assertPreviewShows(select, "资讯详情", "春节假期安排");
    }

    /** The form's preview menu shows the unsaved draft in the detail page chosen for its model. */
    @Test
    public void draftIsPreviewedInTheChosenPageStyle() throws Exception {
        final PublishModelMain main = PublishModelMainTest.newForm("1", "news").setup().get();
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.publish_vice_layout)).getChildCount() == 1);
        ((EditText) main.findViewById(R.id.publish_title)).setText("草稿预览");
        main.onMenuClick(3000, null);
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals("preview", select.getStringExtra("edit_action"));
        assertPreviewShows(select, "资讯详情", "草稿预览");
    }

    /** Picks the named page in PageStyleSelect, opens the preview and waits for its page to show the text. */
    private static void assertPreviewShows(Intent selectIntent, String pageName, final String text) throws Exception {
        PageStyleSelect select = Robolectric.buildActivity(PageStyleSelect.class, selectIntent).setup().get();
        final ListView pages = select.findViewById(R.id.pages_list);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if (pageName.equals(((DDModuleConfig) pages.getAdapter().getItem(i)).name)) {
                pages.performItemClick(null, i, 0);
            }
        }
        select.findViewById(R.id.menu_submit).performClick();
        Intent show = shadowOf(select).getNextStartedActivity();
        assertEquals(PublishEditPreview.class.getName(), show.getComponent().getClassName());

        final PublishEditPreview preview = Robolectric.buildActivity(PublishEditPreview.class, show).setup().get();
        waitFor(() -> {
            Fragment page = preview.getSupportFragmentManager().findFragmentById(R.id.content_container);
            return page != null && page.getView() != null && showsText(page.getView(), text);
        });
        // the first preview lays its guide over the page (the cover stays, see-through) past the cover's fade-out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.loading_cover).getVisibility());
        // the page has the whole screen, and the guide lies over all of it
        View screen = preview.findViewById(android.R.id.content);
        assertEquals(screen.getHeight(), preview.findViewById(R.id.content_container).getHeight());
        assertEquals(screen.getHeight(), preview.findViewById(R.id.loading_cover).getHeight());
    }
}
