/*
 * Turns a page URI into either an embeddable page container or a newly started activity, with an
 * optional permission check in between. openUri first pairs the caller's callback with an id
 * carried as a query parameter, then openPage splits the query into routing keys (fragment flag,
 * module id, single-page flag, content id) and a JSON object holding every other parameter. If a
 * permission check is needed, checkPermission asks a permission URI and answers later through a
 * callback. checkPermissionByOpenPage and checkPermissionByFragment turn that answer into a
 * delayed activity launch or a content swap in the container. Subclasses can supply the page name,
 * page class, extra params and bundle changes through the hook methods.
 */
package com.alsavo.baseui.uri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.activity.DDModuleActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.container.DDPageContainer;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DDPageUriContext implements DDUriContext {

    /**
     * Query parameter name that carries a callback id inside the URI, so a later open of the same
     * URI can recover the callback.
     */
    public static final String KEY_CALLBACK_ID = "__callback_id__";
    /**
     * Per-instance counter behind the ids; starts at 0 and grows by one for each registered
     * callback.
     */
    private int callbackId;
    /**
     * Maps callback ids, in decimal string form, to callbacks; created lazily on the first
     * registration.
     */
    protected HashMap<String, DDUriCallback> callbackMap;

    /**
     * Post-increment: the first call returns 0, the next 1, and so on.
     */
    protected Integer generateCallbackId() {
        return callbackId++;
    }

    /**
     * A URI that already carries an id and arrives without a callback gets the registered one
     * back; an unregistered id leaves the callback null. A URI without an id but with a callback
     * gets the next id appended, e.g. "...?a=1" becomes "...?a=1&__callback_id__=0". The result is
     * never null: an empty Fragment stands in whenever openPage launched an activity instead.
     */
    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        String callbackId = null;
        if (uri != null) {
            callbackId = uri.getQueryParameter(KEY_CALLBACK_ID);
            if (!TextUtils.isEmpty(callbackId)) {//如果uri携带回调id
                if (callback == null) {//如果uri携带回调id而回调为空，则根据回调id从表中取回调
                    if (callbackMap != null && callbackMap.containsKey(callbackId)) {
                        callback = callbackMap.get(callbackId);
                    }
                }
            } else {//如果Uri没有携带回调id，则判断是否有回调放入到表中，并在uri中拼接回调id
                if (callback != null) {
                    if (callbackMap == null) {
                        callbackMap = new HashMap<String, DDUriCallback>();
                    }
                    callbackId = String.valueOf(generateCallbackId());
                    callbackMap.put(callbackId, callback);
                    // The id must travel in the URI itself; openPage copies the whole URI into the
                    // intent, and the query-to-params loop also copies the id into the JSON
                    // params.
                    uri = uri.buildUpon().appendQueryParameter(KEY_CALLBACK_ID, callbackId).build();
                }
            }
        }
        Fragment page = openPage(context, uri, callback, opt);
        if (page == null) {
            page = new Fragment();
        }
        return page;
    }

    /**
     * There are three outcomes. With no query, it starts an activity carrying only the URI. With
     * the fragment flag set and no single-page flag, it returns a container. Otherwise it starts
     * an activity, possibly later. It returns null in the activity cases, except that single-page
     * mode returns an empty Fragment.
     */
    protected Fragment openPage(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        if (uri != null) {
            String pageName = getPageName();
            String pageClassName = getPageClassName();
            // An empty query means no module_id extra is set, so openWindow resolves the activity
            // class with a null module id.
            if (!TextUtils.isEmpty(uri.getQuery())) {
                JSONObject params = new JSONObject();
                Set<String> parameterNames = uri.getQueryParameterNames();
                Iterator<String> it = parameterNames.iterator();
                // Absent routing keys stay "", and that empty string is what reaches the bundle or
                // intent.
                String moduleId = "", contentId = "";
                boolean isFragment = false;
                boolean isSinglePage = false;
                // Routing keys are consumed and kept out of params; every other name is stored
                // with its first value. Example: "?module_id=m1&__is_fragment__=1&x=5" gives
                // moduleId "m1", isFragment true and params {"x":"5"}. Names are visited in order
                // of first occurrence, so with both content id keys present the later one wins.
                while (it.hasNext()) {
                    try {
                        String next = it.next();
                        if (TextUtils.equals(next, "__is_fragment__")) {
                            // Only the exact value "1" turns the flag on; "true" leaves it false.
                            isFragment = TextUtils.equals(uri.getQueryParameter("__is_fragment__"), "1");
                        } else if (TextUtils.equals(next, "module_id")) {
                            moduleId = uri.getQueryParameter(next);
                        } else if (TextUtils.equals(next, "singlepage")) {
                            String singlePage = uri.getQueryParameter("singlepage");
                            isSinglePage = singlePage != null ? TextUtils.equals("1", singlePage) : false;
                        } else if (TextUtils.equals(next, "__content_id__") || TextUtils.equals(next, "content_id")) {
                            if (TextUtils.equals(next, "__content_id__")) {
                                contentId = uri.getQueryParameter("__content_id__");
                            } else {
                                contentId = uri.getQueryParameter("content_id");
                            }
                        } else {
                            params.put(next, uri.getQueryParameter(next));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The hook runs after the URI params are copied, so a subclass can add keys or
                // overwrite them.
                addExtraParams(context, params);
                // Created fresh for each open; checkPermission records every URI it checks here so
                // one redirect chain cannot revisit a URI.
                List<Uri> uriList = new ArrayList<Uri>();
                if (opt != null && opt instanceof HashMap) {
                    HashMap<String, Object> map = (HashMap<String, Object>) opt;
                    if (!map.isEmpty() && map.containsKey("__contentbean__")) {
                        DDContentBean dDContentBean = (DDContentBean) map.get("__contentbean__");
                        // The content bean in opt is only a fallback; a content id given in the
                        // URI takes precedence.
                        if (dDContentBean != null && TextUtils.isEmpty(contentId)) {
                            contentId = dDContentBean.getId();
                        }
                    }
                }

                if (isFragment && !isSinglePage) {//fragment
                    DDPageContainer container = DDPageContainer.create(moduleId);
                    Bundle bundle = new Bundle();
                    // Because of the short-circuit, a URI already marked as passed never starts a
                    // check. Otherwise the check returns true when the permission step will answer
                    // later, and false when no check applies (no module id, no config, no view id,
                    // or a non-Boolean-true reply).
                    if (uri.getBooleanQueryParameter("__is_permission_pass__", false)
                            || !checkPermissionByFragment(context.mContext, uri, uriList, contentId, container, opt)) {
                        bundle.putString("module_id", moduleId);
                        bundle.putString("__params__", params.toString());
                        if (!TextUtils.isEmpty(pageName)) {
                            bundle.putString("__page_name__", pageName);
                        }
                        if (!TextUtils.isEmpty(pageClassName)) {
                            bundle.putString("__page_class__", pageClassName);
                        }
                        bundle.putString("__content_id__", contentId);
                        if (opt != null && opt instanceof Serializable) {
                            bundle.putSerializable("__option__", (Serializable) opt);
                        }
                        // Goes through the overridable getArguments hook, unlike the holder branch
                        // below, which sets its bundle directly.
                        container.setArguments(getArguments(bundle));
                    } else {//权限校验中，先显示加载页
                        bundle.putBoolean("__is_holder__", true);
                        bundle.putString("__page_class__", "com.alsavo.app.permission.page.DDPageLoading");
                        container.setArguments(bundle);
                    }
                    return container;
                } else {//open new activity
                    // The activity starts here only when no check intercepts; otherwise the
                    // callback starts it later with the pass flag added to the URI.
                    if (!checkPermissionByOpenPage(context.mContext, uri, uriList, contentId, opt)) {
                        Intent intent = new Intent();
                        intent.putExtra("module_id", moduleId);
                        intent.putExtra("__uri__", uri.toString());
                        if (opt != null && opt instanceof Serializable) {
                            intent.putExtra("__option__", (Serializable) opt);
                        }
                        intent.putExtra("__params__", params.toString());
                        openWindow(context.mContext, intent);
                    }

                    // Single-page mode gives a placeholder Fragment even though the real page
                    // opened as an activity.
                    if (isSinglePage) {
                        return new Fragment();
                    }

                    return null;
                }
            } else {
                // A URI without a query skips params, module id and the permission step entirely.
                Intent intent = new Intent();
                intent.putExtra("__uri__", uri.toString());
                if (opt != null && opt instanceof Serializable) {
                    intent.putExtra("__option__", (Serializable) opt);
                }
                openWindow(context.mContext, intent);
            }
        }
        return null;
    }


    /**
     * On success, the answer equal to the original URI launches it with
     * "__is_permission_pass__=true" appended. Any other URI except the back URI is resolved
     * through getParseUri and opened, and the back URI does nothing. On error it shows the message
     * and opens the auth-error URI. Here module_id comes straight from the URI, so it can be null
     * where openPage would use "".
     */
    private boolean checkPermissionByOpenPage(final Context context, final Uri uri, final List<Uri> uriList, String contentId, final Object opt) {
        return checkPermission(context, uri, uriList, contentId, new DDUriCallback() {
            @Override
            public void success(Object object) {
                if (object != null && object instanceof Uri) {
                    if (uri.equals(object)) {//如果uri一致，就执行跳转
                        // 增加是否有权限查看标志
                        Uri newUri = uri.buildUpon().appendQueryParameter("__is_permission_pass__", "true").build();
                        Intent intent = new Intent();
                        intent.putExtra("module_id", uri.getQueryParameter("module_id"));
                        intent.putExtra("__uri__", newUri.toString());
                        if (opt != null && opt instanceof Serializable) {
                            intent.putExtra("__option__", (Serializable) opt);
                        }
                        openWindow(context, intent);
                    } else {
                        if (!TextUtils.equals(object.toString(), "alsavo://back")) {
                            Uri parseUri = getParseUri(context, (Uri) object, opt);
                            DDUriController.openUri(context, parseUri);
                        }
                    }

                }
            }

            @Override
            public void error(DDException e) {
                DDToast.showToast(context, e.getMessage());
                DDUriController.openUri(context, "alsavo://auth_error");
            }
        });
    }

    /**
     * Each outcome swaps the container's content instead of starting an activity. The attachment
     * guard matters because checkPermission may invoke the callback synchronously, from its
     * duplicate check, before the container is attached. In that case getActivity() is still null
     * and the answer is dropped.
     */
    private boolean checkPermissionByFragment(final Context context, final Uri uri, final List<Uri> uriList, String contentId, final DDPageContainer fragment, final Object opt) {
        return checkPermission(context, uri, uriList, contentId, new DDUriCallback() {
            @Override
            public void success(Object object) {
                if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                Fragment fragmentByUri;
                if (object != null && object instanceof Uri) {
                    if (uri.equals(object)) {//如果uri一致，就执行跳转
                        // 增加是否有权限查看标志
                        Uri newUri = uri.buildUpon().appendQueryParameter("__is_permission_pass__", "true").build();
                        fragmentByUri = DDUriController.getFragmentByUri(context, newUri);
                        fragment.replace(fragmentByUri);
                    } else {
                        if (!TextUtils.equals(object.toString(), "alsavo://back")) {
                            Uri parseUri = getParseUri(context, (Uri) object, opt);
                            fragmentByUri = DDUriController.getFragmentByUri(context, parseUri);
                            fragment.replace(fragmentByUri);
                        }
                    }

                }
            }

            @Override
            public void error(DDException e) {
                if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                Fragment fragmentByUri = DDUriController.getFragmentByUri(context, Uri.parse("alsavo://auth_error"));
                fragment.replace(fragmentByUri);
            }
        });
    }

    /**
     * True means the caller must stop and wait for the callback. It first runs a duplicate check:
     * a URI already in uriList reports the auth-error URI and returns true, which ends redirect
     * loops. Only a URI in the app's own scheme with a module_id whose config has a non-empty
     * viewId is checked. For example, viewId "v1" and contentId "c9" give
     * permission/checkPermission?resId=v1&recordId=c9.
     */
    private boolean checkPermission(Context context, final Uri uri, List<Uri> uriList, String contentId, DDUriCallback callback) {
        if (!uriList.contains(uri)) {
            uriList.add(uri);
        } else {
            if (callback != null) {
                callback.success(Uri.parse("alsavo://auth_error"));
            }
            return true;//不执行后续代码
        }
        boolean shouldIntercept = false;//是否需要中断执行
        if (TextUtils.equals(uri.getScheme(), "alsavo")) {// alsavo
            String moduleId = uri.getQueryParameter("module_id");
            if (!TextUtils.isEmpty(moduleId)) {
                DDModuleConfig moduleConfig = DDConfigController.getModuleConfigById(moduleId);
                if (moduleConfig != null) {
                    String viewId = moduleConfig.viewId;
                    if (!TextUtils.isEmpty(viewId)) {
                        final List<Uri> fUriList = uriList;
                        final String fContentId = contentId;
                        final Context fContext = context;
                        final DDUriCallback fCallback = callback;
                        Uri uri1 = new Uri.Builder()
                                .scheme("alsavo")
                                .authority("permission")
                                .path("checkPermission")
                                .appendQueryParameter("resId", viewId)
                                .appendQueryParameter("recordId", contentId)
                                .build();
                        // Expected reply is
                        // {"view_res":{"has_perm":...,"permission_data":{"error_page":"..."}}}.
                        // has_perm true reports the original URI, and a missing key reports the
                        // auth-error URI. A reply that is not a JSONObject, or lacks view_res,
                        // calls back nothing.
                        Object result = DDUriController.openUri(context, uri1, new DDUriCallback() {
                            @Override
                            public void success(Object object) {
                                if (object != null && object instanceof JSONObject) {
                                    JSONObject result = (JSONObject) object;
                                    if (result.has("view_res")) {
                                        try {
                                            result = result.getJSONObject("view_res");
                                            boolean hasPerm = result.getBoolean("has_perm");
                                            if (hasPerm) {
                                                if (fCallback != null) {
                                                    fCallback.success(uri);
                                                }
                                            } else {
                                                JSONObject permissionData = result.getJSONObject("permission_data");
                                                String error_page = permissionData.getString("error_page");
                                                if (!TextUtils.isEmpty(error_page)) {
                                                    // The error page is checked in turn with the same
                                                    // list. If it needs no check (false), it is reported
                                                    // directly. If it intercepts, its own check will
                                                    // answer, so reporting here would duplicate.
                                                    boolean b = checkPermission(fContext, Uri.parse(error_page), fUriList, fContentId, fCallback);
                                                    if (!b) {
                                                        if (fCallback != null) {
                                                            fCallback.success(Uri.parse(error_page));
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            if (fCallback != null) {
                                                fCallback.success(Uri.parse("alsavo://auth_error"));
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void error(DDException exception) {
                                if (fCallback != null) {
                                    fCallback.error(exception);
                                }
                            }
                        });
                        // Only a synchronous Boolean TRUE from the permission URI makes the caller
                        // stop; any other return lets the caller continue even if the callback
                        // fires later.
                        if (result != null && result instanceof Boolean && (Boolean) result) {
                            shouldIntercept = true;//需要中断执行
                        }
                    }
                }
            }
        }
        return shouldIntercept;
    }

    /**
     * Identity hook applied only to the real page arguments in the fragment path, never to the
     * holder bundle.
     */
    public Bundle getArguments(Bundle bundle) {
        return bundle;
    }

    /**
     * The activity class is chosen by the module_id extra, which may be "" or null depending on
     * the path that built the intent.
     */
    protected void openWindow(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        String moduleId = intent.getStringExtra("module_id");
        intent.setClass(context, DDModuleActivity.getSpecificClass(moduleId));
        context.startActivity(intent);
    }

    /**
     * The content bean is taken from a map entry under "__contentbean__" or from opt itself. Any
     * other opt, or a map entry of another type, passes a null bean to the view context's
     * parseUri.
     */
    private Uri getParseUri(Context context, Uri serverUri, Object object) {
        DDViewContext viewContext = new DDViewContext(context);
        DDContentBean contentBean = null;
        if (object != null) {
            if (object instanceof HashMap) {
                HashMap<String, Object> map = (HashMap<String, Object>) object;
                if (map.containsKey("__contentbean__")) {
                    Object obj = map.get("__contentbean__");
                    if (obj instanceof DDContentBean) {
                        contentBean = (DDContentBean) obj;
                    }
                }
            } else if (object instanceof DDContentBean) {
                contentBean = (DDContentBean) object;
            }
        }
        return viewContext.parseUri(context, serverUri, contentBean);
    }

    /**
     * A null or empty result means no "__page_class__" key is written to the page bundle.
     */
    public String getPageClassName() {
        return null;
    }


    /**
     * A null or empty result means no "__page_name__" key is written to the page bundle.
     */
    public String getPageName() {
        return null;
    }


    //增加额外的参数变量到跳转页面的参数
    protected void addExtraParams(DDContext context, JSONObject params) {

    }
}
