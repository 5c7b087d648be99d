/*
 * Shopping cart screen that lists valid and invalid cart items and lets the user check items,
 * change quantities, delete items, clear invalid ones and settle. The fragment creates the two
 * item lists and the DDProductsInfo selection object once and hands the same instances to both the
 * adapter and the presenter, so presenter changes appear after notifyDataSetChanged. Adapter
 * events go to the presenter, and presenter results return through the ShoppingTrolleyListener
 * callbacks, which hide the progress dialog, redraw the list and resync the bottom bar. The inner
 * SettlementHelper runs that bottom bar. Login state is rechecked on resume and whenever the
 * fragment is shown again.
 */
package com.alsavo.app.ebusiness.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.Factory.DDEBFactory;
import com.alsavo.app.ebusiness.adapter.ShoppingTrolleyAdapter;
import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.callback.ShoppingTrolleyListener;
import com.alsavo.app.ebusiness.callback.StrollerAdapterListener;
import com.alsavo.app.ebusiness.helper.DDBaseHelper;
import com.alsavo.app.ebusiness.presenter.shoppingTrolley.ShoppingTrolleyPresenter;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartCommodity;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartSku;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCartCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.config.DDModelConfig;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 购物车界面
 * */
public class ShoppingTrolleyFragment extends DDEBBaseFragment implements DataLoadListener<ListViewLayout>, StrollerAdapterListener, ShoppingTrolleyListener, View.OnClickListener {
    /**
     * Read from the fragment arguments in initOnCreate, where a missing key gives false; together
     * with module they decide whether initView touches the root padding.
     */
    protected boolean isNotHaveActionbar = false;
    protected boolean isByModuleProtocolOpen = false;
    /**
     * May be null: initActionBar then shows a plain back arrow, and the theme color helpers
     * receive null.
     */
    protected DDModule module;
    /**
     * The valid and invalid lists are shared by reference with the adapter and presenter, so they
     * must only be cleared or refilled, never reassigned, or the three would stop seeing the same
     * data.
     */
    private List<DDCommodityInfo> mDDCommodityInfoValidList;
    private List<DDCommodityInfo> mDDCommodityInfoInvalidList;
    private ShoppingTrolleyAdapter mShoppingTrolleyAdapter;
    /**
     * Membership in its products list is what updateAllCheckStatus reads as checked, and
     * onClickSettlement refuses to act while that list is empty; setTotal also writes the total
     * here.
     */
    private DDProductsInfo mDDProductsInfo;
    /**
     * Stays true until the first successful fetch; handlerMemberLogin uses it to choose between a
     * full loading state and refreshing behind the already visible list.
     */
    private boolean isFirstLoad = true;
    private SettlementHelper mSettlementHelper;
    private ShoppingTrolleyPresenter mShoppingTrolleyPresenter;
    /**
     * Registered in initActivityCreated; onDestroy unregisters it and sets it to null so it is
     * unregistered only once.
     */
    private EventReceiver mEventReceiver;

    /**
     * Holds only the most recent dialog from showLoading; hideLoading dismisses that one.
     */
    private Dialog mDialog;
    /**
     * The annotated views below are assigned by Injection.init in initView and are null before it
     * runs.
     */
    @InjectByName
    private ListViewLayout eb_lvl_trolley_shopping;
    @InjectByName
    private LinearLayout ll_login_root;
    @InjectByName
    private Button btn_login_action;
    @InjectByName
    private View view_options;

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null here; the module entry may be absent, which leaves
        // module null.
        module = (DDModule) getArguments().getSerializable("module");
        isNotHaveActionbar = getArguments().getBoolean("isNotHaveActionbar");
        isByModuleProtocolOpen = getArguments().getBoolean("isByModuleProtocolOpen");
    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {
        // A cart fetch runs whenever an order-created broadcast reaches the activity, so the cart
        // is reloaded after an order is placed.
        mEventReceiver = new EventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DDConstants.ACTION_ORDER_CREATE);
        getActivity().registerReceiver(mEventReceiver, filter);
    }

    @Override
    protected int setContentView() {
        return R.layout.eb_fragment_shopping_trolley;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rechecks login and fetches the cart again when logged in.
        handlerMemberLogin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing a hidden fragment does not trigger onResume, so the same login check runs here
        // when it becomes visible.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            handlerMemberLogin();
        }
    }

    /**
     * Logged in: the first load hides the list and shows the layout's spinner, while later loads
     * keep the old list visible during the refetch. Logged out: the list and options bar are
     * hidden, the login prompt is shown, and the shared lists are emptied so no items remain on
     * screen. This relies on initData having created the lists and adapter before the first
     * resume.
     */
    private void handlerMemberLogin() {
        if (DDMemberManager.isLogin()) {
            if (isFirstLoad) {
                eb_lvl_trolley_shopping.getListView().setVisibility(View.GONE);
                eb_lvl_trolley_shopping.showLoading();
            } else {
                eb_lvl_trolley_shopping.getListView().setVisibility(View.VISIBLE);
                eb_lvl_trolley_shopping.setVisibility(View.VISIBLE);
            }
            ll_login_root.setVisibility(View.GONE);
            getShoppingCartCommodity();
        } else {
            eb_lvl_trolley_shopping.getListView().setVisibility(View.GONE);
            eb_lvl_trolley_shopping.setVisibility(View.GONE);
            view_options.setVisibility(View.GONE);
            ll_login_root.setVisibility(View.VISIBLE);
            mDDCommodityInfoValidList.clear();
            mDDCommodityInfoInvalidList.clear();
            mShoppingTrolleyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventReceiver != null) {
            // Unregistering on the activity that registered the receiver matches the registration
            // in initActivityCreated.
            getActivity().unregisterReceiver(mEventReceiver);
            mEventReceiver = null;
        }
    }

    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored, since only this one is added to the filter.
            if (TextUtils.equals(action, DDConstants.ACTION_ORDER_CREATE)) {
                getShoppingCartCommodity();
            }
        }
    }

    /**
     * Adds a text Edit button as a custom menu item with id eb_btn_edit; its selected state marks
     * edit mode and onMenuClick toggles it. With a module, the module's right-side nav items are
     * cleared in place before the nav bar is applied, which changes the shared navBar object.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        Button btn_edit = new Button(getActivity());

        DDThemeColorUtils.setNavbarBg(mContext, module, actionBar);
        // Removing the background leaves a plain white text button on the themed bar.
        btn_edit.setBackgroundDrawable(null);
        btn_edit.setText(R.string.eb_trolley_edit);
        btn_edit.setTextColor(Color.WHITE);
        btn_edit.setGravity(Gravity.CENTER);
        btn_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn_edit.setSelected(false);

        if (module == null) {
            actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
            actionBar.setTitle(getString(R.string.eb_trolley_actionbar_title));
        } else {
            if (module.navBar != null) {
                if (module.navBar.right != null && module.navBar.right.size() > 0) {
                    module.navBar.right.clear();
                }
                actionBar.setDDNavBar(module.navBar, module);
            }
            actionBar.setTitle(getString(R.string.eb_trolley_actionbar_title));
        }

        actionBar.addCustomerMenu(R.id.eb_btn_edit, btn_edit);
        actionBar.setMenuClickListener(this);
    }

    @Override
    protected void initView() {
        // Must run first, since every injected view used below is null until it completes.
        Injection.init(this, root_view);
        eb_lvl_trolley_shopping.setProgressBarColor(DDThemeColorUtils.getThemeColor(module));

        eb_lvl_trolley_shopping.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.eb_bg_common_divider)));
        eb_lvl_trolley_shopping.getListView().setDividerHeight(DDScreenUtils.dpToPx(1));
        // mutate() gives this button its own drawable state, so setting its color and radius does
        // not change other views using the same shape resource.
        GradientDrawable loginDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.dd_eb_shape_login_button).mutate();
        loginDrawable.setColor(DDThemeColorUtils.getThemeColor(null));
        loginDrawable.setCornerRadius(DDScreenUtils.dpToPx(3));
        btn_login_action.setBackground(loginDrawable);

        // The helper injects its bottom-bar views from root_view, so it is created only after the
        // layout is inflated; the total starts at 0.
        mSettlementHelper = new SettlementHelper();
        mSettlementHelper.init();
        mSettlementHelper.setTotal(0);

        if (module != null && !isNotHaveActionbar && !isByModuleProtocolOpen) {
            root_view.setPadding(root_view.getPaddingLeft(), root_view.getPaddingTop(), root_view.getPaddingRight(), root_view.getPaddingBottom());
        }
    }

    @Override
    protected void initData() {
        // Lists and products info are created before the adapter and presenter so both receive the
        // same instances.
        mDDCommodityInfoValidList = new ArrayList<>();
        mDDCommodityInfoInvalidList = new ArrayList<>();

        mDDProductsInfo = new DDProductsInfo();
        mDDProductsInfo.setProducts(new ArrayList<DDCommodityInfo>());

        mShoppingTrolleyAdapter = new ShoppingTrolleyAdapter(mActivity, mDDCommodityInfoValidList, mDDCommodityInfoInvalidList, mDDProductsInfo);
        eb_lvl_trolley_shopping.getListView().setAdapter(mShoppingTrolleyAdapter);

        // The listener is set right after init so the fetch started at the end of this method
        // reports back to this fragment.
        mShoppingTrolleyPresenter = DDEBFactory.getShoppingTrolleyPresenter();
        mShoppingTrolleyPresenter.init(mDDCommodityInfoValidList, mDDCommodityInfoInvalidList, mDDProductsInfo);
        mShoppingTrolleyPresenter.setListener(this);

        getShoppingCartCommodity();
    }

    @Override
    protected void initListener() {
        // Pull or load actions from the list layout arrive in onLoadData.
        eb_lvl_trolley_shopping.setListLoadCall(this);
        btn_login_action.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // From here on, adapter row events (check, uncheck, quantity, delete, clear invalid, item
        // click) reach this fragment.
        mShoppingTrolleyAdapter.setOnStrollerAdapterListener(this);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        // Selected means edit mode. The text names the action of the next tap: first tap sets the
        // text to Complete, selects the button and switches the bottom button to Delete; the
        // second tap reverses all three.
        if (mid == R.id.eb_btn_edit) {
            if (v instanceof Button) {
                if (v.isSelected()) {
                    ((Button) v).setText(getResources().getText(R.string.eb_trolley_edit));
                } else {
                    ((Button) v).setText(getResources().getText(R.string.eb_trolley_complete));
                }
                v.setSelected(!v.isSelected());
                mSettlementHelper.changeStatus(v.isSelected());
            }
        }
    }

    @Override
    public void onGetShoppingCartCommoditySuccess() {
        // Presenter results can arrive after the fragment has left its activity, so every UI
        // callback returns early in that case.
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        eb_lvl_trolley_shopping.showData(true);
        if (mSettlementHelper != null) {
            // The select-all box is resynced before the redraw so the bar matches the freshly
            // loaded lists.
            mSettlementHelper.updateAllCheckStatus();
        }
        isFirstLoad = false;
        eb_lvl_trolley_shopping.getListView().setVisibility(View.VISIBLE);
        eb_lvl_trolley_shopping.setVisibility(View.VISIBLE);
        onNotifyDataSetChanged();

        //获取数据成功后同步数据到【DDSqlite】
        changeProductData(mContext, mDDCommodityInfoValidList, false);
    }

    /**
     * Copies each cart item into a DDCartCommodity for DDCartCacheUtils. The sku object is always
     * created; sku_id and properties_name are copied only when the source sku exists and the value
     * is non-empty, otherwise they keep DDCartSku's defaults. A null list writes nothing; an empty
     * list still calls the cache with an empty list. isUpdate chooses updateCommities over
     * addAllValidCartData.
     */
    private void changeProductData(Context context, List<DDCommodityInfo> commodityInfos, boolean isUpdate) {
        if (commodityInfos != null) {
            List<DDCartCommodity> cartCommodities = new ArrayList<DDCartCommodity>();
            for (DDCommodityInfo commodityInfo : commodityInfos) {
                DDCartCommodity cartCommodity = new DDCartCommodity();
                cartCommodity.id = commodityInfo.id;
                cartCommodity.subject = commodityInfo.subject;
                cartCommodity.sku = new DDCartSku();
                if (commodityInfo.sku != null && !TextUtils.isEmpty(commodityInfo.sku.sku_id)) {
                    cartCommodity.sku.sku_id = commodityInfo.sku.sku_id;
                }
                if (commodityInfo.sku != null && !TextUtils.isEmpty(commodityInfo.sku.properties_name)) {
                    cartCommodity.sku.properties_name = commodityInfo.sku.properties_name;
                }
                cartCommodity.buy_quota = commodityInfo.buy_quota;
                cartCommodity.discount_price = commodityInfo.discount_price;
                cartCommodity.number = commodityInfo.number;
                cartCommodity.image_url = commodityInfo.image_url;
                cartCommodity.old_number = commodityInfo.old_number;
                cartCommodity.messages = commodityInfo.messages;
                cartCommodity.product = commodityInfo.product;
                cartCommodity.stock = commodityInfo.stock;
                cartCommodity.unit_price = commodityInfo.unit_price;
                cartCommodity.valid = commodityInfo.valid;
                cartCommodities.add(cartCommodity);
            }
            if (isUpdate) {
                DDCartCacheUtils.updateCommities(DDSqlite.create(context), cartCommodities);
            } else {
                DDCartCacheUtils.addAllValidCartData(DDSqlite.create(context), cartCommodities);
            }
        }
    }

    @Override
    public void onGetShoppingCartCommodityFail(NetCode netCode) {
        // Logged before the activity check, so netCode must be non-null even when the fragment is
        // detached.
        MLog.log("onGetShoppingCartCommodityFail error:" + netCode.msg);
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        // The lists are left as they were, so the last loaded cart stays on screen after a failed
        // fetch.
        eb_lvl_trolley_shopping.showData(true);
        onNotifyDataSetChanged();
    }

    @Override
    public void onCheckCommoditySuccess() {

    }

    @Override
    public void onCheckCommodityFail(NetCode code) {
        // A rejected check shows the server message, then the list and select-all box are redrawn
        // from whatever the shared state now holds.
        MLog.logE("onCheckCommodityFail fail!!!"
                + "code:" + code.code + "\tmessage:" + code.msg);
        if (activityIsNULL()) {
            return;
        }
        DDToast.showToast(mContext, code.msg);
        onNotifyDataSetChanged();
        if (mSettlementHelper != null) {
            mSettlementHelper.updateAllCheckStatus();
        }
    }

    @Override
    public void onUnCheckCommoditySuccess() {
    }

    @Override
    public void onUnCheckCommodityFail(NetCode code) {
        if (activityIsNULL()) {
            return;
        }
        DDToast.showToast(mContext, code.msg);
        // Same recovery as a failed check, but the select-all box is synced before the redraw.
        mSettlementHelper.updateAllCheckStatus();
        onNotifyDataSetChanged();
    }

    @Override
    public void onUpdateTotal(float total) {
        if (activityIsNULL()) {
            return;
        }
        // The presenter pushes the new total here; setTotal shows it and also stores it in
        // mDDProductsInfo for settlement.
        mSettlementHelper.setTotal(total);
    }

    @Override
    public void onCheckAllCommoditySuccess() {
    }

    @Override
    public void onCheckAllCommodityFail(NetCode code) {
        if (activityIsNULL()) {
            return;
        }
        // After a failed select-all or unselect-all the rows are redrawn from the shared lists.
        onNotifyDataSetChanged();
        if (mSettlementHelper != null) {
            mSettlementHelper.updateAllCheckStatus();
        }
        DDToast.showToast(mContext, code.msg);
    }

    @Override
    public void onUnCheckAllCommoditySuccess() {
    }

    @Override
    public void onUnCheckAllCommodityFail(NetCode code) {
        if (activityIsNULL()) {
            return;
        }
        onNotifyDataSetChanged();
        DDToast.showToast(mContext, code.msg);
    }

    @Override
    public void onNotifyDataSetChanged() {
        if (activityIsNULL()) {
            return;
        }
        mShoppingTrolleyAdapter.notifyDataSetChanged();
        setOptionsVisible();
    }

    @Override
    public void onNumberChangedSuccess(Object productsInfo) {
        // Anything other than DDProductsInfo is ignored; its products list is written to the local
        // cache in update mode.
        if (productsInfo instanceof DDProductsInfo) {
            changeProductData(mContext, ((DDProductsInfo) productsInfo).getProducts(), true);
        }
    }

    @Override
    public void onNumberChangedFail(NetCode code) {
        MLog.logE("onNumberChangedFail:"
                + "code:" + code.code + "\tmsg:" + code.msg);
        if (activityIsNULL()) {
            return;
        }
        onNotifyDataSetChanged();
        DDToast.showToast(mContext, code.msg);
    }

    @Override
    public void onDeleteCommoditySuccess() {
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        onNotifyDataSetChanged();
    }

    @Override
    public void onDeleteCommodityFail(NetCode code) {
        MLog.logE("onDeleteCommodityFail,"
                + "code:" + code.code + "\tmsg:" + code.msg);
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        // A fixed delete-failed text is shown rather than the server message.
        DDToast.showToast(mContext, R.string.eb_tips_trolley_delete_fail);
    }

    @Override
    public void onDeleteCheckCommoditySuccess() {
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        onNotifyDataSetChanged();
        setOptionsVisible();
        //同步到数据库
        DDCartCacheUtils.deleteAllCommdities(DDSqlite.create(mContext));
        DDUriController.openUri(mContext, "alsavo://ebusiness/get_shopcart_data?is_reload=1");
    }

    @Override
    public void onDeleteCheckCommodityFail(NetCode code) {
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        DDToast.showToast(mContext, R.string.eb_tips_trolley_delete_fail);
        // The options bar is recomputed even on failure, without redrawing the list.
        setOptionsVisible();
    }

    @Override
    public void onClearInvalidCommoditySuccess() {
        if (activityIsNULL()) {
            return;
        }
        onNotifyDataSetChanged();
        hideLoading();
    }

    @Override
    public void onClearInvalidCommodityFail(NetCode code) {
        DDLog.e("onClearInvalidCommodityFail,"
                + "code:" + code.code + "\tmsg:" + code.msg);
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        DDToast.showToast(mContext, code.msg);
    }

    @Override
    public void onSettleSuccess(DDProductsInfo t) {
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        Intent intent = new Intent();
        // The settled products object is passed under the "products" extra to the confirm-order
        // module.
        intent.putExtra("products", t);
        DDController.goToConfirmOrderModule(mActivity, intent);

    }

    @Override
    public void onSettleFail(NetCode code) {
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        DDToast.showToast(mContext, code.msg);
    }

    @Override
    public void onSettleByYouZanSuccess(String url) {
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        // Settlement here goes to a page at the url returned by the presenter instead of the local
        // confirm-order module.
        DDController.gotoSettleModuleByYouZan(mActivity, url);
    }

    @Override
    public void onSettleByYouZanFail(NetCode code) {
        if (activityIsNULL()) {
            return;
        }
        hideLoading();
        DDToast.showToast(mContext, code.msg);
    }

    @Override
    public void onLoadData(ListViewLayout listView, boolean isRefresh) {
        // Refresh and load-more both refetch the whole cart; isRefresh is ignored.
        getShoppingCartCommodity();
    }

    @Override
    public void onCheck(DDCommodityInfo ddCommodityInfo) {
        mShoppingTrolleyPresenter.checkCommodity(ddCommodityInfo);
        // The select-all box is resynced right after the request is handed to the presenter, and
        // resynced again on failure.
        mSettlementHelper.updateAllCheckStatus();
    }

    @Override
    public void onUnCheck(DDCommodityInfo ddCommodityInfo) {
        mShoppingTrolleyPresenter.unCheckCommodity(ddCommodityInfo);
        mSettlementHelper.updateAllCheckStatus();
    }

    @Override
    public void onNumberChanged(DDCommodityInfo ddCommodityInfo) {
        mShoppingTrolleyPresenter.numberChanged(ddCommodityInfo);
    }

    @Override
    public void onDeleteCommodity(DDCommodityInfo ddCommodityInfo) {
        // A modal progress dialog covers the request; the success and fail callbacks both hide it.
        showLoading();
        mShoppingTrolleyPresenter.deleteCommodity(ddCommodityInfo);
    }

    @Override
    public void onClearInvalidCommodity() {
        showLoading();
        mShoppingTrolleyPresenter.clearInvalidCommodity();
    }

    @Override
    public void onItemClickListener(int position) {
        // Only rows whose item is a DDCommodityInfo and marked valid open a detail page; other
        // rows, such as invalid items, do nothing.
        Object itemData = mShoppingTrolleyAdapter.getItem(position);

        if (itemData != null && itemData instanceof DDCommodityInfo) {
            if (((DDCommodityInfo) itemData).valid) {
                DDComponentBean mDDComponentBean = ((DDCommodityInfo) itemData).toDDComponentBean();
                // detailTpl 从 DDConfig 内取
                String detailTpl = "";
                // The detail template comes from the "youzan_product" model config; without that
                // entry an empty template string is passed.
                if (DDConfig.modelList != null && DDConfig.modelList.get("youzan_product") != null) {
                    DDModelConfig modelConfig = DDConfig.modelList.get("youzan_product");
                    detailTpl = modelConfig.component_ui;
                }
                DDController.goToCommodityDetail(mContext, mDDComponentBean, detailTpl);
            }
        }
    }

    private void getShoppingCartCommodity() {
        mShoppingTrolleyPresenter.getShoppingCartCommodity();
    }

    /**
     * true maps to select-all and false to unselect-all; called only from the select-all box
     * listener.
     */
    private void checkAllProduct(boolean isCheck) {
        if (isCheck) {
            mShoppingTrolleyPresenter.checkAllCommodity();
        } else {
            mShoppingTrolleyPresenter.unCheckAllCommodity();
        }
    }

    private void showLoading() {
        // Each call replaces the stored reference with a new dialog.
        mDialog = DDAlert.showAlertProgress(mActivity);
    }

    private void hideLoading() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Bottom bar: the select-all box, the total, and one button that settles in normal mode and
     * deletes the checked items in edit mode. Its views are injected from the fragment's
     * root_view.
     */
    private class SettlementHelper extends DDBaseHelper implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        @InjectByName
        private TextView eb_tv_common_price_total;
        @InjectByName
        private Button eb_btn_trolley_settlement;
        @InjectByName
        private View eb_view_trolley_total;
        @InjectByName
        private CheckBox eb_cb_trolley_select_all;
        /**
         * Guards the select-all listener against programmatic changes. updateAllCheckStatus sets
         * it false only when setChecked will really flip the box; the listener fired by that flip
         * resets it to true without sending a request, so only user taps call checkAllProduct.
         */
        private boolean isChecking = true;

        @Override
        protected void initFirst() {

        }

        @Override
        protected void initView() {
            Injection.init(this, root_view);
        }

        @Override
        protected void initData() {

        }

        @Override
        protected void initListener() {
            eb_btn_trolley_settlement.setOnClickListener(this);
            eb_cb_trolley_select_all.setOnCheckedChangeListener(this);
        }

        @Override
        protected void initOther() {
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == eb_btn_trolley_settlement.getId()) {
                onClickSettlement();
            }
        }

        private void onClickSettlement() {
            // Acts only when at least one item is selected; with none, a tip is shown instead of
            // deleting or settling.
            if (mDDProductsInfo != null && mDDProductsInfo.products != null && mDDProductsInfo.products.size() > 0) {
                if (isEditStatus()) {
                    removeProducts();
                } else {
                    didQuestServerSettle();
                }
            } else {
                DDToast.showToast(mContext, R.string.eb_tips_trolley_select_empty);
            }
        }

        private void removeProducts() {
            // Deletion needs confirmation: cancel just closes the dialog, OK shows the progress
            // dialog and asks the presenter to delete the checked items.
            DDAlert.showAlertDialog(mContext, mContext.getString(R.string.eb_dialog_trolley_delete_title), mContext.getString(R.string.eb_dialog_trolley_delete_check_content), mContext.getString(R.string.eb_dialog_trolley_delete_cancel),
                    mContext.getString(R.string.eb_dialog_trolley_delete_ok), new DDAlert.OnAlertDialogCancelListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, new DDAlert.OnAlertDialogOkListener() {
                        @Override
                        public void onOK(Dialog dialog) {

                            showLoading();
                            mShoppingTrolleyPresenter.deleteCheckProducts();
                        }
                    });
        }

        private void didQuestServerSettle() {
            showLoading();
            mShoppingTrolleyPresenter.settle();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Example: the box is checked and the user unchecks one item. updateAllCheckStatus
            // computes false against a current true, sets isChecking to false, and
            // setChecked(false) lands here, which resets the flag and sends no unselect-all
            // request.
            if (isChecking) {
                checkAllProduct(isChecked);
            } else {
                isChecking = true;
            }
        }

        /**
         * The box is checked only when every valid item is in products, using DDCommodityInfo's
         * equals via contains. With an empty valid list the loop never runs, so the box ends up
         * checked. When the new value equals the current one, setChecked changes nothing and
         * isChecking stays true.
         */
        public void updateAllCheckStatus() {

            boolean isChecked = true;
            for (DDCommodityInfo commodityInfo : mDDCommodityInfoValidList) {
                if (!mDDProductsInfo.products.contains(commodityInfo)) {
                    isChecked = false;
                    break;
                }
            }
            isChecking = (isChecked == eb_cb_trolley_select_all.isChecked());
            eb_cb_trolley_select_all.setChecked(isChecked);
        }

        /**
         * Called from onMenuClick with the Edit button's new selected state.
         */
        public void changeStatus(boolean isEdit) {
            if (isEdit) {
                setEditStatus();
            } else {
                setCompleteStatus();
            }
        }

        private void setEditStatus() {
            eb_btn_trolley_settlement.setText(getResources().getText(R.string.eb_trolley_delete));
            // INVISIBLE keeps the total's space in the layout, so the bar does not shift when
            // entering edit mode.
            eb_view_trolley_total.setVisibility(View.INVISIBLE);
        }

        private void setCompleteStatus() {
            eb_btn_trolley_settlement.setText(getResources().getText(R.string.eb_trolley_settlement));
            eb_view_trolley_total.setVisibility(View.VISIBLE);
        }

        public boolean isEditStatus() {
            // Edit mode is not stored in a field; it is read back from the button text, so the
            // text set in setEditStatus and setCompleteStatus is the only state, and changing
            // either string resource changes this test.
            String settlementStr = eb_btn_trolley_settlement.getText().toString().trim();
            return TextUtils.equals(settlementStr, getResources().getText(R.string.eb_trolley_delete));
        }

        private void setTotal(float total) {
            // String.valueOf on the float gives, for example, 12.5f → "12.5" and 10f → "10.0",
            // which is placed into the eb_common_price format.
            eb_tv_common_price_total.setText(getString(R.string.eb_common_price, String.valueOf(total)));
            if (mDDProductsInfo != null) {
                mDDProductsInfo.setTotal(total);
            }
        }
    }

    private void setOptionsVisible() {
        // The bar shows only when the adapter has rows and at least one valid item exists; a cart
        // holding only invalid items has rows but keeps the bar hidden, as does an empty cart.
        if (mShoppingTrolleyAdapter.getCount() > 0) {
            if (mDDCommodityInfoValidList.isEmpty()) {
                view_options.setVisibility(View.GONE);
            } else {
                view_options.setVisibility(View.VISIBLE);
            }
        } else {
            view_options.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The login prompt button opens the login screen; when the fragment resumes, onResume runs
        // the login check again.
        if (id == btn_login_action.getId()) {
            DDController.goToLogin(mActivity);
        }
    }
}
