/*
 * Root preview menu with four buttons. First page jumps straight to that page. Normal pages,
 * content pages and launch each make the host's back button visible, then replace the container
 * with that sub-menu's shared instance. The layout and its listeners are cached in root and
 * rebuilt only after onDestroyView clears it.
 */
package com.zenbefen.android.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.app.R;
import com.zenbefen.android.preview.utils.PreviewGotoUtil;

public class PreviewDialogMainFragment extends Fragment {

    /**
     * One shared instance, reused by the activity at startup and by its back button.
     */
    private static PreviewDialogMainFragment instance;

    public static PreviewDialogMainFragment getInstance() {
        if (instance == null) {
            instance = new PreviewDialogMainFragment();
        }
        return instance;
    }

    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its listeners are built once and kept until the fragment's view is
        // destroyed.
        if (root == null) {
            root = inflater.inflate(R.layout.preview_menu_main, null);
            root.findViewById(R.id.btn_first_page).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreviewGotoUtil.toFirstPage();
                }
            });
            root.findViewById(R.id.btn_normal_pages).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PreviewDialogActivity) getActivity()).enableBackBtn(true);
                    getFragmentManager().beginTransaction().replace(R.id.container, PreviewDialogNormalPages.getInstance()).commit();
                }
            });
            root.findViewById(R.id.btn_content_pages).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PreviewDialogActivity) getActivity()).enableBackBtn(true);
                    getFragmentManager().beginTransaction().replace(R.id.container, PreviewDialogContentPages.getInstance()).commit();
                }
            });
            root.findViewById(R.id.btn_launcher).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PreviewDialogActivity) getActivity()).enableBackBtn(true);
                    getFragmentManager().beginTransaction().replace(R.id.container, PreviewDialogLaunchFragment.getInstance()).commit();

                }
            });
        }
        // A view may have only one parent, so the cached view is detached from its earlier
        // container before being returned.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing root makes the next onCreateView inflate the menu again and attach new
        // listeners.
        root = null;
    }
}
