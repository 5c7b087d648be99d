package com.alsavo.app.permission.page;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

/**
 * The page a fragment shows while the permission of its module is being checked
 * (DDPageUriContext names this class): a spinner in the middle, until the container replaces it
 * with the page itself or the page the check sends to.
 */
public class DDPageLoading extends DDView {

	public DDPageLoading(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
		super(viewContext, parent, viewConfig);
	}

	@Override
	protected View onCreateView(Context context) {
		FrameLayout root = new FrameLayout(context);
		root.addView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return root;
	}
}
