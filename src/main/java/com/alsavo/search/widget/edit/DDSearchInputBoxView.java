/*
 * Builds the search bar at the top of a search screen: a container padded below the status bar
 * holding a keyword edit box, a cancel button and an optional divider. Their size, colour and
 * spacing all come from a search bar config. The constructor styles the views only when that
 * config is present, running the init steps on the views that onCreateView looked up. A text
 * watcher switches the edit box between placeholder styling and typed-text styling as its content
 * empties or fills. Callers read, set, validate and clear the keyword through the public
 * accessors.
 */
package com.alsavo.search.widget.edit;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.convert.DDAlignmentLCR;
import com.alsavo.search.R;
import com.alsavo.search.config.DDSearchBarConfig;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDDividerLayout;

public class DDSearchInputBoxView extends DDViewGroup {

    private View root;

    /**
     * Edit box with a delete icon, whose text styling is switched by textInput.
     */
    private DDEditTextWithDel keyWordEditView;
    private TextView tvCancel;
    private DDDividerLayout dividerView;

    private DDSearchBarConfig searchBarConfig;

    public DDSearchInputBoxView(DDViewContext context, DDViewGroup parent, DDSearchBarConfig config) {
        super(context, parent, config);
        this.searchBarConfig = config;
        // Without a config a toast is shown and every init step is skipped, leaving the inflated
        // views unstyled.
        if (searchBarConfig == null) {
            String errorTip = getString(R.string.alsavo_string_634);
            DDToast.showToast(errorTip);
            return;
        }
        initView();
    }

    @Override
    protected View onCreateView(Context context) {
        root = DDUIApplication.getView(context, R.layout.view_search_input);
        keyWordEditView = (DDEditTextWithDel) root.findViewById(R.id.et_keyword);
        tvCancel = (TextView) root.findViewById(R.id.tv_cancel);
        dividerView = (DDDividerLayout) root.findViewById(R.id.view_divider);
        return root;
    }

    private void initView() {
        initSearchView();
        initSearchInputView();
        initCancelView();
        initDividerView();
    }

    /**
     * Total height is the divider height (only when the divider shows) plus bar height plus status
     * bar height, and the same status bar height becomes the top padding so the content sits below
     * it. For example, divider 1, bar 44 and status bar 24 give 69 px with 24 px of padding.
     */
    private void initSearchView() {
        int index = 0;
        if (searchBarConfig.isDividerVisible()) {
            index = searchBarConfig.getDividerHeight();
        }
        root.setPadding(0, DDScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, index + searchBarConfig.getHeight() + DDScreenUtils.getStatusBarHeight(getContext()));
        root.setLayoutParams(param);
        root.setBackground(searchBarConfig.getBg().getDrawable(mContext));
    }

    private void initSearchInputView() {
        // Weight 1 makes the edit box take the row width left over by the cancel button.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, searchBarConfig.getInputBoxHeight());
        DDMargins inputBoxMargin = searchBarConfig.getInputBoxMargin();
        if (inputBoxMargin != null) {
            param.leftMargin = inputBoxMargin.getLeft();
            param.rightMargin = inputBoxMargin.getRight();
        }
        param.weight = 1;
        keyWordEditView.setLayoutParams(param);
        DDMargins inputBoxPadding = searchBarConfig.getInputBoxPadding();
        if (inputBoxPadding != null) {
            keyWordEditView.setPadding(inputBoxPadding.getLeft(), inputBoxPadding.getTop(), inputBoxPadding.getRight(), inputBoxPadding.getBottom());
        }
        // Horizontal alignment comes from the config value, while vertical centring is always
        // added.
        keyWordEditView.setGravity(DDAlignmentLCR.getGravityByValueLCR(searchBarConfig.getInputBoxTextAlignment()) | Gravity.CENTER_VERTICAL);
        keyWordEditView.setBackground(searchBarConfig.getIconBackground());
        keyWordEditView.setTextSize(searchBarConfig.getInputBoxPlaceHoldSize());
        keyWordEditView.setHintTextColor(searchBarConfig.getInputBoxPlaceHoldColor().getColor());
        keyWordEditView.setHint(searchBarConfig.getInputBoxPlaceHoldText());
        if (searchBarConfig.getInputBoxCursorColor() != null) {
            keyWordEditView.setCursorDrawableColor(searchBarConfig.getInputBoxCursorColor().getColor());
        }
        keyWordEditView.setDelDrawable(mContext.getResources().getDrawable(R.drawable.dd_search_input_delete));
        // beforeTextChanged passes the old text and onTextChanged the new text, so each edit ends
        // with styling based on the new content.
        keyWordEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                textInput(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                textInput(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initCancelView() {
        tvCancel.setTextColor(searchBarConfig.getCancelBtnTextColor().getColor());
        tvCancel.setTextSize(searchBarConfig.getCancelBtnTextSize());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        DDMargins cancelBtnMargin = searchBarConfig.getCancelBtnMargin();
        if (cancelBtnMargin != null) {
            param.leftMargin = cancelBtnMargin.getLeft();
            param.rightMargin = cancelBtnMargin.getRight();
        }
        param.gravity = Gravity.CENTER_VERTICAL;
        tvCancel.setLayoutParams(param);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Requires the view's context to be an Activity, and the cancel button closes that
                // whole screen.
                Activity activity = (Activity) getContext();
                activity.finish();
            }
        });
    }

    private void initDividerView() {
        // The divider height set here matches the extra height reserved for it in initSearchView.
        if (searchBarConfig.isDividerVisible()) {
            dividerView.setVisibility(View.VISIBLE);
            dividerView.setDividerBackgroundColor(searchBarConfig.getDividerBg().color);
            dividerView.setSize(ViewGroup.LayoutParams.MATCH_PARENT, searchBarConfig.getDividerHeight());
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty text restores the placeholder size, hint colour and hint, while any text switches to
     * the input size and colour. Clearing the field, including through clearEdit, ends up here.
     */
    private void textInput(CharSequence s) {
        int length = s.length();
        if (length == 0) {
            keyWordEditView.setTextSize(searchBarConfig.getInputBoxPlaceHoldSize());
            keyWordEditView.setHintTextColor(searchBarConfig.getInputBoxPlaceHoldColor().getColor());
            keyWordEditView.setHint(searchBarConfig.getInputBoxPlaceHoldText());
        } else {
            keyWordEditView.setTextSize(searchBarConfig.getInputBoxTextSize());
            keyWordEditView.setTextColor(searchBarConfig.getInputBoxTextColor().getColor());
        }
    }

    public EditText getSearchInputView() {
        return keyWordEditView;
    }

    /**
     * Moves the cursor to the end of the new text, and keyWord must not be null.
     */
    public void setEditText(String keyWord) {
        keyWordEditView.setText(keyWord);
        keyWordEditView.setSelection(keyWord.length());
    }

    public String getEditText() {
        return keyWordEditView.getText().toString();
    }

    /**
     * Whitespace-only input counts as empty: a toast is shown, the field is cleared and false is
     * returned.
     */
    public boolean verifyKeyWord() {
        if (!TextUtils.isEmpty(keyWordEditView.getText().toString().trim())) {
            return true;
        } else {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_566));
            clearEdit();
            return false;
        }
    }

    public void clearEdit() {
        keyWordEditView.setText("");
    }

}
