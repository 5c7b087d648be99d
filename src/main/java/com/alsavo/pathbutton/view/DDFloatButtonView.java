/*
 * Builds a floating menu from one inflated button per data entry that has an item, styled from
 * DDPathButtonConfig, plus a controller button added last. The views are kept in mBtnList in that
 * order because the path helper treats the last view as the controller. The constructor creates
 * the views, createButtomView places them in a FrameLayout (creating one if setContainer was not
 * called first), and getContainer hands that layout to the caller. One isOpen flag is shared by
 * the controller click, the sub-button clicks and the container touch listener. Each of them
 * passes the flag to DDIPathHelper.SwitchPathMenu and then updates it.
 */
package com.alsavo.pathbutton.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.pathbutton.R;
import com.alsavo.pathbutton.config.DDPathButtonConfig;
import com.alsavo.pathbutton.helper.DDIPathHelper;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.v3.DDTextView;

import java.util.ArrayList;
import java.util.List;

public class DDFloatButtonView {
	private Context mContext;
	/**
	 * Holds the sub-button views in data order, then the controller, and is passed unchanged to
	 * the path helper on every toggle.
	 */
	private List<View> mBtnList;
	private FrameLayout mContainer;
	private List<DDComponentBean> mSubMenuDataList;
	private DDPathButtonConfig mBtnConfig;
	private DDIPathHelper mPathHelper;
	private View mMainControllerBtn;
	/**
	 * True while the sub-buttons are shown; the helper reads false as a request to open.
	 */
	private boolean isOpen = false;
	private int layoutId = R.layout.dd_button_view;

	/**
	 * The builder must supply mBtnConfig and mPathHelper: the styling code reads the config during
	 * construction, and every click calls the helper.
	 */
	public DDFloatButtonView(Builder builder) {
		this.mContext = builder.context;
		this.mSubMenuDataList = builder.mSubMenuDataList;
		this.mBtnConfig = builder.mBtnConfig;
		this.mPathHelper = builder.mPathHelper;
		mBtnList = new ArrayList<View>();
		initView();
	}

	private void initView() {
		mBtnList.clear();
		initSubMenuView();
		initMainMenuView();
	}

	private void initSubMenuView() {
		// Entries whose item is null get no view, so mBtnList can be shorter than the data list.
		if (mSubMenuDataList != null && mSubMenuDataList.size() > 0) {
			for (int i = 0; i < mSubMenuDataList.size(); i++) {
				DDContentBean item = mSubMenuDataList.get(i).item;
				if (item != null) {
					View btnView = View.inflate(mContext, layoutId, null);
					DDImageView btnIcon = (DDImageView) btnView.findViewById(R.id.btn_icon);
					DDTextView btnText = (DDTextView) btnView.findViewById(R.id.btn_text);
					View gapView = btnView.findViewById(R.id.btn_gap);
					initSubMenuViewStyle((LinearLayout) btnView.findViewById(R.id.btn_layout), gapView, btnIcon,
							btnText, item);
					// Buttons start hidden; the helper makes them visible when it opens the menu.
					btnView.setVisibility(View.INVISIBLE);
					mBtnList.add(btnView);
					// position is the index in mSubMenuDataList, not in mBtnList; the two differ
					// once any entry has been skipped.
					final int position = i;
					btnView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping a sub-button always collapses the menu before the listener
							// is told which entry was chosen.
							mPathHelper.SwitchPathMenu(mContext, true, mContainer, mBtnList);
							isOpen = false;
							if (listenter != null) {
								listenter.click(v, position);
							}
						}
					});
				}
			}
		}
	}

	private void initMainMenuView() {
		mMainControllerBtn = View.inflate(mContext, layoutId, null);
		LinearLayout btnLayout = (LinearLayout) mMainControllerBtn.findViewById(R.id.btn_layout);
		DDImageView btnIcon = (DDImageView) mMainControllerBtn.findViewById(R.id.btn_icon);
		DDTextView btnText = (DDTextView) mMainControllerBtn.findViewById(R.id.btn_text);
		View gapView = mMainControllerBtn.findViewById(R.id.btn_gap);
		initMainMenuViewStyle(btnLayout, gapView, btnIcon, btnText);
		// Added after every sub-button so that it sits last in the list, as the helper requires.
		mBtnList.add(mMainControllerBtn);
		mMainControllerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 是否打开子菜单
				if (!isOpen) {
					// isOpen is passed before it is flipped, so the helper receives false to open
					// and true to close.
					mPathHelper.SwitchPathMenu(mContext, isOpen, mContainer, mBtnList);
					isOpen = true;
				} else {
					mPathHelper.SwitchPathMenu(mContext, isOpen, mContainer, mBtnList);
					isOpen = false;
				}
			}
		});
	}

	/**
	 * 初始化子菜单View的样式
	 */
	private void initSubMenuViewStyle(LinearLayout btnLayout, View btnGap, DDImageView btnIcon, DDTextView btnText,
			DDContentBean item) {

		LinearLayout.LayoutParams btnLayoutLp = (LinearLayout.LayoutParams) btnIcon.getLayoutParams();
		// Sub-buttons use the s-prefixed config values, while the controller uses the unprefixed
		// ones.
		btnLayoutLp.width = mBtnConfig.getsIconWidth();
		btnLayoutLp.height = mBtnConfig.getsIconHeight();
		btnIcon.setLayoutParams(btnLayoutLp);

		DDMargins padding = mBtnConfig.getsPadding();
		if (padding != null) {
			btnIcon.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
		}
		btnIcon.setBackground(DDBackgroundUtil.getBackgroundDrawable(DDColor.getTransparent(), DDColor.getTransparent(),
				mBtnConfig.sStrokeColor, mBtnConfig.getsStrokeWidth(), mBtnConfig.getsIconRadius()));

		DDImageLoader.loadImage(mContext, item.getIcon(), item.getSelected_icon(), btnIcon,
				DDImageLoader.getCornerTransform(mContext, mBtnConfig.getsIconRadius()));
		
		if (btnGap != null) {
			LinearLayout.LayoutParams btnGapLp = (LinearLayout.LayoutParams) btnGap.getLayoutParams();
			btnGapLp.height = mBtnConfig.getsSpace();
			btnGap.setLayoutParams(btnGapLp);
		}

		if (btnText != null) {
			btnText.setTextSize(Float.valueOf(mBtnConfig.sTitleSize));
			int norColor = 0x000000;
			if (mBtnConfig.sTitleNorColor != null) {
				norColor = mBtnConfig.sTitleNorColor.getColor();
			}
			int preColor = 0x000000;
			if (mBtnConfig.sTitlePreColor != null) {
				preColor = mBtnConfig.sTitlePreColor.getColor();
			}
			// The focused and window-focused states reuse the pressed colour.
			btnText.setTextColor(createColorStateList(norColor, preColor, preColor, preColor));
			btnText.setBold(mBtnConfig.sTitleIsBold);
			btnText.setText(item.getName());
		}

	}
	/**
	 * 创建不同点击状态下的颜色状态集合
	 * 
	 * @param normal
	 *            普通状态的颜色
	 * @param pressed
	 *            按下状态的颜色
	 * @param focused
	 *            获得焦点状态的颜色
	 * @param unable
	 *            窗口获得焦点状态的颜色
	 * @return ColorStateList 颜色状态集合
	 */
	private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
		// ColorStateList picks the first state set the view matches, so order matters. Pressed and
		// enabled gives pressed. Enabled and focused gives focused. Enabled alone gives normal.
		// Focused while disabled gives focused. Window focus alone gives unable. The empty set
		// catches everything else as normal.
		int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}
	/**
	 * 初始化主菜单的View样式
	 */
	private void initMainMenuViewStyle(LinearLayout btnLayout, View btnGap, DDImageView btnIcon, DDTextView btnText) {

		LinearLayout.LayoutParams btnLayoutLp = (LinearLayout.LayoutParams) btnIcon.getLayoutParams();
		btnLayoutLp.width = mBtnConfig.getIconWidth();
		btnLayoutLp.height = mBtnConfig.getIconHeight();
		btnIcon.setLayoutParams(btnLayoutLp);

		DDMargins padding = mBtnConfig.getPadding();
		if (padding != null) {
			btnIcon.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
		}
		// A custom controller image needs both the normal and the pressed icon; otherwise the
		// bundled main_btn drawable is loaded.
		boolean isset = mBtnConfig.mIconNor != null && mBtnConfig.mIconPre != null;
		if (isset) {
			// The controller's border reuses the sub-button stroke colour and width on all four
			// sides.
			DDBorder border = new DDBorder(
					true,
					mBtnConfig.getsStrokeColor().getHexColor(),
					mBtnConfig.getsStrokeWidth(),
					mBtnConfig.getsStrokeColor().getHexColor(),
					mBtnConfig.getsStrokeWidth(),
					mBtnConfig.getsStrokeColor().getHexColor(),
					mBtnConfig.getsStrokeWidth(),
					mBtnConfig.getsStrokeColor().getHexColor(), 
					mBtnConfig.getsStrokeWidth());
			// Corner rounding is switched on only for a positive radius, and all four corners use
			// the same value.
			DDCorner iconCorner = new DDCorner(mBtnConfig.getIconRadius() > 0, 
											   mBtnConfig.getIconRadius(), 
											   mBtnConfig.getIconRadius(),
											   mBtnConfig.getIconRadius(), 
											   mBtnConfig.getIconRadius());
			// The outline helper is set up only when the icon view implements IOutlineView.
			if(btnIcon instanceof IOutlineView){
				btnIcon.initOutLineHelper(border, iconCorner, null, btnIcon);
			}
			Drawable drawable = mBtnConfig.getClipDrawable(btnIcon, border, iconCorner, null);
			btnIcon.setImageDrawable(drawable);
		}else {
			DDImageLoader.loadImage(mContext, R.drawable.main_btn, btnIcon);
		}
		if (btnGap != null) {
			LinearLayout.LayoutParams btnGapLp = (LinearLayout.LayoutParams) btnGap.getLayoutParams();
			btnGapLp.height = mBtnConfig.getSpace();
			btnGap.setLayoutParams(btnGapLp);
		}
		if (btnText != null) {
			btnText.setTextSize(mBtnConfig.mTitleSize);
			// The controller's title colours are read without null checks, unlike the sub-button
			// ones, so both must be configured.
			btnText.setTextColor(createColorStateList(mBtnConfig.mTitleNorColor.getColor(),
													  mBtnConfig.mTitlePreColor.getColor(), 
													  mBtnConfig.mTitlePreColor.getColor(),
													  mBtnConfig.mTitlePreColor.getColor()));
			btnText.setBold(mBtnConfig.mTitleIsBold);
			btnText.setText(mBtnConfig.mTitleText);
		}
	}

	/**
	 * 创建按钮组
	 */
	public DDFloatButtonView createButtomView() {
		// A container supplied through setContainer is kept; otherwise a new FrameLayout is
		// created.
		if (mContainer == null) {
			mContainer = new FrameLayout(mContext);
		}
		FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mBtnList.size(); i++) {
			View btnView = mBtnList.get(i);
			// A view can have only one parent, so each button is detached first; this also lets a
			// repeated call add the buttons again.
			if (btnView.getParent() != null) {
				((ViewGroup) btnView.getParent()).removeView(btnView);
			}
			mContainer.addView(btnView, mlp);
		}

		// While the menu is open, any touch reaching the container collapses it and consumes the
		// event. While closed, the listener returns false so the touch passes on.
		mContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (isOpen) {
					mPathHelper.SwitchPathMenu(mContext, true, mContainer, mBtnList);
					isOpen = false;
					flag = true;
				}
				return flag;
			}
		});
		return this;
	}

	public FrameLayout getContainer() {
		return mContainer;
	}

	/**
	 * Empties the given layout. Call it before createButtomView, because calling it afterwards
	 * would remove the buttons just added.
	 */
	public DDFloatButtonView setContainer(FrameLayout container) {
		this.mContainer = container;
		mContainer.removeAllViews();
		return this;
	}

	/**
	 * Optional. It is notified with the data index after a sub-button has collapsed the menu.
	 */
	private ItemClickListener listenter;

	public DDFloatButtonView setListenter(ItemClickListener listenter) {
		this.listenter = listenter;
		return this;
	}

	public interface ItemClickListener {
		public void click(View view, int position);
	}

	public static class Builder {

		private Context context;
		private List<DDComponentBean> mSubMenuDataList;
		private DDPathButtonConfig mBtnConfig;
		private DDIPathHelper mPathHelper;

		public Builder(Context mContext) {
			context = mContext;
		}

		public Builder configWith(DDPathButtonConfig mBtnConfig) {
			this.mBtnConfig = mBtnConfig;
			return this;
		}

		public Builder dataWith(List<DDComponentBean> mSubMenuDataList) {
			this.mSubMenuDataList = mSubMenuDataList;
			return this;
		}

		public Builder helperWith(DDIPathHelper mPathHelper) {
			this.mPathHelper = mPathHelper;
			return this;
		}

		/**
		 * With no data, mBtnList holds only the controller, and the line helper then returns
		 * early, so tapping the controller does nothing visible.
		 */
		public DDFloatButtonView build() {
			return new DDFloatButtonView(this);
		}

	}

}
