/*
 * Form input for picking or recording a video and submitting it as the widget's value. Data
 * arrives through setData in one of two forms: a JSON-object string of video info, copied into
 * mMediaBean and kept as value, or a local file path, for which DDInputMediaUtil builds a
 * thumbnail and bean and value is cleared. Clicks open the getter activity, forward to the parent
 * in new-page mode, or play an existing m3u8. The getter answers with an EventBus DDVideoGetEvent
 * matched by mTag, which is handled only between onCreate and onDestroy. Before submission
 * prepareAsync uploads a local video and reports progress, and getValue then moves the result's
 * duration under the "duiation" key.
 */
package com.alsavo.widget.video.ddview.ddwidget.input;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alsavo.anno.DDInputMode;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.image.GlideTargetHelper;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDMediaBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.exception.DDException;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.mediainputbase.util.DDInputMediaUtil;
import com.alsavo.widget.video.R;
import com.alsavo.widget.video.callback.DDCmpVideoSubmitCallback;
import com.alsavo.widget.video.ddview.ddwidget.input.style.DDCmpCfgWidgetInputVideo;
import com.alsavo.widget.video.event.DDVideoGetEvent;
import com.alsavo.widget.video.ui.activity.DDVideoGetActivity;
import com.alsavo.widget.video.ui.activity.DDVideoNewPageActivity;
import com.alsavo.widget.video.ui.activity.DDVideoPlayActivity;
import com.alsavo.widget.video.util.DDVideoSubmitUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@DDInputMode(inLine = true, newPage = true)
@DDComponentValidator(name = "widget_input_video_picker")
public class DDCmpWidgetInputVideo extends DDComponentWidgetInput {

    /**
     * getValue reads "duration" and writes the value under this key.
     */
    private static final String OBJ_KEY_VALUE_DUIATION = "duiation";
    private static final String OBJ_KEY_VALUE_DURATION = "duration";
    /**
     * Thumbnail size from the style. It sizes the image container, the local thumbnail and the
     * requested remote index picture URL.
     */
    private int mIndexPicWidth;
    private int mIndexPicHeight;
    /**
     * Non-null right after construction, because setViewStyle ends with clearCurrentVideo. Its
     * m3u8 decides whether a click plays a video or picks one.
     */
    private DDMediaBean mMediaBean;
    private DDCmpCfgWidgetInputVideo mStyleVideo;
    /**
     * Sent to the video getter, whose event carries it back, so only this widget takes its video.
     */
    private String mTag;

    @InjectByName
    private RelativeLayout rl_input_video_root;

    @InjectByName
    private FrameLayout fl_input_video_image_root;

    @InjectByName
    private ImageView ibtn_input_video_play;

    @InjectByName
    private ImageButton ibtn_input_video_action;

    public DDCmpWidgetInputVideo(DDViewContext viewContext, DDViewGroup parent, DDCmpCfgWidgetInputVideo styleObject) {
        super(viewContext, parent, styleObject);
        setViewStyle(styleObject);
    }

    @Override
    protected View getViewHolder(DDComponentStyleConfigWidget styleObject) {
        View rootView = DDUIApplication.getView(mContext, R.layout.video_cmp_widget_input_video_play);
        // Fills the @InjectByName fields from the inflated layout; initView and initListener
        // dereference them.
        Injection.init(this, rootView);
        return rootView;
    }

    @Override
    protected void setViewStyle(DDComponentStyleConfigWidget styleObject) {
        super.setViewStyle(styleObject);
        mStyleVideo = (DDCmpCfgWidgetInputVideo) styleObject;
        // Order matters: the style is stored before initView reads the image sizes, and
        // clearCurrentVideo runs last so the widget starts empty on the placeholder background.
        initView();
        initListener();
        clearCurrentVideo();
    }

    private void initView() {
        // The chained assignment stores the style size both on the container's layout params and
        // in mIndexPicWidth.
        fl_input_video_image_root.getLayoutParams().width = mIndexPicWidth = mStyleVideo.getImageWidth();
        fl_input_video_image_root.getLayoutParams().height = mIndexPicHeight = mStyleVideo.getImageHeight();
    }

    private void initListener() {
        ibtn_input_video_play.setOnClickListener(mOnClickListener);
        ibtn_input_video_action.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void setData(String data) {
        // Empty data clears both bean and value, a JSON-object string is treated as video info
        // that is already uploaded, and anything else is a local file path.
        if (TextUtils.isEmpty(data)) {
            clearCurrentVideo();
        } else if (DDUtil.isJSONObjectStr(data)) {
            initVideoJSONObject(data);
        } else {
            loadMediaBeanAndUpdateUi(data);
        }
    }

    /**
     * On success value is nulled, so prepareAsync uploads this file instead of reporting an
     * earlier result, and a non-null bitmap becomes the action button's background. On failure
     * only a toast appears and the current bean is kept.
     */
    private void loadMediaBeanAndUpdateUi(String filePath) {
        DDInputMediaUtil.getVideoIndexPicAndBean(mIndexPicWidth, mIndexPicHeight, filePath, new DDInputMediaUtil.OnGetMediaBeanListener() {
            @Override
            public void onSuccess(Bitmap bitmap, DDMediaBean ddMediaBean) {
                if (bitmap != null) {
                    ibtn_input_video_action.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
                }
                value = null;
                updateWidgetUI(ddMediaBean);
                updateVideoBean(ddMediaBean);
            }

            @Override
            public void onFail(String errMsg) {
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @param value 视频信息 (JSONObject对象的字符串)
     */
    private void initVideoJSONObject(String value) {
        try {
            // The full JSON becomes value, so prepareAsync reports this video ready without
            // uploading.
            this.value = new JSONObject(value);
            String m3u8 = "", title = "";
            DDImage indexpic = null;
            DDMediaBean objBean = DDJsonUtils.parseBean(value, DDMediaBean.class);
            String duration = "0";
            String author = "";
            // Fields are copied into the existing mMediaBean instead of replacing it. If parseBean
            // returns null, the bean gets empty strings, a "0" duration and no index picture.
            if (objBean != null) {
                m3u8 = objBean.m3u8;
                title = objBean.title;
                author = objBean.author;
                indexpic = objBean.indexpic;
                duration = DDStringUtils.isNumeric(objBean.duration) ? objBean.duration : objBean.duration;
            }
            mMediaBean.duration = duration;
            mMediaBean.title = title;
            mMediaBean.author = author;
            mMediaBean.m3u8 = m3u8;
            mMediaBean.indexpic = indexpic;
            if (mMediaBean.indexpic != null) {
                // The remote picture is requested at the widget's thumbnail size; an empty URL
                // leaves the current background.
                String imageUrl = mMediaBean.indexpic.getImageUrl(mIndexPicWidth, mIndexPicHeight);
                if (!TextUtils.isEmpty(imageUrl)) {
                    GlideTargetHelper.setBgOnImageView(ibtn_input_video_action);
                    DDImageLoader.loadImage(mContext, imageUrl, ibtn_input_video_action);
                }
            }
            updateWidgetUI(mMediaBean);
            updateVideoBean(mMediaBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 播放视频 或是 启动录制界面
    private void onClickVideoImage() {
        // An empty m3u8 or the literal "null" means nothing to play. Inline mode opens the getter
        // directly; new-page mode forwards the click to the parent's view.
        if (isVideoUrlNull(mMediaBean.m3u8)) {
            if (!isModeNewPage()) {
                startVideoGetActivity();
            } else {
                DDViewGroup parent = getParent();
                if (parent != null) {
                    parent.getView().performClick();
                }
            }
        } else {
            playVideo();
        }
    }

    private void startVideoGetActivity() {
        Intent videoGetIntent = new Intent(mContext, DDVideoGetActivity.class);
        videoGetIntent.putExtra("time_limit", mStyleVideo.timeLimit);
        // The tag is made from toString() on first use and reused afterwards, so every launch from
        // this widget carries the tag that onVideoGetEvent compares against.
        videoGetIntent.putExtra("tag", TextUtils.isEmpty(mTag) ? (mTag = toString()) : mTag);
        mContext.startActivity(videoGetIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered only between onCreate and onDestroy. Only in that window do recorder events
        // of this widget's tag reach setData.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onVideoGetEvent(DDVideoGetEvent event) {
        // Another widget's video is left to it. The path goes through setData. An empty path
        // clears the widget, and a JSON-object-shaped string is parsed as video info.
        if (TextUtils.isEmpty(mTag) || !mTag.equals(event.getTag())) {
            return;
        }
        setData(event.getVideoPath());
    }

    @Override
    public void openEditPage(final String title) {
        super.openEditPage(title);
        // The current m3u8, or an empty string when there is no bean, is sent together with the
        // same lazily created tag used by startVideoGetActivity.
        String m3u8 = mMediaBean == null ? "" : mMediaBean.m3u8;
        Intent intent = new Intent(mContext, DDVideoNewPageActivity.class);
        intent.putExtra("page_config", mViewContext.mViewConfigContext);
        intent.putExtra("m3u8", m3u8);
        intent.putExtra("input_mode", inputMode);
        intent.putExtra("input_type", 1);
        intent.putExtra("key_bundle_title", title);
        intent.putExtra("time_limit", mStyleVideo.timeLimit);
        intent.putExtra("tag", TextUtils.isEmpty(mTag) ? (mTag = toString()) : mTag);
        mContext.startActivity(intent);
    }

    private boolean isVideoUrlNull(String url) {
        return TextUtils.isEmpty(url) || "null".equals(url);
    }

    private void playVideo() {
        DDVideoPlayActivity.open(mContext, mMediaBean.m3u8);
    }

    private void clearCurrentVideo() {
        clearDDMediaBean();
        resetCurrentVideoUI();
    }

    private void resetCurrentVideoUI() {
        // Replaces any thumbnail background with the placeholder color.
        ibtn_input_video_action.setBackgroundColor(mContext.getResources().getColor(R.color.bg_video_index));
    }

    private void clearDDMediaBean() {
        mMediaBean = new DDMediaBean();
        mMediaBean.indexpic = new DDImage();
        // Clearing value as well keeps prepareAsync from reporting an earlier submission result.
        value = null;
    }

    private void updateWidgetUI(DDMediaBean mediaBean) {
        if (mediaBean == null) {
            return;
        }
        updateVideoSwitchStatus(mediaBean.m3u8);
    }

    private void updateVideoBean(DDMediaBean mediaBean) {
        this.mMediaBean = mediaBean;
    }

    private void updateVideoSwitchStatus(String m3u8) {
        // Only a bean without a video resets the thumbnail; a bean with one keeps whatever
        // background was set before.
        if (isVideoUrlNull(m3u8)) {
            resetCurrentVideoUI();
        }
    }

    @Override
    public void prepareAsync(final OnWidgetPreparedListener listener) {
        // A stored value, from JSON input or an earlier upload, is reported ready at once; this
        // listener is used without a null check.
        if (value != null) {
            listener.onWidgetPrepared(this);
            return;
        }
        // A non-empty m3u8 is compressed and uploaded, and the result JSON becomes value; without
        // one the base class decides.
        if (mMediaBean != null && !TextUtils.isEmpty(mMediaBean.m3u8)) {
            DDVideoSubmitUtils.submitVideo(mContext, mMediaBean, new DDCmpVideoSubmitCallback() {

                @Override
                public void onSuccess(JSONObject resultJsonObject) {
                    // Success calls the listener directly, while errors and progress are posted to
                    // the main handler.
                    value = resultJsonObject;
                    if (listener != null) {
                        listener.onWidgetPrepared(DDCmpWidgetInputVideo.this);
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    if (listener != null) {
                        DDUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPreparedFail(DDCmpWidgetInputVideo.this, new DDException(errorInfo));
                            }
                        });
                    }
                }

                @Override
                public void onCompressProgress(float percent) {
                    // Two decimals are kept: 42.5 gives "42.50" in a locale that uses a decimal
                    // point.
                    onPreparedStart(listener, R.string.video_tips_video_compress_progress, String.format("%.2f", percent));
                }

                @Override
                public void onUploadProgress(float percent) {
                    onPreparedStart(listener, R.string.video_tips_video_upload_start, String.format("%.2f", percent));
                }
            });
        } else {
            super.prepareAsync(listener);
        }
    }

    private void onPreparedStart(OnWidgetPreparedListener listener, @StringRes int start_msg_id) {
        // The argument array holds one empty string, so the other overload takes its formatting
        // branch.
        onPreparedStart(listener, start_msg_id, "");
    }

    private void onPreparedStart(final OnWidgetPreparedListener widgetPreparedListener, @StringRes final int strId, final Object... formatArgs) {
        if (widgetPreparedListener != null) {
            // Posting to the main handler runs the listener on the main thread, whatever thread
            // the progress callback arrived on.
            DDUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    String msg = formatArgs != null && formatArgs.length > 0 ? mContext.getString(strId, formatArgs) : mContext.getString(strId);
                    widgetPreparedListener.onPreparedStart(DDCmpWidgetInputVideo.this, msg);
                }
            });
        }
    }

    @Override
    public Object getValue() {
        try {
            if (value instanceof JSONObject) {
                // Renames "duration" in place. A string that parses to a positive int (milliseconds)
                // is converted by converSec2Hms in seconds; otherwise the original string is copied. A non-string duration
                // is dropped. A second call finds no "duration" and leaves "duiation" unchanged.
                Object durationStr = ((JSONObject) value).opt(OBJ_KEY_VALUE_DURATION);
                if (durationStr instanceof String) {
                    // Example: "125000" parses to 125000 ms, so converSec2Hms receives 125
                    // seconds.
                    int duration = DDUtil.parseInt((String) durationStr);
                    String hms = duration > 0 ? DDUtil.converSec2Hms(duration / 1000) : null;
                    Object temp = hms != null ? hms : durationStr;
                    ((JSONObject) value).put(OBJ_KEY_VALUE_DUIATION, temp);
                }
                ((JSONObject) value).remove(OBJ_KEY_VALUE_DURATION);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.getValue();
    }

    /**
     * The action button always opens the getter, even when a video is set; only the play button
     * goes through onClickVideoImage, which may play an existing video.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ibtn_input_video_action.getId()) {
                startVideoGetActivity();
            } else if (id == ibtn_input_video_play.getId()) {
                onClickVideoImage();
            }
        }
    };

}
