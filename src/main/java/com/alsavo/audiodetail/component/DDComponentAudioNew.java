package com.alsavo.audiodetail.component;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsavo.audiodetail.R;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.cmp.event.contract.DDComponentContract;
import com.alsavo.baseui.cmp.event.model.DDComponentModelImpl;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.event.DDStopEvent;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.commons.v3.utils.DDMarginsAdapter;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.videoplayer.MediaBean;
import com.alsavo.videoplayer.play.MediaPlayMgr;
import com.alsavo.videoplayer.util.MediaCacheUtils;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 音频组件
 */
public class DDComponentAudioNew extends DDViewCmp implements DDComponentContract.ViewGroup {

	private final static String TAG = "DDComponentAudio";

	protected DDComponentContract.Model itemModel;

	@InjectByName
	private DDTextView song_name;
	@InjectByName
	private DDTextView singer_name;
	@InjectByName
	private RelativeLayout song_pic_layout;
	@InjectByName
	private DDImageView song_pic;
	@InjectByName
	private RelativeLayout song_parent;
	@InjectByName
	private DDImageView song_play;
	/**
	 * 保存这个对象,为了在进入大图播放的页面可以播放.
	 */
	private MediaBean mMediaBean;

	public DDComponentAudioNew(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
		super(viewContext, parent, viewConfig);
		// The injected view fields are filled in inflateView, so it must run before initPlayEvent
		// attaches listeners to them.
		inflateView();
		initPlayEvent();
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaPlayMgr.getInstance().unregisterPlayActionCallback(mLocalPlayActionCallback);
	}

	private void initPlayEvent() {
		song_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mMediaBean is built when an item with content is bound; before that a tap does nothing.
				if (mMediaBean == null) {
					return;
				}
				MediaCacheUtils.saveBindingMap(null);
				MediaCacheUtils.savePlayList(null);
				goToAudioDetail();
			}
		});

		song_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//播放执行
				if (MediaPlayMgr.getInstance().isPlaying() && isSameSong()) {
					MediaPlayMgr.getInstance().pause();
				} else {
					if (mMediaBean == null) {
						return;
					}
					// A stop event goes out on the default EventBus before this bean becomes the
					// player's source.
					EventBus.getDefault().post(new DDStopEvent("audio_playing"));
					MediaPlayMgr.getInstance().setSource(mMediaBean);
					MediaPlayMgr.getInstance().start();
					MediaCacheUtils.saveBindingMap(null);
					MediaCacheUtils.savePlayList(null);
				}
			}
		});
	}

	/**
	 * 判断是否是同样一首歌曲
	 */
	private boolean isSameSong() {
		MediaBean temp = MediaPlayMgr.getInstance().getSource();
		if (temp != null && mMediaBean != null && !TextUtils.isEmpty(mMediaBean.uri)) {
			if (temp.equals(mMediaBean)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 进入播放
	 */
	private void goToAudioDetail() {
		// The bean's title, author, uri and picture travel as URI parameters together with
		// use_data_in_uri=1.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", mMediaBean.title);
		map.put("author", mMediaBean.author);
		map.put("url", mMediaBean.uri);
		map.put("indexpic", mMediaBean.picUrl);
		map.put("indexpic", mMediaBean.picUrl);
		map.put("use_data_in_uri", "1");
		String uriBuilder = DDUriBuilder.builder("alsavo://audio", map);
		DDUriController.openUri(mContext, uriBuilder);
	}

	private MediaPlayMgr.LocalPlayActionCallback mLocalPlayActionCallback = new MediaPlayMgr.LocalPlayActionCallback() {

		@Override
		public void onPlayActionChanged(int playAction) {
			// The play drawable is shown only for codes 1 and 4 on this item's song. Any other
			// code, or another song, shows the stop drawable.
			if (isSameSong() && (playAction == 1 || playAction == 4)) {
				song_play.setImageResource(R.drawable.dd_detail_audio_play);
			} else {
				song_play.setImageResource(R.drawable.dd_detail_audio_stop);
			}
		}
	};

	@Override
	public void setData(int position, Object object) {
		// A null object keeps the previous model instead of clearing it.
		if (object != null) {
			itemModel = new DDComponentModelImpl(mViewContext, mParent, mViewConfig);
			itemModel.setData(object);
		}

		if (itemModel.getDDContentBean() != null) {
			// url stays empty when there is no picture or it fails to parse. Otherwise it is
			// requested at this view's width, and that same url becomes the bean's picUrl.
			String picture = mViewContext.getMappingValue("indexpic", mViewConfig, itemModel.getDDContentBean());
			String url = "";
			if (!TextUtils.isEmpty(picture)) {
				DDImage image = DDJsonUtils.parseBean(picture, DDImage.class);
				if (image == null) {
					url = "";
				} else {
					url = image.getImageUrl(getWidth());
				}
				DDImageLoader.loadImage(mContext, url, song_pic, new DDImageConfig(R.drawable.dd_detail_audio_background, R.drawable.dd_detail_audio_background));
			} else {
				DDImageLoader.loadImage(mContext, R.drawable.dd_detail_audio_background, song_pic);
			}
			// The bean's playable uri comes from the model's M3U8 value. The bean is rebuilt on
			// every bind, so isSameSong compares against the current item.
			mMediaBean = new MediaBean.Builder().id(itemModel.getDDContentBean().id).mediaUri(itemModel.getM3U8()).author(itemModel.getAuthor()).title(itemModel.getTitle()).picUrl(url).build();
			song_name.setText(itemModel.getTitle());
			singer_name.setText(itemModel.getAuthor());
			getView().setVisibility(View.VISIBLE);
		} else {
			// With no content bean the row is hidden, and mMediaBean keeps the previous item's
			// value.
			getView().setVisibility(View.GONE);
		}

		// The icon is refreshed on every bind because recycled rows may show a different song than
		// before.
		if (MediaPlayMgr.getInstance().isPlaying() && isSameSong()) {
			song_play.setImageResource(R.drawable.dd_detail_audio_play);
		} else {
			song_play.setImageResource(R.drawable.dd_detail_audio_stop);
		}
	}

	@Override
	public void initViewGroup() {
	}

	@Override
	public void inflateView() {
		View view = DDUIApplication.getView(mContext, R.layout.cmp_item_audio);
		setContentView(view);
		Injection.init2(this, view);
		MediaPlayMgr.getInstance().registerPlayActionCallback(mLocalPlayActionCallback);
		if (mViewConfig != null) {
			// mViewConfig must be a DDComponentStyleAudio, or this cast throws. Its item margin is
			// applied to full-width, wrap-height RecyclerView params.
			DDComponentStyleAudio style = DDComponentStyleAudio.class.cast(mViewConfig);
			RecyclerView.LayoutParams newLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
			DDMarginsAdapter.toLayoutParams(newLayoutParams, style.getItemMargin());
			view.setLayoutParams(newLayoutParams);
		}
	}
}
