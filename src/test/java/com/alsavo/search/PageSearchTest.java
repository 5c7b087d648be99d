/*
 * Runs the search flows against the local backend. It covers opening the search pages by URI and
 * searching from the input field, from history and hot tags, from the TB-style bar and from the
 * lite search. It then checks the results page for matching and non-matching keywords. Each step
 * waits with until(), which runs the main looper in 100 ms steps until all expected texts are on
 * the page. Pages reached by a tap are picked up with MemberPagesTest.start, and snapshots are
 * saved of the results, search and empty pages.
 */
package com.alsavo.search;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alsavo.app.component.member.MemberFormPageTest;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.member.MemberPagesTest;
import com.alsavo.search.ui.tb_like.DDTBLikeSearchBar;
import com.alsavo.search.ui.tb_like.TBStyleSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PageSearchTest {

    /** alsavo://search (and the TB-style bar's alsavo://search/tb_style) opens the app's search page: input bar and history. */
    @Test
    public void searchOpensTheAppsSearchPage() throws Exception {
        // The backend has to be running before the pages load their data.
        BaseuiTestSupport.startBackend();
        // History is stored through DDSearchSharePreference, so this one entry shows on both pages
        // the loop opens.
        DDSearchSharePreference.getSp().addHistory("手机");
        for (String uri : new String[]{"alsavo://search", "alsavo://search/tb_style"}) {
            Activity page = MemberPagesTest.open(uri);
            until(page, "搜索内容", "搜索历史", "手机");
        }
    }

    /**
     * Each search opens the app's search result page (preview page 302) listing the app's contents that hold its
     * keyword: the search page's input, a history tag, a hot tag (the keywords searched most), the TB-style search and
     * the lite search; a keyword that matches nothing shows the page's no-data note.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachSearchListsTheContentsThatMatch() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity search = MemberPagesTest.open("alsavo://search");
        until(search, "搜索内容");
        // This is the first EditText found in a depth-first walk of the page's decor view.
        EditText input = find(search.getWindow().getDecorView(), EditText.class);
        input.setText("体育");
        // IME_ACTION_SEARCH triggers the search as the keyboard's search key would; the activity
        // it starts is fetched next.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = MemberPagesTest.start(search);
        until(results, "体育快讯");
        // Results list only contents holding the keyword, so an item that belongs to another
        // keyword must be absent.
        assertFalse(MgrTestSupport.texts(results).contains("头条新闻"));
        MemberFormPageTest.snapshot(results, "search-results.png");

        // Clearing first leaves a single history entry. 体育, searched above, is expected to show
        // under the hot searches rather than under history.
        DDSearchSharePreference.getSp().clearHistory();
        DDSearchSharePreference.getSp().addHistory("新闻");
        Activity again = MemberPagesTest.open("alsavo://search");
        until(again, "搜索历史", "新闻", "热门搜索", "体育");
        MemberFormPageTest.snapshot(again, "search-page.png");
        // clickText returns whether a view with that text was found and clicked; each click starts
        // a results page, fetched with start().
        assertTrue(MgrTestSupport.clickText(again.getWindow().getDecorView(), "新闻"));
        until(MemberPagesTest.start(again), "头条新闻");
        assertTrue(MgrTestSupport.clickText(again.getWindow().getDecorView(), "体育"));
        until(MemberPagesTest.start(again), "体育快讯");

        // The TB-style page is built directly with the rect and hint extras it reads, rather than
        // through a URI.
        TBStyleSearchActivity tb = Robolectric.buildActivity(TBStyleSearchActivity.class,
                new Intent().putExtra("rect", new Rect(10, 20, 300, 60)).putExtra("hint", "搜索")).setup().get();
        EditText tbInput = ((DDTBLikeSearchBar) tb.findViewById(R.id.tb_like_search_bar)).getEditText();
        tbInput.setText("本地");
        tbInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(MemberPagesTest.start(tb), "本地生活");

        // the lite search (alsavo://customsearch) shows its field with the typed word and 搜索 above a thin divider; 搜索 searches
        Activity lite = MemberPagesTest.open("alsavo://customsearch");
        EditText keyword = lite.findViewById(R.id.et_keyword);
        keyword.setText("没有这个词");
        View divider = find(lite.getWindow().getDecorView(), com.alsavo.widget.v3.DDDividerLayout.class);
        // The divider must be visible with a nonzero height, yet less than a tenth of its parent's
        // height. A 2 px divider in a 100 px parent passes; a 10 px one fails, since 100 is not
        // below 100.
        assertTrue(divider.getHeight() > 0 && divider.getHeight() * 10 < ((View) divider.getParent()).getHeight());
        // The field must show the typed word, and one text line must fit in its height once the
        // top and bottom compound paddings are taken off.
        assertTrue(keyword.isShown() && "没有这个词".equals(keyword.getText().toString())
                && keyword.getLineHeight() <= keyword.getHeight() - keyword.getCompoundPaddingTop() - keyword.getCompoundPaddingBottom());
        assertTrue(MgrTestSupport.clickText(lite.getWindow().getDecorView(), lite.getString(R.string.alsavo_string_1069)));
        // Two started activities are chained: the one the lite search's button starts, then the
        // one that activity starts in turn, which is the results page.
        Activity none = MemberPagesTest.start(MemberPagesTest.start(lite));
        until(none, none.getString(R.string.alsavo_string_315)); // the page's empty-data cover
        MemberFormPageTest.snapshot(none, "search-no-results.png");
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none. Views that are not ViewGroups end the recursion through the loop guard.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Polls through waitFor. Each poll first runs 100 ms of main-looper time so posted loads and
     * UI updates can land. It then checks that every given text is on the page, in any order.
     */
    private static void until(Activity page, String... texts) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MgrTestSupport.texts(page).containsAll(Arrays.asList(texts));
        });
    }
}
