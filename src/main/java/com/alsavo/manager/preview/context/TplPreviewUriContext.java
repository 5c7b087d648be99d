/*
 * Handles the template preview URI. tpl_preview checks for the goods_id, view and version
 * parameters and installs the template config factory and data loader through
 * PreviewContext.initModules. It then starts PreviewTemplateActivity with those three values as
 * extras.
 */
package com.alsavo.manager.preview.context;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DbException;
import com.alsavo.base.log.MLog;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.preview.template.PreviewTemplateActivity;
import com.alsavo.manager.preview.template.TemplateDataLoader;
import com.alsavo.manager.preview.template.TplPreviewFactory;

import java.util.Map;

public class TplPreviewUriContext implements DDUriContext {

    public static final String TPL_URI = "alsavo://ddhelper/tpl_preview";
    public static final String TPL_GOODS_ID = "goods_id";
    public static final String TPL_VIEW = "view";
    public static final String TPL_VERSION = "version";

    public void init(){
        PreviewContext.initModules(new TplPreviewFactory(),new TemplateDataLoader());
    }

    /**
     * A plain open of this URI does nothing and returns null; the work happens in tpl_preview.
     */
    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object extras) {
        return null;
    }

    public void tpl_preview(DDContext context, Map<String, Object> paramsMap, DDUriCallback callback, Object extras) {
        // If any of the three keys is absent, the method returns without calling the callback or
        // initializing modules; a key that is present with a null value still passes.
        if(!paramsMap.containsKey(TPL_GOODS_ID) || !paramsMap.containsKey(TPL_VIEW) || !paramsMap.containsKey(TPL_VERSION)){
            return;
        }
        init();
        String view = (String) paramsMap.get(TPL_VIEW);
        String version = (String) paramsMap.get(TPL_VERSION);

        String goods_id = (String) paramsMap.get(TPL_GOODS_ID);
        // Only goods_id must be non-empty, and its failure goes to callback.error after init() has
        // already run; view and version may be null or empty.
        if(TextUtils.isEmpty(goods_id)){
            if(callback != null){
                callback.error(new DbException("goods_id null"));
            }
            return ;
        }

        MLog.logE("TplPreviewUriContext", "view : " + view + ", goods_id : " + goods_id + ", version : " + version);
        Intent intent = new Intent(context.mContext, PreviewTemplateActivity.class);
        intent.putExtra(TPL_GOODS_ID, goods_id);
        intent.putExtra(TPL_VIEW, view);
        intent.putExtra(TPL_VERSION, version);
        // The callback is not called on success; starting the activity is the whole result.
        context.mContext.startActivity(intent);
    }

}
