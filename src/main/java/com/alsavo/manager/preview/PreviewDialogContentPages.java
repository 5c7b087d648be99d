/*
 * Lists the detail pages from the preview pages config as buttons, and each button opens its page
 * through PreviewGotoUtil. The main menu reuses one shared instance. Its row list is kept while
 * the view exists, so rows are not added a second time.
 */
package com.alsavo.manager.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.manager.base.ui.BaseFragment;
import com.alsavo.manager.preview.common.PreviewPageConfig;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;
import com.alsavo.manager.preview.utils.PreviewGotoUtil;

import java.util.List;

@Deprecated
public class PreviewDialogContentPages extends BaseFragment {

	private LinearLayout root;

	private static PreviewDialogContentPages instance;

	public static PreviewDialogContentPages getInstance() {
		if (instance == null) {
			instance = new PreviewDialogContentPages();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Rows are built with the view, so the list shows the pages config as it is then.
		if (root == null) {
			root = (LinearLayout) inflater.inflate(R.layout.preview_menu_listui, null);
			setData(inflater);
		}
		// The kept view may still be attached to an earlier container. Detaching it first matters
		// because Android throws if a view that already has a parent is added again.
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		return root;
	}

	private void setData(LayoutInflater inflater) {
		// With no pages config the menu stays empty until the view is built again.
		if (DDConfig.mPagesConfig == null || DDConfig.mPagesConfig.pages == null) {
			return;
		}
		List<PreviewPageConfig> pages = (List) PreviewConfigUtil.getPagesList();
		for (int i = 0; i < pages.size(); i++) {
			final PreviewPageConfig pageBean = pages.get(i);
			// The first page is skipped because the main menu has its own button for it. For
			// example, a page that is both first and detail gets no row here.
			if (!pageBean.isFirstPage() && pageBean.isDetailPage()) {
				LinearLayout item = (LinearLayout) inflater.inflate(R.layout.preview_dialog_item, null);
				Button tv_name = (Button) item.findViewById(R.id.btn_listui);
				tv_name.setText(pageBean.getName());
				root.addView(item);
				tv_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						PreviewGotoUtil.toPageView(pageBean.getId());
					}
				});
				tv_name.setTextColor(getResources().getColor(R.color.preview_dialog_normal_color));
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the view makes the next onCreateView inflate a fresh list and read the pages
		// config again.
		root = null;
	}
}
