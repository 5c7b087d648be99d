/*
 * Shows one SKU value as a checkable text and keeps it in step with the shared
 * DDComponentSkuController. A tap flips the value's isChecked and hands the value to the
 * controller; whenever the controller notifies its observers, update re-reads the checked and
 * enabled state from the bean and the controller.
 */
package com.alsavo.app.ebusiness.sku.component.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.alsavo.app.ebusiness.sku.controller.DDComponentSkuController;
import com.alsavo.commons.v2.bean.DDSkuBean;

import java.util.Observable;
import java.util.Observer;

/**
 * The view of one SKU value in the SKU component: a tap checks or unchecks it through DDComponentSkuController,
 * and it greys out when no SKU with stock can be had with it.
 */
public class DDItemComponentSku implements Observer, View.OnClickListener {
    protected CheckedTextView mView;
    protected DDSkuBean.DDSkuTypesBean.DDSkuValuesBean mValuesBean;

    public DDItemComponentSku(Context context) {
        mView = new CheckedTextView(context);
        // 8 dp in pixels, e.g. density 2 gives 16 px left and right and 8 px top and bottom.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mView.setPadding(padding, padding / 2, padding, padding / 2);
        mView.setOnClickListener(this);
        // Each instance registers with the singleton, so one notification refreshes every value
        // view made so far.
        DDComponentSkuController.getInstance().addObserver(this);
    }

    public View getView() {
        return mView;
    }

    public void setData(int position, DDSkuBean.DDSkuTypesBean.DDSkuValuesBean valuesBean) {
        mValuesBean = valuesBean;
        mView.setText(valuesBean.v);
        updateState();
    }

    protected void updateState() {
        if (mValuesBean != null) {
            mView.setChecked(mValuesBean.isChecked);
            // isUseOffset is passed as false.
            mView.setEnabled(DDComponentSkuController.getInstance().isEnabled(mValuesBean, false));
        }
    }

    @Override
    public void onClick(View v) {
        if (mValuesBean != null) {
            // The flag is flipped before the controller is called, so the controller sees the new
            // state.
            mValuesBean.isChecked = !mValuesBean.isChecked;
            DDComponentSkuController.getInstance().comeOnSkuValueBean(mValuesBean);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        updateState();
    }
}
