package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.publish;
import static com.alsavo.manager.publish.PublishTestSupport.showsText;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.manager.publish.common.PageStyleSelect;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import okhttp3.MediaType;
import okhttp3.RequestBody;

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

    /** A published 活动's row, tapped, offers the 活动详情 page, which shows its title and 介绍. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishedEventIsPreviewedInItsDetailPage() throws Exception {
        PublishApiHolder.get().publishData(RequestBody.create(MediaType.parse("application/json"), "{\"model\":\"activity\",\"data\":"
                + "{\"title\":\"元宵灯会\",\"intro\":{\"title\":\"灯会\",\"content\":\"正月十五西湖赏灯\"}}}")).blockingFirst();
        ActivityController<PublishHomeList> home = Robolectric.buildActivity(PublishHomeList.class).setup();
        PublishHomeList list = home.get();
        final RecyclerView rv = list.findViewById(R.id.content_list);
        waitFor(() -> PublishDatabaseUtils.getModelPara("3") != null);
        MgrTestSupport.tap(list.findViewById(R.id.publish_nodes));
        final View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> showsText(menu, "活动"));
        MgrTestSupport.tap(MgrTestSupport.find(menu, "活动"));
        waitFor(() -> showsText(rv, "元宵灯会"));
        MgrTestSupport.tap(rv.getChildAt(0));
        ActivityController<PageStyleSelect> choice = Robolectric.buildActivity(PageStyleSelect.class, MgrTestSupport.nextActivity(list)).setup();
        final ListView pages = choice.get().findViewById(R.id.pages_list);
        waitFor(() -> showsText(pages, "详情页 - 活动详情"));
        MgrTestSupport.tap(MgrTestSupport.find(pages, "详情页 - 活动详情"));
        MgrTestSupport.tap(choice.get().findViewById(R.id.menu_submit));
        ActivityController<PublishEditPreview> shown = Robolectric.buildActivity(PublishEditPreview.class, MgrTestSupport.nextActivity(choice.get())).setup();
        final View screen = shown.get().getWindow().getDecorView();
        waitFor(() -> showsText(screen, "元宵灯会") && showsText(screen, "正月十五西湖赏灯"));
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/preview-event.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shown.pause().stop().destroy();
        choice.pause().stop().destroy();
        home.pause().stop().destroy();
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
