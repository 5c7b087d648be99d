/*
 * Builds a SKU quantity row holding a title, a number editor and a quota label, all styled from a
 * DDComponentStyleConfigSku. The constructor runs a fixed sequence: it inflates the layout picked
 * by editBtnPosition, binds the named views, applies styles and registers itself as the editor's
 * listener. setData reads a commodity's buy quota as the editor's maximum. Editor events are
 * relayed outward: a value change goes to the OnNumberUpdateCallback, and going past the maximum
 * or minimum shows a toast.
 */
package com.alsavo.app.ebusiness.sku.component.view;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.app.ebusiness.sku.component.callback.OnNumberUpdateCallback;
import com.alsavo.app.ebusiness.sku.component.style.DDComponentStyleConfigSku;
import com.alsavo.app.ebusiness.ui.widget.DDSkuEditLayout;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.ebusiness.R;
import com.alsavo.utils.v3.DDViewUtils;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

public class DDInnerComponentEditNumber extends DDViewCmp implements DDSkuEditLayout.OnNumberChangeListener {

	@InjectByName
	private DDTextView									tv_edit_title;
	@InjectByName
	private DDSkuEditLayout								sel_edit_content;
	@InjectByName
	private DDTextView									tv_edit_quota;
	@InjectByName
	private LinearLayout ll_edit_root;

	private DDComponentStyleConfigSku					mStyleConfigSku;
	private OnNumberUpdateCallback						mOnNumberUpdateCallback;

	/**
	 * Indexed by editBtnPosition through getLayoutIndex, so position 0 or 1 selects the matching
	 * layout.
	 */
	private static final @LayoutRes int[]				LAYOUT_RES	= new int[] {
																			R.layout.dd_inner_edit_number_style_0,
																			R.layout.dd_inner_edit_number_style_1
																	};

	public DDInnerComponentEditNumber(DDViewContext viewContext, DDViewGroup parent, DDComponentStyleConfigSku styleConfigSku) {
		super(viewContext, parent, styleConfigSku);
		// The style config must be stored before init(), because layout selection and styling read
		// it.
		this.mStyleConfigSku = styleConfigSku;
		init();
	}

	private void init() {
		initView();
		initData();
		initListener();
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder defaultDividerBuilder) {
		return null;
	}

	private void initView() {
		// Injection fills the @InjectByName fields from the inflated view, so it must follow
		// setContentView, and initStyle must come after it because it uses those fields.
		setContentView(getLayoutRes());
		Injection.init(this, getView());
		initStyle();
	}

	public void setNumber(int number) {
		sel_edit_content.setText(number);
	}

	public void setEnable(boolean enable) {
		sel_edit_content.setEnabled(enable);
	}

	private @LayoutRes int getLayoutRes() {
		return LAYOUT_RES[getLayoutIndex()];
	}

	/**
	 * A position of 2 or more falls back to layout 0.
	 */
	private int getLayoutIndex() {
		int editBtnStyle = mStyleConfigSku.editBtnPosition;
		if (editBtnStyle < LAYOUT_RES.length) {
			return editBtnStyle;
		}
		return 0;
	}

	private void initStyle() {
		initTitleStyle();
		initContentStyle();
		initNumberEditStyle();
	}

	private void initTitleStyle() {
		tv_edit_title.setTextSize(mStyleConfigSku.titleTextSize);
		tv_edit_title.setTextColor(mStyleConfigSku.titleTextColor);
		tv_edit_title.setMargin(mStyleConfigSku.getTitleMargin());
	}

	private void initContentStyle() {
		sel_edit_content.setBackground(mStyleConfigSku.getEditBtnBackground());
		sel_edit_content.setDividerColor(mStyleConfigSku.getEditBtnDividerColor());

		// With style 1 the outer outline replaces the inner backgrounds of the subtract button,
		// the add button and the edit field, so all three are cleared.
		if (!mStyleConfigSku.isEditBtnInnerBackground()) {
			sel_edit_content.setSubtractBackground(null);
			sel_edit_content.setAddedBackground(null);
			sel_edit_content.setEditBackground(null);
		}

		// The editor starts disabled and stays so until setEnable(true) is called.
		sel_edit_content.setEnabled(false);
	}

	/**
	 * At position 0 only the right margin is kept, on a new margin object. For example, a margin
	 * of left 10, right 12 becomes left 0, top 0, right 12, bottom 0. At position 1 the full
	 * margin from getMargin applies, with its top and bottom already 0. A null margin at position
	 * 0 leaves the view's margins unchanged, and any other position sets none.
	 */
	private void initNumberEditStyle() {
		DDMargins margins = mStyleConfigSku.getMargin();
		int editBtnPosition = mStyleConfigSku.editBtnPosition;
		if (editBtnPosition == 0) {
			if (margins != null) {
				margins = DDMargins.obtain(0, 0, margins.getRight(), 0);
			} else {
				return;
			}
			DDViewUtils.setViewMargins(sel_edit_content, margins);
		} else if (1 == editBtnPosition) {
			DDViewUtils.setViewMargins(sel_edit_content, margins);
		}
	}

	private void initData() {
	}

	private void initListener() {
		sel_edit_content.setOnNumberChangeListener(this);
	}

	@Override
	public void setData(int index, Object data) {//注意：此数据大多最大购买数量
		if (data instanceof DDCommodityBean) {
			// The quota is always passed as the editor's maximum, but the quota label is shown
			// only when the quota is positive and hidden otherwise.
			int buy_quota = ((DDCommodityBean) data).buy_quota;
			sel_edit_content.setMax(buy_quota);
			if (buy_quota > 0) {
				tv_edit_quota.setText(tv_edit_quota.getResources().getString(R.string.eb_sku_window_quota, String.valueOf(buy_quota)));
				tv_edit_quota.setVisibility(View.VISIBLE);
			} else {
				tv_edit_quota.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNumberChanger(int changedValue) {
		if (mOnNumberUpdateCallback != null) {
			mOnNumberUpdateCallback.onUpdateNumber(changedValue);
		}
	}

	@Override
	public void onExceedQuota(int quota) {
		String quotaTips = mContext.getString(R.string.eb_tips_sku_window_exceed_quota, quota);
		DDToast.showToast(quotaTips);
	}

	@Override
	public void onExceedMin() {
		DDToast.showToast(R.string.eb_tips_sku_window_exceed_min);
	}

	public void setOnNumberUpdateCallback(OnNumberUpdateCallback onNumberUpdateCallback) {
		mOnNumberUpdateCallback = onNumberUpdateCallback;
	}
}
