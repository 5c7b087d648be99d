/*
 * Shows a page listing virtual-coin recharge plans, with the member's coin balance in a header row
 * above them and a footer row below. Construction sets up the views first and then loads the data.
 * The plans are fetched, possibly first from cache, and wrapped with a null entry at each end. The
 * adapter renders position 0 and the last position with the single header and footer views. The
 * balance is refreshed from the server on creation and on each resume, and when a plan row reports
 * a created order, that order becomes a pay request shown in a reused payment-way dialog.
 */
package com.alsavo.app.ebusiness.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.adapter.VirtualChargeAdapter;
import com.alsavo.app.ebusiness.adapter.VirtualChargeViewHolder;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDPayBean;
import com.alsavo.app.ebusiness.bean.DDVirtualCurrencyBean;
import com.alsavo.app.ebusiness.pay.DDPayUtil;
import com.alsavo.app.ebusiness.rest.DDVirtualCurrencyRest;
import com.alsavo.app.ebusiness.ui.dialog.DDPayWayDialog;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.recyclerview.decoration.HorizontalDividerItemDecoration;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback that each plan row's view holder calls once an order has been created;
 * the generic click handler has an empty body.
 */
public class DDPageVirtualCharge extends DDPage implements View.OnClickListener, VirtualChargeViewHolder.OnVirtualChargeOrderCreate {
    @InjectByName
    private LinearLayout ll_virtual_charge_root;//根布局
    @InjectByName
    private RecyclerView rv_virtual_charge_list;//虚拟币列表

    /**
     * Shared with the adapter. After a load it holds null, then the plans, then null, so its size
     * is the plan count plus two and indexes 0 and size-1 are the header and footer slots.
     */
    private List<DDVirtualCurrencyBean> mDDVirtualCurrencyBeanList;//虚拟币bean集合;
    private VirtualChargeAdapter mVirtualChargeAdapter;//虚拟币充值adapter
    private DDPayWayDialog mPayWayDialog;

    /**
     * Both are created in initView, before initData starts the requests whose callbacks and
     * view-holder creation read them.
     */
    private ViewHeader mViewHeader; //头部对象
    private ViewFooter mViewFooter;//尾部对象

    @InjectByName
    protected DDCoverLayer coverlayer_layout;//覆盖层控件

    public DDPageVirtualCharge(DDViewContext cv, DDViewGroup superView) {
        this(cv, superView, null);
    }

    public DDPageVirtualCharge(DDViewContext context, DDViewGroup superView, DDConfigPage config) {
        super(context, superView, config);
        init();
    }

    /**
     * initView injects the annotated views and builds the header and footer. initData immediately
     * uses coverlayer_layout and the RecyclerView, so running it first would touch unset fields.
     */
    private void init() {
        // 先后顺序不能变动的
        initView();//初始化view
        initData();//初始化data
        initListener();//初始化listener
    }

    //初始化View
    private void initView() {
        initActionBar();
        // Every @InjectByName field stays unset until this call, so view work must come after it;
        // the action bar step before it only reads a string resource.
        Injection.init(this, getView());
        initViewMargins();//设置view margins
        //虚拟币列表初始化
        rv_virtual_charge_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_virtual_charge_list.addItemDecoration(new HorizontalDividerItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.parseColor("#ebebeb"))
                .showLastDivider()
                .size(1)));
        coverlayer_layout.setProgressColor(getThemeColor());
        coverlayer_layout.setProgressBarColor(getThemeColor());

        mViewHeader = new ViewHeader();
        mViewFooter = new ViewFooter();

    }

    //设置view margin
    private void initViewMargins() {
        // Calls the parent version explicitly, because this class's own getMargins returns
        // DDMargins.EMPTY; the parent's values are moved onto the root layout instead.
        DDMargins dd_margins = super.getMargins();
        if (dd_margins != null) {
            ViewGroup.LayoutParams lp = ll_virtual_charge_root.getLayoutParams();
            // If the root's params cannot hold margins, the parent margins are silently ignored.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = dd_margins.getLeft();
                mlp.topMargin = dd_margins.getTop();
                mlp.rightMargin = dd_margins.getRight();
                mlp.bottomMargin = dd_margins.getBottom();
            }
        }
    }

    private void initActionBar() {
        setActionBarTitle(getString(R.string.alsavo_string_197));
    }

    //初始化事件Listener
    private void initListener() {
    }

    //初始化数据
    private void initData() {
        updateVirtualChargeBalance();
        mDDVirtualCurrencyBeanList = new ArrayList<DDVirtualCurrencyBean>();//初始化bean集合对象
        mVirtualChargeAdapter = new MyVirtualChargeAdapter(mDDVirtualCurrencyBeanList);
        //设置adatper
        rv_virtual_charge_list.setAdapter(mVirtualChargeAdapter);
        // The loading cover stays until onSuccess hides it or a failure state replaces it.
        coverlayer_layout.showLoading();
        DDVirtualCurrencyRest.getPlans("coin", new ArrayRCB<DDVirtualCurrencyBean>() {
            // Set by onCache so that a null cached result is passed over quietly instead of
            // showing failure while the network result is still pending.
            private boolean isCache;

            @Override
            public void onSuccess(ArrayList<DDVirtualCurrencyBean> beans) {
                // For example, three plans give [null, p1, p2, p3, null], size 5, with the plans
                // bound at positions 1 to 3.
                if (beans != null) {
                    coverlayer_layout.hideAll();
                    mDDVirtualCurrencyBeanList.clear();
                    //添加头部对象
                    mDDVirtualCurrencyBeanList.add(null);
                    mDDVirtualCurrencyBeanList.addAll(beans);
                    //添加尾部对象
                    mDDVirtualCurrencyBeanList.add(null);
                    mVirtualChargeAdapter.notifyDataSetChanged();//刷新数据
                    // The tips show only when at least one real plan sits between the two null
                    // slots; an empty result leaves size 2 and hides them.
                    mViewHeader.tv_virtual_charge_list_tips.setVisibility(mDDVirtualCurrencyBeanList.size() > 2 ? View.VISIBLE : View.GONE);
                    return;
                } else if (!isCache) {
                    coverlayer_layout.showFailure();
                    // Failure is routed through onError so a missing result looks the same as a
                    // network error: a toast plus the failure cover.
                    onError(new NetCode(-4, getString(R.string.alsavo_string_198)));
                }
                isCache = false;
            }

            @Override
            public void onError(NetCode error) {
                DDToast.showToast(error.msg);
                coverlayer_layout.showFailure();
            }

            @Override
            public void onCache(ArrayList<DDVirtualCurrencyBean> cacheData) {
                // Cached data goes through the same path as fresh data, with the flag marking its
                // source.
                isCache = true;
                onSuccess(cacheData);
            }
        });
    }

    /**
     * 刷新用户余额
     */
    private void updateVirtualChargeBalance() {
        // Without a logged-in member nothing is requested, and the header keeps whatever
        // DDMemberManager.getCoin() returned when it was built.
        DDMemberBean ddMember = DDMemberManager.getMember();
        if (ddMember != null) {
            setVirtualChargeBalance(ddMember);
            DDMemberRest.getInfo(ddMember.getId(), new ObjectRCB<DDMemberBean>() {
                @Override
                public void onSuccess(DDMemberBean result) {
                    // The header reads the coin value from DDMemberManager, not from result, so
                    // result only decides whether to refresh or to report an error.
                    if (result != null) {
                        //金币余额
                        mViewHeader.updateBalance();
                    } else {
                        onError(new NetCode(-4, getString(R.string.alsavo_string_199)));
                    }
                }

                @Override
                public void onError(NetCode error) {
                    DDToast.showToast(error.msg);
                }
            });
        }
    }

    /**
     * 设置虚拟币余额
     */
    private void setVirtualChargeBalance(DDMemberBean ddMemberBean) {


    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume so that a balance changed while the page was hidden gets
        // shown.
        updateVirtualChargeBalance();
    }

    @Override
    protected View getPageView(Context context) {
        return DDUIApplication.getView(mContext, R.layout.eb_page_virtual_charge);
    }

    @Override
    public DDMargins getMargins() {
        // Reports no page margins; the configured margins are applied to the root layout in
        // initViewMargins instead.
        return DDMargins.EMPTY;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Reached from plan view holders, which get this page as their listener in onCreateViewHolder.
     */
    @Override
    public void onVirtualChargeOrderCreate(DDOrdersInfo ddOrdersInfo) {
        //创建支付列表
        showPayWayDialog(ddOrdersInfo);
    }

    private class MyVirtualChargeAdapter extends VirtualChargeAdapter {

        public MyVirtualChargeAdapter(List<DDVirtualCurrencyBean> data) {
            super(data);
        }

        @Override
        public VirtualChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 wraps the one header view and type 2 the one footer view; every other type
            // comes from the parent adapter and is wired to this page's order callback.
            VirtualChargeViewHolder ppvh = null;
            if (viewType == 1) {
                ppvh = new VirtualChargeViewHolder(mViewHeader.getView());
            } else if (viewType == 2) {
                ppvh = new VirtualChargeViewHolder(mViewFooter.getView());
            } else {
                ppvh = super.onCreateViewHolder(parent, viewType);
                if (ppvh != null) {
                    ppvh.setOnVirtualChargeOrderCreate(DDPageVirtualCharge.this);//设置监听事件
                }
            }
            return ppvh;
        }

        @Override
        public void onBindViewHolder(VirtualChargeViewHolder holder, int position) {
            // With size 5, positions 0 and 4 skip binding because their views are filled by
            // ViewHeader and ViewFooter themselves.
            if (position == 0 || position == mDDVirtualCurrencyBeanList.size() - 1) {
                //头部尾部无需设置数据
            } else {
                holder.setVirtualChargeBean(mDDVirtualCurrencyBeanList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // This must agree with onBindViewHolder's test. With size 2 (no plans), position 0 is
            // type 1 and position 1 is type 2.
            int type = 0;
            if (position == 0) {
                type = 1;
            } else if (position == mDDVirtualCurrencyBeanList.size() - 1) {
                type = 2;
            }
            return type;
        }
    }

    /**
     * Builds the header row from its own inflated layout: the coin balance, a button opening the
     * recharge record, and the tips line that initData toggles.
     */
    private class ViewHeader implements View.OnClickListener {
        View view_root;
        @InjectByName
        TextView tv_virtual_charge_balance;//虚拟币
        @InjectByName
        Button btn_virtual_charge_record;//充值纪录
        @InjectByName
        private TextView tv_virtual_charge_list_tips;//充值列表提示

        {
            // The RecyclerView is passed only so layout params get generated; attach is false
            // because the adapter places the view.
            view_root = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_view_virtual_charge_header, rv_virtual_charge_list, false);
            Injection.init(this, view_root);
            btn_virtual_charge_record.setText(getString(R.string.alsavo_string_186) + " >");
            btn_virtual_charge_record.setOnClickListener(this);
            // Runs when initView constructs the header and shows DDMemberManager.getCoin()
            // formatted to two decimals, before any server refresh.
            updateBalance();
        }

        public void updateBalance() {
            tv_virtual_charge_balance.setText(DDUtil.getTwoDecimalFormat(DDMemberManager.getCoin()));
        }

        public View getView() {
            return view_root;
        }

        @Override
        public void onClick(View v) {
            onClickGoToChargeRecord();
        }
    }

    /**
     * 转到充值记录页
     */
    private void onClickGoToChargeRecord() {
        // Opens the recharge record page through the app's URI router.
        DDUriController.openUri(mContext, "alsavo://ebusiness/virtual_charge_record");
    }

    private class ViewFooter {
        View view_root;

        {
            view_root = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_view_virtual_charge_footer, rv_virtual_charge_list, false);
        }

        public View getView() {
            return view_root;
        }
    }

    /**
     * Does nothing without an activity or while it is finishing. The dialog is created once on
     * first use and reused for later orders.
     */
    private void showPayWayDialog(DDOrdersInfo info) {
        if (mActivity != null) {
            if (mActivity.isFinishing()) {
                return;
            }
            if (mPayWayDialog == null) {
                mPayWayDialog = new DDPayWayDialog(mActivity);
            }
            final DDOrdersInfo finalInfo = info;
            if (finalInfo != null) {
                // Copies the order number, total and subject into the pay request; a null order
                // shows nothing, though the dialog may already have been created.
                DDPayBean payBean = new DDPayBean();
                payBean.orderNo = finalInfo.order_no;
                payBean.payAmount = finalInfo.getTotal();
                payBean.subject = finalInfo.subject;
                DDPayUtil.showPayDialog(mActivity, mPayWayDialog, payBean, 1, true, true);
            }
        }
    }

}
