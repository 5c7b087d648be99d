/*
 * Shows a contact search screen. It replaces part of the inherited action bar with a search box
 * and cancel button, and lists the matches below in a RecyclerView. setSearchType() must run
 * before the view is created, so that onViewCreated() can attach the repo's adapter and start
 * loading. Each text change then filters the loaded contacts.
 */
package com.alsavo.member.imservice.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.member.R;
import com.alsavo.member.imservice.IMActionBarFragment;

public class DDSearchContactsFragment extends IMActionBarFragment implements View.OnClickListener {

	private RecyclerView mRecyclerView;
	private EditText mEditTextSearch;

	private ContactsSearchRepo mSearchRepo;

	private int mSearchType;

	public static DDSearchContactsFragment newInstance() {
		return new DDSearchContactsFragment();
	}

	@NonNull
	@Override
	protected View getContentView(LayoutInflater inflater) {
		mRecyclerView = new RecyclerView(getContext());
		mRecyclerView.setBackgroundColor(0xFFFFFFFF);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		return mRecyclerView;
	}

	@Override
	protected int getActionBarHeight() {
		// A fixed 50 dp bar plus the status bar height is used for the content margin instead of
		// the configured bar height.
		int actionBarHeight = DDScreenUtils.dpToPx(50);
		int statusBarHeight = DDScreenUtils.getStatusBarHeight(getContext());
		return actionBarHeight + statusBarHeight;
	}

	@Override
	protected void initActionBar() {
		LinearLayout bar = mBarRoot;
		// Removes the bar root's second child and inserts the search layout at the same index,
		// keeping its place among the other children. The back arrow is not added because this
		// override does not call addBackArrow().
		bar.removeViewAt(1);


		View searchView = View.inflate(getContext(), R.layout.ddcontact_search_actionbar, null);
		searchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bar.addView(searchView, 1);

		final ImageView imgClear = (ImageView) searchView.findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);
		mEditTextSearch = (EditText) searchView.findViewById(R.id.et_search);
		mEditTextSearch.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				String word = s.toString();
				imgClear.setVisibility(TextUtils.isEmpty(word) ? View.INVISIBLE : View.VISIBLE);
				// The clear icon stays invisible while the box is empty. Every change re-runs the
				// search.
				mSearchRepo.showSearchResult(word);
			}
		});
		((TextView) searchView.findViewById(R.id.tv_cancel)).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			getActivity().finish();
		} else if (v.getId() == R.id.img_clear) {
			// Setting empty text fires the watcher, which hides the clear icon and empties the
			// result list.
			mEditTextSearch.setText("");
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// With no repo, no adapter is attached and no data is loaded.
		if (mSearchRepo != null) {
			mRecyclerView.setAdapter(mSearchRepo.getResultAdapter());
			mSearchRepo.prepareRepoData();
		}
	}

	void setSearchType(int type) {
		mSearchType = type;
		// The repo is built with the context available at this call.
		mSearchRepo = new ContactsSearchRepo(getContext(), mSearchType);
	}
}
