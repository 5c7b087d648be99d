/*
 * Acts as the publish module's URI entry point and static holder of session values. The caching
 * getters read the API root, GUID, token and client ID from BaseDataSharedPreference, and
 * PublishApiHolder builds its service from them; reset() clears the root, GUID and token caches
 * along with that service. openUri opens the home list, getmodelid resolves a model slug to its ID
 * from the local database or the server, and loadcontent fetches the first content item of a
 * model, each reporting through a DDUriCallback. The goTo methods open in-app pages through a URI
 * built from the package name.
 */
package com.alsavo.manager.publish.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.publish.PublishHomeList;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PublishContext implements DDUriContext {

    private static String clientApi;
    private static String currentGUID;
    private static String userSession;
    private static String appClientId;

    /**
     * The API holder is cleared too because it keeps the base URL and headers built from the old
     * values.
     */
    public static void reset() {
        clientApi = null;
        currentGUID = null;
        userSession = null;
        PublishApiHolder.reset();
    }

    /**
     * Only a non-empty value is cached, so while the stored value is empty every call reads the
     * preferences again; the getters below follow the same rule.
     */
    public static String getClientApi() {
        if (!TextUtils.isEmpty(clientApi)) {
            return clientApi;
        }
        clientApi = BaseDataSharedPreference.getSp().getClientApi();
        return clientApi;
    }

    public static String getToken() {
        if (!TextUtils.isEmpty(userSession)) {
            return userSession;
        }
        userSession = BaseDataSharedPreference.getSp().getToken();
        return userSession;
    }

    public static String getGUID() {
        if (!TextUtils.isEmpty(currentGUID)) {
            return currentGUID;
        }
        currentGUID = BaseDataSharedPreference.getSp().getCurrentGuid();
        return currentGUID;
    }

    public static String getAppClientId() {
        if (!TextUtils.isEmpty(appClientId)) {
            return appClientId;
        }
        appClientId = BaseDataSharedPreference.getSp().getAppClientId();
        return appClientId;
    }

    /**
     * Returns the installed package's versionCode as a string, or "" if the lookup throws.
     */
    public static String getAppVersionCode() {
        String packageName = DDApplication.getAppPackageName();
        try {
            return Integer.toString(DDApplication.getApp().getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public Object openUri(DDContext ddContext, Uri parseUri, DDUriCallback callback, Object parameter) {
        // Initialises the input widget type map after starting the list page; null is returned
        // since there is no result to deliver.
        Intent intent = new Intent(ddContext.mContext, PublishHomeList.class);
        ddContext.mContext.startActivity(intent);
        InputWidgetManager.initTypeMap(ddContext.mContext);
        return null;
    }

    /**
     * Answers from the local model table first; only on a miss does it fetch the whole model list,
     * store it and search it for the slug. Null params report an error, while a null callback
     * makes the call do nothing.
     */
    public void getmodelid(DDContext ddcontext, Map<String, Object> params, final DDUriCallback callback, Object obj) {
        if (params == null) {
            if (callback != null) {
                callback.error(new DDException("数据有误"));
            }
            return;
        }

        if (callback == null) {
            return;
        }
        final String modelSlug = (String) params.get("model_slug");
        ModelParam modelParam = PublishDatabaseUtils.getModelParaBySlug(modelSlug);
        if (modelParam != null && callback != null) {
            callback.success(modelParam.getId());
            return;
        }
        PublishApiHolder.get().loadModelList(getToken())
        .compose(RxUtil.<String>scheduler())
        .compose(DDRxUtils.<ModelParam>res2ModelList(ModelParam.class))
        .subscribe(new Consumer<List<ModelParam>>() {
            @Override public void accept(@NonNull List<ModelParam> mModelParaList) throws Exception {
                boolean isFind = false;
                if (mModelParaList != null) {
                    // The full list is saved before searching, so later lookups of any slug in it
                    // can be answered from the database.
                    PublishDatabaseUtils.saveModelList(mModelParaList);
                    for (ModelParam param : mModelParaList) {
                        if (TextUtils.equals(param.getSlug(), modelSlug)) {
                            callback.success(param.getId());
                            isFind = true;
                            break;
                        }
                    }
                    if (isFind) {
                        return;
                    }
                    // Reached when the list arrived but no entry's slug matched; a null list gets
                    // the same error.
                    callback.error(new DDException("该模型数据暂不支持预览"));
                } else {
                    callback.error(new DDException("该模型数据暂不支持预览"));
                }
            }
        }, new ErrorRspConsumer() {
            @Override public void accept(@NonNull Throwable throwable) throws Exception {
                callback.error(new DDException(throwable));
            }
        });
    }

    public void loadcontent(DDContext ddcontext, Map<String, Object> params, final DDUriCallback callback, Object obj) {
        if (params == null) {
            if (callback != null) {
                callback.error(new DDException("参数有误"));
            }
            return;
        }

        if (callback == null) {
            return;
        }
        final String modelId = (String) params.get("model_id");
        if (TextUtils.isEmpty(getGUID())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sessionid", getToken());
        // Without a model_id the listing request carries no model filter.
        if (!TextUtils.isEmpty(modelId)) {
            map.put("model_id", modelId);
        }
        // Page 1 with a page size of 1 fetches only the first item, which is all the callback
        // delivers.
        map.put("page", String.valueOf(1));
        map.put("page_size", String.valueOf(1));
        PublishApiHolder.get().loadNodeContents(map)
        .compose(RxUtil.<String>scheduler())
        .subscribe(new Consumer<String>() {
            @Override public void accept(@NonNull String response) throws Exception {
                Response res = new Response(response);
                if (res.ok()) {
                    List<PublishDetailHelper> list = InputWidgetManager.parseContentList(res.result, modelId);
                    if (list != null && list.size() > 0) {
                        PublishDetailBean bean = list.get(0).getDetailWithMap();
                        if (bean != null) {
                            // The bean's field map becomes the JSON object, and its publish ID is
                            // added under "id" before the object is wrapped in a DDContentBean.
                            JSONObject jo = new JSONObject(list.get(0).getDetailWithMap().getDataMap());
                            jo.put("id", bean.getPublishId());
                            DDContentBean ddContentBean = new DDContentBean(jo);
                            callback.success(ddContentBean);
                        } else {
                            callback.error(new DDException("模型数据为空"));
                        }
                    } else {
                        callback.error(new DDException("模型数据为空"));
                    }
                } else {
                    // A response that parses but is not ok gets the same error as a network
                    // failure.
                    callback.error(new DDException("获取数据失败"));
                }
            }
        }, new ErrorRspConsumer() {
            @Override public void accept(@NonNull Throwable throwable) throws Exception {
                callback.error(new DDException("获取数据失败"));
            }
        });
    }

    // ============================================================ 跳转方法 ========================================================
    public static void goToWebActivity(Object object, String url) {
        // Passes the url as an extra to the page registered under the "web" path.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        goToActivity(object, intent, "web");
    }

    public static void goToActivity(Object object, Intent intent, String path) {
        // A requestCode of -1 means no result is requested.
        goToActivity(object, intent, path, -1);
    }

    public static void goToActivity(Object object, Intent intent, String path, int requestCode) {
        try {
            if (intent == null) {
                intent = new Intent();
            }
            StringBuilder buffer = new StringBuilder();
            buffer.append("alsavo").append("://").append(DDApplication.getAppPackageName());
            intent.setData(Uri.parse(buffer.toString()).buildUpon().appendPath(path).build());
            intent.setAction(Intent.ACTION_VIEW);
            // A non-Activity Context opens the page in a new task, without a result. Objects that
            // are neither a Context nor a support Fragment are ignored.
            if (object instanceof Context) {
                if (requestCode > -1 && object instanceof Activity) {
                    ((Activity) object).startActivityForResult(intent, requestCode);
                } else {
                    if (!(object instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ((Context) object).startActivity(intent);
                }
            } else if (object instanceof Fragment) {
                // Fragments use the request code the same way and never get the new-task flag.
                if (requestCode > -1) {
                    ((Fragment) object).startActivityForResult(intent, requestCode);
                } else {
                    ((Fragment) object).startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
