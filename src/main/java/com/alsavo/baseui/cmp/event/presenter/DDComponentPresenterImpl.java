/*
 * Handles clicks on a component item and turns them into uri navigation. Each click entry point
 * first asks a permission uri whether the view's resource is protected; if so, a check flow runs
 * and its success callback re-enters the same handler, otherwise the handler runs at once.
 * Handlers pick a target from the view config's title, index-picture or view event uri, or from
 * the model's event, url or content model id, and open it through the view with an option map from
 * the model. Default detail uris resolve to the module uri configured for the content's model, or
 * to the page-not-found page. setItemModel must be called before any click, since the handlers
 * dereference itemModel.
 */
package com.alsavo.baseui.cmp.event.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.callback.DDCallBack;
import com.alsavo.baseui.cmp.event.contract.DDComponentContract;
import com.alsavo.baseui.context.DDNavigatorSharePreference;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.controller.DDPageController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDView;

public class DDComponentPresenterImpl implements DDComponentContract.Presenter {

    private DDComponentContract.Model itemModel;
    private DDView view;

    public DDComponentPresenterImpl(DDView view) {
        this.view = view;
    }

    @Override
    public void setItemModel(DDComponentContract.Model model) {
        this.itemModel = model;
    }

    @Override
    public DDComponentContract.Model getItemModel() {
        return itemModel;
    }

    @Override
    public void itemOnClick() {
        // When checkPermission returns true the action is left to the callback, or dropped on
        // error, so returning here keeps it from running twice.
        boolean isNeedReturn = checkPermission(view.getContext(), view.getViewConfig(), new DDCallBack() {
            @Override
            public void callBack() {
                event();
            }
        });
        if (isNeedReturn) {
            return;
        }
        event();

    }

    @Override
    public void titleOnClick() {
        //检查是否需要输入密码判断
        boolean isNeedReturn = checkPermission(view.getContext(), view.getViewConfig(), new DDCallBack() {
            @Override
            public void callBack() {
                titleEvent();
            }
        });
        if (isNeedReturn) {
            return;
        }
        titleEvent();
    }

    @Override
    public void indexPicOnClick() {
        boolean isNeedReturn = checkPermission(view.getContext(), view.getViewConfig(), new DDCallBack() {
            @Override
            public void callBack() {
                indexPicEvent();
            }
        });
        if (isNeedReturn) {
            return;
        }
        indexPicEvent();
    }

    @Override
    public void viewOnClick() {
        boolean isNeedReturn = checkPermission(view.getContext(), view.getViewConfig(), new DDCallBack() {
            @Override
            public void callBack() {
                viewEvent();
            }
        });
        if (isNeedReturn) {
            return;
        }
        viewEvent();
    }

    private void titleEvent() {
        // No title uri falls back to event(); the exact default detail uri resolves through the
        // content's model; any other uri is opened as is.
        Uri titleUri = view.getViewConfig().getEventWithTitleUri();
        if (titleUri == null) {
            event();
        } else {
            if (!TextUtils.equals("alsavo://detail/default", titleUri.toString())) {
                view.openWithUri(titleUri, itemModel.getOption(isAttachCmpAllData(titleUri)));
            } else {
                defaultEvent();
            }
        }
    }

    private void indexPicEvent() {
        // Same branching as titleEvent, using the index-picture event uri.
        Uri indexPicUri = view.getViewConfig().getEventWithIndexPicUri();
        if (indexPicUri == null) {
            event();
        } else {
            if (!TextUtils.equals("alsavo://detail/default", indexPicUri.toString())) {
                view.openWithUri(indexPicUri, itemModel.getOption(isAttachCmpAllData(indexPicUri)));
            } else {
                defaultEvent();
            }
        }
    }

    private boolean isAttachCmpAllData(Uri uri) {
        // Component data is attached only when the query has need_component_datas set exactly to
        // "1". An opaque uri (tel:, mailto:) has no query and goes on to the uri controller as is.
        if (uri != null && uri.isHierarchical() && TextUtils.equals("1", uri.getQueryParameter("need_component_datas"))) {
            return true;
        }
        return false;
    }

    private void viewEvent() {
        // Unlike the title and index-picture handlers, a missing event uri does nothing here.
        Uri viewUri = view.getViewConfig().getEventUri();
        if (viewUri != null) {
            if (!TextUtils.equals("alsavo://detail/default", viewUri.toString())) {
                view.openWithUri(viewUri, itemModel.getOption(isAttachCmpAllData(viewUri)));
            } else {
                defaultEvent();
            }
        }
    }

    /**
     * 点击事件处理 包括 event 和 url
     */
    private void event() {

        // Once an item marked new is clicked, false is stored under its url, so getIsNew reports
        // false afterwards.
        boolean isNew = getIsNew();
        if (isNew) {
            DDNavigatorSharePreference.getSp().save(itemModel.getUrl(), false);
        }
        //显示control的 点击事件
        Uri uri = null;
        String controlEvent = itemModel.getEvent();
        if (!TextUtils.isEmpty(controlEvent)) {
            uri = Uri.parse(controlEvent);
            if (uri.toString().contains("alsavo://detail")) {
                boolean defaultController = false;
                if (uri.toString().contains("alsavo://detail/default")
                        || uri.toString().equals("alsavo://detail")) {
                    defaultController = true;
                }
                if (defaultController) {
                    defaultEvent();
                } else if (isHaveModelIdUri(uri)) {
                    defaultEventByModel(uri);
                }
                return;
            }
        } else {
            //显示控制的的 url
            String url = itemModel.getUrl();
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
            } else {
                //url都没有 如果没有子环节时，跳转默认界面
                String modelId = getModelIdFromContentBean();
                // The assignment inside the condition keeps the optional uri in uri when one is
                // configured.
                if (!TextUtils.isEmpty(modelId)
                        && (uri = view.getViewConfig().getOptionalUri(modelId)) != null) {
                    //do nothing 有url
                } else {
                    uri = view.getViewConfig().getEventUri();
                    //没有配置可选跳转链接时使用之前的 view跳转链接
                    if (uri == null || uri.toString().contains("alsavo://detail")) {
                        defaultEvent();
                        return;
                    }
                }
            }
        }
        // uri here is a non-detail event, the url, the optional uri or the view's event uri, never
        // null.
        view.openWithUri(uri, itemModel.getOption(isAttachCmpAllData(uri)));
    }

    private String getModelIdFromContentBean() {
        String modelId = "";
        DDContentBean contentBean = itemModel.getDDContentBean();
        if (contentBean != null) {
            // Reads "model_id" as a raw value, while defaultEvent uses getModel().
            modelId = contentBean.getValue("model_id");
        }
        return modelId;
    }

    /**
     * 跳转默认配置
     */

    private void defaultEvent() {
        DDContentBean contentBean = itemModel.getDDContentBean();
        if (contentBean != null) {
            String modelId = contentBean.getModel();
            // Nothing happens when there is no content, no model or no loaded pages config.
            if (modelId != null && DDConfig.mPagesConfig != null) {
                DDModuleConfig moduleConfig = DDConfigController.getModuleConfigByModel(modelId);
                if (moduleConfig != null && !TextUtils.isEmpty(moduleConfig.uri)) {
                    Uri moduleUri = Uri.parse(moduleConfig.uri);
                    view.openWithUri(moduleUri, itemModel.getOption(isAttachCmpAllData(moduleUri)));
                } else {
                    DDPageController.goToPageNoFount(view.getContext());
                }
            }
        }
    }

    /**
     * 根据uri中的model和id确定跳转
     */
    private void defaultEventByModel(Uri uri) {
        if (uri != null && DDConfig.mPagesConfig != null) {
            String conentId = uri.getQueryParameter("content_id");
            String model = uri.getQueryParameter("model");
            if (!TextUtils.isEmpty(conentId) && !TextUtils.isEmpty(model)) {
                DDModuleConfig moduleConfig = DDConfigController.getModuleConfigByModel(model);
                if (moduleConfig != null && !TextUtils.isEmpty(moduleConfig.uri)) {
                    Uri.Builder builder = Uri.parse(moduleConfig.uri).buildUpon();
                    builder.appendQueryParameter("content_id", conentId);
                    view.openWithUri(builder.build());
                } else {
                    DDPageController.goToPageNoFount(view.getContext());
                }
            }
            else{
                DDLog.e("DDComponentPresenterImpl","defaultEventByModel(), content_id null,  model null");
            }
        }
    }

    private boolean isHaveModelIdUri(Uri uri) {
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("content_id"))
                && !TextUtils.isEmpty(uri.getQueryParameter("model"))) {
            return true;
        }
        return false;
    }

    /**
     * 检查资源是否受保护，受保护时走权限校验流程
     *
     * @return 受保护时返回 true
     */
    private boolean checkPermission(Context mContext, DDViewConfig mViewConfig, final DDCallBack callBack) {
        // This first query is synchronous; only a Boolean true counts as protected, any other
        // result means unprotected.
        Uri uri = new Uri.Builder().scheme("alsavo").authority("permission").path("isProtected").appendQueryParameter("resId", mViewConfig.id).build();
        Object isNeed = DDUriController.openUri(mContext, uri);
        boolean isNeedInput = false;
        if (isNeed != null && isNeed instanceof Boolean) {
            isNeedInput = (boolean) isNeed;
        }
        if (isNeedInput) {
            Uri checkPermission = new Uri.Builder().scheme("alsavo").authority("permission").path("checkOpenUriPermission").appendQueryParameter("resId", mViewConfig.id).build();
            // The record id is added only when the content has a non-empty id.
            if (itemModel != null && itemModel.getDDContentBean() != null) {
                String recId = itemModel.getDDContentBean().getId();
                if (!TextUtils.isEmpty(recId)) {
                    checkPermission = checkPermission.buildUpon().appendQueryParameter("recordId", recId).build();
                }
            }
            DDUriController.openUri(mContext, checkPermission, new DDUriCallback() {
                @Override
                public void success(Object result) {
                    if (result != null) {

                        // A detail url or an empty result runs the deferred action; any other url
                        // is opened in its place; a null result does nothing.
                        String successUrl = result.toString();
                        if (!TextUtils.isEmpty(successUrl)) {
                            if (successUrl.contains("alsavo://detail")) {
                                if (callBack != null) {
                                    callBack.callBack();
                                }
                            } else {
                                view.openWithUri(Uri.parse(successUrl), itemModel.getOption(isAttachCmpAllData(Uri.parse(successUrl))));
                            }
                        } else {
                            if (callBack != null) {
                                callBack.callBack();
                            }
                        }
                    }
                }

                @Override
                public void error(DDException ex) {
                    DDLog.e("DDComponentPresenterImpl", "checkPermission(), permission check failed");
                }
            });
            // Returns true at once although the check finishes asynchronously, so the caller must
            // not run the action itself.
            return true;
        }
        return false;
    }

    @Override
    public boolean getIsNew() {
        boolean isNew = true;
        isNew = DDNavigatorSharePreference.getSp().getBoolean(itemModel.getUrl(), true);
        // New only when the content's is_new is exactly "true" and the flag stored for the url has
        // not been cleared; urls never stored default to true.
        return TextUtils.equals(itemModel.getIsNewValue(), "true") && isNew;
    }
}
