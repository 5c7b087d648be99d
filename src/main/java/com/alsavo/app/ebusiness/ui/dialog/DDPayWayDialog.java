/*
 * Bottom dialog that pays an order either from the member's coin balance or through the app
 * payment page. The constructor inflates the layout and injects the named views. It then sets the
 * window to full width at the bottom, styles the views and installs the dismiss listener.
 * setPayInfo then supplies the bean and channels: it computes the amount, shows only supported
 * channels, shows the balance and preselects coin, else app. btn_opt's listener is swapped between
 * paying and opening recharge. Each dismissal ends in finish(), which, unless the dialog was
 * opened from the detail page, jumps to the order page; mFinishedByPay keeps app payment from
 * doing that twice.
 */
package com.alsavo.app.ebusiness.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDPayBean;
import com.alsavo.app.ebusiness.pay.DDPayUtil;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.app.ebusiness.utils.DDEbJumpUtils;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDActivityUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.attribute.DDArray;
import com.alsavo.ebusiness.R;
import com.alsavo.utils.v3.DDEventUtil;

/**
 * 支付方式对话框
 *
 */
public class DDPayWayDialog extends Dialog implements View.OnClickListener {

    /**
     * These fields are filled by Injection.init in initView, matched by name to the layout; before
     * that they are null.
     */
    @InjectByName
    private View view_close;
    @InjectByName
    private TextView tv_title;
    @InjectByName
    private TextView tv_price;
    @InjectByName
    private TextView tv_coin_info;
    @InjectByName
    private View view_pay_coin;
    @InjectByName
    private View view_choose_pay_coin;
    @InjectByName
    private View view_pay_app;
    @InjectByName
    private View view_choose_pay_app;
    @InjectByName
    private Button btn_opt;

    private Context mContext;

    private final int PAY_COIN = 0;
    private final int PAY_APP = 1;
    /**
     * Starts at PAY_COIN; the choose methods set it and onClickPay reads it to pick the payment
     * path.
     */
    private int payWay = 0;

    private DDPayBean mPayBean;
    private DDArray mChannels;
    /**
     * Two-decimal text of mPayAmount, shown in the price view and button labels.
     */
    private String mPayTotal; // 总价
    /** The total in yuan that mPayTotal shows: the caller's amount, divided by 100 when it is in cents. */
    private float mPayAmount;
    /**
     * True when setPayInfo was told the payment starts from the detail page; finish() then does
     * nothing.
     */
    private boolean mIsPayFromDetail;
    /**
     * Set only on the app payment path, and cleared by the dismiss listener after it skips
     * finish().
     */
    private boolean mFinishedByPay;

    public DDPayWayDialog(Activity context) {
        super(context, R.style.ButtomDialog);
        this.mContext = context;
        init();
    }

    private void init() {
        // initView must run first, since the later steps use the injected views.
        initView();
        initWindow();
        initViewStyle();
        initListener();
    }

    private void initView() {
        View viewLayout = DDUIApplication.getView(mContext, R.layout.dd_eb_view_pay_way);
        setContentView(viewLayout);
        Injection.init(this, viewLayout);
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the full-width, wrap-height params to the window.
        onWindowAttributesChanged(wl);
        window.setGravity(Gravity.BOTTOM);
    }

    private void initListener() {
        // Every dismissal, including close, back and a finished payment, runs finish(), once: the
        // app payment has run it already.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mFinishedByPay) {
                    finish();
                }
                mFinishedByPay = false;
            }
        });
    }

    private void finish() {
        if (!mIsPayFromDetail) {
            // Passes true only for a non-null bean with isScoreAction; otherwise false, with the
            // bean as it is, possibly null.
            if (mPayBean != null && mPayBean.isScoreAction) {
                DDEbJumpUtils.goToOrderByIsScoreAndFinishActivity(mContext, true, mPayBean);
            } else {
                DDEbJumpUtils.goToOrderByIsScoreAndFinishActivity(mContext, false, mPayBean);
            }
        }
    }

    /**
     * @param isAmountInCent 支付金额是否为分，true 按分（除以100），false 按元
     */
    public void setPayInfo(DDPayBean payBean, DDArray channels, boolean isAmountInCent) {
        // Uses false for isPayFromDetail, so dismissing leads on to the order page.
        setPayInfo(payBean, channels, isAmountInCent, false);
    }

    /**
     * @param isAmountInCent 支付金额是否为分，true 按分（除以100），false 按元
     */
    public void setPayInfo(DDPayBean payBean, DDArray channels, boolean isAmountInCent, boolean isPayFromDetail) {
        mIsPayFromDetail = isPayFromDetail;
        mPayBean = payBean;
        mChannels = channels;
        // The amount is computed first, because choosePayCoin compares the balance with mPayAmount
        // and shows mPayTotal.
        updateUiByPayBean(isAmountInCent);
        initCoinInfo();
        choosePayCoin();
    }

    private void updateUiByPayBean(boolean isAmountInCent) {
        DDPayBean payBean = mPayBean;
        DDArray channels = mChannels;
        // With a null bean, the title, price and amount keep earlier values, while channel
        // visibility is still updated.
        if (payBean != null) {
            tv_title.setText(payBean.subject);
            float payAmount = payBean.payAmount;
            // Example: payAmount 1999 in cents gives 19.99; in yuan it stays 1999.
            mPayAmount = isAmountInCent ? payAmount / 100f : payAmount;
            mPayTotal = DDUtil.getTwoDecimalFormat(mPayAmount);
            tv_price.setText(mPayTotal);
        }

        view_pay_coin.setVisibility(DDPayUtil.isSupportPayBalance(channels) ? View.VISIBLE : View.GONE);
        view_pay_app.setVisibility(DDPayUtil.isSupportPayYouzan(channels) ? View.VISIBLE : View.GONE);
    }

    private void initViewStyle() {
        GradientDrawable gd_oval = new GradientDrawable();
        int themeColor = DDThemeColorUtils.getThemeColor();
        gd_oval.setColor(themeColor);
        gd_oval.setShape(GradientDrawable.OVAL);
        view_choose_pay_app.setBackground(gd_oval);
        view_choose_pay_coin.setBackground(gd_oval);

        // 通用
        GradientDrawable gd_bg_normal = new GradientDrawable();
        gd_bg_normal.setColor(themeColor);
        gd_bg_normal.setCornerRadius(DDScreenUtils.dpToPx(4));
        GradientDrawable gd_bg_pressed = new GradientDrawable();

        // Same theme colour with alpha 150 of 255, so the pressed button looks lighter.
        gd_bg_pressed.setColor(Color.argb(150, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
        gd_bg_pressed.setCornerRadius(DDScreenUtils.dpToPx(4));

        StateListDrawable dr = new StateListDrawable();
        dr.addState(new int[]{android.R.attr.state_pressed}, gd_bg_pressed);
        // The empty state set matches any state and comes after pressed, because StateListDrawable
        // uses the first matching entry.
        dr.addState(new int[]{}, gd_bg_normal);
        btn_opt.setBackground(dr);
        // btn_opt gets no listener here; the choose methods attach one once the amount is known.
        view_close.setOnClickListener(this);
        view_pay_coin.setOnClickListener(this);
        view_pay_app.setOnClickListener(this);
    }

    private void initCoinInfo() {
        // Shows the cached balance at once, then again after a server refresh; on error the cached
        // text stays.
        tv_coin_info.setText(mContext.getString(R.string.eb_pay_coin_info, DDUtil.getTwoDecimalFormat(DDMemberManager.getCoin())));
        DDMemberManager.refreshCurrentMember(new ObjectRCB<DDMemberBean>() {

            @Override
            public void onSuccess(DDMemberBean t) {
                tv_coin_info.setText(mContext.getString(R.string.eb_pay_coin_info, DDUtil.getTwoDecimalFormat(DDMemberManager.getCoin())));
            }

            @Override
            public void onError(NetCode code) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == view_close) {
            dismiss();
        } else if (v == view_pay_coin) {
            choosePayCoin();
        } else if (v == view_pay_app) {
            choosePayApp();
        }
    }

    private DDOrdersInfo getOrdersInfo() {
        DDPayBean payBean = mPayBean;
        DDOrdersInfo ordersInfo = new DDOrdersInfo();
        ordersInfo.subject = payBean.subject;
        ordersInfo.order_no = payBean.orderNo;
        // Passes payBean.payAmount as it is, without the cent conversion applied to mPayAmount.
        ordersInfo.total = payBean.payAmount;

        return ordersInfo;
    }

    /**
     * Prefers coin, falls back to app when only that channel is supported, and changes nothing
     * when neither is.
     */
    private void choosePayCoin() {
        DDPayBean payBean = mPayBean;
        if (DDPayUtil.isSupportPayBalance(mChannels)) {
            view_choose_pay_coin.setVisibility(View.VISIBLE);
            view_choose_pay_app.setVisibility(View.INVISIBLE);
            payWay = PAY_COIN;
            // Example: balance 10.00 against a total of 19.99 labels the button as not enough and
            // makes it open recharge.
            float currentCoinCnt = DDMemberManager.getCoin();
            if (payBean == null) {
                return;
            }

            // Compares the balance with the total shown. When the balance is short, the
            // button opens the recharge page instead of paying.
            if (currentCoinCnt < mPayAmount) {
                btn_opt.setText(R.string.eb_pay_coin_not_enough);
                btn_opt.setOnClickListener(onClickVirtualChange);
            } else {
                btn_opt.setText(mContext.getString(R.string.eb_pay_coin_text, mPayTotal));
                btn_opt.setOnClickListener(onClickPay);
            }
        } else if (DDPayUtil.isSupportPayYouzan(mChannels)) {
            view_choose_pay_coin.setVisibility(View.INVISIBLE);
            view_choose_pay_app.setVisibility(View.VISIBLE);
            payWay = PAY_APP;
            if (payBean == null) {
                return;
            }
            btn_opt.setText(mContext.getString(R.string.eb_pay_app_text, mPayTotal));
            btn_opt.setOnClickListener(onClickPay);
        }
    }

    /**
     * Only reached from view_pay_app, which updateUiByPayBean hides when app payment isn't
     * supported.
     */
    private void choosePayApp() {
        DDPayBean payBean = mPayBean;
        view_choose_pay_coin.setVisibility(View.INVISIBLE);
        view_choose_pay_app.setVisibility(View.VISIBLE);
        payWay = PAY_APP;
        if (payBean != null) {
            btn_opt.setText(mContext.getString(R.string.eb_pay_app_text, mPayTotal));
            btn_opt.setOnClickListener(onClickPay);
        }
    }

    /**
     * Opens recharge without dismissing, so the dialog stays up; reopening choosePayCoin refreshes
     * the label.
     */
    View.OnClickListener onClickVirtualChange = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DDEbJumpUtils.goToVirtualCharge(mContext);
        }
    };

    private void payByCoin() {
        DDPayBean payBean = mPayBean;
        // The progress dialog is closed in both callbacks, unless the activity is finishing by
        // then.
        final Dialog dialog = DDAlert.showAlertProgress(mContext,
                mContext.getString(R.string.alsavo_string_344));
        DDOrderRest.payVirtualCharge(payBean.orderNo, new ObjectRCB<Object>() {
            @Override
            public void onSuccess(Object t) {
                // A finishing activity leaves both dialogs as they are and skips the events.
                if (DDActivityUtils.isActivityFinishing(mContext)) {
                    return;
                }
                dialog.dismiss();
                // Sends the pay-finished event before dismissing; the dismissal then runs finish()
                // through the listener.
                DDEventUtil.sendPayFinish(mContext);
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_338));
                dismiss();
            }

            @Override
            public void onError(NetCode code) {
                if (DDActivityUtils.isActivityFinishing(mContext)) {
                    return;
                }
                dialog.dismiss();
                DDToast.showToast(mContext, code.msg);
                // Errors dismiss too, so the user still moves on to the order page.
                dismiss();
            }
        });
    }

    View.OnClickListener onClickPay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (payWay == PAY_COIN) {
                payByCoin();
            } else if (payWay == PAY_APP) {
                // Dismiss goes first, then finish() runs directly; the flag is set before the
                // dismiss listener runs.
                dismiss();
                finish();
                // The dismissal's listener runs later and must not go to the order once more.
                mFinishedByPay = true;
                // The payment page opens from a posted task, after this click handler has
                // returned.
                DDUtil.getMainHandler().post(() -> DDPayUtil.gotoPayPage(mContext, getOrdersInfo()));
            }
        }
    };
}
