/*
 * Shows a round play control for one audio item: an album cover circled by a progress ring, with a
 * play/pause icon on top. setData maps the bound content bean into a MediaBean through the view
 * context's key mappings. It then compares that bean with the source held by the shared
 * MediaPlayMgr singleton to choose the icon and whether the ring ticks. Taps on the icon start or
 * pause that player, and a registered play-action callback keeps the icon and ring in step when
 * the player changes state elsewhere. A Handler refreshes the ring once per second while this
 * item's song plays.
 */
package com.alsavo.audiodetail.component;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.audiodetail.R;
import com.alsavo.audiodetail.widget.RingProgressbar;
import com.alsavo.audioplayer.widget.CircleImageView;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.videoplayer.MediaBean;
import com.alsavo.videoplayer.play.MediaPlayMgr;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;

public class DDAudioViewComponent extends DDBaseViewComponent {
	/**
	 * SHOW_PROGRESS re-posts itself every second while playing. SHOW_PROGRESS_ONCE does a single
	 * ring refresh.
	 */
	private static final int SHOW_PROGRESS = 1000;
	private static final int SHOW_PROGRESS_ONCE = 10001;

	private DDAudioViewStyle viewStyleCfg;
	// 进度环
	private RingProgressbar ringProgress;
	private CircleImageView albumCover;// 专辑封面
	private DDImageView playBtn; // 播放按钮/暂停按钮

	/**
	 * Media built from the last bound item and compared against the player's source to decide
	 * whether this item is the one playing. It stays null until setData sees a content bean.
	 */
	private MediaBean currentMediaBean;

	private FrameLayout mAlbumContainer;

	public DDAudioViewComponent(DDViewContext viewContext, DDViewGroup parent, DDAudioViewStyle viewStyleCfg) {
		super(viewContext, parent, viewStyleCfg);
		// Field initializers run after super() returns and before this line, so
		// mLocalPlayActionCallback is already set when setListener registers it.
		setListener();
	}

	@Override
	public View getInitializeView(DDComponentStyleBase ddObject) {
		viewStyleCfg = (DDAudioViewStyle) ddObject;

		mAlbumContainer = new FrameLayout(mContext);
		ringProgress = new RingProgressbar(mContext);
		albumCover = new CircleImageView(mContext);
		playBtn = new DDImageView(mContext);

		// 用作容器 的大小
		int circleBorderSize = viewStyleCfg.getCircleBorderSize();
		int diameter = viewStyleCfg.getDiameter();
		// The ring box is the cover plus a border on each side. For example, diameter 100 and
		// border 4 give 108.
		int desJumpSize = diameter + circleBorderSize * 2;// view that include
															// circleBorderSize
		// 容器view的margin大小
		int itemPaddingLeft = 0, itemPaddingRight = 0, itemPaddingTop = 0, itemPaddingBottom = 0;
		DDMargins mIndexMargin = viewStyleCfg.getItemPadding();
		// Without item padding, all four sides default to zero.
		if (mIndexMargin != null) {
			itemPaddingLeft = mIndexMargin.getLeft();
			itemPaddingRight = mIndexMargin.getRight();
			itemPaddingTop = mIndexMargin.getTop();
			itemPaddingBottom = mIndexMargin.getBottom();
		}
		// With 10 of padding left and right around the 108 ring box, the container is 10 + 108 +
		// 10 = 128 wide.
		int desContainerWidth = itemPaddingLeft + desJumpSize + itemPaddingRight;
		int desContainerHeight = itemPaddingTop + desJumpSize + itemPaddingBottom;
		mAlbumContainer.setLayoutParams(new LinearLayout.LayoutParams(desContainerWidth, desContainerHeight));

		// set ringProgress
		ringProgress.setRingWidth(circleBorderSize);
		// A zero color is fully transparent, so only the progress arc, in the border color, is
		// drawn.
		ringProgress.setRingColor(0x0);
		ringProgress.setProgressColor(viewStyleCfg.getCircleBorderColor());
		ringProgress.setProgressWidth(circleBorderSize);
		ringProgress.showProgressShadow(false);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(desJumpSize, desJumpSize);
		layoutParams.gravity = Gravity.CENTER;
		mAlbumContainer.addView(ringProgress, layoutParams);

		// set albumCover
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(diameter, diameter);
		layoutParams2.gravity = Gravity.CENTER;
		albumCover.setColorFilter(viewStyleCfg.getCircleMaskColor());
		mAlbumContainer.addView(albumCover, layoutParams2);

		// set playBtn
		playBtn.setImageResource(R.drawable.dd_icon_audioview_play);
		FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(viewStyleCfg.getControlIconSize(), viewStyleCfg.getControlIconSize());
		layoutParams3.gravity = Gravity.CENTER;
		mAlbumContainer.addView(playBtn, layoutParams3);

		return mAlbumContainer;
	}

	@Override
	public void setData(int position, Object ddObject) {
		super.setData(position, ddObject);

		// This is the item's content bean, not a MediaBean. When it is null, currentMediaBean
		// keeps the previous item's value, but the check below hides the view.
		DDContentBean mediaBean = itemModel.getDDContentBean();
		if (mediaBean != null) {
			String mKey = mViewContext.getMappingKey("indexpic", viewStyleCfg);
			String mValue = mViewContext.getValueByKey(mKey, mediaBean);
			// Each setData takes a new bean, so the one handed to the player keeps its item; picUrl
			// stays null when no image parses.
			currentMediaBean = new MediaBean();
			// 判断图片是否存在
			if (!TextUtils.isEmpty(mValue)) {
				DDImage image = DDJsonUtils.parseBean(mValue, DDImage.class);
				if (image != null) {
					String url = image.getImageUrl();
					albumCover.setBackground(null);
					DDImageLoader.loadImage(mContext, url, albumCover);
					currentMediaBean.picUrl = url;
				} else {
					albumCover.setImageResource(R.drawable.dd_default_repeat_bg);
				}
			} else {
				albumCover.setImageResource(R.drawable.dd_default_repeat_bg);
			}

			String titleKey = mViewContext.getMappingKey("title", viewStyleCfg);
			String authorKey = mViewContext.getMappingKey("author", viewStyleCfg);
			String urlKey = mViewContext.getMappingKey("url", viewStyleCfg);
			// The id is read with the literal key "id"; only title, author, url and picture go
			// through key mapping.
			currentMediaBean.id = mViewContext.getValueByKey("id", mediaBean);
			currentMediaBean.title = mViewContext.getValueByKey(titleKey, mediaBean);
			currentMediaBean.author = mViewContext.getValueByKey(authorKey, mediaBean);
			currentMediaBean.uri = mViewContext.getValueByKey(urlKey, mediaBean);
		}

		// Only an item with a playable uri is shown. Same song playing gives the pause icon and a
		// ticking ring. Same song paused freezes the ring. Any other song resets it.
		if (mediaBean != null && currentMediaBean != null && !TextUtils.isEmpty(currentMediaBean.uri)) {
			mAlbumContainer.setVisibility(View.VISIBLE);
			if (isSameSong()) {
				if (MediaPlayMgr.getInstance().isPlaying()) {
					passiveStart();
				} else {
					passivePause();
				}
			} else {
				passiveStop();
			}
		} else {
			mAlbumContainer.setVisibility(View.GONE);
			passiveStop();
		}
	}

	/**
	 * A zero duration is skipped so the ring never gets a zero max. Position and duration are
	 * narrowed to int for the ring.
	 */
	private void setProgress() {
		long curPos = MediaPlayMgr.getInstance().getCurrentPosition();
		long total = MediaPlayMgr.getInstance().getDuration();
		if (total != 0) {
			ringProgress.setMax((int) total);
			ringProgress.setCurrentProgress((int) curPos);
		}
	}

	/**
	 * 配置对应的点击事件
	 */
	private void setListener() {
		MediaPlayMgr.getInstance().registerPlayActionCallback(mLocalPlayActionCallback);
		// A tap pauses only when this exact item is playing. Otherwise it sets this bean as source
		// and starts, which covers both resuming this item and switching from another. Taps before
		// any data are ignored.
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentMediaBean != null) {
					if (MediaPlayMgr.getInstance().isPlaying() && isSameSong()) {
						// 当前正在播放，且是本条
						MediaPlayMgr.getInstance().pause();
					} else {
						MediaPlayMgr.getInstance().setSource(currentMediaBean);
						MediaPlayMgr.getInstance().start();
					}
				}
			}
		});
	}

	/**
	 * Pause keeps the ring where it is; passiveStop below also resets it to 0.
	 */
	private void passivePause() {
		playBtn.setImageResource(R.drawable.dd_icon_audioview_play);
		mHandler.removeMessages(SHOW_PROGRESS);
	}

	private void passiveStop() {
		playBtn.setImageResource(R.drawable.dd_icon_audioview_play);
		mHandler.removeMessages(SHOW_PROGRESS);
		ringProgress.setCurrentProgress(0);
	}

	private void passiveStart() {
		// Pending ticks are removed first so only one repeating chain exists. The first refresh
		// comes after one second.
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		playBtn.setImageResource(R.drawable.dd_icon_audioview_pause);
	}

	/**
	 * Matching relies on MediaBean.equals. An item with an empty uri never counts as the current
	 * song.
	 */
	private boolean isSameSong() {
		MediaBean temp = MediaPlayMgr.getInstance().getSource();
		if (temp != null && currentMediaBean != null && !TextUtils.isEmpty(currentMediaBean.uri)) {
			if (temp.equals(currentMediaBean)) {
				return true;
			}
		}
		return false;
	}

	private MediaPlayMgr.LocalPlayActionCallback mLocalPlayActionCallback = new MediaPlayMgr.LocalPlayActionCallback() {

		@Override
		public void onPlayActionChanged(int playAction) {
			// Any player change for another song resets this view. For this song, codes 2 and 5
			// pause; 1 starts ticking; 3 pauses and clears the ring; 7 pauses and schedules one
			// refresh a second later; 11 pauses and shows a toast. Other codes change nothing.
			if (!isSameSong()) {
				passiveStop();
				return;
			}
			switch (playAction) {
				case 2:
				case 5:
					passivePause();
					break;
				case 1:
					passiveStart();
					break;
				case 3:
					passivePause();
					ringProgress.setCurrentProgress(0);
					break;
				case 7:
					passivePause();
					mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS_ONCE, 1000);
					break;
				case 11:
					passivePause();
					DDToast.showToast(R.string.alsavo_string_422);
					break;
			}
		}
	};

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built this component.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_PROGRESS: {
					DDLog.i("DDBaseItemViewEvent", "handleMessage: SHOW_PROGRESS");
					setProgress();
					// Re-posting here forms a loop that only removeMessages(SHOW_PROGRESS) ends.
					sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
					break;
				}
				case SHOW_PROGRESS_ONCE: {
					setProgress();
					break;
				}
				default:
					DDLog.w("DDBaseItemViewEvent", "msg = ", msg.what, " not handled");
					break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the one-second refresh loop once the view is gone.
		mHandler.removeMessages(SHOW_PROGRESS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the callback registered in the constructor so the player stops calling into this
		// component.
		MediaPlayMgr.getInstance().unregisterPlayActionCallback(mLocalPlayActionCallback);
	}
}
