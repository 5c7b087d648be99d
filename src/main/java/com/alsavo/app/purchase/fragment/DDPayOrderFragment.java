/*
 * Shows an order's total and lets the user pay it through one of two channels, ALI_PAY or WX_PAY,
 * for an order number passed in through the arguments. Once the view exists, the server's channel
 * list decides which options are shown and preselects one into mPayType, which tapping either
 * option can then switch. The pay button needs a non-empty mPayType; it shows a progress dialog,
 * asks the server for a charge for that order and channel, and hands the charge to DDPingPayUtils.
 * The dialog is dismissed on error, cancel or success, and only a successful payment opens the
 * order detail and finishes the activity.
 */
package com.alsavo.app.purchase.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsavo.app.purchase.R;
import com.alsavo.app.purchase.rest.DDPurchaseRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.control.DDController;
import com.alsavo.pay.callback.PingPayCallback;
import com.alsavo.pay.utils.DDPingPayUtils;

import java.util.List;

/**
 * description 新建订单成功后跳转的页面  显示总价及支持的支付方式
 */
public class DDPayOrderFragment extends DDPurchaseBaseFragment {
    private static final String TAG = "DDPayOrderFragment";
    /**
     * Channel codes sent to the server as the pay type, and also matched against the channel list
     * the server returns.
     */
    private static final String ALI_PAY = "alipay";
    private static final String WX_PAY = "wx";
    /**
     * Kept as the string received, shown unchanged in the total label.
     */
    private String mAmount;// 总价
    /**
     * Selected channel code; null until the channel list arrives or an option is tapped, and the
     * pay button does nothing while it is empty.
     */
    private String mPayType;
    private String mOrderNum;
    private TextView mTxtAlipay;
    private TextView mTxtWxPay;
    private Button mBtnPay;

    /**
     * Stores the total and the order number under AMOUNT and ORDER_NUM, the keys onCreate reads
     * back.
     */
    public static DDPayOrderFragment newInstance(String price, String orderNum) {
        Bundle args = new Bundle(1);
        args.putString("AMOUNT", price);
        args.putString("ORDER_NUM", orderNum);
        DDPayOrderFragment f = new DDPayOrderFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mAmount = args.getString("AMOUNT");
            DDLog.d(TAG, "amount >>>>>> ", mAmount);
            mOrderNum = args.getString("ORDER_NUM");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_pay_order, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View rootView) {
        TextView txtSumPrice = (TextView) rootView.findViewById(R.id.text_sum_price);
        txtSumPrice.setText(mAmount);

        mTxtAlipay = (TextView) rootView.findViewById(R.id.text_alipay);
        mTxtWxPay = (TextView) rootView.findViewById(R.id.text_wxpay);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than the ALI_PAY option means WX_PAY, because the listener is
                // attached only to these two; the selected state of both is redrawn so only the
                // tapped one stays marked.
                mPayType = v == mTxtAlipay ? ALI_PAY : WX_PAY;
                mTxtAlipay.setSelected(v == mTxtAlipay);
                mTxtWxPay.setSelected(v == mTxtWxPay);
            }
        };
        mTxtAlipay.setOnClickListener(listener);
        mTxtWxPay.setOnClickListener(listener);

        mBtnPay = (Button) rootView.findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a channel, for example after a failed or empty channel request and no
                // tap, the click is ignored and no dialog opens.
                if (TextUtils.isEmpty(mPayType)) {
                    return;
                }
                // The dialog opened here is closed by the callbacks in requestForPay or
                // payInPingpp.
                showProgressDialog(getString(R.string.alsavo_string_344));
                requestForPay();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The channel list is loaded only after the view exists, because updateChannelStatus
        // changes the two option views that initView looked up.
        requestForPayChannel();
    }

    private void requestForPayChannel() {
        DDPurchaseRest.getPayChannels(new ObjectRCB<String>() {
            @Override
            public void onSuccess(String response) {
                if (activityIsNULL()) {
                    return;
                }

                List<String> payChannels = DDJsonUtils.parseList(response, String.class);
                // A null or empty list leaves both options as the layout set them and mPayType
                // unset.
                if (payChannels == null || payChannels.isEmpty()) {
                    return;
                }
                updateChannelStatus(payChannels);
            }

            @Override
            public void onError(NetCode error) {

            }
        });
    }

    // 更新支付渠道是否可用
    private void updateChannelStatus(List<String> payChannels) {
        // Any two-entry list shows both options and preselects ALI_PAY. Otherwise, a list
        // containing ALI_PAY shows only that option. Any other list, for example ["wx"], shows
        // only WX_PAY. The selected state and mPayType are kept in step in each branch.
        if (payChannels.size() == 2) {
            mTxtAlipay.setVisibility(View.VISIBLE);
            mTxtWxPay.setVisibility(View.VISIBLE);
            mTxtAlipay.setSelected(true);
            mPayType = ALI_PAY;
            return;
        }
        if (payChannels.contains(ALI_PAY)) {
            mTxtAlipay.setVisibility(View.VISIBLE);
            mTxtAlipay.setSelected(true);
            mPayType = ALI_PAY;
            return;
        }
        mTxtWxPay.setVisibility(View.VISIBLE);
        mTxtWxPay.setSelected(true);
        mPayType = WX_PAY;
    }

    private void requestForPay() {
        // Sends the order number and channel code. A non-empty response string is taken as the
        // charge for DDPingPayUtils, and an empty one gets the same toast as a network error.
        DDPurchaseRest.pay(mOrderNum, mPayType, new ObjectRCB<String>() {
            @Override
            public void onSuccess(String response) {
                if (activityIsNULL()) {
                    return;
                }
                if (!TextUtils.isEmpty(response)) {
                    payInPingpp(response);
                    return;
                }
                dismissDialog();
                DDToast.showToast(mActivity, getString(R.string.alsavo_string_347));
            }

            @Override
            public void onError(NetCode error) {
                if (activityIsNULL()) {
                    return;
                }
                dismissDialog();
                DDToast.showToast(mActivity, getString(R.string.alsavo_string_347));
            }
        });
    }

    private void payInPingpp(String charge) {
        // Results arrive through PingPayCallback. On success, the order detail for the same order
        // number opens and the host activity is finished, which removes this page.
        DDPingPayUtils.pay(mActivity, mOrderNum, charge, new PingPayCallback() {
            public void onPaySuccess() {
                dismissDialog();
                DDController.goToOrderDetail(mActivity, mOrderNum);
                mActivity.finish();
            }

            public void onPayError(String errorInfo) {
                dismissDialog();
                // The error text from the callback is inserted after " msg:" through the %1$s
                // placeholder.
                DDToast.showToast(mActivity, String.format(getString(R.string.alsavo_string_340) + " msg:%1$s", errorInfo));
            }

            public void onPayCancel() {
                dismissDialog();
                DDToast.showToast(mActivity, getString(R.string.alsavo_string_348));
            }
        });
    }
}
