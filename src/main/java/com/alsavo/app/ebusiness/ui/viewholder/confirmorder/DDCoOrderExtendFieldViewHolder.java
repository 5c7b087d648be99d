/*
 * Requests the product's extend field groups, builds one group view per group in a vertical
 * container, and keeps every field view of all groups in one flat list. The confirm-order flow
 * then asks isVHDataVerify, which stops at the first field whose checkData fails. It then calls
 * executeVHDataFill, which writes each field's key and data into a JSONObject stored as the
 * preview's extraFields. setData must run first, because it sets the preview bean the fill writes
 * into. Until the request succeeds the list is empty, so verifying passes and filling does
 * nothing.
 */
package com.alsavo.app.ebusiness.ui.viewholder.confirmorder;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDOrderExtendFieldModelGroup;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBean;
import com.alsavo.app.ebusiness.extend.DDOrderExtendFieldGroupView;
import com.alsavo.app.ebusiness.extend.DDOrderExtendFieldView;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extend fields the buyer fills in for a one-product order (the product's field groups). They are checked
 * before the order is sent and go with it as the order's extra_fields ({key: value}).
 */
public class DDCoOrderExtendFieldViewHolder extends DDCoBaseViewHolder {
    private final LinearLayout mRoot;
    /**
     * Flat list of the field views of all groups, in group order. showGroups rebuilds it together
     * with the views.
     */
    private final List<DDOrderExtendFieldView> mFieldViews = new ArrayList<>();
    private DDOrderPreviewBean mOrderPreviewBean;

    public DDCoOrderExtendFieldViewHolder(ViewGroup parent) {
        super(new LinearLayout(parent.getContext()));
        mRoot = (LinearLayout) itemView;
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setData(DDOrderPreviewBean orderPreviewBean, DDCommodityInfo commodityInfo) {
        mOrderPreviewBean = orderPreviewBean;
        DDOrderRest.getOrderExtendFields(commodityInfo.product, new ArrayRCB<DDOrderExtendFieldModelGroup>() {
            @Override
            public void onSuccess(ArrayList<DDOrderExtendFieldModelGroup> groups) {
                showGroups(groups);
            }

            // A failed request leaves the container and field list as they were, so the order goes
            // on without added fields.
            @Override
            public void onError(NetCode code) {
                // a product without extend fields
            }
        });
    }

    void showGroups(List<DDOrderExtendFieldModelGroup> groups) {
        // Clearing first lets a later call replace the old groups instead of adding to them. A
        // null list leaves the holder empty.
        mRoot.removeAllViews();
        mFieldViews.clear();
        if (groups == null) {
            return;
        }
        for (DDOrderExtendFieldModelGroup group : groups) {
            DDOrderExtendFieldGroupView groupView = new DDOrderExtendFieldGroupView(mRoot.getContext());
            groupView.setChildren(group);
            mFieldViews.addAll(groupView.getFieldViewList());
            mRoot.addView(groupView.getView());
        }
    }

    @Override
    protected boolean isVHDataVerify() {
        for (DDOrderExtendFieldView fieldView : mFieldViews) {
            if (!fieldView.checkData()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void executeVHDataFill() {
        if (mOrderPreviewBean == null || mFieldViews.isEmpty()) {
            return;
        }
        JSONObject extraFields = new JSONObject();
        for (DDOrderExtendFieldView fieldView : mFieldViews) {
            try {
                // A repeated key keeps the data of the last field with that key. A put that throws
                // is only printed, and that field is left out.
                extraFields.put(fieldView.getFieldKey(), fieldView.getFieldData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole object replaces any earlier extraFields. For example, two fields with keys a
        // and b give {a: data of a, b: data of b}.
        mOrderPreviewBean.extraFields = extraFields;
    }
}
