/*
 * Builds a fragment menu of preview page buttons from PreviewConfigUtil's page list, each button
 * opening its page through PreviewGotoUtil. A single shared instance keeps its inflated root
 * between onCreateView calls and drops it in onDestroyView, so after a view is destroyed the menu
 * is rebuilt from the page list as it then stands.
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
import com.zenbefen.android.preview.common.PreviewPageConfig;
import com.zenbefen.android.preview.utils.PreviewConfigUtil;
import com.zenbefen.android.preview.utils.PreviewGotoUtil;

import java.util.List;

/**
 * 菜单弹出框
 *
 */
public class PreviewDialogNormalPages extends Fragment{
    private LinearLayout root;
    /**
     * One shared static instance, so every caller gets the same fragment.
     */
    private static PreviewDialogNormalPages instance;

    /**
     * Created on the first call; every later call returns that same object, so the root field
     * below lives across shows.
     */
    public static PreviewDialogNormalPages getInstance(){
        if(instance == null){
            instance = new PreviewDialogNormalPages();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The menu is built with the view, so it shows the page list as it is then.
        if(root == null){
            root = (LinearLayout)inflater.inflate(R.layout.preview_menu_listui, null);
            setData(inflater);
        }
        // A kept root may still sit inside an earlier container, and a view can have only one
        // parent, so it is detached before being handed back for the new one.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    /**
     * Uses the same filter as the activity's normal-page grid: first pages are skipped, and so is
     * any page that is neither common nor func.
     */
    private void setData(LayoutInflater inflater){
        if (PreviewConfigUtil.getPagesList() != null) {
            List<PreviewPageConfig> pagesList = PreviewConfigUtil.getPagesList();
            for (int i = 0; i < pagesList.size(); i++) {
                final PreviewPageConfig pageBean = pagesList.get(i);
                if(pageBean.isFirstPage()){
                    continue;
                }
                if(!pageBean.isCommonPage() && !pageBean.isFuncPage()){
                    continue;
                }
                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.preview_dialog_item, null);

                Button tv_name = (Button) item.findViewById(R.id.btn_listui);
                tv_name.setText(pageBean.getName());
                root.addView(item);
                tv_name.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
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
        // Clearing root makes the next onCreateView inflate again and re-read the page list.
        root = null;
    }
}
