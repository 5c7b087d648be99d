/*
 * Wraps an IjkVideoView inside an inflated player layout and runs it as one shared player:
 * instance() builds a static instance, and the player layout moves between a host container, a
 * full-screen frame rotated 90 degrees inside the activity content view, and back again. The main
 * play overload checks the network first; startPlay or playNext then point the video view at a
 * URL, and player callbacks feed statusChange, which swaps the visible overlays and moves through
 * videoSources when a clip ends. A main-looper Handler runs the timed UI work: a progress tick
 * each second while the controls show, fade-out, debounced gesture seeks, hiding the centre boxes,
 * and live retry. Touch gestures change position, volume or brightness, and the inner Query helper
 * finds and edits child views of the layout. Back presses, the lock, the tool lists and EventBus
 * stop events go through onBackPressed and the release methods, and the release methods also clear
 * the static instance.
 */
package com.alsavo.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.percent.PercentFrameLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.event.DDStopEvent;
import com.alsavo.baseui.helper.BaseAdapterHelper;
import com.alsavo.baseui.helper.EnhancedQuickAdapter;
import com.alsavo.baseui.interfaces.IEventHandler;
import com.alsavo.baseui.slide.SwipeBackLayout;
import com.alsavo.baseui.utils.BackEventConsumer;
import com.alsavo.baseui.utils.BackEventDispatcher;
import com.alsavo.baseui.utils.DDEventUpdateUtils;
import com.alsavo.baseui.utils.DDMediaCountUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDProgressView;
import com.alsavo.commons.bean.DDVideoSource;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDVideoConfig;
import com.alsavo.commons.config.DDVideoScreenConfig;
import com.alsavo.dduri.DDUriController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class GiraffePlayer implements BackEventConsumer {
	/**
	 * Handler message codes, each handled in the handler's switch below. SHOW_PROGRESS queues
	 * itself again every 1000 ms, but only while the panel shows and no drag is running.
	 */
	private static final int MESSAGE_SHOW_PROGRESS = 1;

	private static final int MESSAGE_FADE_OUT = 2;

	private static final int MESSAGE_SEEK_NEW_POSITION = 3;

	private static final int MESSAGE_HIDE_CENTER_BOX = 4;

	private static final int MESSAGE_RESTART_PLAY = 5;

	private static final int MESSAGE_HIDE_LOCK = 6;

	/**
	 * Content id used for play counting only when videoSources is empty; otherwise
	 * getCurrent_content_id returns the id of the list item at curPlayIndex.
	 */
	private String current_content_id;

	private String title;
	private String imageUrl;
	private String url;
	private boolean portrait;
	private boolean fullScreenOnly;
	private boolean isDragging;
	private boolean isShowing;
	private boolean instantSeeking;
	private boolean playerSupport;
	private boolean isLive;
	private boolean isLocked;
	private boolean isInitWindowRate;
	/**
	 * Holds SCREEN_WINDOW_List or SCREEN_WINDOW_FULLSCREEN. It decides which button config show()
	 * applies, which rate picker the rate button opens, whether horizontal drags seek, and what
	 * the back key does.
	 */
	public int currentScreen;
	/**
	 * URL that the status panel's button retries. play() stores it when there is no network or
	 * when a non-Wi-Fi network is refused, and the error listener stores the player's data source.
	 */
	private String error_url = "";
	public static final int SCREEN_WINDOW_List = 0;
	public static final int SCREEN_WINDOW_FULLSCREEN = 1;

	/**
	 * Playback states that statusChange stores in status. The negative ones are failure states
	 * that show the status panel; NONET and NOTWIFI are set by play() before any player call is
	 * made.
	 */
	private static final int STATUS_ERROR = -1;
	private static final int STATUS_IDLE = 0;
	private static final int STATUS_LOADING = 1;
	private static final int STATUS_PLAYING = 2;
	private static final int STATUS_PAUSE = 3;
	private static final int STATUS_COMPLETED = 4;
	private static final int STATUS_NONET = -2;
	private static final int STATUS_NOTWIFI = -3;
	/**
	 * Top of the music-stream volume range, read once in the constructor; onVolumeSlide scales the
	 * swipe fraction by it.
	 */
	private final int mMaxVolume;
	private int status = STATUS_IDLE;

	public static final String SCALETYPE_FITPARENT = "fitParent";
	public static final String SCALETYPE_FILLPARENT = "fillParent";
	public static final String SCALETYPE_WRAPCONTENT = "wrapContent";
	public static final String SCALETYPE_FITXY = "fitXY";
	public static final String SCALETYPE_16_9 = "16:9";
	public static final String SCALETYPE_4_3 = "4:3";

	private Activity activity;
	/**
	 * Query bound to player_layout. Each id(...) call points this one shared helper at a new
	 * child, so every chain has to start with id().
	 */
	private Query $;
	/**
	 * Milliseconds before the control panel fades after show(defaultTimeout); hide(..., true) uses
	 * the same delay before it removes the lock button.
	 */
	private int defaultTimeout = 3000;
	private ViewGroup player_layout;
	private IjkVideoView videoView;
	private DDProgressView progressBar;
	/**
	 * Its max is set to 1000, so progress is per mille of duration: with a 30000 ms clip, progress
	 * 250 stands for 7500 ms.
	 */
	private final SeekBar seekBar;
	private final AudioManager audioManager;
	private long pauseTime;

	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;

	/**
	 * Last duration read by setProgress. The seek listener turns progress into milliseconds with
	 * it, so it stays 0 until the first progress tick has run.
	 */
	private long duration;

	/**
	 * Width taken at construction. onScroll compares the first touch x with half of it to choose
	 * volume (right half) or brightness (left half).
	 */
	private int screenWidthPixels;

	/**
	 * Shows or hides the bottom bar together with the play button, both time labels and the seek
	 * bar, so these always change as one group.
	 */
	private void showBottomControl(boolean show) {
		$.id(R.id.app_video_bottom_box).visibility(show ? View.VISIBLE : View.GONE);
		$.id(R.id.app_video_play).visibility(show ? View.VISIBLE : View.GONE);
		$.id(R.id.app_video_currentTime).visibility(show ? View.VISIBLE : View.GONE);
		$.id(R.id.app_video_endTime).visibility(show ? View.VISIBLE : View.GONE);
		$.id(R.id.app_video_seekBar).visibility(show ? View.VISIBLE : View.GONE);
	}

	private OrientationEventListener orientationEventListener;
	/**
	 * Index into videoSources of the clip playing now; getCurrent_content_id, playNext and
	 * statusChange all read it.
	 */
	private int curPlayIndex = 0;
	/**
	 * Starts at 2, the "100%" row of openRatioList, so that row is marked the first time the list
	 * opens.
	 */
	private int curRatioIndex = 2;
	/**
	 * -1 means no speed has been picked yet; both rate pickers then mark the first entry equal to
	 * 1.
	 */
	private int curRateIndex = -1;
	/**
	 * Speed values from the full-screen config. It stays empty when speed is turned off, and both
	 * rate pickers then return at once.
	 */
	private List<Double> rates = new ArrayList<>();
	private ImageView mirror_window;
	private DDVideoConfig videoConfig;
	/**
	 * True while the sliding tool list is open; onBackPressed closes it before doing anything
	 * else.
	 */
	private boolean isToolListShow;
	private LinearLayout tool_container;
	private ListView tool_list;
	private ArrayList<DDVideoSource> videoSources = new ArrayList<>();
	/**
	 * Row the tool-list adapter draws as selected; each open* method sets it before it builds the
	 * list.
	 */
	private int toolIndex;
	private ViewGroup fillPlayerGroup;

	/**
	 * One listener for every control button, told apart by view id; the constructor attaches it to
	 * each button inside player_layout.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.video_enlarge) {
				GiraffePlayer.this.toggleFullScreen();
			} else if (v.getId() == R.id.app_video_play) {
				GiraffePlayer.this.doPauseResume();
				// Restarting the timeout keeps the panel up for defaultTimeout after a tap on play
				// or pause.
				GiraffePlayer.this.show(defaultTimeout);
			} else if (v.getId() == R.id.app_video_replay_icon) {
				GiraffePlayer.this.doPauseResume();
			} else if (v.getId() == R.id.app_video_finish) {
				// The finish button acts only in full screen, where it runs the same path as the
				// back key.
				if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
					onBackPressed();
				}

			} else if (v.getId() == R.id.btn_openxj) {
				openPlayList();
			} else if (v.getId() == R.id.app_video_next) {
				GiraffePlayer.this.playNext();
			} else if (v.getId() == R.id.app_video_rate) {
				// In window mode the rate button opens the inline two-row rate grid; in full
				// screen it opens the sliding list.
				if (currentScreen == SCREEN_WINDOW_List) {
					openRateToolContainer();
				} else {
					openRateList();
				}
			} else if (v.getId() == R.id.app_video_ratio) {
				openRatioList();
			} else if (v.getId() == R.id.app_video_mirror) {
				// The mirror flag is flipped, then applied to the picture (it flips about its own centre).
				boolean toggle = GiraffePlayer.this.$.id(R.id.app_video_mirror).toggle();
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) player_layout.getLayoutParams();
				videoView.setTransForm(toggle, layoutParams.width);
			} else if (v.getId() == R.id.app_video_share) {
				share();
			} else if (v.getId() == R.id.app_lock_screen) {
				toggleLockScreen();
			} else if (v.getId() == R.id.app_shoot_screen) {
				screenShoot();
			} else if (v.getId() == R.id.app_video_refresh) {
				// The button's label picks the action: the click_refresh text retries error_url
				// with the normal network checks, and the go_on_play text retries it with mobile
				// data allowed.
				String text = $.id(R.id.app_video_refresh).getText();
				if (TextUtils.equals(text, activity.getResources().getString(R.string.click_refresh))) {
					refresh();
				} else if (TextUtils.equals(text, activity.getResources().getString(R.string.go_on_play))) {
					goonPlay();
				}
			} else if (v.getId() == R.id.cancel_play) {
				// Hides every overlay and takes the layout off its parent; the player object and
				// its video view stay as they are.
				hideAll();
				removePlayer();
			}
		}
	};

	private void screenShoot() {
	}

	private void removePlayer() {
		if (player_layout.getParent() != null) {
			((ViewGroup) player_layout.getParent()).removeView(player_layout);
		}
	}

	/**
	 * Retries error_url through play() with no extra argument, so on a non-Wi-Fi network the
	 * not-Wi-Fi panel comes back.
	 */
	private void refresh() {
		play(error_url);
	}

	/**
	 * Passes true as the first money_play argument, which makes play() skip the non-Wi-Fi refusal
	 * and start playback.
	 */
	private void goonPlay() {
		play(error_url, true);
	}

	/**
	 * Builds a share URI that carries the current title (also sent as the brief), the image URL
	 * and the video URL, with share_type fixed at 4, and hands it to DDUriController to open.
	 */
	private void share() {
		Uri uri = new Uri.Builder().scheme("alsavo").authority("share").path("show")
				.appendQueryParameter("share_type", "4").appendQueryParameter("title", title)
				.appendQueryParameter("brief", title).appendQueryParameter("image", imageUrl)
				.appendQueryParameter("url", url).build();
		DDUriController.openUri(activity, uri);
	}

	/**
	 * Query over a menu view. When it is not null, its mirror button state wins over mirror_window
	 * each time the picture transform is applied again.
	 */
	private Query more;

	/**
	 * Wires the menuView buttons: the left space closes the menu, the ratio entry closes it and
	 * opens the ratio list, and the mirror entry flips its own state, copies it to the
	 * mirror_window button and applies the transform.
	 */
	private void setMenuListener() {
		View clicked = menuView.findViewById(R.id.left_space);
		clicked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideMoreMenu();
			}
		});

		menuView.findViewById(R.id.app_video_ratio).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideMoreMenu();
				openRatioList();
			}
		});
		menuView.findViewById(R.id.app_video_airplay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DDToast.showToast(activity, "暂不支持airplay");
			}
		});
		menuView.findViewById(R.id.app_video_mirror).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean state = more.id(R.id.app_video_mirror).toggle();
				if (mirror_window != null) {// 状态已经被改变了
					if (state) {
						$.id(R.id.mirror_window).setStateTrue();
					} else {
						$.id(R.id.mirror_window).resetState();
					}
				}
				videoView.setTransForm(state, -1);
			}
		});
	}

	/**
	 * Hides menuView and plays a 250 ms slide to the right by its own width. The animation is
	 * built once and shared with closeToolList.
	 */
	private void hideMoreMenu() {
		if (menuView != null) {
			if (mHiddenAction == null) {
				mHiddenAction =
						new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				mHiddenAction.setDuration(250);
			}
			menuView.setVisibility(View.GONE);
			menuView.startAnimation(mHiddenAction);
		}
	}

	/**
	 * Unlocking swaps the icon, cancels any pending lock-hide and shows the panel if it is hidden.
	 * Locking hides the panel but keeps the lock button, which MESSAGE_HIDE_LOCK removes after
	 * defaultTimeout.
	 */
	private void toggleLockScreen() {
		if (isLocked) {
			isLocked = false;
			$.id(R.id.img_lock_screen).image(R.drawable.dd_video_unlock);
			handler.removeMessages(MESSAGE_HIDE_LOCK);
			if (!isShowing) {
				show(defaultTimeout);
			}
		} else {
			isLocked = true;
			$.id(R.id.img_lock_screen).image(R.drawable.dd_video_lock);
			if (isShowing) {
				hide(false, true);
			}
		}
	}

	/**
	 * Delay in ms before a live stream restarts after an error; a value of 0 or less means no
	 * retry is scheduled.
	 */
	private long defaultRetryTime = 5000;
	private View menuView;

	public void setDefaultRetryTime(long defaultRetryTime) {
		this.defaultRetryTime = defaultRetryTime;
	}

	/**
	 * Bound to the main looper, so every case below touches views on the UI thread, whichever
	 * thread sends the message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_SHOW_PROGRESS:
					// setProgress runs on every tick, but the next tick is queued only while the
					// controls show and no drag is running, so hiding the panel ends the loop.
					setProgress();
					if (!isDragging && isShowing) {
						msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
						sendMessageDelayed(msg, 1000);
						updatePausePlay();
					}
					break;
				case MESSAGE_FADE_OUT:
					hide(false, false);
					break;
				case MESSAGE_SEEK_NEW_POSITION:
					DDLog.e("video", "seek progress");
					// Closes the play-count segment at the current position before jumping. The
					// seek runs only for non-live content with a pending target, and newPosition
					// goes back to -1 so the same target is not used twice.
					DDMediaCountUtils.getInstance(activity.getApplicationContext()).endCount(getCurrent_content_id(), videoView.getMediaPlayer().getDataSource(),
							videoView.getCurrentPosition());
					if (!isLive && newPosition >= 0) {
						videoView.seekTo((int) newPosition);
						newPosition = -1;
					}
					break;
				case MESSAGE_HIDE_CENTER_BOX:
					$.id(R.id.app_video_volume_box).gone();
					$.id(R.id.app_video_brightness_box).gone();
					$.id(R.id.app_video_fastForward_box).gone();
					break;
				case MESSAGE_RESTART_PLAY:
					// Sent by statusChange after a live error; play(url) runs the network checks
					// again before it restarts.
					play(url);
					break;
				case MESSAGE_HIDE_LOCK:
					// Removes the lock button together with the three centre boxes once the
					// lock-hide delay has passed.
					$.id(R.id.app_lock_screen).gone();
					$.id(R.id.app_video_volume_box).gone();
					$.id(R.id.app_video_brightness_box).gone();
					$.id(R.id.app_video_fastForward_box).gone();
					break;
			}
		}
	};

	/**
	 * Shared instance handed out by instance(). The release methods set it to null, so the next
	 * instance() call builds a new player.
	 */
	public static GiraffePlayer player;
	/**
	 * Runs after each completion, once statusChange has dealt with it; onComplete() replaces this
	 * empty default.
	 */
	private Runnable oncomplete = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Builds the player only on the first call; later calls return the same object even when they
	 * pass another activity.
	 */
	public static GiraffePlayer instance(Activity activity) {
		if (player == null) {
			player = new GiraffePlayer(activity);
		}
		return player;
	}

	public static boolean isExistPlayer() {
		return player != null;
	}

	public void setCurrent_content_id(String current_content_id) {
		this.current_content_id = current_content_id;
	}

	/**
	 * The order of the steps matters: the layout is inflated and $ bound before initVideoView and
	 * the button wiring, and initHeight is read from the box before hideAll runs.
	 */
	public GiraffePlayer(final Activity activity) {
		// 这里初始化EventBus
		EventBus.getDefault().register(this);
		if (activity instanceof BackEventDispatcher) {
			((BackEventDispatcher) activity).addBackEventConsumer(this);
		}

		// 初始化播放器
		try {
			// Load failures are caught as Throwable so the constructor still completes;
			// playerSupport then stays false and the not-supported status is shown at the end.
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");
			playerSupport = true;
		} catch (Throwable e) {
			Log.e("GiraffePlayer", "loadLibraries error", e);
		}

		this.activity = activity;
		screenWidthPixels = activity.getResources().getDisplayMetrics().widthPixels;
		player_layout =
				(ViewGroup) LayoutInflater.from(activity).inflate(R.layout.giraffe_player, null);
		// A fixed id lets the full-screen code find and remove an earlier copy of the layout
		// inside the content view.
		player_layout.setId(R.id.video_player_layout);
		$ = new Query(player_layout);
		progressBar = (DDProgressView) $.id(R.id.app_video_loading).view;

		videoView = (IjkVideoView) player_layout.findViewById(R.id.video_view);
		initVideoView();

		seekBar = (SeekBar) player_layout.findViewById(R.id.app_video_seekBar);
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(mSeekListener);
		$.id(R.id.app_video_play).clicked(onClickListener);
		$.id(R.id.video_enlarge).clicked(onClickListener);
		$.id(R.id.app_video_finish).clicked(onClickListener);
		$.id(R.id.app_video_replay_icon).clicked(onClickListener);
		$.id(R.id.btn_openxj).clicked(onClickListener);
		$.id(R.id.app_video_next).clicked(onClickListener);
		$.id(R.id.app_video_rate).clicked(onClickListener);
		$.id(R.id.app_video_share).clicked(onClickListener);
		$.id(R.id.app_video_ratio).clicked(onClickListener);
		$.id(R.id.app_video_mirror).clicked(onClickListener);
		$.id(R.id.app_lock_screen).clicked(onClickListener);
		$.id(R.id.app_shoot_screen).clicked(onClickListener);
		$.id(R.id.app_video_refresh).clicked(onClickListener);
		$.id(R.id.cancel_play).clicked(onClickListener);

		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		liveBox = (PlayBoxLayout) player_layout.findViewById(R.id.app_video_box);
		initConfigSwitch();// 初始化不同情况的窗口配置
		// Gestures on the render view go to PlayerGestureListener, which seeks, or changes volume
		// or brightness.
		videoView.getRenderView().setGestureListener(new PlayerGestureListener());

		// The box is clickable so it receives the whole touch. On finger up it runs endGesture,
		// which schedules the pending seek and hides the boxes, and lets the activity intercept
		// again; returning false leaves the event to other handlers.
		liveBox.setClickable(true);
		liveBox.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_MOVE:
						return false;
					case MotionEvent.ACTION_UP:
						endGesture();
						requestActivityDisallowIntercept(false);// 恢复父view拦截
						return false;
					default:
						return false;
				}
			}
		});
		// When the device is held in the same orientation as the current layout (portrait near 0
		// or 180 degrees, landscape near 90 or 270), the requested orientation goes back to the
		// sensor and the listener turns itself off. Example: with portrait true, a reading of 15
		// releases it, and 100 changes nothing.
		orientationEventListener = new OrientationEventListener(activity) {
			@Override
			public void onOrientationChanged(int rotation) {
				if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330) || ((rotation >= 150) && (rotation <= 210))) {
					if (!portrait) {
						return;
					}
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					orientationEventListener.disable();
				} else if (((rotation >= 90) && (rotation <= 120)) || ((rotation >= 240) && (rotation <= 300))) {
					if (portrait) {
						return;
					}
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					orientationEventListener.disable();
				}
			}
		};

		if (fullScreenOnly) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Read from the display's rotation and size, so the orientation listener knows which
		// layout it starts from.
		portrait =
				getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// Height of the box as inflated; doOnConfigurationChanged puts it back when the screen
		// returns to portrait.
		initHeight = player_layout.findViewById(R.id.app_video_box).getLayoutParams().height;
		hideAll();

		if (!playerSupport) {
			showStatus(activity.getResources().getString(R.string.not_support));
		}

	}

	/**
	 * Moves the player layout into group, taking it off any earlier parent first. A
	 * PercentFrameLayout gets the layout params of its first ImageView child, so the video covers
	 * that image, and nothing is added if it has no ImageView. Other groups get match-parent size.
	 * The group is stored even when it is null.
	 */
	public void fillPlayer(ViewGroup group) {
		fillPlayerGroup = group;
		if (group != null) {
			if (player_layout.getParent() != null) {
				((ViewGroup) player_layout.getParent()).removeView(player_layout);
			}

			if (group instanceof PercentFrameLayout) {
				// 中间图片的id
				for (int i = 0; i < group.getChildCount(); i++) {
					View child = group.getChildAt(i);
					if (child instanceof ImageView) {
						PercentFrameLayout.LayoutParams layoutParams =
								(PercentFrameLayout.LayoutParams) child.getLayoutParams();
						group.addView(player_layout, layoutParams);
						break;
					}
				}
			} else {
				group.addView(player_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
	}

	/**
	 * Attaches the four player callbacks. reset() calls it again right after
	 * videoView.initVideoView, so the listeners are attached anew whenever the view is rebuilt.
	 */
	private void initVideoView() {
		videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				DDLog.e("video", "onCompletion");
				// Closes the counting segment with position 0 and uploads it before statusChange,
				// which may at once start the next source.
				DDMediaCountUtils.getInstance(activity.getApplicationContext()).endCount
						(getCurrent_content_id(), videoView.getMediaPlayer().getDataSource(), 0);

				DDMediaCountUtils.getInstance(activity.getApplicationContext()).uploadTask();

				statusChange(STATUS_COMPLETED);
				oncomplete.run();
			}
		});
		videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				DDMediaCountUtils.getInstance(activity.getApplicationContext()).uploadTask();
				statusChange(STATUS_ERROR);
				// The data source is read before stopPlayback so refresh() can retry the same URL;
				// returning true tells the player the error has been handled.
				error_url = videoView.getMediaPlayer().getDataSource();
				videoView.stopPlayback();
				onErrorListener.onError(what, extra);

				return true;
			}
		});
		videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				// Buffering start shows the loading spinner through STATUS_LOADING. Buffering end
				// and the first rendered frame go to STATUS_PLAYING, which hides the overlays.
				// Each info event is then passed on to onInfoListener.
				switch (what) {
					case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
						statusChange(STATUS_LOADING);
						break;
					case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
						statusChange(STATUS_PLAYING);
						break;
					case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						statusChange(STATUS_PLAYING);
						break;
				}
				onInfoListener.onInfo(what, extra);
				return false;
			}
		});
		videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer iMediaPlayer) {
				// Cancels any pending upload and starts a fresh counting segment once the stream
				// is ready.
				DDMediaCountUtils.getInstance(activity.getApplicationContext()).cancelTask();
				DDMediaCountUtils.getInstance(activity.getApplicationContext()).startCount();
				DDLog.e("video", "onPrepared");
			}
		});
	}

	private ViewGroup lastFather;// 上次的父布局
	private ViewGroup.MarginLayoutParams lastParams;// 上次的布局参数
	private int lastIndex;// the player's place among its parent's children, so views the screen put above it stay above
	private final int initHeight;// 初始布局高度

	/**
	 * While dragging, the panel is shown for an hour so it cannot fade, and the progress loop
	 * stops so it doesn't move the thumb. With instantSeeking the sound is muted and each move
	 * seeks; otherwise a single seek happens on release.
	 */
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isDragging = true;
			show(3600000);
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			if (instantSeeking) {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (!fromUser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			$.id(R.id.app_video_status).gone();
			long duration = GiraffePlayer.this.duration;
			// Example: with duration 120000 ms, progress 500 gives 60000 ms, and the label shows
			// 01:00.
			long newposition = (duration * progress) / 1000L;
			String time = generateTime(newposition);
			try {
				if (instantSeeking) {
					videoView.seekTo((int) newposition);
				}
			} catch (Exception e) {
				// When a seek throws, the target is kept in currentPosition, which onResume seeks
				// back to.
				currentPosition = (int) newposition;
			}
			$.id(R.id.app_video_currentTime).text(time);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			long duration = GiraffePlayer.this.duration;
			long newposition = (duration * seekBar.getProgress()) / 1000L;
			try {
				if (!instantSeeking) {
					videoView.seekTo((int) newposition);
				}
			} catch (Exception e) {
				currentPosition = (int) newposition;
			}
			// Release restarts the fade timer, unmutes, clears isDragging and only then queues the
			// next progress tick one second later.
			show(defaultTimeout);

			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			isDragging = false;
			handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
		}
	};
	private int currentPosition;

	/**
	 * @param progress
	 */
	public GiraffePlayer seekTo(int progress, boolean controlPanelVisible) {
		videoView.seekTo(progress);
		if (controlPanelVisible) {
			show(defaultTimeout);
		}
		return this;
	}

	/**
	 * @param fastValue 取值范围 -1 ~ 1
	 */
	public GiraffePlayer forward(float fastValue) {
		// Live streams and values outside -1..1 are ignored. The value goes through the same slide
		// math as a drag; then the bottom bar shows, a progress tick runs, and endGesture
		// schedules the seek 500 ms later.
		if (isLive || fastValue > 1) {
			return this;
		}
		if (fastValue < -1) {
			return this;
		}
		onProgressSlide(fastValue);
		showBottomControl(true);
		handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
		endGesture();
		return this;
	}

	/**
	 * 获取当前播放位置
	 * 
	 * @return ms
	 */
	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	public int getDuration() {
		return videoView.getDuration();
	}

	/**
	 * Only asks for landscape and refreshes the enlarge icon; unlike toggleFullScreen it does not
	 * move or rotate the layout.
	 */
	public GiraffePlayer playInFullScreen(boolean fullScreen) {
		if (fullScreen) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			updateFullScreenButton();
		}
		return this;
	}

	/**
	 * Passes the flag to the activity when it implements IEventHandler; other activities are left
	 * alone.
	 */
	private void requestActivityDisallowIntercept(boolean b) {
		if (activity != null && activity instanceof IEventHandler) {
			((IEventHandler) activity).intercept(b);
		}
	}

	/**
	 * Looks at the first child of the decor view and, when it is a SwipeBackLayout, tells it
	 * whether a child is intercepting touches.
	 */
	private void requestParentDisallowIntercept(boolean b) {
		// 向父view申请不要拦截事件
		ViewGroup rootView =
				(ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
		if (rootView != null && rootView instanceof SwipeBackLayout) {
			((SwipeBackLayout) rootView).setIsChildIntercepted(b);
		}
	}

	/**
	 * Does the same move as the full-screen branch of toggleFullScreen, but leaves out the button
	 * config, the lock button, the render orientation and the first-use guide.
	 */
	public void startWindowFullscreen() {
		$.id(R.id.app_video_top_box).visibility(View.VISIBLE);

		currentScreen = SCREEN_WINDOW_FULLSCREEN;
		tryFullScreen(true);
		ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
		View oldView = viewGroup.findViewById(R.id.video_player_layout);
		if (oldView != null) {
			viewGroup.removeView(oldView);
		}
		int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
		int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
		// The frame is sized height by width and turned 90 degrees, so after rotation it fills the
		// portrait screen as landscape. The margins centre the unrotated box: on 1080x1920 the
		// params are 1920x1080 with left margin -420 and top margin 420, giving centre (540, 960).
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(heightPixels, widthPixels);
		params.setMargins((widthPixels - heightPixels) / 2, -(widthPixels - heightPixels) / 2, 0, 0);

		if (player_layout.getParent() != null) {
			lastFather = (ViewGroup) player_layout.getParent();
			lastIndex = lastFather.indexOfChild(player_layout);
			lastParams = (ViewGroup.MarginLayoutParams) player_layout.getLayoutParams();
			((ViewGroup) player_layout.getParent()).removeView(player_layout);
		}
		viewGroup.addView(player_layout, params);
		player_layout.setRotation(90);
		// The mirror transform is applied again after the move, with width -1; the state from more
		// wins over mirror_window.
		if (more != null) {
			videoView.setTransForm(more.id(R.id.app_video_mirror).getState(), -1);
		} else if (mirror_window != null) {
			videoView.setTransForm($.id(R.id.mirror_window).getState(), -1);
		}
	}

	public void toggleFullScreen() {
		// Entering full screen records the current parent, place and layout params in lastFather,
		// lastIndex and lastParams. Leaving full screen puts the view back there with those params.
		if (currentScreen == SCREEN_WINDOW_List) {
			requestParentDisallowIntercept(true);// 当进入横屏时，不允许父view进行事件的拦截

			// Full-screen branch: block parent interception, apply the full-screen button config,
			// switch the render orientation, hide the action bar and set the window flags, then
			// move the layout into the content view.
			toggleFullScreenConfig();
			if (videoConfig != null && videoConfig.getFullScreenConfig() != null && videoConfig.getFullScreenConfig().lock_screen_enable) {
				$.id(R.id.app_lock_screen).visibility(View.VISIBLE);
			}

			currentScreen = SCREEN_WINDOW_FULLSCREEN;
			videoView.getRenderView().setOrientation(currentScreen);

			tryFullScreen(true);
			ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
			// An earlier player layout in the content view is removed first; it is found by the id
			// set in the constructor.
			View oldView = viewGroup.findViewById(R.id.video_player_layout);
			if (oldView != null) {
				viewGroup.removeView(oldView);
			}
			int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
			int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(heightPixels, widthPixels);
			params.setMargins((widthPixels - heightPixels) / 2, -(widthPixels - heightPixels) / 2, 0, 0);

			if (player_layout.getParent() != null) {
				lastFather = (ViewGroup) player_layout.getParent();
				lastIndex = lastFather.indexOfChild(player_layout);
				lastParams = (ViewGroup.MarginLayoutParams) player_layout.getLayoutParams();
				((ViewGroup) player_layout.getParent()).removeView(player_layout);
			}
			viewGroup.addView(player_layout, params);
			player_layout.setRotation(90);
			if (more != null) {
				videoView.setTransForm(more.id(R.id.app_video_mirror).getState(), -1);
			} else if (mirror_window != null) {
				videoView.setTransForm($.id(R.id.mirror_window).getState(), -1);
			}
			// On the first expansion a full-size guide image covers the player; tapping it removes
			// it and saves the flag so it does not show again.
			if (VideoPreferences.getInstance(activity).isFirstExpandVideo()) {
				// 首次全屏时显示操作引导图，点击后移除
				final ImageView guideImage = new ImageView(activity);
				guideImage.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
				guideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				guideImage.setImageBitmap(getResouceBitmap(activity, R.drawable.videoplayer_study_first));
				guideImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((ViewGroup) guideImage.getParent()).removeView(guideImage);
						VideoPreferences.getInstance(activity).saveFirstExpandEnable();
					}
				});
				player_layout.addView(guideImage);
			}

		} else {
			// Leaving full screen reverses the move: the layout comes out of the content view,
			// rotation goes back to 0, the mirror is applied with the saved width, and the layout
			// goes back into lastFather at lastIndex with lastParams.
			requestParentDisallowIntercept(false);// 横屏 > 竖屏，恢复父view拦截事件
			toggleWindowConfig();

			currentScreen = SCREEN_WINDOW_List;

			videoView.getRenderView().setOrientation(currentScreen);

			tryFullScreen(false);
			ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
			View oldView = viewGroup.findViewById(R.id.video_player_layout);
			if (oldView != null && oldView.getParent() != null) {
				ViewGroup viewGroup2 = (ViewGroup) oldView.getParent();
				viewGroup2.removeView(oldView);
			}
			oldView.setRotation(0);
			if (more != null) {
				videoView.setTransForm(more.id(R.id.app_video_mirror).getState(), lastParams.width);
			} else if (mirror_window != null) {
				videoView.setTransForm($.id(R.id.mirror_window).getState(), lastParams.width);
			}
			lastFather.addView(oldView, lastIndex, lastParams);
		}

		// Both branches end by updating the enlarge icon and the list and next buttons, which show
		// only in full screen with more than one source.
		updateFullScreenButton();
		controlXuanJiVisible();
	}

	/**
	 * Empty default so the info callback can call it with no null check; onInfo() replaces it.
	 */
	private OnInfoListener onInfoListener = new OnInfoListener() {
		@Override
		public void onInfo(int what, int extra) {

		}
	};

	/**
	 * set media info callback listener
	 */
	public GiraffePlayer onInfo(OnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
		return this;
	}

	/**
	 * Default error callback that only logs the codes; onError() replaces it.
	 */
	private OnErrorListener onErrorListener = new OnErrorListener() {
		@Override
		public void onError(int what, int extra) {
			Log.e("PlayerLog", "onError " + what + " - " + extra + " [" + hashCode() + "] ");
		}
	};

	/**
	 * set error callback listener
	 */
	public GiraffePlayer onError(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
		return this;
	}

	/**
	 * set on complate callback listener
	 */
	public GiraffePlayer onComplete(Runnable oncomplete) {
		this.oncomplete = oncomplete;
		return this;
	}

	/**
	 * Empty default so hideAll, hide and show can call it with no null check.
	 */
	private OnControlPanelVisibilityChangeListener onControlPanelVisibilityChangeListener = new OnControlPanelVisibilityChangeListener() {
		@Override
		public void change(boolean visibility) {

		}
	};

	/**
	 * Sets the same field as onControlPanelVisibilityChange.
	 */
	public GiraffePlayer onControlPanelVisibilityChang(OnControlPanelVisibilityChangeListener listener) {
		this.onControlPanelVisibilityChangeListener = listener;
		return this;
	}

	/**
	 * set control panel visibility change listener true for show,false for hide
	 */
	public GiraffePlayer onControlPanelVisibilityChange(OnControlPanelVisibilityChangeListener listener) {
		this.onControlPanelVisibilityChangeListener = listener;
		return this;
	}

	/**
	 * 是否是直播状态
	 */
	public GiraffePlayer live(boolean isLive) {
		// Live mode turns off gesture seeking and forward(), keeps the bottom bar hidden in
		// show(), retries after defaultRetryTime on error, and seeks to 0 on resume.
		this.isLive = isLive;
		return this;
	}

	public GiraffePlayer toggleAspectRatio() {
		if (videoView != null) {
			videoView.toggleAspectRatio();
		}
		return this;
	}

	public interface OnControlPanelVisibilityChangeListener {
		void change(boolean show);
	}

	public interface OnErrorListener {
		void onError(int what, int extra);
	}

	public interface OnInfoListener {
		void onInfo(int what, int extra);
	}

	/**
	 * Gesture handler for the render view. Direction and side are fixed on the first scroll event
	 * of each touch: horizontal seeks, vertical on the right half sets volume, vertical on the
	 * left half sets brightness.
	 */
	public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
		private boolean firstTouch;
		private boolean volumeControl;
		private boolean toSeek;

		/**
		 * 双击
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Setting the base values to -1 makes the next slide read the current volume and
			// brightness again.
			firstTouch = true;
			volume = -1;
			brightness = -1f;
			return super.onDown(e);
		}

		/**
		 * 滑动
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Deltas are measured from where the gesture started, not per event, so each slide
			// call gets the total fraction so far. Example: a 300 px swipe to the left on a 1200
			// px wide view gives deltaX 300 and a seek fraction of -0.25.
			float mOldX = e1.getX();
			float mOldY = e1.getY(), newY = e2.getY();// y轴变化大小，向上滑动为正，向下滑动为负
			float deltaX = mOldX - e2.getX();// X轴滑动的变化，向左滑动为正，向右为负
			float deltaY = mOldY - newY;

			if (firstTouch) {
				// A tie counts as a seek: equal x and y distances choose horizontal.
				toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
				volumeControl = (mOldX > screenWidthPixels * 0.5f);
				firstTouch = false;
			}
			// While locked, the direction is still recorded, but nothing changes.
			if (isLocked) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			if (toSeek) {
				// Seeking works only for non-live content in full screen; in window mode a
				// horizontal drag does nothing.
				if (!isLive && currentScreen != SCREEN_WINDOW_List) {
					onProgressSlide(-deltaX / videoView.getWidth());
				}
			} else {
				float percent = deltaY / videoView.getHeight();
				if (volumeControl) {
					onVolumeSlide(percent);
				} else {
					onBrightnessSlide(percent);
				}
			}
			// A seek calls endGesture on every move, restarting the 500 ms debounce; volume and
			// brightness only restart the box-hide timer.
			if (toSeek) {
				endGesture();
			} else {
				handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
				handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap toggles the panel. When locked with locking turned on in the full-screen
			// config, only the lock button appears.
			if (isShowing) {
				hide(false, false);
			} else {
				// 横屏且锁定状态只显示锁屏键
				if (isLocked && videoConfig != null && videoConfig.getFullScreenConfig().lock_screen_enable) {
					$.id(R.id.app_lock_screen).visible();
				} else {
					show(defaultTimeout);
				}
			}
			return true;
		}
	}

	/**
	 * Reads the video config once at construction; the config toggles later use the same object.
	 */
	private void initConfigSwitch() {
		videoConfig = DDConfig.getDDVideoConfig();
		initRates(); // 初始化倍速列表
	}

	/**
	 * Window-mode buttons: the finish button hides, and share, speed and mirror follow the window
	 * config flags while the ratio button always hides. With no window config only the top box and
	 * finish button change.
	 */
	private void toggleWindowConfig() {
		$.id(R.id.app_video_top_box).visibility(View.VISIBLE);
		setShowNavIcon(false);
		if (videoConfig != null && videoConfig.getWindowConfig() != null) {
			DDVideoScreenConfig config = videoConfig.getWindowConfig();
			TextView rateTv = (TextView) $.id(R.id.app_video_rate).getView();
			if (config.isPlaySpeedEnable()) {
				rateTv.setVisibility(View.VISIBLE);
			} else {
				rateTv.setVisibility(View.GONE);
			}
			ImageView shareImg = (ImageView) $.id(R.id.app_video_share).getView();
			if (config.share_enable) {// 分享
				shareImg.setVisibility(View.VISIBLE);
			} else {
				shareImg.setVisibility(View.GONE);
			}
			if (config.mirror_enable) {// 镜像
				$.id(R.id.app_video_mirror).visible();
			} else {
				$.id(R.id.app_video_mirror).gone();
			}
			$.id(R.id.app_video_ratio).gone();// 窗口不显示画面比例
		}
	}

	/**
	 * Full-screen buttons: the finish button shows, mirror_window hides, and share, speed, ratio
	 * and mirror follow the full-screen config flags.
	 */
	private void toggleFullScreenConfig() {
		$.id(R.id.app_video_top_box).visibility(View.VISIBLE);

		setShowNavIcon(true);
		if (mirror_window != null) {
			mirror_window.setVisibility(View.GONE);
		}
		if (videoConfig != null && videoConfig.getFullScreenConfig() != null) {
			DDVideoScreenConfig config = videoConfig.getFullScreenConfig();
			if (config.share_enable) {// 分享
				$.id(R.id.app_video_share).visible();
			} else {
				$.id(R.id.app_video_share).gone();
			}

			if (config.isPlaySpeedEnable()) {// 倍速
				$.id(R.id.app_video_rate).visible();
			} else {
				$.id(R.id.app_video_rate).gone();
			}

			if (config.screen_scale_enable) {// 画面比例
				$.id(R.id.app_video_ratio).visible();
			} else {
				$.id(R.id.app_video_ratio).gone();
			}

			if (config.mirror_enable) {// 镜像
				$.id(R.id.app_video_mirror).visible();
			} else {
				$.id(R.id.app_video_mirror).gone();
			}
		}

	}

	private void initRates() {
		// Only the full-screen config's speeds are read, and the window grid uses them too; when
		// speed is off, rates stays the empty list.
		if (videoConfig != null && videoConfig.getFullScreenConfig() != null) {
			DDVideoScreenConfig config = videoConfig.getFullScreenConfig();
			if (config.isPlaySpeedEnable()) {
				rates = Arrays.asList(config.getSpeedValues());
			}
		}
	}

	/**
	 * Pending seek target in ms set by onProgressSlide, with -1 meaning none; the seek message
	 * uses it and sets it back to -1.
	 */
	private long newPosition = -1;

	/**
	 * Music volume at the start of the current gesture, or -1 before the first vertical slide.
	 */
	private int volume = -1;

	/**
	 * Window brightness at the start of the current gesture, or -1 before the first vertical
	 * slide.
	 */
	private float brightness = -1;

	/**
	 * Adds the swipe fraction of the top volume to the volume read at the gesture's start, keeps
	 * the result within 0..max and shows the percent. Example: max 15, start 5, percent 0.4 gives
	 * index 11 and 73%; index 0 shows off.
	 */
	private void onVolumeSlide(float percent) {
		if (volume == -1) {
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume < 0) {
				volume = 0;
			}
		}
		// Forces the panel away so the volume box shows alone during the slide.
		hide(true, false);
		int index = (int) (percent * mMaxVolume) + volume;
		if (index > mMaxVolume) {
			index = mMaxVolume;
		} else if (index < 0) {
			index = 0;
		}

		// 变更声音
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		// 计算音量百分比
		int i = (int) ((index * 1.0 / mMaxVolume) * 100);
		String s = i + "%";
		if (i == 0) {
			s = "off";
		}
		// 显示
		int iconRes = (i == 0) ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp;
		$.id(R.id.app_video_volume_icon).image(iconRes);
		$.id(R.id.app_video_brightness_box).gone();
		$.id(R.id.app_video_volume_box).visible();
		$.id(R.id.app_video_volume_box).visible();
		$.id(R.id.app_video_volume).text(s).visible();
	}

	/**
	 * A full-width swipe moves at most 100 s, or the time left if that is shorter. Example:
	 * position 30000, duration 60000, percent 0.5 gives deltaMax 30000, delta 15000, target 45000
	 * and the label +15s.
	 */
	private void onProgressSlide(float percent) {

		long position = videoView.getCurrentPosition();
		long duration = videoView.getDuration();
		long deltaMax = Math.min(100 * 1000, duration - position);
		long delta = (long) (deltaMax * percent);

		newPosition = delta + position;
		// The target stays within 0..duration; at the lower bound delta becomes -position so the
		// label shows the real jump.
		if (newPosition > duration) {
			newPosition = duration;
		} else if (newPosition <= 0) {
			newPosition = 0;
			delta = -position;
		}
		// The cast truncates toward zero, so a jump under one second leaves the box as it is.
		int showDelta = (int) delta / 1000;
		if (showDelta != 0) {
			$.id(R.id.app_video_fastForward_box).visible();
			String text = showDelta > 0 ? ("+" + showDelta) : "" + showDelta;
			$.id(R.id.app_video_fastForward).text(text + "s");
			$.id(R.id.app_video_fastForward_target).text(generateTime(newPosition) + "/");
			$.id(R.id.app_video_fastForward_all).text(generateTime(duration));
		}
	}

	/**
	 * The base is the window's own brightness, and a value of 0 or less (the window default)
	 * counts as 0.5. The result is kept within 0.01..1. Example: base 0.5 with percent 0.2 gives
	 * 0.7 and shows 70%.
	 */
	private void onBrightnessSlide(float percent) {
		if (brightness < 0) {
			brightness = activity.getWindow().getAttributes().screenBrightness;
			if (brightness <= 0.00f) {
				brightness = 0.50f;
			} else if (brightness < 0.01f) {
				brightness = 0.01f;
			}
		}
		Log.d(this.getClass().getSimpleName(), "brightness:" + brightness + ",percent:" + percent);
		$.id(R.id.app_video_brightness_box).visible();
		WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
		lpa.screenBrightness = brightness + percent;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01F;
		}
		$.id(R.id.app_video_brightness).text(((int) (lpa.screenBrightness * 100)) + "%");
		activity.getWindow().setAttributes(lpa);

	}

	private void endGesture() {
		volume = -1;
		brightness = -1f;
		// Each call drops any pending seek and schedules a new one 500 ms later. Since onScroll
		// calls this on every seeking move, only the position reached after the finger rests for 500 ms is
		// sent to the player.
		if (newPosition >= 0) {
			handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
			handler.sendEmptyMessageDelayed(MESSAGE_SEEK_NEW_POSITION, 500);
		}
		// The centre boxes always hide 500 ms after the last gesture step, whichever kind it was.
		handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
		handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);

	}

	/**
	 * Returns 0 and changes nothing while dragging. Otherwise it sets the seek bar to position per
	 * mille of duration (45000 of 180000 ms gives 250), sets the buffered percent times ten as
	 * secondary progress, stores duration for the seek listener and updates both labels.
	 */
	private long setProgress() {
		if (isDragging) {
			return 0;
		}

		long position = videoView.getCurrentPosition();
		long duration = videoView.getDuration();
		if (seekBar != null) {
			if (duration > 0) {
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
			int percent = videoView.getBufferPercentage();
			seekBar.setSecondaryProgress(percent * 10);
		}

		this.duration = duration;

		$.id(R.id.app_video_currentTime).text(generateTime(position));
		$.id(R.id.app_video_endTime).text(generateTime(this.duration));

		return position;
	}

	/**
	 * Cuts the time down to whole seconds and shows hours only when there are any. Example:
	 * 3725000 ms gives 01:02:05, and 65000 ms gives 01:05.
	 */
	private String generateTime(long position) {
		int totalSeconds = (int) (position / 1000);

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ?
				String.format("%02d:%02d:%02d", hours, minutes, seconds)
				: String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * 根据当前旋转角度和屏幕宽高判断屏幕方向
	 */
	private int getScreenOrientation() {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		// A 0 or 180 rotation with a tall display, or a 90 or 270 rotation with a wide one, means
		// the natural orientation is portrait; otherwise each rotation maps to the orientation 90
		// degrees further on.
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
				|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
			// 设备自然方向为竖屏
			switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
			}
		} else {
			// 设备自然方向为横屏
			switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
			}
		}
		return orientation;
	}

	private void doPauseResume() {
		// Does nothing without a url. After completion it hides replay and plays again from 0;
		// while playing it pauses and closes and uploads the counting segment; otherwise it
		// resumes. If a start throws it falls back to a full play(url), and the icon is refreshed
		// at the end.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (status == STATUS_COMPLETED) {
			$.id(R.id.app_video_replay).gone();
			try {
				DDMediaCountUtils.getInstance(activity.getApplicationContext()).cancelTask();
				DDMediaCountUtils.getInstance(activity.getApplicationContext()).startCount();

				videoView.seekTo(0);
				videoView.start();
			} catch (Exception e) {
				DDLog.e("GiraffePlayer", e.getMessage());
				play(url);
			}
		} else if (videoView.isPlaying()) {
			statusChange(STATUS_PAUSE);
			DDLog.e("video", "pause");
			videoView.pause();
			DDMediaCountUtils.getInstance(activity.getApplicationContext()).endCount(getCurrent_content_id(), videoView.getMediaPlayer().getDataSource(),
					videoView.getCurrentPosition());
			DDMediaCountUtils.getInstance(activity.getApplicationContext()).uploadTask();
		} else {
			try {
				DDMediaCountUtils.getInstance(activity.getApplicationContext()).cancelTask();
				DDMediaCountUtils.getInstance(activity.getApplicationContext()).startCount();
				videoView.start();
			} catch (Exception e) {
				DDLog.e("GiraffePlayer", e.getMessage());
				play(url);
			}
		}
		updatePausePlay();
	}

	/**
	 * adjust parent container view
	 */
	private void tryFullScreen(boolean fullScreen) {
		// An AppCompat action bar is hidden or shown first; other activities only get the window
		// flags.
		if (activity instanceof AppCompatActivity) {
			ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
			if (supportActionBar != null) {
				if (fullScreen) {
					supportActionBar.hide();
				} else {
					supportActionBar.show();
				}
			}
		}
		setFullScreen(fullScreen);
	}

	/**
	 * 设置全屏
	 * 
	 * @param fullScreen
	 */
	private void setFullScreen(boolean fullScreen) {
		// FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the layout extend
		// past the system bars; leaving full screen clears both together.
		if (activity != null) {
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			if (fullScreen) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				activity.getWindow().setAttributes(attrs);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} else {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				activity.getWindow().setAttributes(attrs);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		}
	}

	/**
	 * PLAYER IS DESTROY
	 */
	public void onDestroy() {
		// Stops the orientation listener, drops keep-screen-on, clears every pending handler
		// message, stops playback and unregisters from EventBus; the layout stays where it is.
		orientationEventListener.disable();
		if (activity != null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		handler.removeCallbacksAndMessages(null);

		videoView.stopPlayback();
		EventBus.getDefault().unregister(this);
	}

	public void reset() {
		// Keeps this object and its layout but drops the player: pending messages are cleared, the
		// player is released, the view is set up again and the listeners are attached anew.
		// startPlay calls it when something is already playing.
		orientationEventListener.disable();
		handler.removeCallbacksAndMessages(null);
		videoView.release(true);
		videoView.initVideoView(activity);
		initVideoView();
	}

	private void updatePausePlay() {
		// The icon follows isPlaying at the moment of the call, so callers run it after they start
		// or pause.
		if (videoView.isPlaying()) {
			$.id(R.id.app_video_play).image(R.drawable.ic_stop_white_24dp);
		} else {
			$.id(R.id.app_video_play).image(R.drawable.ic_play_arrow_white_24dp);
		}
	}

	private void showStatus(String text) {
		// Shows the status panel with the given text and labels its button with click_refresh,
		// which the click listener maps to refresh(); cancel is hidden.
		$.id(R.id.cancel_play).gone();
		$.id(R.id.app_video_status).visible();
		$.id(R.id.app_video_status_text).text(text);
		$.id(R.id.app_video_refresh).text(activity.getResources().getString(R.string.click_refresh));
	}

	/**
	 * 非wifi4g网络播放
	 */
	private void showPlayByMoney() {
		// Runs after showStatus for the non-Wi-Fi case: it shows cancel and relabels the button
		// go_on_play, which the click listener maps to goonPlay().
		$.id(R.id.cancel_play).visible();
		$.id(R.id.app_video_refresh).text(activity.getResources().getString(R.string.go_on_play));
	}

	private String getCurrent_content_id() {
		// A playlist, when present, decides the id; a single video uses the id set through
		// setCurrent_content_id.
		if (!videoSources.isEmpty()) {
			return videoSources.get(curPlayIndex).content_id;
		} else {
			return current_content_id;
		}
	}

	public void clearAndHideStatus() {
		$.id(R.id.app_video_status).gone();
		$.id(R.id.app_video_status_text).text("");
	}

	/**
	 * Public path that skips play()'s network checks: it keeps the screen on, resets the view for
	 * the next clip and starts it at once, without resetting the mirror or speed choices.
	 */
	public void playNext(String url) {
		this.url = url;
		if (activity != null) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		if (!playerSupport) {
			return;
		}
		clearAndHideStatus();
		progressBar.setVisibility(View.VISIBLE);
		videoView.resetForPlayNext();
		videoView.setVideoPath(url);
		videoView.start();
	}

	/**
	 * Moves on only when there is a next item; at the last item it returns and nothing changes.
	 */
	private void playNext() {
		if (videoSources == null || videoSources.size() <= 0) {
			return;
		}
		if (curPlayIndex + 1 < videoSources.size()) {
			curPlayIndex = curPlayIndex + 1;
		} else {
			return;
		}
		setTitle(videoSources.get(curPlayIndex).title);
		setImageUrl(videoSources.get(curPlayIndex).indexpic);
		playNext(videoSources.get(curPlayIndex).m3u8);
	}

	// 重置镜像状态和倍速选择
	private void resetSwitchAssociateUrl() {
		if (more != null) {
			more.id(R.id.app_video_mirror).resetState();
		}
		if (mirror_window != null) {
			$.id(R.id.mirror_window).resetState();
		}
		curRateIndex = -1;
	}

	/**
	 * No network: stores url in error_url and shows no-net. Non-Wi-Fi: goes on only when
	 * money_play[0] is true, else shows the not-Wi-Fi panel with a continue button. Wi-Fi:
	 * startPlay. Example: on mobile data play(url) stops at the panel, and goonPlay then calls
	 * play(url, true).
	 */
	public void play(String url, Boolean... money_play) {
		if (!DDSystemUtils.isNetworkAvailable(activity)) {
			error_url = url;
			statusChange(STATUS_NONET);
			return;
		} else if (DDSystemUtils.isNetworkAvailable(activity) && !DDSystemUtils.getNetType().equalsIgnoreCase("WIFI")) {
			// With no vararg given, mobile data counts as refused.
			boolean use4G = false;
			if (money_play != null && money_play.length > 0) {
				use4G = money_play[0];
			}

			if (!use4G) {
				error_url = url;
				statusChange(STATUS_NOTWIFI);
				return;
			}
		}

		startPlay(url);
	}

	public void startPlay(String url) {
		// If the shared player is already playing, it closes the counting segment, posts a
		// "video_playing" DDStopEvent and resets the player before loading. It then loads url,
		// seeks to the stored position for it when that is above 0, and starts.
		resetSwitchAssociateUrl();
		controlXuanJiVisible();
		this.url = url;
		if (videoView != null) {
			videoView.setMediaPlayerIfExist();
		}
		// player is the static instance, which instance() hands out as this same object.
		if (player != null && player.isPlaying()) {
			DDMediaCountUtils.getInstance(activity.getApplicationContext()).endCount(getCurrent_content_id(), videoView.getMediaPlayer().getDataSource(),
					videoView.getCurrentPosition());
			// 如果点击后播放视频，发个通知断开
			EventBus.getDefault().post(new DDStopEvent("video_playing"));
			reset();// 重置播放器的 方法
		}
		if (activity != null) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		if (!playerSupport) {
			return;
		}

		clearAndHideStatus();

		progressBar.setVisibility(View.VISIBLE);

		videoView.setVideoPath(url);

		//播放前先跳转到上次停止的位置
		double back_position = DDMediaCountUtils.getInstance(activity.getApplicationContext()).getPositionByUserUrl(url);
		if (back_position > 0) {
			videoView.seekTo((int) back_position);
		}

		videoView.start();

		// The browse count goes up only when a network is present at the time of the call.
		if (DDSystemUtils.isNetworkAvailable(activity)) {
			DDEventUpdateUtils.updateEvent("browse_video");// 观看视频数+1
		}
	}

	public void play(String url, int position) {
		// The url is only stored in the field; the video already loaded is seeked to position and
		// started, with no network checks and no counting.
		this.url = url;
		if (videoView != null) {
			videoView.setMediaPlayerIfExist();
		}
		if (player != null && player.isPlaying()) {
			// 如果点击后播放视频，发个通知断开
			EventBus.getDefault().post(new DDStopEvent("video_playing"));
			reset();// 重置播放器的 方法
		}
		if (activity != null) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		if (!playerSupport) {
			return;
		}

		clearAndHideStatus();
		progressBar.setVisibility(View.VISIBLE);

		videoView.seekTo(position);
		videoView.start();
	}

	public void play(String title, String video_link) {
		// Switches to single-video mode: the list is cleared, so the content id falls back to
		// current_content_id, the index goes to 0, the list button hides, and video_link goes
		// through the network-checked play().
		if (videoSources != null) {
			videoSources.clear();
		}
		curPlayIndex = 0;
		url = "";

		$.id(R.id.btn_openxj).visibility(View.GONE);
		play(video_link);
	}

	private void controlXuanJiVisible() {
		// The list and next buttons show only in full screen with more than one source; one or no
		// source hides both.
		if (videoSources != null && videoSources.size() > 1 && currentScreen == SCREEN_WINDOW_FULLSCREEN) {
			$.id(R.id.btn_openxj).visibility(View.VISIBLE);
			$.id(R.id.app_video_next).visibility(View.VISIBLE);
		} else {
			$.id(R.id.btn_openxj).visibility(View.GONE);
			$.id(R.id.app_video_next).visibility(View.GONE);
		}

	}

	public void play(ArrayList<DDVideoSource> videos, int index) {
		// Keeps the caller's list object and plays the item at index, setting its title and image
		// first.
		this.videoSources = videos;
		this.curPlayIndex = index;
		url = "";
		if (videoSources != null && videoSources.size() > 0) {
			setTitle(videoSources.get(curPlayIndex).title);
			setImageUrl(videoSources.get(curPlayIndex).indexpic);
			play(videoSources.get(curPlayIndex).m3u8);
		}
	}

	public void play(int index) {
		// Indices outside the list are ignored. curPlayIndex changes only after play(), so when
		// startPlay closes the running segment it still reports the previous item's id.
		if (index < 0) {
			return;
		}
		if (index >= videoSources.size()) {
			return;
		}
		if (videoSources != null && videoSources.size() > 0) {
			play(videoSources.get(index).m3u8);
		}
		curPlayIndex = index;// 当前播放源位置
	}

	public void releaseIfExistVideo() {
		// Acts only in window mode: it takes the layout off its parent and destroys the player
		// only when it is playing.
		if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
			if (player_layout.getParent() != null) {
				((ViewGroup) player_layout.getParent()).removeView(player_layout);
			}
			if (videoView.isPlaying()) {
				onDestroy();
			}
		}
	}

	public void releaseAllVideos() {
		// In window mode it takes the layout off its parent, saves the position for later resume,
		// destroys the player and clears the static instance and the activity; in full screen it
		// does nothing.
		if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
			if (player_layout.getParent() != null) {
				((ViewGroup) player_layout.getParent()).removeView(player_layout);
			}
			if (activity != null && videoView != null && videoView.getMediaPlayer() != null) {
				Log.e("PlayerLog", "返回键触发保存->position" + videoView.getCurrentPosition());
				DDMediaCountUtils.getInstance(activity.getApplicationContext()).endCount(getCurrent_content_id(), videoView.getMediaPlayer().getDataSource(),
						videoView.getCurrentPosition());
				DDMediaCountUtils.getInstance(activity.getApplicationContext()).uploadTask();
			}
			onDestroy();
			lastFather = null;
			player = null;
			activity = null;


		}
	}

	public void releaseFullScreenVideo() {
		// Full-screen exit: takes the layout off its parent, lets the parent intercept again,
		// destroys the player, clears the static instance and finishes the activity.
		if (player_layout.getParent() != null) {
			((ViewGroup) player_layout.getParent()).removeView(player_layout);
		}
		requestParentDisallowIntercept(false);// 退出时恢复拦截事件
		onDestroy();
		lastFather = null;
		player = null;
		activity.finish();
		activity = null;
	}

	private void statusChange(int newStatus) {
		// Stores the new status, then updates the overlays. A non-live completion stops the
		// progress loop and either plays the next source through playNext or, with no list, shows
		// replay; at the last list item nothing more shows.
		status = newStatus;
		if (!isLive && newStatus == STATUS_COMPLETED) {
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			hideAll();

			if (videoSources != null && videoSources.size() > 0) {
				if (curPlayIndex + 1 < videoSources.size()) {
					curPlayIndex = curPlayIndex + 1;
					// 当前播放源位置
					setImageUrl(videoSources.get(curPlayIndex).indexpic);
					setTitle(videoSources.get(curPlayIndex).title);
					playNext(videoSources.get(curPlayIndex).m3u8);
				}
			} else {
				$.id(R.id.app_video_replay).visible();
			}
			return;
		} else if (newStatus == STATUS_ERROR) {
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			hideAll();
			// Both branches show the same message; only live streams schedule a restart after
			// defaultRetryTime.
			if (isLive) {
				showStatus(activity.getResources().getString(R.string.small_problem));
				if (defaultRetryTime > 0) {
					handler.sendEmptyMessageDelayed(MESSAGE_RESTART_PLAY, defaultRetryTime);
				}
			} else {
				showStatus(activity.getResources().getString(R.string.small_problem));
			}
		} else if (newStatus == STATUS_NONET) {
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			hideAll();
			showStatus(activity.getResources().getString(R.string.no_net));
		} else if (newStatus == STATUS_NOTWIFI) {
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			hideAll();
			showStatus(activity.getResources().getString(R.string.not_wifi));
			showPlayByMoney();
		} else if (newStatus == STATUS_LOADING) {
			hideAll();
			progressBar.setVisibility(View.VISIBLE);
		} else if (newStatus == STATUS_PLAYING) {
			hideAll();
		}
	}

	/**
	 * Hides replay, the top box, the spinner, the status panel and the bottom controls, and
	 * reports the panel as hidden.
	 */
	private void hideAll() {
		$.id(R.id.app_video_replay).gone();
		$.id(R.id.app_video_top_box).gone();
		progressBar.setVisibility(View.GONE);
		$.id(R.id.app_video_status).gone();
		showBottomControl(false);
		onControlPanelVisibilityChangeListener.change(false);
	}

	private void updateFullScreenButton() {
		$.id(R.id.video_enlarge).image(currentScreen == SCREEN_WINDOW_FULLSCREEN ? R.drawable.video_lessen : R.drawable.video_enlarge);
	}

	/**
	 * Handles back in this order: open tool list, visible menu, lock (unlocking through the lock
	 * button's click), full-screen-only (release and finish), window mode (returns false so the
	 * caller handles it), then leaving full screen. It returns true whenever it used the event.
	 */
	public boolean onBackPressed() {
		if (isToolListShow) {
			closeToolList();
			return true;
		}
		if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
			hideMoreMenu();
			return true;
		}
		if (isLocked) {
			// 如果锁屏，就解锁
			$.id(R.id.app_lock_screen).performClick();
			return true;
		}
		if (fullScreenOnly) {
			releaseFullScreenVideo();
			return true;
		} else {

			if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {// 非全屏，直接退出
				return false;
			} else {// close the fullscreen
				requestParentDisallowIntercept(false);// 退出全屏时，恢复父view拦截事件
				$.id(R.id.app_lock_screen).visibility(View.GONE);
				$.id(R.id.app_shoot_screen).visibility(View.GONE);
				tryFullScreen(false);
				ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
				View oldView = viewGroup.findViewById(R.id.video_player_layout);
				if (oldView != null && oldView.getParent() != null) {
					ViewGroup viewGroup2 = (ViewGroup) oldView.getParent();
					viewGroup2.removeView(oldView);
				}
				oldView.setRotation(0);
				if (more != null) {
					videoView.setTransForm(more.id(R.id.app_video_mirror).getState(), lastParams.width);
				} else if (mirror_window != null) {
					videoView.setTransForm($.id(R.id.mirror_window).getState(), lastParams.width);
				}
				// The layout goes back to its old parent only when one was recorded; otherwise it
				// stays detached and currentScreen stays full screen.
				if (lastFather != null) {
					currentScreen = SCREEN_WINDOW_List;// 如果在全屏退出直接返回竖屏
					videoView.getRenderView().setOrientation(currentScreen);
					show(defaultTimeout);
					lastFather.addView(oldView, lastIndex, lastParams);
				}
				updateFullScreenButton();
				controlXuanJiVisible();
				return true;
			}
		}
	}

	@Override
	public boolean consumeBackEvent() {
		return onBackPressed();
	}

	public boolean isPlayerSupport() {
		return playerSupport;
	}

	public boolean isPlaying() {
		if (videoView != null) {
			return videoView.isPlaying();
		}
		return false;
	}


	public void onPause() {
		// show(0) shows the panel with no fade timer. Only STATUS_PLAYING pauses, and for non-live
		// content the position is saved for onResume.
		pauseTime = System.currentTimeMillis();
		show(0);
		if (status == STATUS_PLAYING) {
			videoView.pause();
			if (!isLive)
				currentPosition = videoView.getCurrentPosition();
		}
	}


	public void onResume() {
		// Only STATUS_PLAYING resumes; live streams go back to 0, and other content seeks to the
		// saved position when it is above 0.
		pauseTime = 0;
		if (status == STATUS_PLAYING) {
			if (isLive) {
				videoView.seekTo(0);
			} else {
				if (currentPosition > 0) {
					videoView.seekTo(currentPosition);
				}
			}
			videoView.start();
		}
	}

	public void stop() {
		videoView.stopPlayback();
	}

	public void onConfigurationChanged(final Configuration newConfig) {
		// Stores the new orientation, which the orientation listener compares with the device
		// rotation.
		portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
		doOnConfigurationChanged(portrait);
	}

	private void doOnConfigurationChanged(final boolean portrait) {
		// Posted to the handler so the layout change runs on a later pass of the main loop.
		// Portrait puts back initHeight; landscape sets the box to the shorter screen side. The
		// listener is turned on again and turns itself off once the device matches. fullScreenOnly
		// skips all of it.
		if (videoView != null && !fullScreenOnly) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					tryFullScreen(!portrait);
					if (portrait) {
						$.id(R.id.app_video_box).height(initHeight, false);
					} else {
						int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
						int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
						int min = Math.min(heightPixels, widthPixels);
						$.id(R.id.app_video_box).height(min, false);
					}
					updateFullScreenButton();
				}
			});
			orientationEventListener.enable();
		}
	}

	/**
	 * force hides even when isShowing is false. showLock keeps the lock button and schedules
	 * MESSAGE_HIDE_LOCK after defaultTimeout; otherwise the lock button hides at once.
	 */
	public void hide(boolean force, boolean showLock) {
		if (force || isShowing) {
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			showBottomControl(false);
			$.id(R.id.app_video_top_box).gone();

			if (showLock) {
				Message msg = handler.obtainMessage(MESSAGE_HIDE_LOCK);
				handler.sendMessageDelayed(msg, defaultTimeout);
			} else {
				$.id(R.id.app_lock_screen).gone();
			}
			$.id(R.id.app_shoot_screen).gone();
			isShowing = false;
			onControlPanelVisibilityChangeListener.change(false);
		}
	}

	/**
	 * The first show applies the mode's config, the lock button, the bottom bar (non-live only)
	 * and the listener; while already showing it only applies the config again. Each call starts a
	 * progress tick and resets the fade timer, and timeout 0 keeps the panel up.
	 */
	public void show(int timeout) {
		if (!isShowing) {
			if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
				toggleFullScreenConfig();
				if (videoConfig != null && videoConfig.getFullScreenConfig() != null && videoConfig.getFullScreenConfig().lock_screen_enable) {
					$.id(R.id.app_lock_screen).visible();
				}
			} else {
				toggleWindowConfig();
				$.id(R.id.app_lock_screen).gone();
			}
			if (!isLive)
				showBottomControl(true);
			isShowing = true;
			onControlPanelVisibilityChangeListener.change(true);
		} else if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
			toggleFullScreenConfig();
		} else {
			toggleWindowConfig();
		}
		updatePausePlay();
		handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
		handler.removeMessages(MESSAGE_FADE_OUT);
		if (timeout != 0) {
			Message msg = handler.obtainMessage(MESSAGE_FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		$.id(R.id.app_video_title).text(title);
	}

	public void setImageUrl(String url) {
		imageUrl = url;
	}

	public void setShowNavIcon(boolean show) {
		$.id(R.id.app_video_finish).visibility(show ? View.VISIBLE : View.GONE);
	}

	public void setShowEnlarge(boolean show) {
		$.id(R.id.video_enlarge).visibility(show ? View.VISIBLE : View.GONE);
	}

	public void setFullScreenOnly(boolean fullScreenOnly) {
		// Rotates the layout into full-screen params inside its current parent, without moving it
		// into the content view, and marks full screen so the back key releases and finishes the
		// activity.
		$.id(R.id.app_video_top_box).visibility(View.VISIBLE);
		this.fullScreenOnly = fullScreenOnly;
		tryFullScreen(fullScreenOnly);
		currentScreen = SCREEN_WINDOW_FULLSCREEN;// 需要一个默认的状态
		videoView.getRenderView().setOrientation(currentScreen);
		requestParentDisallowIntercept(true);
		int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
		int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(heightPixels, widthPixels);
		params.setMargins((widthPixels - heightPixels) / 2, -(widthPixels - heightPixels) / 2, 0, 0);
		player_layout.setLayoutParams(params);
		player_layout.setRotation(90);
	}

	/**
	 * @param scaleType - fitParent:适应大小 - fillParent:填充整个view - wrapContent:依据视频的尺寸自适应 - fitXY:不能保证图片的缩放 - 16:9 - 4:3
	 */
	public void setScaleType(String scaleType) {
		// Maps each scale name to aspect mode 0 to 5, the same order getAspectRatioText uses;
		// unknown names leave the mode unchanged.
		if (SCALETYPE_FITPARENT.equals(scaleType)) {
			videoView.setAspectRatio(0);
		} else if (SCALETYPE_FILLPARENT.equals(scaleType)) {
			videoView.setAspectRatio(1);
		} else if (SCALETYPE_WRAPCONTENT.equals(scaleType)) {
			videoView.setAspectRatio(2);
		} else if (SCALETYPE_FITXY.equals(scaleType)) {
			videoView.setAspectRatio(3);
		} else if (SCALETYPE_16_9.equals(scaleType)) {
			videoView.setAspectRatio(4);
		} else if (SCALETYPE_4_3.equals(scaleType)) {
			videoView.setAspectRatio(5);
		}
	}

	public void closeToolList() {
		// Slides the list out to the right over 250 ms using the animation shared with
		// hideMoreMenu, then hides the container and the whole overlay.
		if (mHiddenAction == null) {
			mHiddenAction =
					new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			mHiddenAction.setDuration(250);
		}
		tool_container.startAnimation(mHiddenAction);

		isToolListShow = false;
		tool_container.setVisibility(View.GONE);

		toastView.setVisibility(View.GONE);
	}

	private View toastView;
	private TextView tool_title;
	private View left_space;
	private PlayBoxLayout liveBox;

	public void start() {
		videoView.start();
	}

	public void pause() {
		videoView.pause();
	}

	public void openPlayList() {
		// Marks the playing item and plays a tapped item through playNext, skipping network
		// checks; the list stays open and its highlight refreshes.
		if (videoSources == null || videoSources.size() <= 0) {
			return;
		}
		toolIndex = curPlayIndex;

		initAndOpenToolList(activity.getString(R.string.alsavo_string_579), videoSources,
				Gravity.LEFT);

		tool_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				curPlayIndex = position;
				toolIndex = curPlayIndex;
				setTitle(videoSources.get(curPlayIndex).title);
				setImageUrl(videoSources.get(curPlayIndex).indexpic);
				playNext(videoSources.get(curPlayIndex).m3u8);
				if (tool_list != null && tool_list.getAdapter() != null) {
					((BaseAdapter) tool_list.getAdapter()).notifyDataSetChanged();
				}

			}
		});
	}

	public void openRatioList() {
		// The row order maps to aspect modes 6, 7, 0 and 3. Tapping the current row only refreshes
		// the highlight; a new row also sets the ratio button's label.
		List<String> list = new ArrayList<String>();
		list.add("50%");
		list.add("75%");
		list.add("100%");
		list.add(activity.getString(R.string.alsavo_string_580));
		toolIndex = curRatioIndex;
		initAndOpenToolList(activity.getString(R.string.alsavo_string_581), list, Gravity.CENTER);
		tool_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (curRatioIndex != position) {
					curRatioIndex = position;
					toolIndex = curRatioIndex;
					// 与列表项顺序一一对应
					switch (position) {
						case 0:
							videoView.toggleAspectRatio(6);
							break;
						case 1:
							videoView.toggleAspectRatio(7);
							break;
						case 2:
							videoView.toggleAspectRatio(0);
							break;
						case 3:
							videoView.toggleAspectRatio(3);
							break;
					}
					$.id(R.id.app_video_ratio).text(list.get(position));
				}
				if (tool_list != null && tool_list.getAdapter() != null) {
					((BaseAdapter) tool_list.getAdapter()).notifyDataSetChanged();
				}

			}
		});
	}

	public void openRateToolContainer() {
		// Builds the inline two-row grid once (isInitWindowRate); later calls only mark the
		// selection again. The first row takes the larger half: 5 rates give rows of 3 and 2, and
		// one rate gives a single row.
		hideAll();
		if (rates == null || rates.size() <= 0) {
			return;
		}
		List<String> rateStrings = new ArrayList<>();

		for (int i = 0; i < rates.size(); i++) {
			Double rate = rates.get(i);
			// 没有速度切换标记为1
			if (rate == 1 && curRateIndex == -1) {
				curRateIndex = i;
			}
			rateStrings.add(rate + "X");
		}

		$.id(R.id.app_tool_container).visible();

		$.id(R.id.app_tool_container).getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				$.id(R.id.app_tool_container).gone();
			}
		});

		if (!isInitWindowRate) {
			int row1Size = 0;
			int row2Size = 0;
			if (rateStrings.size() == 1) {
				row1Size = 1;
			} else {
				row1Size = (int) Math.ceil(rateStrings.size() / 2.0);
				row2Size = rateStrings.size() - row1Size;
			}
			if (row1Size != 0) {
				LinearLayout line1Container = (LinearLayout) $.id(R.id.line1).getView();

				for (int i = 0; i < row1Size; i++) {
					final TextView textView = new TextView(activity);
					textView.setText(rateStrings.get(i));
					textView.setTag(i);
					if (curRateIndex == i) {
						textView.setSelected(true);
					}
					textView.setTextColor(activity.getResources().getColorStateList(R.drawable.dd_xuanji_item_selector));
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag holds the item's index into rates; tapping the selected item
							// does nothing.
							if (curRateIndex != (int) v.getTag()) {
								curRateIndex = (int) v.getTag();
								toolIndex = curRateIndex;
								selectRateToolItem();
								// The speed is read back from the label: "1.5X" becomes 1.5.
								double rate = Double.parseDouble(textView.getText().toString().replace("X", ""));
								videoView.setSpeed((float) rate, false);
								$.id(R.id.app_video_rate).text(rate + "X");
							}
						}
					});

					LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-2, -2);
					if (i != 0) {
						lineParams.leftMargin = DDScreenUtils.dpToPx(25);
					}
					line1Container.addView(textView, lineParams);
				}

			}

			if (row2Size != 0) {
				LinearLayout line2Container = (LinearLayout) $.id(R.id.line2).getView();
				for (int i = row1Size; i < rateStrings.size(); i++) {
					final TextView textView = new TextView(activity);
					textView.setText(rateStrings.get(i));
					textView.setTag(i);
					if (curRateIndex == i) {
						textView.setSelected(true);
					}
					textView.setTextColor(activity.getResources().getColorStateList(R.drawable.dd_xuanji_item_selector));
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (curRateIndex != (int) v.getTag()) {
								curRateIndex = (int) v.getTag();
								toolIndex = curRateIndex;
								selectRateToolItem();
								double rate = Double.parseDouble(textView.getText().toString().replace("X", ""));
								videoView.setSpeed((float) rate, false);
								$.id(R.id.app_video_rate).text(rate + "X");
							}
						}
					});
					LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-2, -2);
					if (i != row1Size) {
						lineParams.leftMargin = DDScreenUtils.dpToPx(25);
					}
					line2Container.addView(textView, lineParams);
				}
			}

			isInitWindowRate = true;

		} else {
			selectRateToolItem();
		}
	}

	/**
	 * Marks exactly the child whose tag equals curRateIndex in each row and clears the rest.
	 */
	private void selectRateToolItem() {
		LinearLayout line1Container = (LinearLayout) $.id(R.id.line1).getView();
		LinearLayout line2Container = (LinearLayout) $.id(R.id.line2).getView();
		if (line1Container.getChildCount() > 0) {
			for (int i = 0; i < line1Container.getChildCount(); i++) {
				int rateIndex = (int) line1Container.getChildAt(i).getTag();
				if (rateIndex == curRateIndex) {
					line1Container.getChildAt(i).setSelected(true);
				} else {
					line1Container.getChildAt(i).setSelected(false);
				}
			}
		}
		if (line2Container.getChildCount() > 0) {
			for (int i = 0; i < line2Container.getChildCount(); i++) {
				int rateIndex = (int) line2Container.getChildAt(i).getTag();
				if (rateIndex == curRateIndex) {
					line2Container.getChildAt(i).setSelected(true);
				} else {
					line2Container.getChildAt(i).setSelected(false);
				}
			}
		}
	}

	public void openRateList() {
		// Builds the labels the same way as the inline grid, then opens them in the sliding list;
		// tapping a new row sets the speed from rates and relabels the rate button.
		if (rates == null || rates.size() <= 0) {
			return;
		}
		List<String> rateStrings = new ArrayList<>();
		for (int i = 0; i < rates.size(); i++) {
			Double rate = rates.get(i);
			// 没有速度切换标记为1
			if (rate == 1 && curRateIndex == -1) {
				curRateIndex = i;
			}
			rateStrings.add(rate + "X");
		}
		toolIndex = curRateIndex;
		initAndOpenToolList(activity.getString(R.string.alsavo_string_582), rateStrings, Gravity.CENTER);
		tool_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (curRateIndex != position) {
					curRateIndex = position;
					toolIndex = curRateIndex;
					double rate = rates.get(position);
					videoView.setSpeed((float) rate, false);
					$.id(R.id.app_video_rate).text(rate + "X");
				}
				if (tool_list != null && tool_list.getAdapter() != null) {
					((BaseAdapter) tool_list.getAdapter()).notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Inflates the overlay once and reuses it, adding it to liveBox only when it is not already
	 * there (found by its id). Each call sets the title, slides in from the right over 250 ms and
	 * sets a new adapter that draws item.toString(), with row toolIndex selected.
	 */
	public <T> void initAndOpenToolList(String title, List<T> data, final int gravity) {
		if (toastView == null) {
			toastView =
					LayoutInflater.from(activity).inflate(R.layout.dd_video_toollist, null);

			toastView.setId(R.id.TOAST_XJ_LISTVIEW);
			tool_container = (LinearLayout) toastView.findViewById(R.id.tool_container);
			tool_list = (ListView) toastView.findViewById(R.id.tool_list);
			tool_title = (TextView) toastView.findViewById(R.id.tool_title);
			left_space = toastView.findViewById(R.id.left_space);
		}

		tool_title.setText(title);
		toastView.setVisibility(View.VISIBLE);
		if (liveBox.findViewById(R.id.TOAST_XJ_LISTVIEW) == null) {
			liveBox.addView(toastView);
		}
		left_space.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isToolListShow) {
					closeToolList();
				}
			}
		});
		if (mShowAction == null) {
			mShowAction =
					new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			mShowAction.setDuration(250);
		}
		tool_container.startAnimation(mShowAction);
		tool_container.setVisibility(View.VISIBLE);

		isToolListShow = true;

		tool_list.setAdapter(new EnhancedQuickAdapter<T>(activity, R.layout.dd_video_toollist_item, data) {
			@Override
			protected void convert(BaseAdapterHelper helper, final T item, boolean isSelected) {
				helper.setText(R.id.tv_title, item.toString())
						.setSelected(R.id.tv_title, toolIndex == helper.getPosition())
						.setTextGravity(R.id.tv_title, gravity);
			}
		});

	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the guide image's memory;
	 * the stream is closed in finally even when decoding fails.
	 */
	public Bitmap getResouceBitmap(Context context, int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e("GiraffePlayer", "close stream error", e);
			}
		}
	}

	/**
	 * Text for aspect modes 0 to 5 in the order setScaleType uses; any other value gives N_A.
	 */
	public static String getAspectRatioText(Context context, int aspectRatio) {
		int textResId;
		switch (aspectRatio) {
			case 0:
				textResId = R.string.VideoView_ar_aspect_fit_parent;
				break;
			case 1:
				textResId = R.string.VideoView_ar_aspect_fill_parent;
				break;
			case 2:
				textResId = R.string.VideoView_ar_aspect_wrap_content;
				break;
			case 3:
				textResId = R.string.VideoView_ar_match_parent;
				break;
			case 4:
				textResId = R.string.VideoView_ar_16_9_fit_parent;
				break;
			case 5:
				textResId = R.string.VideoView_ar_4_3_fit_parent;
				break;
			default:
				textResId = R.string.N_A;
				break;
		}
		return context.getString(textResId);
	}

	/**
	 * Small view helper: id() finds a child of the given root and stores it; the other methods act
	 * on that view and skip when it is null, so a missing id is quietly ignored.
	 */
	class Query {
		private final View player_layout;
		private View view;

		public Query(View player_layout) {
			this.player_layout = player_layout;
		}

		public Query id(int id) {
			view = player_layout.findViewById(id);
			return this;
		}

		public View getView() {
			return view;
		}

		public Query image(int resId) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(resId);
			}
			return this;
		}

		public Query visible() {
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
			return this;
		}

		public Query performClick() {
			if (view != null) {
				view.performClick();
			}
			return this;
		}

		public Query gone() {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
			return this;
		}

		public Query invisible() {
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
			return this;
		}

		public Query clicked(View.OnClickListener handler) {
			if (view != null) {
				view.setOnClickListener(handler);
			}
			return this;
		}

		public Query text(CharSequence text) {
			if (view != null && view instanceof TextView) {
				((TextView) view).setText(text);
			}
			return this;
		}

		public boolean toggle() {
			// 不能保证 传进来的view都是Checkable
			if (view != null) {
				// State lives in the view tag as a Boolean and is copied into selected; a null tag
				// counts as off, so the first toggle returns true.
				Object tag = view.getTag();
				if (tag == null) {
					view.setTag(true);
					if (view != null) {
						view.setSelected(true);
					}
					return true;
				} else {
					boolean b = (boolean) tag;
					if (b) {
						if (view != null) {
							view.setSelected(false);
						}
					} else {
						if (view != null) {
							view.setSelected(true);
						}
					}

					view.setTag(!b);
					return !b;
				}
			}
			return false;
		}

		/**
		 * Clears the tag and the selected look; it always returns false.
		 */
		public boolean resetState() {
			if (view != null) {
				view.setTag(false);
				view.setSelected(false);
			}
			return false;
		}

		/**
		 * Sets the tag and the selected look to on; it also returns false.
		 */
		public boolean setStateTrue() {
			if (view != null) {
				view.setTag(true);
				view.setSelected(true);
			}
			return false;
		}

		/**
		 * Reads the tag set by toggle or the state setters; a null view or null tag counts as off.
		 */
		public boolean getState() {
			boolean b = false;
			if (view != null) {
				Object tag = view.getTag();
				if (tag == null) {
					return false;
				} else {
					b = (boolean) tag;
				}
			}
			return b;
		}

		public String getText() {
			if (view != null && view instanceof TextView) {
				return (String) ((TextView) view).getText();
			}
			return "";
		}

		public Query visibility(int visible) {
			if (view != null) {
				view.setVisibility(visible);
			}
			return this;
		}

		private void size(int width, int height) {
			if (view != null) {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				view.setLayoutParams(layoutParams);
			}
		}

		/**
		 * Only positive sizes are converted from dip, so 0 and negative values such as
		 * MATCH_PARENT pass through unchanged.
		 */
		private void size(boolean width, int n, boolean dip) {
			if (view != null) {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				if (n > 0 && dip) {
					n = dip2pixel(activity, n);
				}
				if (width) {
					layoutParams.width = n;
				} else {
					layoutParams.height = n;
				}
				view.setLayoutParams(layoutParams);
			}
		}

		public void height(int height, boolean dip) {
			size(false, height, dip);
		}

		/**
		 * Example: 10 dip at density 2.0 gives 20 px.
		 */
		public int dip2pixel(Context context, float dip) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
		}

		/**
		 * Divides by densityDpi / 160: at 320 dpi, 40 px gives 20 dip.
		 */
		public float pixel2dip(Context context, float pixel) {
			float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
			return pixel / scale;
		}
	}

	// 音频开始播放时释放视频
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DDStopEvent event) {
		// Only "audio_playing" stops are handled, and only while the activity is not finishing;
		// the "video_playing" events that startPlay posts don't match here.
		if (TextUtils.equals(event.type, "audio_playing")
				&& activity != null && !activity.isFinishing()) {
			if (videoView != null) {
				releaseAllVideos();
			}
		}
	}

	/**
	 * Returns the inflated player layout, wherever it is currently attached.
	 */
	public ViewGroup getRootView(){
		return player_layout;
	}
}
