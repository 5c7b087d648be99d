/*
 * A dialog anchored to the bottom of the screen where the user picks a product SKU, a quantity and
 * optional message values before adding to the cart or buying. setData fills in the thumbnail,
 * price, stock and quota, and builds the SKU choices, whose selections come back through onUpdate.
 * It also sets up a message presenter when the product has messages. Prices come from the external
 * DDSkuUpdateListener, which also receives each selection. show(TYPE) picks which buttons appear;
 * a button press checks the SKU choice, verifies messages asynchronously when needed, and reports
 * the SKU, quantity and message values to the OnActionListener.
 */
package com.alsavo.app.ebusiness.detail;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.app.ebusiness.callback.DDMessageListener;
import com.alsavo.app.ebusiness.callback.DDSkuUpdateListener;
import com.alsavo.app.ebusiness.presenter.message.DDEBMessagePresent;
import com.alsavo.app.ebusiness.ui.progress.DDProgressHold;
import com.alsavo.app.ebusiness.ui.viewholder.DDSkusViewHolder;
import com.alsavo.app.ebusiness.ui.widget.DDSkuEditLayout;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDRangeScrollView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.ebusiness.R;

import java.util.List;

public class DDCommoditySKUInfoDialog extends Dialog implements View.OnClickListener, DDSkuEditLayout.OnNumberChangeListener, DDSkuUpdateListener {
    @InjectByName
    private View view_close;
    @InjectByName
    private ImageButton ibtn_close; // 点一下关闭按钮
    /**
     * Its id matches no branch in onClick, so taps on it are consumed without effect.
     */
    @InjectByName
    private View view_sku_info; // 拦截
    @InjectByName
    private ImageView eb_iv_sku_window_thumb;
    @InjectByName
    private TextView eb_tv_sku_window_price;
    @InjectByName
    private TextView eb_tv_sku_window_num;
    @InjectByName
    private TextView eb_tv_sku_window_quota;
    @InjectByName
    private DDSkuEditLayout eb_dsel_sku_window_num_edit;
    @InjectByName
    private DDRangeScrollView scrollview_range;
    @InjectByName
    private LinearLayout ll_detail_message;
    @InjectByName
    private RelativeLayout rl_sku_root; // -->根布局
    @InjectByName
    private ViewGroup ll_sku_skus; // --添加sku的父布局
    @InjectByName
    private View eb_view_commodity_action_cart_buy; // -- 加入购物车和购买的布局
    @InjectByName
    private Button eb_btn_commodity_add_cart;
    @InjectByName
    private Button eb_btn_commodity_buy;
    @InjectByName
    private View eb_view_commodity_action_confirm; // -- 显示点击确定的布局;
    @InjectByName
    private Button eb_btn_commodity_confirm; // --确定按钮

    private DDCommodityBean mDDCommodityBean; // 商品
    /**
     * Null until a SKU is selected, and set back to null when onUpdate reports no selection.
     */
    private DDSkuBean.DDSkuMapsBean mDDSkuMapsBean; // 选择的sku
    /**
     * Set by show(TYPE); decides which action the single confirm button performs.
     */
    private TYPE mType; // 操作类型
    private DDEBMessagePresent mDDEBMessagePresent;
    private OnActionListener mOnActionListener; // 确定回调
    private Activity mContext;

    private Handler mHander = new Handler();

    public DDCommoditySKUInfoDialog(Activity context) {
        super(context, R.style.ButtomDialog);
        this.mContext = context;
        init();
    }

    /**
     * Order matters: the window mode is set first, then initView inflates and injects the views,
     * and only after that can initListener attach listeners to them.
     */
    private void init() {
        initFirst();
        initView();
        initListener();
    }

    /**
     * 首先初始化的东西
     */
    private void initFirst() {
        // 调整对话框的位置，避免被键盘遮挡
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_view_commodity_sku_info, null);
        setContentView(view);
        Injection.init(this, view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // bottom edge of the screen.
        onWindowAttributesChanged(lp);
        window.setGravity(Gravity.BOTTOM);

        // Passes 300 dp and 120 dp, converted to pixels, as the scroll view's height range.
        scrollview_range.setHeightRange(DDScreenUtils.dpToPx(300), DDScreenUtils.dpToPx(120));
    }

    private void initListener() {
        view_close.setOnClickListener(this);
        ibtn_close.setOnClickListener(this);
        view_sku_info.setOnClickListener(this);

        eb_btn_commodity_buy.setOnClickListener(this);
        eb_btn_commodity_add_cart.setOnClickListener(this);

        eb_btn_commodity_confirm.setOnClickListener(this);
        eb_dsel_sku_window_num_edit.setOnNumberChangeListener(this);
    }


    /**
     * 设置商品信息
     */
    public void setData(DDCommodityBean data) {
        // A null product is ignored and the previous content stays in place.
        if (null != data) {
            this.mDDCommodityBean = data;
            setCommodityInfo(data); // 设置价格
            if (null != data.skus) {
                setSkuInfo(data); // 设置SKU
            }
            initAndSetMessage(data); // 设置留言
        }
    }

    /**
     * 设置商品留言信息
     */
    private void initAndSetMessage(DDCommodityBean data) {
        // With messages, the presenter is kept or created and its views are rebuilt. Without them
        // the presenter is dropped, so the buy and cart handlers skip message verification.
        if (data != null && data.messages != null && data.messages.size() > 0) {
            initMessagePresent();
            mDDEBMessagePresent.initMessages(data.messages);
            ll_detail_message.removeAllViews();
            mDDEBMessagePresent.addMessageView2ViewGroup(ll_detail_message);
        } else {
            ll_detail_message.removeAllViews();
            mDDEBMessagePresent = null;
        }
    }

    private void initMessagePresent () {
        // The presenter is reused across setData calls while the products have messages.
        if (mDDEBMessagePresent == null) {
            mDDEBMessagePresent = new DDEBMessagePresent();
            mDDEBMessagePresent.init(mContext);
        }
    }

    /**
     * 设置价格
     */
    private void setCommodityInfo(DDCommodityBean data) {
        DDImage indexpic = data.indexpic;
        if (null != indexpic) {
            // Measuring with 0 specs (unspecified) gives the view's desired width before layout,
            // which is used to request an image URL sized to the thumbnail.
            eb_iv_sku_window_thumb.measure(0, 0);
            Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(mContext, 8);
            String imageUrl = indexpic.getImageUrl(eb_iv_sku_window_thumb.getMeasuredWidth());
            if (!TextUtils.isEmpty(imageUrl)) {
                DDImageLoader.loadImage(mContext, imageUrl, eb_iv_sku_window_thumb, transform);
            }
        }
        // The price is shown only if mDDSkuUpdateListener was set before setData; otherwise it
        // waits for onUpdate or resetPrice.
        if (mDDSkuUpdateListener != null) {
            // Passing null asks for the price with no SKU chosen.
            String skuPrice = mDDSkuUpdateListener.getSkuPrice(null);
            eb_tv_sku_window_price.setText(mContext.getString(R.string.eb_sku_window_price, DDUtil.getTwoDecimalFormat(skuPrice)));
        }
        eb_tv_sku_window_num.setText(eb_tv_sku_window_num.getResources().getString(R.string.eb_sku_window_num, String.valueOf(data.num)));
        // A quota of zero or less means no purchase limit: the quota line is hidden and the
        // editor's maximum is not set here.
        if (data.buy_quota > 0) {
            eb_tv_sku_window_quota.setText(eb_tv_sku_window_quota.getResources().getString(R.string.eb_sku_window_quota, data.buy_quota));
            eb_tv_sku_window_quota.setVisibility(View.VISIBLE);
            eb_dsel_sku_window_num_edit.setMax(data.buy_quota);
        } else {
            eb_tv_sku_window_quota.setVisibility(View.GONE);
        }
    }

    /**
     * 设置SKU
     */
    private void setSkuInfo(DDCommodityBean data) {
        DDSkuBean skuBean = data.skus;
        if (null != skuBean) {
            // The holder builds the SKU choices inside ll_sku_skus and reports selections to this
            // dialog's onUpdate.
            DDSkusViewHolder viewHolder = new DDSkusViewHolder(mContext, ll_sku_skus, skuBean);
            viewHolder.setOnDDSkuUpdateListener(this);
        }
    }

    /**
     * 显示
     */
    public void show(TYPE type) {
        this.mType = type;
        initActionByType();
        show();
    }

    /**
     * CART and BUY show only the confirm button; NO_ACTION shows the separate add-to-cart and buy
     * buttons.
     */
    private void initActionByType() {
        showActionView(mType != TYPE.NO_ACTION);
    }

    /**
     * 切换 确认 or 购买
     */
    private void showActionView(boolean isAction) {
        eb_view_commodity_action_confirm.setVisibility(isAction ? View.VISIBLE : View.GONE);
        eb_view_commodity_action_cart_buy.setVisibility(isAction ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.eb_btn_commodity_confirm) {
            onClickConfirm();
        } else if (id == R.id.eb_btn_commodity_add_cart) {
            onClickAddCart();
        } else if (id == R.id.eb_btn_commodity_buy) {
            onClickBuy();
        } else if (id == R.id.view_close || id == R.id.ibtn_close) {
            dismiss();
        }
    }

    /**
     * 执行自动触发操作（购买或者加入购物车）
     */
    private void onClickConfirm() {
        // Does nothing for NO_ACTION or when show was called without a type.
        if (mType == TYPE.BUY) {
            onClickBuy();
        } else if (mType == TYPE.CART) {
            onClickAddCart();
        }
    }

    /**
     * 加入购物车
     */
    private void onClickAddCart() {
        if (!isCheckSku()) {
            toastNoCheckSku(); // 提示用户选择SKU
            return;
        }
        // Verification runs asynchronously behind a loading indicator. The listener is called only
        // with values that pass, and on failure the error is shown instead. Without messages, null
        // is passed as the message list.
        if (mDDEBMessagePresent != null && mDDEBMessagePresent.isHaveMessage()) { // 验证留言
            DDProgressHold.showLoading(mContext);
            mDDEBMessagePresent.verifyAndGetData(new DDMessageListener() {
                @Override
                public void onResultValues(List<String> values) {
                    DDProgressHold.hideLoading();
                    onCallbackByAddCart(values);
                }

                @Override
                public void onError(String error) {
                    DDProgressHold.hideLoading();
                    toastTips(error);
                }
            });
        } else {
            onCallbackByAddCart(null);
        }
    }


    /**
     * 购买
     */
    private void onClickBuy() {
        // Same checks as onClickAddCart, ending in onBuy instead of onAddCart.
        if (!isCheckSku()) { // 检查是否有SKU
            toastNoCheckSku(); // 提示用户选择SKU
            return;
        }
        if (mDDEBMessagePresent != null && mDDEBMessagePresent.isHaveMessage()) { // 验证留言
            DDProgressHold.showLoading(mContext);

            mDDEBMessagePresent.verifyAndGetData(new DDMessageListener() {
                @Override
                public void onResultValues(List<String> values) {
                    DDProgressHold.hideLoading();
                    onCallbackByBuy(values);
                }

                @Override
                public void onError(String error) {
                    DDProgressHold.hideLoading();
                    toastTips(error);
                }
            });
        } else {
            onCallbackByBuy(null);
        }
    }

    /**
     * 检查是否有SKU
     */
    private boolean isCheckSku() {
        // Passes when the product has no SKUs or a SKU is selected. For example, a product with
        // SKU options and nothing chosen fails, and the user is told to pick one. This reads
        // mDDCommodityBean, so setData must run before any action button is pressed.
        return mDDCommodityBean.skus == null || mDDCommodityBean.skus.isEmpty() || mDDSkuMapsBean != null;
    }

    /**
     * 吐司
     */
    private void toastTips(String tips) {
        // Empty or null error text shows no toast.
        if (!TextUtils.isEmpty(tips)) {
            DDToast.showToast(mContext, tips);
        }
    }

    /**
     * 提示用户选择SKU
     */
    private void toastNoCheckSku() {
        DDToast.showToast(mContext, R.string.eb_tips_commodity_sku_select);
    }


    private void onCallbackByBuy(List<String> messages) {
        if (mOnActionListener != null) {
            // The quantity is read from the number editor at the moment of the call; with no
            // action listener set, nothing happens.
            mOnActionListener.onBuy(mDDSkuMapsBean, eb_dsel_sku_window_num_edit.getText(), messages);
        }
    }

    private void onCallbackByAddCart(List<String> messages) {
        if (mOnActionListener != null) {
            mOnActionListener.onAddCart(mDDSkuMapsBean, eb_dsel_sku_window_num_edit.getText(), messages);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置确认回调
     */
    public void setOnActionListener(OnActionListener listener) {
        this.mOnActionListener = listener;
    }

    @Override
    public void onNumberChanger(int nubmer) {

    }

    @Override
    public void onExceedQuota(int quota) {
        // Called by the number editor when the quantity goes past the maximum set from buy_quota.
        DDToast.showToast(mContext, mContext.getString(R.string.eb_tips_sku_window_exceed_quota, quota));
    }

    @Override
    public void onExceedMin() {
        DDToast.showToast(mContext, R.string.eb_tips_sku_window_exceed_min);
    }

    @Override
    public void onUpdate(DDSkuBean.DDSkuMapsBean ddSkuMapsBean) {
        this.mDDSkuMapsBean = ddSkuMapsBean;
        if (mDDSkuUpdateListener != null) {
            String skuPrice = mDDSkuUpdateListener.getSkuPrice(ddSkuMapsBean);
            eb_tv_sku_window_price.setText(mContext.getString(R.string.eb_sku_window_price, DDUtil.getTwoDecimalFormat(skuPrice)));
        }
        if (ddSkuMapsBean != null) {
            eb_tv_sku_window_num.setText(eb_tv_sku_window_num.getResources().getString(R.string.eb_sku_window_num, ddSkuMapsBean.quantity));
        } else {
            eb_tv_sku_window_num.setText(eb_tv_sku_window_num.getResources().getString(R.string.eb_sku_window_num, mDDCommodityBean.num));
        }
        if (mDDSkuUpdateListener != null) {
            mDDSkuUpdateListener.onUpdate(ddSkuMapsBean);
        }
    }


    /**
     * 重新设置价格
     */
    public void resetPrice() {
        if (mDDSkuUpdateListener != null) {
            String skuPrice = mDDSkuUpdateListener.getSkuPrice(mDDSkuMapsBean);
            eb_tv_sku_window_price.setText(mContext.getString(R.string.eb_sku_window_price, DDUtil.getTwoDecimalFormat(skuPrice)));
        }
    }


    /**
     * 确认按钮回调
     */
    public interface OnActionListener {
        boolean onAddCart(DDSkuBean.DDSkuMapsBean sku, int number, List<String> messages); // 加入购物车

        boolean onBuy(DDSkuBean.DDSkuMapsBean sku, int number, List<String> messages);
    }


    /**
     * 操作的类型
     */
    public enum TYPE {
        CART, BUY, NO_ACTION
    }


    /**
     * Supplies prices for this dialog and receives each SKU selection forwarded from onUpdate.
     */
    private DDSkuUpdateListener mDDSkuUpdateListener;

    public void setOnDDSkuUpdateListener(DDSkuUpdateListener listener) {
        this.mDDSkuUpdateListener = listener;
    }


    @Override
    public String getSkuPrice(DDSkuBean.DDSkuMapsBean ddSkuMapsBean) {
        return null;
    }
}
