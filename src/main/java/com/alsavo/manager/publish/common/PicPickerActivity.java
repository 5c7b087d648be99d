/*
 * Lets the user pick pictures from the device, or take one with the camera, and returns their file
 * paths to the caller as the "pics" string list. A worker thread queries the media store for JPEG,
 * PNG and GIF rows, groups them by parent folder and counts each folder's matching files on disk.
 * A message to mHandler then hands the folder list to the main thread, which fills the folder list
 * and shows the first folder in the grid. Grid cells call back into addSelectPic and isSelect, so
 * mSelectedImage is where the selection is kept. Camera and editor results come back through
 * onActivityResult.
 */
package com.alsavo.manager.publish.common;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.base.refreshlist.CustomDataAdapter;
import com.alsavo.manager.base.refreshlist.CustomViewDelegate;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.common.Constants;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class PicPickerActivity extends BaseActionBarActivity {

    /**
     * Request codes passed to requestPermission; onRequestPermissionsResult tells the two answers
     * apart by them.
     */
    private static final int REQUEST_CODE_CAMERA = 1000;
    private static final int REQUEST_CODE_STORAGE = 1001;
    // 显示最多选择的图片的张数
    private int maxPicCount = 20;

    /**
     * 图片数量最多的文件夹中的图片数量
     */
    private int mPicsSize;
    /**
     * 图片数量最多的文件夹
     */
    private File mImgDir;
    /**
     * 所有的图片
     */
    private List<String> mImgs;

    private GridView mGirdView;
    /**
     * 临时的辅助类，用于防止同一个文件夹的多次扫描
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    /**
     * 扫描拿到所有的图片文件夹
     */
    private List<PickerImageFolder> mImageFloders = new ArrayList<PickerImageFolder>();
    /**
     * Holds full paths, built as folder + "/" + name, in the order they were picked; this list is
     * what the submit button and single-pick mode return as "pics".
     */
    public ArrayList<String> mSelectedImage = new ArrayList<String>();

    private Dialog mProgressDialog;

    private TextView mChooseDir, mImageCount;
    private ListView mListDir;
    /**
     * dir_layout wraps the folder list and is shown or hidden as a whole; a click on mBottomLy
     * toggles it.
     */
    private View mBottomLy, dir_layout;

    /**
     * The "what" value of the scan-finished message; handleMessage ignores any other message.
     */
    private static final int SEARCH_IMG_SUCCESS = 0x0110;

    /**
     * Created while the activity is being built, so it posts to the main thread's looper; the scan
     * thread only sends to it, and all view work for the scan result happens here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs once per finished scan: drops the progress dialog, shows a folder in the grid,
            // then fills the folder list. The worker sends the message only after its loop ends,
            // so mImageFloders is complete when read here.
            if (msg.what == SEARCH_IMG_SUCCESS && !activityIsNULL()) {
                mProgressDialog.dismiss();
                data2View();
                // Each folder row is a PickerDirItem bound to one PickerImageFolder.
                CustomDataAdapter adapter = new CustomDataAdapter(new CustomViewDelegate() {

                    @Override
                    public BaseViewHolder getItemView() {
                        return new PickerDirItem(mContext);
                    }
                });
                mListDir.setAdapter(adapter);
                adapter.appendData(mImageFloders);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picpicker_main);
        // The scan reads the media store, which needs the storage permission: it waits for that grant,
        // and the camera's permission is asked after it (one request at a time).
        boolean canRead = requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "助手需要该权限，拍照及存取图片", REQUEST_CODE_STORAGE);
        if (canRead) {
            requestPermission(Manifest.permission.CAMERA, "助手需要该权限，拍照及存取图片", REQUEST_CODE_CAMERA);
        }
        // Every opening of the screen starts with an empty selection.
        mSelectedImage.clear();
        mGirdView = (GridView) findViewById(R.id.picker_gridView);
        mChooseDir = (TextView) findViewById(R.id.picker_choose_dir);
        mImageCount = (TextView) findViewById(R.id.picker_total_count);
        mListDir = (ListView) findViewById(R.id.picker_list_dir);
        mBottomLy = findViewById(R.id.picker_bottom_ly);
        dir_layout = findViewById(R.id.picker_dir_layout);

        // A tap on the folder panel that no row takes closes the list.
        dir_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDirList();
            }
        });
        mBottomLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the folder panel, fading it in when it opens.
                if (dir_layout.getVisibility() == View.VISIBLE) {
                    hideDirList();
                } else {
                    dir_layout.setVisibility(View.VISIBLE);
                    dir_layout.startAnimation(AnimationUtils.loadAnimation(PicPickerActivity.this, android.R.anim.fade_in));
                }
            }
        });

        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match mImageFloders because the list adapter was filled from that same
                // list in the same order.
                selected(mImageFloders.get(position));
            }
        });

        // Single-pick mode: when the app config has a non-empty camera.androidKey the limit is 1;
        // otherwise it is the caller's "maxcount" extra, defaulting to 20. With a limit of 1, the
        // first tap finishes the screen inside addSelectPic.
        maxPicCount = (DDConfig.appConfig != null) && (DDConfig.appConfig.camera != null) && (!TextUtils.isEmpty(DDConfig.appConfig.camera.androidKey)) ? 1 : getIntent().getIntExtra("maxcount", maxPicCount);
        // Without the storage grant the scan starts later, from onRequestPermissionsResult.
        if (canRead) {
            getImages();
        }

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("图片选择");
        // The submit button; its tap arrives in onMenuClick with this id.
        actionBar.addMenu(Constants.NAVBAR_MENU_SUBMIT, getActionView(R.drawable.sl_navbar_icon_ok));
    }

    // 切换图片的选中状态，返回是否已选中
    public boolean addSelectPic(String path) {
        // Tapping a picked path again unpicks it and returns false, so the cell clears its mark.
        if (mSelectedImage.contains(path)) {
            mSelectedImage.remove(path);
            return false;
        } else if (mSelectedImage.size() != maxPicCount) {
            mSelectedImage.add(path);
            // In single-pick mode the first pick is also the last, so the result goes back at once
            // without the submit button.
            if (maxPicCount == 1 && mSelectedImage.size() == maxPicCount) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("pics", mSelectedImage);
                setResult(RESULT_OK, intent);
                finish();
            }
            return true;
        } else {
            DDToast.showToast(getApplicationContext(), "最多选择" + maxPicCount + "张图片");
            return false;
        }
    }

    public boolean isSelect(String path) {
        return mSelectedImage.contains(path);
    }

    @Override
    public void onMenuClick(int id, View v) {
        if (id == Constants.NAVBAR_MENU_SUBMIT) {
            // An empty selection keeps the screen open and shows a prompt instead.
            ArrayList<String> temp = mSelectedImage;
            if (temp != null && temp.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("pics", temp);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                DDToast.showToast(this, "请选择图片");
            }
        }
        // The base handler runs for every menu id, including after finish().
        super.onMenuClick(id, v);
    }

    @Override
    public View getActionView(int resId) {
        ImageView actionView = new ImageView(this);
        actionView.setImageResource(resId);
        int padding = DDScreenUtils.toDip(10);
        actionView.setPadding(padding, padding, padding, padding);
        actionView.setLayoutParams(new LinearLayout.LayoutParams(DDScreenUtils.toDip(45), DDScreenUtils.toDip(45)));
        return actionView;
    }

    /**
     * Shows the first folder the scan added, which follows the media store's sort order, and not
     * necessarily the folder kept in mImgDir. A scan that found nothing leaves the grid empty and
     * shows a toast.
     */
    private void data2View() {
        if (mImgDir == null || mImageFloders.size() == 0) {
            DDToast.showToast(getApplicationContext(), "没有找到图片");
            return;
        }
        selected(mImageFloders.get(0));
    }

    /**
     * Each grid cell gets the folder path so it can join it with the bare file names held in
     * datas.
     */
    private CustomDataAdapter getAdapter(final String dir, List<String> datas) {
        CustomDataAdapter adapter = new CustomDataAdapter(new CustomViewDelegate() {

            @Override
            public BaseViewHolder getItemView() {
                return new PickerPicItem(PicPickerActivity.this, dir);
            }
        });
        adapter.appendData(datas);
        return adapter;
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得图片最多的那个文件夹
     */
    private void getImages() {
        // Without mounted external storage no scan runs and no progress dialog appears.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DDToast.showToast(getApplicationContext(), "未找到外部存储");
            return;
        }

        // The dialog stays until the scan's message arrives or the screen is destroyed.
        mProgressDialog = DDAlert.showAlertProgress(this, "正在加载...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // Selects JPEG, PNG and GIF rows, sorted by DATE_MODIFIED with no direction, which
                // SQL sorts ascending, so older files come first. Only the DATA column, the file
                // path, is read from each row.
                Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED);
                String firstImage = null;
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (firstImage == null) {
                        firstImage = path;
                    }
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    PickerImageFolder mImageFloder;
                    // Each folder is handled once, at its first row; later rows from that folder
                    // are skipped, so that first path becomes the folder's cover image.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);

                        mImageFloder = new PickerImageFolder();
                        mImageFloder.setDir(dirPath);
                        mImageFloder.setFirstImagePath(path);
                    }
                    int picSize = 0;
                    try {
                        // The count comes from files on disk matched by extension, not from media
                        // store rows. The match ignores case, so ".JPG" is counted too.
                        String[] strings = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (filename.toLowerCase(Locale.ROOT).endsWith(".jpg") || filename.toLowerCase(Locale.ROOT).endsWith(".png") || filename.toLowerCase(Locale.ROOT).endsWith(".jpeg") || filename.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                        if (strings != null) {
                            picSize = strings.length;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Folders with no matching files are left out of the list and out of the
                    // largest-folder check.
                    if (picSize == 0) {
                        continue;
                    }

                    mImageFloder.setCount(picSize);
                    mImageFloders.add(mImageFloder);

                    // Keeps the folder with the most files. Because the test is strict, a tie
                    // keeps the earlier folder: counts 5, 12, 12 leave the second folder in
                    // mImgDir.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                mCursor.close();
                mDirPaths = null; // 扫描完成辅助的HashSet也就释放内存了
                // Sent after the cursor is closed, so the handler sees the finished list.
                mHandler.sendEmptyMessage(SEARCH_IMG_SUCCESS);

            }
        }).start();
    }

    /**
     * Shows one folder by listing its files again with the same extension filter, so the grid
     * reflects the disk as it is now. The count label still shows the count from the scan.
     */
    public void selected(PickerImageFolder floder) {
        mImgDir = new File(floder.getDir());
        String[] names = mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.toLowerCase(Locale.ROOT).endsWith(".jpg") || filename.toLowerCase(Locale.ROOT).endsWith(".png") || filename.toLowerCase(Locale.ROOT).endsWith(".jpeg") || filename.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // A folder removed since the scan lists as null and shows no pictures.
        mImgs = names != null ? Arrays.asList(names) : new ArrayList<String>();
        List<String> datas = new ArrayList<String>();
        // The "camera" marker goes first. A folder holding a.jpg and b.png gives ["camera",
        // "a.jpg", "b.png"], and PickerPicItem draws position 0 as the camera button.
        datas.add("camera");
        datas.addAll(mImgs);
        mGirdView.setAdapter(getAdapter(floder.getDir(), datas));
        mImageCount.setText(floder.getCount() + "张");
        mChooseDir.setText(floder.getName());
        hideDirList();
    }

    private void hideDirList() {
        dir_layout.setVisibility(View.GONE);
        dir_layout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the folder list is open only closes the list; that key press is not passed to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 如果dirList显示,关闭dirList
            if (dir_layout != null && dir_layout.getVisibility() == View.VISIBLE) {
                hideDirList();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 相机拍摄图片的请求码
    public static final int IMAGE_CAPTURE_CODE = 12;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, from either the camera or the editor, is ignored and
        // the screen stays open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            // 取消拍照
            return;
        }
        if (requestCode == IMAGE_CAPTURE_CODE) {
            // The camera wrote temp.jpg. It is shrunk with getSmallBitmap and saved under a new
            // name made from the current time in milliseconds plus ".jpg".
            File file = DDStorageUtils.getPicSaveFile(false, "temp.jpg");
            String savePath = DDStorageUtils.getPicSaveFile(true, String.valueOf(System.currentTimeMillis() + ".jpg")).getAbsolutePath();
            Bitmap afterBitmap = DDBitmapUtils.getSmallBitmap(file.getAbsolutePath());
            // 将处理过的图片Bitmap转化为图片存入指定目录
            DDBitmapUtils.saveBitmap(afterBitmap, savePath);

            // Without the camera key, the saved path is returned at once as a one-item "pics"
            // list. With the key, the picture first goes to the editor under request 1111.
            if ((DDConfig.appConfig == null) || (DDConfig.appConfig.camera == null) || (TextUtils.isEmpty(DDConfig.appConfig.camera.androidKey))) {
                ArrayList<String> path = new ArrayList<String>();
                path.add(savePath);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("pics", path);
                setResult(RESULT_OK, intent);
                super.finish();

            } else {
                DDController.goToEdit(this, savePath, 1111);
            }

        }
        // The editor's answer: its "editPath" list becomes the caller's "pics" result.
        if (requestCode == 1111) {
            ArrayList<String> pathList = data.getExtras().getStringArrayList("editPath");
            Intent intent = new Intent();
            intent.putExtra("pics", pathList);
            setResult(RESULT_OK, intent);
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A scan still running when the screen closes: its answer is dropped with the dialog.
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                // A grant starts the scan; either answer is followed by the camera's request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImages();
                } else {
                    DDToast.showToast(mContext, "助手需要该权限，拍照及存取图片");
                }
                requestPermission(Manifest.permission.CAMERA, "助手需要该权限，拍照及存取图片", REQUEST_CODE_CAMERA);
                break;
            // A camera refusal only shows a toast; picking from the grid still works.
            case REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    DDToast.showToast(mContext, "助手需要该权限，拍照及存取图片");
                }
                break;
            default:
                break;
        }
    }
}
