/*
 * Shows one component of the module as an endless ListView. Each row view comes from
 * DDComponentController for this container type and component name, with a title-only row as the
 * fallback. getContentView builds the list and asks for page 1. The scroll listener asks for the
 * next page whenever the last row is on screen, and loadPage's flags allow only one request at a
 * time and stop paging after a short page. Cached data is shown only for the first page.
 */
package com.alsavo.baseui.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.commons.control.DDComponentController;
import com.alsavo.commons.v2.bean.DDComponentBean;

/**
 * 单列容器 ("list_container"): one list of the module's component, paged by scrolling to its end.
 */
@Deprecated
public class DDContainerSingleList extends DDContainerSingleCmpBase {

    protected static final String CONTAINER_TYPE = "list_container";
    protected ListView listView;
    protected DDComponentAdapter adapter;
    /**
     * loading blocks overlapping requests. hasMore turns false after a short page and from then on
     * stops every further load.
     */
    private boolean loading, hasMore = true;

    @Override
    protected String getSingleComponentName() {
        // Name of the item view the rows are built from.
        return "component_item1";
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        listView = new ListView(mContext);
        adapter = new DDComponentAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                // The controller's result is used only when it is a ViewHolder; anything else
                // falls back to TitleItem.
                Object item = DDComponentController.getCmpItemView(CONTAINER_TYPE, getSingleComponentName(),
                        mContext, module, listConfig, 0);
                return item instanceof ViewHolder ? (ViewHolder) item : new TitleItem(mContext);
            }
        });
        adapter.setListView(listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires on every scroll callback while the last row is visible, e.g. first 15 +
                // visible 5 >= total 20. The flags in loadPage keep this from sending repeated
                // requests.
                if (total > 0 && first + visible >= total) {
                    loadPage();
                }
            }
        });
        // Paging restarts from page 1 each time the view is built.
        page = 1;
        loadPage();
        return listView;
    }

    /**
     * Loads the next page; page 1 replaces the rows, later pages append. A page shorter than size
     * ends the paging.
     */
    protected void loadPage() {
        if (component == null || loading || !hasMore) {
            return;
        }
        loading = true;
        // The requested page is captured, so the callback uses it even if page changes in the
        // meantime.
        final int current = page;
        loadComponentData(component.id, component, "", current, size, new ObjectRCB<DDComponentBean>() {
            @Override
            public void onSuccess(DDComponentBean t) {
                loading = false;
                if (t == null) {
                    return;
                }
                // A full page means more may follow: with size 20, a count of 20 keeps paging and
                // a count of 12 ends it.
                hasMore = t.getCount() >= size;
                page = current + 1;
                // Page 1 replaces the adapter's rows; later pages are appended.
                adapter.appendData(t, current == 1);
            }

            @Override
            public void onError(NetCode code) {
                // On error only the flag is cleared, so page stays the same and that page is
                // requested again on the next scroll.
                loading = false;
            }

            @Override
            public void onCache(DDComponentBean t) {
                // Cached data fills only the first page, replacing the rows, and leaves loading
                // set until the network answer arrives.
                if (t != null && current == 1) {
                    adapter.appendData(t, true);
                }
            }
        });
    }

    /** Row used when the container names no item view for the component: the item's title. */
    static class TitleItem extends ViewHolder {
        private final TextView title;

        TitleItem(Context context) {
            super(context);
            title = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, pad);
            setContentView(title);
        }

        @Override
        public void setData(int position, Object data) {
            // Rows expect DDComponentBean data; a null bean or a null item shows an empty title.
            DDComponentBean bean = (DDComponentBean) data;
            title.setText(bean != null && bean.getItem() != null ? bean.getItem().getTitle() : "");
        }
    }
}
