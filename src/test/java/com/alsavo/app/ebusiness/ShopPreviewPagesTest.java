package com.alsavo.app.ebusiness;

import static com.alsavo.manager.preview.PreviewTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alsavo.app.R;
import com.alsavo.app.component.member.MemberFormPageTest;

import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.app.component.member.model.DDLoginModelImpl;
import com.alsavo.app.component.member.presenter.DDLoginPresenterImpl;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.manager.preview.PreviewHomeActivity;
import com.alsavo.manager.preview.PreviewPagesFragment;
import com.alsavo.manager.preview.PreviewTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The shop pages of the previewed app (stubs/server/preview/shop.json), opened from the preview's page list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopPreviewPagesTest {

    /**
     * Member tester1 signs in to the previewed app; its 购物车 page lists what the member put in the trolley, under the
     * app's title bar (the global style's navbar). Its 编辑 turns the bottom button into 删除, which deletes the checked items.
     */
    @Test
    public void trolleyPageListsTheMembersItems() throws Exception {
        PreviewTestSupport.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "ddmanager://preview");
        PreviewHomeActivity home = Robolectric.buildActivity(PreviewHomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(home) instanceof PreviewPagesFragment);
        DDLoginPresenterImpl login = new DDLoginPresenterImpl();
        login.setModel(new DDLoginModelImpl());
        login.setView(new DDILoginView() {
            @Override
            public void disMissLoading() {
            }

            @Override
            public void openNextPage() {
            }
        });
        login.login("tester1", "123456");
        waitFor(DDMemberManager::isLogin);
        ShoppingTrolleyTest.add("p2", null, 1);

        home.updatePreviewPage("200");
        waitFor(() -> shown(home).getView() != null && hasText(shown(home).getView(), "保温杯"));
        View page = shown(home).getView();
        assertTrue(hasText(page, "购物车"));
        // the row shows its goods' picture, loaded from the server (no resource of the app's)
        ImageView picture = page.findViewById(R.id.eb_iv_commodity_image);
        waitFor(() -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() <= 0);
        MemberFormPageTest.snapshot(home, "preview-200.png");

        MgrTestSupport.clickText(page, "编辑");
        Button delete = page.findViewById(R.id.eb_btn_trolley_settlement);
        assertEquals("删除", delete.getText().toString());
        CheckBox all = page.findViewById(R.id.eb_cb_trolley_select_all);
        if (!all.isChecked()) all.performClick();
        delete.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> !hasText(page, "保温杯"));
        home.updatePreviewPage("200");
        waitFor(() -> shown(home).getView() != page && shown(home).getView() != null);
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        assertFalse(hasText(shown(home).getView(), "保温杯"));
    }

    private static Fragment shown(PreviewHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(com.alsavo.app.R.id.content_container);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
