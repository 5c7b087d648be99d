/*
 * Opens a full-screen modal dialog in response to a URI, taking the "type" and "key" query
 * parameters and a parameter map passed as the extra object. It takes a content bean from that map
 * and resolves placeholders in the key against it. It then builds a frame layout holding a close
 * icon, shows it in a material dialog and widens the dialog window.
 */
package com.alsavo.baseui.dialog.context;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDMaterialDialog;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过URI打开弹窗
 */
public class DDDialogContext implements DDUriContext {
    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object extra) {
        String type = uri.getQueryParameter("type");
        String key = uri.getQueryParameter("key");
        // A null extra passes this cast as null; an extra that is not a HashMap throws
        // ClassCastException here.
        HashMap<String, Object> param = (HashMap<String, Object>) extra;
        DDContentBean contentBean = new DDContentBean("");
        // With a null or empty map no dialog is shown and the method still returns null.
        if (param != null && !param.isEmpty()) {
            if (param.get("mContentBean") != null) {
                contentBean = (DDContentBean) param.get("mContentBean");
            }
            // 获取Key
            Pattern pattern = Pattern.compile("\\{(.+?)\\}");
            // A null key is matched as an empty string, so it finds no placeholder and the key
            // stays null.
            Matcher matcher = pattern.matcher(key == null ? "" : key);
            // The matcher keeps scanning the original string even though key is reassigned, so
            // each match overwrites key and only the last placeholder's value is kept: for
            // "{a}{b}" key ends as the bean's value for "b".
            while (matcher.find()) {
                key = contentBean.getValue(matcher.group(1).trim());
            }
            // 显示Alert
            alertView(context.mContext, key, param);
        }
        return null;
    }

    // 全屏模态的Alert
    private static void alertView(Context context, String key, HashMap<String, Object> param) {
        // The bean and module are read from the same map that openUri already checked is
        // non-empty.
        DDContentBean contentBean = (DDContentBean) param.get("mContentBean");
        DDModule module = (DDModule) param.get("mModule");

        FrameLayout.LayoutParams layoutParams;
        final DDMaterialDialog materialDialog = new DDMaterialDialog(context);

        FrameLayout alertLayout = new FrameLayout(context);
        DDComponentCfg mComponent = new DDComponentCfg();
        mComponent.type = "16";


        // 添加关闭Icon
        ImageView cancelIcon = new ImageView(context);
        cancelIcon.setImageResource(R.drawable.dd_close_alert);
        // The close icon is a 20dp square pinned to the top-right corner of the layout.
        layoutParams = new FrameLayout.LayoutParams(DDScreenUtils.dpToPx(20f), DDScreenUtils.dpToPx(20f));
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the final dialog so tapping the icon dismisses the whole
                // dialog.
                materialDialog.dismiss();
            }
        });
        alertLayout.addView(cancelIcon, layoutParams);

        materialDialog.customView(alertLayout).show();
        Window windowDialog = materialDialog.get().getWindow();
        // Zeroes the decor view's left and right padding while keeping its top and bottom padding,
        // so the content can span the full window width.
        windowDialog.getDecorView().setPadding(0, windowDialog.getDecorView().getPaddingTop(), 0, windowDialog.getDecorView().getPaddingBottom());
    }
}
