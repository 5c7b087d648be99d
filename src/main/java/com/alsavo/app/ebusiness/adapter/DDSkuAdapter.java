/*
 * Lists the values of one SKU type as clickable text cells in an AdapterView. Each getView call
 * builds a new DDSkuViewHolder and copies the type's kid and k onto that value bean. Every holder
 * built is kept in a list so setCancelSelect can clear the selected state of the cells. A click on
 * an unselected cell reports its value bean, with true, to the registered DDSkuClickListener.
 */
package com.alsavo.app.ebusiness.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavo.app.ebusiness.callback.DDSkuClickListener;
import com.alsavo.app.ebusiness.ui.viewholder.DDViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.ebusiness.R;

import java.util.ArrayList;
import java.util.List;

public class DDSkuAdapter extends BaseAdapter {
    /**
     * The SKU type whose values are listed; may be null, which getCount treats as empty.
     */
    private DDSkuBean.DDSkuTypesBean mDDSkuTypesBean;
    /**
     * Every holder built by getView, in build order, used to clear selection.
     */
    private List<DDSkuViewHolder> tempViewHolerList;
    /**
     * Optional; when null, clicks do nothing.
     */
    private DDSkuClickListener mDDSkuCklickListener;

    public DDSkuAdapter(DDSkuBean.DDSkuTypesBean typeBean) {
        this.mDDSkuTypesBean = typeBean;
    }

    public void setOnDDSkuCklickListener(DDSkuClickListener listener) {
        this.mDDSkuCklickListener = listener;
    }

    @Override
    public int getCount() {
        // Holders are kept across calls, since a list view calls getCount again while its rows stay
        // shown. getCount must run before getView or setCancelSelect, since that is where the list
        // is created.
        if (tempViewHolerList == null) {
            tempViewHolerList = new ArrayList<>();
        }
        // Yields 0 when either the type bean or its values list is null, so getView is then never
        // asked for a row.
        return mDDSkuTypesBean != null ? mDDSkuTypesBean.values == null ? 0 : mDDSkuTypesBean.values.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // values is non-null here because getCount returned a positive size for it.
        DDSkuBean.DDSkuTypesBean.DDSkuValuesBean mDDSkuValuesBean = mDDSkuTypesBean.values.get(position);
        // Stamps the parent type's id and name onto the value, so the listener's bean carries
        // them.
        mDDSkuValuesBean.kid = mDDSkuTypesBean.kid;// 从整个大对象中获取
        mDDSkuValuesBean.k = mDDSkuTypesBean.k;// 从整个大对象中获取
        DDSkuViewHolder mDDSkuViewHolder = new DDSkuViewHolder(parent, mDDSkuValuesBean);
        // Recorded so setCancelSelect can reach this cell later.
        tempViewHolerList.add(mDDSkuViewHolder);
        return mDDSkuViewHolder.getView();
    }

    /**
     * Clears the selected state on every holder built so far.
     */
    public void setCancelSelect() {
        for (DDSkuViewHolder mDDSkuViewHolder : tempViewHolerList) {
            mDDSkuViewHolder.setSelected(false);
        }
    }

    /**
     * One cell showing a value's text; its click goes to the adapter's listener.
     */
    private class DDSkuViewHolder extends DDViewHolder implements View.OnClickListener {
        @InjectByName
        private TextView tv_skus_item_content;
        private DDSkuBean.DDSkuTypesBean.DDSkuValuesBean mDDSkuValuesBean;

        public DDSkuViewHolder(ViewGroup mViewGroup, DDSkuBean.DDSkuTypesBean.DDSkuValuesBean mDDSkuValuesBean) {
            super(mViewGroup.getContext());
            this.mDDSkuValuesBean = mDDSkuValuesBean;
            init();
        }

        @Override
        protected int setContentView() {
            return R.layout.dd_eb_item_detail_skus;
        }

        @Override
        protected void initView() {
            // Fills tv_skus_item_content from the inflated layout by matching the field name.
            Injection.init2(this, getContentView());
        }

        @Override
        protected void initFirst() {
        }

        @Override
        protected void initData() {
            tv_skus_item_content.setText(mDDSkuValuesBean.v);
        }

        @Override
        protected void initListener() {
            tv_skus_item_content.setOnClickListener(this);
        }

        @Override
        protected void initOther() {
        }

        @Override
        public void onClick(View v) {
            // Already selected cells ignore clicks, so the listener only hears about a newly
            // chosen value.
            if (mDDSkuCklickListener != null && !v.isSelected()) {
                mDDSkuCklickListener.onClick(v, mDDSkuValuesBean, true);
            }
        }

        /**
         * Changes only the text view's selected state, not the bean.
         */
        public void setSelected(boolean isSelected) {
            tv_skus_item_content.setSelected(isSelected);
        }
    }
}
