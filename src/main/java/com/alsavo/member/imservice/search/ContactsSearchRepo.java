/*
 * Searches one contact list (friends, fans or follows, picked by the type given at construction)
 * and shows the matches in a RecyclerView adapter. prepareRepoData() loads the chosen list
 * asynchronously into mContactsItems. getResultAdapter() creates the adapter that
 * showSearchResult() later fills with each filtered result. Searches made before loading finishes
 * only see the items loaded so far.
 */
package com.alsavo.member.imservice.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.pinyin.CharacterParser;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.dduri.DDUriController;
import com.alsavo.member.R;
import com.alsavo.member.imservice.ContactsUtil;
import com.alsavo.member.imservice.viewholder.AvatarNameVH;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

class ContactsSearchRepo {
	private Context mContext;
	private final int searchType;

	private List<ContactsItem> mContactsItems = new ArrayList<>();
	/**
	 * A reused buffer that is cleared on each search. The adapter copies from it, so clearing it
	 * later does not change the rows shown.
	 */
	private List<ContactsItem> tempResult = new ArrayList<>();
	private SearchContactsAdapter mSearchContactsAdapter;

	public ContactsSearchRepo(Context ctx, int type) {
		this.mContext = ctx;
		this.searchType = type;
	}

	public void prepareRepoData() {
		// Any type other than 0, 1 or 2 loads nothing, so every search then returns an empty
		// result. Each subscription is bound to the context's lifetime, and errors go to
		// ErrorRspConsumer.
		switch (searchType) {
			// friends
			case 0:
				ContactsUtil.rxFindContacts()
						.compose(RxUtil.bindUntilDestroy(mContext))
						.compose(RxUtil.scheduler())
						.subscribe(new Consumer<List<ContactsItem>>() {
							@Override
							public void accept(@NonNull List<ContactsItem> contactsItems) throws Exception {
								// Items are appended, so calling prepareRepoData() twice would
								// list each contact twice.
								mContactsItems.addAll(contactsItems);
							}
						}, new ErrorRspConsumer());
				break;
			// fans
			case 1:
				IMApiHolder.get().fans()
						.compose(DDRxUtils.res2ModelList(ContactsItem.class))
						.compose(RxUtil.<List<ContactsItem>>bindUntilDestroy(mContext))
						.compose(ContactsUtil.addIndexAndSort())
						.compose(RxUtil.<List<ContactsItem>>scheduler())
						.subscribe(new Consumer<List<ContactsItem>>() {
							@Override
							public void accept(@NonNull List<ContactsItem> items) throws Exception {
								mContactsItems.addAll(items);
							}
						}, new ErrorRspConsumer());
				break;
			// follows
			case 2:
				IMApiHolder.get().follows()
						.compose(DDRxUtils.res2ModelList(ContactsItem.class))
						.compose(RxUtil.<List<ContactsItem>>bindUntilDestroy(mContext))
						.compose(ContactsUtil.addIndexAndSort())
						.compose(RxUtil.<List<ContactsItem>>scheduler())
						.subscribe(new Consumer<List<ContactsItem>>() {
							@Override
							public void accept(@NonNull List<ContactsItem> items) throws Exception {
								mContactsItems.addAll(items);
							}
						}, new ErrorRspConsumer());
				break;
		}
	}

	/**
	 * Must be called before showSearchResult(), which uses the adapter created here.
	 */
	public RecyclerView.Adapter getResultAdapter() {
		mSearchContactsAdapter = new SearchContactsAdapter();
		return mSearchContactsAdapter;
	}


	public void showSearchResult(String word) {
		tempResult.clear();
		// An empty or null word gives an empty result. Otherwise an item matches when the word is
		// a case-sensitive substring of its show name or of the spelling CharacterParser gives for
		// it.
		if (!TextUtils.isEmpty(word)) {
			for (int i = 0; i < mContactsItems.size(); i++) {
				ContactsItem contactsItem = mContactsItems.get(i);
				if (CharacterParser.getInstance().getSpelling(contactsItem.getShowName()).contains(word) ||
						contactsItem.getShowName().contains(word)) {
					tempResult.add(contactsItem);
				}
			}
		}
		// The adapter replaces its rows with a copy of the result, and the whole list is then
		// redrawn.
		mSearchContactsAdapter.showSearchResult(tempResult);
		mSearchContactsAdapter.notifyDataSetChanged();
	}

	private static class SearchContactsAdapter extends RecyclerView.Adapter<AvatarNameVH> {
		private List<ContactsItem> mItems = new ArrayList<>();

		SearchContactsAdapter() {
		}

		@Override
		public AvatarNameVH onCreateViewHolder(ViewGroup parent, int viewType) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_name, parent, false);
			// Every row gets a fixed height of 55 dp and fills the width.
			inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(55)));
			return new AvatarNameVH(inflate);
		}

		@Override
		public void onBindViewHolder(AvatarNameVH holder, int position) {

			final ContactsItem item = mItems.get(position);
			AvatarNameVH vh = AvatarNameVH.class.cast(holder);
			IMAvatarLoader.load(holder.itemView.getContext(), item.avatar, vh.avatar);
			vh.name.setText(item.getShowName());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a row opens the user info page for that contact's id.
					DDUriController.openUri(holder.itemView.getContext(), "alsavo://user/user_info/?user_id=" + item.id);
				}
			});
		}

		@Override
		public int getItemCount() {
			return mItems.size();
		}

		void showSearchResult(List<ContactsItem> items) {
			mItems.clear();
			mItems.addAll(items);
		}
	}
}
