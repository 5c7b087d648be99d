/*
 * Tests, under Robolectric, that published items and unsaved drafts can be previewed in a page
 * style chosen for their model. Each test reaches PageStyleSelect in one of three ways: from a row
 * of the published list, from the form's preview menu, or from a published 活动's row. It then picks
 * a detail page, submits, and waits in PublishEditPreview for the item's text. Robolectric only
 * records started activities, so every step builds the next screen from the intent that the
 * previous one started. publishEvent fills a 活动 form through its 更多 and rich-editor screens, and
 * assertShown checks that a text is drawn whole.
 */
package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.find;
import static com.alsavo.manager.publish.PublishTestSupport.publish;
import static com.alsavo.manager.publish.PublishTestSupport.showsText;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.manager.base.widget.MActionbar;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.manager.publish.common.PageStyleSelect;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.fiberlink.maas360.android.richtexteditor.RichEditText;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageStylePreviewTest {

    /**
     * Runs before each test, so each one starts signed in through PublishTestSupport.
     */
    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
    }

    /** Tapping a published item offers its model's page styles; the chosen detail page shows the item. */
    @Test
    public void listItemIsPreviewedInTheChosenPageStyle() throws Exception {
        // Exactly one published item, so the list below is expected to hold a single row.
        publish("news", "春节假期安排");
        final PublishHomeList list = Robolectric.buildActivity(PublishHomeList.class).setup().get();
        final RecyclerView rv = list.findViewById(R.id.content_list);
        waitFor(() -> rv.getChildCount() == 1);
        // the list fetches its models a moment later; until then a tap only shows a message
        waitFor(() -> {
            // The click sits inside the wait because early taps only show a message; peek leaves
            // the intent in place, so it can be taken next.
            rv.getChildAt(0).performClick();
            return shadowOf(list).peekNextStartedActivity() != null;
        });
        Intent select = shadowOf(list).getNextStartedActivity();
        // "update" marks a published item, against the "preview" that the draft test below
        // expects.
        assertEquals("update", select.getStringExtra("edit_action"));
        assertPreviewShows(select, "资讯详情", "春节假期安排");
    }

    /** The form's preview menu shows the unsaved draft in the detail page chosen for its model. */
    @Test
    public void draftIsPreviewedInTheChosenPageStyle() throws Exception {
        // Model "1" of type news; the form is ready once publish_vice_layout holds its one child.
        final PublishModelMain main = PublishModelMainTest.newForm("1", "news").setup().get();
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.publish_vice_layout)).getChildCount() == 1);
        ((EditText) main.findViewById(R.id.publish_title)).setText("草稿预览");
        // Menu item 3000 starts the style choice for the draft, as the intent checked next shows.
        main.onMenuClick(3000, null);
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals("preview", select.getStringExtra("edit_action"));
        assertPreviewShows(select, "资讯详情", "草稿预览");
    }

    /** 活动 published through the form (介绍 of two lines in the rich editor) are each previewed on 活动详情: title, and 介绍 as HTML. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishedEventIsPreviewedInItsDetailPage() throws Exception {
        // Each row holds a title and two intro lines; publishEvent joins the two lines with a
        // newline.
        String[][] events = {{"元宵灯会", "正月十五", "西湖赏灯"}, {"端午龙舟", "五月初五", "运河竞渡"}};
        for (String[] e : events) {
            publishEvent(e[0], e[1] + "\n" + e[2]);
        }
        ActivityController<PublishHomeList> home = Robolectric.buildActivity(PublishHomeList.class).setup();
        PublishHomeList list = home.get();
        final RecyclerView rv = list.findViewById(R.id.content_list);
        // Model 3 is the one the 活动 form uses; its parameters must be stored before the node menu
        // can offer 活动.
        waitFor(() -> PublishDatabaseUtils.getModelPara("3") != null);
        // The nodes button opens a popup window, whose content is read from the application's
        // shadow.
        tap(list.findViewById(R.id.publish_nodes));
        final View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> showsText(menu, "活动"));
        tap(MgrTestSupport.find(menu, "活动"));
        waitFor(() -> showsText(rv, "元宵灯会") && showsText(rv, "端午龙舟"));
        for (String[] e : events) {
            tap(MgrTestSupport.find(rv, e[0]));
            // Tapping a row starts PageStyleSelect; nextActivity takes that intent from the list.
            ActivityController<PageStyleSelect> choice = Robolectric.buildActivity(PageStyleSelect.class, MgrTestSupport.nextActivity(list)).setup();
            final ListView pages = choice.get().findViewById(R.id.pages_list);
            waitFor(() -> showsText(pages, "详情页 - 活动详情"));
            tap(MgrTestSupport.find(pages, "详情页 - 活动详情"));
            tap(choice.get().findViewById(R.id.menu_submit));
            // Submitting the chosen page starts the preview, built here from the choice screen's
            // started intent.
            ActivityController<PublishEditPreview> shown = Robolectric.buildActivity(PublishEditPreview.class, MgrTestSupport.nextActivity(choice.get())).setup();
            final View screen = shown.get().getWindow().getDecorView();
            // the 介绍 goes to the page's HTML view (this host's WebView draws nothing): read back what it was given
            waitFor(() -> showsText(screen, e[0]) && find(screen, WebView.class) != null
                    && shadowOf((WebView) find(screen, WebView.class)).getLastLoadDataWithBaseURL() != null);
            // The HTML that was handed to the WebView, since the WebView itself draws nothing on
            // this host.
            String html = shadowOf((WebView) find(screen, WebView.class)).getLastLoadDataWithBaseURL().data;
            // Legacy fromHtml turns the HTML back into text, trimmed of the line breaks that block
            // ends add, so "正月十五<br>西湖赏灯" must read as the two typed lines; on failure the raw
            // HTML is the message.
            assertEquals(html, e[1] + "\n" + e[2], Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim());
            assertShown(screen, "活动详情"); // the page's navbar title
            // Draws the whole screen with native graphics into target/preview-event.png; each pass
            // overwrites the file, so it keeps the last event.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/preview-event.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Both screens are torn down before the next event builds them anew.
            shown.pause().stop().destroy();
            choice.pause().stop().destroy();
        }
        home.pause().stop().destroy();
    }

    /** Fills a new 活动's form as a manager does: title, 时间, 地址, and in 更多 its 介绍 typed in the rich editor; then 发布. */
    private static void publishEvent(String title, String intro) throws Exception {
        // Model "3" of type activity, the same model whose parameters the test waits for.
        ActivityController<PublishModelMain> form = PublishModelMainTest.newForm("3", "activity").setup();
        final PublishModelMain main = form.get();
        // The date field only exists once the form has been built from the model's fields.
        waitFor(() -> main.findViewById(R.id.date_value_start) != null);
        ((EditText) main.findViewById(R.id.publish_title)).setText(title);
        // Start date, end date and district each open a MaterialDialog; its positive button
        // accepts the value the dialog offers.
        for (int id : new int[]{R.id.date_value_start, R.id.date_value_end, R.id.address_district}) {
            tap(main.findViewById(id));
            tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        }
        ((EditText) main.findViewById(R.id.address_detail)).setText("人民路1号");
        // 更多 is started for a result; the recorded intent is needed below to hand that result
        // back.
        tap(main.findViewById(R.id.publish_more_layout));
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<PublishModelMore> more = Robolectric.buildActivity(PublishModelMore.class, opened.intent).setup();
        final View rows = more.get().getWindow().getDecorView();
        waitFor(() -> showsText(rows, "介绍"));
        tap(MgrTestSupport.find(rows, "介绍"));
        // Tapping 介绍 starts the rich editor, built from the intent that 更多 started.
        ActivityController<PublishEditActivity> editor = Robolectric.buildActivity(PublishEditActivity.class, shadowOf(more.get()).getNextStartedActivity()).setup();
        ((EditText) find(editor.get().getWindow().getDecorView(), RichEditText.class)).setText(intro);
        // The back arrow asks 是否保存, and the positive button keeps the typed text.
        tap(editor.get().findViewById(MActionbar.LEFT_VIEW_ID));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE)); // 是否保存？
        editor.pause().stop().destroy();
        // Leaving 更多 by its back arrow sets its result; receiveResult then delivers it to the
        // form, as onActivityResult would.
        tap(more.get().findViewById(MActionbar.LEFT_VIEW_ID));
        shadowOf(main).receiveResult(opened.intent, shadowOf(more.get()).getResultCode(), shadowOf(more.get()).getResultIntent());
        more.pause().stop().destroy();
        // Publishing ends with the form finishing, which the wait uses as its sign that the commit
        // is done.
        tap(main.findViewById(R.id.publish_commit));
        waitFor(main::isFinishing);
        form.pause().stop().destroy();
    }

    /** The text is on screen, whole, at a size that shows. */
    private static void assertShown(View root, String text) {
        TextView shown = (TextView) find(root, text);
        Rect onScreen = new Rect();
        // A visible rect means the text is at least partly on screen, and a width no smaller than
        // the measured text means it is not cut off.
        assertTrue(text, shown.getGlobalVisibleRect(onScreen) && shown.getTextSize() > 0 && onScreen.width() >= shown.getPaint().measureText(text));
    }

    private static void tap(View view) {
        // Clears MgrTestSupport's tap guard before every tap, because this file taps in quick
        // succession across screens.
        MgrTestSupport.clearTapGuard();
        MgrTestSupport.tap(view);
    }

    /** Picks the named page in PageStyleSelect, opens the preview and waits for its page to show the text. */
    private static void assertPreviewShows(Intent selectIntent, String pageName, final String text) throws Exception {
        PageStyleSelect select = Robolectric.buildActivity(PageStyleSelect.class, selectIntent).setup().get();
        final ListView pages = select.findViewById(R.id.pages_list);
        // The page list fills once the model's page styles have loaded.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            // Rows are matched by their DDModuleConfig name; if no row matches, none is clicked,
            // and the submit goes ahead without a choice.
            if (pageName.equals(((DDModuleConfig) pages.getAdapter().getItem(i)).name)) {
                pages.performItemClick(null, i, 0);
            }
        }
        select.findViewById(R.id.menu_submit).performClick();
        Intent show = shadowOf(select).getNextStartedActivity();
        // Submitting with a page chosen must start the preview screen.
        assertEquals(PublishEditPreview.class.getName(), show.getComponent().getClassName());

        final PublishEditPreview preview = Robolectric.buildActivity(PublishEditPreview.class, show).setup().get();
        waitFor(() -> {
            // The preview puts its page fragment in content_container; the fragment's view exists
            // only once it is created.
            Fragment page = preview.getSupportFragmentManager().findFragmentById(R.id.content_container);
            return page != null && page.getView() != null && showsText(page.getView(), text);
        });
        // the first preview lays its guide over the page (the cover stays, see-through) past the cover's fade-out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 500 ms is past the cover's fade-out, yet the cover must still be visible, because the
        // first preview's guide stays on it.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.loading_cover).getVisibility());
        // the page has the whole screen, and the guide lies over all of it
        View screen = preview.findViewById(android.R.id.content);
        // Both the page container and the cover must be as tall as the activity's content view.
        assertEquals(screen.getHeight(), preview.findViewById(R.id.content_container).getHeight());
        assertEquals(screen.getHeight(), preview.findViewById(R.id.loading_cover).getHeight());
        assertShown(screen, pageName); // the page's navbar title
    }
}
