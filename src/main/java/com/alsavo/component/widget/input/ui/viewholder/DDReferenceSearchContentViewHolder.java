/*
 * Runs a search panel for references: typing into the search field requests matching records for
 * mModelId and shows them in a RecyclerView, and clearing the text empties and hides the list.
 * Results go into one list shared with DDReferenceSearchAdapter, which is changed in place and
 * refreshed with notifyDataSetChanged. Each result takes the selection state of the equal bean in
 * the list given to setReferenceBeanList. A row's onSearch is forwarded to the outer listener and
 * clears the text, while the cancel button or mask clears the text and reports onCancel.
 */
package com.alsavo.component.widget.input.ui.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.component.widget.R;
import com.alsavo.component.widget.input.bean.DDInputReferenceBean;
import com.alsavo.component.widget.input.callback.OnReferenceSearchListener;
import com.alsavo.component.widget.input.ui.ItemDecoration.RecycleViewDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DDReferenceSearchContentViewHolder extends DDBaseInputViewHolder implements View.OnClickListener, View.OnTouchListener {

	@InjectByName
	private Button btn_input_reference_cancel;
	@InjectByName
	private RecyclerView rv_reference_search_content;
	@InjectByName
	private EditText et_input_reference_search;

	private DDReferenceSearchAdapter mDDReferenceSearchAdapter;
	/**
	 * Shared with the adapter, so it is only cleared and refilled, never replaced.
	 */
	private List<DDInputReferenceBean> mDDSearchReferenceBeanList;
	private String mModelId;
	private OnReferenceSearchListener mOnReferenceSearchListener;
	/**
	 * Already chosen references; null skips the selection sync.
	 */
	private List<DDInputReferenceBean> mReferenceBeanList;

	/**
	 * Each search asks for page 1 at size 100 only; no other page is requested.
	 */
	private static final int INDEX_PAGE = 1;
	private static final int SIZE_PAGE = 100;
	@InjectByName
	private android.widget.LinearLayout ll_reference_search;
	@InjectByName
	private View view_mask_back;

	public DDReferenceSearchContentViewHolder(Context context) {
		super(context);
		// gone runs after init so the panel starts hidden with an unfocusable search field.
		init();
		gone();
	}

	@Override
	protected View initRootView() {
		return getInflater().inflate(R.layout.dd_inner_reference_content_search, new LinearLayout(mContext), false);
	}

	@Override
	protected void initView() {
		initInjection();
		rv_reference_search_content.setLayoutManager(new LinearLayoutManager(mContext));
		rv_reference_search_content.addItemDecoration(new RecycleViewDividerItemDecoration(mContext, 0));
	}

	@Override
	protected void initListener() {
		et_input_reference_search.addTextChangedListener(onTextWatcher);
		et_input_reference_search.setOnTouchListener(this);
		btn_input_reference_cancel.setOnClickListener(this);
		// A click listener makes the root clickable, so taps on the panel are consumed; onClick
		// acts only on the cancel and mask ids.
		mRootView.setOnClickListener(this);
		view_mask_back.setOnClickListener(this);
	}

	private TextWatcher onTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clearing the text, including through onClickClearSearch, hides and empties the list
			// at once; a request still in flight is then dropped by the text check in onSuccess.
			if (TextUtils.isEmpty(s)) {
				rv_reference_search_content.setVisibility(View.GONE);
				mDDSearchReferenceBeanList.clear();
				mDDReferenceSearchAdapter.notifyDataSetChanged();
			} else {
				rv_reference_search_content.setVisibility(View.VISIBLE);
				loadSearchData(s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void loadSearchData(final String key) {
		// Without a model id no request is made, so the list stays visible with its previous
		// results.
		if (TextUtils.isEmpty(mModelId)) {
			return;
		}
		DDContentsRest.getModelSearchDatas(mModelId, key, INDEX_PAGE, SIZE_PAGE, new ObjectRCB<JSONArray>() {
			@Override
			public void onSuccess(JSONArray dataArr) {
				// A response for text other than the current input is ignored. Each other response
				// replaces the previous results. An empty or null array leaves the list empty.
				if (!key.equals(et_input_reference_search.getText().toString())) return;
				mDDSearchReferenceBeanList.clear();
				if (dataArr != null && dataArr.length() != 0) {
					List<DDInputReferenceBean> listData = DDJsonUtils.parseList(dataArr.toString(), DDInputReferenceBean.class);
					// Unparsable data leaves the list empty but still refreshes it.
					if (listData == null) {
						mDDReferenceSearchAdapter.notifyDataSetChanged();
						return;
					}
					mDDSearchReferenceBeanList.addAll(listData);
					syncSearchBeanStatue();
				}
				mDDReferenceSearchAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(NetCode netCode) {
				// Errors are only logged; the list keeps what it showed.
				DDLog.d("netCode:" + netCode);
			}
		});
	}

	// Carries the selection state of already chosen references over to the search results.
	private void syncSearchBeanStatue(){
		if(mReferenceBeanList==null){
			return;
		}
		for(DDInputReferenceBean currentBean:mReferenceBeanList){
			// Matches by equals of DDInputReferenceBean and updates only the first equal result
			// for each chosen bean.
			int index=mDDSearchReferenceBeanList.indexOf(currentBean);
			if(index>=0){
				mDDSearchReferenceBeanList.get(index).setIsSelect(currentBean.isSelect());
			}
		}
	}

	@Override
	protected void initData() {
		// Creates the shared list and adapter; setOnReferenceSearchListener and the text watcher
		// use both, so this must run first.
		mDDSearchReferenceBeanList = new ArrayList<DDInputReferenceBean>();
		mDDReferenceSearchAdapter = new DDReferenceSearchAdapter(mDDSearchReferenceBeanList);
		rv_reference_search_content.setAdapter(mDDReferenceSearchAdapter);
	}

	public void setModelId(String modelId) {
		this.mModelId = modelId;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == btn_input_reference_cancel.getId() || vId == view_mask_back.getId()) {
			onClickCancel();
		}
	}

	private void onClickCancel() {
		// Clearing first fires the text watcher, which empties the list before onCancel is
		// reported.
		onClickClearSearch();
		if (mOnReferenceSearchListener != null) {
			mOnReferenceSearchListener.onCancel();
		}
	}

	@Override
	public void gone() {
		super.gone();
		// setFocusable(false) also drops focusability in touch mode, which visible restores before
		// requesting focus, since an unfocusable view can't take focus.
		et_input_reference_search.setFocusable(false);
	}

	@Override
	public void visible() {
		super.visible();
		et_input_reference_search.setFocusable(true);
		et_input_reference_search.setFocusableInTouchMode(true);
		et_input_reference_search.requestFocus();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int vId = v.getId();
		if (vId == et_input_reference_search.getId()) {
			return onTouchSearch(event);
		}
		return false;
	}

	// A tap released over the right compound drawable clears the search text.
	private boolean onTouchSearch(MotionEvent event) {
		boolean result = false;
		Drawable drawable = et_input_reference_search.getCompoundDrawables()[2];
		int eventAction = event.getAction();
		switch (eventAction) {
			case MotionEvent.ACTION_UP:
				// The hit area spans the right compound drawable's width from the right edge, e.g.
				// width 400 with a 48-pixel icon clears for x from 352; other events return false
				// so the field handles them.
				if (event.getX() >= (et_input_reference_search.getWidth() - drawable.getBounds().width())) {
					onClickClearSearch();
					result = true;
				}
				break;
		}
		return result;
	}

	public void onClickClearSearch() {
		et_input_reference_search.setText("");
	}

	public void setOnReferenceSearchListener(OnReferenceSearchListener mOnReferenceSearchListener) {
		this.mOnReferenceSearchListener = mOnReferenceSearchListener;
		// The adapter gets a wrapper rather than the outer listener: onSearch forwards the chosen
		// bean if a listener is set, then clears the text, and cancels from rows are ignored.
		mDDReferenceSearchAdapter.setOnReferenceSearchListener(new OnReferenceSearchListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onSearch(DDInputReferenceBean dDSearchReferenceBean) {
				if (DDReferenceSearchContentViewHolder.this.mOnReferenceSearchListener != null) {
					DDReferenceSearchContentViewHolder.this.mOnReferenceSearchListener.onSearch(dDSearchReferenceBean);
				}
				onClickClearSearch();
			}
		});
	}

	public void setReferenceBeanList(List<DDInputReferenceBean> referenceBeanList) {
		this.mReferenceBeanList = referenceBeanList;
	}

	public EditText getSearchEditText() {
		return et_input_reference_search;
	}
}
