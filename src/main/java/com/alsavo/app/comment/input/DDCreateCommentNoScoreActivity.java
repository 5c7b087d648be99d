/*
 * Lets the user write a text comment on a content item, attach up to nine images, and post it.
 * onCreate reads the target id and initViews builds a grid whose last cell is always a placeholder
 * that opens the image picker. Picked images are inserted ahead of that placeholder in
 * onActivityResult. A send click is checked in onClick, then publish uploads any images first and
 * passes the returned data to createComment, which posts the comment. Network callbacks report
 * only through the handler, which updates the progress bar, shows toasts and closes the screen;
 * isUploading and the send button's clickable state keep a second send from starting while one is
 * in flight.
 */
package com.alsavo.app.comment.input;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavo.app.comment.R;
import com.alsavo.app.comment.adapter.DDCommentUpLoadImgAdapter;
import com.alsavo.app.comment.bean.DDCommentUpLoadImageBean;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUIUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCustomGridView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDCommentBean;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.utils.v3.DDEventUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Send-button clicks arrive through onClick, which only reacts to a view whose id equals NAV_SEND.
 */
public class DDCreateCommentNoScoreActivity extends BaseActivity implements View.OnClickListener {
    private static final int NAV_SEND = 111;

    /**
     * Request code used both when launching the image picker and when matching its result in
     * onActivityResult.
     */
    private static final int IMAGE_PICKER = 11;
    private DDCommentUpLoadImgAdapter mUpLoadImgAdapter;
    private static final int IMAGE_SELECTED_MAX = 9;
    /**
     * Picked images followed by one placeholder bean that has a bitmap but no upload file; the
     * placeholder must stay last, because click handling and the size() - 1 counts depend on it.
     */
    private LinkedList<DDCommentUpLoadImageBean> imgList = new LinkedList<>();
    /**
     * Running count of attached images, used to tell the picker how many more it may return
     * (IMAGE_SELECTED_MAX minus this).
     */
    private int picSelectedCount = 0;
    private int pos;
    private Bitmap bmp;
    /**
     * True from the moment publish starts until a failure resets it; onClick returns early while
     * it is set.
     */
    private boolean isUploading = false;

    @InjectByName
    private EditText comment_edit;
    @InjectByName
    private ProgressBar send_upload_bar;
    @InjectByName
    private TextView send_progress_txt;
    @InjectByName
    private LinearLayout send_progress_layout;
    @InjectByName
    private DDCustomGridView gv_upload_imgs;
    @InjectByName
    private ScrollView comment_input_layout;

    private static final int UPLOAD_SUCCESS = 1000;
    private static final int UPLOAD_FAIL = 1001;
    private static final int UPLOAD_UPDATE_PRESS = 1002;
    private static final int UPLOAD_ERROR = 1003;
    /**
     * Message text from the last failed network call, written by the callbacks and read by the
     * handler's UPLOAD_FAIL case.
     */
    private String publishFailCode;
    private Drawable buttonColor;
    private String contentId;
    private DDCommentBean commentBean;

    private String content;
    private int progressNum = 0;

    /**
     * Local file paths of the attached images, rebuilt on each publish call.
     */
    private LinkedList<String> pathList;
    private JSONArray imageArray;

    private TextView sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_comment_create_noscore_layout);

        Injection.init(this);

        // The id may arrive under either of two extra keys; "data_id" wins, and "content_id" is
        // read only when the first is empty.
        contentId = getIntent().getStringExtra("data_id");
        if (TextUtils.isEmpty(contentId))
            contentId = getIntent().getStringExtra("content_id");
        initViews();
    }

    /**
     * Builds the grey outlined "send" text view for the action bar; the shared background drawable
     * is mutated first so recolouring it does not change other users of the same resource.
     */
    private TextView getCustomView() {
        sendButton = new TextView(mContext);
        sendButton.setTextColor(Color.GRAY);
        sendButton.setTextSize(14);
        sendButton.setIncludeFontPadding(false);
        sendButton.setText(getString(R.string.alsavo_string_308));
        sendButton.setPadding(15, 10, 15, 10);
        GradientDrawable myGrad = (GradientDrawable) sendButton.getResources().getDrawable(R.drawable.dd_comment_send_bg_shape).mutate();
        myGrad.setColor(0xFFFFFFFF);
        myGrad.setStroke(1, 0xFF888888);
        sendButton.setBackground(myGrad);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DDScreenUtils.dpToPx(10), 0);
        sendButton.setLayoutParams(params);
        return sendButton;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.alsavo_string_309));
        actionBar.addCustomerMenu(NAV_SEND, getCustomView());
    }

    /**
     * Needs sendButton to already exist, meaning initActionBar has run getCustomView by the time
     * this is called; otherwise setting its click listener below throws.
     */
    private void initViews() {
        // 添加一个占位图片
        DDCommentUpLoadImageBean defaultBean = new DDCommentUpLoadImageBean();
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.dd_comment_default_img_2x);
        defaultBean.setBitmap(bmp);
        imgList.add(defaultBean);

        // Any touch on the outer scroll area drops focus, hides the keyboard and closes the
        // screen, and returning true consumes the event.
        comment_input_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                comment_edit.clearFocus();
                // 隐藏键盘
                DDUIUtils.hideSoftKeyboard(comment_edit);
                finish();
                return true;
            }
        });

        mUpLoadImgAdapter = new DDCommentUpLoadImgAdapter(DDCreateCommentNoScoreActivity.this, imgList);
        gv_upload_imgs.setAdapter(mUpLoadImgAdapter);
        gv_upload_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                // 如果点击的是最后一个（加号图），打开图片选择
                if (pos == imgList.size() - 1) {
                    DDUIUtils.hideSoftKeyboard(view);
                    picSelectedCount = mUpLoadImgAdapter.getSelectPicCount();
                    // With 9 images already attached the toast is formatted with 9 - 9 = 0; with 3
                    // attached the picker is opened allowing 6 more.
                    if (picSelectedCount >= IMAGE_SELECTED_MAX) {
                        DDToast.showToast(mContext, getString(R.string.alsavo_string_107, IMAGE_SELECTED_MAX - picSelectedCount));
                    } else {
                        DDController.goToImagePicker(mActivity, IMAGE_PICKER, (IMAGE_SELECTED_MAX - picSelectedCount));
                    }
                }
            }
        });

        sendButton.setOnClickListener(this);
        comment_edit.requestFocus();
        DDUIUtils.showSoftkeyboard(comment_edit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker may return no Intent, so the result is ignored before the request
        // code is even checked.
        if (data == null)
            return;
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            ArrayList<String> imagesPath = data.getStringArrayListExtra("pics");
            if (imagesPath == null) {
                return;
            }
            if (imagesPath.size() == 0) {
                return;
            }
            int size = imagesPath.size();
            // The count is raised by the full batch first and then lowered once for each GIF that
            // cannot be converted; picking 4 files where one GIF fails adds 3.
            picSelectedCount = picSelectedCount + size;
            for (int i = 0; i < size; i++) {
                String imgSrc = imagesPath.get(i);
                // Text after the last dot is treated as the extension; a path without a dot gives
                // lastIndexOf of -1, so the whole path is compared against "gif".
                String extension = imgSrc.substring(imgSrc.lastIndexOf(".") + 1);
                if ("gif".equalsIgnoreCase(extension)) {
                    // GIFs are replaced by a JPEG copy from getTempBitmap, and the image is
                    // skipped when the copy cannot be made.
                    imgSrc = getTempBitmap(imgSrc);
                    if (imgSrc == null) {
                        picSelectedCount--;
                        continue;
                    }
                }
                DDCommentUpLoadImageBean img = new DDCommentUpLoadImageBean();
                img.setUploadImage(new File(imgSrc));
                // Inserting at index 0 keeps the placeholder at the end of the list, so newer
                // picks show first.
                imgList.add(0, img);
            }
            // The adapter keeps its own count, which the grid click handler reads back before
            // opening the picker again.
            mUpLoadImgAdapter.setSelectPicCount(picSelectedCount);
            mUpLoadImgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 关闭窗口时不使用切换动画
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Re-encodes an image file as a JPEG next to the original, named with a ".temp" suffix, and
     * returns that path, or null when decoding or opening the output fails.
     */
    private String getTempBitmap(String file) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only the dimensions so a sample size can be chosen without allocating
        // the full bitmap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);
        // The sample size is computed against a 480 by 800 target, then the second pass decodes
        // for real using 16-bit RGB_565 pixels to save memory.
        opts.inSampleSize = DDBitmapUtils.calculateInSampleSize(opts, 480, 800);
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        bitmap = BitmapFactory.decodeFile(file, opts);
        if (bitmap == null) {// 图片损坏
            return null;
        }
        // 旋转图片
        int orientation = DDBitmapUtils.readPictureDegree(file);
        // Rotates by the degree that DDBitmapUtils.readPictureDegree reports for the file, so the
        // saved copy comes out upright.
        bitmap = DDBitmapUtils.rotateBitmap(bitmap, orientation);
        String tempFileaPath = file + ".temp";
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(tempFileaPath));
            // Quality 80 JPEG; the stream is closed in finally whether or not writing succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempFileaPath;
    }

    /**
     * 发布
     */
    private void publish() {
        // Set before any network work so a repeated send click in onClick is ignored.
        isUploading = true;
        // More than one entry means at least one real image besides the placeholder; otherwise the
        // comment is posted without uploading.
        if (imgList != null && imgList.size() - 1 > 0) {
            pathList = new LinkedList<String>();
            for (int i = 0; i < imgList.size(); i++) {
                // The placeholder has no upload file, so this check leaves it out of the path
                // list.
                if (imgList.get(i).getUploadImage() != null) {// 过滤张有数据
                    String path = imgList.get(i).getUploadImage().getPath();
                    pathList.add(path);
                }
            }
            DDUploadRest.get().uploadCommentImages(pathList, new ObjectRCB<JSONArray>() {

                @Override
                public void onSuccess(JSONArray t) {
                    // The upload may finish after the activity is gone, in which case the comment
                    // is not posted.
                    if (activityIsNULL()) return;
                    createComment(t);
                }

                @Override
                public void onError(NetCode code) {
                    publishFailCode = code.msg;
                    handler.sendEmptyMessage(UPLOAD_FAIL);
                }

                @Override
                public void onProgress(int total, int current) {
                    Message msg = new Message();
                    msg.what = UPLOAD_UPDATE_PRESS;
                    // Progress is converted to a whole percent for the handler; 3 of 4 parts sent
                    // gives (3 / 4) * 100 = 75.
                    msg.arg1 = (int) (((float) current / (float) total) * 100);
                    handler.sendMessage(msg);
                }
            });
        } else {
            createComment(null);
        }
    }

    /**
     * Turns each uploaded-image entry into a DDImage, keeps its string form at the same index, and
     * posts the comment text with those images; urls is null when nothing was uploaded, giving an
     * empty image array.
     */
    private void createComment(JSONArray urls) {
        imageArray = new JSONArray();// 图片路径列表

        if (urls != null && urls.length() > 0) {
            for (int i = 0; i < urls.length(); i++) {
                try {
                    DDImage imageBean = DDJsonUtils.parseBean(urls.get(i).toString(), DDImage.class);
                    imageArray.put(i, imageBean.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Blocks further taps while the comment request runs; only the UPLOAD_FAIL case makes the
        // button clickable again.
        sendButton.setClickable(false);
        DDContentsRest.comment(contentId, content, "", imageArray, 0, false, new ObjectRCB<DDCommentBean>() {

            @Override
            public void onSuccess(DDCommentBean t) {
                // The success event is sent before the finishing check, so it fires even if the
                // screen is already closing.
                DDEventUtil.sendCommentSuccess(mActivity);
                if (isFinishing()) return;
                handler.sendEmptyMessage(UPLOAD_SUCCESS);
            }

            @Override
            public void onError(NetCode code) {
                if (isFinishing()) return;
                publishFailCode = code.msg;
                handler.sendEmptyMessage(UPLOAD_FAIL);
            }
        });
    }

    /**
     * Created while the activity is constructed, so messages are handled on that thread, the main
     * thread; the network callbacks touch views only by posting here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:// 提交评论成功
                    send_progress_layout.setVisibility(View.GONE);
                    // isUploading stays true after success so no second send can start before the
                    // screen closes.
                    isUploading = true;
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_304));
                    setResult(RESULT_OK);
                    finish();
                    break;
                case UPLOAD_UPDATE_PRESS:
                    // arg1 carries the whole percent computed in publish's onProgress.
                    progressNum = msg.arg1;
                    send_progress_layout.setVisibility(View.VISIBLE);
                    send_upload_bar.setProgress(progressNum);
                    send_progress_txt.setText(progressNum + "%");
                    break;
                case UPLOAD_FAIL:// 提交评论失败
                    progressNum = 0;
                    send_progress_layout.setVisibility(View.GONE);
                    // The server's message is preferred; a generic failure string is shown only
                    // when that message is empty.
                    if (!(DDStringUtils.isEmpty(publishFailCode))) {
                        DDToast.showToast(mContext, publishFailCode);
                    } else {
                        DDToast.showToast(mContext, getString(R.string.alsavo_string_305));
                    }
                    isUploading = false;
                    sendButton.setClickable(true);
                    break;
                case UPLOAD_ERROR:
                    progressNum = 0;
                    send_progress_layout.setVisibility(View.GONE);
                    // This case expects msg.obj to hold the text to show as a String, and it
                    // closes the screen instead of allowing a retry.
                    DDToast.showToast(mContext, (String) msg.obj);
                    isUploading = false;
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case NAV_SEND:
                if (isUploading) {
                    return;
                }
                // Only non-empty text can be sent; images alone are rejected by the check below.
                content = comment_edit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    DDToast.showToast(DDCreateCommentNoScoreActivity.this, R.string.tip_no_content);
                    return;
                }
                if (DDUtil.isConnected()) {
                    // Sending without images needs only a connection; sending with images also
                    // requires a logged-in member from DDMemberManager, otherwise a toast is shown
                    // and nothing is sent.
                    if (imgList == null || imgList.size() - 1 <= 0) {// 多减一个因为那个是默认的加号图
                        mUpLoadImgAdapter.notifyDataSetChanged();
                        publish();
                    } else {
                        if (DDMemberManager.getMember() != null) {
                            mUpLoadImgAdapter.notifyDataSetChanged();
                            publish();
                        } else {
                            DDToast.showToast(DDCreateCommentNoScoreActivity.this, getString(R.string.alsavo_string_307));
                        }
                    }
                } else {
                    DDToast.showToast(DDCreateCommentNoScoreActivity.this, R.string.tip_no_connection);
                }
                break;
        }
    }
}
