/*
 * Shows each bean's item text in a multiple-choice list. mItems and mBeans are kept in the same
 * order, so a list position indexes both. Taps change the beans in place, and finish hands back
 * the same bean list.
 */
package com.alsavo.component.widget.input.ui.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alsavo.component.widget.input.bean.DDCheckBoxBean;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetPickerCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several options on its own page: a tap checks or unchecks the option's bean, finish hands
 * the beans back.
 */
public class DDInputPickerCheckBoxWindow extends DDInputWindow {

	private final ListView mListView;
	/**
	 * The adapter's backing list; setValues refills it in place so the adapter sees the new texts.
	 */
	private final List<String> mItems = new ArrayList<>();
	private final ArrayAdapter<String> mAdapter;
	/**
	 * Replaced by reference in setValues, so check changes are written into the caller's beans.
	 */
	private List<DDCheckBoxBean> mBeans = new ArrayList<>();
	private OnSelectCompleteListener mListener;

	public DDInputPickerCheckBoxWindow(Context context, DDComponentStyleConfigWidgetPickerCheckBox styleConfig) {
		super(context, styleConfig);
		mListView = new ListView(context);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, mItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DDCheckBoxBean bean = mBeans.get(position);
				// The bean is the source of truth; the list check is then set from it, so both
				// agree whatever the ListView toggled on its own.
				bean.setChecked(!bean.isChecked());
				mListView.setItemChecked(position, bean.isChecked());
			}
		});
		setContent(mListView);
	}

	public void setValues(List<DDCheckBoxBean> beans) {
		mBeans = beans;
		mItems.clear();
		for (DDCheckBoxBean bean : beans) {
			mItems.add(bean.getItem());
		}
		mAdapter.notifyDataSetChanged();
		// Check marks are set after notifyDataSetChanged, one per bean.
		for (int i = 0; i < beans.size(); i++) {
			mListView.setItemChecked(i, beans.get(i).isChecked());
		}
	}

	public void setOnSelectCompleteListener(OnSelectCompleteListener listener) {
		mListener = listener;
	}

	@Override
	protected void onComplete() {
		if (mListener != null) {
			// Passes the whole list, checked and unchecked; the caller filters by isChecked.
			mListener.onSelectComplete(mBeans);
		}
	}

	public interface OnSelectCompleteListener {
		void onSelectComplete(List<DDCheckBoxBean> beanList);
	}
}
