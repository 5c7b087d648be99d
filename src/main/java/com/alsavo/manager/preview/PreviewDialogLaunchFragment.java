/*
 * Builds two fixed rows, one for the welcome screen and one for the guide, and colours each row's
 * text by whether that resource can be previewed. On a click it checks again through
 * PreviewGotoUtil, then either opens the screen or shows a toast saying the resource is missing.
 * Like the other menu fragments, it hands out one shared instance and rebuilds its view only after
 * the old view is destroyed.
 */
package com.alsavo.manager.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.manager.base.ui.BaseFragment;
import com.alsavo.manager.preview.utils.PreviewGotoUtil;

@Deprecated
public class PreviewDialogLaunchFragment extends BaseFragment {

	private LinearLayout root;

	private static PreviewDialogLaunchFragment instance;

	public static PreviewDialogLaunchFragment getInstance() {
		if (instance == null) {
			instance = new PreviewDialogLaunchFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Rows are built with the view; the view is kept until it is destroyed.
		if (root == null) {
			root = (LinearLayout) inflater.inflate(R.layout.preview_menu_listui, null);
			setData(inflater);
		}
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		return root;
	}

	private void setData(LayoutInflater inflater) {
		LinearLayout item = (LinearLayout) inflater.inflate(R.layout.preview_dialog_item, null);
		Button btn_welcome= (Button) item.findViewById(R.id.btn_listui);
		btn_welcome.setText(getResources().getString(R.string.title_menu_welcome));
		// The colour shows availability at the moment the row is built. The click handler checks
		// again, so a row that was greyed out can still open if the check later passes.
		if (PreviewGotoUtil.isPreviewWelcome()) {
			btn_welcome.setTextColor(getResources().getColor(R.color.preview_dialog_normal_color));
		} else {
			btn_welcome.setTextColor(getResources().getColor(R.color.preview_dialog_disable_color));
		}
		btn_welcome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (PreviewGotoUtil.isPreviewWelcome()) {
					PreviewGotoUtil.toWelcome();
				} else {
					DDToast.showToast(getActivity(), getResources().getString(R.string.toast_no_welcome_res));
				}
			}
		});
		root.addView(item);
		
		// The guide row follows the same pattern as the welcome row, with its own check, target
		// and toast text.
		LinearLayout item2 = (LinearLayout) inflater.inflate(R.layout.preview_dialog_item, null);
		Button btn_guide = (Button) item2.findViewById(R.id.btn_listui);
		btn_guide.setText(getResources().getString(R.string.title_menu_guide));
		if (PreviewGotoUtil.isPreviewGuide()) {
			btn_guide.setTextColor(getResources().getColor(R.color.preview_dialog_normal_color));
		} else {
			btn_guide.setTextColor(getResources().getColor(R.color.preview_dialog_disable_color));
		}
		btn_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (PreviewGotoUtil.isPreviewGuide()) {
					PreviewGotoUtil.toGuideActivity();
				} else {
					DDToast.showToast(getActivity(), getResources().getString(R.string.toast_no_guide_res));
				}
			}
		});
		root.addView(item2);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the view means the rows and their colours are built again the next time the
		// menu is shown.
		root = null;
	}
}
