/*
 * Builds one titled group of order extension fields. The constructor inflates the group layout and
 * injects the views named group_title_tv and item_root. setChildren then fills in the title and
 * turns each field model into a field view chosen by its widget type. Every created field view is
 * added to item_root and kept in mFieldViewList in model order, so callers can later read and
 * validate the fields through getFieldViewList.
 */
package com.alsavo.app.ebusiness.extend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.app.ebusiness.bean.DDOrderExtendField;
import com.alsavo.app.ebusiness.bean.DDOrderExtendFieldModelGroup;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.ebusiness.R;
import com.alsavo.widget.v3.DDItemRootView;
import com.alsavo.widget.v3.DDTextView;

import java.util.ArrayList;
import java.util.List;

public class DDOrderExtendFieldGroupView {
    protected View rootView;
    protected Context mContext;
    protected List<DDOrderExtendFieldView> mFieldViewList;
    private DDOrderExtendFieldModelGroup group;
    /**
     * Filled by Injection.init from the view with the same name in the inflated layout, so these
     * fields are null until onCreateView has run.
     */
    @InjectByName
    protected DDTextView group_title_tv;
    @InjectByName
    protected DDItemRootView item_root;

    public DDOrderExtendFieldGroupView(Context context){
        this.mContext = context;
        mFieldViewList = new ArrayList<>();
        onCreateView();
    }

    protected View onCreateView(){
        rootView = DDUIApplication.getView(mContext, R.layout.dd_order_extend_field_group);
        Injection.init(this, rootView);
        return rootView;
    }

    public View getView(){
        return rootView;
    }

    /**
     * A null group leaves the view as inflated. Nothing is cleared first, so calling this again
     * appends a second set of field views.
     */
    public void setChildren(DDOrderExtendFieldModelGroup group) {
        this.group = group;
        if (group != null) {
            initText();
            initChildren();
        }
    }

    private void initText() {
        // An empty title is hidden with GONE so the title line takes no space.
        if(TextUtils.isEmpty(group.getGroup_title())){
            group_title_tv.setVisibility(View.GONE);
        }else {
            group_title_tv.setVisibility(View.VISIBLE);
            group_title_tv.setText(group.getGroup_title());
        }
    }

    private void initChildren() {
        if (group == null || group.getFields() == null) {
            return;
        }

        List<DDOrderExtendField> list = group.getFields();
        // Null entries and fields whose widget type has no view class are skipped, so the list can
        // be shorter than the model's field list.
        for (DDOrderExtendField child : list) {
            if (child != null) {
                DDOrderExtendFieldView view = getFieldView(child);
                if(view != null){
                    mFieldViewList.add(view);
                    item_root.addView(view.getView());
                }
            }
        }
    }

    public List<DDOrderExtendFieldView> getFieldViewList() {
        return mFieldViewList;
    }

    private DDOrderExtendFieldView getFieldView(DDOrderExtendField child) {
        DDOrderExtendFieldView view = null;
        // A missing or empty widget type becomes a label view. Any other string not listed below
        // leaves view null; for example "slider" is dropped.
        if(TextUtils.isEmpty(child.getWidgetType())){
            view = new DDOrderExtendFieldLabelView(mContext);
            view.setViewStyle(child);
            return view;
        }

        switch (child.getWidgetType()) {
            case "text_field":
                view = new DDOrderExtendFieldInputTextView(mContext);
                break;
            case "mul_field":
                view = new DDOrderExtendFieldMultiInputTextView(mContext);
                break;
            case "bool_switch":
                view = new DDOrderExtendFieldSwitchView(mContext);
                break;
            case "single_picker":
                view = new DDOrderExtendFieldOptionsPickerView(mContext);
                break;
            case "date_picker":
                view = new DDOrderExtendFieldDatePickerView(mContext);
                break;
            case "date_time_picker":
                view = new DDOrderExtendFieldDateTimePickerView(mContext);
                break;
        }
        if(view != null){
            view.setViewStyle(child);
        }
        return view;
    }
}
