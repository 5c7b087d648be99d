/*
 * Edits a comma-separated keyword list through two linked views: an EditTagsLayout of the tags
 * entered for this item, and a TagFlowLayout of keywords saved in DataSharedPreference. Listeners
 * keep them in step: removing an entered tag unchecks it in the flow, adding one checks it when it
 * is a saved keyword, and toggling a flow tag adds or removes it in the edit layout.
 * getContentData returns the entered tags joined by commas and also merges them into the saved
 * keywords.
 */
package com.alsavo.manager.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.baseui.tags.FlowLayout;
import com.alsavo.baseui.tags.OnTagClickListener;
import com.alsavo.baseui.tags.TagAdapter;
import com.alsavo.baseui.tags.TagFlowLayout;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.context.DataSharedPreference;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputKeywordsProvider;
import com.alsavo.manager.publish.view.EditTagsLayout;
import com.alsavo.manager.publish.view.TagView;

import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * 功能描述：添加和编辑文章标签
 */
public class EditorKeywordsFragment extends EditorBaseFragment {

	private EditTagsLayout tagsEditLayout;
	private TagFlowLayout tagFlowLayout;

	private List<String> tagsData;
	private TagAdapter<String> tagAdapter;



	@Override
	public View showEditorView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.publish_edit_keywords, null);
		tagsEditLayout = (EditTagsLayout) rootView.findViewById(R.id.editor_input_tags);
		tagFlowLayout = (TagFlowLayout) rootView.findViewById(R.id.editor_keywords);

		tagsEditLayout.setOnTagChangeListener(new EditTagsLayout.OnTagChangeListener() {
			@Override
			public void onTagRemove(View v, String tag) {
				// Unchecks the matching suggestion by editing the adapter's pre-checked set and
				// redrawing.
				HashSet<String> selectSet = tagAdapter.getPreCheckedList();
				if (selectSet != null && selectSet.contains(tag)) {
					selectSet.remove(tag);
					tagAdapter.notifyDataChanged();
				}
			}

			@Override
			public void onTagAdd(View v, String tag) {
				HashSet<String> selectSet = tagAdapter.getPreCheckedList();
				// Tags not among the saved keywords have no flow cell, so only known ones are
				// checked.
				if (tagsData != null && tagsData.contains(tag)) {
					selectSet.add(tag);
				}
				tagAdapter.notifyDataChanged();
			}
		});
		tagFlowLayout.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public boolean onTagClick(View v, String tag, FlowLayout parent) {
				TagView tagView = (TagView) v;
				// The view's checked state after the click decides whether the tag is added or
				// removed.
				if (tagView.isChecked()) {
					tagsEditLayout.addTagView(tag, false);
				} else {
					tagsEditLayout.removeTagView(tag, false);
				}
				return false;
			}
		});

		tagsData = DataSharedPreference.getSp().getKeywords();
		tagAdapter = new TagAdapter<String>(tagsData) {
			@Override
			public TagView initTagView(FlowLayout parent, int position, String item) {
				TagView tagView = new TagView(EditorKeywordsFragment.this.mContext, item);
				return tagView;
			}
		};
		tagFlowLayout.setAdapter(tagAdapter);

		// Prefilled content is split on commas; each piece is added to the edit layout and
		// pre-checked, so both views start in step.
		String showStr = inputProvider.getShowContent();
		if (!TextUtils.isEmpty(showStr)) {
			String[] tags = showStr.split(",");
			if (tags != null && tags.length > 0) {
				HashSet<String> selectSet = tagAdapter.getPreCheckedList();
				for (int i = 0; i < tags.length; i++) {
					tagsEditLayout.addTagView(tags[i], false);
					selectSet.add(tags[i]);
				}
				tagAdapter.notifyDataChanged();
			}
		}
		return rootView;
	}

	/**
	 * Merges the entered tags with the adapter's child tags in a TreeSet, which sorts them and
	 * removes duplicates, then saves them with a comma after each. Example: entered [b, a] and
	 * saved [a, c] store "a,b,c,".
	 */
	private void saveKeywords(List<String> tagsList) {
		if (tagsList == null)
			return;
		TreeSet<String> mergeTreeSet = new TreeSet<String>();
		mergeTreeSet.addAll(tagsList);
		List<String> childTags = tagAdapter.getChildTags();
		if (childTags != null) {
			for (int i = 0; i < childTags.size(); i++) {
				mergeTreeSet.add(childTags.get(i));
			}
		}

		StringBuilder stringBuilder = new StringBuilder();
		for (String temp : mergeTreeSet) {
			stringBuilder.append(temp);
			stringBuilder.append(",");
		}
		DataSharedPreference.getSp().saveKeywords(stringBuilder.toString());
	}

	@Override
	public String getContentData() {
		// Example: [x, y] returns "x,y" with no trailing comma; with no tags it returns null and
		// saves nothing.
		List<String> tagsList = tagsEditLayout.getTags();
		if (tagsList != null && tagsList.size() > 0) {
			saveKeywords(tagsList);
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < tagsList.size(); i++) {
				stringBuilder.append(tagsList.get(i));
				if (i < tagsList.size() - 1) {
					stringBuilder.append(",");
				}
			}
			return stringBuilder.toString();
		}
		return null;
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBaseBean) {
		return new InputKeywordsProvider(inputBaseBean);
	}
}
