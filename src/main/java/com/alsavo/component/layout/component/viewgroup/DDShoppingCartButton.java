package com.alsavo.component.layout.component.viewgroup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartCommodity;
import com.alsavo.baseui.extend.shopbutton.callback.IOnAddDelListener;
import com.alsavo.baseui.extend.shopbutton.customeview.DDShopButtonViewLayout;
import com.alsavo.baseui.extend.shopbutton.event.SyncShopCartEvent;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.DDCartCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDItemRootView;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.component.layout.style.viewgroup.DDShoppingCartStyle;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDViewGroup;
import com.example.ddcustomlayoutcomponent.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车加减按钮
 */
public class DDShoppingCartButton extends DDBaseViewComponent implements IOnAddDelListener {
	private DDItemRootView mFatherLayout;
	private DDShoppingCartStyle mConfig;
	private DDShopButtonViewLayout mShopButtonView;
	/**
	 * Holds the cart line for this product. updateView replaces it with the cached entry or a new
	 * DDCartCommodity, and updateProduct overwrites its product, number and unit price after each
	 * successful change.
	 */
	private DDCartCommodity mProduct;
	private DDSqlite db;
	private TextView mShopBtnTv;
	private String content_id;

	public DDShoppingCartButton(DDViewContext context, DDViewGroup parent, DDShoppingCartStyle style) {
		super(context, parent, style);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing null works because updateView ignores its argument and re-reads the count from
		// the cart cache, so the shown number catches up with cart changes made elsewhere.
		updateView(null);
	}

	@Override
	public View getInitializeView(DDComponentStyleBase style) {
		mConfig = (DDShoppingCartStyle) style;
		mFatherLayout = new DDItemRootView(mContext);

		Drawable addDrawable = null;
		if (mConfig != null && mConfig.addBtnNorImg != null && mConfig.addBtnNorImg.image != null) {
			String temp = mConfig.addBtnNorImg.image;
			// The resource name is cut at the first dot, so "plus.png" becomes "plus" and
			// "a.b.png" becomes "a".
			if (temp.contains(".")) {
				temp = temp.substring(0, temp.indexOf("."));
			}
			addDrawable = DDApplication.getDrawable(temp, DDConfig.getGUID());
			// A failed lookup falls back to a solid colour drawable so the button still shows.
			// When no image is configured, the drawable stays null.
			addDrawable = addDrawable == null ? new ColorDrawable(Color.parseColor("#00ff00")) : addDrawable;
		}

		Drawable cutDrawable = null;
		if (mConfig != null && mConfig.cutBtnNorImg != null && mConfig.cutBtnNorImg.image != null) {
			String temp = mConfig.cutBtnNorImg.image;
			if (temp.contains(".")) {
				temp = temp.substring(0, temp.indexOf("."));
			}
			cutDrawable = DDApplication.getDrawable(temp, DDConfig.getGUID());
			cutDrawable = cutDrawable == null ? new ColorDrawable(Color.parseColor("#ff0000")) : cutDrawable;
		}

		if (mConfig != null) {
			mShopButtonView = new DDShopButtonViewLayout(mContext);
			DDMargins buttonMargin = mConfig.getNumberTextMargin();
			// The gap around the count is the sum of the left and right number margins, so 4 and 6
			// give 10. Counts are capped at 100.
			mShopButtonView.setAddEnableBgColor(Color.parseColor("#3190E8"))
					//加减按钮 图像的宽度和高度
					.setImageWidth(mConfig.getBtnWidth()).setImageHeight(mConfig.getBtnHeight())
					//加(+)按钮的图片资源
					.setAddDrawable(addDrawable)
					//减(-)按钮的图片资源
					.setDelDrawable(cutDrawable)
					//对于提示的数字, 边界间距
					.setGapBetweenCircle(buttonMargin.getLeft() + buttonMargin.getRight())
					.setTextSize(mConfig.numberTextSize).setTextColor(mConfig.getNumberTextColor())
					.setAddEnableFgColor(Color.parseColor("#ffffff"))
					.setHintFgColor(Color.parseColor("#ffffff"))
					.setHintBgColor(Color.parseColor("#3190E8"))
					//提示背景圆角 7dp
					.setHintBgRoundValue(DDScreenUtils.dpToPx(7.0F))
					//忽略提示区域(数字提示)
					.setIgnoreHintArea(true)
					.setMaxCount(100)
					.setOnAddDelListener(this);

			mFatherLayout.removeAllViews();
			mFatherLayout.addView(mShopButtonView);
			return mFatherLayout;
		}
		// Without a style no view is built and mShopButtonView stays null, which updateView checks
		// before setting the count.
		return null;
	}

	@Override
	protected void updateView(Object result) {
		db = DDSqlite.create(mContext);
		// If there is no content bean or no valid cached entry, a new empty DDCartCommodity is
		// used, so the shown count is that object's default number.
		DDCartCommodity shopCartCommodity = itemModel.getDDContentBean() != null ?
				DDCartCacheUtils.getValidCommodityDataById(db, itemModel.getDDContentBean().id) : null;
		mProduct = shopCartCommodity == null ? new DDCartCommodity() : shopCartCommodity;
		if (mShopButtonView != null) {
			mShopButtonView.setCount(mProduct.number);
		}
	}

	@Override
	public void onAddSuccess(final int count) {
		DDCartCommodity shopCartCommodity = DDCartCacheUtils.getValidCommodityDataById(db, itemModel.getDDContentBean().id);
		// A missing entry, or one with number 0, counts as not yet in the cart, so the product is
		// added with number 1 rather than the requested count. Otherwise the existing line is
		// edited to the new total by its cart id; for example, id 42 and count 3 send
		// edit_shopcart?id=42&number=3.
		if (shopCartCommodity == null || shopCartCommodity.number == 0) {
			String uri = "alsavo://ebusiness/add_shopcart?product_id=" + itemModel.getDDContentBean ().id + "&sku_id=&number=1";
			DDUriController.openUri(mContext, uri, new DDUriCallback() {
				@Override
				public void success(Object data) {
					// mProduct changes only after the URI call succeeds; on error it keeps its
					// previous values.
					updateProduct(count);
					EventBus.getDefault().post(new SyncShopCartEvent(mShopButtonView, mProduct, "add"));
				}

				@Override
				public void error(DDException e) {
					DDToast.showToast(mContext, getString(R.string.alsavo_string_229) + ": " + e.getMessage());
				}
			});
		} else {
			String uri = "alsavo://ebusiness/edit_shopcart?id=" + shopCartCommodity.getId() + "&number=" + count;
			DDUriController.openUri(mContext, uri, new DDUriCallback() {
				@Override
				public void success(Object data) {
					updateProduct(count);
					EventBus.getDefault().post(new SyncShopCartEvent(mShopButtonView, mProduct, "add"));
				}

				@Override
				public void error(DDException e) {
					DDToast.showToast(mContext, getString(R.string.alsavo_string_229) + ": " + e.getMessage());
				}
			});
		}
	}

	private void updateProduct(final int count) {
		mProduct.product = itemModel.getDDContentBean ().id;
		mProduct.number = count;
		// The unit price comes from the "now" key of the JSON stored under unit_price in the
		// content bean, parsed as a float.
		mProduct.unit_price = Float.valueOf(DDJsonUtils.parseJsonBykey(itemModel.getDDContentBean ().getValue("unit_price"), "now"));
	}

	@Override
	public void onAddFailed(int count, FailType type) {

	}

	@Override
	public void onDelSuccess(final int count) {
		DDCartCommodity shopCartCommodity = DDCartCacheUtils.getValidCommodityDataById(db, itemModel.getDDContentBean ().id);
		// This needs a cached entry for the product, because there is no add path here; without one
		// the removal fails. The count is sent as the new total, and that includes 0.
		if (shopCartCommodity == null) {
			DDToast.showToast(mContext, getString(com.alsavo.baseui.R.string.alsavo_string_163));
			return;
		}
		String uri = "alsavo://ebusiness/edit_shopcart?id=" + shopCartCommodity.getId() + "&number=" + count;
		DDUriController.openUri(mContext, uri, new DDUriCallback() {
			@Override
			public void success(Object data) {
				updateProduct(count);
				EventBus.getDefault().post(new SyncShopCartEvent(mShopButtonView, mProduct, "del"));
			}

			@Override
			public void error(DDException e) {
				DDToast.showToast(mContext, getString(com.alsavo.baseui.R.string.alsavo_string_163) + ": " + e.getMessage());
			}
		});
	}

	@Override
	public void onDelFaild(int count, FailType type) {

	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}
