/*
 * Drives a comment list component that pages through the comments of one content item. _parseData
 * reads the content from JSON, keeps its id and writes it back to the style, then starts the first
 * request. Until a request returns comments, isDataHolder stays true and every row uses a holder
 * view; after the first non-empty page it switches to comment item views. Each successful page
 * advances the page counter, becomes cmp_part_data, and reaches the listener through
 * organizeDataStructure.
 */
package com.alsavo.app.comment.component.parser;

import android.text.TextUtils;

import com.alsavo.app.comment.component.style.DDComponentStyleCommentList;
import com.alsavo.app.comment.component.view.DDComponentCommentListHolder;
import com.alsavo.app.comment.item.DDCommentViewCmp;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.v2.bean.DDCommentTotal;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDParseDataCommentList extends DDBaseParser {

	private int page = 1;
	/**
	 * Page size; the constructor replaces this with the style's api_size.
	 */
	private int PAGESIZE = 3;
	private String content_id;
	/**
	 * True until the first non-empty page arrives; selects the holder view over comment views.
	 */
	private boolean isDataHolder = true;

	public DDParseDataCommentList(DDComponentStyleCommentList cmpStyle) {
		super(cmpStyle);
		PAGESIZE = cmpStyle.api_size;
	}

	@Override
	public Object _parseData(JSONObject json, boolean isRefresh, boolean isEmpty) {
		DDComponentBean component = new DDComponentBean();
		// An empty flag returns a bare bean and skips both content_id and the request.
		if (isEmpty) return component;
		if (isRefresh) {
			page = 1;
		}
		component.item = new DDContentBean(json);
		content_id = component.item.id;
		// 回写styleInfo
		((DDComponentStyleCommentList) viewConfig).content_id = content_id;
		requestAlsavoCmpData(isRefresh);
		return component;
	}

	@Override
	protected int _getViewTypeCount() {
		return 2;
	}

	@Override
	protected int _getViewType(int position) {
		// Every position gets the same type, because the choice depends only on the parser-wide
		// flag.
		return isDataHolder ? 0 : 1;
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parent, final int position, Object data) {
		if (isDataHolder) {
			return new DDComponentCommentListHolder(context, parent, viewConfig);
		} else {
			return new DDCommentViewCmp(context, parent, viewConfig);
		}
	}

	@Override
	public void requestAlsavoCmpData(final boolean isRefresh) {
		// No request is made until _parseData has supplied a content id.
		if (!TextUtils.isEmpty(content_id)) {
			if (isRefresh) {
				page = 1;
			}
			DDContentsRest.getCmpComments(content_id, page, PAGESIZE, new ObjectRCB<DDCommentTotal>() {
				@Override
				public void onSuccess(DDCommentTotal total) {
					if (total != null && total.data != null && total.data.size() > 0) {
						// 加载更多
						page++;
						isDataHolder = false;
						if (isRefresh) {
							// On refresh the accumulated data is cleared before the new page is
							// stored.
							cmp_all_data = null;
						}
						try {
							DDComponentBean component = new DDComponentBean();
							JSONArray json = new JSONArray(DDJsonUtils.toJson(total.data));
							if (json != null && json.length() > 0) {
								for (int i = 0; i < json.length(); i++) {
									DDComponentBean c = new DDComponentBean();
									JSONObject jsonObject = json.getJSONObject(i);
									DDContentBean contentBean = new DDContentBean(jsonObject);
									// position and count are relative to this page: the third
									// comment of a 3-item page gets position 2 and count 3.
									c.position = i;
									c.count = json.length();
									c.item = contentBean;
									component.cmpItems.add(c);
								}
								cmp_part_data = component.cmpItems;
								if (isNeedCachedData()) {
									cacheCmpData();
								}
								if (listener != null) {
									listener.updateCmpData(organizeDataStructure(), viewConfig);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// The no-more message goes out only after some page has loaded; an empty
						// first response keeps the holder view without a message.
						if (listener != null && !isDataHolder) {
							listener.noData("没有更多评论了: )");
						}
					}
				}

				@Override
				public void onError(NetCode code) {
					if (listener != null) {
						listener.error("请求更多评论失败: (");
					}
				}
			});
		}
	}

}
