/*
 * Shows an audio detail screen. It builds a play list from the fragment arguments or from
 * MediaCacheUtils, hands the target track to the shared MediaPlayMgr, and mirrors the player's
 * state on screen. preparePlayList runs in onCreate before any view exists, so initView and
 * onViewCreated read the mTargetMediaBean and mPlayListData it fills. Player events arrive through
 * mLocalPlayActionCallback, which onViewCreated registers. They switch the play/pause icon, the
 * album rotation and a Handler loop that polls the position every second into the seek bar, ring
 * and lyrics. The like, favorite, comment, share and download buttons go through DDUriController
 * routes.
 */
package com.alsavo.audiodetail;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsavo.audiodetail.widget.BottomSheetPlayList;
import com.alsavo.audiodetail.widget.LyricView;
import com.alsavo.audiodetail.widget.RingProgressbar;
import com.alsavo.audioplayer.widget.AudioPlayerSeekBar;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.image.BlurTransformation;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.container.DDContainerDetailBase;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.videoplayer.MediaBean;
import com.alsavo.videoplayer.play.MediaPlayMgr;
import com.alsavo.videoplayer.util.MediaCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Detail fragment whose content area is laid out from fragment_audio_detail; the action bar is
 * made transparent and carries a play list menu button.
 */
public class DDAudioDetailFragment extends DDContainerDetailBase {
	public static final String MP3 =
		"http://sc1.111ttt.com/2016/1/08/11/201111405397.mp3";
	private static final String contentType = "audio";
	private static final String TAG = "DDAudioDetailFragment";

	private ImageView mImgBg;
	private ImageView mAlbum;
	private AudioPlayerSeekBar mSeekBar;
	private ImageView mIvPlayOrder;
	private ImageView mImgLike;
	private ImageView mImgKeep;
	private ImageView mImgDownload;
	private ImageView mPlayPause;
	private View mShowPlayListBtn;
	private View mPlayPrevBtn;
	private TextView mTvMusicName;
	private View mPlayNextBtn;
	private LyricView mLyricView;
	private RingProgressbar mRingProgressbar;
	private BottomSheetPlayList mBottomSheetPlayList;
	/**
	 * Lyric text last passed to setupLyric; tapping the album shows the lyric view only when this
	 * is non-empty.
	 */
	private String lyric;
	/**
	 * Raw content list, taken from the arguments or the cache; it may be null, and
	 * updateContentView searches it by id for the target's content bean.
	 */
	private List<DDContentBean> mListData;
	/**
	 * MediaBeans built in mListData order, handed to the bottom sheet play list in onViewCreated.
	 */
	private List<MediaBean> mPlayListData = new ArrayList<>();
	/**
	 * Track currently on screen; it is replaced by the player's source when the callback reports
	 * action 10.
	 */
	private MediaBean mTargetMediaBean;
	/**
	 * Non-empty when the download search returned a path; the download button then shows that path
	 * instead of starting a fetch.
	 */
	private String localPath;
	/**
	 * Drawable from the layout, captured before any change so refreshDownloadState can put it
	 * back.
	 */
	private Drawable mDownloadDefaultIcon;

	/**
	 * Stores the three values under the keys preparePlayList reads back; passing null for both
	 * listData and mediaParams makes it rebuild the list from the cache.
	 */
	public static DDAudioDetailFragment newInstance(HashMap<String, Object> mediaData, HashMap<String, Object> mediaParams, ArrayList<DDContentBean> listData) {
		Bundle args = new Bundle(3);
		args.putSerializable("MEDIA_DATA", mediaData);
		args.putSerializable("MEDIA_PARAMS", mediaParams);
		args.putSerializable("LIST_DATA", listData);
		DDAudioDetailFragment fragment = new DDAudioDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setBackgroundColor(Color.TRANSPARENT);
		// The button is sized to 41 dip and added under menu id 10086, the same id onMenuClick
		// checks to open the play list sheet.
		mShowPlayListBtn = getActionView(R.drawable.dd_audio_menu_icon);
		mShowPlayListBtn.getLayoutParams().height = DDScreenUtils.toDip(41);
		mShowPlayListBtn.getLayoutParams().width = DDScreenUtils.toDip(41);
		actionBar.addCustomerMenu(10086, mShowPlayListBtn);
		actionBar.setTitleTextSize(14);
	}

	@Override
	public void onMenuClick(int id, View v) {
		super.onMenuClick(id, v);
		if (id == 10086) {
			mBottomSheetPlayList.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preparePlayList();
	}

	/**
	 * Picks one of three sources. If mediaData asks for its own data, the list is that single
	 * track. If arguments carry a list or params, they are used and also cached. If both are null,
	 * the cached list and params are restored, and mUseCacheData keeps its initial true. If either
	 * is still missing, only the last played media is used, or nothing at all.
	 */
	private void preparePlayList() {
		HashMap<String, Object> mediaData = (HashMap<String, Object>)getArguments().getSerializable("MEDIA_DATA");
		HashMap<String, Object> mediaParams = (HashMap<String, Object>)getArguments().getSerializable("MEDIA_PARAMS");
		mListData = (List<DDContentBean>)getArguments().getSerializable("LIST_DATA");

		// The flag must be the String "1"; any other value or type falls through to the list
		// paths.
		if (mediaData != null && "1".equals(mediaData.get("use_data_in_uri"))) {
			// use cache data
			mUseCacheData = true;
			mTargetMediaBean = makeTargetMediaBeanFromMediaData(mediaData, null);
			mPlayListData.add(mTargetMediaBean);
			return;
		}
		if (mListData == null && mediaParams == null) {
			// restore the cached play list
			mListData = MediaCacheUtils.getPlayList();
			mediaParams = MediaCacheUtils.getBindingMap();
		} else {
			// Saving both here lets a later open with no arguments rebuild the same list from the
			// cache.
			mUseCacheData = false;
			MediaCacheUtils.saveBindingMap(mediaParams);
			MediaCacheUtils.savePlayList(mListData);
		}
		// ensure mListData & mediaParams availability
		if (mListData == null || mediaParams == null) {
			MediaBean cached = MediaCacheUtils.getLastPlayedMedia();
			if (cached == null) {
				return;
			}
			mTargetMediaBean = cached;
			mPlayListData.add(mTargetMediaBean);
			return;
		}
		// mediaParams maps each field role to a key inside every DDContentBean; for example, if
		// "title" maps to "name", each title is read with getValue("name").
		String titleKey = (String) mediaParams.get("title");
		String authorKey = (String) mediaParams.get("author");
		String imageUrlKey = (String) mediaParams.get("indexpic");
		String mediaUrlKey = (String) mediaParams.get("url");
		String targetContentId = (String) mediaParams.get("target_content_id");

		for (int i = 0; i < mListData.size(); i++) {
			DDContentBean contentBean = mListData.get(i);
			String title = contentBean.getValue(titleKey);
			String author = contentBean.getValue(authorKey);
			String url = contentBean.getValue(mediaUrlKey);
			String id = contentBean.id;
			String imageUrl = "";
			// The image value is parsed as DDImage JSON; an empty or unparseable value leaves
			// imageUrl as an empty string.
			String image = contentBean.getValue(imageUrlKey);
			if (!TextUtils.isEmpty(image)) {
				DDImage temp = DDJsonUtils.parseBean(image, DDImage.class);
				if (temp != null) {
					imageUrl = temp.getImageUrl();
				}
			}

			MediaBean bean = new MediaBean.Builder()
				.id(id)
				.mediaUri(url)
				.title(title)
				.author(author)
				.picUrl(imageUrl)
				.build();
			// In cache mode the target is the last played media and each list entry keeps its own
			// bean. In argument mode the entry whose id equals target_content_id is swapped for a
			// bean built from mediaData, so that entry carries the lyric and is the same instance
			// as the target.
			if (mUseCacheData) {
				mTargetMediaBean = MediaCacheUtils.getLastPlayedMedia();
			} else {
				if (TextUtils.equals(id, targetContentId)) {
					mTargetMediaBean = makeTargetMediaBeanFromMediaData(mediaData, id);
					bean = mTargetMediaBean;
				}
			}
			mPlayListData.add(bean);

		}

	}

	/**
	 * Unlike the list parsing, the picture URL falls back to the raw indexpic string when it does
	 * not parse as DDImage; contentId is null on the use_data_in_uri path.
	 */
	private MediaBean makeTargetMediaBeanFromMediaData(HashMap<String, Object> mediaData, @Nullable String contentId) {
		String image = (String) mediaData.get("indexpic");
		String imageUrl = image;
		if (!TextUtils.isEmpty(image)) {
			DDImage temp = DDJsonUtils.parseBean(image, DDImage.class);
			if (temp != null) {
				imageUrl = temp.getImageUrl();
			}
		}
		return new MediaBean.Builder()
			.id(contentId)
			.title((String) mediaData.get("title"))
			.mediaUri((String) mediaData.get("url"))
			.author((String) mediaData.get("author"))
			.picUrl(imageUrl)
			.lyric((String) mediaData.get("lyric"))
			.build();
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// initView runs here, so every view field is set before onViewCreated uses it.
		View view = inflater.inflate(R.layout.fragment_audio_detail, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mImgBg = (ImageView) view.findViewById(R.id.audio_bg);
		ImageView mImgComment = (ImageView) view.findViewById(R.id.comment);
		ImageView mImgShare = (ImageView) view.findViewById(R.id.share);
		mImgLike = (ImageView) view.findViewById(R.id.like);
		mImgKeep = (ImageView) view.findViewById(R.id.keep);
		mImgDownload = (ImageView) view.findViewById(R.id.download);
		// Taken before the download search below can change the icon.
		mDownloadDefaultIcon = mImgDownload.getDrawable();
		// The favorite button needs a target with an id and a matching content bean. The cancel
		// parameter is "1" when the track is already favored. On success the icon and the flag
		// flip together; the error callback leaves both as they were.
		mImgKeep.setOnClickListener(v -> {
			if (mTargetMediaBean != null && mTargetContentBean != null && !TextUtils.isEmpty(mTargetMediaBean.id)) {
				// Favoriting is allowed only when likeEnable returns true.
				if (mTargetContentBean.likeEnable()) {
					String url = "alsavo://favor/favor" + "?contentId=" + mTargetMediaBean.id + "&cancel="
						+ (mTargetContentBean.isFavor() ? "1" : "0");
					DDUriController.openUri(mContext, url, new DDUriCallback() {
						@Override
						public void success(Object obj) {
							if (mTargetContentBean.isFavor()) {
								mImgKeep.setImageResource(R.drawable.dd_audio_heart_nor_2x);
							} else {
								mImgKeep.setImageResource(R.drawable.dd_audio_heart_selected_2x);
							}
							mTargetContentBean.setIsFavor(!mTargetContentBean.isFavor());
						}

						@Override
						public void error(DDException exception) {
						}
					});

				} else {
					DDToast.showToast(mContext, getString(R.string.alsavo_string_424));
				}
			} else {
				DDToast.showToast(mContext, getString(R.string.alsavo_string_423));
			}
		});

		{
			// look up whether the media has already been downloaded
			if (mTargetMediaBean != null && !TextUtils.isEmpty(mTargetMediaBean.uri)) {
				String url = "alsavo://download/search?fileurl=" + Uri.encode(mTargetMediaBean.uri);
				Object result = DDUriController.openUri(mContext, url);
				// Only a non-empty String result counts as a local file path; it switches the
				// icon, and this lookup runs once when the view is built.
				if (result != null) {
					String temp = (String) result;
					if (!TextUtils.isEmpty(temp)) {
						localPath = temp;
						mImgDownload.setImageResource(R.drawable.dd_audio_downloaded_nor_2x);
					}
				}
			}
		}

		mImgDownload.setOnClickListener(v -> {
			if (mTargetMediaBean != null && !TextUtils.isEmpty(mTargetMediaBean.uri)) {
				String message;
				// With no known local path, a fetch is requested with the percent-encoded media
				// URI and title; otherwise the path is shown in a toast.
				if (TextUtils.isEmpty(localPath)) {
					String url = "alsavo://download/fetch?fileurl=" + Uri.encode(mTargetMediaBean.uri)
						+ "&title=" + Uri.encode(mTargetMediaBean.title) + "&indexpic=" + (mTargetMediaBean.picUrl);
					DDUriController.openUri(mContext, url);
				} else {
					message = getString(R.string.alsavo_string_210, localPath);
					DDToast.showToast(mContext, message);
				}
			} else {
				DDToast.showToast(mContext, getString(R.string.alsavo_string_425));
			}
		});

		// Same pattern as the favorite button: cancel is "1" when already liked, and on success
		// the icon and the isLike flag flip together.
		mImgLike.setOnClickListener(v -> {
			if (mTargetMediaBean != null && mTargetContentBean != null && !TextUtils.isEmpty(mTargetMediaBean.id)) {
				if (mTargetContentBean.likeEnable()) {
					String url = "alsavo://zan/zan" + "?contentId=" + mTargetMediaBean.id + "&cancel="
						+ (mTargetContentBean.isLike() ? "1" : "0");
					DDUriController.openUri(mContext, url, new DDUriCallback() {
						@Override
						public void success(Object obj) {
							if (mTargetContentBean.isLike()) {
								mImgLike.setImageResource(R.drawable.dd_audio_like_nor_2x);
							} else {
								mImgLike.setImageResource(R.drawable.dd_audio_like_selected_2x);
							}
							mTargetContentBean.setIsLike(!mTargetContentBean.isLike());
						}

						@Override
						public void error(DDException exception) {
						}
					});
				} else {
					DDToast.showToast(mContext, getString(R.string.alsavo_string_427));
				}
			} else {
				DDToast.showToast(mContext, getString(R.string.alsavo_string_426));
			}
		});

		mImgComment.setOnClickListener(v -> {
			if (mTargetMediaBean != null && mTargetContentBean != null && !TextUtils.isEmpty(mTargetMediaBean.id)) {
				// The comment list opens only when the content bean reports comments open.
				if (mTargetContentBean.isCommentOpen()) {
					String url = "alsavo://comment/list?content_id=" + mTargetMediaBean.id + "&title=" + mTargetMediaBean.title;
					DDUriController.openUri(mContext, url);
				} else {
					DDToast.showToast(mContext, getString(R.string.alsavo_string_429));
				}
			} else {
				DDToast.showToast(mContext, getString(R.string.alsavo_string_428));
			}
		});

		mImgShare.setOnClickListener(v -> {
			// Sharing needs only a media URI, not a content bean; the share page URL and the media
			// URI are UTF-8 encoded so each stays a single query value.
			if (mTargetMediaBean != null && !TextUtils.isEmpty(mTargetMediaBean.uri)) {
				String url =
					"alsavo://share/show" + "?share_type=SHARE_MUSIC" + "&title=" + mTargetMediaBean.title + "&url=" + getShareMusicUrl() + // 分享网页地址
						"&extra_url=" + DDStringUtils.utf8EncodeNoCheck(mTargetMediaBean.uri) + // 音视频地址
						"&image=" + mTargetMediaBean.picUrl + "&brief=" + mTargetMediaBean.author;
				DDUriController.openUri(mContext, url);
			} else {
				DDToast.showToast(mContext, getString(R.string.alsavo_string_430));
			}
		});

		mSeekBar = (AudioPlayerSeekBar) view.findViewById(R.id.seekBar);
		mSeekBar.setThumbDrawable(R.drawable.music_seekbar_thumb);
		mSeekBar.setProgressDrawable(R.drawable.music_seekbar_progress);
		mPlayPrevBtn = view.findViewById(R.id.prev);
		mPlayPrevBtn.setOnClickListener(v -> {
			MediaPlayMgr.getInstance().playPrev();
		});
		mPlayNextBtn = view.findViewById(R.id.next);
		mPlayNextBtn.setOnClickListener(v -> {
			MediaPlayMgr.getInstance().playNext();
		});
		mIvPlayOrder = (ImageView) view.findViewById(R.id.play_order);
		mIvPlayOrder.setOnClickListener(v -> {
			mBottomSheetPlayList.changePlayOrder();
		});
		mLyricView = (LyricView) view.findViewById(R.id.lyricview);
		// Tapping a lyric line seeks the player to that line's time.
		mLyricView.setOnPlayerClickListener((progress, content) -> MediaPlayMgr.getInstance().seekTo(progress));
		mPlayPause = (ImageView) view.findViewById(R.id.play_pause);
		mAlbum = (ImageView) view.findViewById(R.id.album);
		// Only shows the lyric view; nothing in this class hides it again.
		mAlbum.setOnClickListener(v -> {
			if (!TextUtils.isEmpty(lyric)) {
				mLyricView.setVisibility(View.VISIBLE);
			}
		});
		mRingProgressbar = (RingProgressbar) view.findViewById(R.id.ring_progressbar);
		mRingProgressbar.setRingColor(Color.parseColor("#40000000"));
		mRingProgressbar.setRingWidth(DDScreenUtils.dpToPx(13.0f));
		mTvMusicName = (TextView) view.findViewById(R.id.txt_music_name);
		// isBelowActionBar returns false, so the content starts under the transparent bar; the
		// title is pushed down by the bar height.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mTvMusicName.getLayoutParams();
		p.topMargin = actionBar.getBarHeight();
		mTvMusicName.setLayoutParams(p);
		setListener();
	}

	/**
	 * Builds the share page address from the configured share API and app guid, then UTF-8 encodes
	 * the whole string. It reads mTargetMediaBean without a null check, so callers must check
	 * first, as the share button does.
	 */
	public String getShareMusicUrl() {
		return DDStringUtils.utf8EncodeNoCheck(DDConfig.appConfig.api.shareApi + DDConfig.appConfig.appInfo.guid + "/share/music/"
			+ "?title=" + mTargetMediaBean.title
			+ "&audio=" + mTargetMediaBean.uri
			+ "&audio_label=" + mTargetMediaBean.picUrl);
	}

	private void setListener() {
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				DDLog.d(TAG, "onProgressChanged: " + progress);
				mSeekBar.setStartTime(progress);
				mRingProgressbar.setCurrentProgress(progress);
				mLyricView.setCurrentTimeMillis(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				DDLog.d(TAG, "onStartTrackingTouch: ");
				// Stopping the poll while dragging keeps the once-a-second refresh from pulling
				// the thumb back.
				mHandler.removeMessages(SHOW_PROGRESS);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				DDLog.d(TAG, "onStopTrackingTouch: ");
				// After a stop report (action 3), the source is set again and started before the
				// seek, so the seek lands in a live track; polling resumes one second later.
				if (mStoped) {
					MediaPlayMgr.getInstance().setSource(mTargetMediaBean);
					MediaPlayMgr.getInstance().start();
				}
				mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
				MediaPlayMgr.getInstance().seekTo(seekBar.getProgress());
			}
		});

		// Resuming sets mTargetMediaBean as the source each time before start.
		mPlayPause.setOnClickListener(v -> {
			if (MediaPlayMgr.getInstance().isPlaying()) {
				MediaPlayMgr.getInstance().pause();
			} else {
				MediaPlayMgr.getInstance().setSource(mTargetMediaBean);
				MediaPlayMgr.getInstance().start();
			}
		});
	}

	/**
	 * Set true only by action 3; every other callback clears it first.
	 */
	private boolean mStoped = false;

	/**
	 * Maps player action codes to screen state. Codes 2 and 5 pause the UI, 1 starts it, 3 pauses
	 * and zeroes the progress, 7 pauses, marks the sheet and schedules one refresh, 10 adopts the
	 * player's source as the new target, and 11 pauses with a toast. Other codes only clear
	 * mStoped.
	 */
	private MediaPlayMgr.LocalPlayActionCallback mLocalPlayActionCallback = new MediaPlayMgr.LocalPlayActionCallback() {

		@Override
		public void onPlayActionChanged(int action) {
			// Cleared first so that only a stop report leaves it true.
			mStoped = false;
			if (action == 2 || action == 5) {
				passivePause();
			} else if (action == 1) {
				passiveStart();
			} else if (action == 3) {
				// playback stopped: reset the progress display
				mStoped = true;
				passivePause();
				DDLog.d(TAG, "action stop");
				mSeekBar.setStartTime(0);
				mSeekBar.setProgress(0);
				mSeekBar.setEndTime(0);
				mRingProgressbar.setCurrentProgress(0);
			} else if (action == 7) {
				passivePause();
				mBottomSheetPlayList.setCurrentPlayingMedia(mTargetMediaBean);
				mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS_ONCE, 1000);
			} else if (action == 10) {
				mTargetMediaBean = MediaPlayMgr.getInstance().getSource();
				mBottomSheetPlayList.setCurrentPlayingMedia(mTargetMediaBean);
				// A new target needs its title, art, lyric, like state and download state
				// reloaded.
				updateContentView();
				refreshDownloadState();
			} else if (action == 11) {
				passivePause();
				DDToast.showToast(getString(R.string.alsavo_string_422));
			}
		}
	};

	/**
	 * List entry whose id matches the target, found by updateContentView; while it is null, the
	 * like, favorite and comment buttons only show a toast.
	 */
	private DDContentBean mTargetContentBean = null;
	/**
	 * Starts true; preparePlayList sets it false only when arguments supplied a list or params.
	 */
	private boolean mUseCacheData = true;

	/**
	 * Restores the play order, registers the player callback, then syncs the player with the
	 * target. With no source yet: the cached track seeks to its saved position and shows it
	 * paused, and a fresh track starts. A different source is switched and started. The same track
	 * is only set again, without starting.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		int order = MediaCacheUtils.getPlayOrderMode();
		mBottomSheetPlayList = new BottomSheetPlayList(mContext, layout_2);
		// Mode 2 shows the loop-all icon, 1 loop-single, 3 random; any other value leaves the icon
		// as it is. Each mode is also saved for the next open.
		mBottomSheetPlayList.setOnPlayOrderChangedListener(mode -> {
			// persist play order
			MediaCacheUtils.savePlayOrder(mode);
			// update play order button
			if (mode == 2) {
				mIvPlayOrder.setImageResource(R.drawable.dd_selector_audio_detail_loop_all);
			} else if (mode == 1) {
				mIvPlayOrder.setImageResource(R.drawable.dd_selector_audio_detail_loop_single);
			} else if (mode == 3) {
				mIvPlayOrder.setImageResource(R.drawable.dd_selector_audio_detail_loop_random);
			}
		});
		mBottomSheetPlayList.initializedPlayOrder(order);
		// Registered after the sheet exists, because the callback uses mBottomSheetPlayList for
		// actions 7 and 10.
		MediaPlayMgr.getInstance().registerPlayActionCallback(mLocalPlayActionCallback);

		if (mTargetMediaBean != null && !TextUtils.isEmpty(mTargetMediaBean.uri)) {
			mBottomSheetPlayList.replaceData(mPlayListData);
			mBottomSheetPlayList.setCurrentPlayingMedia(mTargetMediaBean);
			MediaBean mediaBean = MediaPlayMgr.getInstance().getSource();
			if (mediaBean == null) {
				MediaPlayMgr.getInstance().setSource(mTargetMediaBean);
				if (mUseCacheData) {
					// 暂停状态, 更新进度
					long pos = MediaCacheUtils.getMediaPosition();
					// A saved position of 0 or less leaves the player set but untouched, with no
					// progress shown.
					if (pos > 0) {
						MediaPlayMgr.getInstance().seekTo(pos);
						MediaPlayMgr.getInstance().pause();
						// Uses the cached duration, since the player may not report one yet; for
						// example, pos 30000 with duration 180000 places the thumb one sixth
						// along.
						dynamicSetProgress(pos, MediaCacheUtils.getMediaDuration());
						passivePause();
					}
				} else {
					MediaPlayMgr.getInstance().start();
				}
			} else if (!mediaBean.equals(mTargetMediaBean)) {
				MediaPlayMgr.getInstance().setSource(mTargetMediaBean);
				MediaPlayMgr.getInstance().start();
			} else {
				MediaPlayMgr.getInstance().setSource(mTargetMediaBean);
			}
			updateContentView();
		} else {
			updateContentView();
			// Without a playable target, only the default art is shown and the playback controls
			// are disabled.
			setViewEnable(false);
		}
	}

	/**
	 * Resets mTargetContentBean and both icons before the lookup, so a track without a matching
	 * list entry never shows the previous track's like or favorite state.
	 */
	private void updateContentView() {
		if (mTargetMediaBean == null) {
			showDefaultBg();
			return;
		}
		actionBar.setTitle(mTargetMediaBean.author);
		mTvMusicName.setText(mTargetMediaBean.title);
		if (TextUtils.isEmpty(mTargetMediaBean.picUrl)) {
			showDefaultBg();
		} else {
			DDImageLoader.loadImage(mContext, mTargetMediaBean.picUrl, mAlbum, mDDImageConfig);
			// The same picture loads plain into the album and blurred into the background, with
			// radius and sampling from integer resources; the default art uses a fixed 25 and 8.
			DDImageLoader.loadImage(mContext, mTargetMediaBean.picUrl, mImgBg, mDDImageConfig,
				new BlurTransformation(mContext, getContext().getResources().getInteger(R.integer.radius),
					getContext().getResources().getInteger(R.integer.sampling)));
		}
		setupLyric(mTargetMediaBean.lyric);
		mTargetContentBean = null;
		mImgLike.setImageResource(R.drawable.dd_audio_like_nor_2x);
		mImgKeep.setImageResource(R.drawable.dd_audio_heart_nor_2x);
		if (TextUtils.isEmpty(mTargetMediaBean.id)) {
			return;
		}
		if (mListData == null) {
			return;
		}

		// mTargetContentBean is the list entry with the same id. Like and favorite icons show its
		// state; without one they stay cleared (above).
		for (DDContentBean bean : mListData) {
			if (TextUtils.equals(bean.id, mTargetMediaBean.id)) {
				mTargetContentBean = bean;
				break;
			}
		}
		if (mTargetContentBean == null) {
			return;
		}
		if (mTargetContentBean.isLike()) {
			mImgLike.setImageResource(R.drawable.dd_audio_like_selected_2x);
		} else {
			mImgLike.setImageResource(R.drawable.dd_audio_like_nor_2x);
		}
		if (mTargetContentBean.isFavor()) {
			mImgKeep.setImageResource(R.drawable.dd_audio_heart_selected_2x);
		} else {
			mImgKeep.setImageResource(R.drawable.dd_audio_heart_nor_2x);
		}
	}

	/**
	 * Clears the path and icon first so a new track never inherits the old download state, then
	 * repeats the search; here the result must be a non-empty String.
	 */
	private void refreshDownloadState() {
		localPath = null;
		mImgDownload.setImageDrawable(mDownloadDefaultIcon);
		if (mTargetMediaBean != null && !TextUtils.isEmpty(mTargetMediaBean.uri)) {
			Object result = DDUriController.openUri(mContext, "alsavo://download/search?fileurl=" + Uri.encode(mTargetMediaBean.uri));
			if (result instanceof String && !TextUtils.isEmpty((String) result)) {
				localPath = (String) result;
				mImgDownload.setImageResource(R.drawable.dd_audio_downloaded_nor_2x);
			}
		}
	}

	private void showDefaultBg() {
		DDImageLoader.loadImage(mContext, R.drawable.dd_audio_default_playing_center_2x, mAlbum);
		DDImageLoader.loadImage(mContext, R.drawable.dd_audio_default_playing_center_2x, mImgBg,
			new BlurTransformation(mContext, 25, 8));
	}

	/**
	 * setPlayable(true) is set on every call, even when the lyric is null or empty.
	 */
	private void setupLyric(String lyricContent) {
		lyric = lyricContent;
		mLyricView.setPlayable(true);
		mLyricView.setLyric(lyricContent);
	}

	/**
	 * Created on the first start and reused, so pause and resume keep the current angle.
	 */
	private ObjectAnimator mRotateAnim;

	@SuppressLint("NewApi")
	private void startRotateAnim() {
		if (mRotateAnim == null) {
			// One full turn every 50 seconds at constant speed, repeating until paused or
			// cancelled.
			mRotateAnim = ObjectAnimator.ofFloat(mAlbum, "rotation", 0.0f, 360.0f).setDuration(50 * 1000);
			mRotateAnim.setInterpolator(new LinearInterpolator());
			mRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
		}
		// Animator pause and resume exist from API 19 on; below that, pauseRotateAnim cancels and
		// this start begins again from 0 degrees.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mRotateAnim.isPaused()) {
			mRotateAnim.resume();
		} else {
			mRotateAnim.start();
		}
	}

	@SuppressLint("NewApi")
	private void pauseRotateAnim() {
		if (mRotateAnim != null && mRotateAnim.isRunning()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mRotateAnim.pause();
			} else {
				mRotateAnim.cancel();
			}
		}
	}

	/**
	 * Message codes: the first reposts itself every second; the second refreshes once.
	 */
	private static final int SHOW_PROGRESS = 2;
	private static final int SHOW_PROGRESS_ONCE = 3;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_PROGRESS:
					DDLog.i(TAG, "handleMessage: SHOW_PROGRESS");
					setProgress();
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000);
					break;
				case SHOW_PROGRESS_ONCE:
					setProgress();
					break;
				default:
					DDLog.w(TAG, "msg = ", msg.what, " not handled");
			}
		}
	};

	/**
	 * Removing before sending keeps a single refresh loop pending when start is reported twice.
	 */
	private void passiveStart() {
		startRotateAnim();
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		mPlayPause.setImageResource(R.drawable.sl_pause);
	}

	private void passivePause() {
		pauseRotateAnim();
		mHandler.removeMessages(SHOW_PROGRESS);
		mPlayPause.setImageResource(R.drawable.sl_play);
	}

	/**
	 * Reads position and duration in milliseconds from the player; a duration of 0 is skipped so
	 * the max never becomes 0. For example, 65000 of 240000 sets max 240000 and progress 65000 on
	 * the seek bar and ring.
	 */
	private void setProgress() {
		long position = MediaPlayMgr.getInstance().getCurrentPosition();
		long duration = MediaPlayMgr.getInstance().getDuration();
		if (duration != 0) {
			mSeekBar.setMax((int) duration);
			mSeekBar.setEndTime(duration);
			mRingProgressbar.setMax((int) duration);
			mSeekBar.setProgress((int) position);
			mSeekBar.setStartTime(position);
			mRingProgressbar.setCurrentProgress((int) position);
		}
	}

	/**
	 * Same update as setProgress, but with values the caller supplies, such as the cached position
	 * before the player reports one.
	 */
	private void dynamicSetProgress(long providePosition, long provideTotal) {
		if (provideTotal != 0) {
			mSeekBar.setMax((int) provideTotal);
			mSeekBar.setEndTime(provideTotal);
			mRingProgressbar.setMax((int) provideTotal);
			mSeekBar.setProgress((int) providePosition);
			mSeekBar.setStartTime(providePosition);
			mRingProgressbar.setCurrentProgress((int) providePosition);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the repeating refresh and the rotation once the views are gone. The player
		// callback is unregistered here too, since onViewCreated registers it again.
		MediaPlayMgr.getInstance().unregisterPlayActionCallback(mLocalPlayActionCallback);
		mHandler.removeMessages(SHOW_PROGRESS);
		if (mRotateAnim != null) {
			mRotateAnim.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaPlayMgr.getInstance().unregisterPlayActionCallback(mLocalPlayActionCallback);
	}


	/**
	 * Covers the seek bar, play/pause, previous, next and play list buttons; the like, favorite,
	 * comment, share and download buttons stay enabled and show their own toasts.
	 */
	private void setViewEnable(boolean enable) {
		mSeekBar.setEnabled(enable);
		mPlayPause.setEnabled(enable);
		mPlayPrevBtn.setEnabled(enable);
		mPlayNextBtn.setEnabled(enable);
		mShowPlayListBtn.setEnabled(enable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean isBelowActionBar() {
		// Lets the content draw under the transparent action bar, which is why initView offsets
		// the title.
		return false;
	}

	/**
	 * Album and background loads use dd_audio_detail_default as their default drawable.
	 */
	final DDImageConfig mDDImageConfig =
		new DDImageConfig(0, R.drawable.dd_audio_detail_default);

	/**
	 * Returns whatever the bottom sheet reports for a back press; mBottomSheetPlayList exists only
	 * after onViewCreated.
	 */
	boolean consumeBackPressEvent() {
		return mBottomSheetPlayList.consumeBackPressEvent();
	}
}
