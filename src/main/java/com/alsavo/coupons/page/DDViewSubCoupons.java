/*
 * Shows the signed-in user's coupons for one status in a non-refreshable list. The first load
 * starts after an empty background task finishes. onLoadData fetches the full coupon response and
 * keeps only the list matching status, which is set through setStatus. onSizeChanged shifts the
 * list's top padding by the change in the reported height.
 */
package com.alsavo.coupons.page;

import android.content.Context;
import android.view.View;

import com.alsavo.base.executors.DDAsyncTask;
import com.alsavo.base.executors.TaskAdapter;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.coupons.R;
import com.alsavo.coupons.adapter.DDCouponAdapter;
import com.alsavo.coupons.bean.DDCouponBean;
import com.alsavo.coupons.bean.DDCouponItemBean;
import com.alsavo.coupons.item.DDCouponItem;
import com.alsavo.coupons.rest.DDCouponRest;
import com.alsavo.event.OnEventSizeChange;
import com.alsavo.view.DDViewGroup;

import java.util.List;

public class DDViewSubCoupons extends DDViewGroup implements DataLoadListener<ListViewLayout>, OnEventSizeChange {

    protected View rootView;
    @InjectByName
    private ListViewLayout coupon_list;
    @InjectByName
    private DDCoverLayer coverlayer_layout;
    /**
     * Must be one of "valid", "used" or "invalid" before data arrives; any other value shows
     * nothing.
     */
    private String status;
    /**
     * Each row is a DDCouponItem created on the host activity.
     */
    private DDCouponAdapter mAdapter = new DDCouponAdapter(new ViewHolderDelegate() {
        @Override
        public ViewHolder getItemView() {
            return new DDCouponItem(mActivity);
        }
    });


    @SuppressWarnings("ConstantConditions")
    public DDViewSubCoupons(DDViewContext context, DDViewGroup viewGroup, DDConfigPage config) {
        super(context, viewGroup, config);
        // The list is padded by the margins the parent group reports.
        DDMargins margins = super.getMargins();
        if (margins != null) {
            coupon_list.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        }
        coupon_list.setListLoadCall(this);
        coupon_list.setProgressBarColor(0);
        coupon_list.getListView().setPadding(0, DDScreenUtils.toDip(10));
        coupon_list.getListView().setAdapter(mAdapter);
        coupon_list.setEmptyImage(R.drawable.dd_tip_empty_coupon_2x);
        coupon_list.setAllowRefresh(false);
        coverlayer_layout.setProgressBarColor(0);
        coverlayer_layout.showLoading();
        // The background step does no work; calling firstLoad from onPostExecute makes the load
        // run after the constructor returns, leaving time for setStatus, which onLoadData reads.
        DDAsyncTask.with(mContext).submit(new TaskAdapter<String>() {
            @Override
            public String doInBackground(Object[] params) {
                return "";
            }

            @Override
            public void onPostExecute(String result) {
                coupon_list.firstLoad();
            }
        });
    }

    @Override
    protected View onCreateView(Context context) {
        rootView = DDUIApplication.getView(mContext, R.layout.list_coupons);
        Injection.init(this, rootView);
        return rootView;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void onLoadData(final ListViewLayout list, boolean showLoading) {
        // Without a signed-in member the empty state is shown and nothing is requested.
        if (!DDMemberManager.isLogin()) {
            list.showEmpty();
            return;
        }
        final DataAdapter adapter = (DataAdapter) list.getListView().getMyAdapter();
        if (showLoading) list.getListView().showRefreshProgress();
        // When offline no request is sent and the list shows neither data nor a failure.
        if (DDUtil.isConnected()) {
            DDCouponRest.getMyCouponsList(new ObjectRCB<DDCouponBean>() {
                @Override
                public void onSuccess(final DDCouponBean cBean) {
                    // The response holds all three lists; only the one named by status is used,
                    // and a null list shows the empty state.
                    if (cBean != null) {
                        List<DDCouponItemBean> valid = cBean.getValid();
                        List<DDCouponItemBean> used = cBean.getUsed();
                        List<DDCouponItemBean> invalid = cBean.getInvalid();
                        if (status.equals("valid")) {
                            if (valid != null) {
                                adapter.appendData(valid, true);
                                list.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
                                list.showData(true);
                            } else {
                                list.showEmpty();
                            }
                        }
                        if (status.equals("used")) {
                            if (used != null) {
                                adapter.appendData(used, true);
                                list.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
                                list.showData(true);
                            } else {
                                list.showEmpty();
                            }
                        }
                        if (status.equals("invalid")) {
                            if (invalid != null) {
                                adapter.appendData(invalid, true);
                                list.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
                                list.showData(true);
                            } else {
                                list.showEmpty();
                            }
                        }
                    } else {
                        list.showEmpty();
                    }
                }

                @Override
                public void onError(NetCode code) {
                    // The error code's message is shown in a toast, and the list switches to its
                    // failure state.
                    DDToast.showToast(mContext, code.msg);
                    list.showFailure();
                }
            });
        }
    }

    /**
     * The height last folded into the list's top padding, starting at 0.
     */
    private int oldh;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // An unchanged height needs no padding change.
        if (h == this.oldh) return;
        int l = coupon_list.getPaddingLeft(), r = coupon_list.getPaddingRight(), b = coupon_list.getPaddingBottom();
        // Adds the new height and takes away the old one only when the event's old height matches
        // the stored one. Starting from a top of 10: h=50, oldh=0 gives 60, then h=80, oldh=50
        // gives 60+80-50=90.
        int t = coupon_list.getPaddingTop() + h;
        if (this.oldh == oldh) t -= oldh;
        this.oldh = h;
        coupon_list.setPadding(l, t, r, b);
    }
}
