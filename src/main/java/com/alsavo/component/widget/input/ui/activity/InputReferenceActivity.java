/*
 * Everything works on one list of reference beans, and each bean's isSelect flag is what counts as
 * chosen, not the ListView's own state. onCreate reads the tag, the mode and the starting value
 * from the extras, then builds the layout in code. It also connects the search overlay's result to
 * choose. Each change ends in refresh, which rebuilds the titles and check marks from the list.
 * Finish hands the selected beans to the callback manager under the tag.
 */
package com.alsavo.component.widget.input.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.component.widget.R;
import com.alsavo.component.widget.input.bean.DDInputReferenceBean;
import com.alsavo.component.widget.input.callback.OnReferenceSearchListener;
import com.alsavo.component.widget.input.manager.DDReferenceCallbackManager;
import com.alsavo.component.widget.input.ui.viewholder.DDReferenceSearchContentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a reference input's choice: the chosen contents are listed with check marks, the search bar
 * opens the search overlay that adds a content, and finish hands the chosen ones back by tag. With
 * a single choice, choosing one content clears the others.
 */
public class InputReferenceActivity extends DDWidgetActivityBase implements AdapterView.OnItemClickListener {

	/**
	 * Menu id passed to addMenuText and matched again in onMenuClick.
	 */
	private static final int MID_FINISH = 201;

	/**
	 * Holds both chosen and unchosen contents in display order, and the same list object is handed
	 * to the search holder. It is final, so the reference given to the holder stays the one this
	 * page edits.
	 */
	private final List<DDInputReferenceBean> mReferenceBeanList = new ArrayList<>();
	private String mTag;
	private boolean isMultipleChoice;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private DDReferenceSearchContentViewHolder mSearchHolder;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extras, an empty Bundle is used: the tag and modelId read as null,
		// isMultipleChoice as false, and the list starts empty.
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		mTag = extras.getString("tag");
		isMultipleChoice = extras.getBoolean("isMultipleChoice");
		// Unchecked cast: referenceValue must be a Serializable List of DDInputReferenceBean. A
		// value that is not a List throws ClassCastException here.
		List<DDInputReferenceBean> value = (List<DDInputReferenceBean>) extras.getSerializable("referenceValue");
		if (value != null) {
			mReferenceBeanList.addAll(value);
		}

		FrameLayout root = new FrameLayout(this);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView searchBar = new TextView(this);
		searchBar.setId(R.id.tv_input_reference_search);
		searchBar.setText(R.string.alsavo_string_1069);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		searchBar.setPadding(padding, padding, padding, padding);
		content.addView(searchBar);
		mListView = new ListView(this);
		// The mode matches isMultipleChoice so the ListView's tap handling agrees with setSelect;
		// refresh still overwrites every check mark from the beans.
		mListView.setChoiceMode(isMultipleChoice ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_checked, new ArrayList<String>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Height 0 with weight 1 gives the list all the space below the search bar.
		content.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(content);

		// Its root is added to the FrameLayout after the content, so when visible it covers the
		// list.
		mSearchHolder = new DDReferenceSearchContentViewHolder(this);
		mSearchHolder.setModelId(extras.getString("modelId"));
		mSearchHolder.setReferenceBeanList(mReferenceBeanList);
		mSearchHolder.setOnReferenceSearchListener(new OnReferenceSearchListener() {
			@Override
			public void onCancel() {
				mSearchHolder.gone();
			}

			@Override
			public void onSearch(DDInputReferenceBean bean) {
				// The search result is chosen first, then the overlay hides; cancel only hides it.
				choose(bean);
				mSearchHolder.gone();
			}
		});
		root.addView(mSearchHolder.getRootView());
		setContentView(root);

		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchHolder.visible();
			}
		});
		// Shows the starting value before any tap.
		refresh();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Added after the base has set up the bar, so actionBar already exists.
		addMenuText(MID_FINISH, R.string.dd_widget_btn_text_finish);
	}

	/**
	 * Adds the content (or finds it among the listed ones) and marks it chosen.
	 */
	void choose(DDInputReferenceBean bean) {
		// indexOf relies on DDInputReferenceBean.equals. A search result equal to a listed content
		// is swapped for the listed instance, so the flag lands on the object the list and
		// getSelected see.
		int index = mReferenceBeanList.indexOf(bean);
		if (index < 0) {
			mReferenceBeanList.add(bean);
		} else {
			bean = mReferenceBeanList.get(index);
		}
		setSelect(bean, true);
		refresh();
	}

	private void setSelect(DDInputReferenceBean bean, boolean select) {
		// In single choice every bean is cleared first, leaving at most one selected; unselecting
		// does not touch the others.
		if (select && !isMultipleChoice) {
			for (DDInputReferenceBean other : mReferenceBeanList) {
				other.setIsSelect(false);
			}
		}
		bean.setIsSelect(select);
	}

	/**
	 * Titles are cleared and re-added in list order, so adapter positions equal list indexes,
	 * which onItemClick and setItemChecked rely on.
	 */
	private void refresh() {
		mAdapter.clear();
		for (DDInputReferenceBean bean : mReferenceBeanList) {
			mAdapter.add(bean.getTitle());
		}
		mAdapter.notifyDataSetChanged();
		for (int i = 0; i < mReferenceBeanList.size(); i++) {
			mListView.setItemChecked(i, mReferenceBeanList.get(i).isSelect());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the tapped bean. With single choice and A selected, tapping B gives A false and B
		// true; tapping B again leaves both false.
		DDInputReferenceBean bean = mReferenceBeanList.get(position);
		setSelect(bean, !bean.isSelect());
		refresh();
	}

	/**
	 * Keeps list order; returns an empty list when nothing is selected.
	 */
	List<DDInputReferenceBean> getSelected() {
		List<DDInputReferenceBean> selected = new ArrayList<>();
		for (DDInputReferenceBean bean : mReferenceBeanList) {
			if (bean.isSelect()) {
				selected.add(bean);
			}
		}
		return selected;
	}

	@Override
	public void onMenuClick(int menuId, View view) {
		if (menuId == MID_FINISH) {
			// The selected beans go out under mTag before clear is called for the same tag; the
			// page closes after both.
			DDReferenceCallbackManager.get().callback(mTag, getSelected());
			DDReferenceCallbackManager.get().clear(mTag);
			finish();
			return;
		}
		// Any other menu id falls through to the base handling.
		super.onMenuClick(menuId, view);
	}
}
