/*
 * Builds a menu dialog once, caches it, and on later calls only re-applies which entries are
 * visible for the given mode before showing it again. Every entry click goes first to the listener
 * set through setMenuClickListener and then closes the dialog. The current-member label is filled
 * when the dialog is first built. After that, only setShowMember changes it.
 */
package com.alsavo.manager.preview.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.dialog.DDDialogs;
import com.alsavo.baseui.dialog.IDialog;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.manager.preview.R;
import com.alsavo.manager.preview.context.PreviewContext;

public class PreviewMenuDlgUtil {

    public final static String TYPE_PREVIEW = "preview";
    public final static String TYPE_TEMPLATE = "template";

    private View.OnClickListener menuClicker;
    private Dialog menusDialog;
    private LinearLayout menuPages;
    private LinearLayout menuUsers;
    private LinearLayout menuMode;
    private LinearLayout menuRefresh;
    private LinearLayout menuExit;
    private TextView menuCurrentUser;

    /**
     * The first call inflates, fills and shows the dialog. Later calls reuse the cached dialog and
     * do not repeat the member lookup.
     */
    public void showMenuDialog(Context context, String type) {
        if (menusDialog == null) {
            initMenuDialog(context, type);
        } else {
            initMenus(type);
            menusDialog.show();
        }
    }

    public void setMenuClickListener(View.OnClickListener menuClicker) {
        this.menuClicker = menuClicker;
    }

    private void initMenuDialog(Context context, String type) {
        View contentView = DDApplication.getView(context, R.layout.preview_menu_dialog);
        menuPages = (LinearLayout) contentView.findViewById(R.id.menu_pages);
        menuUsers = (LinearLayout) contentView.findViewById(R.id.menu_users);
        menuMode = (LinearLayout) contentView.findViewById(R.id.menu_mode);
        menuRefresh = (LinearLayout) contentView.findViewById(R.id.menu_refresh);
        menuExit = (LinearLayout) contentView.findViewById(R.id.menu_exit);
        menuCurrentUser = (TextView) contentView.findViewById(R.id.menu_current_user);

        // All entries share one internal listener, so dismissal is handled in one place whichever
        // entry was tapped.
        menuPages.setOnClickListener(localClicker);
        menuUsers.setOnClickListener(localClicker);
        menuMode.setOnClickListener(localClicker);
        menuRefresh.setOnClickListener(localClicker);
        menuExit.setOnClickListener(localClicker);

        // Visibility is applied before the dialog is shown, so it opens with the right entries.
        initMenus(type);

        IDialog dialog = DDDialogs.newMaterialDialog(context);
        dialog.title("更多操作").titleGravity(1);
        dialog.customView(contentView);
        dialog.show();
        initMenuMember();

        // The dialog is cached only here, so menusDialog stays null until the first showMenuDialog
        // call finishes. Both setShowMember and the dismissal in localClicker depend on this.
        menusDialog = dialog.get();
    }

    /**
     * A type that matches neither constant leaves the four mode-dependent entries as they were.
     * Exit is shown in every case. For TYPE_TEMPLATE only mode and exit remain visible.
     */
    private void initMenus(String type) {
        if (TextUtils.equals(type, TYPE_PREVIEW)) {
            menuPages.setVisibility(View.VISIBLE);
            menuUsers.setVisibility(View.VISIBLE);
            menuMode.setVisibility(View.VISIBLE);
            menuRefresh.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(type, TYPE_TEMPLATE)) {
            menuPages.setVisibility(View.GONE);
            menuUsers.setVisibility(View.GONE);
            menuMode.setVisibility(View.VISIBLE);
            menuRefresh.setVisibility(View.GONE);
        }
        menuExit.setVisibility(View.VISIBLE);
    }

    private void initMenuMember() {
        // The stored member is shown only when its application equals the preview GUID. Otherwise
        // a placeholder text is shown and all member state in DDMemberManager is cleared.
        if (DDMemberManager.getMember() != null && TextUtils.equals(PreviewContext.getGUID(), DDMemberManager.getMember().getApplication())) {
            menuCurrentUser.setText(DDMemberManager.getMember().getUsername());
        } else {
            menuCurrentUser.setText("暂无会员");
            DDMemberManager.clearAll();
        }
    }

    /**
     * Has no effect until the dialog has been built once by showMenuDialog.
     */
    public void setShowMember(String name) {
        if (menusDialog != null && menuCurrentUser != null) {
            menuCurrentUser.setText(name);
        }
    }

    /**
     * The outside listener runs before dismissal, so it still sees the dialog open. With no
     * outside listener set, a tap just closes the menu.
     */
    private View.OnClickListener localClicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (menuClicker != null) {
                menuClicker.onClick(v);
            }
            if (menusDialog != null) {
                menusDialog.dismiss();
            }
        }
    };
}
