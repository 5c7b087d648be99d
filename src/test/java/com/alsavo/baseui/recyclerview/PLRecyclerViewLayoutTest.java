/*
 * Exercises PLRecyclerViewLayout paging against BaseuiListHandler. A DataLoadListener fetches
 * "news_list" components page by page with DDContentsRest and appends their titles to a list that
 * backs a plain adapter. It tells the layout more can load only when a full page of SIZE came
 * back. The test refreshes and then scrolls to the end twice, expecting 2×SIZE and then
 * COMPONENT_SIZE titles, after which loading stops and the extra footer row is gone. The listener
 * and the assertions share page and done through one-element arrays, because the anonymous classes
 * can only capture effectively final references.
 */
package com.alsavo.baseui.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.rest.DDContentsRest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.BaseuiListHandler;

@RunWith(RobolectricTestRunner.class)
public class PLRecyclerViewLayoutTest {
    /**
     * Page size requested; a page shorter than this marks the end of the data.
     */
    private static final int SIZE = 10;

    /** Runs the main looper (delayed posts included) until the condition holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 10 000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 100 ms and runs every post due in that window,
            // delayed ones included; the sleep lets the network answer arrive.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails here with "timed out" instead of at
        // a later, less clear assertion.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A component list loads its first page from the server, pages on when scrolled to its end, and stops after the last page. */
    @Test
    public void loadsPagesUntilTheEnd() throws Exception {
        BaseuiTestSupport.startBackend();
        // The answers are cached in the app's database, which the test application opens here.
        Method initSqlite = DDApplication.class.getDeclaredMethod("initSqlite");
        initSqlite.setAccessible(true);
        initSqlite.invoke(DDApplication.getApp());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> titles = new ArrayList<>();
        final RecyclerView.Adapter<DDRViewHolder> adapter = new RecyclerView.Adapter<DDRViewHolder>() {
            @Override
            public DDRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return DDRViewHolder.createViewHolder(row);
            }

            @Override
            public void onBindViewHolder(DDRViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(titles.get(position));
            }

            @Override
            public int getItemCount() {
                return titles.size();
            }
        };
        final PLRecyclerViewLayout list = new PLRecyclerViewLayout(activity, new LinearLayoutManager(activity));
        final int[] page = {0};
        final boolean[] done = {false};
        list.setDataLoadListener(new DataLoadListener<RecyclerViewLayout>() {
            @Override
            public void onLoadData(RecyclerViewLayout layout, final boolean isClear) {
                // A refresh always restarts at page 1; a load-more asks for the page after the
                // last one loaded, e.g. page 2 once page[0] is 1.
                final int next = isClear ? 1 : page[0] + 1;
                DDContentsRest.getComponents("news_list", next, SIZE, false, new ObjectRCB<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        JSONArray items = result.optJSONArray("news_list");
                        // Clears only on refresh, so load-more pages accumulate after earlier
                        // ones.
                        if (isClear) titles.clear();
                        for (int i = 0; i < items.length(); i++) {
                            titles.add(items.optJSONObject(i).optString("title"));
                        }
                        // The page number only moves on success, so after an error the next
                        // load-more asks for the same page again.
                        page[0] = next;
                        // A full page of 10 means there may be more; any shorter page turns
                        // loading off.
                        list.setCanLoadMore(items.length() == SIZE);
                        list.setLoadMoreState(PLRecyclerViewLayout.STATE_SUCCESS);
                        list.updateCover();
                        // Set last, so by the time waitFor sees it, the titles, flags and cover
                        // are all updated.
                        done[0] = true;
                    }

                    @Override
                    public void onError(NetCode code) {
                        // The error path also sets done, so the wait ends at once and the size
                        // check then fails rather than the test timing out.
                        list.setLoadMoreState(PLRecyclerViewLayout.STATE_ERROR);
                        done[0] = true;
                    }
                });
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);

        list.refreshData();
        waitFor(() -> done[0]);
        assertEquals(SIZE, titles.size());
        assertEquals("第1条内容", titles.get(0));
        assertTrue(list.getCanLoadMore());
        // The layout's adapter shows one row more than our titles while it can load more: 10
        // titles give 11 items.
        assertEquals(SIZE + 1, list.getRecyclerView().getAdapter().getItemCount());

        RecyclerView rv = list.getRecyclerView();
        // Two scrolls: the first must bring the second full page (20 titles), the second the rest
        // up to the handler's COMPONENT_SIZE.
        for (int expected : new int[]{2 * SIZE, BaseuiListHandler.COMPONENT_SIZE}) {
            // Reset before each scroll, or waitFor would return at once on the previous page's
            // flag.
            done[0] = false;
            // Finishes pending layout work first, so the scroll acts on the rows bound so far.
            ShadowLooper.idleMainLooper();
            // A distance far beyond the content reaches the end of the list, which triggers the
            // load-more.
            rv.scrollBy(0, 100000);
            waitFor(() -> done[0]);
            assertEquals(expected, titles.size());
        }
        // The last page was short, so loading is off and the footer row is gone, leaving exactly
        // COMPONENT_SIZE items.
        assertFalse(list.getCanLoadMore());
        assertEquals(BaseuiListHandler.COMPONENT_SIZE, rv.getAdapter().getItemCount());
    }
}
