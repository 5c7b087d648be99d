/*
 * Routes the text of a scanned QR code to an action. Text that parses as a JSON object is checked
 * for a uri key, which opens a browser, an address_email key, which opens a mail chooser, or an
 * address_book key, whose first contact goes as extras to a result activity. JSON objects with
 * none of these keys are ignored. Any other text is passed unchanged under "result" to that same
 * activity. isJson decides between the two branches by attempting a full JSONObject parse.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.commons.bean.DDQRResultBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDQrDataUtils {
    // 结果处理
    public static void toHandleQrResultJson(Context context, String qrResult) {

        if (TextUtils.isEmpty(qrResult)) {
            return;
        }

        Class<?> resultActivity = null;
        try {
            // The result activity is looked up by its full class name at run time rather than
            // referenced directly.
            resultActivity = Class.forName("com.alsavo.qrcode.activity.ResultActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (isJson(qrResult)) {
            JSONObject resultObj = null;
            try {
                // Parsing succeeds here because isJson has already parsed the same string.
                resultObj = new JSONObject(qrResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Keys are checked in the order uri, address_email, address_book, and the first one
            // present wins. For example, {"uri":"x","address_email":"y"} opens only the browser. A
            // present key with an empty value does nothing.
            if (resultObj.has("uri")) {
                String uri = DDJsonUtils.parseJsonBykey(qrResult, "uri");
                if (!TextUtils.isEmpty(uri)) {
                    DDController.goToBrowser(context, uri);
                }
            } else if (resultObj.has("address_email")) {
                String address_email = DDJsonUtils.parseJsonBykey(qrResult, "address_email");
                if (!TextUtils.isEmpty(address_email)) {
                    // 调用系统发email程序来发送邮件
                    Uri emailUri = Uri.parse("mailto:" + address_email);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
                    context.startActivity(Intent.createChooser(intent, "发送给"));
                }
            } else if (resultObj.has("address_book")) {
                String address_book = DDJsonUtils.parseJsonBykey(qrResult, "address_book");
                if (!TextUtils.isEmpty(address_book)) {
                    String address_book_single = "";
                    try {
                        // The address_book value is itself a JSON array string, and only its
                        // element at index 0 is used. If it is not an array or is empty, the
                        // caught exception leaves address_book_single as "".
                        JSONArray addressArray = new JSONArray(address_book);
                        address_book_single = addressArray.get(0).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent resultIntent = new Intent(context, resultActivity);
                    DDQRResultBean parseBean = DDJsonUtils.parseBean(address_book_single, DDQRResultBean.class);
                    // Each field is added only when present (non-null for collections, non-empty
                    // for strings), so the activity receives only the keys that exist. The
                    // activity is started even when parseBean is null.
                    if (parseBean != null) {
                        if (parseBean.getNames() != null) {
                            resultIntent.putExtra("names", parseBean.getNames());
                        }
                        if (parseBean.getPhoneNumbers() != null) {
                            resultIntent.putExtra("phoneNumbers", parseBean.getPhoneNumbers());
                        }
                        if (parseBean.getAddresses() != null) {
                            resultIntent.putExtra("addresses", parseBean.getAddresses());
                        }
                        if (parseBean.getEmails() != null) {
                            resultIntent.putExtra("emails", parseBean.getEmails());
                        }
                        if (!TextUtils.isEmpty(parseBean.getOrg())) {
                            resultIntent.putExtra("org", parseBean.getOrg());
                        }
                        if (!TextUtils.isEmpty(parseBean.getUrl())) {
                            resultIntent.putExtra("url", parseBean.getUrl());
                        }
                        if (!TextUtils.isEmpty(parseBean.getNote())) {
                            resultIntent.putExtra("note", parseBean.getNote());
                        }
                    }

                    context.startActivity(resultIntent);
                }
            }

        } else {
            // Any text that is not a JSON object lands here, such as plain text or a bare link.
            Intent resultIntent = new Intent(context, resultActivity);
            resultIntent.putExtra("result", qrResult);
            context.startActivity(resultIntent);
        }
    }

    /**
     * 判断字符串是不是 json
     */
    private static boolean isJson(String str) {
        // Returns true only when the whole string parses as a JSON object. A JSON array such as
        // "[1]" returns false and goes to the plain-text branch.
        boolean result = false;
        try {
            new JSONObject(str);
            result = true;
        } catch (JSONException e) {
        }
        return result;
    }
}
