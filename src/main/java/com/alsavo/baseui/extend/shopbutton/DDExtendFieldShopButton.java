package com.alsavo.baseui.extend.shopbutton;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartCommodity;
import com.alsavo.baseui.extend.shopbutton.callback.IOnAddDelListener;
import com.alsavo.baseui.extend.shopbutton.customeview.DDShopButtonViewLayout;
import com.alsavo.baseui.extend.shopbutton.event.SyncShopCartEvent;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.DDCartCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.extend.DDConfigExtendShopButton;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import org.greenrobot.eventbus.EventBus;

public class DDExtendFieldShopButton extends DDViewCmp implements IOnAddDelListener {

    private DDConfigExtendShopButton mConfig;
    private DDShopButtonViewLayout mShopButtonView;
    private LinearLayout mFatherLayout;
    private TextView mShopBtnTv;
    private DDContentBean mContentBean;
    /**
     * Cart state for this item. initData replaces it with the cached row or a fresh commodity,
     * updateProduct changes it after each successful URI call, and it travels inside every
     * SyncShopCartEvent.
     */
    private DDCartCommodity mProduct;
    /**
     * Opened by initData; the add and delete callbacks query it, so they rely on initData having
     * run.
     */
    private DDSqlite db;
    private String content_id;

    public DDExtendFieldShopButton(DDViewContext viewContext, DDViewGroup parent,
            DDViewConfig config) {
        super(viewContext, parent, config);
        mConfig = (DDConfigExtendShopButton) config;
        // Created once so that each initView call can clear and refill the same wrapper before
        // passing it to setContentView.
        mFatherLayout = new LinearLayout(viewContext.context);
        initView();
    }

    /**
     * Rebuilds the stepper from scratch. It runs from the constructor and again on every onResume,
     * so the previous DDShopButtonViewLayout is dropped and its count comes back only through the
     * following initData.
     */
    private void initView() {

        Drawable addDrawable = null;
        Drawable delDrawable = null;

        // 添加 图标
        if (mConfig != null && mConfig.addBtnNorImg != null && mConfig.addBtnNorImg.image != null) {
            String addImageName = mConfig.addBtnNorImg.image;
            // Drops everything from the first dot, so "plus.icon.png" becomes "plus" before the
            // drawable is looked up by name.
            if (addImageName.contains(".")) {
                addImageName = addImageName.substring(0, addImageName.indexOf("."));
            }
            addDrawable = DDApplication.getDrawable(addImageName, DDConfig.getGUID());
            // A missing resource falls back to a flat ColorDrawable, so the button still has
            // something to draw.
            if (addDrawable == null) {
                addDrawable = new ColorDrawable(Color.parseColor("#00ff00"));
            }
        }

        // 减去图标
        if (mConfig != null && mConfig.cutBtnNorImg != null && mConfig.cutBtnNorImg.image != null) {
            String delImageName = mConfig.cutBtnNorImg.image;
            if (delImageName.contains(".")) {
                delImageName = delImageName.substring(0, delImageName.indexOf("."));
            }
            delDrawable = DDApplication.getDrawable(delImageName, DDConfig.getGUID());
            // Same fallback as the add icon, with a different colour.
            if (delDrawable == null) {
                delDrawable = new ColorDrawable(Color.parseColor("#ff0000"));
            }
        }

        if (mConfig != null) {
            mShopButtonView = new DDShopButtonViewLayout(mContext);
            // The gap between the two circles is the sum of the number text's left and right
            // margins, so 6 + 6 gives 12. The maximum is fixed at 100, and this component receives
            // the add/delete callbacks.
            mShopButtonView.setAddEnableBgColor(Color.parseColor("#3190E8"))// 按钮图片
                    .setImageWidth(mConfig.btnWidth).setImageHeight(mConfig.btnHeight)
                    .setAddDrawable(addDrawable).setDelDrawable(delDrawable)// 中间间隔
                    .setGapBetweenCircle(mConfig.numberTextMargin.getLeft()
                            + mConfig.numberTextMargin.getRight())// 文字大小
                    .setTextSize(mConfig.numberTextSize).setTextColor(mConfig.getNumberTextColor())
                    .setAddEnableFgColor(Color.parseColor("#ffffff"))
                    .setHintFgColor(Color.parseColor("#ffffff")).setHintBgColor(Color.parseColor("#3190E8"))
                    .setHintBgRoundValue(DDScreenUtils.dpToPx(15.0F)).setIgnoreHintArea(true)// 加入减入提示最大xx
                    .setMaxCount(100).setOnAddDelListener(this);

            // Clearing first leaves only the newly built stepper in the wrapper when initView runs
            // again.
            mFatherLayout.removeAllViews();
            mFatherLayout.addView(mShopButtonView);
            setContentView(mFatherLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs before initData so that the count lands on the fresh stepper rather than
        // the one just discarded.
        initView();
        initData();
    }

    @Override
    public void setData(int position, Object data) {
        // Any other data type is ignored, which keeps the previous item and count.
        if (data != null && data instanceof DDContentBean) {
            mContentBean = (DDContentBean) data;
            initData();
        }
    }

    /**
     * Opens the database handle, then looks up a valid cart row for the current item's id. With no
     * item or no row, a new DDCartCommodity is used, so mProduct is never null afterwards and the
     * stepper shows that object's default number.
     */
    private void initData() {
        db = DDSqlite.create(mContext);
        DDCartCommodity cartCommodity = null;

        if (mContentBean != null) {
            cartCommodity = DDCartCacheUtils.getValidCommodityDataById(db, mContentBean.id);
        }

        if (cartCommodity == null) {
            mProduct = new DDCartCommodity();
        } else {
            mProduct = cartCommodity;
        }

        if (mShopButtonView != null) {
            mShopButtonView.setCount(mProduct.number);
        }
    }

    @Override
    public void onAddSuccess(final int count) {
        DDCartCommodity cartCommodity = DDCartCacheUtils.getValidCommodityDataById(db,
                mContentBean.id);

        if (cartCommodity != null && cartCommodity.number != 0) {
            String uri = "alsavo://ebusiness/edit_shopcart?id=" + cartCommodity.getId()
                    + "&number=" + count;

            DDUriController.openUri(mContext, uri, new DDUriCallback() {

                @Override
                public void success(Object data) {
                    // Local state and the sync event change only after the service reports
                    // success; on error only a toast appears and mProduct keeps its old number.
                    updateProduct(count);
                    EventBus.getDefault().post(
                            new SyncShopCartEvent(mShopButtonView, mProduct, "add"));
                }

                @Override
                public void error(DDException e) {
                    DDToast.showToast(mContext, "加入购物车失败: " + e.getMessage());
                }
            });
        } else {
            String uri = "alsavo://ebusiness/add_shopcart?product_id=" + mContentBean.id
                    + "&sku_id=&number=1";
            DDUriController.openUri(mContext, uri, new DDUriCallback() {
                @Override
                public void success(Object data) {
                    updateProduct(count);
                    EventBus.getDefault().post(
                            new SyncShopCartEvent(mShopButtonView, mProduct, "add"));
                }

                @Override
                public void error(DDException e) {
                    DDToast.showToast(mContext, "加入购物车失败: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Copies the item id and new count into mProduct and reads the current price from the "now"
     * key of the item's unit_price JSON value. Float.valueOf throws NumberFormatException if that
     * value is not numeric.
     */
    private void updateProduct(final int count) {
        mProduct.product = mContentBean.id;
        mProduct.number = count;
        mProduct.unit_price = Float.valueOf(DDJsonUtils.parseJsonBykey(mContentBean.getValue
                ("unit_price"), "now"));
    }

    /**
     * Failures reported by the stepper itself lead to no toast and no cart change.
     */
    @Override
    public void onAddFailed(int count, FailType failType) {
    }

    @Override
    public void onDelSuccess(final int count) {
        DDCartCommodity cartCommodity = DDCartCacheUtils.getValidCommodityDataById(db,
                mContentBean.id);
        if (cartCommodity == null) {
            DDToast.showToast(mContext, "从购物车删除失败");
            return;
        }

        String uri = "alsavo://ebusiness/edit_shopcart?id=" + cartCommodity.getId()
                + "&number=" + count;

        DDUriController.openUri(mContext, uri, new DDUriCallback() {

            @Override
            public void success(Object data) {
                updateProduct(count);
                EventBus.getDefault().post(new SyncShopCartEvent(mShopButtonView, mProduct, "del"));
            }

            @Override
            public void error(DDException e) {
                DDToast.showToast(mContext, "从购物车删除失败: " + e.getMessage());
            }
        });
    }

    @Override
    public void onDelFaild(int count, FailType failType) {
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder dirtyBuilder) {
        // Returns null rather than a divider built from dirtyBuilder.
        return null;
    }
}
