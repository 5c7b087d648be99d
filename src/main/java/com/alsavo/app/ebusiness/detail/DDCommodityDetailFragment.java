/*
 * Loads one commodity through the detail data controller, using a component config and request
 * params taken from the fragment's arguments, then fills the picture, title, stock and description
 * views and builds the SKU dialog. The fragment is the dialog's price source and action listener:
 * the dialog asks getSkuPrice for prices and sends add-to-cart or buy choices back through
 * onAddCart and onBuy to the action controller. The preferential, action and dialog parts all read
 * the same mDataController, so they see the same loaded commodity. Price is settled in one place:
 * promotion price first, then the SKU's, then the commodity's unit price, and resetPrice pushes it
 * to both the page and the dialog.
 */
package com.alsavo.app.ebusiness.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.ebusiness.callback.DDSkuUpdateListener;
import com.alsavo.app.ebusiness.callback.OnLoadDataCallback;
import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.detail.controller.DDCommodityDetailDataController;
import com.alsavo.app.ebusiness.detail.controller.DDDetailActionController;
import com.alsavo.app.ebusiness.detail.controller.DDPreferentialController;
import com.alsavo.app.ebusiness.ui.fragment.DDEBBaseFragment;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDParams;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.ebusiness.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Commodity detail (shop module "tpl_product_1", components "youzan_product" and "dd_product"): loads the commodity
 * through the detail container component, shows picture, title, price, stock and description, and opens the SKU
 * window to choose SKU and number before adding to the trolley or buying.
 * Arguments: "detail" (DDComponentBean: its config, else the app's detail container; its item's id), "params"
 * (DDParams), else "alias" and "model_slug"; "isNotHaveBackIcon".
 */
public class DDCommodityDetailFragment extends DDEBBaseFragment implements View.OnClickListener, DDSkuUpdateListener,
        DDCommoditySKUInfoDialog.OnActionListener, DDPreferentialController.OnPreferentialCallback {
    private ImageView eb_iv_commodity_detail_pic;
    private TextView eb_tv_commodity_detail_title;
    private TextView eb_tv_commodity_detail_price;
    private TextView eb_tv_commodity_detail_num;
    private TextView eb_tv_commodity_detail_sku;
    private TextView eb_tv_commodity_detail_content;

    private final DDCommodityDetailDataController mDataController = new DDCommodityDetailDataController();
    private final DDDetailActionController mActionController = new DDDetailActionController();
    private DDPreferentialController mPreferentialController;
    private DDCommoditySKUInfoDialog mSkuDialog;
    private DDSkuBean.DDSkuMapsBean mSku;

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        // Both controllers are handed the same mDataController, so promotions and cart or buy
        // requests work on the commodity this fragment loaded.
        mPreferentialController = new DDPreferentialController(mActivity);
        mPreferentialController.setDDCommodityDetailDataController(mDataController);
        mPreferentialController.setPreferentialCallback(this);
        mActionController.setContext(mActivity);
        mActionController.setDetailDataController(mDataController);
        mActionController.setDDPreferentialController(mPreferentialController);
    }

    @Override
    protected int setContentView() {
        return R.layout.dd_eb_fragment_commodity_detail;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Bundle.getBoolean gives false for a missing key, so the back icon is shown unless the
        // caller passes true.
        if (!getArguments().getBoolean("isNotHaveBackIcon")) {
            actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
        }
        actionBar.setTitle(getString(R.string.eb_commodity_detail_title));
    }

    @Override
    protected void initView() {
        eb_iv_commodity_detail_pic = (ImageView) findViewById(R.id.eb_iv_commodity_detail_pic);
        eb_tv_commodity_detail_title = (TextView) findViewById(R.id.eb_tv_commodity_detail_title);
        eb_tv_commodity_detail_price = (TextView) findViewById(R.id.eb_tv_commodity_detail_price);
        eb_tv_commodity_detail_num = (TextView) findViewById(R.id.eb_tv_commodity_detail_num);
        eb_tv_commodity_detail_sku = (TextView) findViewById(R.id.eb_tv_commodity_detail_sku);
        eb_tv_commodity_detail_content = (TextView) findViewById(R.id.eb_tv_commodity_detail_content);
    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        DDComponentBean detail = (DDComponentBean) getArguments().getSerializable("detail");
        // The detail component's own config is used only when both the component and its config
        // are present; otherwise the app-wide detail container config is used.
        DDComponentConfig config = detail != null && detail.config != null ? detail.config
                : DDConfigController.getDetailContainerComponentConfig();
        DDParams params = (DDParams) getArguments().getSerializable("params");
        // A "params" argument is used as given; otherwise params are built from the detail item's
        // id, or, with no item, from the alias and model slug arguments, which may be null if the
        // caller left them out.
        if (params == null) {
            Map<String, String> p = new HashMap<String, String>();
            if (detail != null && detail.getItem() != null) {
                p.put("id", detail.getItem().getId());
            } else {
                p.put(DDConstants.ALIAS, getArguments().getString(DDConstants.ALIAS));
                p.put(DDConstants.MODEL_SLUG, getArguments().getString(DDConstants.MODEL_SLUG));
            }
            params = new DDParams();
            params.setParams(p);
        }
        mDataController.loadComponentData(config, params, new OnLoadDataCallback() {
            @Override
            public void onDDCommodityBean(DDCommodityBean commodityBean) {
                // Results that arrive while activityIsNULL() is true, or that carry no commodity,
                // are dropped, so the page just stays empty without a message.
                if (!activityIsNULL() && commodityBean != null) {
                    setCommodity(commodityBean);
                }
            }

            @Override
            public void onError(NetCode code) {
                if (!activityIsNULL()) {
                    DDToast.showToast(mContext, code.msg);
                }
            }
        });
    }

    /**
     * Fills the page from the loaded commodity; a blank description leaves the content view
     * untouched.
     */
    private void setCommodity(DDCommodityBean bean) {
        eb_tv_commodity_detail_title.setText(bean.title);
        eb_tv_commodity_detail_num.setText(getString(R.string.eb_sku_window_num, String.valueOf(bean.num)));
        if (!TextUtils.isEmpty(bean.content)) {
            eb_tv_commodity_detail_content.setText(Html.fromHtml(bean.content));
        }
        if (bean.indexpic != null) {
            // The picture URL is requested for the screen width in pixels.
            DDImageLoader.loadImage(mContext, bean.indexpic.getImageUrl((int) DDScreenUtils.getWidthInPx()), eb_iv_commodity_detail_pic);
        }
        // the window takes its first price from this listener, so it is set before the data
        mSkuDialog = new DDCommoditySKUInfoDialog(mActivity);
        mSkuDialog.setOnDDSkuUpdateListener(this);
        mSkuDialog.setOnActionListener(this);
        // Here mSku is still null, so resetPrice shows the promotion or unit price of the
        // commodity as a whole until a SKU is chosen.
        mSkuDialog.setData(bean);
        resetPrice();
        // Promotions are fetched by commodity id; their prices then reach the page through
        // getSkuPrice on later resetPrice calls.
        mPreferentialController.getPromotions(bean.id);
    }

    @Override
    protected void initOther() {
    }

    @Override
    protected void initListener() {
        eb_tv_commodity_detail_sku.setOnClickListener(this);
        findViewById(R.id.eb_tv_commodity_detail_record).setOnClickListener(this);
        findViewById(R.id.eb_btn_commodity_detail_add_cart).setOnClickListener(this);
        findViewById(R.id.eb_btn_commodity_detail_buy).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPreferentialController.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPreferentialController.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every click does nothing until the data controller holds a commodity.
        DDCommodityBean bean = mDataController.getDDCommodityBean();
        if (bean == null) {
            return;
        }
        int id = v.getId();
        // The three buttons open the same SKU dialog in different modes: CART and BUY lead to
        // onAddCart or onBuy, NO_ACTION only lets the buyer pick a SKU.
        if (id == R.id.eb_tv_commodity_detail_record) {
            startActivity(new Intent(mContext, DDCommodityRecordActivity.class).putExtra("product_id", bean.id));
        } else if (id == R.id.eb_btn_commodity_detail_add_cart) {
            mSkuDialog.show(DDCommoditySKUInfoDialog.TYPE.CART);
        } else if (id == R.id.eb_btn_commodity_detail_buy) {
            mSkuDialog.show(DDCommoditySKUInfoDialog.TYPE.BUY);
        } else if (id == R.id.eb_tv_commodity_detail_sku) {
            mSkuDialog.show(DDCommoditySKUInfoDialog.TYPE.NO_ACTION);
        }
    }

    @Override
    public boolean onAddCart(DDSkuBean.DDSkuMapsBean sku, int number, List<String> messages) {
        // The boolean from the action controller goes straight back to the dialog; buy takes no
        // buyer messages.
        return mActionController.addProductToCart(sku, number, messages, mDismissOnSuccess);
    }

    @Override
    public boolean onBuy(DDSkuBean.DDSkuMapsBean sku, int number, List<String> messages) {
        return mActionController.buy(sku, number, mDismissOnSuccess);
    }

    /**
     * Shared by cart and buy: success closes the SKU dialog, failure leaves it open for another
     * try.
     */
    private final DDDetailActionController.OnActionCallback mDismissOnSuccess = new DDDetailActionController.OnActionCallback() {
        @Override
        public void onSuccess(Object object) {
            mSkuDialog.dismiss();
        }

        @Override
        public void onFail(NetCode netCode) {
        }
    };

    /** The chosen SKU: shown in the SKU row, and its price. */
    @Override
    public void onUpdate(DDSkuBean.DDSkuMapsBean sku) {
        // Kept so later resetPrice calls, such as after promotions arrive, price the chosen SKU;
        // null brings back the choose prompt.
        mSku = sku;
        eb_tv_commodity_detail_sku.setText(sku == null ? getString(R.string.eb_commodity_detail_choose_sku)
                : getString(R.string.eb_commodity_detail_chosen_sku, sku.properties_name));
        resetPrice();
    }

    /** The promotion's price of the SKU (or of the cheapest one), else the SKU's, else the commodity's. */
    @Override
    public String getSkuPrice(DDSkuBean.DDSkuMapsBean sku) {
        // With no SKU the id passed is null. Example: no promotion price and a SKU priced "99"
        // gives "99"; no SKU and a unit price of "120" gives "120"; neither gives "".
        String price = mPreferentialController.getSkuPrice(sku == null ? null : String.valueOf(sku.sku_id));
        if (!TextUtils.isEmpty(price)) {
            return price;
        }
        DDCommodityBean bean = mDataController.getDDCommodityBean();
        return sku != null ? sku.price : bean != null && bean.unit_price != null ? bean.unit_price.now : "";
    }

    @Override
    public void setPrice(String s, String originPrice) {
        // originPrice is not shown; the price is formatted to two decimals by DDUtil.
        eb_tv_commodity_detail_price.setText(getString(R.string.eb_sku_window_price, DDUtil.getTwoDecimalFormat(s)));
    }

    @Override
    public void resetPrice() {
        setPrice(getSkuPrice(mSku), null);
        // The dialog exists only after the commodity has loaded, so earlier calls update only the
        // page.
        if (mSkuDialog != null) {
            mSkuDialog.resetPrice();
        }
    }
}
