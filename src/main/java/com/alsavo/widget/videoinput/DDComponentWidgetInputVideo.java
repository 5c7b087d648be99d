/*
 * Form input widget that holds one video and shows its cover on a button. A tap either opens
 * InputVideoActivity to pick a video or plays the current one. A picked path comes back through a
 * MediaSelectorCallback registered under mTag and reaches setData, where it is kept as a String
 * value while InputMediaUtil loads the cover and metadata into mMediaBean. prepareAsync then
 * uploads that path and replaces the value with the server's JSONObject, and getValue renames the
 * object's duration key before returning it.
 */
package com.alsavo.widget.videoinput;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alsavo.anno.DDInputMode;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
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
import com.alsavo.widget.mediainputbase.MediaSelectorCallback;
import com.alsavo.widget.mediainputbase.util.DDUploadRestEdit;
import com.alsavo.widget.mediainputbase.util.InputMediaUtil;
import com.alsavo.widget.videoinput.activity.InputVideoActivity;
import com.alsavo.widget.videoinput.activity.PlayVideoActivity;
import com.alsavo.widget.videoinput.style.DDComponentStyleConfigWidgetInputVideo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频单选控件
 *
 */
@DDInputMode(inLine = true, newPage = true)
@DDComponentValidator(name = "widget_input_video_picker", description = "视频上传组件")
public class DDComponentWidgetInputVideo extends DDComponentWidgetInput implements View.OnClickListener {

    /**
     * getValue stores the upload result's duration under this key, moving it from
     * OBJ_KEY_VALUE_DURATION.
     */
    private final static String OBJ_KEY_VALUE_DUIATION = "duiation";
    private final static String OBJ_KEY_VALUE_DURATION = "duration";
    @InjectByName
    private RelativeLayout rl_input_video_root;
    @InjectByName
    private ImageButton ibtn_input_video_action;

    private DDComponentStyleConfigWidgetInputVideo mVideoConfig;

    /**
     * Never null once the constructor has run, because setViewStyle ends in clearCurrentVideo;
     * onClickVideoImage relies on this when it reads m3u8.
     */
    private DDMediaBean mMediaBean;
    /**
     * The cover size from the style config, used both as the button's layout size and as the
     * target size for scaling covers.
     */
    private int mIndexPicWidth;
    private int mIndexPicHeight;

    /**
     * Empty until addCallback first runs, then kept for every later selection and passed to
     * InputVideoActivity as the "mTag" extra.
     */
    private String mTag; // 防止多个视频单选控件同时在获取视频时回调错误的问题

    public DDComponentWidgetInputVideo(DDViewContext vdContext,
                                       DDViewGroup parent, DDComponentStyleConfigWidgetInputVideo config) {
        super(vdContext, parent, config);
        setViewStyle(config);
    }

    @Override
    protected View getViewHolder(DDComponentStyleConfigWidget config) {
        View viewHolder = DDUIApplication.getView(
                mContext, R.layout.dd_component_widget_input_video_play
        );
        Injection.init(this, viewHolder);
        return viewHolder;
    }

    @Override
    protected void setViewStyle(DDComponentStyleConfigWidget config) {
        super.setViewStyle(config);
        // The cast requires a DDComponentStyleConfigWidgetInputVideo; any other config type throws
        // ClassCastException here.
        mVideoConfig = (DDComponentStyleConfigWidgetInputVideo) config;
        // initView uses ibtn_input_video_action, which Injection.init fills in getViewHolder, so
        // the view holder must already be built.
        initView();
        initListener();
        clearCurrentVideo();
    }

    // 初始化视频封面
    private void initView() {
        mIndexPicWidth = mVideoConfig.getImageWidth();
        mIndexPicHeight = mVideoConfig.getImageHeight();

        ibtn_input_video_action.getLayoutParams().width = mIndexPicWidth;
        ibtn_input_video_action.getLayoutParams().height = mIndexPicHeight;
    }

    private void initListener() {
        ibtn_input_video_action.setOnClickListener(this);
    }

    @Override
    protected void setData(String data) {
        // The cover is requested before the path is stored as value, and an empty path leaves
        // value null. For a local file the listener has already run by then; for a remote one the
        // cover arrives later on the main thread.
        updateWidgetUI(data);
        this.value = TextUtils.isEmpty(data) ? null : data;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ibtn_input_video_action.getId()) {
            onClickVideoImage();
        }
    }

    // 封面被点击了。
    private void onClickVideoImage() {
        // A null, empty or "null" path means nothing is selected, so the tap starts a selection;
        // otherwise it plays the current video.
        if (isVideoUrlNull(mMediaBean.m3u8)) {
            // In new-page mode the tap becomes a click on the parent group's view instead of
            // opening the editor here. With no parent, nothing happens.
            if (isModeNewPage()) {
                DDViewGroup parent = this.getParent();
                if (parent != null)
                    parent.getView().performClick();
            } else {
                openEditPage("");
            }
        } else {
            playVideo();
        }
    }

    @Override
    public void openEditPage(String title) {
        super.openEditPage(title);
        String videoPath;
        if (mMediaBean == null)
            videoPath = "";
        else
            videoPath = mMediaBean.m3u8;
        // Registered before the activity starts, so a selected path can reach setData through this
        // widget's tag.
        addCallback();
        Intent intent = new Intent(mContext, InputVideoActivity.class);
        intent.putExtra("page_config", this.mViewContext.mViewConfigContext);
        intent.putExtra("m3u8", videoPath);
        intent.putExtra("input_mode", inputMode);
        intent.putExtra("input_type", 1);
        intent.putExtra("mTag", mTag);
        intent.putExtra("key_bundle_title", title);
        mContext.startActivity(intent);
    }

    private void addCallback() {
        MediaSelectorCallback mediaSelectorCallback = MediaSelectorCallback.get();
        if (TextUtils.isEmpty(mTag)) {
            // 以当前控件的toString来区分tag
            mTag = this + "";
        }
        mediaSelectorCallback.addCallback(mTag, new MediaSelectorCallback.SelectorCallback() {
            @Override
            public void onSuccess(String path) {
                setData(path);
            }
        });
    }

    private boolean isVideoUrlNull(String videoUrl) {
        // The literal string "null" counts as no video, just like null and "".
        if (TextUtils.isEmpty(videoUrl) || "null".equals(videoUrl)) {
            return true;
        }
        return false;
    }

    // 播放视频
    private void playVideo() {
        PlayVideoActivity.open(mContext, mMediaBean.m3u8);
    }

    // 清空视频
    private void clearCurrentVideo() {
        clearDDMediaBean();
        clearCurrentVideoUI();
    }

    // 清空视频在UI上展示的数据
    private void clearCurrentVideoUI() {
        // 背景
        ibtn_input_video_action.setBackgroundColor(mContext.getResources().getColor(R.color.bg_video_index));
    }

    // 清空DDMediaBean数据
    private void clearDDMediaBean() {
        mMediaBean = new DDMediaBean();
        mMediaBean.indexpic = new DDImage();
        this.value = null;
    }

    // 更新Widget和数据的显示
    private void updateWidgetUI(final DDMediaBean data) {
        if (data != null) {
            mMediaBean = data;
            updateVideoSwitchStatus(mMediaBean.m3u8);
        }
    }

    // 更新Widget和数据的显示
    private void updateWidgetUI(final String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            // 清空当前视频
            clearCurrentVideo();
            return;
        }
        InputMediaUtil.getVideoIndexPicAndBean(mIndexPicWidth, mIndexPicHeight, videoPath, new InputMediaUtil.OnGetMediaBeanListener() {
            @Override
            public void onSuccess(Bitmap bitmap, DDMediaBean videoBean) {
                // A null cover, which remote sources can deliver, resets the background to the
                // placeholder color, but the bean is still stored.
                if (bitmap != null) {
                    ibtn_input_video_action.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
                } else {
                    clearCurrentVideoUI();
                }
                // Stores the bean whose m3u8 is videoPath, so later taps play this video.
                updateWidgetUI(videoBean);

            }

            @Override
            public void onFail(String info) {
                // On failure the background is reset and the message from InputMediaUtil is shown,
                // while mMediaBean keeps its previous contents.
                Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                clearCurrentVideoUI();
            }
        });
    }


    // 更新视频开关的状态
    private void updateVideoSwitchStatus(String videoUrl) {
        // Only resets the background; a non-empty URL leaves the cover set by the caller.
        if (isVideoUrlNull(videoUrl)) {
            clearCurrentVideoUI();
        }
    }

    @Override
    public void prepareAsync(final OnWidgetPreparedListener listener) {
        // Only a String value, the path from setData, is uploaded. A null value, or the JSONObject
        // left by an earlier successful upload, goes to the superclass, so a second call does not
        // upload again.
        if (value == null || !(value instanceof String)) {
            super.prepareAsync(listener);
            return;
        }

        if (listener != null) {
            listener.onPreparedStart(this, "视频正在上传...");
        }
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                DDUploadRestEdit.get().uploadMedia(value.toString(), new ObjectRCB<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray obj) {
                        if (obj != null && obj.length() > 0) {
                            // Takes the last entry of the returned array, so with two objects
                            // index 1 is used. An empty or null array, or a last entry that is not
                            // a JSON object, ends in an upload error.
                            JSONObject jobj = obj.optJSONObject(obj.length() - 1);
                            if (jobj != null) {
                                emitter.onNext(jobj);
                                return;
                            }
                        }
                        emitter.onError(new DDException("视频上传出错了"));
                    }

                    @Override
                    public void onError(NetCode obj) {
                        emitter.onError(new DDException(obj.msg));
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(JSONObject obj) {
                        // value changes from the path String to the server's JSONObject, which
                        // getValue later adjusts.
                        value = obj;
                        if (listener != null) {
                            listener.onWidgetPrepared(DDComponentWidgetInputVideo.this);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            // Both error branches above arrive here wrapped in a new DDException.
                            // value is still the path String, so another prepareAsync uploads
                            // again.
                            listener.onPreparedFail(DDComponentWidgetInputVideo.this, new DDException(throwable));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public Object getValue() {
        try {
            if (value instanceof JSONObject) {
                // Moves the duration under OBJ_KEY_VALUE_DUIATION in place, so {"duration":50101}
                // becomes {"duiation":50101}. Because the JSONObject itself changes, a second call
                // finds no duration key and leaves it alone; a String value passes through
                // unchanged.
                Object duiationObj = ((JSONObject) value).opt(OBJ_KEY_VALUE_DURATION);
                if (duiationObj != null) {
                    ((JSONObject) value).put(OBJ_KEY_VALUE_DUIATION, duiationObj);
                    ((JSONObject) value).remove(OBJ_KEY_VALUE_DURATION);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.getValue();
    }
}
