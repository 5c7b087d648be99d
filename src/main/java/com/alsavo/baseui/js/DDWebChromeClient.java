/*
 * Web chrome client whose three openFileChooser overloads all pass the upload callback into
 * fileSelect. fileSelect builds an ACTION_GET_CONTENT intent limited to openable content, and
 * subclasses can override it.
 */
package com.alsavo.baseui.js;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

public class DDWebChromeClient extends WebChromeClient {

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        fileSelect(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        fileSelect(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // With no accept type given, an empty string is passed, which fileSelect widens to any
        // type.
        fileSelect(uploadMsg, "");
    }

    /**
     * 文件选择
     *
     * @param uploadMsg
     * @param acceptType
     */
    protected void fileSelect(ValueCallback<Uri> uploadMsg, String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
    }

}
