/*
 * Turns item texts supplied by subclasses into single-line, centred TextViews for a wheel, and
 * keeps the list of data set observers. Subclasses provide getItemText and getItemsCount. getItem
 * reuses a recycled TextView when one is passed in, applies the shared colour and size, and fills
 * in the text. notifyDataChangedEvent lets a subclass tell every registered observer that its
 * items changed.
 */
package com.alsavo.baseui.area.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel adapter whose items are texts (getItemText).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/**
	 * Opaque ARGB grey, used until setTextColor is called.
	 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/**
	 * Size in sp; WheelView converts it with COMPLEX_UNIT_SP.
	 */
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	/**
	 * Created on the first registration, so it stays null while no observer has been added; every
	 * access checks for null first.
	 */
	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The text of the item at index, or null past the ends.
	 */
	public abstract CharSequence getItemText(int index);

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * @return the text size in sp
	 */
	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside the items yields no view, so getItemText is never asked for an index
		// past the ends.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A recycled view of any other kind is dropped and a new TextView is made, because the
		// styling below needs a TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(textColor);
		view.setTextSize(textSize);
		view.setLines(1);
		CharSequence text = getItemText(index);
		// A null text is shown as empty, so a reused view never keeps the text of its previous
		// item.
		view.setText(text == null ? "" : text);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText("");
		// A transparent text colour hides any text a recycled view may still hold.
		view.setTextColor(Color.TRANSPARENT);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<>();
		}
		// The same observer added twice is stored twice and is then notified twice.
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			// LinkedList.remove takes out only the first matching entry.
			datasetObservers.remove(observer);
		}
	}

	protected void notifyDataChangedEvent() {
		if (datasetObservers != null) {
			for (DataSetObserver observer : datasetObservers) {
				observer.onChanged();
			}
		}
	}
}
