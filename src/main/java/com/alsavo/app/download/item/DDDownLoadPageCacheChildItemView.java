/*
 * Shows one row for a child download of a page-cache entry: a fixed title, a status text or live
 * speed, the total size and a 0–100 progress bar. The constructor inflates the layout and injects
 * the views, then applies the style config. setData binds a bean each time the row is shown. The
 * flag set by hideLoadingUI persists and stops later setData calls from updating the status and
 * progress.
 */
package com.alsavo.app.download.item;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alsavo.app.download.R;
import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.app.download.style.DDStyleConfigDownloadItem;
import com.alsavo.app.download.utils.DDDownloadFileUtils;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.v3.DDTextView;

public class DDDownLoadPageCacheChildItemView extends ViewHolder {

	private DDStyleConfigDownloadItem mStyleConfig;
	private DDDownloadBean bean;
	/**
	 * Set by hideLoadingUI and read by setData to skip the status text and progress updates.
	 */
	private boolean isHideLoadingUI;

	/**
	 * These fields are filled by Injection.init2 in getViewHolder and must exist before
	 * initViewStyle uses them.
	 */
	@InjectByName
	private ProgressBar progress_bar;
	@InjectByName
	private DDTextView tv_download_status, tv_download_total;
	@InjectByName
	private DDTextView tv_item_title;
	@InjectByName
	private DDImageView item_image;
	@InjectByName
	private View divider;

	public DDDownLoadPageCacheChildItemView(Context context,
											DDStyleConfigDownloadItem styleConfig) {
		super(context);
		this.mStyleConfig = styleConfig;
		this.mContext = context;
		// Order matters: the views must be injected before initViewStyle styles them.
		getViewHolder();
		initViewStyle();
	}

	protected View getViewHolder() {
		// Inflates and injects only once; later calls return the same holder.
		if (holder == null) {
			setContentView(R.layout.child_item);
			Injection.init2(this, holder);
		}
		return holder;
	}

	@Override
	protected void initViewStyle() {
		super.initViewStyle();
		// With a null config the views keep their layout defaults.
		if (mStyleConfig != null) {
			tv_download_status.setTextSizeSp(mStyleConfig.progressTextSize);
			tv_download_status.setTextColor(mStyleConfig.progressTextColor);
			tv_download_total.setTextSizeSp(mStyleConfig.fileTextSize);
			tv_download_total.setTextColor(mStyleConfig.fileTextColor);
			initProgressBar(mStyleConfig);
		}
	}

	private void initProgressBar(DDStyleConfigDownloadItem mStyleConfig) {
		// A max of 100 matches the percentage that setProgress computes.
		progress_bar.setMax(100);
		// The ClipDrawable reveals its colour from the left in proportion to the progress, while
		// the background colour shows the unfilled part.
		Drawable progressDrawable = new ClipDrawable(new ColorDrawable(
			mStyleConfig.progressBarBgCache.getColor()),
			Gravity.LEFT,
			ClipDrawable.HORIZONTAL);
		progress_bar.setProgressDrawable(progressDrawable);
		progress_bar.setBackground(new ColorDrawable(
			mStyleConfig.progressBarBgNor.getColor()));
		ViewGroup.LayoutParams params = progress_bar.getLayoutParams();
		params.height = mStyleConfig.getProgressBarHeight();
		// The cast requires margin-capable layout params from the parent layout; top and bottom
		// margins are fixed at 4dp.
		ViewGroup.MarginLayoutParams mpParams = (ViewGroup.MarginLayoutParams) params;
		mpParams.setMargins(mStyleConfig.getProgressBarMargin().getLeft(),
			DDScreenUtils.dpToPx(4),
			mStyleConfig.getProgressBarMargin().getRight(),
			DDScreenUtils.dpToPx(4));
		progress_bar.setLayoutParams(mpParams);
	}

	/**
	 * 初始化分割线
	 *
	 * @param styleConfig
	 */
	private void initDivider(@NonNull DDStyleConfigDownloadItem styleConfig) {
		// Applies the divider colour, horizontal margins and height from the style.
		divider.setBackgroundColor(styleConfig.dividerColor.getColor());
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider
			.getLayoutParams();
		params.setMargins(styleConfig.getDividerMargin().getLeft(), 0,
			styleConfig.getDividerMargin().getRight(), 0);
		params.height = styleConfig.getDividerHeight();
		divider.setLayoutParams(params);
	}

	/**
	 * 处理标题
	 *
	 * @param styleConfig 样式
	 */
	private void initTitle(@NonNull DDStyleConfigDownloadItem styleConfig) {
		// When the title is hidden it is GONE, and none of the other title styling is applied.
		tv_item_title
			.setVisibility(styleConfig.isTitleVisible ? View.VISIBLE
				: View.GONE);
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
				tv_item_title.setShadow(styleConfig.titleShadowColor,
					styleConfig.getTitleShadowRadius(), 0, 0,
					styleConfig.titleShadowDirection);
			}
		}

	}

	public void setProgress(DDDownloadBean item) {
		int progress = 0;
		// A completed item always shows 100, whatever its sizes.
		if (item.getState() == DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
			progress_bar.setProgress(100);
			return;
		}
		long totalSize = item.getTotalSize();
		long curSize = item.getCurrentLocation();
		// An unknown total (zero or less) leaves the bar at 0, and a current size at or above the
		// total clamps it to 100. Example: 250 of 1000 gives 0.25, so 25; truncation makes 999 of
		// 1000 show 99.
		if (totalSize > 0) {
			if (curSize < totalSize) {
				double p = curSize * 1.0 / totalSize;
				progress = (int) (p * 100);
			} else {
				progress = 100;
			}
		}
		progress_bar.setProgress(progress);
	}

	public void hideLoadingUI(boolean hide) {
		isHideLoadingUI = hide;
		// The bar becomes INVISIBLE, so it keeps its space, while the status text becomes GONE and
		// collapses.
		progress_bar.setVisibility(hide ? View.INVISIBLE
			: View.VISIBLE);
		tv_download_status.setVisibility(hide ? View.GONE
			: View.VISIBLE);
	}

	@Override
	public void setData(int position, Object value) {
		if (value instanceof DDDownloadBean) {
			DDDownloadBean item = (DDDownloadBean) value;
			if (item == null) {
				return;
			}
			bean = item;
			if (!isHideLoadingUI) {
				int state = item.getState();
				tv_download_status.setText(DDDownloadFileUtils
					.getStatusName(mContext, state));
				setProgress(item);
				// While downloading, the status name is replaced by the speed with spaces removed,
				// e.g. "1.5 MB" becomes "1.5MB/s".
				if (state == DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING) {
					tv_download_status
						.setText(Formatter
							.formatFileSize(
								mContext,
								item.getSpeed())
							.replace(" ", "")
							+ "/s");
				}
			}
			// The title always comes from a string resource, not from the bean's title.
			tv_item_title.setText(mContext
				.getString(R.string.alsavo_string_222));
			// The size is left blank when the total is not yet known.
			tv_download_total
				.setText(item.getTotalSize() > 0 ? Formatter
					.formatFileSize(
						mContext,
						item
							.getTotalSize())
					.replace(" ", "")
					: "");
		}
	}

}
