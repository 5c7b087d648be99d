/*
 * Answers permission queries about protected resources for the URI router. It combines the
 * protected-id list held in the settings preferences with per-user permission requests to the
 * server. isProtected answers from the stored list alone. The other check methods first filter by
 * resId or by that list, then query the server and report the result through the callback. For
 * checkPermission and checkPermissions, the boolean return only tells whether a query was started;
 * the answer itself arrives later.
 */
package com.alsavo.app.permission.uri;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.app.permission.R;
import com.alsavo.app.permission.bean.DDPermissionGroupBean;
import com.alsavo.app.permission.rest.DDPermissionRest;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDPermissionUriContext implements DDUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object object) {
        // Returns null for every URI; this context answers only through its other methods.
        return null;
    }

    /**
     * 是否受保护
     */
    public boolean isProtected(DDContext context, Map<String, Object> params, DDUriCallback callback, Object object) {
        String permissionRes = DDSettingSharePreference.getSp().getPermissionRes();
        String resId = (String) params.get("resId");
        // A missing resId or an empty stored list means the resource is not protected.
        if (TextUtils.isEmpty(resId) || TextUtils.isEmpty(permissionRes)) {
            return false;
        }
        List<String> resIds = DDJsonUtils.parseList(permissionRes, String.class);
        // Needs an exact match in the parsed list; a null parse result counts as not protected.
        return resIds != null && resIds.contains(resId);
    }

    /**
     * 检测权限
     *
     * @param context  上下文
     * @param params   参数
     * @param callback 回调函数
     */
    public boolean checkPermission(DDContext context, Map<String, Object> params, final DDUriCallback callback, Object object) {
        String resId = (String) params.get("resId");
        String recordId = (String) params.get("recordId");
        if (TextUtils.isEmpty(resId)) {
            return false;
        }
        String permissionRes = DDSettingSharePreference.getSp().getPermissionRes();
        // A resource absent from the stored list gets false, no request is sent, and the callback
        // is never called.
        if (permissionRes == null || !permissionRes.contains(resId)) {
            return false;
        }
        // Asks for this resource and its optional record. A permission result goes straight to the
        // callback, and any failure becomes an error carrying a localized message.
        DDPermissionRest.getUserPermissions(context.mContext, resId, recordId).subscribe(permission -> {
            if (callback != null) {
                callback.success(permission);
            }
        }, throwable -> {
            if (callback != null) {
                callback.error(new DDException(context.mContext.getString(R.string.alsavo_string_664)));
            }
        });
        // true means the answer will arrive through the callback.
        return true;
    }

    /**
     * 检测打开链接的权限
     *
     * @param context  上下文
     * @param params   参数
     * @param callback 要打开的链接
     */
    public boolean checkOpenUriPermission(DDContext context, Map<String, Object> params, final DDUriCallback callback, Object object) {
        String resId = (String) params.get("resId");
        String recordId = (String) params.get("recordId");
        if (TextUtils.isEmpty(resId)) {
            return false;
        }
        // Unlike checkPermission, this asks the server without first consulting the stored list.
        DDPermissionRest.getUserPermissions(resId, recordId, new ObjectRCB<DDPermissionGroupBean>() {

            @Override
            public void onSuccess(DDPermissionGroupBean permission) {
                if (permission != null) {
                    // With no open_url entry, access is allowed with an empty URL, and open_url
                    // without has_perm is an error. Otherwise the URL from permission_data is
                    // returned, or an empty string if there is none. A null bean produces no
                    // callback.
                    if (permission.open_url == null) {
                        if (callback != null) {
                            callback.success("");
                        }
                    } else if (!permission.open_url.has_perm) {
                        if (callback != null) {
                            callback.error(new DDException(context.mContext.getString(R.string.alsavo_string_665)));
                        }
                    } else {
                        String url = permission.open_url.permission_data == null ? "" : permission.open_url.permission_data.url;
                        if (callback != null) {
                            callback.success(url);
                        }
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.error(new DDException(context.mContext.getString(R.string.alsavo_string_665)));
                }
            }
        });
        return false;
    }

    /**
     * 返回需要隐藏的资源id
     */
    public boolean checkPermissions(DDContext context, Map<String, Object> params, final DDUriCallback callback, Object object) {
        String permissionRes = DDSettingSharePreference.getSp().getPermissionRes();
        if (TextUtils.isEmpty(permissionRes)) {
            return false;
        }
        List<String> resIds = DDJsonUtils.parseList(permissionRes, String.class);
        // Only a JSONArray passed as object is examined; anything else returns false with no
        // callback.
        if (resIds == null || resIds.isEmpty() || object == null || !(object instanceof JSONArray)) {
            return false;
        }
        final JSONArray resourceIds = new JSONArray();
        JSONArray ids = (JSONArray) object;
        if (ids.length() > 0) {
            // Keeps each item whose res_id is in the stored list; for example, with stored
            // ["a","b"] and items with res_id a and c, only the a item is kept. Items that are not
            // objects or lack res_id are skipped.
            for (int i = 0; i < ids.length(); i++) {
                try {
                    JSONObject item = ids.getJSONObject(i);
                    String resId = item.getString("res_id");
                    if (resIds.contains(resId)) {
                        resourceIds.put(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty array, or one with no protected items, means no request is sent.
            if (resourceIds.length() <= 0) {
                return false;
            }
        } else {
            return false;
        }
        JSONObject resourcesJson = new JSONObject();
        try {
            // The filtered items are sent together under resource_infos.
            resourcesJson.put("resource_infos", resourceIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DDPermissionRest.getUserPermissions(context.mContext, resourcesJson).subscribe(permission -> {
            List<String> hiddenIds = new ArrayList<>();
            if (permission != null) {
                for (int i = 0; i < resourceIds.length(); i++) {
                    try {
                        String erId = resourceIds.getJSONObject(i).getString("res_id");
                        // An id is hidden when its view_res is missing or its permission data says
                        // to hide it, and ids absent from the response stay visible. In the
                        // example, a response without a leaves the hidden list empty.
                        if (permission.has(erId)) {
                            String permissionJson = permission.getString(erId);
                            DDPermissionGroupBean permissionBean = DDJsonUtils.parseBean(permissionJson, DDPermissionGroupBean.class);
                            if (permissionBean.view_res == null || permissionBean.view_res.isHideRes()) {
                                hiddenIds.add(erId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (callback != null) {
                callback.success(hiddenIds);
            }
        }, throwable -> {
            // If the request fails, every filtered id is reported as hidden, for example ["a"],
            // and this still goes through callback.success.
            List<String> hiddenIds = new ArrayList<>();
            for (int i = 0; i < resourceIds.length(); i++) {
                try {
                    hiddenIds.add(resourceIds.getJSONObject(i).getString("res_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                callback.success(hiddenIds);
            }
        });
        return true;
    }
}
