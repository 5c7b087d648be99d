/*
 * Acts as a short-lived bridge between the rich editor and other screens, choosing its job in
 * onCreate from the intent action: picking an album image, taking a photo, recording video,
 * recording audio, picking a colour, entering a link, or choosing between album and camera.
 * Results flow back to the editor through the listener held by RichEditorHelper.get(). Each path
 * calls finish() once its result is delivered, cancelled or dismissed. The camera and video paths
 * store the target file before launching the capture app and check that it exists in
 * onActivityResult. Audio mode drives the shared Record instance, which is stopped on cancel, on
 * use or on destroy.
 */
package com.alsavo.widget.richeditor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.widget.richeditor.R;
import com.alsavo.widget.richeditor.helper.RichEditorHelper;
import com.alsavo.widget.richeditor.record.Record;
import com.alsavo.widget.richeditor.ui.colorpickerview.ColorPickerDialog;
import com.alsavo.widget.richeditor.utils.DisplayUtil;
import com.alsavo.widget.richeditor.utils.FileUtil;
import com.alsavo.widget.richeditor.utils.TimeUtil;

import java.io.File;

public class REEntryActivity extends Activity implements View.OnClickListener, Record.OnRecordListener, DialogInterface.OnDismissListener, ColorPickerDialog.OnColorSelectListener {

    /**
     * Intent actions read in onCreate; each one selects one of the modes handled there.
     */
    public static final String ACTION_ALBUM = "net.trs.re.action.album";
    public static final String ACTION_CAMERA = "net.trs.re.action.camera";
    public static final String ACTION_VIDEO = "net.trs.re.action.video";
    public static final String ACTION_AUDIO = "net.trs.re.action.audio";
    public static final String ACTION_COLOR_PICK = "net.trs.re.action.colorpick";
    public static final String ACTION_IMAGE = "net.trs.re.action.image";
    public static final String ACTION_INSERTLINK = "net.trs.re.action.insertlink";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    final int RESULT_ALBUM = 1001;
    final int RESULT_CAMERA = 1002;
    final int RESULT_VIDEO = 1003;
    final int RESULT_AUDIO = 1004;
    /**
     * imagePath and videoPath are the capture targets set before the camera is launched; audioPath
     * names the latest recording target and stays null until the first recording starts.
     */
    private String imagePath, videoPath, audioPath;
    private ImageButton re_ibtn_record;
    private TextView re_tv_time;
    private Button re_btn_cancel;
    private Button re_btn_use;
    EditText re_ed_insert_title;
    EditText re_ed_insert_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        if (ACTION_ALBUM.equals(action)) {
            openAlbum();
        } else if (ACTION_CAMERA.equals(action)) {
            openCamera();
        } else if (ACTION_VIDEO.equals(action)) {
            openVideo();
        } else if (ACTION_AUDIO.equals(action)) {
            // In audio mode the activity registers itself as the Record listener, so progress
            // updates reach re_tv_time.
            setContentView(R.layout.re_activity_entry);
            re_ibtn_record = (ImageButton) findViewById(R.id.re_ibtn_record);
            re_tv_time = (TextView) findViewById(R.id.re_tv_time);
            re_btn_cancel = (Button) findViewById(R.id.re_btn_cancel);
            re_btn_use = (Button) findViewById(R.id.re_btn_use);
            Record.get().setOnRecordListener(this);
            re_ibtn_record.setOnClickListener(this);
            re_btn_cancel.setOnClickListener(this);
            re_btn_use.setOnClickListener(this);
        } else if (ACTION_COLOR_PICK.equals(action)) {
            // The dialog reports a colour through onColorSelect, and its dismissal finishes this
            // activity through onDismiss.
            ColorPickerDialog lDialog = new ColorPickerDialog(this);
            lDialog.setOnColorSelectListener(this);
            lDialog.setOnDismissListener(this);
            lDialog.show();
        } else if (ACTION_INSERTLINK.equals(action)) {
            // The dialog theme is applied before setContentView, so the layout is inflated with
            // that theme.
            setTheme(R.style.Theme_DeviceDefault_Dialog);
            setContentView(R.layout.re_view_insertlink);
            // The root view is set to three quarters of the screen width; on a screen 1080 pixels
            // wide that is 1080 * 3 / 4 = 810.
            int mScreenWidth = DisplayUtil.getSereenWidth(this);
            View rootView = findViewById(R.id.view_insertlink);
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            // 一屏显示 3/4
            params.width = mScreenWidth * 3 / 4;

            rootView.setLayoutParams(params);
            // Taps on the root view go to a listener that does nothing.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            Button cancelbtn = (Button) findViewById(R.id.re_btn_cancel);
            Button submitbtn = (Button) findViewById(R.id.re_btn_commit);
            cancelbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            submitbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = re_ed_insert_title.getText().toString();
                    String link = re_ed_insert_link.getText().toString();

                    // The title is checked before the link, so with both empty only the title
                    // message appears; the screen stays open until both are filled.
                    if (TextUtils.isEmpty(title)) {
                        Toast.makeText(REEntryActivity.this, REEntryActivity.this.getString(R.string.alsavo_string_651), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(link)) {
                        Toast.makeText(REEntryActivity.this, REEntryActivity.this.getString(R.string.alsavo_string_652), Toast.LENGTH_SHORT).show();
                    } else {
                        // With no editor listener registered the link is dropped, but the screen
                        // still closes.
                        if (RichEditorHelper.get().getRichEditorListener() != null) {
                            RichEditorHelper.get().getRichEditorListener().onInsertLink(title, link);
                        }
                        finish();
                    }
                }
            });
            // These are looked up after the listeners are attached; this works because the submit
            // listener reads them only when it is tapped.
            re_ed_insert_title = (EditText) findViewById(R.id.re_ed_insert_title);
            re_ed_insert_link = (EditText) findViewById(R.id.re_ed_insert_link);
        } else if (ACTION_IMAGE.equals(action)) {
            openChooseImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a recording that is still running when the screen is destroyed; otherwise the
        // shared Record would keep capturing with this activity as its listener.
        if (Record.get().isRecord()) {
            Record.get().stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled picker or capture, skips delivery
        // and only finishes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_ALBUM) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The content URI is resolved to a file path only to check that the file
                    // exists; the editor receives the URI string itself.
                    String filePath = FileUtil.getRealFilePath(REEntryActivity.this, uri);
                    if (!TextUtils.isEmpty(filePath)) {
                        File imageFile = new File(filePath);
                        if (imageFile != null && imageFile.exists()) {
                            if (RichEditorHelper.get().getRichEditorListener() != null) {
                                RichEditorHelper.get().getRichEditorListener().onInsertImage(uri.toString());
                            }
                        }
                    }
                }
            } else if (requestCode == RESULT_CAMERA || requestCode == RESULT_VIDEO) {
                if (RichEditorHelper.get().getRichEditorListener() != null) {
                    if (requestCode == RESULT_VIDEO) {
                        // videoPath was set in openVideo or restored from saved state. The editor
                        // receives the plain path for a video, while a camera image is passed as a
                        // file URI string.
                        File videoFile = new File(videoPath);
                        if (videoFile.exists()) {
                            RichEditorHelper.get().getRichEditorListener().onInsertVideo(videoPath);
                        }
                    } else if (requestCode == RESULT_CAMERA) {
                        File imageFile = new File(imagePath);
                        if (imageFile != null && imageFile.exists()) {
                            RichEditorHelper.get().getRichEditorListener().onInsertImage(Uri.fromFile(imageFile).toString());
                        }
                    }
                }
            }
        }
        // Reached for every request code and result, so each picker or capture ends this screen.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The capture paths are saved because the activity may be recreated while the capture app
        // is in front; without them onActivityResult would have no file to check.
        outState.putString("imagePath", imagePath);
        outState.putString("videoPath", videoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each path falls back to its current value when the key is missing.
        imagePath = savedInstanceState.getString("imagePath", imagePath);
        videoPath = savedInstanceState.getString("videoPath", videoPath);
    }

    @Override
    public void onColorSelect(int color) {
        if (RichEditorHelper.get().getRichEditorListener() != null) {
            RichEditorHelper.get().getRichEditorListener().onColorPicker(color);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finishes whenever the colour dialog is dismissed.
        finish();
    }

    private void openAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // Picks from the external-storage image collection.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, RESULT_ALBUM);
    }

    private void openCamera() {
        // The target path is stored in imagePath before launching, because the capture app writes
        // to that file and onActivityResult checks it.
        String filePath = getNewImagePath();
        imagePath = filePath;
        Uri cameraUri = Uri.fromFile(new File(imagePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, RESULT_CAMERA);
    }

    /**
     * These are instance fields initialized at construction, so they are set before onCreate
     * reaches any capture path.
     */
    String imageDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    String videoDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    String audioDir = Environment.getExternalStorageDirectory() + "/Recordings/";

    private void openVideo() {
        String filePath = getNewVideoPath();
        videoPath = filePath;
        Uri videoUri = Uri.fromFile(new File(videoPath));
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        startActivityForResult(intent, RESULT_VIDEO);
    }

    /**
     * Builds a name from imageDir, then "IMG_", then the string from TimeUtil.getDateTime(), then
     * ".jpg"; the video and audio builders differ only in directory, prefix and extension.
     */
    private String getNewImagePath() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(imageDir);
        buffer.append("IMG_");
        buffer.append(TimeUtil.getDateTime());
        buffer.append(".jpg");
        return buffer.toString();
    }

    private String getNewVideoPath() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(videoDir);
        buffer.append("VID_");
        buffer.append(TimeUtil.getDateTime());
        buffer.append(".mp4");
        return buffer.toString();
    }

    private String getNewAudioPath() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(audioDir);
        buffer.append("AUD_");
        buffer.append(TimeUtil.getDateTime());
        buffer.append(".mp3");
        return buffer.toString();
    }

    @Override
    public void onRecordProgress(int sec) {
        // Shows the whole seconds counted by Record, formatted by TimeUtil.sec2min.
        re_tv_time.setText(TimeUtil.sec2min(sec));
    }

    @Override
    public void onClick(View v) {
        // The record button toggles. When idle it picks a new audio file, so each recording gets
        // its own path and audioPath names the latest one.
        if (v.getId() == R.id.re_ibtn_record) {
            if (!Record.get().isRecord()) {
                audioPath = getNewAudioPath();
                Record.get().setFilePath(audioPath);
                Record.get().start();
                re_tv_time.setText(TimeUtil.sec2min(0));
            } else {
                Record.get().stop();
            }
        } else if (v.getId() == R.id.re_btn_cancel) {
            // Cancel stops any recording and closes without notifying the editor.
            if (Record.get().isRecord()) {
                Record.get().stop();
            }
            finish();
        } else if (v.getId() == R.id.re_btn_use) {
            // Use stops recording first, which signals the writer to flush and close the file. The
            // path is then passed on only if the file exists and a listener is set.
            if (Record.get().isRecord()) {
                Record.get().stop();
            }
            // nothing has been recorded yet when audioPath is null
            if (audioPath != null) {
                File audioFile = new File(audioPath);
                if (audioFile.exists() && RichEditorHelper.get().getRichEditorListener() != null) {
                    RichEditorHelper.get().getRichEditorListener().onInsertAudio(audioPath);
                }
            }
            finish();
        }
    }

    @Override
    public void onRecordError(int status) {

    }

    /**
     * Set when album or camera is chosen, so the dismissal that follows the item tap does not
     * finish the activity before the result arrives.
     */
    boolean isChooseImage; // 判定是否选择了 图片视图

    private void openChooseImage() {
        // There are three items: index 0 opens the album and 1 opens the camera. Any other index
        // does nothing, so the dialog's dismissal finishes the activity.
        String[] items = {getString(R.string.alsavo_string_653), getString(R.string.alsavo_string_654), getString(R.string.alsavo_string_75)};
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.alsavo_string_655)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        isChooseImage = true;
                        openAlbum();
                        break;
                    case 1:
                        isChooseImage = true;
                        openCamera();
                        break;
                    default:
                        break;
                }
            }
        }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isChooseImage)
                    finish();
            }
        });
        // A touch outside cancels the dialog, which dismisses it and, with nothing chosen,
        // finishes the activity.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
