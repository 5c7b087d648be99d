/*
 * Shows one download list entry that groups several child downloads: a cover image, a title and a
 * vertical stack of child rows. The constructor inflates the layout and applies the style config
 * once. setData then fills the cover and title from a bean, rebuilds the child rows when their
 * count changes, and passes each child bean to its row. The hide-progress flag is shared with the
 * child rows, both those that already exist and those built later. A pause icon over the cover is
 * shown or hidden from a state derived from the children.
 */
package com.alsavo.app.download.item;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.app.download.R;
import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.app.download.style.DDStyleConfigDownloadItem;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDGradientDrawable;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.v3.DDTextView;

import java.util.ArrayList;
import java.util.List;

public class DDDownloadIPageCacheItemView extends ViewHolder implements ItemChooseInterface {
	@InjectByName
	private LinearLayout view_root, child_layout;
	@InjectByName
	private DDTextView tv_item_title;
	@InjectByName
	private DDImageView img_item_index;
	@InjectByName
	private ImageView img_item_choose;
	@InjectByName
	private View divider;
	@InjectByName
	private FrameLayout layout_indexpic;

	/**
	 * Created in initIndexPic only when the cover is visible, and added on top of the cover inside
	 * layout_indexpic.
	 */
	private DDImageView img_item_pause;

	private DDStyleConfigDownloadItem mStyleConfig;
	private DDDownloadBean bean;
	/**
	 * Defaults to false, so progress UI shows until hideLoadingUI(true) is called.
	 */
	private boolean isHideLoadingUI;// 是否隐藏进度条
	/**
	 * Child rows in the same order as the bean's child list; null until setChildren first runs,
	 * and row k pairs with child bean k in setData.
	 */
	private List<DDDownLoadPageCacheChildItemView> childView;

	/**
	 * The style config is stored before inflating and styling because initViewStyle reads it, and
	 * the view fields must be bound by getViewHolder before initViewStyle touches them.
	 */
	public DDDownloadIPageCacheItemView(Context context, DDStyleConfigDownloadItem styleConfig) {
		super(context);
		mStyleConfig = styleConfig;
		this.mContext = context;
		getViewHolder();
		initViewStyle();
	}

	protected View getViewHolder() {
		if (holder == null) {
			setContentView(R.layout.download_component_item2);
			Injection.init2(this, holder);
		}

		return holder;
	}

	@Override
	protected void initViewStyle() {
		super.initViewStyle();
		// With no style config nothing is styled, and setData then only caches the bean.
		if (null != mStyleConfig) {
			initListItem(mStyleConfig);
			initIndexPic(mStyleConfig);
			initDivider(mStyleConfig);
			initTitle(mStyleConfig);
		}
	}

	/**
	 * Discards any previous rows and builds one fresh row per child bean, each given the current
	 * hide-progress flag; rows get no data here, setData fills them afterwards. An empty list
	 * leaves the container empty.
	 */
	public void setChildren(List<DDDownloadBean> childBeans) {
		childView = new ArrayList<DDDownLoadPageCacheChildItemView>();
		child_layout.removeAllViews();
		for (int i = 0; i < childBeans.size(); i++) {
			DDDownLoadPageCacheChildItemView view = new DDDownLoadPageCacheChildItemView(mContext, mStyleConfig);
			view.hideLoadingUI(isHideLoadingUI);
			childView.add(view);
			child_layout.addView(view.holder);
		}
	}

	/**
	 * 灵活控制每一个child item 的显示以及设置数据
	 */
	public DDDownLoadPageCacheChildItemView getChildItem(int position) {
		// Returns null before setChildren has run or when position is at or past the row count.
		if (null != childView && position < childView.size()) {
			return childView.get(position);
		} else {
			return null;
		}

	}

	@Override
	public void setData(int position, Object data) {
		if (data instanceof DDDownloadBean) {
			DDDownloadBean bean = (DDDownloadBean) data;
			if (null != bean) {
				this.bean = bean;
				if (null != mStyleConfig) {
					if (mStyleConfig.isIndexPicVisiable && img_item_index != null) {
						try {
							if (mStyleConfig.isIndexPicDefaultVisiable) {
								// When the default picture is enabled it is passed as both config
								// drawables, so it shows while loading and if loading fails.
								DDImageLoader.loadImage(mContext, bean.getIndexPic(), img_item_index, new DDImageConfig(R.drawable.download_indexpic_default, R.drawable.download_indexpic_default));
							} else {
								DDImageLoader.loadImage(mContext, bean.getIndexPic(), img_item_index);
							}
						} catch (Exception e) {
							// Image errors are logged and swallowed so the title and child rows
							// are still filled.
							DDLog.i("DDDownloadIPageCacheItemView", "setData(), e :" + e.getMessage());
						}
					}
					if (mStyleConfig.isTitleVisible) {
						// The file extension is taken from the download URL and appended to the
						// title: a URL ending in clip.mp4 with title Song shows Song.mp4, and with
						// no extension the bare title is shown.
						String extension = MimeTypeMap.getFileExtensionFromUrl(bean.getDownLoadUrl());
						String name = TextUtils.isEmpty(extension) ? bean.getTitle() : bean.getTitle() + "." + extension;
						tv_item_title.setText(name);
					} else {
						tv_item_title.setText("");
					}
					// Stays 0 unless a child is downloading or waiting; the pause check below
					// compares it against the pause and fail constants.
					int state = 0;
					if (bean.getChileBeans() != null) {
						if (bean.getChileBeans().size() > 0 && null != child_layout) {
							// Rows are rebuilt only when the child count changes, so binding a
							// bean with the same number of children reuses the existing rows.
							if (child_layout.getChildCount() != bean.getChileBeans().size()) {
								setChildren(bean.getChileBeans());
							}
						}
						// 子项中有下载中(2)或等待(1)的，取其状态
						for (int k = 0; k < bean.getChileBeans().size(); k++) {
							// Later children overwrite earlier ones, so the last downloading or
							// waiting child decides: child states downloading then waiting give
							// waiting.
							if (bean.getChileBeans().get(k).getState() == DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING || bean.getChileBeans().get(k).getState() == DDDownloadBean.DOWNLOAD_STATE_WAITING) {
								state = bean.getChileBeans().get(k).getState();
							}
							// Row k is matched to child bean k by position, relying on setChildren
							// having built one row per child.
							childView.get(k).setData(0, bean.getChileBeans().get(k));
						}
					}

					// While progress UI is hidden the pause mask is left as it was.
					if (!isHideLoadingUI) {
						if (mStyleConfig.isIndexPicVisiable && img_item_index != null) {
							setShowPauseMask(state == DDDownloadBean.DOWNLOAD_STATE_PAUSE || state == DDDownloadBean.DOWNLOAD_STATE_PAUSE_BY_NETWORK_CHANDED || state == DDDownloadBean.DOWNLOAD_STATE_FAIL ? true : false);
						}
					}
				}
			}
		}
	}

	/*************************************** 初始化样式 ***********************************************/

	/**
	 * 先初始化下载列表item背景和外边距
	 * 
	 * @param styleConfig
	 */
	private void initListItem(DDStyleConfigDownloadItem styleConfig) {
		view_root.setBackground(styleConfig.getBackground());
		DDMargins itemPaddings = styleConfig.getItemPadding();
		view_root.setPadding(itemPaddings.getLeft(), itemPaddings.getTop(), itemPaddings.getRight(), itemPaddings.getBottom());

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_root.getLayoutParams();
		// Only left and right item margins are applied; top and bottom are forced to 0.
		lp.setMargins(styleConfig.getItemMargin().getLeft(), 0, styleConfig.getItemMargin().getRight(), 0);
		view_root.setLayoutParams(lp);
	}

	/**
	 * 初始化indexpic
	 * 
	 * @param styleConfig
	 */
	private void initIndexPic(DDStyleConfigDownloadItem styleConfig) {
		img_item_index.setVisibility(styleConfig.isIndexPicVisiable ? View.VISIBLE : View.GONE);
		if (styleConfig.isIndexPicVisiable) {
			int indexPicWidth = styleConfig.getIndexPicWidth();
			int indexPicHeight = styleConfig.getIndexPicHeight();

			// The cover box takes the configured size; a positive radius also rounds the box
			// background and the image itself.
			ViewGroup.LayoutParams layoutParams = layout_indexpic.getLayoutParams();
			layoutParams.width = indexPicWidth;
			layoutParams.height = indexPicHeight;

			if (styleConfig.getIndexPicRadius() > 0) {
				img_item_index.setShapeMode(1);
				DDGradientDrawable gradientDrawable = new DDGradientDrawable();
				gradientDrawable.setRadius(styleConfig.getIndexPicRadius());
				layout_indexpic.setBackgroundDrawable(gradientDrawable);

				img_item_index.setRadius(styleConfig.getIndexPicRadius());
			}

			img_item_index.setSize(indexPicWidth, indexPicHeight);
			img_item_index.setMaskBackGround(styleConfig.isIndexPicMask ? styleConfig.indexPicMaskColor : null);

			// The pause icon is a centered square half the shorter cover side: a 120 by 90 cover
			// gives a 45 by 45 icon.
			int curMin = Math.min(indexPicWidth, indexPicHeight);
			int realWidth = curMin / 2;

			img_item_pause = new DDImageView(mContext);
			img_item_pause.setImageDrawable(mContext.getResources().getDrawable(R.drawable.download_suspend2));
			layout_indexpic.addView(img_item_pause);
			FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) img_item_pause.getLayoutParams();
			layoutParams2.gravity = Gravity.CENTER;
			layoutParams2.width = realWidth;
			layoutParams2.height = realWidth;
			img_item_pause.setLayoutParams(layoutParams2);
			img_item_pause.setVisibility(View.GONE);
			// Shows the default picture at once so the cover is not blank before setData loads an
			// image.
			if (mStyleConfig.isIndexPicDefaultVisiable) {
				img_item_index.setImageResource(R.drawable.download_indexpic_default);
			}
		}
	}

	/**
	 * 初始化divider
	 * 
	 * @param styleConfig
	 */
	private void initDivider(@NonNull DDStyleConfigDownloadItem styleConfig) {
		divider.setBackgroundColor(styleConfig.dividerColor.getColor());
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
		DDMargins dividerMargin = styleConfig.getDividerMargin();
		layoutParams.setMargins(dividerMargin.getLeft(), 0, dividerMargin.getRight(), 0);
		// The left and right margins are copied into the layout params before the margin object is
		// recycled.
		dividerMargin.recycle();
		layoutParams.height = styleConfig.getDividerHeight();

		divider.setLayoutParams(layoutParams);
	}

	/**
	 * 初始化标题
	 * 
	 * @param styleConfig
	 */
	private void initTitle(@NonNull DDStyleConfigDownloadItem styleConfig) {
		// Title styling is applied only when the title is visible; a hidden title is GONE and
		// takes no space.
		tv_item_title.setVisibility(styleConfig.isTitleVisible ? View.VISIBLE : View.GONE);
		if (styleConfig.isTitleVisible) {
			tv_item_title.setTextSizeSp(styleConfig.titleTextSize);
			tv_item_title.setTextColor(styleConfig.titleTextColor);
			tv_item_title.setTextAlign(styleConfig.titleTextAlignment);
			tv_item_title.setTextLine(styleConfig.titleLineNum);
			tv_item_title.setLineSpacing(styleConfig.getTitleLineSpace());
			tv_item_title.setBold(styleConfig.isTitleBold);
			tv_item_title.setMargin(styleConfig.getTitleMargin());
			tv_item_title.setPadding(styleConfig.getTitlePadding());
			tv_item_title.setEllipsizeEnd();

			if (styleConfig.titleShadowEffect) {
				tv_item_title.setShadow(styleConfig.titleShadowColor, styleConfig.getTitleShadowRadius(), 0, 0, styleConfig.titleShadowDirection);
			}
		}
	}

	/**
	 * 隐藏进度条UI（同时作用于子项）
	 */
	public void hideLoadingUI(boolean hide) {
		// Existing child views receive the flag here; child views built later get it in setChildren.
		this.isHideLoadingUI = hide;
		if (null != childView) {
			for (int i = 0; i < childView.size(); i++) {
				childView.get(i).hideLoadingUI(hide);
			}
		}
	}

	/**
	 * 显示播放暂停
	 * 
	 * @param isPause
	 */
	public void setShowPauseMask(boolean isPause) {
		// Paused tints the cover with a fixed dark filter and shows the icon; otherwise the
		// configured mask is restored if there is one, or the filter is cleared. Needs
		// img_item_pause, which exists only when the cover is visible.
		if (isPause) {
			img_item_index.setColorFilter(Color.parseColor("#B3000000"));
			img_item_pause.setVisibility(View.VISIBLE);
		} else {
			if (mStyleConfig.isIndexPicMask && null != mStyleConfig.indexPicMaskColor) {
				img_item_index.setMaskBackGround(mStyleConfig.indexPicMaskColor);
			} else {
				img_item_index.setColorFilter(null);
			}
			img_item_pause.setVisibility(View.GONE);
		}
	}

	@Override
	public void setIsItemChoose(boolean isChoose) {
		// Swaps the check icon between the selected and unselected drawables; setIsShowItemChoose
		// controls whether it shows at all.
		img_item_choose.setImageDrawable(mContext.getResources().getDrawable(isChoose ? R.drawable.download_choose_sel : R.drawable.download_choose_nor));
	}

	@Override
	public void setIsShowItemChoose(boolean isShow) {
		img_item_choose.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

}
