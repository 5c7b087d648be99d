/*
 * Lists the detail pages of the loaded page config as buttons, and each button opens its page in
 * preview through PreviewGotoUtil. The main menu reuses one shared instance each time it switches
 * here. The list is built only when root is null, and root is cleared in onDestroyView, so the
 * items are rebuilt for each new view.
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
import com.alsavo.commons.config.DDConfig;
import com.zenbefen.android.preview.common.PreviewPageConfig;
import com.zenbefen.android.preview.utils.PreviewConfigUtil;
import com.zenbefen.android.preview.utils.PreviewGotoUtil;

import java.util.List;

public class PreviewDialogContentPages extends Fragment {

    /**
     * Shared instance: its view is built again each time the fragment's view is created.
     */
    private static PreviewDialogContentPages instance;

    public static PreviewDialogContentPages getInstance() {
        if (instance == null) {
            instance = new PreviewDialogContentPages();
        }
        return instance;
    }

    private LinearLayout root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built with the view, so the list reflects the page config as it is then.
        if (root == null) {
            root = (LinearLayout) inflater.inflate(R.layout.preview_menu_listui, null);
            setData(inflater);
        }
        // A cached view can still be attached to an earlier container. A view may have only one
        // parent, so it is detached before being returned.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }


    private void setData(LayoutInflater inflater) {
        // Without a loaded page config the menu is shown with no items.
        if(DDConfig.mPagesConfig == null || DDConfig.mPagesConfig.pages == null){
            return;
        }
        List<PreviewPageConfig> list = PreviewConfigUtil.getPagesList();
        for (int i = 0; i < list.size(); i++) {
            final PreviewPageConfig pageBean = list.get(i);
            // Skips the first page, which the main menu opens from its own button, and every page
            // that is not a detail page.
            if (pageBean.isFirstPage() || !pageBean.isDetailPage()){
                continue;
            }
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.preview_dialog_item, null);
            final Button tv_name = (Button) item.findViewById(R.id.btn_listui);
            tv_name.setText(pageBean.getName());
            root.addView(item);
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreviewGotoUtil.toPageView(pageBean.getId());
                }
            });
            // Every entry is drawn in the normal colour; no entry here is shown as disabled.
            tv_name.setTextColor(getResources().getColor(R.color.preview_dialog_normal_color));
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing root makes the next onCreateView inflate a fresh layout and fill it again, so
        // items are never added twice to one layout.
        root = null;
    }
}
