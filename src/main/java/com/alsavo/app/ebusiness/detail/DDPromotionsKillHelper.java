/*
 * Drives a bottom panel for a timed kill-buy promotion. It shows the promotion price against the
 * commodity price for a SKU and counts down to the promotion's start or end. Callers attach the
 * panel with setParentView and call setCommodity before setPromotion or updateSku, which read the
 * commodity, then call startKill. Each startKill consumes start_time first, then remain_time, so a
 * promotion passes through a start countdown, an end countdown and a hidden panel, with a refetch
 * after each countdown. onDestroy stops the timer.
 */
package com.alsavo.app.ebusiness.detail;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.app.ebusiness.rest.DDCommodityRest;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.ebusiness.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DDPromotionsKillHelper {
    private ViewGroup parentView;
    @InjectByName
    private TextView tv_limited_kill_price, tv_limited_kill_origin_price, tv_limited_kill_hour, tv_limited_kill_minutes, tv_limited_kill_seconds, tv_detail_tips;
    private Context mContext;

    private MyCountDownTimer mMyCountDownTimer;
    private DDCommodityBean commodityBean;
    private DDPromotion promotion;
    private View root_view;

    public DDPromotionsKillHelper(Context context) {
        mContext = context;
        // Inflated without a parent; its layout params are supplied when setParentView attaches
        // it.
        root_view = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_item_detail_kill, null, false);

        TextView txt_currency = (TextView) root_view.findViewById(R.id.txt_currency);
        txt_currency.setText(DDConfig.getCurrencySymbol());

        // Fills the annotated TextView fields from root_view by name; they are null until this
        // runs, and the next line needs one of them.
        Injection.init2(this, root_view);

        // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
        // strike-through.
        tv_limited_kill_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
        // Full width, wrapped height, pinned to the parent's bottom; the panel stays hidden until
        // resetView finds a countdown to show.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.alignWithParent = true;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parentView.addView(root_view, layoutParams);
        root_view.setVisibility(View.GONE);
    }

    public void setPromotion(DDPromotion promotion) {
        this.promotion = promotion;
        setData();
    }

    private void setData() {
        // Returns "" when the promotion has no SKU prices, which sends updateSku to its fallback
        // branch.
        String skuID = getMinPriceSkuId();
        updateSku(skuID);
    }

    /**
     * commodityBean must already be set, since every branch reads it. Example: promotion.skus
     * {"11": 9.9, "12": 7.5} with skuID "12" gives promotionPrice "7.5", and a commodity entry
     * with sku_id 12 and price "10" gives dbPrice "10", so setPrice("7.5", "10") is called.
     */
    public void updateSku(String skuID) {
        if (!TextUtils.isEmpty(skuID) && promotion != null) {
            String promotionPrice = "";
            String dbPrice = "";

            //优先读取优惠套餐中的价格
            if (promotion.skus != null && promotion.skus.containsKey(skuID)) {
                promotionPrice = String.valueOf(promotion.skus.get(skuID));
            }

            if (commodityBean.skus != null && commodityBean.skus.maps != null && !commodityBean.skus.maps.isEmpty()) {
                for (int i = 0; i < commodityBean.skus.maps.size(); i++) {
                    DDSkuBean.DDSkuMapsBean item = commodityBean.skus.maps.get(i);
                    if (TextUtils.equals(String.valueOf(item.sku_id), skuID)) {
                        dbPrice = item.price;
                        break;
                    }
                }
            }

            //如果无法获取，默认读现价
            if (TextUtils.isEmpty(dbPrice)) {
                dbPrice = commodityBean.unit_price.now;
            }

            // Without a promotion price, both values become dbPrice, so setPrice clears the
            // original-price text.
            String nowPrice = promotionPrice;
            if (TextUtils.isEmpty(promotionPrice)) {
                nowPrice = dbPrice;
            }

            setPrice(nowPrice, dbPrice);
        } else {
            // With no SKU or no promotion, the commodity's own current and original prices are
            // shown.
            setPrice(commodityBean.unit_price.now, commodityBean.unit_price.origin);
        }
    }

    public void setPrice(String nowPrice, String originPrice) {
        tv_limited_kill_price.setText(nowPrice);
        // When the prices are equal, the origin text is cleared.
        if (!TextUtils.equals(nowPrice, originPrice)) {
            tv_limited_kill_origin_price.setText(DDConfig.getCurrencySymbol() + mContext.getString(R.string.eb_common_price, originPrice));
        } else {
            tv_limited_kill_origin_price.setText("");
        }
    }

    public void startKill() {
        // Cancelling first keeps only one timer alive, so an old countdown cannot fire
        // onFinishTime later.
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }

        if (!resetView()) {
            return;
        }
        long kill;
        // The counted field is zeroed so that the next startKill, run when this timer finishes,
        // moves on. Example: start_time 30 and remain_time 3600 give a 30 s start countdown, then
        // a 3600 s end countdown. After that both are 0, resetView hides the panel and no timer
        // starts.
        if (promotion.start_time > 0) {//还没开始
            kill = (long) promotion.start_time;
            promotion.start_time = 0;
        } else {
            kill = (long) promotion.remain_time;
            promotion.remain_time = 0;
        }
        // The times are in seconds, while CountDownTimer takes milliseconds.
        kill *= 1000;

        long millisInFuture = kill;
        mMyCountDownTimer = new MyCountDownTimer(millisInFuture, 500);
        mMyCountDownTimer.start();
        setLimitTime(kill);
    }

    /**
     * The page is gone: its countdown would otherwise refetch the promotions when it ends.
     */
    public void onDestroy() {
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }
    }

    private boolean resetView() {
        // Shows the panel with the tip for the phase about to run and returns true; with neither
        // time left, it hides the panel and returns false.
        root_view.setVisibility(View.VISIBLE);
        if (promotion.start_time > 0) {//还没开始
            tv_detail_tips.setText(tv_detail_tips.getResources().getText(R.string.eb_commodity_time_limited_countdown_kill_start));
        } else if (promotion.remain_time > 0) {//已经开启
            tv_detail_tips.setText(tv_detail_tips.getResources().getText(R.string.eb_commodity_time_limited_countdown_kill_end));
        } else {
            root_view.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    private void setLimitTime(long killTime) {
        // Splits milliseconds into hours, minutes and seconds, each padded to two digits. Example:
        // 3,723,000 ms gives 1 h; the 123,000 ms left gives 2 min; the 3,000 ms left gives 3 s,
        // shown as 01, 02 and 03. Hours do not wrap at 24.
        int hour = (int) (killTime / (1000 * 60 * 60));

        long em = killTime % (1000 * 60 * 60);
        int mi = (int) (em / (1000 * 60));

        long es = em % (1000 * 60);
        int s = (int) (es / 1000);

        String strHour = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String strMi = mi < 10 ? "0" + String.valueOf(mi) : String.valueOf(mi);
        String strS = s < 10 ? "0" + String.valueOf(s) : String.valueOf(s);

        tv_limited_kill_hour.setText(strHour);
        tv_limited_kill_minutes.setText(strMi);
        tv_limited_kill_seconds.setText(strS);
    }

    public void setCommodity(DDCommodityBean commodityBean) {
        this.commodityBean = commodityBean;
    }

    public DDPromotion getCartOrBuyPromotion() {
        // Because startKill zeroes the value it counts down, both times are 0 with the panel
        // visible only during the end countdown. During the start countdown remain_time is still
        // positive, so null is returned.
        if (promotion != null && root_view.getVisibility() == View.VISIBLE && promotion.remain_time == 0 && promotion.start_time == 0) {
            return promotion;
        }
        return null;
    }

    private void onFinishTime() {
        // First advances the current promotion to its next phase; the refetch below can then
        // replace it.
        startKill();
        DDCommodityRest.getPromotionsByYouzan(commodityBean.id, new ArrayRCB<DDPromotion>() {
            @Override
            public void onSuccess(ArrayList<DDPromotion> results) {
                // A null list or an error leaves the current state. Each kill-buy promotion found
                // replaces the field and restarts the countdown, so with several matches the last
                // one wins.
                if (results != null) {
                    for (DDPromotion promotion : results) {
                        if (promotion != null && promotion.isKillBuy()) {
                            DDPromotionsKillHelper.this.promotion = promotion;
                            startKill();
                        }
                    }
                }
            }

            @Override
            public void onError(NetCode error) {

            }
        });
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            onFinishTime();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setLimitTime(millisUntilFinished);
        }
    }

    /**
     * 把活动多规格价格中的最小SKU查出来
     */
    private String getMinPriceSkuId() {
        String minSkuId = "";
        if (promotion == null || promotion.skus == null || promotion.skus.isEmpty()) {
            return minSkuId;
        }
        Set<String> keys = promotion.skus.keySet();
        float minPrice = Float.MAX_VALUE;
        for (String key : keys) {
            float item = promotion.skus.get(key);
            if ((item < minPrice)) {
                minPrice = item;
                minSkuId = key;
            }
        }
        return minSkuId;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map sortMap(Map<String, Float> oldMap) {
        ArrayList<Map.Entry<String, Float>> list = new ArrayList<Map.Entry<String, Float>>(oldMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Float>>() {
            @Override
            public int compare(Map.Entry<String, Float> o1, Map.Entry<String, Float> o2) {
                return Float.compare(o2.getValue(), o1.getValue());
            }
        });

        Map<String, Float> newMap = new LinkedHashMap<String, Float>();
        for (int i = 0; i < list.size(); i++) {
            newMap.put(list.get(i).getKey(), list.get(i).getValue());
        }
        return newMap;
    }
}
