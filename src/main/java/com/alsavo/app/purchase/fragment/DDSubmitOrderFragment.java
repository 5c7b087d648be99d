/*
 * Builds an order for one product from cached detail data and submits it. After the view is
 * created, adapterData reads the product detail from the local cache, fills in the name, unit
 * price, message and image, and adds one CategoryItem per SKU type. Each check change joins the
 * chosen values into a key and looks it up in the SKU maps to set mHitSkusValue. The count buttons
 * and that lookup both call updateSumPrice, which keeps mSumPrice and the total label in step.
 * Submitting needs a logged-in member and a matched SKU; it posts the order, then opens the
 * payment page with the total and the returned order number.
 */
package com.alsavo.app.purchase.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.purchase.R;
import com.alsavo.app.purchase.model.DetailCacheModel;
import com.alsavo.app.purchase.model.OrderModel;
import com.alsavo.app.purchase.rest.DDPurchaseRest;
import com.alsavo.app.purchase.widget.CategoryContainer;
import com.alsavo.app.purchase.widget.CategoryItem;
import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDUIUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.factory.DDConfigController;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : 提交订单的页面
 */

public class DDSubmitOrderFragment extends DDPurchaseBaseFragment {
    private static final String TAG = "DDSubmitOrderFragment";

    /**
     * Product id from the arguments; it is part of the cache lookup key and is sent as the product
     * of the order item.
     */
    private String mContentId;

    private ImageView mImgPic;
    private TextView mTxtGoodsName;
    private TextView mTxtGoodsPrice;
    private TextView mTxtSumPrice;
    private TextView mTxtNum;
    private EditText mEditCustomerMsg;

    private CategoryContainer mCategoryContainer;

    /**
     * Starts at one, so the first total equals one unit price.
     */
    private int mGoodsCount = 1;
    // 总价
    private float mSumPrice;

    /**
     * The SKU whose key matched the current category choice; it stays null until a full match, and
     * submission is refused while it is null.
     */
    private DetailCacheModel.SkusBean.MapsBean mHitSkusValue;
    private List<DetailCacheModel.SkusBean.MapsBean> mSkusMaps;
    private DetailCacheModel mDetailCacheModel;
    /**
     * Current unit price of the product, used for the total whenever no SKU is matched.
     */
    private float mUnitPriceNow;

    public static DDSubmitOrderFragment newInstance(String contentId) {
        DDSubmitOrderFragment f = new DDSubmitOrderFragment();
        Bundle args = new Bundle(1);
        args.putString("contentId", contentId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mContentId = args.getString("contentId");
            return;
        }
        // Reached only when there are no arguments, which leaves mContentId null.
        DDLog.w(TAG, "mContentId == null");
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_submit_order, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View rootView) {
        mImgPic = (ImageView) rootView.findViewById(R.id.img_pic);
        mTxtGoodsName = (TextView) rootView.findViewById(R.id.text_goods_name);
        mTxtGoodsPrice = (TextView) rootView.findViewById(R.id.text_goods_price);
        mTxtSumPrice = (TextView) rootView.findViewById(R.id.text_sum_price);
        mTxtNum = (TextView) rootView.findViewById(R.id.text_num);

        ImageView imgMinus = (ImageView) rootView.findViewById(R.id.img_minus);
        ImageView imgPlus = (ImageView) rootView.findViewById(R.id.img_plus);
        mEditCustomerMsg = (EditText) rootView.findViewById(R.id.edit_customer_msg);

        imgMinus.setOnClickListener(mChangeCountClickListener);
        imgPlus.setOnClickListener(mChangeCountClickListener);
        mCategoryContainer = (CategoryContainer) rootView.findViewById(R.id.category_container);

        Button btnSubmitOrder = (Button) rootView.findViewById(R.id.btn_submit_order);
        btnSubmitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked first, and a logged-out user gets a toast and the login screen
                // while nothing is sent.
                if (!loginSuccess()) {
                    return;
                }
                // A matched SKU means adapterData already loaded a model, because mSkusMaps and
                // the category rows are set only after that. So createDDParameter can read
                // mDetailCacheModel here.
                if (!validateSuccess()) {
                    return;
                }
                showProgressDialog();
                requestForCreateOrder();
            }
        });

        // On each touch down that isShouldHideInput accepts for the focused view, the keyboard is
        // hidden and EditText focus is dropped. Returning false leaves the touch to other
        // handlers.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View focusView = getActivity().getCurrentFocus();
                    if (DDUIUtils.isShouldHideInput(focusView, event)) {
                        DDUIUtils.hideSoftKeyboard(focusView);
                        // 清除 edit text 的焦点
                        if (focusView instanceof EditText) {
                            focusView.clearFocus();
                        }
                    }
                }
                return false;
            }
        });
    }

    private boolean loginSuccess() {
        if (DDMemberManager.isLogin()) {
            return true;
        }
        DDToast.showToast(mActivity, mActivity.getString(R.string.alsavo_string_164));
        DDController.goToLogin(mActivity);
        return false;
    }

    private boolean validateSuccess() {
        if (mHitSkusValue == null) {
            DDToast.showToast(getContext(), mActivity.getString(R.string.alsavo_string_521));
            return false;
        }
        return true;
    }

    private void requestForCreateOrder() {
        DDPurchaseRest.createOrder(createDDParameter(), new ObjectRCB<OrderModel>() {
            @Override
            public void onSuccess(OrderModel response) {
                dismissDialog();
                // The total is passed as String.valueOf of the float, so 2 × 9.5 arrives as
                // "19.0". Finishing the activity then removes this form.
                DDController.goToPayOrder(mActivity, String.valueOf(mSumPrice), response.getOrder_no());
                mActivity.finish();
            }

            @Override
            public void onError(NetCode error) {
                // The form stays open after a failed create, so the user can submit again.
                DDToast.showToast(mActivity, mActivity.getString(R.string.alsavo_string_522));
                dismissDialog();
            }
        });
    }

    /**
     * Sends one item, made of the product id, the chosen SKU and the count. This depends on mDetailCacheModel
     * already being loaded by adapterData.
     */
    private DDParamter createDDParameter() {
        DDParamter paramter = new DDParamter();
        JSONObject item = new JSONObject();
        try {
            // Count and product id go into a single item. sku_id is added only when an SKU
            // matched, which the submit path already requires.
            item.put("number", mGoodsCount);
            item.put("product", mContentId);
            if (mHitSkusValue != null) {
                item.put("sku_id", mHitSkusValue.getSkuId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray array = new JSONArray();
        array.put(item);

        // to_sms carries the model's virtual flag, and message carries the trimmed text of the
        // message field.
        paramter.put("to_sms", mDetailCacheModel.getIsVirtual());
        paramter.put("items", array);
        paramter.put("message", mEditCustomerMsg.getText().toString().trim());
        return paramter;
    }

    private View.OnClickListener mChangeCountClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_minus) {
                // The count stops at one and never goes below it.
                if (mGoodsCount > 1) {
                    mGoodsCount--;
                }
            } else if (v.getId() == R.id.img_plus) {
                mGoodsCount++;
            }
            // Both buttons redraw the count and recompute the total; for example, three taps on
            // plus from 1 show 4 and a total of 4 × the unit price.
            mTxtNum.setText(String.valueOf(mGoodsCount));
            updateSumPrice();
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is bound after the view exists because adapterData writes into the views that
        // initView looked up.
        adapterData();
    }

    private void adapterData() {
        try {
            // A JSONException leaves mDetailCacheModel null, and the check below turns that into a
            // toast and an unfilled form.
            mDetailCacheModel = getDetailCacheModel();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mDetailCacheModel == null) {
            DDToast.showToast(mActivity, mContext.getString(R.string.alsavo_string_523));
            return;
        }
        // 名称
        mTxtGoodsName.setText(mDetailCacheModel.getTitle());
        // 价格
        mUnitPriceNow = mDetailCacheModel.getUnitPriceNow();
        // The label is the currency symbol followed by the sum_price string formatted with the
        // unit price.
        mTxtGoodsPrice.setText(DDConfig.getCurrencySymbol() + getString(R.string.sum_price, mUnitPriceNow));

        // 用户留言
        mEditCustomerMsg.setText(mDetailCacheModel.getCustomerMsg());

        DDImage indexPic = mDetailCacheModel.getIndexpic();
        // Without an index picture the URL is empty; otherwise the image is requested at 50 × 60
        // dp converted to pixels.
        String url = indexPic == null ? "" : indexPic.getImageUrl(dp2px(50), dp2px(60));
        DDImageLoader.loadImage(mActivity, url, mImgPic);

        DetailCacheModel.SkusBean skusBeans = mDetailCacheModel.getSkus();
        // With no SKU data the method stops before the total is computed and before any category
        // row is added, so no SKU can match and submission stays refused.
        if (skusBeans == null) {
            return;
        }
        // This runs before any category is checked, so mHitSkusValue is null and the total is the
        // unit price times the count, which is 1 at first.
        updateSumPrice();
        mSkusMaps = skusBeans.getMaps();
        List<DetailCacheModel.SkusBean.TypesBean> typesList = skusBeans.getTypes();
        if (typesList == null) {
            return;
        }
        // Adds one CategoryItem per SKU type in list order, each reporting check changes to
        // mOnCheckedChangedListener. The child order sets the order of the parts in the joined
        // lookup key.
        for (DetailCacheModel.SkusBean.TypesBean item : typesList) {
            CategoryItem categoryItem = new CategoryItem(getActivity());
            categoryItem.setCategoryName(item.getK());
            categoryItem.setKid(item.getKid());
            categoryItem.setValues(item.getValues());
            categoryItem.setOnCheckedChangedListener(mOnCheckedChangedListener);
            mCategoryContainer.addView(categoryItem);
        }
    }

    /**
     * Rebuilds the cache key of the detail component's request: the path components/<id>/ with id
     * set to mContentId goes through DDHttp.getCacheUrl and is hashed with DDUtil.md5, then the
     * record is read from the fragment's SQLite cache. Returns null when there is no component
     * config or no cached data.
     */
    private DetailCacheModel getDetailCacheModel() throws JSONException {
        // 拿到模块ID
        DDComponentConfig componentConfig = DDConfigController.getDetailContainerComponentConfig();
        if (componentConfig == null) {
            return null;
        }
        String componentId = componentConfig.id;
        //组合缓存key
        String restUrl = String.format("components/%s/", componentId);
        DDParamter paramter = new DDParamter();
        paramter.put("id", mContentId);
        String cacheUrl = DDHttp.getCacheUrl(restUrl, paramter);
        String key = DDUtil.md5(cacheUrl);
        DDCacheBean cacheBean = DDCacheUtils.readCache(getDDSqlite(), key);
        if (cacheBean == null || TextUtils.isEmpty(cacheBean.getData())) {
            DDLog.w(TAG, "no cache available");
            return null;
        }
        String data = cacheBean.getData();
        JSONObject jsonObject = new JSONObject(data);
        // componentId is reused to hold the cached JSON's field named by the component id, read as
        // a string. optString gives a default instead of throwing when that field is missing.
        componentId = jsonObject.optString(componentId);
        return new DetailCacheModel(componentId);

    }


    private void setDefaultCategoryInfo() {
        for (int i = 0; i < mCategoryContainer.getChildCount(); i++) {
            if (mCategoryContainer.getChildAt(i) instanceof CategoryItem) {
                ((CategoryItem) mCategoryContainer.getChildAt(i)).setDefaultChecked();
            }
        }
    }

    /**
     * Any check change in any category re-runs the SKU lookup.
     */
    private CategoryItem.OnCheckedChangedListener mOnCheckedChangedListener = new CategoryItem.OnCheckedChangedListener() {
        @Override
        public void onCheckedChanged() {
            updateCategoryInfo();
        }
    };

    /**
     * Joins each item's getKVid with "_" and compares the result to each SKU map key. The first
     * exact match wins. With no match, mHitSkusValue is cleared and the total uses the current price.
     */
    private void updateCategoryInfo() {
        int count = mCategoryContainer.getChildCount();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (mCategoryContainer.getChildAt(i) instanceof CategoryItem) {
                builder.append(((CategoryItem) mCategoryContainer.getChildAt(i)).getKVid());
                // No separator follows the last child; for example, values a and b give "a_b".
                if (i != count - 1) {
                    builder.append("_");
                }
            }
        }
        // Cleared before the search so that a previous match does not survive a change to a
        // combination with no SKU.
        mHitSkusValue = null;
        for (DetailCacheModel.SkusBean.MapsBean item : mSkusMaps) {
            if (item.getKey().equals(builder.toString())) {
                mHitSkusValue = item;
                updateSumPrice();
                return;
            }
        }
        updateSumPrice();
    }

    private void updateSumPrice() {
        // Uses the matched SKU's price, or else the current unit price. For example, an SKU price
        // of 9.5 and a count of 3 give 28.5, which is also the total later sent to the payment
        // page.
        float unitPrice = mHitSkusValue == null ? mUnitPriceNow : mHitSkusValue.getPrice();
        mSumPrice = unitPrice * mGoodsCount;
        mTxtSumPrice.setText(DDConfig.getCurrencySymbol() + getString(R.string.sum_price, mSumPrice));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard of the message field whenever the page leaves the foreground.
        DDUIUtils.hideSoftKeyboard(mEditCustomerMsg);
    }
}
