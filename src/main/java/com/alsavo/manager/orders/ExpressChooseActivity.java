/*
 * Shows the delivery companies fetched from the server, filters them as the user types, and
 * returns the tapped one to the activity that started this screen. onCreate builds the views and
 * then calls initDatas. On success, the fetched list is kept in companyDatas. filterData rebuilds
 * the adapter's contents from that list on every keystroke. The search box stays disabled until
 * the search area around it is tapped. A tapped item goes back as the "data" extra with result
 * code Constants.INTENT_CHOOSE_COMPANY, which OrderDeliveryActivity reads in onActivityResult.
 */
package com.alsavo.manager.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.orders.bean.ExpressBean;
import com.alsavo.manager.orders.context.OrdersApiHolder;
import com.alsavo.manager.orders.context.OrdersContext;
import com.alsavo.manager.orders.utils.Constants;
import com.alsavo.manager.orders.utils.DataParseUtils;
import com.alsavo.manager.orders.widget.ItemExpressCompany;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ExpressChooseActivity extends BaseActionBarActivity {

	private LoadingCover loadingCover;

	private FrameLayout layout_search;
	private TextView tip_search_title;
	private EditText et_search_key;
	private RecyclerView companyList;
	private CustomRvAdapter listAdapter;

	/**
	 * The full list from the last successful fetch. It is null until then, and filterData only
	 * reads it, never changes it.
	 */
	private List<ExpressBean> companyDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_list_layout);
		initViews();
		initDatas();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("选择物流公司");
	}

	private void initViews() {
		loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
		layout_search = (FrameLayout) findViewById(R.id.layout_search);
		tip_search_title = (TextView) findViewById(R.id.tip_search_title);
		et_search_key = (EditText) findViewById(R.id.et_search_key);
		et_search_key.setEnabled(false);
		// a disabled box still takes the touches: it lets them through to the search area until then
		et_search_key.setClickable(false);
		et_search_key.setLongClickable(false);
		layout_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the hint and turns the box fully on. Later taps repeat the same calls with
				// no further effect.
				tip_search_title.setVisibility(View.GONE);
				et_search_key.setEnabled(true);
				et_search_key.setClickable(true);
				et_search_key.setLongClickable(true);
			}
		});
		et_search_key.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String key = s.toString();
				// Runs on every edit, including deleting back to an empty box, which brings back
				// the whole list.
				filterData(key);
			}
		});
		companyList = (RecyclerView) findViewById(R.id.express_companys);
		// Overrides the default layout params so each row fills the list's width and wraps its own
		// height.
		companyList.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			public RecyclerView.LayoutParams generateDefaultLayoutParams() {
				return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
		companyList.setHasFixedSize(true);
		listAdapter = new CustomRvAdapter(new CustomRViewDelegate() {
			@Override
			public CustomRViewHolder getItemView() {
				return CustomRViewHolder.createViewHolder(new ItemExpressCompany(mContext));
			}
		});
		listAdapter.setOnItemClickListener(new CustomRvAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// The position indexes the adapter's current contents, which may be a filtered
				// subset, so it must not be used to index companyDatas.
				ExpressBean item = (ExpressBean) listAdapter.getItem(position);
				if(item != null){
					// Reuses the launching intent to carry the result. The caller reads the item
					// back with getSerializableExtra under the same "data" key.
					Intent data = getIntent();
					data.putExtra("data", item);
					setResult(Constants.INTENT_CHOOSE_COMPANY,data);
					finish();
				}
			}
		});
		companyList.setAdapter(listAdapter);

		// Both the empty view and the retry view run the same fetch again.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDatas();
			}
		};
		loadingCover.setOnEmptyClickListener(listener);
		loadingCover.setOnRetryClickListener(listener);
		loadingCover.showLoading();
	}

	private void initDatas() {
		// The raw string response goes through RxUtil's scheduler and is then parsed into
		// ExpressBean objects before it reaches the consumers below.
		OrdersApiHolder.get().deliveryType(OrdersContext.getGUID())
				.compose(RxUtil.<String>scheduler())
				.compose(DataParseUtils.parseExpressList())
				.subscribe(new Consumer<List<ExpressBean>>() {
					@Override
					public void accept(List<ExpressBean> datas) throws Exception {
						// A null list leaves the loading cover showing and companyDatas unchanged.
						if (datas != null) {
							companyDatas = datas;
							listAdapter.appendData(datas, true);
							loadingCover.hideCover();
						}
					}
				}, new ErrorRspConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// Any failure switches to the empty view, and tapping it starts a new
						// fetch through the listener set in initViews.
						loadingCover.showEmpty();
						if (throwable != null) {
							SnackbarMsg.showMsg(mContext, throwable.getMessage());
						}
					}
				});


	}

	private void filterData(String key) {
		// An empty key restores the whole fetched list.
		if(TextUtils.isEmpty(key)){
			listAdapter.appendData(companyDatas,true);
			return;
		}
		// Before data has arrived, typing leaves the list as it is.
		if (companyDatas != null && companyDatas.size() > 0) {
			List<ExpressBean> newDatas = new ArrayList<>(companyDatas.size());
			// Matching is a case-insensitive substring test using the default locale. For example,
			// the key "AB" becomes "ab" and matches any name whose lowercase form contains "ab".
			String lowerKey = key.toLowerCase();
			ExpressBean item;
			for (int i = 0; i < companyDatas.size(); i++) {
				item = companyDatas.get(i);
				if (item.getName().toLowerCase().contains(lowerKey)) {
					newDatas.add(item);
				}
			}
			listAdapter.appendData(newDatas, true);
		}
	}
}
