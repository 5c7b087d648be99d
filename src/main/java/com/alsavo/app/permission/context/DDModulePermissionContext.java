/*
 * Refreshes, when the module starts, the locally stored list of protected resource ids that the
 * permission URI handlers read back. init passes the app context to syncPermissionResource. That
 * method requests the list from the server and writes it to the settings preferences as JSON array
 * text.
 */
package com.alsavo.app.permission.context;

import android.content.Context;
import android.util.Log;

import com.alsavo.app.permission.rest.DDPermissionRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.module.sdk.base.DDModuleContext;
import com.alsavo.module.sdk.context.DDContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDModulePermissionContext extends DDModuleContext {

    @Override
    public void init(DDContext context) {
        syncPermissionResource(context.getContext());
    }


    // 更新本地权限资源
    private void syncPermissionResource(Context context) {
        // Syncs only in the app's own package process and only once the app config and its API
        // settings are loaded; otherwise the stored list is left as it is.
        if (isCurPackageProcess(context) && DDConfig.appConfig != null && DDConfig.appConfig.api != null) {
            DDPermissionRest.getProtectedResources(new ObjectRCB<JSONObject>() {

                @Override
                public void onSuccess(JSONObject json) {
                    Log.e("syncPermissionResource", "onSuccess:" + json);
                    // A response without res_ids clears the stored list; a network error or a
                    // malformed array keeps the previous list.
                    if (json != null && json.has("res_ids")) {
                        try {
                            JSONArray array = json.getJSONArray("res_ids");
                            DDSettingSharePreference.getSp().setPermissionRes(array.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DDSettingSharePreference.getSp().setPermissionRes(null);
                    }
                }

                @Override
                public void onError(NetCode code) {
                    Log.e("syncPermissionResource", "onError:" + code.msg);
                }
            });
        }
    }
}
