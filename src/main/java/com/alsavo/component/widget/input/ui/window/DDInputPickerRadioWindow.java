/*
 * The chosen option is held only as the ListView's checked position. setValues resets it,
 * getSelected maps it back to its string, and finish reports it only when one is checked.
 */
package com.alsavo.component.widget.input.ui.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetPickerRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one option on its own page; a tap marks it, finish hands the marked option back.
 */
public class DDInputPickerRadioWindow extends DDInputWindow {

	private final ListView mListView;
	/**
	 * The adapter's backing list, refilled in place by setValues.
	 */
	private final List<String> mValues = new ArrayList<>();
	private final ArrayAdapter<String> mAdapter;
	private OnOptionChangedListener mListener;

	public DDInputPickerRadioWindow(Context context, DDComponentStyleConfigWidgetPickerRadio styleConfig) {
		super(context, styleConfig);
		mListView = new ListView(context);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, mValues);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single choice mode already checks the tapped row; this also keeps it checked
				// when the same row is tapped again.
				mListView.setItemChecked(position, true);
			}
		});
		setContent(mListView);
	}

	/**
	 * selected marks the option equal to it, if any.
	 */
	public void setValues(List<String> values, String selected) {
		mValues.clear();
		mValues.addAll(values);
		mAdapter.notifyDataSetChanged();
		// Drops the old checked position so it does not carry over to the new options.
		mListView.clearChoices();
		// indexOf marks the first equal option; with values [a, b, a] and selected "a", index 0 is
		// checked. An unknown or null selected leaves nothing checked.
		int index = selected == null ? -1 : mValues.indexOf(selected);
		if (index >= 0) {
			mListView.setItemChecked(index, true);
		}
	}

	public String getSelected() {
		int position = mListView.getCheckedItemPosition();
		// An unchecked list gives -1; the bounds check maps that, or any stale position, to null.
		return position >= 0 && position < mValues.size() ? mValues.get(position) : null;
	}

	public void setOnOptionChangeListener(OnOptionChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onComplete() {
		String selected = getSelected();
		// With nothing checked the listener is not called, though the window still closes.
		if (mListener != null && selected != null) {
			mListener.onSelectedChange(selected);
		}
	}

	public interface OnOptionChangedListener {
		void onSelectedChange(String s);
	}
}
