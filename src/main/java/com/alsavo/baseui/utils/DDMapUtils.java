/*
 * Offers the user a choice among installed map navigation apps and opens the matching navigator
 * route URI with the given params. Each of the three apps is detected by its package name. Only
 * installed ones become menu items, and with none installed a toast is shown instead of the menu.
 */
package com.alsavo.baseui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DDMapUtils {
    public static void showNavigatorApps(final Context context, final Map<String, String> params) {
        List<DDAlertMenuItem> mapApps = new ArrayList<DDAlertMenuItem>();
        if (hasBaiduMap(context)) {
            mapApps.add(new DDAlertMenuItem(context.getString(R.string.alsavo_string_396)));
        }
        if (hasGaodeMap(context)) {
            mapApps.add(new DDAlertMenuItem(context.getString(R.string.alsavo_string_397)));
        }
        if (hasTencentMap(context)) {
            mapApps.add(new DDAlertMenuItem(context.getString(R.string.alsavo_string_398)));
        }
        if (mapApps.size() == 0) {
            DDToast.showToast(context, context.getString(R.string.alsavo_string_399));
            return;
        }
        // The selection is resolved by matching the tapped text against string resources, not by
        // the menu id. Each branch therefore needs its resource to appear inside the corresponding
        // menu label.
        DDAlert.showListMenu(context, mapApps, new DDAlert.OnAlertMenuSelect() {

            @Override
            public void onClickMenu(Dialog dialog, int id, String text) {
                if (text.contains(context.getString(R.string.alsavo_string_400))) {
                    DDUriController.openUri(context, DDUriBuilder.builder("alsavo://navigator/baidu_route", params));
                } else if (text.contains(context.getString(R.string.alsavo_string_401))) {
                    DDUriController.openUri(context, DDUriBuilder.builder("alsavo://navigator/gaode_route", params));
                } else if (text.contains(context.getString(R.string.alsavo_string_402))) {
                    DDUriController.openUri(context, DDUriBuilder.builder("alsavo://navigator/tencent_route", params));
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });

    }

    private static boolean hasBaiduMap(Context context) {
        return isPackageInstalled(context, "com.baidu.BaiduMap");
    }

    // 是否高德地图
    private static boolean hasGaodeMap(Context context) {
        return isPackageInstalled(context, "com.autonavi.minimap");
    }

    private static boolean hasTencentMap(Context context) {
        return isPackageInstalled(context, "com.tencent.map");
    }

    // 是否安装地图软件
    private static boolean isPackageInstalled(Context context, String packagename) {
        // Any failure yields false, whether a missing package (NameNotFoundException) or any other
        // Throwable from the package manager. A non-null PackageInfo means the app is installed.
        try {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            if (packageInfo == null) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
    }
}
