/*
 * Handles a URI that toggles a per-user activity flag and count on a content item. The item is
 * named by the key and content_id query parameters, with optional cancel and toast parameters and
 * extra parameters declared in config. openUri checks the key against the global activity config
 * list and collects the extra parameters. activity then writes an optimistic update to the cached
 * content and sends the add or delete request. On error the callback restores a rollback snapshot;
 * on success updateContentBean merges the reply into cached content and the stored member. openUri
 * always returns null.
 */
package com.alsavo.baseui.uri;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.config.DDUserActivityConfig;
import com.alsavo.commons.v3.config.DDUserActivityExtendParamConfig;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.presenter.DDDataPresenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DDUserActivityUriContext implements DDUriContext {
    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object object) {
        if (uri != null) {
            Set<String> names = uri.getQueryParameterNames();
            // Both key and content_id must be present as parameter names; otherwise the URI is
            // ignored without any feedback.
            if (names.contains("key") && names.contains("content_id")) {
                String key = uri.getQueryParameter("key");
                String contentId = uri.getQueryParameter("content_id");
                boolean cancel = false;
                if (names.contains("cancel")) {
                    // Only the literal values 1 or true mean cancel; any other value, or no cancel
                    // parameter, means add.
                    cancel = TextUtils.equals(uri.getQueryParameter("cancel"), "1") || TextUtils.equals(uri.getQueryParameter("cancel"), "true");
                }
                String successToast = uri.getQueryParameter("success_toast");
                String failureToast = uri.getQueryParameter("failure_toast");


                // An empty key or id, or a missing or empty config list, ends here with no request
                // and no toast.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(contentId) && DDConfig.mUserActivityConfigList != null && !DDConfig.mUserActivityConfigList.isEmpty()) {
                    DDUserActivityConfig config = null;
                    // The first config whose key equals the URI key wins; an unknown key does
                    // nothing.
                    for (DDUserActivityConfig aConfig : DDConfig.mUserActivityConfigList) {
                        if (TextUtils.equals(key, aConfig.key)) {
                            config = aConfig;
                            break;
                        }
                    }
                    if (config != null) {
                        Map<String, String> extendParams = null;
                        // Only parameters declared in the config that appear in the URI with a
                        // non-empty value are forwarded; the map stays null when none qualify.
                        if (config.extendParams != null && !config.extendParams.isEmpty()) {
                            for (DDUserActivityExtendParamConfig extendParamConfig : config.extendParams) {
                                String extendParamKey = extendParamConfig.key;
                                if (!TextUtils.isEmpty(extendParamKey) && names.contains(extendParamKey)) {
                                    String extendParamValue = uri.getQueryParameter(extendParamKey);
                                    if (!TextUtils.isEmpty(extendParamValue)) {
                                        if (extendParams == null) {
                                            extendParams = new HashMap<>();
                                        }
                                        extendParams.put(extendParamKey, extendParamValue);
                                    }
                                }
                            }
                        }
                        activity(context.mContext, cancel, contentId, key, extendParams, successToast, failureToast);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Applies the toggle locally, then starts the server request. The cached flag is read from the
     * field named is_ plus key, and the count from the field named key. Example for key k: adding
     * when is_k is 0 and k is 5 writes is_k true and k 6 at once, and keeps is_k false and k 5 as
     * the rollback values.
     */
    private void activity(final Context context, boolean cancel, final String contentId, final String key, final Map<String, String> params,
                          final String successToast, final String failureToast) {
        boolean beforeStatus = cancel;
        int beforeCount = 0;
        // Without a cached bean the toggle still runs, taking the prior state as the opposite of
        // the request and the count as 0, so adding writes 1 and cancelling writes 0.
        DDContentBean bean = DDDataPresenter.get().getContent(contentId);
        if (bean != null) {
            String status = bean.getValue("is_" + key);
            beforeStatus = TextUtils.equals(status, "1") || TextUtils.equals(status, "true");
            // A request that would not change the state, such as adding when the flag is already 1
            // or true, is dropped before any update or network call.
            if (beforeStatus != cancel) {
                return;
            }
            String count = bean.getValue(key);
            // A missing or non-numeric count counts as 0.
            if (DDStringUtils.isNumeric(count)) {
                beforeCount = Integer.parseInt(count);
            }
        }
        int calCount = 0;
        if (!cancel) {
            calCount = beforeCount + 1;
        } else {
            // Cancelling never takes the count below 0: a count of 0 stays 0.
            if (beforeCount > 0) {
                calCount = beforeCount - 1;
            }
        }
        DDContentBean.Builder builder = new DDContentBean.Builder(contentId);
        builder.append("is_" + key, !beforeStatus);
        builder.append(key, calCount);
        DDContentBean updateBean = builder.create();
        DDDataPresenter.get().update(context, updateBean);
        // The builder is appended again with the prior flag and count to form the snapshot that
        // onError restores.
        builder.append("is_" + key, beforeStatus);
        builder.append(key, beforeCount);
        DDContentBean rollBackBean = builder.create();

        // Only the add request carries the extra parameters; the delete request sends just the id
        // and key.
        if (!cancel) {
            DDContentsRest.activitys(contentId, key, params, new ActivityObjectRCB(context, rollBackBean, successToast, failureToast));
        } else {
            DDContentsRest.deleteActivitys(contentId, key, new ActivityObjectRCB(context, rollBackBean, successToast, failureToast));
        }
    }

    /**
     * Request callback that holds the rollback snapshot and the two toast texts; each toast is
     * shown only when its text is non-empty.
     */
    public class ActivityObjectRCB extends ObjectRCB<JSONObject> {
        Context context;
        DDContentBean contentBean;
        String successToast;
        String failureToast;

        public ActivityObjectRCB(Context context, DDContentBean contentBean, String successToast, String failureToast) {
            this.context = context;
            this.contentBean = contentBean;
            this.successToast = successToast;
            this.failureToast = failureToast;
        }

        @Override
        public void onSuccess(JSONObject object) {
            if (!TextUtils.isEmpty(successToast)) {
                DDToast.showToast(context, successToast);
            }
            updateContentBean(context, object);
        }

        @Override
        public void onError(NetCode code) {
            if (!TextUtils.isEmpty(failureToast)) {
                DDToast.showToast(context, failureToast);
            }
            DDDataPresenter.get().update(context, contentBean);
        }
    }

    /**
     * Merges a success reply into local caches. A user entry overwrites fields of the signed-in
     * member one at a time, storing JSON null as null and any other value in its string form, then
     * saves the member. Every other key is taken as a content id whose value is a JSON object of
     * fields. A value that is not an object throws JSONException, which skips the remaining keys.
     */
    private void updateContentBean(Context context, JSONObject json) {
        if (json != null) {
            Iterator<String> keys = json.keys();
            try {
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.equals("user", key)) {
                        JSONObject userJson = json.optJSONObject("user");
                        DDMemberBean memberBean = DDMemberManager.getMember();
                        // With no signed-in member the user entry is skipped.
                        if (userJson != null && memberBean != null) {
                            Iterator<String> memberKeys = userJson.keys();
                            while (memberKeys.hasNext()) {
                                String memberKey = memberKeys.next();
                                if (userJson.isNull(memberKey)) {
                                    memberBean.putData(memberKey, null);
                                } else {
                                    memberBean.putData(memberKey, String.valueOf(userJson.get(memberKey)));
                                }
                            }
                            DDMemberManager.saveMember(memberBean);
                        }
                    } else {
                        DDContentBean contentBean = new DDContentBean(json.getJSONObject(key));
                        // The reply key becomes the bean's id, both as a stored value and in the
                        // id field.
                        contentBean.setValue("id", key);
                        contentBean.id = key;
                        DDDataPresenter.get().update(context, contentBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
