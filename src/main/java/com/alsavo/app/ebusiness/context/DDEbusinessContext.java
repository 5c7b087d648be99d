package com.alsavo.app.ebusiness.context;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.bean.DDProductParamBean;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.bean.DDSettleRequestBean;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBean;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBeans;
import com.alsavo.app.ebusiness.callback.OnLoadDataCallback;
import com.alsavo.app.ebusiness.detail.controller.DDCommodityDetailDataController;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.app.ebusiness.utils.DDEbScoreUtils;
import com.alsavo.app.ebusiness.utils.DDSkuUriUtils;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDSafeUtil;
import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.activity.DDModuleActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartCommodity;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartSku;
import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCartCacheUtils;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDParams;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.container.DDPageContainer;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.ebusiness.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description Ecommerce URI
 */
public class DDEbusinessContext extends DDPageUriContext {
    private static final String TAG = "DDEbusinessContext";
    /**
     * Created lazily by the first getComponentData call and reused for every later buy or cart
     * lookup on this instance.
     */
    private DDCommodityDetailDataController mCommodityDetailDataController;
    /**
     * Last cart result from get_shopcart_data. Later calls reuse it unless is_reload is "1". A
     * successful fetch replaces it, even with null, and a null value forces the next call to fetch
     * again.
     */
    private DDShoppingTrolleyBeans mCommodityInfoCollection;
    /**
     * True from the moment addCart sends its request until either callback runs. While it is set,
     * a further addCart call dismisses its dialog and returns without sending anything.
     */
    private boolean isAddCartProcess = false;
    /**
     * Same role as isAddCartProcess, but for the settle request sent by the private buy.
     */
    private boolean isBuyProcess = false;

    /**
     * @description opens the to-pay list
     * @param $.member_id  member_id
     */
    public void topay(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // With null params nothing happens and the callback is never called. A missing member_id
        // becomes the text "null" through String.valueOf and is passed on as that text.
        if (null != params) {
            String memberId = String.valueOf(params.get("member_id"));
            DDController.goToEbusinessToPay(context.mContext, null, memberId);
        }
    }

    /**
     * @description opens the to-tuan list
     * @param $.member_id  member_id
     */
    public void totuan(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Same pattern as topay: params must be non-null, member_id is converted with
        // String.valueOf, and the callback is never used.
        if (null != params) {
            String memberId = String.valueOf(params.get("member_id"));
            DDController.goToEbusinessToTuan(context.mContext, null, memberId);
        }
    }

    /**
     * @description opens the to-send list
     * @param $.member_id  member_id
     */
    public void tosend(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Same pattern as topay, forwarding member_id to the to-send screen.
        if (null != params) {
            String memberId = String.valueOf(params.get("member_id"));
            DDController.goToEbusinessToSend(context.mContext, null, memberId);
        }
    }

    /**
     * @description opens the send list
     * @param $.member_id  member_id
     */
    public void send(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Same pattern as topay, forwarding member_id to the send list screen.
        if (null != params) {
            String memberId = String.valueOf(params.get("member_id"));
            DDController.goToEbusinessSend(context.mContext, null, memberId);
        }
    }


    /**
     * @description opens the sign list
     * @param $.member_id  member_id
     */
    public void sign(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Same pattern as topay, forwarding member_id to the sign list screen.
        if (null != params) {
            String memberId = String.valueOf(params.get("member_id"));
            DDController.goToEbusinessSign(context.mContext, null, memberId);
        }
    }

    /**
     * @description                  order list
     * @param $.member_id            member_id
     */
    public void order(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Same pattern as topay, forwarding member_id to the order list.
        if (null != params) {
            String memberId = String.valueOf(params.get("member_id"));
            DDController.goToEbusinessOrder(context.mContext, null, memberId);
        }
    }

    /**
     * @description                  my order
     */
    public void dd_my_order(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Reads no params and never calls the callback.
        DDController.goToAlsavoMyOrder(context.mContext, null);
    }

    /**
     * @description                  address list
     */
    public void delivery_address(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Reads no params and never calls the callback.
        DDController.goToAddressList(context.mContext, null);
    }

    /**
     * @description discount code list
     * @param $.member_id            member_id
     */
    public void promocode(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Same pattern as topay, forwarding member_id to the promo code list.
        if (null != params) {
            String memberId = String.valueOf(params.get("member_id"));
            DDController.goToEbusinessPromocodes(context.mContext, null, memberId);
        }
    }

    /**
     * @description discounts list
     */
    public Object coupons(final DDContext context, Uri uri, DDUriCallback callback, Object option) {
        // Returns what goToPage returns. That is true when a window was opened, a DDPageContainer
        // when the URI asks for a fragment, and false when the URI is null.
        return goToPage(context, uri, "com.alsavo.coupons.page.DDPageCoupons", null);
    }

    /**
     * @description gift list
     * @param $.member_id  member_id
     */
    public void gift(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Same pattern as topay, forwarding member_id to the gift list.
        if (null != params) {
            String memberId = String.valueOf(params.get("member_id"));
            DDController.goToEbusinessGift(context.mContext, null, memberId);
        }
    }

    /**
     * @description Gift list
     * @param $.member_id  member_id
     */
    public void presents(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Same pattern as topay, forwarding member_id to the presents screen.
        if (null != params) {
            String memberId = String.valueOf(params.get("member_id"));
            DDController.goToEbusinessPresents(context.mContext, null, memberId);
        }
    }

    /**
     * @description sale page
     */
    public void sale(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        DDController.goToSale(context.mContext);
    }

    /**
     * @description e-commerce browser
     * @param $.url  url
     */
    public void homepage(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // The value is cast to String. An empty or missing url opens nothing.
        String url = (String) params.get("url");
        if (!TextUtils.isEmpty(url)) {
            DDController.goToEbusinessBrowser(context.mContext, url);
        }
    }

    /**
     * @description all products e-commerce
     */
    public void product_all(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // Loads the module description from the raw resource named allproductconfig. When that
        // resource is missing or cannot be read, readLocalConfig returns null and no screen opens.
        DDModule module = readLocalConfig(context.mContext, "allproductconfig");
        if (null == module) {
            return;
        }
        // openModule attaches the module as an extra only when module.id is non-empty.
        openModule(context.mContext, module.id, module);
    }

    /**
     * @description shopping cart module
     */
    public void shopping_cart(final DDContext context, Map<String, Object> params, DDUriCallback callback, Object option) {
        // The intent carries no extras. Only the "cart" key passed to goToEbusinessModule selects
        // the cart module.
        Intent intent = new Intent();
        DDController.goToEbusinessModule(context.mContext, intent, "cart");
    }

    /**
     * @description settle all valid cart items and open the confirm order page
     */
    public void confirm_view(final DDContext context, Map<String, Object> params, final DDUriCallback callback, Object option) {
        // This runs as a chain: fetch the cart, emit its valid groups, mark every item checked,
        // settle, then open the confirm-order URI. No subscribeOn or observeOn is applied, so the
        // map step and both consumers run on whichever thread DDCartRest uses to deliver its
        // callbacks.
        Flowable.create(new FlowableOnSubscribe<List<DDShoppingTrolleyBean>>() {
            @Override
            public void subscribe(final FlowableEmitter<List<DDShoppingTrolleyBean>> emitter) throws Exception {
                DDCartRest.getShoppingCartInfoByNative(new ObjectRCB<DDShoppingTrolleyBeans>() {
                    @Override
                    public void onSuccess(DDShoppingTrolleyBeans commodityCollection) {
                        if (null != commodityCollection) {
                            List<DDShoppingTrolleyBean> trolleyBeans = commodityCollection.valid;
                            // Only the valid groups are settled. An empty or missing valid list is
                            // routed to this object's own onError below, so the caller receives
                            // callback.error with the empty-cart text.
                            if (null != trolleyBeans && !trolleyBeans.isEmpty()) {
                                emitter.onNext(trolleyBeans);
                                return;
                            }
                            // Builds a NetCode with -4 and the empty-cart message. onError uses
                            // only its msg.
                            onError(new NetCode(-4, context.mContext.getString(R.string.eb_tips_trolley_empty)));
                        }
                    }

                    @Override
                    public void onError(NetCode code) {
                        // Only the message survives into the Throwable. The error consumer below
                        // wraps that message again in a DDException for the callback.
                        emitter.onError(new Throwable(code.msg));
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).map(new Function<List<DDShoppingTrolleyBean>, List<DDShoppingTrolleyBean>>() {
            @Override
            public List<DDShoppingTrolleyBean> apply(List<DDShoppingTrolleyBean> trolleyBeans) throws Exception {
                // every item is settled, so mark them all as checked
                for (DDShoppingTrolleyBean trolleyBean : trolleyBeans) {
                    List<DDCommodityInfo> trolleyBeanItems = trolleyBean.items;
                    if (null != trolleyBeanItems) {
                        for (DDCommodityInfo commodityInfo : trolleyBeanItems) {
                            commodityInfo.isCheck = true;
                        }
                    }
                }
                return trolleyBeans;
            }
        }).subscribe(new Consumer<List<DDShoppingTrolleyBean>>() {
            @Override
            public void accept(List<DDShoppingTrolleyBean> trolleyBeans) throws Exception {
                // The map step has already set isCheck to true on every item, so the request is
                // built from the whole valid cart.
                DDCartRest.settle(DDSettleRequestBean.convertStBeanListWhereIsCheckedTrue(trolleyBeans),
                        new ObjectRCB<DDOrderPreviewBeans>() {
                    @Override
                    public void onSuccess(DDOrderPreviewBeans orderPreviewBeans) {
                        // The callback receives the order preview before the confirm page opens.
                        // When settle fails, the user only sees a toast and the callback is not
                        // told.
                        if (null != callback) {
                            callback.success(orderPreviewBeans);
                        }
                        // The preview beans go to the confirm-order page as the option object of
                        // openUri.
                        DDUriController.openUri(context, "alsavo://ebusiness/dd_confirm_order", orderPreviewBeans);
                    }

                    @Override
                    public void onError(NetCode code) {
                        DDToast.showToast(code.msg);
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // This consumer only sees failures that happen before settle: a failed cart fetch,
                // an empty cart, or an exception thrown in map.
                throwable.printStackTrace();
                if (null != callback) {
                    callback.error(new DDException(throwable.getMessage()));
                }
            }
        });
    }

    /**
     * @description edit shopping cart item
     * @param $.id               shopcart id
     * @param $.number           commodity quantity
     */
    public void edit_shopcart(final DDContext context, Map<String, Object> params, final DDUriCallback callback, Object option) {
        if (null != params) {
            // The id here is the cart entry id, not the product id. It is sent with the new
            // quantity so the server can change that entry.
            String shopcartId = (String) params.get("id");
            // number must be a decimal integer string. A missing or non-numeric value makes
            // Integer.valueOf throw before any request is sent.
            int commodityNum = Integer.valueOf((String) params.get("number"));
            DDCommodityInfo info = new DDCommodityInfo();
            info.id = shopcartId;
            info.number = commodityNum;
            DDCartRest.editProduct(info, new ObjectRCB<DDProductsInfo>() {
                @Override
                public void onSuccess(DDProductsInfo productsInfo) {
                    // The products returned by the server are merged into the local cache in
                    // update mode (updateCommities) rather than replacing the cached cart.
                    updateCacheList(context.mContext, productsInfo.getProducts(), true);
                    if (null != callback) {
                        callback.success(productsInfo);
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (null != callback) {
                        callback.error(new DDException(code.msg));
                    }
                }
            });
        }
    }

    /**
     * @description AddtoBag
     * @param $.product_id       commodity id
     * @param $.sku_id           sku id
     * @param $.number           commodity quantity
     */
    public void add_shopcart(final DDContext context, Map<String, Object> params, final DDUriCallback callback, Object option) {
        if (null != params) {
            String commodityId = (String) params.get("product_id");
            String commoditySkuId = (String) params.get("sku_id");
            String commodityNumStr = (String) params.get("number");
            DDProductParamBean productParam;
            // Both an empty sku_id and the literal text "null" count as no SKU. For example,
            // sku_id "null" with number "2" builds a product-only request for 2 items.
            if (TextUtils.isEmpty(commoditySkuId) || "null".equals(commoditySkuId)) {
                productParam = new DDProductParamBean(commodityId, Integer.valueOf(commodityNumStr));
            } else {
                productParam = new DDProductParamBean(commodityId, commoditySkuId, Integer.valueOf(commodityNumStr));
            }
            // number goes through Integer.valueOf in both branches above, so it must be a decimal
            // integer string or the call throws.
            DDCartRest.addToCardByNative(productParam, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (null != callback) {
                        // The callback receives the text "success", not the server's JSON.
                        callback.success("success");
                    }
                    // is_reload=1 makes get_shopcart_data skip mCommodityInfoCollection and fetch
                    // again, so the local cache picks up the item just added.
                    String uri = "alsavo://ebusiness/get_shopcart_data?is_reload=1";
                    DDUriController.openUri(context.mContext, uri);
                }

                @Override
                public void onError(NetCode code) {
                    if (null != callback) {
                        callback.error(new DDException(code.msg));
                    }
                }

                @Override
                public void onCache(JSONObject data) {
                    super.onCache(data);
                }
            });
        }

    }



    /**
     * @description   get shopping cart data
     * @param $.is_reload 1: need of fresh data
     */
    public void get_shopcart_data(final DDContext context, Map<String, String> params, final DDUriCallback callback, Object option) {
        // Unlike the other handlers, this one takes a String-to-String map, which is why
        // delete_shopcart can call it directly with a HashMap<String, String>.
        if (null != params) {
            String isReload = params.get("is_reload");
            // For example, with a cached cart and is_reload absent or "0", the cached cart is
            // written to the local cache again without any network call. Neither this path nor the
            // fetch path calls callback.success.
            if (null != mCommodityInfoCollection && !TextUtils.equals("1", isReload)) {
                changeProductData(context.mContext, mCommodityInfoCollection);
                return;
            }

            DDCartRest.getShoppingCartInfoByNative(new ObjectRCB<DDShoppingTrolleyBeans>() {
                @Override
                public void onSuccess(DDShoppingTrolleyBeans commodityCollection) {
                    // The stored value is replaced before the null check, so a null response
                    // clears the cache and the next call fetches again.
                    mCommodityInfoCollection = commodityCollection;
                    if (null != mCommodityInfoCollection) {
                        changeProductData(context.mContext, mCommodityInfoCollection);
                    }
                }

                @Override
                public void onError(NetCode code) {
                    // On failure the earlier cached cart stays in mCommodityInfoCollection.
                    if (null != callback) {
                        callback.error(new DDException(code.msg));
                    }
                }

                @Override
                public void onCache(DDShoppingTrolleyBeans commodityCollection) {
                    super.onCache(commodityCollection);
                }
            });
        }
    }

    /**
     * @description   delete shopping cart data
     * @param $.shopcart_id      shopcart id
     */
    public void delete_shopcart(final DDContext context, Map<String, Object> params, final DDUriCallback callback, Object option) {
        if (null != params) {
            // The key here is shopcart_id, while edit_shopcart reads the same kind of id from id.
            String shopcartId = (String) params.get("shopcart_id");
            DDCommodityInfo info = new DDCommodityInfo();
            info.id = shopcartId;
            DDCartRest.deleteFromCard(info, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // After a delete the cart is fetched again with is_reload "1" and a null
                    // callback, so this handler's own callback is never called on success or on
                    // failure.
                    HashMap<String, String> reloadParams = new HashMap<>();
                    reloadParams.put("is_reload", "1");
                    get_shopcart_data(context, reloadParams, null, null);
                }

                @Override
                public void onError(NetCode code) {
                    // The error toast joins a fixed prefix string, a colon and the server message.
                    DDToast.showToast(context.mContext, context.mContext.getString(com.alsavo.baseui.R.string.alsavo_string_163) + ": " + code.msg);
                }
            });
        }

    }


    /**
     * Converts cached DDCartCommodity rows back into DDCommodityInfo field by field, the reverse
     * of updateCacheList. A null list gives an empty list. SKU values are written into the info's
     * own sku object only when the source has them; otherwise the new object's defaults remain.
     */
    private List<DDCommodityInfo> changeCartCommodityData(List<DDCartCommodity> dataList) {
        List<DDCommodityInfo> resultList = new ArrayList<>();
        if (null != dataList) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                DDCartCommodity cartCommodity = dataList.get(i);
                DDCommodityInfo info = new DDCommodityInfo();
                info.id = cartCommodity.id;
                info.subject = cartCommodity.subject;
                if (null != cartCommodity.sku && null != cartCommodity.sku.sku_id) {
                    info.sku.sku_id = cartCommodity.sku.sku_id;
                }

                if (null != cartCommodity.sku && null != cartCommodity.sku.properties_name) {
                    info.sku.properties_name = cartCommodity.sku.properties_name;
                }

                info.buy_quota = cartCommodity.buy_quota;
                info.discount_price = cartCommodity.discount_price;
                info.number = cartCommodity.number;
                info.image_url = cartCommodity.image_url;
                info.old_number = cartCommodity.old_number;
                info.messages = cartCommodity.messages;
                info.product = cartCommodity.product;
                info.stock = cartCommodity.stock;
                info.unit_price = cartCommodity.unit_price;
                info.valid = cartCommodity.valid;

                resultList.add(info);
            }
        }

        return resultList;
    }

    /**
     * Flattens the items of every valid group into one list and writes it to the local cache with
     * addAllValidCartData. Invalid groups never reach the cache. A null cart or a null valid list
     * writes nothing.
     */
    public void changeProductData(Context context, DDShoppingTrolleyBeans trolleyBeansse) {
        if (null == trolleyBeansse) {
            return;
        }

        List<DDShoppingTrolleyBean> trolleyBeans = trolleyBeansse.valid;
        if (null == trolleyBeans) {
            return;
        }

        List<DDCommodityInfo> changeList = new ArrayList<>();
        for (DDShoppingTrolleyBean trolleyBean : trolleyBeans) {
            List<DDCommodityInfo> trolleyBeanItems = trolleyBean.items;
            if (null != trolleyBeanItems) {
                changeList.addAll(trolleyBeanItems);
            }
        }

        updateCacheList(context, changeList, false);
    }


    /**
     * Copies each DDCommodityInfo into a DDCartCommodity for the local cart cache. The sku is
     * copied only when the source has one, so a missing sku leaves the cache row's sku unset. A
     * new DDSqlite handle is created on each call.
     */
    private void updateCacheList(Context context, List<DDCommodityInfo> changeList, boolean isUpdate) {
        if (null == changeList) {
            return;
        }

        List<DDCartCommodity> changeAllList = new ArrayList<>();
        for (DDCommodityInfo commodityInfo : changeList) {
            DDCartCommodity commodity = new DDCartCommodity();
            commodity.id = commodityInfo.id;
            commodity.subject = commodityInfo.subject;
            if (null != commodityInfo.sku) {
                commodity.sku = new DDCartSku();
                commodity.sku.sku_id = commodityInfo.sku.sku_id;
                commodity.sku.properties_name = commodityInfo.sku.properties_name;
            }
            commodity.buy_quota = commodityInfo.buy_quota;
            commodity.discount_price = commodityInfo.discount_price;
            commodity.number = commodityInfo.number;
            commodity.image_url = commodityInfo.image_url;
            commodity.old_number = commodityInfo.old_number;
            commodity.messages = commodityInfo.messages;
            commodity.product = commodityInfo.product;
            commodity.stock = commodityInfo.stock;
            commodity.unit_price = commodityInfo.unit_price;
            commodity.valid = commodityInfo.valid;
            changeAllList.add(commodity);
        }
        // isUpdate is true from edit_shopcart, where only the returned products change. It is
        // false from changeProductData, which passes the whole valid cart.
        if (isUpdate) {
            DDCartCacheUtils.updateCommities(DDSqlite.create(context), changeAllList);
        } else {
            DDCartCacheUtils.addAllValidCartData(DDSqlite.create(context), changeAllList);
        }
    }

    /**
     * Static, so it does not use this instance's state. Without a module id the DDModuleActivity
     * starts with no module extra at all.
     */
    public static void openModule(final Context context, String moduleId,
                                  DDModule moduleBean) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(moduleId)) {
            intent.putExtra("module", moduleBean);
        }
        intent.setClassName(context, DDModuleActivity.class.getName());
        context.startActivity(intent);
    }

    public DDModule readLocalConfig(Context context, String fileName) {
        try {
            // getIdentifier returns 0 when there is no raw resource with that name, so a missing
            // file gives null without throwing.
            int id = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
            if (id == 0) {
                DDLog.e("配置文件解析异常");
                return null;
            }
            InputStream openRawResourceId = context.getResources().openRawResource(id);
            String readStream = DDStreamUtil.readStream(openRawResourceId);
            // The raw text is read, its bytes are passed through DDSafeUtil.dd, and the result is
            // parsed as JSON into a DDModule.
            byte[] decryptData = DDSafeUtil.dd(context, readStream.getBytes());
            DDModule parseBean = DDJsonUtils.parseBean(new String(decryptData), DDModule.class);
            return parseBean;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            MLog.logE("配置文件解析异常" + fileName);
        }
        return null;
    }


    /**
     * @description score buy
     * @param $.id               commodity id
     * @param $.quantity         quantity
     */
    public void score_buy(final DDContext context, Map<String, Object> params, final DDUriCallback callback, Object option) {
        if (null == params) {
            // A null map is replaced so the flag can still be set. A non-null map is changed in
            // place, so the caller's own map gains is_score_action.
            params = new HashMap<>();
        }
        params.put("is_score_action", true);
        // The flag is read much later, inside getComponentData's load callback, where it decides
        // whether the settle request gets the score type.
        buy(context, params, callback, option);
    }

    /**
     * @description buy
     * @param $.id               commodity id
     * @param $.quantity         quantity
     */
    public void buy(final DDContext context, Map<String, Object> params, final DDUriCallback callback, Object option) {
        // A logged-out user gets a toast and the login screen, and no lookup starts.
        if (!DDMemberManager.isLogin()) {
            DDToast.showToast(context.mContext, context.mContext.getString(R.string.alsavo_string_164));
            DDController.goToLogin(context.mContext);
            return;
        }
        // id must be a non-empty String. A value of any other type fails the cast.
        if (null != params && params.containsKey("id") && !TextUtils.isEmpty((String) params.get("id"))) {
            String id = (String) params.get("id");
            String quantity = (String) params.get("quantity");
            int numberPurchase = -1;
            // quantity "3" gives 3, while "0" or a missing value gives -1. The private buy later
            // turns -1 into a purchase of 1.
            if (!TextUtils.isEmpty(quantity) && DDStringUtils.isNumeric(quantity)) {
                numberPurchase = Integer.parseInt(quantity);
                if (0 >= numberPurchase) {
                    numberPurchase = -1;
                }
            }
            // true selects the buy path. numberPurchase is used only if the product has no SKUs.
            getComponentData(context.mContext, id, numberPurchase, params, true);
        } else {
            DDToast.showToast(context.mContext.getString(R.string.alsavo_string_165, "id"));
        }
    }

    /**
     * @description shopcart
     * @param $.id               commodity id
     */
    public void cart(final DDContext context, Map<String, Object> params, final DDUriCallback callback, Object option) {
        if (!DDMemberManager.isLogin()) {
            DDToast.showToast(context.mContext, context.mContext.getString(R.string.alsavo_string_164));
            DDController.goToLogin(context.mContext);
            return;
        }
        if (null != params && params.containsKey("id") && !TextUtils.isEmpty((String) params.get("id"))) {
            String id = (String) params.get("id");
            // The cart path always uses -1, so its quantity comes from addCart's fixed 1 or from
            // the SKU URI.
            getComponentData(context.mContext, id, params, false);
        } else {
            // The same missing-id message as in buy, built by joining the strings instead of
            // formatting.
            DDToast.showToast(context.mContext.getString(R.string.alsavo_string_165)
                    + "id" + context.mContext.getString(R.string.alsavo_string_166));
        }
    }

    private Object goToPage(DDContext context, Uri uri, String pageName, Object option) {
        if (uri != null) {
            // When __is_fragment__ is absent or false, a new window opens with the full URI, and
            // the option is attached too when it is Serializable.
            if (!uri.getBooleanQueryParameter("__is_fragment__", false)) {
                Intent intent = new Intent();
                intent.putExtra("__uri__", uri.toString());
                if (option != null && (option instanceof Serializable)) {
                    intent.putExtra("__option__", (Serializable) option);
                }
                openWindow(context.mContext, intent);
                // Returns Boolean true. The Object return type lets the fragment branch return a
                // fragment instead.
                return true;
            } else {
                // For fragments, the page class name and the URI's __contentId__ go into the
                // container's arguments, and the caller receives the fragment to host.
                DDPageContainer fragment = new DDPageContainer();
                Bundle bundle = new Bundle();
                bundle.putString("__contentId__",
                        uri.getQueryParameter("__contentId__"));
                bundle.putString("__page_class__", pageName);
                fragment.setArguments(bundle);
                return fragment;
            }
        }
        return false;
    }

    /**
     * Cart overload, passing -1 as the purchase quantity.
     */
    private void getComponentData(final Context context, String id, Map<String, Object> params, final boolean isBuy) {
        getComponentData(context, id, -1, params, isBuy);
    }

    private void getComponentData(final Context context, String id, final int numberPurchase, final Map<String, Object> params, final boolean isBuy) {
        String message = null;
        // do-while(false) lets each failed check break out to the single toast at the end, with
        // its message.
        do {
            if (TextUtils.isEmpty(id)) {
                message = context.getString(R.string.alsavo_string_165) + "id" + context.getString(R.string.alsavo_string_166);
                break;
            }
            // The product detail container config must exist and have a non-empty id, or the
            // lookup stops with a config error toast.
            DDComponentConfig componentConfig = DDConfigController.getDetailContainerComponentConfig();
            if (null == componentConfig || TextUtils.isEmpty(componentConfig.id)) {
                message = context.getString(R.string.alsavo_string_167);
                break;
            }

            if (null == mCommodityDetailDataController) {
                mCommodityDetailDataController = new DDCommodityDetailDataController();
            }

            // The progress dialog is shown before loading and is handed down to buy or addCart,
            // which dismiss it when their request ends.
            final Dialog dialog = DDAlert.showAlertProgress(context, isBuy
                    ? context.getString(R.string.alsavo_string_168)
                    : context.getString(R.string.alsavo_string_169));

            // Only the product id is sent to the component loader. The other URI params are kept
            // for building the SKU URI.
            Map<String, String> param = new HashMap<>();
            param.put("id", id);
            DDParams ddparams = new DDParams();
            ddparams.setParams(param);

            mCommodityDetailDataController.loadComponentData(componentConfig, ddparams, new OnLoadDataCallback() {
                @Override
                public void onDDCommodityBean(DDCommodityBean commodityBean) {
                    if (null != commodityBean) {
                        // A product with SKUs is not settled here. A SKU URI is built from the
                        // original params instead, so quantity and score flag travel with it.
                        if (null != commodityBean.skus && !commodityBean.skus.isEmpty()) {
                            String uri;
                            if (isBuy) {
                                uri = DDSkuUriUtils.getUriAtBuy(params);
                            } else {
                                uri = DDSkuUriUtils.getUriAtCart(params);
                            }
                            if (TextUtils.isEmpty(uri)) {
                                // An empty SKU URI ends the flow with a toast naming sku.
                                DDToast.showToast(context.getString(R.string.alsavo_string_166, "sku"));
                                if (null != dialog && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else {
                                DDUriController.openUri(context, uri);
                                if (null != dialog && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        } else {
                            // A product without SKUs goes straight to settle (buy) or to
                            // add-to-cart, reusing the same dialog.
                            if (isBuy) {
                                boolean isScoreAction = false;
                                if (null != params && params.containsKey("is_score_action")) {
                                    // score_buy puts Boolean true, which unboxes here. Without the
                                    // key the buy is a normal one.
                                    isScoreAction = (boolean) params.get("is_score_action");
                                }
                                buy(context, commodityBean, numberPurchase, isScoreAction, dialog);

                            } else {
                                addCart(context, commodityBean, dialog);
                            }
                        }
                    }
                }

                @Override
                public void onError(NetCode code) {
                    // A load failure dismisses the dialog and shows the server message.
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    DDToast.showToast(code.msg);
                }
            });
        } while (false);
        // message is set only by the early breaks, so a started load shows no toast here.
        if (!TextUtils.isEmpty(message)) {
            DDToast.showToast(message);
        }
    }


    /**
     * Settles a single SKU-less product and opens the confirm-order page. Each early return
     * dismisses the dialog it was given.
     */
    private void buy(final Context context, DDCommodityBean commodityBean, int numberPurchase, final boolean isScoreAction, Dialog dialog) {
        if (null == commodityBean) {
            DDToast.showToast(context.getString(R.string.alsavo_string_170));
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        } else if (!DDMemberManager.isLogin()) {
            DDToast.showToast(context, context.getString(R.string.alsavo_string_164));
            DDController.goToLogin(context);
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        } else if (0 >= commodityBean.num) {
            DDToast.showToast(context, context.getString(R.string.alsavo_string_171));
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }

        // This guards against re-entry while a settle request is still pending. A second call
        // dismisses its dialog and returns here. The flag is cleared in both onSuccess and
        // onError.
        if (isBuyProcess) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }

        isBuyProcess = true;

        // Given a null dialog, this method creates its own buy progress dialog.
        if (null == dialog) {
            dialog = DDAlert.showAlertProgress(context, context.getString(R.string.alsavo_string_168));
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

        // The quantity sent to settle is the URI's quantity, one when it is not given (-1). The
        // earlier check only rejects a num of zero or less.
        commodityBean.num = numberPurchase > 0 ? numberPurchase : 1;

        // The bean becomes a DDCommodityInfo and then a settle request. For a score purchase the
        // request type is set to "score".
        DDCommodityInfo commodityInfo = DDCommodityInfo.convert(commodityBean);
        DDSettleRequestBean convertCommodityInfo = DDSettleRequestBean.convertCommodityInfo(commodityInfo);
        if (null != convertCommodityInfo && isScoreAction) {
            convertCommodityInfo.type = "score";
        }

        // A final copy is needed because dialog may have been reassigned above and the anonymous
        // callback can only capture final locals.
        final Dialog finalDialog = dialog;

        DDCartRest.settle(convertCommodityInfo, new ObjectRCB<DDOrderPreviewBeans>() {
            @Override
            public void onSuccess(DDOrderPreviewBeans orderPreviewBeans) {
                isBuyProcess = false;
                if (finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
                // DDEbScoreUtils picks the confirm-order URI for score or normal purchases, and
                // the order preview goes with it as the option.
                String uri = DDEbScoreUtils.getConfirmOrderUri(isScoreAction);
                DDUriController.openUri(context, uri, orderPreviewBeans);
            }

            @Override
            public void onError(NetCode code) {
                isBuyProcess = false;
                if (finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
                // An empty server message falls back to a generic failure string.
                if (TextUtils.isEmpty(code.msg)) {
                    DDToast.showToast(context, context.getString(R.string.alsavo_string_172));
                } else {
                    DDToast.showToast(context, code.msg);
                }
            }
        });
    }

    /**
     * Adds a SKU-less product to the cart. It uses the same checks, re-entry guard and dialog
     * handling as the private buy, guarded by isAddCartProcess.
     */
    private void addCart(final Context context, DDCommodityBean commodityBean, Dialog dialog) {
        if (null == commodityBean) {
            DDToast.showToast(context.getString(R.string.alsavo_string_170));
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        } else if (!DDMemberManager.isLogin()) {
            DDToast.showToast(context, context.getString(R.string.alsavo_string_164));
            DDController.goToLogin(context);
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        } else if (0 >= commodityBean.num) {
            DDToast.showToast(context, context.getString(R.string.alsavo_string_171));
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }

        if (isAddCartProcess) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }

        isAddCartProcess = true;

        if (null == dialog) {
            dialog = DDAlert.showAlertProgress(context, context.getString(R.string.alsavo_string_169));
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

        final Dialog finalDialog = dialog;

        // Always adds one unit with no SKU, because this path is reached only for products without
        // SKUs.
        DDProductParamBean productParamBean = new DDProductParamBean(commodityBean.id, 1);
        DDCartRest.addToCardByNative(productParamBean, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                isAddCartProcess = false;
                if (finalDialog.isShowing()) {
                    // As in buy, this dismisses the dialog.
                    finalDialog.dismiss();
                }

                // Shows the added-to-cart toast. Unlike add_shopcart, this does not refresh the
                // cart cache.
                DDToast.showToast(context, context.getString(R.string.alsavo_string_173));
            }

            @Override
            public void onError(NetCode code) {
                isAddCartProcess = false;
                if (finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }

                if (TextUtils.isEmpty(code.msg)) {
                    // An empty server message falls back to a generic add-failure string.
                    DDToast.showToast(context, context.getString(R.string.alsavo_string_174));
                } else {
                    DDToast.showToast(context, code.msg);
                }
            }
        });
    }

    /**
     * Returns null for every URI, so this class handles nothing through the generic openUri entry.
     */
    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object option) {
        return null;
    }
}
