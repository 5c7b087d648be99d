/*
 * Launch-time preview menu with two entries, welcome and guide. Each entry is coloured normal or
 * disabled depending on whether PreviewGotoUtil reports that screen is available. A click opens
 * the screen, or shows a toast saying it has none. One shared instance is reused, and its view is
 * cached from onCreateView until onDestroyView.
 */
package com.zenbefen.android.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDToast;
import com.zenbefen.android.preview.utils.PreviewGotoUtil;

public class PreviewDialogLaunchFragment extends Fragment {
    private LinearLayout root;
    /**
     * One shared instance, reused each time the main menu switches to this fragment.
     */
    private static PreviewDialogLaunchFragment instance;

    public static PreviewDialogLaunchFragment getInstance() {
        if (instance == null) {
            instance = new PreviewDialogLaunchFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds and fills the layout only when no view is cached, so repeated onCreateView calls
        // do not add duplicate entries.
        if (root == null) {
            root = (LinearLayout) inflater.inflate(R.layout.preview_menu_listui, null);
            setData(inflater);
        }
        // A view may have only one parent, so the cached view is detached from its earlier
        // container first.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }


    private void setData(LayoutInflater inflater) {
        LinearLayout item = (LinearLayout) inflater.inflate(R.layout.preview_dialog_item, null);
        Button btn = (Button) item.findViewById(R.id.btn_listui);
        btn.setText(getResources().getString(R.string.title_menu_welcome));
        root.addView(item);

        // The colour reflects availability when the view is built and is not refreshed while the
        // view is cached.
        if (PreviewGotoUtil.isPreviewWelcome()) {
            btn.setTextColor(getResources().getColor(R.color.preview_dialog_normal_color));
        } else {
            btn.setTextColor(getResources().getColor(R.color.preview_dialog_disable_color));
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Availability is checked again at click time, so the action follows the current
                // state even if the colour is out of date.
                if (PreviewGotoUtil.isPreviewWelcome()) {
                    PreviewGotoUtil.toWelcome();
                } else {
                    DDToast.showToast(getActivity(), getResources().getString(R.string.toast_no_welcome_res));
                }
            }
        });

        LinearLayout item1 = (LinearLayout) inflater.inflate(R.layout.preview_dialog_item, null);
        Button btn1 = (Button) item1.findViewById(R.id.btn_listui);
        btn1.setText(getResources().getString(R.string.title_menu_guide));
        if (PreviewGotoUtil.isPreviewGuide()) {
            btn1.setTextColor(getResources().getColor(R.color.preview_dialog_normal_color));
        } else {
            btn1.setTextColor(getResources().getColor(R.color.preview_dialog_disable_color));
        }
        root.addView(item1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same click-time check as the welcome entry: open the guide, or show
                // toast_no_guide_res.
                if (PreviewGotoUtil.isPreviewGuide()) {
                    PreviewGotoUtil.toGuideActivity();
                } else {
                    DDToast.showToast(getActivity(), getResources().getString(R.string.toast_no_guide_res));
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached view makes the next onCreateView build the entries again with fresh
        // colours.
        root = null;
    }
}
