/*
 * Lets the user pick pictures from device storage and returns their absolute paths to the caller
 * as the "pics" string list extra with RESULT_OK. Once the permission answers arrive in
 * onPermissionsChecked, getImages scans the media store on a worker thread and groups images by
 * parent directory into mImageFloders. mHandler then shows the first folder in the grid and fills
 * the folder list. Grid cells (PickerPicItem) call addSelectPic and isSelect, so mSelectedImage is
 * the shared selection state. The leading camera cell starts a capture whose result comes back
 * through onActivityResult, optionally by way of an editor.
 */
package com.zenbefen.android.publish.view;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.actionbar.DDActionBarActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.zenbefen.android.main.util.PermissionUtil;
import com.zenbefen.android.permission.MultiplePermissionsReport;
import com.zenbefen.android.permission.PermissionRequest;
import com.zenbefen.android.permission.PermissionToken;
import com.zenbefen.android.permission.listener.MultiplePermissionsListener;
import com.zenbefen.android.permission.listener.PermissionDeniedResponse;
import com.zenbefen.android.permission.listener.PermissionGrantedResponse;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PicPickerActivity extends DDActionBarActivity implements MultiplePermissionsListener {
    private View dir_layout, mBottomLy;
    private GridView mGirdView;
    private TextView mChooseDir, mImageCount;
    private ListView mListDir;
    private Dialog mProgressDialog;
    /**
     * Set in onDestroy so that a scan finishing after the screen is gone does no UI work in
     * mHandler.
     */
    private boolean mDestroyed;
    /**
     * Upper bound on mSelectedImage's size; onCreate replaces the 20 default with the maxcount
     * extra, or forces it to 1 when a camera key is configured.
     */
    private int maxPicCount = 20;
    /**
     * Message code the scan thread posts to mHandler once the folder list is complete.
     */
    private static final int SEARCH_IMG_SUCCESS = 0x110;
    /**
     * Request code shared with PickerPicItem, which starts the camera with it; onActivityResult
     * matches on it.
     */
    public static final int IMAGE_CAPTURE_CODE = 12;

    /**
     * Directories already seen during the scan, so each folder is counted once even though the
     * cursor yields one row per image; set to null when the scan ends.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    /**
     * Largest per-folder picture count seen so far in the scan, starting at 0.
     */
    private int mPicsSize;
    /**
     * Folder with the most pictures after the scan; selected() later overwrites it with the folder
     * being shown.
     */
    private File mImgDir;
    /**
     * File names (not paths) of the folder currently shown, without the camera entry.
     */
    private List<String> mImgs;
    /**
     * Written by the scan thread and read on the main thread only after SEARCH_IMG_SUCCESS is
     * handled; the order is the order in which each directory was first met in the cursor.
     */
    private List<PickerImageFloder> mImageFloders = new ArrayList<PickerImageFloder>();

    /**
     * Absolute paths of the chosen pictures in tap order; returned as the pics extra.
     */
    public ArrayList<String> mSelectedImage = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picpicker_main);
        // The image scan reads the media store, so it starts with the storage grant, which is asked
        // once this camera request is answered (onPermissionsChecked).
        PermissionUtil.requestPermissions(PicPickerActivity.this, 1, this);
        mSelectedImage.clear();
        mGirdView = (GridView) findViewById(R.id.picker_gridView);
        mChooseDir = (TextView) findViewById(R.id.picker_choose_dir);
        mImageCount = (TextView) findViewById(R.id.picker_total_count);
        mListDir = (ListView) findViewById(R.id.picker_list_dir);
        mBottomLy = findViewById(R.id.picker_bottom_ly);
        dir_layout = findViewById(R.id.picker_dir_layout);
        // Tapping the area around the folder list closes it.
        dir_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDirList();
            }
        });

        // The bottom bar toggles the folder list, fading it in or out.
        mBottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Positions map directly onto mImageFloders because the same list was appended to
                // the folder adapter.
                selected(mImageFloders.get(position));
            }
        });

        // A non-empty camera key means single-pick mode: the first tapped picture ends the screen
        // (see addSelectPic) and the edit flow is used.
        if (DDConfig.appConfig != null && DDConfig.appConfig.camera != null && !TextUtils.isEmpty(DDConfig.appConfig.camera.androidKey)) {
            maxPicCount = 1;
        } else {
            maxPicCount = getIntent().getIntExtra("maxcount", maxPicCount);
        }
    }

    @Override
    protected void initActionBar() {
        actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
        actionBar.setTitle("图片选择");
        // Menu id 2000 carries the confirm icon and is handled in onMenuClick.
        actionBar.addMenu(2000, getActionView(R.drawable.navbar_icon_ok_selector));
    }

    /**
     * Toggles path in the selection and returns true only when it was added. Tapping an already
     * selected path removes it. With maxPicCount 20 and 20 already chosen, a new path is refused
     * with a toast. Both cases return false, so the cell clears its mark.
     */
    public boolean addSelectPic(String path) {
        if (mSelectedImage.contains(path)) {
            mSelectedImage.remove(path);
            return false;
        } else if (mSelectedImage.size() == maxPicCount) {
            DDToast.showToast(getApplicationContext(), "最多选择" + maxPicCount + "张图片");
            return false;
        } else {
            mSelectedImage.add(path);
        }

        // In single-pick mode the first added path is returned at once, without waiting for the
        // confirm button.
        if (maxPicCount == 1 && mSelectedImage.size() == maxPicCount) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("pics", mSelectedImage);
            setResult(RESULT_OK, intent);
            finish();
        }
        return true;
    }

    public boolean isSelect(String path) {
        return mSelectedImage.contains(path);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        if (mid == 2000) {
            // Confirms only a non-empty selection; super.onMenuClick still runs for every menu id.
            ArrayList<String> pics = mSelectedImage;

            if (pics != null && pics.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("pics", pics);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                DDToast.showToast(PicPickerActivity.this, "请选择图片");
            }
        }
        super.onMenuClick(mid, v);
    }

    /**
     * Builds a 45dp square image view with 10dp padding on every side for the action bar.
     */
    public View getActionView(int drawableId) {
        ImageView iv = new ImageView(this);
        iv.setImageResource(drawableId);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45), DDScreenUtils.toDip(45));
        int p = DDScreenUtils.toDip(10);
        iv.setPadding(p, p, p, p);
        iv.setLayoutParams(lp);
        return iv;
    }

    /**
     * 为View绑定数据
     */
    private void data2View() {
        // mImgDir stays null exactly when no folder was added, so after a scan both tests agree.
        // The view then opens the first folder in scan order, not the largest one.
        if (mImgDir == null || mImageFloders.size() == 0) {
            DDToast.showToast(getApplicationContext(), "没有找到图片");
            return;
        }
        selected(mImageFloders.get(0));
    }

    /**
     * Grid adapter whose cells are PickerPicItem bound to dir, so each cell builds its path as dir
     * + "/" + name.
     */
    private DataAdapter getAdapter(final String dir, final List<String> mImgs) {
        DataAdapter dataAdapter = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new PickerPicItem(PicPickerActivity.this, dir);
            }
        });
        dataAdapter.appendData(mImgs);
        return dataAdapter;
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得图片最多的那个文件夹
     */
    private void getImages() {
        // Without mounted external storage no scan runs and the progress dialog is never shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DDToast.showToast(getApplicationContext(), "未找到外部存储");
            return;
        }

        mProgressDialog = DDAlert.showAlertProgress(this, "正在加载...");
        // The query and the directory listings run off the main thread; results reach the UI only
        // through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();

                // Only JPEG, PNG and GIF rows are queried, sorted by DATE_MODIFIED (ascending, as
                // no direction is given), so each folder's cover is the first of its rows met in
                // that order.
                Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED);

                String firstImage = null;

                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (firstImage == null) {
                        firstImage = path;
                    }
                    // Images are grouped by the directory that holds them; a path with no parent
                    // is skipped.
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    }

                    mDirPaths.add(dirPath);

                    PickerImageFloder imageFloder = new PickerImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);

                    int picSize = 0;
                    try {
                        // Counts by file name suffix in the directory itself, not by media store
                        // rows, so the count can include files the query did not return. The
                        // suffix test is case-sensitive, so names ending in .JPG are not counted.
                        String[] files = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".gif"))
                                    return true;
                                return false;
                            }
                        });
                        if (files != null) {
                            picSize = files.length;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A folder whose listing finds no matching names, or throws, is left out of
                    // the list.
                    if (picSize == 0)
                        continue;

                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    // The comparison is strictly greater, so on a tie the folder met first keeps
                    // the spot.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                mCursor.close();
                mDirPaths = null;

                // Hands over to the main thread; mImageFloders and mImgDir are complete by the
                // time this is sent.
                mHandler.sendEmptyMessage(SEARCH_IMG_SUCCESS);
            }
        }).start();
    }

    /**
     * Created on the main thread as an activity field, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skipped once mDestroyed is set, since the screen is already gone.
            if (msg.what == SEARCH_IMG_SUCCESS && !mDestroyed) {
                mProgressDialog.dismiss();
                data2View();

                // The folder list is filled after the grid, from the same mImageFloders order that
                // the item click listener uses.
                DataAdapter adapter = new DataAdapter(new ViewHolderDelegate() {
                    @Override
                    public ViewHolder getItemView() {
                        return new PickerDirItem();
                    }
                });
                mListDir.setAdapter(adapter);
                adapter.appendData(mImageFloders);
            }
        }
    };

    /**
     * Shows floder in the grid. The directory is listed again at this point, so the grid shows the
     * files present now, while the count label shows the number from the scan.
     */
    public void selected(PickerImageFloder floder) {

        mImgDir = new File(floder.getDir());
        String[] names = mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".gif"))
                    return true;
                return false;
            }
        });
        mImgs = names != null ? Arrays.asList(names) : new ArrayList<String>();

        List<String> tempImgs = new ArrayList<String>();
        // The "camera" marker always takes position 0, and PickerPicItem draws it as the capture
        // button; a folder with 5 pictures gives 6 cells.
        tempImgs.add("camera");
        tempImgs.addAll(mImgs);
        mGirdView.setAdapter(getAdapter(floder.getDir(), tempImgs));
        mImageCount.setText(floder.getCount() + "张");
        mChooseDir.setText(floder.getName());
        hideDirList();
    }

    /**
     * Hides the list at once and plays fade_out on the now gone view.
     */
    private void hideDirList() {
        dir_layout.setVisibility(View.GONE);
        dir_layout.startAnimation(AnimationUtils.loadAnimation(PicPickerActivity.this, android.R.anim.fade_out));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back while the folder list is open only closes the list and keeps the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && dir_layout != null && dir_layout.getVisibility() == View.VISIBLE) {
            hideDirList();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && resultCode != RESULT_CANCELED) {
            // The capture was written to temp.jpg. A reduced copy is saved under the current
            // millisecond time plus .jpg, and only that new path is used from here on.
            if (requestCode == IMAGE_CAPTURE_CODE) {
                File file = DDStorageUtils.getPicSaveFile(false, "temp.jpg");
                String newName = DDStorageUtils.getPicSaveFile(true, System.currentTimeMillis() + "" + ".jpg").getAbsolutePath();
                DDBitmapUtils.saveBitmap(DDBitmapUtils.getSmallBitmap(file.getAbsolutePath()), newName);
                //根据是否可以编辑图片
                if (DDConfig.appConfig != null && DDConfig.appConfig.camera != null && !TextUtils.isEmpty(DDConfig.appConfig.camera.androidKey)) {
                    DDController.goToEdit(PicPickerActivity.this, newName, 1111);
                } else {
                    // Without an edit key, only the captured picture is returned, ignoring any
                    // grid selection.
                    ArrayList<String> pics = new ArrayList<String>();
                    pics.add(newName);
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("pics", pics);
                    setResult(RESULT_OK, intent);
                    super.finish();
                }
            }
            // Result of the editor started with 1111 here or in PickerPicItem: its editPath list
            // is passed on as pics.
            if (requestCode == 1111) {
                ArrayList<String> editPath = data.getExtras().getStringArrayList("editPath");
                Intent intent = new Intent();
                intent.putExtra("pics", editPath);
                setResult(RESULT_OK, intent);
                super.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The flag and the message removal keep a late scan result from touching the UI; the scan
        // thread itself is not stopped.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // System permission results are passed on to PermissionUtil.
        PermissionUtil.onPermissionsRequested(permissions, grantResults);
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // The scan starts only when storage is granted; if it is denied, nothing loads.
        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(response.getPermissionName())) {
                getImages();
            }
            // The camera's answer, either way, is followed by the storage request (one request at a time).
            if (Manifest.permission.CAMERA.equals(response.getPermissionName())) {
                PermissionUtil.requestPermissions(PicPickerActivity.this, 3, this);
            }
        }
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            if (Manifest.permission.CAMERA.equals(response.getPermissionName())) {
                PermissionUtil.requestPermissions(PicPickerActivity.this, 3, this);
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
        // Cancel stops the pending request through the token; OK continues it.
        DDAlert.showAlertDialog(this,
                "权限申请",
                "助手需要该权限，拍照及存取图片",
                new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                },
                new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                });

    }

}
