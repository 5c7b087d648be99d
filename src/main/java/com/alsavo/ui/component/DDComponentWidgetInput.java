/*
 * Abstract base for input widgets that holds the input mode ("inline", "alert" or "new_page"), a
 * model field and the status-text options used to build the displayed text. The default value from
 * the binding config is applied once after construction through a posted task, and again on reset,
 * via setData. validate wraps the overridable inputValidate and notifies the validate listener
 * only on failure. prepareAsync reports the widget as prepared at once unless a subclass overrides
 * it.
 */
package com.alsavo.ui.component;

import android.text.TextUtils;
import android.view.View;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.bean.DDModelField;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.exception.DDException;
import com.alsavo.component.R;
import com.alsavo.view.DDViewGroup;

public abstract class DDComponentWidgetInput extends DDComponentWidgetItem {
    private static final String INPUT_MODE_IN_LINE = "inline";
    private static final String INPUT_MODE_ALERT = "alert";
    private static final String INPUT_MODE_NEW_PAGE = "new_page";

    protected String inputMode;
    protected DDModelField mModelField;
    protected boolean mStatusTextIsVisiable;
    protected String mEnteredText;
    protected String mNotEnteredText;

    public DDComponentWidgetInput(DDViewContext context, DDViewGroup parent, DDViewConfig config) {
        super(context, parent, config);
        View view = getView();
        if (view != null) {
            // Posting defers setDefaultValue until after the whole constructor chain, including
            // subclass field initializers, has run.
            view.post(new Runnable() {
                @Override
                public void run() {
                    setDefaultValue();
                }
            });
        }
    }

    public void setModelField(DDModelField modelField) {
        mModelField = modelField;
    }

    public final boolean validate() {
        boolean pass = inputValidate();
        // The listener is told only on failure; the result is returned either way.
        if (!pass && mOnWidgetValidateListener != null) {
            mOnWidgetValidateListener.onValidateFail();
        }
        return pass;
    }

    protected boolean inputValidate() {
        return true;
    }

    /**
     * 如果有需要异步准备的工作，请复写此方法
     *
     * @param listener
     */
    public void prepareAsync(OnWidgetPreparedListener listener) {
        // The default reports success synchronously and never calls the start, fail or cancel
        // callbacks.
        if(listener != null) {
            listener.onWidgetPrepared(this);
        }
    }

    public void reset() {
        setDefaultValue();
    }

    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
        // Any mode other than "inline", including null, turns off clickability.
        if (!isModeInline()) {
            setClickable(false);
        }
    }

    public void openEditPage(String addtionValues) {

    }

    public void setDefaultValue() {
        String defaultValue = null;
        // An empty binding default is treated as no default, so setData receives null.
        if (styleConfig != null && !TextUtils.isEmpty(styleConfig.getBindingDefaultValue())) {
            defaultValue = styleConfig.getBindingDefaultValue();
        }
        setDefaultValue(defaultValue);
    }

    public void setDefaultValue(String defaultValue) {
        setData(defaultValue);
    }

    public void showAlert(String addtionValues) {

    }

    protected boolean isModeInline() {
        return TextUtils.equals(inputMode, INPUT_MODE_IN_LINE);
    }

    protected boolean isModeAlert() {
        return TextUtils.equals(inputMode, INPUT_MODE_ALERT);
    }

    protected boolean isModeNewPage() {
        return TextUtils.equals(inputMode, INPUT_MODE_NEW_PAGE);
    }

    protected void setContentStyle(boolean statusTextIsVisiable,
            String enteredText, String notEnteredText) {
        mStatusTextIsVisiable = statusTextIsVisiable;
        mEnteredText = enteredText;
        mNotEnteredText = notEnteredText;
    }

    /**
     * Examples: data "abc" with status text visible and entered text "Done" gives "Done"; with
     * status text hidden it gives "abc". Empty data with status text visible gives
     * mNotEnteredText. Empty data with status text hidden gives the string resource in alert mode
     * and "" in any other mode.
     */
    protected String getContentText(String data) {
        if (!TextUtils.isEmpty(data)) {
            if (mStatusTextIsVisiable == false
                    || TextUtils.isEmpty(mEnteredText)) {
                return data;
            } else {
                return mEnteredText;
            }
        } else {
            if (mStatusTextIsVisiable) {
                return mNotEnteredText;
            } else {
                if (INPUT_MODE_ALERT.equals(inputMode)) {
                    return mContext.getString(R.string.alsavo_string_688);
                } else {
                    return "";
                }
            }
        }
    }

    public void setOnWidgetValidateListener(
            OnWidgetValidateListener onWidgetValidateListener) {
        mOnWidgetValidateListener = onWidgetValidateListener;
    }

    /**
     * Null means a failed validation notifies no one.
     */
    private OnWidgetValidateListener mOnWidgetValidateListener;

    public interface OnWidgetValidateListener {
        public void onValidateFail();
    }

    /**
     * Callbacks for the preparation started by prepareAsync.
     */
    public interface OnWidgetPreparedListener {
       void onPreparedStart(DDComponentWidgetInput widget, String reason);

       void onPreparedFail(DDComponentWidgetInput widget, DDException exception);

       void onWidgetPrepared(DDComponentWidgetInput widget);

       void onCancel(DDComponentWidgetInput widget);
    }

}
