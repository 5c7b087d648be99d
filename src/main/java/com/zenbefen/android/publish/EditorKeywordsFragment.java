/*
 * Edits a comma-separated keyword list with two views kept in step: an edit layout holding the
 * chosen tags, and a flow layout of checkable suggestions loaded from shared preferences. Checking
 * or unchecking a suggestion adds or removes that tag in the edit layout. Removing a tag unchecks
 * its suggestion, and adding one checks it only if it is a suggestion. getContentData joins the
 * chosen tags and merges them into the saved suggestions.
 */
package com.zenbefen.android.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.DataSharedPreference;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputKeywordsProvider;
import com.zenbefen.android.publish.view.EditTagsLayout;
import com.zenbefen.android.publish.view.FlowLayout;
import com.zenbefen.android.publish.view.OnTagClickListener;
import com.zenbefen.android.publish.view.TagAdapter;
import com.zenbefen.android.publish.view.TagFlowLayout;
import com.zenbefen.android.publish.view.TagView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class EditorKeywordsFragment extends EditorBaseFragment {

	private TagAdapter<String> tagAdapter;
	@BindView(R.id.editor_input_tags) EditTagsLayout tagsEditLayout;
	@BindView(R.id.editor_keywords) TagFlowLayout tagFlowLayout;
	private Unbinder unbinder;

	/**
	 * Suggestion list read from preferences; onTagAdd checks it to decide whether an added tag
	 * gets marked.
	 */
	private List<String> tagsData;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.publish_edit_keywords, null);
		unbinder = ButterKnife.bind(this, view);
		// The listeners reference tagAdapter, which is created further down, so they must not fire
		// before it exists.
		tagsEditLayout.setOnTagChangeListener(new EditTagsLayout.OnTagChangeListener() {
			@Override public void onTagRemove(View view, String content) {
				HashSet<String> checkList = tagAdapter.getPreCheckedList();
				if (checkList != null && checkList.contains(content)) {
					checkList.remove(content);
					tagAdapter.notifyDataChanged();
				}
			}

			@Override public void onTagAdd(View view, String content) {
				HashSet<String> checkList = tagAdapter.getPreCheckedList();
				// Only a typed tag that matches a suggestion is marked checked, though the flow
				// layout is refreshed either way.
				if (tagsData != null && tagsData.contains(content)) {
					checkList.add(content);
				}
				tagAdapter.notifyDataChanged();
			}
		});
		tagFlowLayout.setOnTagClickListener(new OnTagClickListener() {
			@Override public boolean onTagClick(View view, String data, FlowLayout parent) {
				TagView tag = (TagView) view;
				// Reads the checked state after the click has toggled it, so a checked tag is
				// copied into the edit layout.
				if (tag.isChecked()) {
					tagsEditLayout.addTagView(data, false);
				} else {
					tagsEditLayout.removeTagView(data, false);
				}
				return false;
			}
		});
		tagsData = DataSharedPreference.getSp().getKeywords();
		tagAdapter = new TagAdapter<String>(tagsData) {
			@Override
			public TagView initTagView(FlowLayout parent, int position, String t) {
				return new TagView(mContext, t);
			}
		};
		tagFlowLayout.setAdapter(tagAdapter);
		// 设置显示文本
		String data = inputProvider.getShowContent();
		if (!TextUtils.isEmpty(data)) {
			// Restored content such as "red,blue" becomes two tags, and both are marked checked
			// even if they are not suggestions.
			String[] datas = data.split(",");
			if (datas != null && datas.length > 0) {
				HashSet<String> checkList = tagAdapter.getPreCheckedList();
				for (int i = 0; i < datas.length; i++) {
					tagsEditLayout.addTagView(datas[i], false);
					checkList.add(datas[i]);
				}
				tagAdapter.notifyDataChanged();
			}
		}
		return view;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * 保存关键词
	 * @param choseKeys
	 */
	private void saveKeywords(List<String> choseKeys) {
		if (choseKeys != null) {
			// A TreeSet sorts and removes duplicates: chosen [b, a] with suggestions [a, c] saves
			// "a,b,c,".
			TreeSet<String> keys = new TreeSet<String>();
			keys.addAll(choseKeys);
			List<String> keyTags = tagAdapter.getChildTags();
			if (keyTags != null) {
				for (int i = 0; i < keyTags.size(); i++) {
					keys.add(keyTags.get(i));
				}
			}
			StringBuilder builder = new StringBuilder();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				builder.append(it.next());
				builder.append(",");
			}
			// Each key is followed by a comma, including the last one.
			DataSharedPreference.getSp().saveKeywords(builder.toString());
		}
	}

	/**
	 * Joins the tags without a trailing comma, so [x, y] gives "x,y" and no tags gives null; each
	 * call with tags also saves them to the suggestions.
	 */
	@Override public String getContentData() {
		List<String> data = tagsEditLayout.getTags();
		if (data != null && data.size() > 0) {
			saveKeywords(data);
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < data.size(); i++) {
				builder.append(data.get(i));
				if (i < data.size() - 1) {
					builder.append(",");
				}
			}
			return builder.toString();
		}
		return null;
	}

	@Override protected BaseInputProvider getInputProvider(InputBaseBean input) {
		return new InputKeywordsProvider(input);
	}
	
}
