/*
 * Shows the top-level preview menu: one button opens the first page directly, and three others
 * swap in the submenus for normal pages, content pages and launch screens. Before each swap it
 * makes the host activity's back button visible, and that button returns here.
 */
package com.alsavo.manager.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.manager.base.ui.BaseFragment;
import com.alsavo.manager.preview.utils.PreviewGotoUtil;

@Deprecated
public class PreviewDialogMainFragment extends BaseFragment {

	private View root;

	private static PreviewDialogMainFragment instance;

	public static PreviewDialogMainFragment getInstance() {
		if (instance == null) {
			instance = new PreviewDialogMainFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Listeners are attached only when the view is first built, and the view is kept until
		// the fragment's view is destroyed.
		if (root == null) {
			root = inflater.inflate(R.layout.preview_menu_main, null);
			root.findViewById(R.id.btn_first_page).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PreviewGotoUtil.toFirstPage();
				}
			});
			root.findViewById(R.id.btn_normal_pages).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((PreviewDialogActivity) getActivity()).enableBackBtn(true);
					// replace takes this fragment out of the container, so its view is destroyed
					// and gets fresh listeners when the menu is shown again.
					getFragmentManager().beginTransaction().replace(R.id.container, PreviewDialogNormalPages.getInstance()).commit();
				}
			});
			root.findViewById(R.id.btn_content_pages).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((PreviewDialogActivity) getActivity()).enableBackBtn(true);
					getFragmentManager().beginTransaction().replace(R.id.container, PreviewDialogContentPages.getInstance()).commit();
				}
			});
			root.findViewById(R.id.btn_launcher).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((PreviewDialogActivity) getActivity()).enableBackBtn(true);
					getFragmentManager().beginTransaction().replace(R.id.container, PreviewDialogLaunchFragment.getInstance()).commit();
				}
			});
		}
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		root = null;
	}
}
