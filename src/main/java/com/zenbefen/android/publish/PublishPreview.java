/*
 * Shows a read-only preview of a publish draft by filling an HTML template for its model and node
 * with the draft's data map. onCreate reads the draft and the edit_action extra, then loadTemplate
 * builds the template URL. It uses the cached copy while that is not overdue, and otherwise
 * downloads the template and caches it. showContent then passes template and data to
 * DDMixTextHelper for the web view. In update mode an edit menu item reopens PublishModelMain with
 * the same draft and closes this screen.
 */
package com.zenbefen.android.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavo.app.R;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.v2.DDMixTextHelper;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.zenbefen.android.main.BaseActionBarActivity;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.AppinfoBean;
import com.zenbefen.android.main.bean.PublishDetailBean;
import com.zenbefen.android.main.ui.WelcomeActivity;
import com.zenbefen.android.main.util.Constants;
import com.zenbefen.android.main.util.ContentPresenter;
import com.zenbefen.android.main.util.Presenter;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishPreview extends BaseActionBarActivity {
    @BindView(R.id.detail_web)
    DDWebView detailWeb;
    @BindView(R.id.coverlayer_layout)
    DDCoverLayer coverLayer;

    /**
     * A new helper is created each time showContent receives a template.
     */
    private DDMixTextHelper mMixTextHelper;
    private PublishDetailBean detailData;
    /**
     * The value "update" adds the edit menu item; other values show only the preview.
     */
    private String editAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_preview_layout);
        ButterKnife.bind(this);

        detailData = (PublishDetailBean)getIntent().getSerializableExtra("data");
        editAction = getIntent().getStringExtra("edit_action");
        if(editAction.equals("update")) {
            // The id 3000 is the one onMenuClick checks for.
            actionBar.addMenu(3000, getActionView(R.drawable.navbar_icon_edit));
        }

        // Both retry paths rerun the full load, cache check included.
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTemplate(detailData.getModelId(), detailData.getNodeId());
            }
        };
        coverLayer.setProgressBarColor(themeColor);
        coverLayer.setFailureClickLisntener(clicker);
        coverLayer.setEmptyClickListener(clicker);
        coverLayer.showLoading();

        loadTemplate(detailData.getModelId(), detailData.getNodeId());
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("预览");
        actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        // Opens the editor with the draft, edit_action "update" and the model id. finish removes
        // the preview, so the editor takes its place instead of sitting on top of it.
        if(mid == 3000) {
            Intent modelMain = new Intent(mContext, PublishModelMain.class);
            modelMain.putExtra("data", detailData);
            modelMain.putExtra("edit_action", "update");
            modelMain.putExtra("model_id", detailData.getModelId());
            startActivity(modelMain);
            finish();
        }
    }

    private void showContent(String modelTpl) {
        // A null template leaves the cover layer as it was.
        if (modelTpl != null) {
            mMixTextHelper = new DDMixTextHelper(mActivity, null, detailWeb, coverLayer, null);
            mMixTextHelper.setMargins((int)(actionBar.getBarHeight() / DDScreenUtils.DENSITY), 0);
            mMixTextHelper.setMargins(0, 0);
            try {
                // The draft's data map becomes the JSON content for the template. A JSONException
                // from this block shows the failure state.
                JSONObject data = new JSONObject(detailData.getDataMap());
                DDContentBean contentBean = new DDContentBean(data);
                // 将 &#33; 替换为 !
                modelTpl = modelTpl.replace("&#33;", "!");
                mMixTextHelper.adapterData(contentBean, modelTpl, true);
            } catch (JSONException e) {
                e.printStackTrace();
                coverLayer.showFailure();
            }

        }
    }

    /**
     * Builds the template URL from the app guid, the session token and, when they are not empty,
     * model_id and node_id. The full URL, session id included, is the cache key, so a new token
     * always misses older cache entries.
     */
    private void loadTemplate(final String modelId, final String nodeId) {
        String token = UserSharedPreference.getSp().getToken();
        final AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
        if (!TextUtils.isEmpty(token) && app != null) {
            final DDUrlBuilder builder = new DDUrlBuilder(Presenter.CLIENT_API);
            builder.add(app.guid + "/");
            builder.add("helper/content/template?");
            builder.add("sessionid", token);
            if (!TextUtils.isEmpty(modelId))
                builder.add("model_id", modelId);
            if (!TextUtils.isEmpty(nodeId))
                builder.add("node_id", nodeId);
            final String url = builder.toString();
            // 缓存数据
            if(!DDCacheUtils.cacheIsOverdue(url, Constants.PUBLISH_CACHE_TIME)) {
                DDCacheBean cache = DDCacheUtils.readCache(db, url);
                if (cache != null) {
                    showContent(cache.getData());
                    return;
                }
            }

            ContentPresenter.loadModelTemplate(url, new ObjectRCB<String>() {
                @Override
                public void onSuccess(String result) {
                    // The response may arrive after the activity is gone, so nothing is touched in
                    // that case.
                    if (activityIsNULL()) return;
                    if (!TextUtils.isEmpty(result)) {
                        // 缓存数据
                        DDCacheUtils.saveCache(db, new DDCacheBean(url, result));
                        DDCacheUtils.saveCurrentCacheTime(url);
                        showContent(result);
                    } else {
                        // An empty body is treated as an invalid template.
                        coverLayer.showFailure();
                        DDToast.showToast(mContext, getResources().getString(R.string.publish_tip_template_invalid));
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (!activityIsNULL()) {
                        coverLayer.showFailure();
                        DDToast.showToast(mContext, code.msg);
                    }
                }
            });
        } else {
            // A missing token or app info is treated as an ended session: the user is logged off
            // and sent to WelcomeActivity.
            UserSharedPreference.getSp().logoff();
            DDToast.showToast(mContext, getString(R.string.token_invalid));
            startActivity(new Intent(this, WelcomeActivity.class));
        }
    }
}
