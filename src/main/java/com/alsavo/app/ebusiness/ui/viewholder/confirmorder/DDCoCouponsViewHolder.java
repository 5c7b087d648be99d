/*
 * Coupon row of the order confirmation screen, bound to either the whole-order preview beans or a
 * single preview bean. setData takes the coupon list, stores the first coupon marked selected as
 * the bean's selectCoupon, and shows the discount text or collapses the row when that text is
 * empty. Tapping opens a choose dialog that is reused across taps. A pick writes selectCoupon into
 * the bound bean, shows the coupon name and posts event code 1 so listeners can react to the new
 * choice.
 */
package com.alsavo.app.ebusiness.ui.viewholder.confirmorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDCoupon;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBean;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.detail.DDPreferentialChooseDialog;
import com.alsavo.app.ebusiness.event.DDConfirmOrderEvent;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.ebusiness.R;
import com.alsavo.utils.v3.DDViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DDCoCouponsViewHolder extends DDCoBaseViewHolder {

    /**
     * Fixed row height of 40dp, applied whenever the row is made visible.
     */
    private static final int HEIGHT_ITEM_VIEW = DDScreenUtils.dpToPx(40);

    @InjectByName
    private TextView eb_tv_co_coupons;
    @InjectByName
    private RelativeLayout eb_rl_co_coupons;

    private Context mContext;
    private DDPreferentialChooseDialog mPreferentialChooseDialog;
    private List<DDCoupon> mCouponList;

    /**
     * fillData writes to this bean in preference to mOrderPreViewBean when both are set.
     */
    private DDOrderPreviewBeans mOrderPreviewBeans;
    private DDOrderPreviewBean mOrderPreViewBean;

    public DDCoCouponsViewHolder(ViewGroup parent) {
        super(DDUIApplication.getView(parent.getContext(), R.layout.eb_item_co_coupons, parent, false));
        mContext = parent.getContext();
        initView();
        initListener();
    }

    private void initView() {
        Injection.init(this, itemView);
    }

    private void initListener() {
        eb_rl_co_coupons.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null or empty coupon list means the dialog is never opened.
            if (mCouponList == null) {
                return;
            }
            //double prevent
            if (mCouponList.isEmpty()) {
                return;
            }
            if (mPreferentialChooseDialog == null) {
                mPreferentialChooseDialog = new DDPreferentialChooseDialog(mContext);
                // The listener is attached once when the dialog is created, while adapterData
                // refreshes its list on every tap.
                mPreferentialChooseDialog.setOnItemChangeListener(mOnItemChangeListener);
            }
            mPreferentialChooseDialog.adapterData(mCouponList);
            if (!mPreferentialChooseDialog.isShowing()) {
                mPreferentialChooseDialog.show();
            }
        }
    };

    /**
     * @param couponSelect 单个最终选择的优惠券
     */
    private void fillData(DDCoupon couponSelect) {
        if (mOrderPreviewBeans != null) {
            // When both beans are bound, only the whole-order bean receives the coupon.
            mOrderPreviewBeans.selectCoupon = couponSelect;
        } else {
            if (mOrderPreViewBean != null) {
                mOrderPreViewBean.selectCoupon = couponSelect;
            }
        }
    }

    private DDPreferentialChooseDialog.OnItemChangeListener mOnItemChangeListener = new DDPreferentialChooseDialog.OnItemChangeListener() {
        @Override
        public void onItemChange(DDCoupon couponSelect) {
            fillData(couponSelect);
            // The row text becomes the picked coupon's name, and an empty name collapses the row
            // through updateUi.
            updateUi(couponSelect.name);
            //post优惠券选择后的改变
            EventBus.getDefault().post(new DDConfirmOrderEvent(1));
        }
    };

    public void setData(DDOrderPreviewBeans orderPreviewBeans) {
        mOrderPreviewBeans = orderPreviewBeans;
        if (mOrderPreviewBeans != null) {
            mCouponList = mOrderPreviewBeans.coupons;
            updateData();
            updateUi(mOrderPreviewBeans.discountInfo);
        } else {
            // Null whole-order beans collapse the row. The single-bean setData leaves visibility
            // unchanged on null.
            setGone();
        }
    }

    private void updateData() {
        if (mCouponList != null) {
            for (DDCoupon coupon : mCouponList) {
                // Only the first coupon marked selected is used. If none is marked, selectCoupon
                // is left as it was.
                if (coupon.selected) {
                    fillData(coupon);
                    return;
                }
            }
        }
    }

    @Override
    protected void setVisible() {
        // A width of -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the row fills the parent at
        // the fixed height.
        DDViewUtils.setViewSize(itemView, -1, HEIGHT_ITEM_VIEW);
    }

    public void setData(DDOrderPreviewBean orderPreviewBean) {
        mOrderPreViewBean = orderPreviewBean;
        if (mOrderPreViewBean != null) {
            mCouponList = mOrderPreViewBean.coupons;
            updateData();
            updateUi(mOrderPreViewBean.discountInfo);
        }
    }

    private void updateUi(String couponTitle) {
        // Null or empty text collapses the row instead of showing a blank label.
        if (TextUtils.isEmpty(couponTitle)) {
            setGone();
            return;
        }
        setVisible();
        eb_tv_co_coupons.setText(couponTitle);
    }

    @Override
    protected boolean isVHDataVerify() {
        return true;
    }

    @Override
    protected void executeVHDataFill() {

    }
}
