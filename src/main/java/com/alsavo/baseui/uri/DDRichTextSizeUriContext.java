/*
 * Shows a bottom dialog of rich-text size options and stores the picked value in the default
 * SharedPreferences under the shared rich-text size key. If the URI gave a "key" parameter, the
 * picked option's display name is also written to the global context under that key. The stored
 * value read at build time decides which option is drawn in the selected color.
 */
package com.alsavo.baseui.uri;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDDialogs;
import com.alsavo.baseui.dialog.IBottomDialog;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.RichTextSizeUtils;
import com.alsavo.commons.v3.context.DDGlobalContext;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DDRichTextSizeUriContext implements DDUriContext {
    /**
     * Display name paired with the value saved to preferences; the first option's "" value equals
     * the preference default, so it shows as selected when nothing was saved yet.
     */
    static class Size {
        String name;
        String value;

        Size(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Both colors are shared by every dialog this class builds.
     */
    private static int DEFAULT_COLOR = Color.parseColor("#FF5F6CE6");//默认颜色
    private static int SELECTED_COLOR = Color.parseColor("#FFBC1F1F");//选中状态颜色

    /**
     * Reads the "key" parameter, which stays "" when the URI has no params map, then shows the
     * dialog as a side effect and returns null; callback and opt are unused.
     */
    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        Map<String, Object> paramsMap = DDUriParser.getParamsMap(uri);
        String key = "";
        if (paramsMap != null) {
            // A missing key yields null, which the click handler treats the same as "", skipping
            // the global write.
            key = (String) paramsMap.get("key");
        }
        showDialog(context.mContext, key);
        return null;
    }

    private void showDialog(final Context context, final String globalParams) {
        final IBottomDialog mBottomDialog = DDDialogs.newBottomDialog(context);
        // List order drives both layout order and the index used to recolor after a click; the six
        // numeric values run from "12" to "26".
        final List<Size> sizeList = new ArrayList<>();
        sizeList.add(new Size(context.getString(R.string.alsavo_string_410), ""));
        sizeList.add(new Size(context.getString(R.string.alsavo_string_411), "12"));
        sizeList.add(new Size(context.getString(R.string.alsavo_string_412), "14"));
        sizeList.add(new Size(context.getString(R.string.alsavo_string_413), "16"));
        sizeList.add(new Size(context.getString(R.string.alsavo_string_414), "18"));
        sizeList.add(new Size(context.getString(R.string.alsavo_string_415), "22"));
        sizeList.add(new Size(context.getString(R.string.alsavo_string_416), "26"));

        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(R.string.alsavo_string_417);
        tvTitle.setTextColor(Color.parseColor("#FFB3B2B2"));
        tvTitle.setTextSize(12);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DDScreenUtils.dpToPx(10);
        layoutParams.bottomMargin = DDScreenUtils.dpToPx(10);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(tvTitle, layoutParams);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once while building, so the highlight reflects the value saved before this dialog
        // opened.
        final String selectedValue = sp.getString(RichTextSizeUtils.SP_KEY_RICH_TEXT_SIZE, "");

        final List<TextView> tvSizes = new ArrayList<TextView>();
        // Each option is preceded by a 1dp divider, so seven options add seven dividers below the
        // title.
        for (int i = 0, len = sizeList.size(); i < len; i++) {
            // Captured so the click handler knows which TextView in tvSizes it belongs to.
            final int index = i;
            // 上分割线
            View view = new View(context);
            view.setBackgroundColor(Color.parseColor("#FFE6E6E6"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DDScreenUtils.dpToPx(1));
            layout.addView(view, params);
            final Size size = sizeList.get(i);
            TextView tvSize = new TextView(context);
            tvSizes.add(tvSize);
            if (TextUtils.equals(size.value, selectedValue)) {//选中
                tvSize.setTextColor(SELECTED_COLOR);
            } else {//未选中
                tvSize.setTextColor(DEFAULT_COLOR);
            }
            tvSize.setText(size.name);
            tvSize.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply() saves asynchronously; picking the third option stores "14".
                    sp.edit().putString(RichTextSizeUtils.SP_KEY_RICH_TEXT_SIZE, size.value).apply();
                    if (!TextUtils.isEmpty(globalParams)) {
                        // The global value is the option's display name, not its numeric value.
                        DDGlobalContext.set(globalParams, size.name);
                    }

                    // tvSizes follows sizeList order, so j equals index only for the clicked
                    // option; all others are reset to the default color.
                    for (int j = 0, len = tvSizes.size(); j < len; j++) {
                        if (index == j) {//选中
                            tvSizes.get(j).setTextColor(SELECTED_COLOR);
                        } else {
                            tvSizes.get(j).setTextColor(DEFAULT_COLOR);
                        }
                    }
                    mBottomDialog.dismiss();
                }
            });

            // 选项
            tvSize.setGravity(Gravity.CENTER);
            // Reuses the divider's variable with a fresh 40dp-high layout for the option row.
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(40));
            layout.addView(tvSize, params);
        }
        // Dividers and options are all added before the layout is handed to the dialog and shown.
        mBottomDialog.contentView(layout);
        mBottomDialog.show();
    }
}
