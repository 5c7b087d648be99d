/*
 * Abstract base for list item views that builds an item from a DDComponentItemStyle and then binds
 * data to it. The constructor picks one of the subclass's layouts by the style index and fills the
 * named view fields. It then styles the root frame, title and index picture, and attaches any
 * tile, picture-float and item-float widgets the style declares. Those widgets are collected in
 * extend_cmps so that setData can pass each new item to them after the title and cover are
 * refreshed. Subclasses supply the layouts and can override the boolean hooks that switch item
 * events, root margins and tile height handling.
 */
package com.alsavo.listui.base;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.cmp.event.DDBaseItemViewEvent;
import com.alsavo.baseui.cmp.event.contract.DDComponentContract;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDFrameLayout;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.v3.DDItemRootView;
import com.alsavo.widget.v3.DDTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class DDBaseItemView extends DDBaseItemViewEvent implements DDComponentContract.View {

	@InjectByName
	public DDTextView tv_title;

	@InjectByName
	protected DDImageView iv_indexpic;

	@InjectByName
	protected PercentFrameLayout indexpic_layout;

	@InjectByName
	protected FrameLayout extend_layout;

	@InjectByName
	protected DDFrameLayout frame_item_root;

	@InjectByName
	protected DDItemRootView item_root;

	/**
	 * Resource ids from addLayoutsArray; getCurrentLayoutIndex selects one entry from this array.
	 */
	private int[] layoutIds;

	/**
	 * Extension widgets created during initExtendLayout, kept in creation order so setExtendData
	 * can forward each bound item to them.
	 */
	protected List<DDViewCmp> extend_cmps = new ArrayList<DDViewCmp>();
	protected DDComponentItemStyle componentItemStyle;

	public DDBaseItemView(DDViewContext rootContext, DDViewGroup parent, DDComponentItemStyle componentItemStyle) {
		super(rootContext, parent, componentItemStyle);
		// Stored before inflateView because getCurrentLayoutIndex reads the style to choose the
		// layout.
		this.componentItemStyle = componentItemStyle;
		inflateView();
		initView();
	}

	@Override
	public void inflateView() {
		layoutIds = addLayoutsArray();
		setContentView(layoutIds[getCurrentLayoutIndex()]);
		// Injection runs only after the content view is set, so the annotated fields are filled
		// here and not before; initView reads them, which is why the constructor calls it second.
		Injection.init2(this, view);
	}

	private void initView() {
		initFrameItemRoot();
		initTitle();
		initImage();
		// Extensions come last: initPicFloatExtend checks the picture's layout params, which
		// initImage has already set up through initImageParams.
		initExtendLayout();
	}

	@Override
	public void modifyHeightParams(DDViewCmp tile_cmp) {
		// Here the tile is added like any other child; subclasses can override this to give it a
		// height-filling layout.
		extend_layout.addView(tile_cmp.getView());
	}

	@Override
	public void initExtendLayout() {
		initTileExtend();
		initPicFloatExtend();
		initItemFloatExtend();
	}

	@Override
	public void initTileExtend() {
		if (extend_layout != null && componentItemStyle.tileWidget != null) {
			DDViewCmp tile_cmp = (DDViewCmp) DDViewController.getView(mViewContext, this, componentItemStyle.tileWidget);
			if (tile_cmp != null && tile_cmp.getView() != null) {
				// isTileWidgetSupportHeightFill returns false in this class, so unless a subclass
				// overrides it both branches end in the same plain addView.
				if (isTileWidgetFrameLayout() && isTileWidgetSupportHeightFill()) {
					modifyHeightParams(tile_cmp);
				} else {
					extend_layout.addView(tile_cmp.getView());
				}
				extend_cmps.add(tile_cmp);
			}
		}
	}

	@Override
	public void initPicFloatExtend() {
		if (indexpic_layout != null && componentItemStyle.indexpicFloatwidget != null) {
			DDViewCmp indexpicfloat_cmp = (DDViewCmp) DDViewController.getView(mViewContext, this, componentItemStyle.indexpicFloatwidget);
			if (indexpicfloat_cmp != null && indexpicfloat_cmp.getView() != null) {
				ViewGroup.LayoutParams lp = iv_indexpic.getLayoutParams();
				// A non-zero indexPicWHScale sizes the float widget by ratio. In the percent
				// library, aspectRatio is width over height, so with widthPercent 1 the height
				// comes out as the width times indexPicWHScale, matching the picture.
				if (componentItemStyle.indexPicWHScale != 0) {
					if (lp != null && lp instanceof PercentFrameLayout.LayoutParams) {
						PercentFrameLayout.LayoutParams params = new PercentFrameLayout.LayoutParams(0, 0);
						PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
						info.widthPercent = 1f;
						info.aspectRatio = 1 / componentItemStyle.indexPicWHScale;
						indexpic_layout.addView(indexpicfloat_cmp.getView(), params);
					}
				} else {
					if (lp != null && lp instanceof PercentFrameLayout.LayoutParams) {
						// Without a ratio, the widget takes the style's explicit picture width and
						// height.
						PercentFrameLayout.LayoutParams params = new PercentFrameLayout.LayoutParams(componentItemStyle.getIndexPicWidth(), componentItemStyle.getIndexPicHeight());
						indexpic_layout.addView(indexpicfloat_cmp.getView(), params);
					}
				}
				// Recorded even when the picture's params were not percent params and nothing was
				// added, so it still receives data in setExtendData.
				extend_cmps.add(indexpicfloat_cmp);
			}
		}
	}

	@Override
	public void initItemFloatExtend() {
		if (frame_item_root != null && componentItemStyle.itemFloatWidget != null) {
			DDViewCmp title_cmp = (DDViewCmp) DDViewController.getView(mViewContext, this, componentItemStyle.itemFloatWidget);
			if (title_cmp != null && title_cmp.getView() != null) {
				// Added as a child of the root frame, so it floats over the whole item rather than
				// just the picture.
				frame_item_root.addView(title_cmp.getView());
				extend_cmps.add(title_cmp);
			}
		}
	}

	@Override
	public void initFrameItemRoot() {
		if (item_root != null && componentItemStyle != null)
			item_root.setPadding(componentItemStyle.getItemPadding());
		if (frame_item_root != null && componentItemStyle != null) {
			// Whether top and bottom margins are applied is left to isNeedItemRootTopBottomMargin,
			// which is false here.
			if (isNeedItemRootMargin())
				frame_item_root.setMargin(componentItemStyle.getItemMargin(), isNeedItemRootTopBottomMargin());
			// One radius is used for all four corners; the corner counts as enabled only when that
			// radius is above zero.
			DDCorner itemCorner = new DDCorner(componentItemStyle.getItemCornerRadius() > 0, componentItemStyle.getItemCornerRadius(), componentItemStyle.getItemCornerRadius(), componentItemStyle.getItemCornerRadius(), componentItemStyle.getItemCornerRadius());
			if (frame_item_root instanceof IOutlineView)
				frame_item_root.initOutLineHelper(componentItemStyle.getItemBorder(), itemCorner, null, frame_item_root);
			// The background is always replaced, whether or not the frame supports an outline
			// helper.
			frame_item_root.setBackground(componentItemStyle.getClipDrawable(frame_item_root, componentItemStyle.getItemBorder(), itemCorner, null));
			if (isNeedItemEvent())
				setItemEvent(frame_item_root);
		}
	}

	@Override
	public void initTitle() {
		if (tv_title != null) {
			if (componentItemStyle != null && componentItemStyle.isTitleVisiable) {
				tv_title.setTextSizeSp(componentItemStyle.titleTextSize);
				tv_title.setTextColor(componentItemStyle.titleTextColor);
				tv_title.setTextLine(componentItemStyle.titleLineNum);
				tv_title.setEllipsizeEnd();
				tv_title.setIncludeFontPadding();
				tv_title.setLineSpacing(componentItemStyle.getTitleLineSpace());
				tv_title.setPadding(componentItemStyle.getTitlePadding());
				tv_title.setMargin(componentItemStyle.getTitleMargin());
				tv_title.setTextAlign(componentItemStyle.titleTextAlignment);
				tv_title.setBold(componentItemStyle.titleTextIsBold);
				if (componentItemStyle.titleShadowEffect)
					tv_title.setShadow(componentItemStyle.titleShadowColor, componentItemStyle.getTitleShadowRadius(), componentItemStyle.getTitleHOffset(), componentItemStyle.getTitleVOffset(), componentItemStyle.titleShadowDirection);
				StateListDrawable stateDrawable = new StateListDrawable();//预先定义两个背景drawable
				GradientDrawable normalDrawable = new GradientDrawable();
				// Without titleTextBg, the normal state gets a GradientDrawable with no color set.
				if (componentItemStyle.titleTextBg != null)
					normalDrawable.setColor(componentItemStyle.titleTextBg.getColor());
				if (componentItemStyle.titleTextPreBg != null) {
					GradientDrawable pressedDrawable = new GradientDrawable();
					pressedDrawable.setColor(componentItemStyle.titleTextPreBg.getColor());
					stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);//注意顺序,必须把该条目放在第一个
				}
				stateDrawable.addState(new int[]{}, normalDrawable);//其它所有条件放在最后
				tv_title.setBackgroundDrawable(stateDrawable);
				setTitleEvent(tv_title);
			} else {
				// A hidden title gets no styling and no title event.
				tv_title.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initImage() {
		if (iv_indexpic != null && componentItemStyle != null) {
			if (componentItemStyle.isIndexPicVisiable) {
				if(componentItemStyle.isIndexPicMask)
					iv_indexpic.setMaskBackGround(componentItemStyle.indexPicMaskColor);
				iv_indexpic.setScaleMode(componentItemStyle.indexpicContentMode);
				initImageParams();
				if (iv_indexpic instanceof IOutlineView) {
					iv_indexpic.initOutLineHelper(componentItemStyle.getIndexpicBorder(), new DDCorner(componentItemStyle.getIndexPicRadius() > 0, componentItemStyle.getIndexPicRadius(), componentItemStyle.getIndexPicRadius(), componentItemStyle.getIndexPicRadius(), componentItemStyle.getIndexPicRadius()), null, iv_indexpic);
				}
				setIndexPicEvent(iv_indexpic);
			} else {
				// The enclosing picture layout is hidden too, so it leaves no empty space.
				if (indexpic_layout != null)
					indexpic_layout.setVisibility(View.GONE);
				iv_indexpic.setVisibility(View.GONE);
			}
		}
	}

	public void initImageParams() {
		// Assumes the picture sits in a PercentFrameLayout.
		PercentFrameLayout.LayoutParams lp = (PercentFrameLayout.LayoutParams) iv_indexpic.getLayoutParams();
		if (lp != null && componentItemStyle.indexPicWHScale != 0) {
			lp.width = 0;
			lp.height = 0;
			PercentLayoutHelper.PercentLayoutInfo info = lp.getPercentLayoutInfo();
			info.widthPercent = 1f;
			info.aspectRatio = 1 / componentItemStyle.indexPicWHScale;
		}
		int width = componentItemStyle.getIndexPicWidth();
		int height = componentItemStyle.getIndexPicHeight();
		// Explicit sizes are written after the ratio setup, so when both are non-zero they replace
		// the zero width and height set above.
		if (width != 0 && height != 0) {
			lp.width = width;
			lp.height = height;
		}
		iv_indexpic.setLayoutParams(lp);
	}

	public void initStrokeParams() {
		initStrokeParams(iv_indexpic);
	}

	/**
	 * Applies the rounded shape with the style's radius and, when the border is enabled, per-side
	 * stroke widths cast to int plus per-side colors.
	 */
	public void initStrokeParams(DDImageView iv_indexpic) {
		// shape mode 1: rounded
		iv_indexpic.setShapeMode(1);
		iv_indexpic.setRadius(componentItemStyle.getIndexPicRadius());
		DDBorder border = componentItemStyle.getIndexpicBorder();
		if (border != null && border.enabled) {
			iv_indexpic.setStrokeWidth((int) border.getWidth(), (int) border.getTopWidth(), (int) border.getRightWidth(), (int) border.getBottomWidth());
			iv_indexpic.setStrokeColor(border.getLeftIntColor(), border.getTopIntColor(), border.getRightIntColor(), border.getBottomIntColor());
		}
	}

	@Override
	public void setData(int position, Object itemModel) {
		// The title and cover are read from this.itemModel, not from the argument, so they are
		// refreshed only when the superclass call leaves a model in that field.
		super.setData(position, itemModel);
		if (itemModel != null) {
			if (this.itemModel != null) {
				if (componentItemStyle.isTitleVisiable)
					setTitle();
				if (componentItemStyle.isIndexPicVisiable)
					setImage();
			}
			// Extensions and the data monitor run whenever the argument is non-null, even if
			// this.itemModel is null.
			setExtendData(position, itemModel);
			registerDataMonitor();

		}
		// Runs after all reads above, including when the argument was null.
		if (this.itemModel != null)
			this.itemModel.clearData();
	}

	@Override
	public void handlerUpdateData() {
		if (this.itemModel != null) {
			if (componentItemStyle.isTitleVisiable)
				setTitle();
			if (componentItemStyle.isIndexPicVisiable)
				setImage();
		}
	}

	@Override
	public void setExtendData(int position, Object itemModel) {
		for (int i = 0; i < extend_cmps.size(); i++)
			extend_cmps.get(i).setData(position, itemModel);
	}

	public void setTitle() {
		if (itemModel != null)
			setTitle(itemModel.getTitle());
	}

	public void setImage() {
		if (itemModel != null)
			setImage(itemModel.getCover());
	}

	@Override
	public void setTitle(String title) {
		if (tv_title != null && componentItemStyle.isTitleVisiable)
			tv_title.setValue(title, componentItemStyle.titleTextFillColor);
	}

	@Override
	public void setImage(Object cover) {
		if (iv_indexpic != null) {
			String imageUrl = "";
			if (cover != null) {
				if (cover instanceof DDImage) {
					// A DDImage yields its URL through getImageUrl(0, 0); other cover types leave
					// the URL empty.
					imageUrl = ((DDImage) cover).getImageUrl(0, 0);
				} else if (cover instanceof String) {
					imageUrl = (String) cover;
				}
			}
			if (!TextUtils.isEmpty(imageUrl)) {
				if (componentItemStyle.isShowPlaceholder)
					DDImageLoader.loadImage(mContext, imageUrl, iv_indexpic, defaultIndexPicConfig);
				else
					DDImageLoader.loadImage(mContext, imageUrl, iv_indexpic);
			} else {
				// With no URL the drawable is cleared, so a reused view does not keep the previous
				// item's picture.
				iv_indexpic.setImageDrawable(null);
			}
		}
	}

	/**
	 * Shared by all items; the same drawable is passed for both arguments.
	 */
	private static final DDImageConfig defaultIndexPicConfig = new DDImageConfig(R.drawable.pictures_no, R.drawable.pictures_no);

	protected abstract int[] addLayoutsArray();

	protected int getCurrentLayoutIndex() {
		// Out-of-range styles fall back to the first layout: with three layouts, style 5 gives
		// index 0.
		if (componentItemStyle.style >= layoutIds.length)
			return 0;
		return componentItemStyle.style;
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		RecyclerDivider divider = null;
		// No divider when dividerColor is null, and also when the height is zero even if a color
		// is set.
		if (componentItemStyle != null && componentItemStyle.dividerColor != null) {
			if (componentItemStyle.getDividerHeight() == 0) {
				return null;
			}
			int dividerHeightPx = componentItemStyle.getDividerHeight();
			DDMargins margins = componentItemStyle.getDividerMargin();
			int color = componentItemStyle.getDividerColor();
			int marginLeft = margins.getLeft();
			int marginRight = margins.getRight();
			int marginTop = margins.getTop();
			int marginBottom = margins.getBottom();
			// The margins are copied into locals first because the object must not be read after
			// recycle.
			margins.recycle();
			divider = builder.horizontal(RecyclerDivider.HorizontalDivider.obtainBuilder().color(color).height(dividerHeightPx).margins(marginLeft, marginRight, marginTop, marginBottom).build()).build();
		}
		return divider;
	}

	@Override
	public String getUniqueId() {
		// The id is the displayed title text, so two items with the same title share an id. When
		// the title is hidden and never set, or the layout has no title view, the id is empty.
		if (tv_title == null)
			return "";
		return tv_title.getText().toString();
	}

	/**
	 * Hook for subclasses; when true, initFrameItemRoot attaches the item event to the root frame.
	 */
	protected boolean isNeedItemEvent() {
		return true;
	}

	protected boolean isNeedItemRootMargin() {
		return true;
	}

	protected boolean isNeedItemRootTopBottomMargin() {
		return false;
	}

	@Override
	public boolean isTileWidgetFrameLayout() {
		// A tile counts as a frame layout only when its view name is exactly "frame_layout".
		return componentItemStyle.tileWidget != null && TextUtils.equals(componentItemStyle.tileWidget.view, "frame_layout");
	}

	@Override
	public boolean isTileWidgetSupportHeightFill() {
		return false;
	}

}
