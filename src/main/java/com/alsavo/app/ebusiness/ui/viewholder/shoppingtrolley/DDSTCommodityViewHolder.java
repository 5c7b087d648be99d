/*
 * Binds one shopping-trolley item to a row with image, title, attribute text, price, quantity
 * editor, selection checkbox and delete button. The quantity editor and checkbox are shown only
 * for valid items, and invalid items show a label instead. User actions update the bound
 * DDCommodityInfo in place and post a DDShoppingTrolleyEvent on the default EventBus: code 1 or 2
 * for check or uncheck, 3 for a quantity change and 4 for a confirmed delete. setCommodityInfo
 * must run before the quantity or checkbox listeners fire, since they use the bound item without a
 * null check. The isChecking flag keeps checkbox changes made while binding from posting events.
 */
package com.alsavo.app.ebusiness.ui.viewholder.shoppingtrolley;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.adapter.DDBaseViewHolder;
import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDSku;
import com.alsavo.app.ebusiness.event.DDShoppingTrolleyEvent;
import com.alsavo.baseui.widget.DDSwipeLayout;
import com.alsavo.app.ebusiness.ui.widget.DDTrolleyEditLayout;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ebusiness.R;

import org.greenrobot.eventbus.EventBus;

public class DDSTCommodityViewHolder extends DDBaseViewHolder {

    @InjectByName
    private CheckBox eb_cb_trolley_select;

    @InjectByName
    private DDImageView eb_iv_commodity_image;

    @InjectByName
    private TextView eb_tv_commodity_title;

    @InjectByName
    private TextView eb_tv_commodity_attribute;

    @InjectByName
    private TextView eb_tv_commodity_info_price;

    @InjectByName
    private DDTrolleyEditLayout eb_tel_trolley_shopping_number;

    @InjectByName
    private TextView eb_tv_trolley_invalid;

    @InjectByName
    private TextView eb_tv_trolley_delete;

    @InjectByName
    private FrameLayout eb_fl_trolley_select;

    @InjectByName
    private DDSwipeLayout eb_sl_st_commodity_root;

    private Context mContext;

    private DDCommodityInfo mDDCommodityInfo;

    /**
     * When false, the next checkbox callback is treated as coming from binding: it posts nothing
     * and resets the flag to true.
     */
    private boolean isChecking = true;

    /**
     * Loaded in initData, which needs the Context set in the constructor; the unselected colour is
     * fixed at white.
     */
    @ColorInt
    private int mBgColorSelected;

    @ColorInt
    private int mBgColorUnSelected = Color.WHITE;

    public DDSTCommodityViewHolder(ViewGroup parent) {
        super(DDUIApplication.getView(parent.getContext(), R.layout.eb_item_st_commodity, parent, false));
        mContext = itemView.getContext();
        // initView runs Injection.init, and initData and initListener come after it because they
        // use the view fields it fills.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        mBgColorSelected = mContext.getResources().getColor(R.color.eb_bg_trolley_commodity_checked);
    }

    /**
     * Base fields are refreshed first, then the valid or invalid controls. setSkuInfo runs last,
     * so its text and visibility replace the attribute text that updateBaseUi set from
     * getSkuProName.
     */
    public void setCommodityInfo(DDCommodityInfo mDDCommodityInfo) {
        this.mDDCommodityInfo = mDDCommodityInfo;
        updateBaseUi();
        if (this.mDDCommodityInfo.valid) {
            updateUiByValidCommodity();
        } else {
            updateUiByInValidCommodity();
        }
        setSkuInfo();
    }

    /**
     * 更新基础信息
     */
    private void updateBaseUi() {
        DDCommodityInfo mDDCommodityInfo = this.mDDCommodityInfo;

        updateImage(mDDCommodityInfo.image_url);

        eb_tv_commodity_title.setText(mDDCommodityInfo.subject);

        boolean isCheck = mDDCommodityInfo.isCheck;
        // If the stored flag differs from the box, setChecked below fires the change listener, and
        // a false flag makes that callback skip posting. If they match, setChecked fires no
        // callback and the flag stays true. Example: isCheck true with the box unchecked gives
        // false here; the listener then updates the background, resets the flag and posts nothing.
        isChecking = isCheck == eb_cb_trolley_select.isChecked();
        eb_cb_trolley_select.setChecked(isCheck);

        eb_tv_commodity_attribute.setText(mDDCommodityInfo.getSkuProName());
    }

    /**
     * 更新图片
     */
    private void updateImage(DDImage DDImage) {
        // With a null image the view and its tag are cleared.
        if (DDImage != null) {
            // The image's toString is used both as the load URL and as the value kept in the view
            // tag.
            String imageUrl = DDImage.toString();
            Object tag = eb_iv_commodity_image.getTag(R.id.eb_tag_st_image);
            // When the tag already holds this URL, the load is skipped, so rebinding a row to the
            // same image does not load it again.
            if (tag instanceof String && TextUtils.equals(imageUrl, (String) tag)) {
                return;
            }
            eb_iv_commodity_image.setTag(R.id.eb_tag_st_image, imageUrl);
            DDImageLoader.loadBitmap(mContext, imageUrl, eb_iv_commodity_image);
        } else {
            eb_iv_commodity_image.setTag(R.id.eb_tag_st_image, null);
            eb_iv_commodity_image.setImageDrawable(null);
        }
    }

    /**
     * 更新有效商品UI
     */
    private void updateUiByValidCommodity() {
        DDCommodityInfo mDDCommodityInfo = this.mDDCommodityInfo;

        StringBuilder priceBuilder = new StringBuilder();
        priceBuilder.append(DDConfig.getCurrencySymbol());
        // Prefixes the currency symbol to the eb_common_price resource, which is filled with
        // unit_price formatted by DDUtil.getTwoDecimalFormat.
        priceBuilder.append(mContext.getString(R.string.eb_common_price, DDUtil.getTwoDecimalFormat(mDDCommodityInfo.unit_price)));
        eb_tv_commodity_info_price.setText(priceBuilder.toString());
        eb_tv_commodity_info_price.setTextColor(mContext.getResources().getColor(R.color.eb_text_commodity_info_price));

        eb_tel_trolley_shopping_number.setVisibility(View.VISIBLE);
        eb_tel_trolley_shopping_number.setText(mDDCommodityInfo.number);
        eb_tv_trolley_invalid.setVisibility(View.GONE);
        eb_cb_trolley_select.setVisibility(View.VISIBLE);

        // Only a positive buy_quota sets a limit; zero or less leaves the editor's current maximum
        // as it was.
        if (mDDCommodityInfo.buy_quota > 0) {
            eb_tel_trolley_shopping_number.setMax(mDDCommodityInfo.buy_quota);
        }
    }

    /**
     * 更新失效商品UI
     */
    private void updateUiByInValidCommodity() {
        // Invalid items reuse the price view for an out-of-stock message in the attribute colour,
        // and hide the quantity editor and checkbox so neither can be used.
        eb_tv_commodity_info_price.setText(mContext.getText(R.string.eb_trolley_invalid_out_of_stock));
        eb_tv_commodity_info_price.setTextColor(mContext.getResources().getColor(R.color
                .eb_text_commodity_info_attribute));

        eb_tel_trolley_shopping_number.setVisibility(View.GONE);
        eb_tv_trolley_invalid.setVisibility(View.VISIBLE);
        eb_cb_trolley_select.setVisibility(View.GONE);
    }

    private void setSkuInfo() {
        DDCommodityInfo commodityInfo = mDDCommodityInfo;
        DDSku sku = commodityInfo.sku;
        // A null SKU or empty properties_name leaves the line INVISIBLE, which keeps its space in
        // the layout, unlike GONE.
        int visibility = View.INVISIBLE;
        if (sku != null) {
            String text = sku.properties_name;
            if (!TextUtils.isEmpty(text)) {
                eb_tv_commodity_attribute.setText(text);
                visibility = View.VISIBLE;
            }
        }
        eb_tv_commodity_attribute.setVisibility(visibility);
    }

    private void initView() {
        Injection.init(this, itemView);
        // Stays hidden until setSkuInfo finds non-empty SKU text.
        eb_tv_commodity_attribute.setVisibility(View.INVISIBLE);
    }

    private void initListener() {
        // The selection frame, the delete label and the row itself share one click listener that
        // branches on view id.
        eb_fl_trolley_select.setOnClickListener(mOnClickListener);
        eb_cb_trolley_select.setOnCheckedChangeListener(mOnCheckedChangeListener);
        eb_tel_trolley_shopping_number.setOnNumberChangeListener(mOnNumberChangeListener);

        eb_tv_trolley_delete.setOnClickListener(mOnClickListener);
        // Row clicks reach the shared listener, which returns without doing anything for them.
        itemView.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Ids are checked in order: delete, the row itself, then the selection frame.
            if (viewId == eb_tv_trolley_delete.getId()) {
                onDeleteCommodity();
            } else if (viewId == itemView.getId()) {
                return;
            } else if (viewId == eb_fl_trolley_select.getId()) {
                // This toggles the box, so its listener reapplies the background and posts the new
                // state.
                eb_cb_trolley_select.toggle();
            }
        }
    };

    /**
     * 删除商品对话框
     */
    private void onDeleteCommodity() {
        // With no bound item there is nothing to delete, so no dialog opens.
        if (mDDCommodityInfo == null) {
            return;
        }
        String title = mContext.getString(R.string.eb_dialog_trolley_delete_only_title);
        // The dialog shows only a title; its content is empty.
        String content = "";
        String cancel = mContext.getString(R.string.eb_dialog_trolley_delete_cancel);
        String ok = mContext.getString(R.string.eb_dialog_trolley_delete_ok);
        final DDCommodityInfo commodityInfo = mDDCommodityInfo;
        DDAlert.OnAlertDialogCancelListener cancelListener = new DDAlert.OnAlertDialogCancelListener() {
            @Override
            public void onCancel(Dialog dialog) {
                // Cancelling only closes the dialog; no event is posted.
                dialog.dismiss();
            }
        };
        DDAlert.OnAlertDialogOkListener okListener = new DDAlert.OnAlertDialogOkListener() {
            @Override
            public void onOK(Dialog dialog) {
                // The item is captured when the dialog opens, so a rebind while the dialog
                // is open still posts the item the user chose.
                DDShoppingTrolleyEvent event = new DDShoppingTrolleyEvent();
                // Code 4 carries the item chosen for deletion to subscribers.
                event.event = 4;
                event.mCommodityInfo = commodityInfo;
                EventBus.getDefault().post(event);
            }
        };
        DDAlert.showAlertDialog(mContext, title, content, cancel, ok,
                cancelListener, okListener);
    }


    private DDTrolleyEditLayout.OnNumberChangeListener mOnNumberChangeListener = new DDTrolleyEditLayout
            .OnNumberChangeListener() {
        @Override
        public void onNumberChanged(int number) {
            // The number is written into the bound item before code 3 is posted, so subscribers
            // receive the item already holding the new quantity.
            DDCommodityInfo commodityInfo = mDDCommodityInfo;
            commodityInfo.setNumber(number);

            DDShoppingTrolleyEvent event = new DDShoppingTrolleyEvent();
            event.event = 3;
            event.mCommodityInfo = commodityInfo;
            EventBus.getDefault().post(event);
        }

        @Override
        public void onExceedQuota(int quota) {
            // Formats the quota value into the toast message.
            DDToast.showToast(mContext, mContext.getString(R.string.eb_tips_trolley_exceed_quota, quota));
        }

        @Override
        public void onExceedMin() {
            DDToast.showToast(mContext, R.string.eb_tips_trolley_exceed_min);
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton
            .OnCheckedChangeListener

            () {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The background follows the box on every change, including changes made while
            // binding.
            updateBg();

            // A change caused by binding resets the flag and posts nothing. A user change writes
            // isCheck into the item and posts 1 when checked or 2 when unchecked.
            if (!isChecking) {
                isChecking = true;
            } else {
                DDCommodityInfo commodityInfo = mDDCommodityInfo;
                commodityInfo.isCheck = isChecked;
                DDShoppingTrolleyEvent event = new DDShoppingTrolleyEvent();
                event.event = isChecked ? 1 : 2;
                event.mCommodityInfo = commodityInfo;
                EventBus.getDefault().post(event);
            }
        }
    };

    private void updateBg() {
        // Applied to the swipe layout root: the eb_bg_trolley_commodity_checked colour when
        // checked, white otherwise.
        int bgColor = eb_cb_trolley_select.isChecked() ? mBgColorSelected : mBgColorUnSelected;
        eb_sl_st_commodity_root.setBackgroundColor(bgColor);
    }
}
