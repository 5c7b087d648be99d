/*
 * Fetches a commodity's promotions from one of two backends chosen by EBContext, sorts them, and
 * splits them into per-kind lists or single slots. These drive the shown price, a countdown and
 * one tag row per kind. setDDCommodityDetailDataController must be called before getPromotions,
 * whose REST callback runs initPromotions to rebuild all derived state, start either the
 * time-discount timer or the kill-buy helper, and call back through OnPreferentialCallback. On
 * YouZan, kill-buy, auction and members-group promotions skip this and hand a web page URL to
 * OnLoadWebViewCallback. getSkuPrice and getCartOrBuyPromotion read the derived state, and
 * onDestroy stops both timers.
 */
package com.alsavo.app.ebusiness.detail.controller;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.app.ebusiness.callback.OnLoadWebViewCallback;
import com.alsavo.app.ebusiness.context.EBContext;
import com.alsavo.app.ebusiness.detail.DDPromotionsKillHelper;
import com.alsavo.app.ebusiness.rest.DDCommodityRest;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.ebusiness.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DDPreferentialController {
	/**
	 * Raw list from the last successful fetch, sorted in place by initPromotions; every other list
	 * and slot below is rebuilt from it on each run.
	 */
	private List<DDPromotion> promotions;
	private List<DDPromotion> promotionCoupons;
	private List<DDPromotion> promotionReachDiscounts;
	private List<DDPromotion> promotionPromotions;
	private List<DDPromotion> groupBuyPromotions;
	private List<DDPromotion> auctionPromotions;
	private List<DDPromotion> membersGroupPromotions;
	private List<DDPromotion> memberDiscountPromotions;
	private List<DDPromotion> cashBackPromotions;

	/**
	 * Single slots: each match overwrites the slot, so the last time-discount or kill-buy
	 * promotion in sorted order wins; kill-buy is only kept on EC.
	 */
	private DDPromotion promotionTimeDiscount;
	private DDPromotion killBuyPromotion;

	private MyCountDownTimer mCountDownTimer;

	private Context mContext;

	private View view_promotion_coupons;
	private View view_promotion_reach_discounts;
	private View view_promotion_promotion;
	private View view_promotion_group_buy_promotion;
	private View view_promotion_auction_promotions;
	private View view_promotion_members_group_promotion;
	private View view_promotion_member_dicount_promotion;
	private View view_promotion_cash_back_promotions;
	private String id_2;
	private DDPromotionsKillHelper mDDPromotionsKillHelper;
	private DDCommodityDetailDataController mDDCommodityDetailDataController;
	private OnLoadWebViewCallback mLoadWebViewCallback;

	/**
	 * initPromotions calls getSkuPrice with null and passes its result, with the commodity's
	 * unit_price.origin, to setPrice; resetPrice is called at the end of every initPromotions run
	 * that is not diverted to a web page.
	 */
	public interface OnPreferentialCallback {
		String getSkuPrice(DDSkuBean.DDSkuMapsBean sku);

		void setPrice(String s, String originPrice);

		void resetPrice();
	}

	private OnPreferentialCallback mPreferentialCallback;

	/**
	 * All lists start empty, so initPromotions can clear and fill them without null checks; the
	 * kill helper shares this context.
	 */
	public DDPreferentialController(Context context) {
		this.mContext = context;
		promotions = new ArrayList<>();
		promotionCoupons = new ArrayList<>();
		promotionReachDiscounts = new ArrayList<>();
		promotionPromotions = new ArrayList<>();
		groupBuyPromotions = new ArrayList<>();
		auctionPromotions = new ArrayList<>();
		membersGroupPromotions = new ArrayList<>();
		memberDiscountPromotions = new ArrayList<>();
		cashBackPromotions = new ArrayList<>();

		mDDPromotionsKillHelper = new DDPromotionsKillHelper(mContext);
	}

	public void setDDCommodityDetailDataController(DDCommodityDetailDataController ddCommodityDetailDataController) {
		mDDCommodityDetailDataController = ddCommodityDetailDataController;
	}

	public void setLoadWebViewCallback(OnLoadWebViewCallback loadWebViewCallback) {
		this.mLoadWebViewCallback = loadWebViewCallback;
	}

	public void setPreferentialCallback(OnPreferentialCallback CommodityPreferentialInterface) {
		this.mPreferentialCallback = CommodityPreferentialInterface;
	}

	/**
	 * When the current list holds a kill-buy, auction or members-group promotion, a logged-out
	 * user's Activity is closed and a logged-in user is sent to the web page again.
	 */
	public void onResume() {
		if (isHandleSpecialPromotionsByYouZan(promotions)) {
			if (!DDMemberManager.isLogin()) {
				// finish is only called on a context that is a still-running Activity.
				if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
					((Activity) mContext).finish();
				}
			} else {
				handleSpecialPromotionsByYouZan(promotions);
			}
		}
	}

	/**
	 * The page is gone: its time-discount countdown would otherwise reload its data later, and
	 * the kill-buy countdown refetch the promotions.
	 */
	public void onDestroy() {
		if (null != mCountDownTimer) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		mDDPromotionsKillHelper.onDestroy();
	}

	/**
	 * Throws right away if no data controller is set, since initPromotions and the
	 * special-promotion URLs read its commodity bean; if neither backend flag is set, nothing is
	 * fetched.
	 */
	public void getPromotions(String id) {
		if (null == mDDCommodityDetailDataController) {
			throw new NullPointerException("mDDCommodityDetailDataController不能为null");
		}

		id_2 = id;

		if (EBContext.isEC()) {
			getPromotionsByNative(id);
		} else if (EBContext.isYouZan()) {
			getPromotionsByYouzan(id);
		}
	}

	/**
	 * A null result keeps the previous list but still reruns initPromotions; errors are dropped,
	 * leaving the earlier derived state in place.
	 */
	public void getPromotionsByNative(String id) {
		DDCommodityRest.getPromotions(id, new ArrayRCB<DDPromotion>() {
			@Override
			public void onSuccess(ArrayList<DDPromotion> beans) {
				if (null != beans
					) {
					promotions.clear();
					promotions.addAll(beans);
				}
				initPromotions();
			}

			@Override
			public void onError(NetCode e) {
			}
		});
	}

	/**
	 * Same flow as the native fetch, except errors are logged with their message.
	 */
	public void getPromotionsByYouzan(String id) {
		DDCommodityRest.getPromotionsByYouzan(id, new ArrayRCB<DDPromotion>() {
			@Override
			public void onSuccess(ArrayList<DDPromotion> beans) {
				if (null != beans
					) {
					promotions.clear();
					promotions.addAll(beans);
				}
				initPromotions();
			}

			@Override
			public void onError(NetCode e) {
				DDLog.e(e.msg);
			}
		});
	}


	/**
	 * 初始化促销信息
	 */
	private void initPromotions() {
		// Sorting requires DDPromotion to be Comparable; the order decides which entry is first in
		// each list, and so which info text is shown, and which single-slot promotion is kept.
		Collections.sort(promotions);

		// Everything derived is reset before reclassifying so a refetch with fewer promotions
		// leaves no stale entries, and an old timer never runs beside a new one; inflated views
		// are kept and reused.
		promotionTimeDiscount = null;
		killBuyPromotion = null;
		if (null != mCountDownTimer) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		promotionReachDiscounts.clear();
		promotionPromotions.clear();
		promotionCoupons.clear();
		groupBuyPromotions.clear();
		auctionPromotions.clear();
		membersGroupPromotions.clear();
		memberDiscountPromotions.clear();
		cashBackPromotions.clear();

		if (null != promotions
			&& !promotions.isEmpty()
			) {


			// The early return leaves every list and slot empty, starts no timer and skips
			// resetPrice; when logged out the handler does nothing but the return still happens.
			if (EBContext.isYouZan() && isHandleSpecialPromotionsByYouZan(promotions)) {
				handleSpecialPromotionsByYouZan(promotions);
				return;
			}

			// Each promotion goes to the first matching kind in this order, so one that is both a
			// time discount and a kill-buy counts only as a time discount; kill-buy, auction and
			// members-group are dropped unless on EC.
			for (DDPromotion promotion : promotions) {
				if (promotion.isTimeDiscounts()) {
					promotionTimeDiscount = promotion;
				} else if (promotion.isKillBuy()) {
					if (EBContext.isEC()) {
						killBuyPromotion = promotion;
					}
				} else if (promotion.isReachDiscount()) {
					promotionReachDiscounts.add(promotion);
				} else if (promotion.isPromotions()) {
					promotionPromotions.add(promotion);
				} else if (promotion.isCoupon()) {
					promotionCoupons.add(promotion);
				} else if (promotion.isGroupBuy()) {
					groupBuyPromotions.add(promotion);
				} else if (promotion.isAuction()) {
					if (EBContext.isEC()) {
						auctionPromotions.add(promotion);
					}
				} else if (promotion.isMembersGroup()) {
					if (EBContext.isEC()) {
						membersGroupPromotions.add(promotion);
					}
				} else if (promotion.isMemberDicount()) {
					memberDiscountPromotions.add(promotion);
				} else if (promotion.isCashBack()) {
					cashBackPromotions.add(promotion);
				}
			}


			// The price is only pushed when at least one promotion was returned.
			if (null != mPreferentialCallback) {
				String skuId = mPreferentialCallback.getSkuPrice(null);
				if (mDDCommodityDetailDataController != null) {
					if (mDDCommodityDetailDataController.getDDCommodityBean() != null && mDDCommodityDetailDataController.getDDCommodityBean().unit_price != null) {
						mPreferentialCallback.setPrice(skuId, mDDCommodityDetailDataController.getDDCommodityBean().unit_price.origin);
					}
				}
			}
		}

		// A time discount takes priority over kill-buy: when both exist only the timer starts.
		// getRemainTime is scaled by 1000 into milliseconds, so a value of 90 gives 90000 ms,
		// ticking every 500 ms.
		if (null != promotionTimeDiscount) {
			if (null != mCountDownTimer) {
				mCountDownTimer.cancel();
				mCountDownTimer = null;
			}
			long endSeconds = promotionTimeDiscount.getRemainTime() * 1000L;
			mCountDownTimer = new MyCountDownTimer(endSeconds, 500L);
			mCountDownTimer.start();
		} else if (null != killBuyPromotion) {
			mDDPromotionsKillHelper.setCommodity(mDDCommodityDetailDataController.getDDCommodityBean());
			mDDPromotionsKillHelper.setPromotion(killBuyPromotion);
			mDDPromotionsKillHelper.startKill();
		}

		// Each kind's tag view is inflated once, without a parent, with its label and colour, then
		// reused; later runs only replace its text with the first promotion's info in that kind.
		if (!promotionReachDiscounts.isEmpty()) {
			if (null == view_promotion_reach_discounts) {
				view_promotion_reach_discounts = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_item_promotion, null, false);
				TextView tv_tag = (TextView) view_promotion_reach_discounts.findViewById(R.id.tv_tag);
				tv_tag.setText(R.string.eb_promotion_tab_reach_discounts);
				tv_tag.setBackgroundResource(R.drawable.dd_eb_preferential_red);
			}
			((TextView) view_promotion_reach_discounts.findViewById(R.id.tv_text)).setText(promotionReachDiscounts.get(0).info);
		}

		if (!promotionPromotions.isEmpty()) {
			if (null == view_promotion_promotion) {
				view_promotion_promotion = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_item_promotion, null, false);
				TextView tv_tag = (TextView) view_promotion_promotion.findViewById(R.id.tv_tag);
				tv_tag.setText(R.string.eb_promotion_tab_promotions);
				tv_tag.setBackgroundResource(R.drawable.dd_eb_preferential_yellow);
			}
			((TextView) view_promotion_promotion.findViewById(R.id.tv_text)).setText(promotionPromotions.get(0).info);
		}
		if (!groupBuyPromotions.isEmpty()) {
			if (null == view_promotion_group_buy_promotion) {
				view_promotion_group_buy_promotion = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_item_promotion, null, false);
				TextView tv_tag = (TextView) view_promotion_group_buy_promotion.findViewById(R.id.tv_tag);
				tv_tag.setText(R.string.eb_promotion_tab_group_buy);
				tv_tag.setBackgroundResource(R.drawable.dd_eb_preferential_green);
			}
			((TextView) view_promotion_group_buy_promotion.findViewById(R.id.tv_text)).setText(groupBuyPromotions.get(0).info);
		}

		if (!auctionPromotions.isEmpty()) {
			if (null == view_promotion_auction_promotions) {
				view_promotion_auction_promotions = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_item_promotion, null, false);
				TextView tv_tag = (TextView) view_promotion_auction_promotions.findViewById(R.id.tv_tag);
				tv_tag.setText(R.string.eb_promotion_tab_auction);
				tv_tag.setBackgroundResource(R.drawable.dd_eb_preferential_yellow);
			}
			((TextView) view_promotion_auction_promotions.findViewById(R.id.tv_text)).setText(auctionPromotions.get(0).info);
		}


		if (!membersGroupPromotions.isEmpty()) {
			if (null == view_promotion_members_group_promotion) {
				view_promotion_members_group_promotion = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_item_promotion, null, false);
				TextView tv_tag = (TextView) view_promotion_members_group_promotion.findViewById(R.id.tv_tag);
				tv_tag.setText(R.string.eb_promotion_tab_members_group);
				tv_tag.setBackgroundResource(R.drawable.dd_eb_preferential_yellow);
			}
			((TextView) view_promotion_members_group_promotion.findViewById(R.id.tv_text)).setText(membersGroupPromotions.get(0).info);
		}

		if (!memberDiscountPromotions.isEmpty()) {
			if (null == view_promotion_member_dicount_promotion) {
				view_promotion_member_dicount_promotion = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_item_promotion, null, false);
				TextView tv_tag = (TextView) view_promotion_member_dicount_promotion.findViewById(R.id.tv_tag);
				tv_tag.setText(R.string.eb_promotion_tab_member_dicount);
				tv_tag.setBackgroundResource(R.drawable.dd_eb_preferential_yellow);
			}
			((TextView) view_promotion_member_dicount_promotion.findViewById(R.id.tv_text)).setText(memberDiscountPromotions.get(0).info);
		}


		if (!cashBackPromotions.isEmpty()) {
			if (null == view_promotion_cash_back_promotions) {
				view_promotion_cash_back_promotions = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_item_promotion, null, false);
				TextView tv_tag = (TextView) view_promotion_cash_back_promotions.findViewById(R.id.tv_tag);
				tv_tag.setText(R.string.eb_promotion_tab_cash_back);
				tv_tag.setBackgroundResource(R.drawable.dd_eb_preferential_purple);
			}
			((TextView) view_promotion_cash_back_promotions.findViewById(R.id.tv_text)).setText(cashBackPromotions.get(0).info);
		}

		// The coupon row shows a fixed string set at inflation, not any promotion's info.
		if (!promotionCoupons.isEmpty()) {
			if (null == view_promotion_coupons) {
				view_promotion_coupons = LayoutInflater.from(mContext).inflate(R.layout.dd_eb_item_promotion, null, false);
				TextView tv_tag = (TextView) view_promotion_coupons.findViewById(R.id.tv_tag);
				tv_tag.setText(R.string.eb_promotion_tab_coupons);
				tv_tag.setBackgroundResource(R.drawable.dd_eb_preferential_green);
				((TextView) view_promotion_coupons.findViewById(R.id.tv_text)).setText(R.string.eb_promotion_coupons_text);
			}
		}

		// Runs for an empty list too, so the price is reset even when no promotion applies.
		if (mPreferentialCallback != null) {
			mPreferentialCallback.resetPrice();
		}
	}


	/**
	 * Only the end matters: onTick does nothing, and onFinish clears the time discount so
	 * getSkuPrice stops using its prices, then asks the data controller to reload.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			promotionTimeDiscount = null;
			loadComponentData();
		}
	}


	/**
	 * 有赞的秒杀、拍卖、多人拼团活动，改为加载对应的H5页面
	 */
	private boolean handleSpecialPromotionsByYouZan(List<DDPromotion> promotions) {
		// Requires login. The first matching promotion in sorted order picks the URL: kill-buy
		// appends seckill/ and its promotion_alias; auction or members-group appends goods/ and
		// the commodity's alias. Returns true once a URL is handed off, false when logged out or
		// nothing matches.
		if (DDMemberManager.isLogin() && null != promotions && !promotions.isEmpty()) {
			// A fresh buffer each call means exactly one path segment is appended before
			// returning.
			StringBuffer youZanH5Url = new StringBuffer("https://h5.youzan.com/v2/");
			for (DDPromotion promotion : promotions) {
				if (promotion.isKillBuy()) {
					loadProductH5Url(youZanH5Url.append("seckill/").append(promotion.promotion_alias).toString());
					return true;
				} else if (promotion.isAuction()) {
					loadProductH5Url(youZanH5Url.append("goods/").append(mDDCommodityDetailDataController.getDDCommodityBean().alias).toString());
					return true;
				} else if (promotion.isMembersGroup()) {
					loadProductH5Url(youZanH5Url.append("goods/").append(mDDCommodityDetailDataController.getDDCommodityBean().alias).toString());
					return true;
				}
			}
		}
		return false;
	}

	private void loadProductH5Url(String url) {
		if (null != mLoadWebViewCallback) {
			mLoadWebViewCallback.loadUrl(url);
		}
	}

	/**
	 * 是否含有需要按有赞特殊方式处理的活动（秒杀、拍卖、多人拼团）
	 */
	private boolean isHandleSpecialPromotionsByYouZan(List<DDPromotion> promotions) {
		// Unlike the handler, this ignores login state, which lets onResume tell apart the
		// logged-out case it must close.
		if (null != promotions
			&& !promotions.isEmpty()
			) {
			for (DDPromotion promotion : promotions) {
				if (promotion.isKillBuy() || promotion.isAuction()) {
					return true;
				} else if (promotion.isMembersGroup()) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Linear scan with a strict less-than, so ties keep the first key in the map's iteration
	 * order; null or empty maps give "". For {a: 5.0, b: 3.5} the result is "b".
	 */
	private String getMinPriceSkuId(Map<String, Float> skus) {
		String minSkuId = "";
		if (null == skus
			|| skus.isEmpty()
			) {
			return minSkuId;
		}
		Set<String> skuIds = skus.keySet();
		float minPice = Float.MAX_VALUE;
		for (String skuId : skuIds) {
			float price = skus.get(skuId);
			if (price < minPice) {
				minPice = price;
				minSkuId = skuId;
			}
		}
		return minSkuId;
	}


	/**
	 * 获取sku在限时特卖、秒杀或拼团活动中的价格
	 */
	public String getSkuPrice(String skuId) {
		// Checks time discount, then kill-buy, then the first group-buy promotion; the first one
		// with a skus map answers. An unknown skuId falls back to that map's cheapest price: for
		// skus {a: 9.9, b: 7.5} and skuId "c" the result is "7.5". Returns "" when none applies.
		if (null != promotionTimeDiscount
			&& null != promotionTimeDiscount.skus
			) {
			if (promotionTimeDiscount.skus.containsKey(skuId)) {
				return String.valueOf(promotionTimeDiscount.skus.get(skuId));
			} else {
				String minPriceSkuId = getMinPriceSkuId(promotionTimeDiscount.skus);
				if (!TextUtils.isEmpty(minPriceSkuId)
					&& promotionTimeDiscount.skus.containsKey(minPriceSkuId)
					) {
					return String.valueOf(promotionTimeDiscount.skus.get(minPriceSkuId));
				}
			}
		}
		if (null != killBuyPromotion
			&& null != killBuyPromotion.skus
			) {
			if (killBuyPromotion.skus.containsKey(skuId)) {
				return String.valueOf(killBuyPromotion.skus.get(skuId));
			} else {
				String minPriceSkuId = getMinPriceSkuId(killBuyPromotion.skus);
				if (!TextUtils.isEmpty(minPriceSkuId)
					&& killBuyPromotion.skus.containsKey(minPriceSkuId)
					) {
					return String.valueOf(killBuyPromotion.skus.get(minPriceSkuId));
				}
			}
		}
		if (null != groupBuyPromotions && groupBuyPromotions.size() > 0) {
			DDPromotion groupBuyPromotion = groupBuyPromotions.get(0);
			if (null != groupBuyPromotion && null != groupBuyPromotion.skus) {
				if (groupBuyPromotion.skus.containsKey(skuId)) {
					return String.valueOf(groupBuyPromotion.skus.get(skuId));
				} else {
					String groupBuyMinPriceSkuId = getMinPriceSkuId(groupBuyPromotion.skus);
					if (!TextUtils.isEmpty(groupBuyMinPriceSkuId)
						&& groupBuyPromotion.skus.containsKey(groupBuyMinPriceSkuId)
						) {
						return String.valueOf(groupBuyPromotion.skus.get(groupBuyMinPriceSkuId));
					}
				}
			}
		}
		return "";
	}

	/**
	 * @return 加入购物车或购买时使用的活动：优先拼团，其次限时特卖，再次秒杀
	 */
	public DDPromotion getCartOrBuyPromotion() {
		// Returns null when nothing applies, including after a YouZan special promotion diverted
		// initPromotions, since all lists and slots are then empty.
		if (null != groupBuyPromotions && groupBuyPromotions.size() > 0) {
			return groupBuyPromotions.get(0);
		} else {
			if (null != promotionTimeDiscount) {
				return promotionTimeDiscount;
			} else if (null != killBuyPromotion) {
				return killBuyPromotion;
			}
		}
		return null;
	}

	/**
	 * Does nothing before setDDCommodityDetailDataController has been called.
	 */
	private void loadComponentData() {
		if (null != mDDCommodityDetailDataController) {
			mDDCommodityDetailDataController.loadComponentData();
		}
	}

	/**
	 * Returns the live list, so a caller holding it sees it cleared and refilled by each
	 * initPromotions run.
	 */
	public List<DDPromotion> getPromotionCoupons() {
		return promotionCoupons;
	}
}
