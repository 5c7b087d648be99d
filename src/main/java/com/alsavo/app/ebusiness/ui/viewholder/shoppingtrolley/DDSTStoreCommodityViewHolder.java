/*
 * Binds one store group: a header with the store name and an all-select checkbox, then a
 * DDSTCommodityViewHolder row for each item inside eb_ll_st_content. Child holders are kept in a
 * list and reused by position on each bind, while their views are removed and re-added; the
 * content layout's first child is never removed. The store checkbox shows whether every item is
 * checked. A user toggle posts code 6 or 7 with the whole item list and does not change the item
 * flags itself. isChecking works as in the item rows, so binding posts no events.
 */
package com.alsavo.app.ebusiness.ui.viewholder.shoppingtrolley;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alsavo.app.ebusiness.adapter.DDBaseViewHolder;
import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBean;
import com.alsavo.app.ebusiness.bean.DDStoreBean;
import com.alsavo.app.ebusiness.event.DDShoppingTrolleyEvent;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.ebusiness.R;
import com.alsavo.widget.v3.DDButton;
import com.alsavo.widget.v3.DDTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DDSTStoreCommodityViewHolder extends DDBaseViewHolder {

    @InjectByName
    private CheckBox eb_cb_sc_store_check;

    @InjectByName
    private DDTextView eb_tv_sc_store_name;

    @InjectByName
    private LinearLayout eb_ll_st_content;

    @InjectByName
    private DDButton eb_btn_sc_led_the_securities;

    @InjectByName
    private LinearLayout eb_ll_sc_store;
    private Context mContext;

    private DDShoppingTrolleyBean mShoppingTrolleyBean;

    private boolean isChecking = true;

    /**
     * Grows to the largest item count bound so far and never shrinks; a bind shows only as many
     * holders as there are items.
     */
    private List<DDSTCommodityViewHolder> mCommodityViewHolderList = new ArrayList<>();

    @ColorInt
    private int mBgColorSelected;
    @ColorInt
    private int mBgColorUnSelected = Color.WHITE;

    public DDSTStoreCommodityViewHolder(ViewGroup parent) {
        super(DDUIApplication.getView(parent.getContext(), R.layout.eb_item_st_store_commodity, parent, false));
        mContext = parent.getContext();
        initView();
        initData();
        initListener();
    }

    private void initData() {
        mBgColorSelected = mContext.getResources().getColor(R.color.eb_bg_trolley_commodity_checked);
    }

    private void initView() {
        Injection.init(this, itemView);
    }

    private void initListener() {
        eb_cb_sc_store_check.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    public void setShoppingTrolleyBean(DDShoppingTrolleyBean mShoppingTrolleyBean) {
        this.mShoppingTrolleyBean = mShoppingTrolleyBean;

        // Store header first, then item rows; both read mShoppingTrolleyBean, which may be null.
        updateStoreUi();
        updateCommodityUi();
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateStoreBg();
            if (!isChecking) {
                isChecking = true;
            } else if (mShoppingTrolleyBean == null) {
                return;
            } else if (mShoppingTrolleyBean.items == null) {
                return;
            } else {
                List<DDCommodityInfo> items = mShoppingTrolleyBean.items;
                post(items, isChecked);
            }
        }

        private void post(List<DDCommodityInfo> mCommodityInfoList, boolean isChecked) {
            DDShoppingTrolleyEvent event = new DDShoppingTrolleyEvent();
            // Code 6 checks all and 7 unchecks all; the event carries the bean's own list
            // reference.
            event.event = isChecked ? 6 : 7;
            event.mCommodityInfoList = mCommodityInfoList;
            EventBus.getDefault().post(event);
        }
    };

    /*************************  商家UI *************************/

    private void updateStoreUi() {
        if (mShoppingTrolleyBean != null && mShoppingTrolleyBean.store != null) {
            DDStoreBean store = mShoppingTrolleyBean.store;
            eb_ll_sc_store.setVisibility(View.VISIBLE);
            eb_tv_sc_store_name.setValue(store.name);

            boolean isCheck = isStoreCheck();
            // Same guard as in the item rows: a mismatch means setChecked will fire the listener,
            // which then skips posting.
            isChecking = isCheck == eb_cb_sc_store_check.isChecked();

            eb_cb_sc_store_check.setChecked(isCheck);
        } else {
            // With no store, the header is hidden and the checkbox keeps its previous state.
            eb_ll_sc_store.setVisibility(View.GONE);
        }
    }

    private boolean isStoreCheck() {
        // A null item list gives false, and an empty list gives true because the loop never runs.
        // Example: flags true, false, true stop at the second item and return false.
        boolean isCheck = mShoppingTrolleyBean.items != null;
        if (mShoppingTrolleyBean.items != null) {
            for (DDCommodityInfo commodityInfo : mShoppingTrolleyBean.items) {
                if (commodityInfo.isCheck) {
                    isCheck = true;
                } else {
                    isCheck = false;
                    break;
                }
            }
        }
        return isCheck;
    }

    private void updateCommodityUi() {
        // Rows are cleared before the null and empty checks, so those cases end with no item rows
        // shown.
        clearCommodity();
        if (mShoppingTrolleyBean == null) {
            return;
        }
        List<DDCommodityInfo> mCommodityInfoList = mShoppingTrolleyBean.items;
        if (mCommodityInfoList == null) {
            return;
        }
        if (mCommodityInfoList.isEmpty()) {
            return;
        }
        updateAndAddCommodityUi(mCommodityInfoList);
    }

    private void clearCommodity() {
        int childCount = eb_ll_st_content.getChildCount();
        List<View> needClearViewList = new ArrayList<>();
        // Index 0 is kept. The rest are gathered first and removed afterwards, because removing
        // while indexing would shift later children. Example: 4 children remove those at 1, 2 and
        // 3.
        if (childCount > 1) {
            for (int i = 1; i < childCount; i++) {
                needClearViewList.add(eb_ll_st_content.getChildAt(i));
            }
        }
        for (View view : needClearViewList) {
            eb_ll_st_content.removeView(view);
        }
    }

    private void updateAndAddCommodityUi(List<DDCommodityInfo> mCommodityInfoList) {
        int exitCount = mCommodityViewHolderList.size();

        int size = mCommodityInfoList.size();
        for (int i = 0; i < size; i++) {
            DDCommodityInfo DDCommodityInfo = mCommodityInfoList.get(i);

            DDSTCommodityViewHolder viewHolder;
            // Example: 3 cached holders and 5 items reuse holders 0 to 2 and create 2 new ones,
            // leaving 5 in the list. With 2 items, the extra holders stay cached but their views
            // are not added.
            if (i < exitCount) {
                viewHolder = mCommodityViewHolderList.get(i);
            } else {
                // The content layout is passed as the parent for inflating the new row; the row's
                // view is added to the layout below.
                viewHolder = new DDSTCommodityViewHolder(eb_ll_st_content);
                mCommodityViewHolderList.add(viewHolder);
            }
            viewHolder.setCommodityInfo(DDCommodityInfo);

            // clearCommodity removed the views earlier, so adding them here in loop order matches
            // the item list.
            eb_ll_st_content.addView(viewHolder.itemView);
        }
    }

    private void updateStoreBg() {
        // Mirrors the item row: the selected colour when checked, white otherwise.
        eb_ll_sc_store.setBackgroundColor(eb_cb_sc_store_check.isChecked() ? mBgColorSelected : mBgColorUnSelected);
    }
}
