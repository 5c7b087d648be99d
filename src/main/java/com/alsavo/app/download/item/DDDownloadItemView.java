/*
 * Shows a single download list entry with a cover image, title, file size, status text and a
 * progress bar. The constructor inflates the layout and styles each part from the config once.
 * setData then fills the views from a bean, deriving the status text, pause mask and bar
 * percentage from the bean's state and sizes. While hideLoadingUI(true) is in effect the bar and
 * status text are hidden and setData stops updating them.
 */
package com.alsavo.app.download.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alsavo.app.download.R;
import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.app.download.style.DDStyleConfigDownloadItem;
import com.alsavo.app.download.utils.DDDownloadFileUtils;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDGradientDrawable;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.v3.DDTextView;

public class DDDownloadItemView extends ViewHolder implements ItemChooseInterface{
	@InjectByName
	private LinearLayout view_root;
	@InjectByName
	private DDTextView tv_item_title, tv_download_total, tv_download_status;
	@InjectByName
	private DDImageView img_item_index;
	@InjectByName
	private ProgressBar progress_bar;
	@InjectByName
	private ImageView img_item_choose;
	@InjectByName
	private View divider;
	@InjectByName
	private FrameLayout layout_indexpic;

	/**
	 * Created in initIndexPic only when the cover is visible, and stacked over the cover inside
	 * layout_indexpic.
	 */
	private DDImageView img_item_pause;

	private DDStyleConfigDownloadItem mStyleConfig;
	private DDDownloadBean bean;
	/**
	 * Defaults to false; when true, setData skips the status text, pause mask and progress.
	 */
	private boolean isHideLoadingUI;//是否隐藏进度条

	/**
	 * The config is stored first because initViewStyle reads it, and getViewHolder must bind the
	 * view fields before initViewStyle styles them.
	 */
	public DDDownloadItemView(Context context, DDStyleConfigDownloadItem styleConfig) {
		super(context);
		mStyleConfig = styleConfig;
		this.mContext = context;
		getViewHolder();
		initViewStyle();
	}

	/**
	 * Inflates only while holder is null, so later calls return the same view and do not bind the
	 * fields again.
	 */
	protected View getViewHolder(){
		if(holder == null){
			setContentView(R.layout.download_component_item);
			Injection.init2(this, holder);
		}

		return holder;
	}

	@Override
	protected void initViewStyle(){
		super.initViewStyle();
		if(null != mStyleConfig){
			initListItem(mStyleConfig);
			initIndexPic(mStyleConfig);
			initDivider(mStyleConfig);
			initTitle(mStyleConfig);

			// Status and total-size text are styled only when a config exists, after the shared
			// parts.
			tv_download_status.setTextSizeSp(mStyleConfig.progressTextSize);
			tv_download_status.setTextColor(mStyleConfig.progressTextColor);
			tv_download_total.setTextSizeSp(mStyleConfig.fileTextSize);
			tv_download_total.setTextColor(mStyleConfig.fileTextColor);
			initProgressBar(mStyleConfig);
		}
	}

	/**
	 * 设置进度条
	 *
	 * @param styleConfig
	 */
	private void initProgressBar(DDStyleConfigDownloadItem styleConfig){
		// A maximum of 100 matches the whole-percent values setProgress computes.
		progress_bar.setMax(100);
		// The filled part is a left-anchored horizontal clip of one solid color, so it grows from
		// the left as progress rises; the background color shows the unfilled part.
		ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(styleConfig.progressBarBgCache.getColor()), Gravity.LEFT,ClipDrawable.HORIZONTAL);
		progress_bar.setProgressDrawable(clipDrawable);
		progress_bar.setBackground(new ColorDrawable(styleConfig.progressBarBgNor.getColor()));

		ViewGroup.LayoutParams layoutParams = progress_bar.getLayoutParams();
		layoutParams.height = styleConfig.getProgressBarHeight();
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
		// Horizontal margins come from the config; top and bottom are a fixed 4dp.
		marginParams.setMargins(styleConfig.getProgressBarMargin().getLeft(), DDScreenUtils.dpToPx(4), styleConfig.getProgressBarMargin().getRight(), DDScreenUtils.dpToPx(4));
		progress_bar.setLayoutParams(marginParams);
	}

	@Override
	public void setData(int position, Object data){
		if(data instanceof DDDownloadBean){
			DDDownloadBean bean = (DDDownloadBean) data;
			if(null != bean){
				this.bean = bean;
				if(null != mStyleConfig){
					if(mStyleConfig.isIndexPicVisiable && img_item_index != null){
						try {
							if(mStyleConfig.isIndexPicDefaultVisiable){
								DDImageLoader.loadImage(mContext, bean.getIndexPic(), img_item_index, new DDImageConfig(R.drawable.download_indexpic_default, R.drawable.download_indexpic_default));
							}else{
								DDImageLoader.loadImage(mContext, bean.getIndexPic(), img_item_index);
							}
						} catch (Exception e) {
							// Image errors are logged and swallowed so status, progress and title
							// are still filled.
							DDLog.i("DDDownloadItemView","setData() :" + e.getMessage());
						}
					}

					if(!isHideLoadingUI){
						int state = bean.getState();
						// The status name is set first and, for a downloading bean, replaced below
						// by the speed.
						tv_download_status.setText(DDDownloadFileUtils.getStatusName(mContext, state));
						if(mStyleConfig.isIndexPicVisiable && img_item_index != null){
							// The mask shows only for the pause, network-pause and fail states.
							setShowPauseMask(state == DDDownloadBean.DOWNLOAD_STATE_PAUSE || state == DDDownloadBean.DOWNLOAD_STATE_PAUSE_BY_NETWORK_CHANDED || state == DDDownloadBean.DOWNLOAD_STATE_FAIL ? true : false);
						}

						setProgress(bean);

						// 下载中显示速度
						if (state == DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING){
							// Speed is formatted as a file size with spaces removed plus /s, so a
							// size shown as 2.5 MB becomes 2.5MB/s.
							tv_download_status.setText(Formatter.formatFileSize(mContext, bean.getSpeed()).replace(" ", "") + "/s");
						}
					}

					if(mStyleConfig.isTitleVisible){
						// The extension from the download URL is appended to the title: title Song
						// with a URL ending in clip.mp4 shows Song.mp4; with no extension the bare
						// title is shown.
						String extension = MimeTypeMap.getFileExtensionFromUrl(bean.getDownLoadUrl());
						String name = TextUtils.isEmpty(extension) ? bean.getTitle() : bean.getTitle() + "." + extension;
						tv_item_title.setText(name);
					}else{
						tv_item_title.setText("");
					}
				}

				// Set even without a style config; a size of 0 or less clears the text rather than
				// showing a zero size.
				tv_download_total.setText(bean.getTotalSize() > 0 ? Formatter.formatFileSize(mContext, bean.getTotalSize()).replace(" ", "") : "");
			}
		}
	}

	/*************************************** 初始化样式 ***********************************************/

	/**
	 * 先初始化下载列表item背景和外边距
	 * @param styleConfig
	 */
	private void initListItem(DDStyleConfigDownloadItem styleConfig) {
		view_root.setBackground(styleConfig.getBackground());
		DDMargins itemPaddings = styleConfig.getItemPadding();
		view_root.setPadding(itemPaddings.getLeft(), itemPaddings.getTop(), itemPaddings.getRight(), itemPaddings.getBottom());

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_root.getLayoutParams();
		// Only left and right margins are applied; top and bottom are forced to 0.
		lp.setMargins(styleConfig.getItemMargin().getLeft(), 0, styleConfig.getItemMargin().getRight(), 0);
		view_root.setLayoutParams(lp);
	}

	/**
	 * 初始化indexpic
	 * @param styleConfig
	 */
	private void initIndexPic(DDStyleConfigDownloadItem styleConfig){
		img_item_index.setVisibility(styleConfig.isIndexPicVisiable ? View.VISIBLE : View.GONE);
		if(styleConfig.isIndexPicVisiable){

			int indexPicWidth = styleConfig.getIndexPicWidth();
			int indexPicHeight = styleConfig.getIndexPicHeight();

			// The cover box takes the configured size; a positive radius also rounds the box
			// background and the image.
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
			if(mStyleConfig.isIndexPicDefaultVisiable){
				img_item_index.setImageResource(R.drawable.download_indexpic_default);
			}
		}
	}

	/**
	 * 初始化divider
	 * @param styleConfig
	 */
	private void initDivider(@NonNull DDStyleConfigDownloadItem styleConfig) {
		divider.setBackgroundColor(styleConfig.dividerColor.getColor());
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
		// Divider keeps only the configured left and right margins, with its height set from the
		// config.
		layoutParams.setMargins(styleConfig.getDividerMargin().getLeft(), 0, styleConfig.getDividerMargin().getRight(), 0);
		layoutParams.height = styleConfig.getDividerHeight();

		divider.setLayoutParams(layoutParams);
	}

	/**
	 * 初始化标题
	 * @param styleConfig
	 */
	private void initTitle(@NonNull DDStyleConfigDownloadItem styleConfig) {
		// Title styling is applied only when the title is visible; a hidden title is GONE and
		// takes no space.
		tv_item_title.setVisibility(styleConfig.isTitleVisible ? View.VISIBLE : View.GONE);
		if(styleConfig.isTitleVisible){
			tv_item_title.setTextSizeSp(styleConfig.titleTextSize);
			tv_item_title.setTextColor(styleConfig.titleTextColor);
			tv_item_title.setTextAlign(styleConfig.titleTextAlignment);
			tv_item_title.setTextLine(styleConfig.titleLineNum);
			tv_item_title.setLineSpacing(styleConfig.getTitleLineSpace());
			tv_item_title.setBold(styleConfig.isTitleBold);
			tv_item_title.setMargin(styleConfig.getTitleMargin());
			tv_item_title.setPadding(styleConfig.getTitlePadding());
			tv_item_title.setEllipsizeEnd();

			if(styleConfig.titleShadowEffect){
				tv_item_title.setShadow(styleConfig.titleShadowColor, styleConfig.getTitleShadowRadius(), 0, 0, styleConfig.titleShadowDirection);
			}
		}
	}

	/**
	 * 隐藏进度条UI和下载状态
	 */
	public void hideLoadingUI(boolean hide) {
		this.isHideLoadingUI = hide;
		// The bar becomes INVISIBLE and keeps its space, while the status text becomes GONE and
		// collapses; setData stops refreshing both while the flag is set.
		progress_bar.setVisibility(!hide ? View.VISIBLE : View.INVISIBLE);
		tv_download_status.setVisibility(!hide ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示播放暂停
	 * @param isPause
	 */
	public void setShowPauseMask(boolean isPause){
		// Paused tints the cover with a fixed dark filter and shows the icon; otherwise the
		// configured mask is restored if set, or the filter is cleared. Needs img_item_pause,
		// which exists only when the cover is visible.
		if(isPause){
			img_item_index.setColorFilter(Color.parseColor("#B3000000"));
			img_item_pause.setVisibility(View.VISIBLE);
		}else{
			if(mStyleConfig.isIndexPicMask && null != mStyleConfig.indexPicMaskColor){
				img_item_index.setMaskBackGround(mStyleConfig.indexPicMaskColor);
			}else{
				img_item_index.setColorFilter(null);
			}
			img_item_pause.setVisibility(View.GONE);
		}
	}

	@Override
	public void setIsItemChoose(boolean isChoose) {
		// Swaps the check icon between the selected and unselected drawables; setIsShowItemChoose
		// decides whether it shows.
		img_item_choose.setImageDrawable(mContext.getResources().getDrawable(isChoose ? R.drawable.download_choose_sel : R.drawable.download_choose_nor));
	}

	@Override
	public void setIsShowItemChoose(boolean isShow) {
		img_item_choose.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Computes a whole percent for the bar: a complete bean always shows 100, otherwise current
	 * over total times 100, truncated, so 50 of 200 bytes gives 25.
	 */
	public void setProgress(DDDownloadBean bean){
		int state = bean.getState();
		int progress = 100;
		if(state == DDDownloadBean.DOWNLOAD_STATE_COMPLETE){
			progress_bar.setProgress(progress);
		}else{
			long totalSize = bean.getTotalSize();
			long progressSize = bean.getCurrentLocation();
			// A current size at or past the total keeps the starting 100, and a total of 0 or less
			// gives 0.
			if (totalSize > 0) {
				if (progressSize < totalSize) progress = (int) (((progressSize * 1.0) / (totalSize)) * 100);
			} else {
				progress = 0;
			}

			progress_bar.setProgress(progress);
		}

	}
}
