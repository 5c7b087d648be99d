/*
 * A ListView of selectable rows that wraps each supplied object in an ItemBean holding its check
 * flag. Rows come from a CustomViewDelegate and are filled in getView from the ItemBeans; when no
 * delegate is passed, the list itself produces GoodsCheckItem rows. Tapping a row toggles its
 * flag, refreshes the list and notifies OnCheckChange; getCheckedList, checkAll and clearCheck
 * read or set the same flags. datasList is the shared state: setOptionDatas rebuilds it and pushes
 * it to the adapter, so until it is called the check operations have no rows to act on.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.base.refreshlist.CustomDataAdapter;
import com.alsavo.manager.base.refreshlist.CustomViewDelegate;
import com.alsavo.manager.orders.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsRadioGroup extends ListView implements CustomViewDelegate {
	private CustomDataAdapter dataAdapter;
	private boolean checkable = true;
	private List<ItemBean> datasList = new ArrayList<>();
	private OnCheckChange onCheckChange;
	private CustomViewDelegate itemDelegate;

	/**
	 * A null delegate makes the list its own delegate, so getItemView() below supplies
	 * GoodsCheckItem rows.
	 */
	public GoodsRadioGroup(Context context,CustomViewDelegate delegate) {
		super(context);
		if (delegate != null) {
			itemDelegate = delegate;
		}else{
			itemDelegate = this;
		}
		initView();
	}

	public GoodsRadioGroup(Context context) {
		this(context, null);
	}

	private void initView() {
		setDivider(new ColorDrawable(ContextCompat.getColor(getContext(),R.color.order_list_divider)));
		setDividerHeight(DDScreenUtils.dpToPx(0.5f));
		setBackgroundColor(Color.WHITE);
		dataAdapter = new CustomDataAdapter(itemDelegate) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				BaseViewHolder item = null;
				// A new row gets its holder from the delegate, stored as the view's tag so that
				// recycled views reuse it. A failure creating the holder is rethrown unchecked.
				if (convertView == null) {
					try {
						item = itemDelegate.getItemView();
						convertView = item.getHolder();
						convertView.setTag(item);
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}
				} else {
					item = (BaseViewHolder) convertView.getTag();
				}
				if (item == null) {
					return convertView;
				}
				ItemBean bean = (ItemBean) items.get(position);
				// GoodsCheckItem rows get the wrapped object plus the check flag; other holders
				// receive the ItemBean itself and must unwrap it.
				if (item instanceof GoodsCheckItem) {
					((GoodsCheckItem) item).setData(position, bean.getObjData(),
							bean.isCheck());
				}else {
					item.setData(position, bean);
				}
				return convertView;
			}
		};
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When not checkable, taps are ignored entirely.
				if (!checkable) {
					return;
				}
				Object objData = dataAdapter.getItem(position);
				for (int i = 0; i < datasList.size(); i++) {
					ItemBean bean = datasList.get(i);
					// ItemBean keeps Object.equals, so only the very ItemBean at the tapped
					// position matches. When it does, the obj passed to the callback is that
					// ItemBean, not the wrapped data.
					if (bean.equals(objData)) {
						bean.setCheck(!bean.isCheck());
						dataAdapter.notifyDataSetChanged();
						if (onCheckChange != null) {
							onCheckChange.onChange(position, objData,bean.isCheck());
						}
					}
				}
			}
		});
		setAdapter(dataAdapter);

	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean v) {
		checkable = v;
	}

	public void setOnCheckchangeListener(OnCheckChange cb) {
		onCheckChange = cb;
	}

	/**
	 * Returns null when not checkable or when there are no rows. Otherwise it returns a new list
	 * of the wrapped objects of checked rows, in row order, which may be empty.
	 */
	public List<Object> getCheckedList() {
		List<Object> objs = null;
		if (isCheckable()) {
			if (datasList.size() > 0) {
				objs = new ArrayList<Object>();
				for (int i = 0; i < datasList.size(); i++) {
					ItemBean item = datasList.get(i);
					if (item.isCheck()) {
						objs.add(item.getObjData());
					}
				}
			}
		}
		return objs;
	}

	public void clearCheck() {
		if (datasList.size() > 0) {
			for (ItemBean item : datasList) {
				item.setCheck(false);
			}
		}
		dataAdapter.notifyDataSetChanged();
	}

	/**
	 * Each call wraps the objects in new ItemBeans, so all check flags restart at false. A null
	 * list keeps the current rows but still re-sends them to the adapter.
	 */
	public void setOptionDatas(List<?> datas) {
		if (datas != null) {
			datasList.clear();
			for (int i = 0; i < datas.size(); i++) {
				Object obj = datas.get(i);
				ItemBean item = new ItemBean(obj);
				datasList.add(item);
			}
		}
		dataAdapter.appendData(datasList, true);
		dataAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the flags even when checkable is false; that setting only blocks taps.
	 */
	public void checkAll() {
		for (int i = 0; i < datasList.size(); i++) {
			ItemBean item = datasList.get(i);
			item.setCheck(true);
		}
		dataAdapter.notifyDataSetChanged();
	}

	public static interface OnCheckChange {
		public void onChange(int position, Object obj, boolean check);
	}

	// 高度不受限，展开全部条目（用于嵌套在滚动容器中）
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits, so with
		// AT_MOST the list can grow to the full height of all its rows.
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * A non-static inner class, so each instance holds a reference to its GoodsRadioGroup.
	 */
	public class ItemBean {
		private boolean isCheck;
		private Object itemData;

		public ItemBean(Object obj) {
			itemData = obj;
		}

		public Object getObjData() {
			return itemData;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean check) {
			isCheck = check;
		}
	}

	@Override
	public BaseViewHolder getItemView() {
		return new GoodsCheckItem(getContext());

	}

}
