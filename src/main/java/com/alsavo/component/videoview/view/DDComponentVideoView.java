/*
 * Video item that turns component beans into a playlist of DDVideoSource entries. Playback goes
 * through a player class looked up by name via reflection. For each play, its instance for the
 * Activity is attached to indexpic_layout and then started. The view registers on the default
 * EventBus when built and unregisters in onStop. Sticky DDVideoEvent messages can play a single
 * stream, replace the playlist or pick an index. videoSources is shared by setData, the click
 * handler and the event handlers, so whichever wrote it last decides what a click plays.
 */
package com.alsavo.component.videoview.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.event.DDVideoEvent;
import com.alsavo.commons.bean.DDVideoSource;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.videoview.R;
import com.alsavo.component.videoview.style.DDComponentStyleConfigVideo;
import com.alsavo.listui.widget.video.DetailVideoView;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DDComponentVideoView extends DetailVideoView {
	private static final int DEFAULT_POSITION = 0;// 默认播放第一个
	/**
	 * Null until setData or a multi-provider event fills it. A click made while it is null only
	 * shows a toast.
	 */
	private List<DDVideoSource> videoSources;

	public DDComponentVideoView(DDViewContext context, DDViewGroup container, DDComponentStyleConfigVideo style) {
		super(context, container, style);
		EventBus.getDefault().register(this);
	}

	@Override
	public void setData(int index, Object object) {
		// A null object keeps the model's current data and rebuilds the playlist from it.
		if (object != null)
			itemModel.setData(object);
		List<DDComponentBean> dataList = itemModel.getDataList();
		// Empty data returns early and leaves any earlier playlist in place.
		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		videoSources = new ArrayList<DDVideoSource>();
		for (DDComponentBean bean : dataList) {
			DDVideoSource videoSource = new DDVideoSource();
			if (itemModel.getDDContentBean() != null)
				videoSource.content_id = itemModel.getDDContentBean().id;
			videoSource.title = itemModel.getContentValue(bean.getItem(), "title");
			videoSource.indexpic = itemModel.getContentValue(bean.getItem(), "indexpic");
			// The stream URL comes from getM3U8 here, whereas multi-provider events read the raw
			// "m3u8" field.
			videoSource.m3u8 = itemModel.getM3U8(bean.getItem());
			videoSources.add(videoSource);
		}
		// Only the first bean reaches the base class. The other beans reach the player only
		// through videoSources.
		super.setData(index, dataList.get(DEFAULT_POSITION));//默认播放第一个
	}

	@Override
	protected void setVideoSource() {
		indexpic_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (videoSources == null || videoSources.isEmpty()) {
					DDToast.showToast(mContext, R.string.alsavo_string_685);
					return;
				}
				// A single entry with no stream is refused. With two or more entries, empty
				// streams are not checked here.
				if (videoSources.size() == 1 && TextUtils.isEmpty(videoSources.get(0).m3u8)) {
					DDToast.showToast(mContext, R.string.alsavo_string_685);
					return;
				}

				// mContext must be an Activity, or this cast throws. The three calls run in order:
				// attach to indexpic_layout, play the list from position 0, then set the model's
				// title.
				DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("fillPlayer", indexpic_layout);
				DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("play", videoSources, Integer.valueOf(DEFAULT_POSITION));
				DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("setTitle", itemModel.getTitle());
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends event delivery to this view, which was registered in the constructor.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(DDVideoEvent event) {
		DDLog.e("event", "onEvent thread name:" + Thread.currentThread().getName());
		// 消息只处理一次
		if (event != null && !event.isConsume) {
			// The flag is set on the shared event object, so any later subscriber handed the same
			// instance skips it.
			event.isConsume = true;
			if (event.type == DDVideoEvent.SINGLE_DATA_PROVIDER) {
				videoSingleProvider(event);
			} else if (event.type == DDVideoEvent.MULTI_DATA_PROVIDER) {
				videoMultiProvider(event);
			} else if (event.type == DDVideoEvent.CONTROLLER) {
				videoSelect(event);
			}
		}
		// Because registration is sticky, a newly built view receives the last posted event at
		// once. Removing the sticky copy here, even when the event was already consumed, keeps
		// later registrations from receiving it again.
		DDVideoEvent stickyEvent = EventBus.getDefault().getStickyEvent(DDVideoEvent.class);
		if (stickyEvent != null) {
			EventBus.getDefault().removeStickyEvent(stickyEvent);
		}
	}

	private void videoSingleProvider(DDVideoEvent event) {
		DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("fillPlayer", indexpic_layout);
		// Plays one stream from event.m3u8, with an empty string as the first argument, and uses
		// the event's title.
		DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("play", "", event.m3u8);
		DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("setTitle", event.title);
	}

	private void videoMultiProvider(DDVideoEvent event) {
		List<DDComponentBean> cmplist = event.cmplist;
		// A null or empty cmplist keeps the old playlist, but play is still called with it.
		// Entries built here get no content_id.
		if (cmplist != null && !cmplist.isEmpty()) {
			videoSources = new ArrayList<DDVideoSource>();
			for (DDComponentBean bean : cmplist) {
				DDVideoSource videoSource = new DDVideoSource();
				videoSource.title = itemModel.getContentValue(bean.getItem(), "title");
				videoSource.indexpic = itemModel.getContentValue(bean.getItem(), "indexpic");
				videoSource.m3u8 = itemModel.getContentValue(bean.getItem(), "m3u8");
				videoSources.add(videoSource);
			}
		}

		DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("fillPlayer", indexpic_layout);
		DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("play", videoSources, Integer.valueOf(event.index));
	}

	private void videoSelect(DDVideoEvent event) {
		DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("fillPlayer", indexpic_layout);
		// Replays the current playlist from event.index without rebuilding it, and sets no title.
		DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("play", videoSources, Integer.valueOf(event.index));
	}

}
