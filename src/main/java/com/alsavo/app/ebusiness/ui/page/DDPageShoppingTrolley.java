/*
 * Shows the signed-in member's shopping cart as a list, with a bottom settlement bar and an
 * edit/complete button in the action bar. The page, the adapter, the bottom bar and the presenter
 * all share one DDSTtDataController. User actions arrive as EventBus events and are forwarded to
 * the presenter, which reports back through mPresenterCallback to refresh the list, the total and
 * the options view. A broadcast for a created order, each resume and the list's load listener all
 * reload the cart, but only while a member is logged in. Successful loads and quantity changes are
 * also written into the local cart cache.
 */
package com.alsavo.app.ebusiness.ui.page;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.app.ebusiness.Factory.DDEBFactory;
import com.alsavo.app.ebusiness.adapter.DDShoppingTrolleyAdapter;
import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.callback.DDSTPresenterCallback;
import com.alsavo.app.ebusiness.controller.shoppingtrolley.DDSTtDataController;
import com.alsavo.app.ebusiness.event.DDShoppingTrolleyEvent;
import com.alsavo.app.ebusiness.presenter.shoppingTrolley.DDShoppingTrolleyPresenter;
import com.alsavo.app.ebusiness.ui.viewholder.shoppingtrolley.DDSTBottomBarViewHolder;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartCommodity;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartSku;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.page.DDPageCover;
import com.alsavo.baseui.recyclerview.RecyclerViewLayout;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCartCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.config.DDConfigPage;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;
import com.alsavo.utils.v3.DDViewUtils;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Page that builds all of its parts in the constructor, then attaches its listeners in onStart and
 * detaches them in onStop.
 */
public class DDPageShoppingTrolley extends DDPageCover{
    /**
     * The three view fields are used only after initView has run Injection.init on the page view,
     * because init calls initView before initData and initListener.
     */
    @InjectByName
    private RelativeLayout eb_rl_trolley_root;
    @InjectByName
    private RecyclerViewLayout eb_rvl_trolley_shopping;
    @InjectByName
    private View view_options;

    /**
     * Holds only the most recent progress dialog from showLoading, and hideLoading dismisses only
     * that one. Calling showLoading twice before hideLoading replaces the reference and leaves the
     * earlier dialog showing.
     */
    private Dialog mDialog;
    private DDShoppingTrolleyAdapter mShoppingTrolleyAdapter;
    private EventReceiver mEventReceiver;
    private DDShoppingTrolleyPresenter mShoppingTrolleyPresenter;
    /**
     * Created with the page but subscribed to EventBus only between onStart and onStop, so cart
     * events sent while the page is stopped are not handled here.
     */
    private DDSTEventCallback mEventCallback = new DDSTEventCallback();
    private DDSTBottomBarViewHolder mBottomBarViewHolder;
    /**
     * The single data store shared by the adapter, the bottom bar and the presenter. Its lists and
     * check state are what every notify step redraws.
     */
    private DDSTtDataController mDataController = new DDSTtDataController();
    /**
     * Stays true until the first successful load. While it is true, handlerMemberLogin shows the
     * list's own loading view.
     */
    private boolean isFirstLoad = true;


    /**
     * All setup runs here rather than in a lifecycle method, so the presenter and adapter exist
     * before onStart or onResume can use them.
     */
    public DDPageShoppingTrolley(DDViewContext viewContext, DDViewGroup superView, DDConfigPage config) {
        super(viewContext, superView, config);
        this.init();
    }

    public DDPageShoppingTrolley(DDViewContext viewContext, DDViewGroup superView) {
        this(viewContext, superView, null);
    }

    /**
     * The order matters: initView injects the views that initData and initListener touch, and
     * initData wires the presenter before it sends the first load request.
     */
    private void init(){
        this.initActionBar();
        this.initView();
        this.initData();
        this.initListener();
    }

    /**
     * When the ShoppingCart start, register the Handlers;
     */
    @Override
    public void onStart(){
        super.onStart();
        // A new receiver is registered on every start and released in onStop, so each start/stop
        // pair registers exactly one receiver.
        mEventReceiver = new EventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DDConstants.ACTION_ORDER_CREATE);
        mActivity.registerReceiver(mEventReceiver, intentFilter);
        // Subscribes the event callback to EventBus; onStop unregisters it in the same pairing.
        mEventCallback.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-checks login on every resume, so logging in or out on another page is reflected when
        // the user returns here.
        handlerMemberLogin();
    }

    /**
     * When the ShoppingCart stop, unregister the Handlers;
     */
    @Override
    public void onStop(){
        super.onStop();
        if (mEventReceiver != null) {
            mActivity.unregisterReceiver(mEventReceiver);
            mEventReceiver = null;
        }
        mEventCallback.onStop();
    }

    @Override
    public DDMargins getMargins() {
        return DDMargins.EMPTY;
    }

    private void handlerMemberLogin(){
        if (DDMemberManager.isLogin()){
            if (isFirstLoad){
                // The loading view appears only before the first successful load. Later resumes
                // reload silently over the data already shown.
                eb_rvl_trolley_shopping.showLoading();
            }
            loadShoppingCartCommodity();
        }else{
            // A logged-out member sees an empty list: the shared controller is cleared and the
            // adapter is redrawn from it.
            mDataController.clear();
            mShoppingTrolleyAdapter.notifyDataSetChanged();
        }
    }

    public void initActionBar() {
        // The title colour comes from the global navbar style when one is set. Otherwise it
        // defaults to white, and the default is written back into the config when the config
        // exists.
        DDConfigViewActionBar actionBarConfig = getDDConfigViewActionBar();
        DDColor color_title;
        if (actionBarConfig == null || actionBarConfig.titleTextColor == null) {
            color_title = new DDColor(Color.WHITE);
        } else {
            color_title = actionBarConfig.titleTextColor;
        }
        if (actionBarConfig != null) {
            actionBarConfig.setTitleTextColor(color_title);
        }
        setActionBarTitle(mContext.getString(R.string.eb_trolley_actionbar_title));
        // The edit button uses the same colour as the title text so the two match.
        addActionBarCustomerMenu(R.id.eb_btn_edit, getActionBarEditButton(color_title.getColor()));
    }

    private DDConfigViewActionBar getDDConfigViewActionBar() {
        // Returns null unless a global style exists and its navbar is a DDConfigViewActionBar.
        DDPageStyleConfig styleConfig = DDConfigController.getGlobalStyleConfig();
        DDConfigViewActionBar navbarConfig = null;
        if (styleConfig != null) {
            if (styleConfig.navbar instanceof DDConfigViewActionBar) {
                navbarConfig = (DDConfigViewActionBar) styleConfig.navbar;
            }
        }
        return navbarConfig;
    }

    @NonNull
    private Button getActionBarEditButton(int textColor) {
        Button btn = new Button(this.mContext);
        btn.setBackgroundDrawable(null);
        btn.setIncludeFontPadding(false);
        btn.setText(R.string.eb_trolley_edit);
        btn.setTextColor(textColor);
        btn.setTextSize(14);
        btn.setGravity(Gravity.CENTER);
        // An unselected button means edit mode is off. onMenuClick flips this flag and the label
        // together.
        btn.setSelected(false);
        return btn;
    }

    @Override
    protected View getPageView(Context context) {
        return DDUIApplication.getView(context, R.layout.eb_fragment_shopping_trolley);
    }

    private void initView(){
        // Must run before any use of the injected fields.
        Injection.init(this, getView());
        enableUnLoginCover();
        this.initRecyclerViewLayout();
        this.initMargins();
    }

    private void initRecyclerViewLayout(){
        this.eb_rvl_trolley_shopping.setLayoutManager(new LinearLayoutManager(mContext));
        this.eb_rvl_trolley_shopping.setProgressBarColor(DDThemeColorUtils.getThemeColor());
        this.eb_rvl_trolley_shopping.setThemeColor(DDThemeColorUtils.getThemeColor());
        this.eb_rvl_trolley_shopping.setEmptyImage(R.drawable.dd_tip_empty_shopping_car_2x);
        // Pull-to-refresh is turned off. Reloads come from resume, the order-created broadcast and
        // the data load listener.
        this.eb_rvl_trolley_shopping.setAllowRefresh(false);
        this.eb_rvl_trolley_shopping.setDivider(mContext.getResources().getColor(R.color.eb_bg_common_divider), DDScreenUtils.dpToPx(10));
    }

    private void initMargins(){
        // Margins come from the superclass value because this class's getMargins override returns
        // EMPTY. The configured margins are applied as padding on the root layout instead.
        DDMargins margins = super.getMargins();
        if (margins != null){
            DDViewUtils.setViewPadding(eb_rl_trolley_root, margins);
        }
    }

    private void initData(){
        this.mDataController.setContext(mContext);
        this.initSettlementHelper();
        this.initShoppingTrolleyAdapter();
        this.initShoppingTrolleyPresenter();
        this.loadShoppingCartCommodity();
    }

    private void initSettlementHelper(){
        // The bottom bar reads and updates the same controller, and it starts at a total of 0
        // until the presenter reports one through onUpdateTotal.
        mBottomBarViewHolder = new DDSTBottomBarViewHolder(getView(), mDataController);
        mBottomBarViewHolder.setTotal(0);
    }

    private void initShoppingTrolleyAdapter(){
        // Built from the controller's commodity list and its invalid list. This page never hands
        // the adapter new lists afterwards; it only calls notifyDataSetChanged.
        mShoppingTrolleyAdapter = new DDShoppingTrolleyAdapter(mDataController.getShoppingTrolleyBeanList(),
                mDataController.getCommodityInfoInvalidList());
        this.eb_rvl_trolley_shopping.setAdapter(mShoppingTrolleyAdapter);
    }

    private void initShoppingTrolleyPresenter(){
        // The presenter needs both the controller and the callback set before
        // loadShoppingCartCommodity runs at the end of initData.
        mShoppingTrolleyPresenter = DDEBFactory.getShoppingTrolleyPresenter();
        this.mShoppingTrolleyPresenter.setDataController(mDataController);
        this.mShoppingTrolleyPresenter.setCallback(mPresenterCallback);
    }

    /**
     * Receives every presenter result. Most handlers return early while the activity is finishing,
     * and the UI handlers end by redrawing through onNotifyDataSetChanged or by showing a toast.
     */
    private DDSTPresenterCallback mPresenterCallback = new DDSTPresenterCallback() {
        @Override
        public void onGetShoppingCartCommoditySuccess() {
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            eb_rvl_trolley_shopping.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
            eb_rvl_trolley_shopping.showData(true);
            eb_rvl_trolley_shopping.updateCover();
            eb_rvl_trolley_shopping.setVisibility(View.VISIBLE);
            eb_rvl_trolley_shopping.refreshComplete();
            // Redraws the list, the select-all state of the bottom bar and the options view from
            // the freshly loaded controller data.
            this.onNotifyDataSetChanged();
            // Cleared only after the first successful load, so the list's loading indicator
            // appears only until data has arrived once. Then every commodity is auto-checked, and
            // the controller's valid commodities are added to the cart cache, not updated.
            isFirstLoad =false;
            mShoppingTrolleyPresenter.autoCheckAllCommodity();
            changeProductData(mContext, mDataController.getAllCommodityList(), false);
        }

        // Copies each commodity field by field into a new DDCartCommodity and writes the batch to
        // the local SQLite cart cache. A null list writes nothing. The sku is always a new object,
        // and its id and property name are copied only when non-empty.
        private void changeProductData(Context mContext, List<DDCommodityInfo> products, boolean isRefresh) {
            if (products != null) {
                List<DDCartCommodity> data = new ArrayList<>();
                for (DDCommodityInfo product : products) {
                    DDCartCommodity commodity = new DDCartCommodity();
                    commodity.id = product.id;
                    commodity.subject = product.subject;
                    commodity.sku = new DDCartSku();
                    if (product.sku != null && !TextUtils.isEmpty(product.sku.sku_id)) {
                        commodity.sku.sku_id = product.sku.sku_id;
                    }
                    if (product.sku != null && !TextUtils.isEmpty(product.sku.properties_name)) {
                        commodity.sku.properties_name = product.sku.properties_name;
                    }
                    commodity.buy_quota = product.buy_quota;
                    commodity.discount_price = product.discount_price;
                    commodity.number = product.number;
                    commodity.image_url = product.image_url;
                    commodity.old_number = product.old_number;
                    commodity.messages = product.messages;
                    commodity.product = product.product;
                    commodity.stock = product.stock;
                    commodity.unit_price = product.unit_price;
                    commodity.valid = product.valid;
                    data.add(commodity);
                }
                // A refresh, such as a quantity change, updates the cached entries. A full load
                // adds the valid entries instead. For example, onNumberChangedSuccess passes true
                // and goes to updateCommities.
                if (isRefresh) {
                    DDCartCacheUtils.updateCommities(DDSqlite.create(mContext), data);
                } else {
                    DDCartCacheUtils.addAllValidCartData(DDSqlite.create(mContext), data);
                }
            }
        }

        @Override
        public void onGetShoppingCartCommodityFail(NetCode error) {
            // Logs the failure even when the activity is finishing, before the early return.
            MLog.log("onGetShoppingCartCommodityFail error:" + error.msg);
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            DDToast.showToast(error.msg);
            // Still switches the list to its data state so the loading view does not stay up after
            // a failed request.
            eb_rvl_trolley_shopping.showData(true);
            this.onNotifyDataSetChanged();
        }

        // True once the activity is finishing. It guards the view updates in the handlers that
        // call it.
        private boolean activityIsNULL(){
            return mActivity.isFinishing();
        }

        @Override
        public void onCommodityStateChangeFail(NetCode error) {
            MLog.logE("onCommodityStateChangeFail fail!!!code:" + error.code + "\tmessage:" + error.msg);
            if (activityIsNULL()) {
                return;
            }
            DDToast.showToast(error.msg);
            this.onNotifyDataSetChanged();
        }

        @Override
        public float getCommodityTotal() {
            // Lets the presenter read the total currently shown in the bottom bar.
            return mBottomBarViewHolder.getTotal();
        }

        @Override
        public void onUpdateTotal(float total) {
            if (activityIsNULL()) {
                return;
            }
            mBottomBarViewHolder.setTotal(total);
        }

        @Override
        public void onCheckAllCommodityFail(NetCode error) {
            if (activityIsNULL()) {
                return;
            }
            this.onNotifyDataSetChanged();
            DDToast.showToast(error.msg);
        }

        @Override
        public void onNotifyDataSetChanged() {
            if (activityIsNULL()) {
                return;
            }
            // Redraws the rows, the bar's select-all check and whether the options view shows, all
            // from the shared controller.
            mShoppingTrolleyAdapter.notifyDataSetChanged();
            mBottomBarViewHolder.updateAllCheckStatus();
            setOptionsVisible();
        }

        @Override
        public void onNumberChangedSuccess(Object o) {
            // Only a DDProductsInfo payload is written to the cache. Any other payload is ignored.
            if (o instanceof DDProductsInfo) {
                DDProductsInfo productsInfo = (DDProductsInfo) o;
                changeProductData(mContext, productsInfo.getProducts(), true);
            }
        }

        @Override
        public void onNumberChangedFail(NetCode error) {
            MLog.logE("onNumberChangedFail:code:" + error.code + "\tmsg:" + error.msg);
            if (activityIsNULL()) {
                return;
            }
            this.onNotifyDataSetChanged();
            DDToast.showToast(error.msg);
        }

        @Override
        public void onDeleteCommoditySuccess() {
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            this.onNotifyDataSetChanged();
        }

        @Override
        public void onDeleteCommodityFail(NetCode error) {
            MLog.logE("onDeleteCommodityFail,code:" + error.code + "\tmsg:" + error.msg);
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            // Shows a fixed delete-failed message rather than the server's message.
            DDToast.showToast(R.string.eb_tips_trolley_delete_fail);
        }

        @Override
        public void onDeleteCheckCommoditySuccess() {
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            this.onNotifyDataSetChanged();
            setOptionsVisible();
            // After the checked items are removed, the whole local cart cache is wiped, and an
            // internal URI with a reload flag is opened to fetch the cart data again.
            DDCartCacheUtils.deleteAllCommdities(DDSqlite.create(mContext));
            DDUriController.openUri(mContext, "alsavo://ebusiness/get_shopcart_data?is_reload=1");
        }

        @Override
        public void onDeleteCheckCommodityFail(NetCode error) {
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            DDToast.showToast(R.string.eb_tips_trolley_delete_fail);
            setOptionsVisible();
        }

        @Override
        public void onClearInvalidCommoditySuccess() {
            if (activityIsNULL()) {
                return;
            }
            this.onNotifyDataSetChanged();
            hideLoading();
        }

        @Override
        public void onClearInvalidCommodityFail(NetCode error) {
            DDLog.e("onClearInvalidCommodityFail,code:" + error.code + "\tmsg:" + error.msg);
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            DDToast.showToast(error.msg);
        }

        @Override
        public void onSettleSuccess(DDOrderPreviewBeans beans) {
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            // The order preview returned by the presenter is passed on to the confirm-order page
            // opened by this URI.
            DDUriController.openUri(mContext, "alsavo://ebusiness/dd_confirm_order", beans);
        }

        @Override
        public void onSettleFail(NetCode error) {
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            DDToast.showToast(error.msg);
        }

        @Override
        public void onSettleByYouZanSuccess(String url) {
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            // Hands the URL returned by the presenter to DDController, which opens the external
            // settle module.
            DDController.gotoSettleModuleByYouZan(mActivity, url);
        }

        @Override
        public void onSettleByYouZanFail(NetCode error) {
            if (activityIsNULL()) {
                return;
            }
            hideLoading();
            DDToast.showToast(error.msg);
        }
    };

    private void initListener(){
        // Every load request from the list reloads the whole cart. The isRefresh flag is not used.
        this.eb_rvl_trolley_shopping.setDataLoadListener(new DataLoadListener<RecyclerViewLayout>() {
            @Override
            public void onLoadData(RecyclerViewLayout rvl, boolean isRefresh) {
                loadShoppingCartCommodity();
            }
        });
    }

    @Override
    public void onMenuClick(int id, View menu) {
        super.onMenuClick(id, menu);
        // Only the edit button is handled. The label is chosen from the state before the toggle:
        // unselected shows the complete text and becomes selected, so changeStatus(true) is
        // called. A second click reverses this.
        if (id == R.id.eb_btn_edit) {
            if (menu instanceof Button) {
                ((Button) menu).setText(menu.isSelected() ? mContext.getResources().getText(R.string.eb_trolley_edit) :
                        mContext.getText(R.string.eb_trolley_complete));
                menu.setSelected(!menu.isSelected());
                mBottomBarViewHolder.changeStatus(menu.isSelected() ? true : false);
            }
        }
    }

    /**
     * Turns EventBus cart events into presenter calls. It holds no state of its own apart from its
     * registration.
     */
    public class DDSTEventCallback{
        public void onStart(){
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onShoppingTrolleyEvent(DDShoppingTrolleyEvent event){
            // The event type picks the handler. Types 6 and 7 read the event's list, and the other
            // types read its single commodity or nothing. Any type outside 1 to 11 is ignored.
            int eventType = event.event;
            DDCommodityInfo commodityInfo = event.mCommodityInfo;
            switch (eventType){
                case 1:
                    onCheckEvent(commodityInfo);
                    break;
                case 2:
                    onUnCheckEvent(commodityInfo);
                    break;
                case 3:
                    onNumberChangedEvent(commodityInfo);
                    break;
                case 4:
                    onDeleteCommodityEvent(commodityInfo);
                    break;
                case 5:
                    onClearInvalidCommodityEvent();
                    break;
                case 6:
                    List<DDCommodityInfo> commodityInfoList = event.mCommodityInfoList;
                    onCheckStoreEvent(commodityInfoList);
                    break;
                case 7:
                    List<DDCommodityInfo> commodityInfoList2 = event.mCommodityInfoList;
                    onUnCheckStoreEvent(commodityInfoList2);
                    break;
                case 8:
                    onSettleEvent();
                    break;
                case 9:
                    onCheckAllEvent();
                    break;
                case 10:
                    onUnCheckAllEvent();
                    break;
                case 11:
                    onDeleteAllCommodityEvent();
                    break;
            }
        }

        public void onCheckEvent(DDCommodityInfo commodityInfo){
            // Check Single Commodity
            mPresenterCallback.onNotifyDataSetChanged();
            mShoppingTrolleyPresenter.commodityStateChange(commodityInfo);
        }

        public void onUnCheckEvent(DDCommodityInfo commodityInfo){
            // UnCheck Single Commodity
            mShoppingTrolleyPresenter.commodityStateChange(commodityInfo);
        }

        public void onNumberChangedEvent(DDCommodityInfo commodityInfo){
            // Send numberChanged event to the server;
            mShoppingTrolleyPresenter.numberChanged(commodityInfo);
        }

        public void onDeleteCommodityEvent(DDCommodityInfo commodityInfo){
            // Send deleteCommodity event to the server;
            showLoading();
            mShoppingTrolleyPresenter.deleteCommodity(commodityInfo);
        }

        public void onClearInvalidCommodityEvent(){
            // Send clearInvalidCommodity event to the server;
            showLoading();
            // The dialog is dismissed by onClearInvalidCommoditySuccess or
            // onClearInvalidCommodityFail.
            mShoppingTrolleyPresenter.clearInvalidCommodity();
        }

        private void onItemClickListener(int adapterPosition) {

        }

        private void onCheckStoreEvent(List<DDCommodityInfo> commodityInfoList) {
            // Check Store Commodity
            mShoppingTrolleyPresenter.commodityStateChange(commodityInfoList, true);
        }

        private void onUnCheckStoreEvent(List<DDCommodityInfo> commodityInfoList2) {
            // UnCheck Store Commodity
            mShoppingTrolleyPresenter.commodityStateChange(commodityInfoList2, false);
        }

        private void onSettleEvent() {
            // Settle Commodity
            mShoppingTrolleyPresenter.settle();
        }

        private void onCheckAllEvent() {
            // Check All Commodity
            mShoppingTrolleyPresenter.allCommodityStateChange(true);
        }

        private void onUnCheckAllEvent() {
            // UnCheck All Commodity
            mShoppingTrolleyPresenter.allCommodityStateChange(false);
        }

        private void onDeleteAllCommodityEvent() {
            // Delete all checked commodities
            showLoading();
            // Deletes every checked item. The dialog is closed by onDeleteCheckCommoditySuccess or
            // onDeleteCheckCommodityFail.
            mShoppingTrolleyPresenter.deleteCheckProducts();
        }

        public void onStop(){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * sendRequest
     */
    private void loadShoppingCartCommodity(){
        // Every caller goes through this login check, so no cart request is sent for a logged-out
        // member.
        if (!DDMemberManager.isLogin()){
            return;
        }
        mShoppingTrolleyPresenter.loadShoppingCartCommodity();
    }

    private void showLoading(){
        // Replaces any earlier reference without dismissing that dialog.
        this.mDialog = DDAlert.showAlertProgress(mActivity);
    }

    private void hideLoading(){
        // Safe to call when no dialog was shown or it is already closed: the null and isShowing
        // checks skip the dismiss.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Reloads the cart after an order has been created.
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The filter registered in onStart already limits the receiver to this action. The
            // check also guards against an intent with any other action.
            if (TextUtils.equals(action, DDConstants.ACTION_ORDER_CREATE)) {
                loadShoppingCartCommodity();
            }
        }
    }

    private void setOptionsVisible() {
        // The options view shows only when the adapter has rows and the controller still holds
        // valid commodities. For example, a cart with only invalid items has rows but hides the
        // options view, and an empty cart hides it as well.
        if (mShoppingTrolleyAdapter.getItemCount() > 0) {
            if (!mDataController.isValidCommodityEmpty() ) {
                this.view_options.setVisibility(View.VISIBLE);
                return;
            }
            this.view_options.setVisibility(View.GONE);
            return;
        }
        this.view_options.setVisibility(View.GONE);
    }
}
