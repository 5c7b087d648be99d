/*
 * Shows a product's transaction records as a paged list with a fixed header row, loading them from
 * one of two backends chosen by EBContext. onCreate reads the product id from the "product_id"
 * intent extra and closes the screen when it is empty; otherwise it installs the adapter and
 * starts the first load. Each onLoadData call goes through getTransRecords to a backend-specific
 * request. Its callback clears or appends adapter data and advances the shared page field, which
 * the next load-more reads. ItemView renders each record row, and MyAdapter shifts positions by
 * one to make room for the header.
 */
package com.alsavo.app.ebusiness.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.app.ebusiness.base.DDListBaseActivity;
import com.alsavo.app.ebusiness.bean.DDTransRecord;
import com.alsavo.app.ebusiness.context.EBContext;
import com.alsavo.app.ebusiness.rest.DDCommodityRest;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.ebusiness.R;

import java.util.ArrayList;
import java.util.List;

public class DDCommodityRecordActivity extends DDListBaseActivity {
    private List<DDTransRecord> items;
    private DataAdapter mDataAdapter;
    private String id;
    /**
     * Next page to request on load-more; set to 2 after any refresh result and incremented after
     * each load-more result.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<DDTransRecord>();
        // The delegate gives the adapter a new ItemView for each row it needs.
        mDataAdapter = new MyAdapter(new ViewHolderDelegate() {
            @Override
            public ItemView getItemView() {
                return new ItemView(mContext);
            }
        });
        id = getIntent().getStringExtra("product_id");
        // The check runs before setAdapter and firstLoad, so no request is made without a product
        // id.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        setAdapter(mDataAdapter);
        firstLoad();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.eb_commodity_title_record));
    }

    @Override
    public void onLoadData(ListViewLayout listView, boolean isRefresh) {
        // Refresh always restarts at page 1, while load-more uses the stored counter. For example,
        // after a refresh sets it to 2, the next load-more asks for page 2 and then moves the
        // counter to 3.
        int pageNum = isRefresh ? 1 : page;
        getTransRecords(id, pageNum, listView, isRefresh);
    }

    /**
     * 获取商品交易记录
     */
    public void getTransRecords(String pid, int page, ListViewLayout listView, boolean isRefresh) {
        // When neither backend flag is set, no request is issued.
        if (EBContext.isEC()) {
            getTransRecordsByNative(pid, page, listView,isRefresh);
        } else if (EBContext.isYouZan()) {
            getTransRecordsByYouzan(pid, page, listView, isRefresh);
        }
    }
    
    public void getTransRecordsByNative (String pid, int page, final ListViewLayout listView, final boolean isRefresh) {
        DDCommodityRest.getTransRecords(pid, page, new ArrayRCB<DDTransRecord>() {
            
            @Override
            public void onSuccess(ArrayList<DDTransRecord> t) {
                doResult(t);
            }
            
            @Override
            public void onError(NetCode error) {
                listView.showFailure();
            }
            
            @Override
            public void onCache(ArrayList<DDTransRecord> t) {
                // A cached page is used only on refresh; on load-more the network result for the
                // same page is the one that gets appended.
                if (isRefresh) {
                    doResult(t);
                }
            }
            
            // Network results, and cached results on refresh, share this path, so each one clears
            // (on refresh) or appends, and each one advances the page counter.
            private void doResult(ArrayList<DDTransRecord> t) {
                if (isRefresh) {
                    mDataAdapter.clearData();
                }
                mDataAdapter.appendData(t);
                listView.showData(true);
                // Twenty records count as a full page. A shorter one, such as 12 records, turns
                // off pull-to-load-more because no further page is expected.
                listView.getListView().setPullLoadEnable(t.size() >= 20);
                if (isRefresh) {
                    DDCommodityRecordActivity.this.page = 2;
                } else {
                    DDCommodityRecordActivity.this.page++;
                }
            }
        });
    }
    
    /**
     * Same flow as getTransRecordsByNative, with the records fetched through the YouZan request
     * instead.
     */
    public void getTransRecordsByYouzan (String pid, int page, final ListViewLayout listView, final boolean isRefresh) {
        DDCommodityRest.getTransRecordsByYouzan(pid, page, new ArrayRCB<DDTransRecord>() {
            
            @Override
            public void onSuccess(ArrayList<DDTransRecord> t) {
                doResult(t);
            }
            
            @Override
            public void onError(NetCode error) {
                listView.showFailure();
            }
            
            @Override
            public void onCache(ArrayList<DDTransRecord> t) {
                if (isRefresh) {
                    doResult(t);
                }
            }
            
            private void doResult(ArrayList<DDTransRecord> t) {
                if (isRefresh) {
                    mDataAdapter.clearData();
                }
                mDataAdapter.appendData(t);
                listView.showData(true);
                listView.getListView().setPullLoadEnable(t.size() >= 20);
                if (isRefresh) {
                    DDCommodityRecordActivity.this.page = 2;
                } else {
                    DDCommodityRecordActivity.this.page++;
                }
            }
        });
    }

    /**
     * Puts a single header view at position 0 ahead of the records, so every record's position is
     * one higher than its index in the data.
     */
    class MyAdapter extends DataAdapter {
        /**
         * Inflated once per adapter and returned for every header position.
         */
        View view_header = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_item_commodity_record_header, null, false);

        public MyAdapter(ViewHolderDelegate delegate) {
            super(delegate);
        }

        @Override
        public int getCount() {
            // One extra row for the header, e.g. 3 records give a count of 4.
            return super.getCount() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                return view_header;
            }
            // Maps a list position back to the data index, e.g. position 2 shows record 1.
            return super.getView(position - 1, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            // Separate view types stop the ListView from recycling the header view into a record
            // row, or a record row into the header.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    class ItemView extends ViewHolder {
        @InjectByName
        private TextView tv_name;
        @InjectByName
        private TextView tv_property;
        @InjectByName
        private TextView tv_time;

        public ItemView(Context context) {
            super(context);
            holder = DDUIApplication.getView(mContext, R.layout.dd_eb_item_commodity_record);
            Injection.init(this, holder);
        }

        /**
         * The middle line reads "property/number" when a property name exists, e.g. "Red/2", and
         * just the number otherwise. The time is formatted by DDUtil.getTimeByTimeZone.
         */
        @Override
        public void setData(int position, Object data) {
            DDTransRecord bean = (DDTransRecord) data;
            tv_name.setText(bean.nick_name);
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(bean.property_name)) {
                buffer.append(bean.property_name);
                buffer.append("/");
            }
            buffer.append(bean.number);
            tv_property.setText(buffer.toString());
            tv_time.setText(DDUtil.getTimeByTimeZone(bean.action_time));
        }
    }
}
