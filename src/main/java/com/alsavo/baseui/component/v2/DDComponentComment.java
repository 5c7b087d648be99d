/*
 * Shows the comments of a content item through a DDCommentView and opens a comment list screen
 * when the view reports a comment action. The view is created once with the component config.
 * Binding sets its content id and loads its data, and updateData reloads without rebinding.
 */
package com.alsavo.baseui.component.v2;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.R;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.widget.DDCommentView;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDViewGroup;

import java.util.HashMap;

public class DDComponentComment extends DDCmpBaseItem {

	private DDCommentView commentView;

	public DDComponentComment(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
		super(context, parent, viewConfig);
	}

	@Override
	protected View getComponentView() {
		commentView = new DDCommentView(mContext);
		commentView.setId(R.id.item_root);
		commentView.setContentConfig(cmpCfg);
		return commentView;
	}

	@Override
	public void setData(int position, Object data) {
		// The content first: the base's setData binds the bean and shows it (setContentCmpData).
		mContentBean = ((DDComponentBean) data).getItem();
		super.setData(position, data);
	}

	@Override
	protected void setContentCmpData() {
		// The content id is set before initCommentData so the load refers to this item.
		commentView.setContentId(mContentBean.id);
		commentView.initCommentData(true);
		commentView.setOnCommentListener(new DDCommentView.onCommentListener() {

			@Override
			public void commentAction() {
				HashMap<String, Object> param_post = new HashMap<String, Object>();
				param_post.put("module", mModule);
				param_post.put("cmpconfig", cmpCfg);
				// Opens the list for this item's id and passes the module and the component config
				// as extra parameters; the success and error callbacks do nothing.
				DDUriController.openUri((Activity) mContext, Uri.parse("alsavo://comment/simpleList?content_id=" + mContentBean.id), new DDUriCallback() {

					@Override
					public void success(Object args) {
					}

					@Override
					public void error(DDException e) {
					}
				}, param_post);
			}
		});
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder dirtyBuilder) {
		// Returns null instead of a divider built from the given builder.
		return null;
	}

	@Override
	public void updateData(int position, Object data) {
		commentView.initCommentData(true);
	}
}
