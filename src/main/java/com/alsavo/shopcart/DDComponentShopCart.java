/*
 * Renders a bottom shopping-cart bar with a cart icon, a count badge, a total-price label and a
 * pay button, all sized and colored from a DDConfigCmpShopCart. The constructor inflates the
 * layout, applies the config styles and draws the empty-cart state, and onResume reloads the
 * product list from the SQLite-backed cache. Between onCreate and onDestroy the component is
 * registered on EventBus, so SyncShopCartEvent add/del events update the in-memory list. After
 * each change, updateCartProduct re-sums that list into count and totalPrice and refreshes the
 * badge, price text, icon and button. getMargins reports the bar's height plus its top stroke as
 * the bottom space the host must leave.
 */
package com.alsavo.shopcart;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartCommodity;
import com.alsavo.baseui.extend.shopbutton.customeview.DDShopButtonViewLayout;
import com.alsavo.baseui.extend.shopbutton.event.SyncShopCartEvent;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.DDCartCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.dduri.DDUriController;
import com.alsavo.shopcart.config.DDConfigCmpShopCart;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DDComponentShopCart extends DDViewCmp {
    @InjectByName
    private FrameLayout shopcart_layout;
    @InjectByName
    private DDTextView shopcart_dot_num;
    @InjectByName
    private DDImageView shopcart_iv;
    @InjectByName
    private View shopcart_bar;
    @InjectByName
    private DDTextView shopcart_to_pay;
    @InjectByName
    private LinearLayout shopcart_total_layout;
    @InjectByName
    private DDTextView shopcart_to_total;

    /**
     * Total quantity across mProductList, recomputed from scratch by updateCartProduct; zero hides
     * the badge and puts icon and pay button in their disabled look.
     */
    private int count;
    /**
     * Sum of number times unit_price over mProductList, shown with two decimals.
     */
    private double totalPrice;
    @InjectByName
    private View view_shopcart_top_line;

    /**
     * Pixel defaults that the init*Style methods overwrite from the config; mShopBarHeight is also
     * read by getMargins.
     */
    private int mShopBarHeight = DDScreenUtils.dpToPx(50);// 标准为默认值
    private int mShopCartWidth = DDScreenUtils.dpToPx(50);
    private int mShopCartHeight = DDScreenUtils.dpToPx(50);
    private int mShopCartMargin_bottom = DDScreenUtils.dpToPx(10);
    private int mShopCartMargin_left = DDScreenUtils.dpToPx(10);
    private int mPayBtnWidth;
    private float mPayBtnScale = 0.5f;// 标准为默认值
    private int mPriceWidth;
    private int mPriceMargin_left = DDScreenUtils.dpToPx(10);
    /**
     * ableBtnBg is built once in the constructor, while unableBtnBg is rebuilt on every switch to
     * the disabled state.
     */
    private Drawable ableBtnBg;
    private Drawable unableBtnBg;

    private DDConfigCmpShopCart mShopCartBarConfig;
    /**
     * In-memory cart: empty at construction, replaced by the cache's list on each resume, then
     * mutated by cart events.
     */
    private List<DDCartCommodity> mProductList;

    public DDComponentShopCart(DDViewContext context, DDViewGroup parent, DDConfigCmpShopCart mShopCartBarConfig) {
        super(context, parent, mShopCartBarConfig);
        // The @InjectByName view fields are only used after Injection.init2 runs on the inflated
        // view, so both calls must come before any style or update method.
        setContentView(R.layout.cmp_shopcart);
        Injection.init2(this, getView());
        this.mShopCartBarConfig = mShopCartBarConfig;
        this.ableBtnBg = DDBackgroundUtil.getBackgroundDrawable(this.mShopCartBarConfig.payBtnAbleBg, this.mShopCartBarConfig.payBtnPreBg);
        this.unableBtnBg = DDBackgroundUtil.getBackgroundDrawable(this.mShopCartBarConfig.payBtnUnableBg, this.mShopCartBarConfig.payBtnPreBg);

        // The list must exist before updateCartProduct iterates it; this first call draws the
        // count-0 state.
        mProductList = new ArrayList<DDCartCommodity>();
        initStyleByConfig();
        updateCartProduct();// 初始化购物车按钮数据
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces mProductList with the cache's valid commodities and redraws, so the
        // bar shows the stored cart and not only events received while alive.
        getDataFromCache();
    }

    /**
     * 从缓存中拿到购物车商品数据
     */
    private void getDataFromCache() {
        mProductList = DDCartCacheUtils.getValidCommodities(DDSqlite.create(mContext));
        updateCartProduct();
    }

    private void initEvent() {
        // Both clicks open their URI through DDUriController whatever the count is; the disabled
        // look does not block the tap.
        shopcart_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDUriController.openUri(mContext, "alsavo://ebusiness/shopping_cart");
            }
        });

        shopcart_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDUriController.openUri(mContext, "alsavo://ebusiness/confirm_view");
            }
        });
    }

    private void initStyleByConfig() {
        // Order matters: initShopCartStyle sets mShopCartWidth and mShopCartMargin_left before
        // initPriceTextStyle adds them into the price margin.
        initShopCartBarStyle();
        initShopCartStyle();
        initCornerMarkStyle();
        initPriceTextStyle();
        initPayBtnStyle();

        // 设置组件最外层容器的间距
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shopcart_layout.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        DDMargins margins = super.getMargins();
        if (margins != null) {
            params.bottomMargin = margins.getBottom();
            params.leftMargin = margins.getLeft();
            params.rightMargin = margins.getRight();
        }
        params.gravity = Gravity.BOTTOM;
        shopcart_layout.setLayoutParams(params);
    }

    private void initPayBtnStyle() {
        mPayBtnScale = mShopCartBarConfig.payBtnWidthWeight;
        // Only the screen width is cast before scaling, and the product is truncated afterwards: a
        // 1080 px screen with weight 0.5 gives 540 px.
        mPayBtnWidth = (int) ((int) DDScreenUtils.getWidthInPx() * mPayBtnScale);
        LinearLayout.LayoutParams payBtn_params = (LinearLayout.LayoutParams) shopcart_to_pay.getLayoutParams();
        payBtn_params.width = mPayBtnWidth;
        shopcart_to_pay.setLayoutParams(payBtn_params);
    }

    private void initPriceTextStyle() {
        DDMargins margins = mShopCartBarConfig.getPriceMargin();
        if (margins != null) {
            mPriceMargin_left = margins.getLeft();
        } else {
            mPriceMargin_left = 0;
        }
        LinearLayout.LayoutParams price_params = (LinearLayout.LayoutParams) shopcart_to_total.getLayoutParams();
        // The price sits right of the icon: configured left margin plus icon width plus icon left
        // margin, e.g. 10 + 150 + 30 = 190 px.
        price_params.leftMargin = mPriceMargin_left + mShopCartWidth + mShopCartMargin_left;
        price_params.gravity = Gravity.CENTER_VERTICAL;
        shopcart_to_total.setLayoutParams(price_params);

        shopcart_to_total.setTextColor(mShopCartBarConfig.priceTextColor.getColor());
        shopcart_to_total.setTextSize(mShopCartBarConfig.priceTextSize);

    }


    private void initCornerMarkStyle() {
        // 隐藏商品数量标识
        if (count == 0) {
            shopcart_dot_num.setVisibility(View.INVISIBLE);
        }
        // 设置商品数量标识
        shopcart_dot_num.setTextSize(mShopCartBarConfig.cornerMarkTextsize);
        shopcart_dot_num.setTextColor(mShopCartBarConfig.cornerMarkTextcolor.getColor());

        // 设置标识的边距
        FrameLayout.LayoutParams num_params = (FrameLayout.LayoutParams) shopcart_dot_num.getLayoutParams();
        DDMargins margins = mShopCartBarConfig.getCornerMarkMargin();
        if (margins != null) {
            // Adds the same 15 dp that initShopCartStyle puts above and to the right of the icon,
            // so the config margins are measured from the icon's corner.
            num_params.topMargin = margins.getTop() + DDScreenUtils.dpToPx(15);
            num_params.rightMargin = margins.getRight() + DDScreenUtils.dpToPx(15);
        }
        // 设置标识的宽高
        num_params.width = mShopCartBarConfig.getCornerMarkWidth();
        num_params.height = mShopCartBarConfig.getCornerMarkHeight();
        shopcart_dot_num.setLayoutParams(num_params);

        // 设置角标标识 整个drawable
        shopcart_dot_num.setGravity(Gravity.CENTER);
        // The image name is cut at its first dot ("badge.png" becomes "badge") and looked up with
        // the config GUID. A missing drawable falls back to solid red, while an empty or dotless
        // name only shows a toast and keeps the layout's background.
        String imgPrefix = mShopCartBarConfig.cornerMarkBg.image;
        if (!TextUtils.isEmpty(imgPrefix) && imgPrefix.contains(".")) {
            imgPrefix = imgPrefix.substring(0, imgPrefix.indexOf("."));
            Drawable drawable = DDApplication.getDrawable(imgPrefix, DDConfig.getGUID());
            if (drawable != null) {
                shopcart_dot_num.setBackground(drawable);
            } else {
                shopcart_dot_num.setBackground(new ColorDrawable(Color.parseColor("#ff0000")));
            }
        } else {
            DDToast.showToast(R.string.alsavo_string_696);
        }

    }

    private void initShopCartStyle() {
        // 设置购物车图标height、width
        mShopCartWidth = mShopCartBarConfig.getShopcartImgWidth();
        mShopCartHeight = mShopCartBarConfig.getShopcartImgHeight();
        // 设置margin
        DDMargins margins = mShopCartBarConfig.getShopcartImgMargin();
        if (margins != null) {
            mShopCartMargin_bottom = margins.getBottom();
            mShopCartMargin_left = margins.getLeft();
        } else {
            mShopCartMargin_bottom = 0;
            mShopCartMargin_left = 0;
        }

        // 设置购物车图标height、width
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shopcart_iv.getLayoutParams();
        params.width = mShopCartWidth;
        params.height = mShopCartHeight;
        // 设置购物车图标margin
        params.bottomMargin = mShopCartMargin_bottom;
        params.leftMargin = mShopCartMargin_left;
        // Fixed 15 dp top and right margins, matched by the badge offsets in initCornerMarkStyle.
        params.topMargin = DDScreenUtils.dpToPx(15);
        params.rightMargin = DDScreenUtils.dpToPx(15);
        shopcart_iv.setLayoutParams(params);

    }

    private void initShopCartBarStyle() {
        // 设置总的bar条
        mShopBarHeight = mShopCartBarConfig.getShopcartBarHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shopcart_bar.getLayoutParams();
        params.height = mShopBarHeight;
        shopcart_bar.setLayoutParams(params);

        // The bar background takes shopcartLeftBg's color.
        shopcart_bar.setBackgroundColor(mShopCartBarConfig.shopcartLeftBg.getColor());// 背景

        // 顶部横线
        int strokeHeight = mShopCartBarConfig.getStrokeHeight();
        // The top line is resized and colored only when the stroke height is positive and a color
        // is configured; otherwise it keeps the layout's own size and color.
        if (strokeHeight > 0 && mShopCartBarConfig.strokeColor != null) {
            view_shopcart_top_line.getLayoutParams().height = strokeHeight;
            view_shopcart_top_line.setBackgroundColor(mShopCartBarConfig.strokeColor.getColor());
        }

    }

    @Subscribe
    public void onEventMainThread(SyncShopCartEvent syncShopCartEvent) {
        DDShopButtonViewLayout dinshopButtonViewLayout = syncShopCartEvent.getShopButtonView();
        DDCartCommodity product = syncShopCartEvent.getProduct();
        if (syncShopCartEvent.getAddOrDel().equals("add")) {
            dinshopButtonViewLayout.onCountAddSuccess();
            updateProductList(product, "add");
            updateCartProduct();
        } else if (syncShopCartEvent.getAddOrDel().equals("del")) {
            dinshopButtonViewLayout.onCountDelSuccess();
            updateProductList(product, "del");
            updateCartProduct();
        }
    }

    private void updateProductList(DDCartCommodity product, String type) {
        // Entries are matched by their product field; a match takes the event's number, so the
        // event carries the new absolute quantity, not a delta.
        boolean isExit = false;
        for (DDCartCommodity p : mProductList) {
            if (p.product.equals(product.product)) {
                isExit = true;
                p.number = product.number;
                break;
            }
        }
        // "add" appends the event commodity only if no entry matched; an existing entry was
        // already updated in the loop.
        if (type.equals("add")) {
            if (!isExit) {
                mProductList.add(product);
            }
        } else if (type.equals("del")) {
            // On "del" reaching zero for a listed product, the cached commodity's id is sent to
            // the delete URI before the list is changed.
            if (product.number == 0 && isExit) {
                DDCartCommodity validCommodity = DDCartCacheUtils.getValidCommodityDataById(DDSqlite.create(mContext), product.product);
                DDUriController.openUri(mContext, "alsavo://ebusiness/delete_shopcart?shopcart_id=" + validCommodity.getId());
                mProductList.remove(product);
            }
        }
    }

    private void updateCartProduct() {
        // Example: entries of 2 at 3.5 and 1 at 10.0 give count 3 and totalPrice 17.0, shown as
        // "￥17.00".
        count = 0;
        totalPrice = 0;
        if (mProductList.size() > 0) {
            for (DDCartCommodity p : mProductList) {
                count += p.number;
                totalPrice += p.number * p.unit_price;
            }
        }
        if (count == 0) {
            shopcart_dot_num.setVisibility(View.INVISIBLE);
            updatePayBtnState(false);
            updateCartIconState(false);
        } else {
            shopcart_dot_num.setVisibility(View.VISIBLE);
            updatePayBtnState(true);
            updateCartIconState(true);
        }
        // The badge text size is fitted to the configured badge width before the new count text is
        // set.
        adjustTvTextSize(shopcart_dot_num, mShopCartBarConfig.getCornerMarkWidth(), count + "");
        shopcart_dot_num.setText(count + "");
        DecimalFormat df = new DecimalFormat("0.00");
        String price = df.format(totalPrice);
        // The check runs on the formatted string, so any total that rounds to 0.00 shows
        // priceUnableText instead of a price.
        if (price.equals("0.00")) {
            shopcart_to_total.setText(mShopCartBarConfig.priceUnableText);
        } else {
            shopcart_to_total.setText("￥" + price);
        }
    }

    /**
     * Sizing happens on a copy of the view's paint, so the TextView changes only at the final
     * setTextSize, which is in px.
     */
    private void adjustTvTextSize(TextView countTv, int width, String text) {
        int paddingLeft = countTv.getPaddingLeft();
        int paddingRight = countTv.getPaddingRight();
        // Example: width 40 with 4 px padding each side leaves 22 px; a zero or negative result
        // leaves the text size unchanged.
        int mTvWidth = width - paddingLeft - paddingRight - 10;// 留出 10px 余量

        if (mTvWidth <= 0) {
            return;
        }

        TextPaint paint = new TextPaint(countTv.getPaint());
        float textSize = paint.getTextSize();
        float mTextWidth = paint.measureText(text);
        // Text wider than the room shrinks 1 px at a time until it fits. Narrower text grows until
        // it is within 5 px of the room, e.g. from 10 px up to at least 17 px when 22 px is
        // available.
        if (mTextWidth >= mTvWidth) {
            while (paint.measureText(text) > mTvWidth) {
                textSize--;
                paint.setTextSize(textSize);
            }
        } else {
            while (paint.measureText(text) < mTvWidth - 5) {
                textSize++;
                paint.setTextSize(textSize);
            }
        }
        countTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 更新购物车图标
     */
    private void updateCartIconState(boolean ifChange) {
        // true selects the able image and false the unable one. Name trimming and the red fallback
        // match the badge; FIT_XY is set only for a found drawable.
        String imgPrefix = mShopCartBarConfig.shopcartAbleImg.image;
        if (!ifChange) {
            imgPrefix = mShopCartBarConfig.shopcartUnableImg.image;
        }

        if (!TextUtils.isEmpty(imgPrefix) && imgPrefix.contains(".")) {
            imgPrefix = imgPrefix.substring(0, imgPrefix.indexOf("."));
            Drawable drawable = DDApplication.getDrawable(imgPrefix, DDConfig.getGUID());
            if (drawable != null) {
                shopcart_iv.setImageDrawable(drawable);
                shopcart_iv.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                shopcart_iv.setImageDrawable(new ColorDrawable(Color.parseColor("#ff0000")));
            }
        } else {
            DDToast.showToast(R.string.alsavo_string_712);
        }
    }

    /**
     * 刷新支付按钮状态
     *
     * @param isAbled
     */
    private void updatePayBtnState(boolean isAbled) {
        // The enabled state reuses the drawable built in the constructor; the disabled state
        // rebuilds it from the config each time. Both pass payBtnPreBg as the second argument.
        if (isAbled) {
            shopcart_to_pay.setTextColor(mShopCartBarConfig.payBtnAbleTextcolor.getColor());
            shopcart_to_pay.setBackground(ableBtnBg);
            shopcart_to_pay.setTextSize(mShopCartBarConfig.payBtnAbleTextsize);
            shopcart_to_pay.setTextColor(mShopCartBarConfig.payBtnAbleTextcolor.getColor());
            shopcart_to_pay.setText(mShopCartBarConfig.payBtnAbleText);
        } else {
            unableBtnBg = DDBackgroundUtil.getBackgroundDrawable(mShopCartBarConfig.payBtnUnableBg, mShopCartBarConfig.payBtnPreBg);
            shopcart_to_pay.setTextColor(mShopCartBarConfig.payBtnUnableTextcolor.getColor());
            shopcart_to_pay.setBackground(unableBtnBg);
            shopcart_to_pay.setTextSize(mShopCartBarConfig.payBtnUnableTextsize);
            shopcart_to_pay.setTextColor(mShopCartBarConfig.payBtnUnableTextcolor.getColor());
            shopcart_to_pay.setText(mShopCartBarConfig.payBtnUnableText);
        }
    }

    @Override
    public void setData(int code, Object data) {

    }

    @Override
    public DDMargins getMargins() {
        DDMargins margins = DDMargins.obtain();
        margins.setLeft(0);
        margins.setTop(0);
        margins.setRight(0);
        margins.setBottom(mShopBarHeight + mShopCartBarConfig.getStrokeHeight());
        return margins;
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        // No list divider is supplied for this component.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy limits cart events to the created
        // lifetime; events posted outside it do not reach this bar.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
