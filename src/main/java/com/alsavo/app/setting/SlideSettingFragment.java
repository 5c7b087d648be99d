/*
 * Builds the settings page from setting_layout. It has a switch that reads and writes the
 * off-Wi-Fi download preference, an about entry, and a logout entry shown only to a logged-in
 * member. Each control applies its change at once, with no save step. Logout runs its steps in a
 * fixed order and then closes the activity.
 */
package com.alsavo.app.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.alsavo.app.R;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.control.DDController;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.module.sdk.module.DDUser;
import com.alsavo.utils.v3.DDEventUtil;

/**
 * The app's settings (DDController's module "setting", opened by its private path in DDModuleActivity): whether
 * downloads may run off Wi-Fi (DDSettingSharePreference, which the downloads obey), the about page and, for a
 * logged-in member, 退出登录 (as DDBindMobileActivity logs out; the user centre then shows a guest).
 */
public class SlideSettingFragment extends DDBaseFragment {

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated with no parent; the returned root is what the base fragment receives.
        View root = inflater.inflate(R.layout.setting_layout, null);
        CompoundButton download = (CompoundButton) root.findViewById(R.id.setting_download_switch);
        // The switch is set before its listener is attached, so loading the saved value does not
        // write it back.
        download.setChecked(DDSettingSharePreference.getSp().isDownloadWithoutWifi());
        download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                DDSettingSharePreference.getSp().enableDownload(checked);
            }
        });
        root.findViewById(R.id.setting_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDController.goToAboutUs(mActivity);
            }
        });
        View logout = root.findViewById(R.id.setting_logout);
        // Visibility is decided once, when the view is built, so a login while the page stays open
        // does not show the entry.
        logout.setVisibility(DDMemberManager.isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout call returns nothing here, so the steps after it do not depend on its
                // outcome. Local member data is cleared next, then the module layer receives an
                // empty DDUser, then a logout event is sent, and the page closes.
                DDMemberRest.logout();
                DDMemberManager.clearAll();
                DDModuleController.userLogout(new DDUser());
                DDEventUtil.sendEventLogoutSuccess(mActivity);
                mActivity.finish();
            }
        });
        return root;
    }

    @Override
    protected void initActionBar() {
        // The base action bar is set up first, and the title is then set on it.
        super.initActionBar();
        actionBar.setTitle(getString(R.string.usercenter_menu_setting));
    }
}
