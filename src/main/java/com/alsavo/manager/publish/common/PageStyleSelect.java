/*
 * Activity that lets the user pick one page layout for a model and then opens a preview of it.
 * onCreate reads the edit action, model id and a serialized PublishDetailBean from the intent,
 * shows a loading cover and asks PreviewDataUtils.loadPages for a map from page type to module
 * configs. PageMenuAdapter flattens that map into rows labelled "type - name" with a radio icon,
 * and a tap records the row's config name as the checked title. Submit looks up the config by that
 * name and starts PublishEditPreview with the bean, the action and the chosen config. Both cancel
 * and submit close this screen.
 */
package com.alsavo.manager.publish.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.publish.PublishEditPreview;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.utils.PreviewDataUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class PageStyleSelect extends Activity implements View.OnClickListener {

	private String modelSlug;
	private String editAction;
	private PublishDetailBean detailBean;
	private Context mContext;
	private PageMenuAdapter listAdapter;

	private LoadingCover loadingCover;
	private LinearLayout menuLayout;
	private ListView pagesList;
	private TextView menuCancel;
	private TextView menuSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagestyle_select_menu);
		mContext = this;
		loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		pagesList = (ListView) findViewById(R.id.pages_list);
		menuCancel = (TextView) findViewById(R.id.menu_cancel);
		menuSubmit = (TextView) findViewById(R.id.menu_submit);
		menuCancel.setOnClickListener(this);
		menuSubmit.setOnClickListener(this);

		pagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DDModuleConfig config = (DDModuleConfig) listAdapter.getItem(position);
				if (config != null) {
					// Selection is kept by name, so configs sharing a name all show as selected.
					listAdapter.setCheckTitle(config.name);
				}
			}
		});

		editAction = getIntent().getStringExtra("edit_action");
		modelSlug = getIntent().getStringExtra("model_id");
		detailBean = (PublishDetailBean) getIntent().getSerializableExtra("data");
		loadingCover.showLoading();
		loadPagesList(modelSlug);
	}

	private void loadPagesList(String modelId) {
		PreviewDataUtils.loadPages(mContext, modelId, new DDUriCallback() {
			@Override
			public void success(Object obj) {
				loadingCover.hideCover(false);
				// A null or non-map result only hides the cover; an empty map is treated as
				// invalid data and closes the screen.
				if (obj != null && obj instanceof HashMap) {
					// Unchecked cast: list elements are assumed to be DDModuleConfig.
					HashMap<String, List<DDModuleConfig>> mapData = (HashMap<String, List<DDModuleConfig>>) obj;
					if (mapData.size() > 0) {
						showPagesList(mapData);
					} else {
						// 数据异常
						DDToast.showToast(mContext, getResources().getString(R.string.model_preview_invalid));
						finish();
					}
				}
			}

			@Override
			public void error(DDException ddError) {
				// On failure the screen stays open, showing the cover's error state and the error
				// message.
				loadingCover.showError();

				DDToast.showToast(mContext, ddError.getMessage());
			}
		});
	}

	private void showPagesList(HashMap<String, List<DDModuleConfig>> mapData) {
		// The first call builds the adapter from mapData; the menu becomes visible only after data
		// arrives.
		if (listAdapter == null) {
			listAdapter = new PageMenuAdapter(mContext, mapData);
			pagesList.setAdapter(listAdapter);
		} else {
			listAdapter.notifyDataSetChanged();
		}
		menuLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_cancel) {
			finish();
		} else if (v.getId() == R.id.menu_submit) {
			DDModuleConfig checkPage = listAdapter.getCheckPage();
			if (checkPage != null) {
				Intent intent = new Intent(mContext, PublishEditPreview.class);
				intent.putExtra("data", detailBean);
				intent.putExtra("edit_action", editAction);
				intent.putExtra("page_config", checkPage);
				startActivity(intent);
			}
			// Runs even when nothing is checked, so submit without a choice just closes the
			// screen.
			finish();
		}
	}

	/**
	 * Cached in each row view's tag so findViewById runs once per inflated row.
	 */
	private class PageItemHolder {
		private TextView pageTitle;
		private ImageView pageCheck;
	}

	class PageMenuAdapter extends BaseAdapter {

		private Context context;
		private PageItemHolder holder = null;
		private List<DDModuleConfig> pageDatas;
		/**
		 * Parallel to pageDatas: index i holds the map key that pageDatas[i] came from.
		 */
		private List<String> pageTitles;
		private String checkTitle;

		public PageMenuAdapter(Context context, HashMap<String, List<DDModuleConfig>> mapData) {
			this.context = context;
			pageDatas = new ArrayList<>();
			pageTitles = new ArrayList<>();
			initDatas(mapData);
		}

		@Override
		public int getCount() {
			return pageDatas != null ? pageDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return pageDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new PageItemHolder();
				convertView = DDApplication.getView(context, R.layout.pagestyle_select_item);
				holder.pageTitle = (TextView) convertView.findViewById(R.id.page_title);
				holder.pageCheck = (ImageView) convertView.findViewById(R.id.page_check);
				convertView.setTag(holder);
			} else {
				holder = (PageItemHolder) convertView.getTag();
			}
			holder.pageTitle.setText(getShowTitle(position));
			// Each row's radio icon is decided by comparing its config name with the checked
			// title.
			if (TextUtils.equals(checkTitle, pageDatas.get(position).name)) {
				holder.pageCheck.setImageResource(R.drawable.icon_radio_selected);
			} else {
				holder.pageCheck.setImageResource(R.drawable.icon_radio_unselected);
			}
			return convertView;
		}

		/**
		 * Returns null when no title is checked or no name matches; otherwise it returns the first
		 * match.
		 */
		public DDModuleConfig getCheckPage() {
			if (TextUtils.isEmpty(checkTitle) || pageDatas == null) {
				return null;
			}
			DDModuleConfig config = null;
			for (int i = 0; i < pageDatas.size(); i++) {
				if (TextUtils.equals(checkTitle, pageDatas.get(i).name)) {
					config = pageDatas.get(i);
					break;
				}
			}
			return config;
		}

		public void setCheckTitle(String checkTitle) {
			this.checkTitle = checkTitle;
			notifyDataSetChanged();
		}

		/**
		 * Example: {"home":[a,b], "list":[c]} gives pageTitles [home, home, list] and pageDatas
		 * [a, b, c]. Key order follows HashMap iteration, which is unspecified. Null lists are
		 * skipped for both lists, keeping them aligned.
		 */
		private void initDatas(HashMap<String, List<DDModuleConfig>> mapData) {
			if (mapData != null && mapData.size() > 0) {
				Collection<String> types = mapData.keySet();
				for (String type : types) {
					List<DDModuleConfig> configs = mapData.get(type);
					if (configs != null) {
						for (int i = 0; i < configs.size(); i++) {
							pageTitles.add(type);
						}
						pageDatas.addAll(configs);
					}
				}
			}
		}

		/**
		 * Example: type "home" and config name "a" give "home - a"; a null config leaves just the
		 * type.
		 */
		private String getShowTitle(int position) {
			String pageTitle = pageTitles.get(position);
			DDModuleConfig config = pageDatas.get(position);
			if (config != null) {
				pageTitle += " - " + config.name;
			}
			return pageTitle;
		}
	}

}
