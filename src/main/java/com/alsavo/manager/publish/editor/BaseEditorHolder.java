/*
 * Base for one row of a publish form: it pairs a BaseInputProvider, which holds the field's
 * parameters and value, with a BaseInputItem view in holder that shows title and content. The
 * constructor builds the provider, and subclasses must then assign holder before any method that
 * touches it runs. setContent feeds a value into the provider and shows the provider's display
 * text, while getEditorData reads the view text back. gotoEditor opens PublishEditActivity for
 * fields that are edited on a separate screen.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsavo.manager.publish.PublishEditActivity;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.utils.InputWidgetCfg;
import com.alsavo.manager.publish.utils.ProviderManager;

public class BaseEditorHolder implements BaseInputView {
    /**
     * Never set here; each subclass assigns it after calling super, so it is still null while this
     * constructor runs.
     */
    public BaseInputItem holder;
    /**
     * Only subclasses change this flag; callers read it through isNeedSave().
     */
    protected boolean isNeedSave = false;
    protected Context mContext;
    protected InputWidgetCfg widgetInfo;
    protected ProviderManager providerManager;
    protected BaseInputProvider inputProvider;
    
    public BaseEditorHolder(Context context) {
        this(context, null, null);
    }
    
    public BaseEditorHolder(Context context, InputBaseBean inputBean, InputWidgetCfg widgetInfo) {
        this.mContext = context;
        this.widgetInfo = widgetInfo;
        providerManager = new ProviderManager();
        // getInputProvider can be overridden and runs here, before subclass fields and holder
        // exist; providerManager must already be set for the default path.
        inputProvider = getInputProvider(inputBean);
    }
    
    protected void gotoEditor() {
        Intent intent = new Intent(mContext, PublishEditActivity.class);
        intent.putExtra("params", inputProvider.getInputParam());
        // Tells PublishEditActivity which editor view to show; see getEditorKey.
        intent.putExtra("edit_key", getEditorKey());
        intent.putExtra("data", inputProvider.getShowContent());
        mContext.startActivity(intent);
    }
    
    /**
     * An empty or null display text clears the row rather than keeping the old text, unlike
     * showInputView.
     */
    public void setContent(Object content, boolean isFirst) {
        inputProvider.setContent(content, isFirst);
        String showContent = inputProvider.getShowContent();
        
        if (!TextUtils.isEmpty(showContent)) {
            holder.setContent(showContent);
        } else {
            holder.setContent("");
        }
    }

    public boolean isNeedSave() {
        return isNeedSave;
    }
    
    @Override
    public void showTitle() {
        holder.setTitle(inputProvider.getInputParam().getName());
    }

    @Override
    public void showInputView() {
        showTitle();
        String showContent = inputProvider.getShowContent();
        
        if (!TextUtils.isEmpty(showContent)) {
            holder.setContent(showContent);
        }
    }
    
    /**
     * inputProvider is still null when the constructor calls this, so the manager builds a
     * provider from the bean and the widget config.
     */
    protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
        if (inputProvider != null) {
            return inputProvider;
        }
        return providerManager.getInputProvider(inputBean ,widgetInfo);
    }
    
    protected String getEditorKey() {
        return widgetInfo != null ? widgetInfo.getEditorView() : "com.alsavo.manager.publish.EditorTextAreaFragment";
    }
    
    public Object getEditorData() {
        return holder.getContent();
    }
    
    public boolean isDataRequired() {
        return inputProvider.getInputParam().isRequired();
    }

    public String getInputItemId() {
        return inputProvider.getInputParam().getId();
    }

    public String getInputItemKey() {
        return inputProvider.getInputParam().getKey();
    }

    public String getInputDataType() {
        return inputProvider.getInputParam().getDataType();
    }

    public String getInputItemTitle() {
        return inputProvider.getInputParam().getName();
    }

    public boolean isCurrentItem(String itemId, String itemKey) {
        InputBaseBean inputBean = inputProvider.getInputParam();
        // TextUtils.equals treats two nulls as equal, so an item whose id and key are both null
        // matches (null, null).
        return TextUtils.equals(inputBean.getId(), itemId) && TextUtils.equals(inputBean.getKey(), itemKey);
    }
}
