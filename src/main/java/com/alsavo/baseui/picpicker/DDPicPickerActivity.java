/*
 * Lets the user browse the device's image folders and returns the chosen file paths to the caller
 * in a "pics" string list extra. onCreate calls initDate, which wires the views and sets
 * maxPicCount. It then calls getImages, which scans images in an EasyTask, builds mImageFloders
 * and records the folder with the most pictures. Once the scan finishes, onPostExecute shows the
 * first folder found through data2View and fills the folder list. PicItem cells share the
 * mSelectedImage list through addSelectPic and isSelect. When DDConfig.appConfig has a camera
 * androidKey, only one picture is picked, and onActivityResult handles both camera captures and
 * edit results under request code 1111.
 */
package com.alsavo.baseui.picpicker;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.base.executors.DDAsyncTask;
import com.alsavo.base.executors.EasyTask;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.actionbar.DDActionBarActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class DDPicPickerActivity extends DDActionBarActivity {
    /**
     * Request code that PicItem uses to start the capture intent; onActivityResult matches it to
     * process the photo written to temp.jpg.
     */
    public static final int IMAGE_CAPTURE_CODE = 12;
    /**
     * 最大图片数
     */
    private int maxPicCount = 20;
    /**
     * Folder being shown. During the scan it holds the folder with the largest count, and
     * selected() replaces it with the folder the user picks; data2View only checks it for null.
     */
    private File mImgDir;
    /**
     * Bare file names, not full paths, of the current folder, newest first; PicItem rebuilds full
     * paths by joining them to the folder path.
     */
    private List<String> mImgs;

    private GridView mGirdView;
    private TextView mChooseDir;
    private TextView mImageCount;
    private Dialog mProgressDialog;

    /**
     * Largest per-folder picture count seen so far in the scan, compared against each new folder
     * to choose mImgDir.
     */
    private int mPicsSize;

    /**
     * Folders already turned into an ImageFloder, so each directory is counted once even though
     * many images share it; set to null when the scan ends.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    /**
     * Overlay holding the folder list; a tap on the overlay itself hides it again.
     */
    private View dir_layout;
    private ListView mListDir;
    /**
     * Filled by the scan in discovery order; list click positions index straight into it because
     * the folder adapter is given this same list.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    /**
     * Full paths of the picked images in tap order; this list is what goes back to the caller as
     * "pics".
     */
    public ArrayList<String> mSelectedImage = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picpicker_main);
        // Selection always starts empty for a new screen.
        mSelectedImage.clear();
        initDate();
    }

    @Override
    protected void initActionBar() {
        actionBar.setActionView(getActionTextView(getString(R.string.alsavo_string_75)));
        actionBar.setTitle(getString(R.string.alsavo_string_175));
        // Stays true unless the camera androidKey in DDConfig.appConfig is non-empty; only then is
        // the text item with menu id 2, handled in onMenuClick, added to the action bar.
        boolean isSimgleChoice = true;
        if (DDConfig.appConfig != null) {
            if (DDConfig.appConfig.camera != null) {
                if (TextUtils.isEmpty(DDConfig.appConfig.camera.androidKey)) {
                } else {
                    isSimgleChoice = false;
                }
            }
        }
        if (isSimgleChoice) {
            actionBar.addMenu(2, getActionTextView(getString(R.string.alsavo_string_109)), false);
        }
        actionBar.setTitleColor(Color.BLACK);
        actionBar.setBackgroundColor(Color.WHITE);
    }

    private void initDate() {
        mGirdView = (GridView) findViewById(R.id.picker_gridView);
        mChooseDir = (TextView) findViewById(R.id.picker_choose_dir);
        mImageCount = (TextView) findViewById(R.id.picker_total_count);
        mListDir = (ListView) findViewById(R.id.picker_list_dir);
        View bottom_ly = findViewById(R.id.picker_bottom_ly);
        dir_layout = findViewById(R.id.picker_dir_layout);
        dir_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDirList();
            }
        });
        // The bottom bar toggles the folder list: it hides it if shown, otherwise makes it visible
        // with a fade-in.
        bottom_ly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dir_layout.getVisibility() == View.VISIBLE) {
                    hideDirList();
                    return;
                }
                dir_layout.setVisibility(View.VISIBLE);
                dir_layout.startAnimation(AnimationUtils.loadAnimation(
                        DDPicPickerActivity.this, android.R.anim.fade_in));
            }
        });

        mListDir.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position maps directly to mImageFloders because the list adapter was filled
                // from that list in the same order.
                selected(mImageFloders.get(position));
            }
        });

        // Same config check as initActionBar. Without an androidKey the limit comes from the
        // "maxcount" intent extra, defaulting to 20; with a key it is forced to 1.
        boolean isSimgleChoice = true;
        if (DDConfig.appConfig != null) {
            if (DDConfig.appConfig.camera != null) {
                if (TextUtils.isEmpty(DDConfig.appConfig.camera.androidKey)) {
                } else {
                    isSimgleChoice = false;
                }
            }
        }
        if (isSimgleChoice) {
            maxPicCount = getIntent().getIntExtra("maxcount", maxPicCount);
        } else {
            maxPicCount = 1;
        }

        // Runs after all view lookups because the scan's completion code uses mListDir and
        // mGirdView.
        getImages();
    }

    /**
     * 添加选中图片
     *
     * @return true 如果添加成功
     */
    public boolean addSelectPic(String path) {
        // Works as a toggle. A path already selected is removed and false is returned so the cell
        // clears its mark; otherwise the path is added below the limit and true is returned, or a
        // toast naming the limit is shown and false is returned. Example: maxPicCount 3 with 3
        // picked, a fourth tap shows the toast and returns false.
        if (mSelectedImage.contains(path)) {
            mSelectedImage.remove(path);
        } else {
            if (mSelectedImage.size() != maxPicCount) {
                mSelectedImage.add(path);

                // In single-pick mode the first pick ends the screen at once, returning a
                // one-element "pics" list.
                if (maxPicCount == 1 && mSelectedImage.size() == maxPicCount) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("pics", mSelectedImage);
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else {
                DDToast.showToast(
                        getApplicationContext(),
                        getString(R.string.alsavo_string_107, maxPicCount));
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 图片是否已选中
     */
    public boolean isSelect(String path) {
        // Matches exact strings, so callers must build the path as folder + "/" + name, the way
        // PicItem does.
        return mSelectedImage.contains(path);
    }

    @Override
    public void onMenuClick(int id, View view) {
        super.onMenuClick(id, view);
        // Id 2 is the text item added in initActionBar; it returns the selection, or shows a toast
        // if nothing is picked.
        if (id == 2) {
            if (mSelectedImage != null && mSelectedImage.size() > 0) {
                Intent data = new Intent();
                data.putStringArrayListExtra("pics",
                        this.mSelectedImage);
                setResult(RESULT_OK, data);
                finish();
            } else {
                DDToast.showToast(this,
                        getString(R.string.alsavo_string_176));
            }
        }
    }

    /**
     * Builds a 45 by 45 image view with 10 padding on each side, sizes converted through
     * DDScreenUtils.toDip.
     */
    public View getActionView(int id) {
        ImageView actionImageView = new ImageView(this);
        actionImageView.setImageResource(id);
        LayoutParams params = new LayoutParams(DDScreenUtils.toDip(45), DDScreenUtils.toDip(45));
        int dip10 = DDScreenUtils.toDip(10);
        actionImageView.setPadding(dip10, dip10, dip10, dip10);
        actionImageView.setLayoutParams(params);
        return actionImageView;
    }

    /**
     * Plain black 14-size text with 10 padding, used for the action bar title view and the menu
     * item.
     */
    public View getActionTextView(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(14);
        int dip10 = DDScreenUtils.toDip(10);
        textView.setPadding(dip10, dip10, dip10, dip10);
        return textView;
    }

    /**
     * 为view绑定数据
     */
    private void data2View() {
        // Shows a toast when the scan found no folder; otherwise opens mImageFloders.get(0), the
        // first folder found, which need not be the largest.
        if (mImgDir == null || mImageFloders.size() == 0) {
            DDToast.showToast(getApplicationContext(),
                    getString(R.string.alsavo_string_177));
            return;
        }
        selected(mImageFloders.get(0));
    }

    /**
     * Each grid cell is a PicItem tied to dir, so a cell can turn its file name into a full path.
     */
    private DataAdapter getAdapter(final String dir, List<String> list) {
        DataAdapter adapter = new DataAdapter(
                new ViewHolderDelegate() {

                    @Override
                    public ViewHolder getItemView() {
                        return new PicItem(
                                DDPicPickerActivity.this, dir);
                    }
                });
        adapter.appendData(list);
        return adapter;

    }

    private void getImages() {
        // Without mounted external storage nothing is scanned and no progress dialog is opened.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            DDToast.showToast(getApplicationContext(),
                    getString(R.string.alsavo_string_178));
            return;
        }
        mProgressDialog = DDAlert.showAlertProgress(this,
                getString(R.string.alsavo_string_179));
        // inBackground builds the folder list; onPostExecute then closes the dialog and binds the
        // results.
        DDAsyncTask.with(this).submit(new EasyTask<Void>() {
            @Override
            protected void inBackground() {
        /*
         * 遍历SD卡所有的图片
		 */
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // With no authority, the URI path is taken as a single image, and only that
                // image's parent folder is examined.
                if (TextUtils.isEmpty(mImageUri.getAuthority())) {
                    String imagePath = mImageUri.getPath();
                    File file = new File(imagePath);
                    File parentFile = file.getParentFile();
                    if (parentFile == null) {
                        return;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    //################## 利用HashSet类不允许重复，自定义排除重复图片 ###############
                    if (mDirPaths.contains(dirPath)) {
                        return;
                    } else {
                        mDirPaths.add(dirPath);
                    }
                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(imagePath);

                    // The count comes from the files on disk, matched by suffix ignoring case. If
                    // listing throws or returns null, picSize stays 0 and the folder is skipped.
                    int picSize = 0;
                    try {
                        String[] list = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (filename.toLowerCase(Locale.ROOT).endsWith(".jpg")
                                        || filename.toLowerCase(Locale.ROOT).endsWith(".png")
                                        || filename.toLowerCase(Locale.ROOT).endsWith(".jpeg")
                                        || filename.toLowerCase(Locale.ROOT).endsWith(".gif"))
                                    return true;
                                return false;
                            }
                        });
                        if (list != null) {
                            picSize = list.length;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (picSize == 0) {
                        return;
                    }
                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);
                    // Keeps the folder with the strictly largest count; for folders of 5, 12 and 8
                    // pictures mImgDir ends on the 12 one, and a tie keeps the earlier folder.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                } else {
                    // The query keeps only JPEG, PNG and GIF rows and sorts by DATE_MODIFIED
                    // ascending, so each folder's first row seen is its earliest-modified image.
                    ContentResolver mContentResolver = getContentResolver();

                    // 只查询jpeg、png和gif的图片
                    Cursor mCursor = mContentResolver.query(mImageUri, null,
                            MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png", "image/gif"},
                            MediaStore.Images.Media.DATE_MODIFIED);
                    String firstImage = null;
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        // 拿到第一张图片的路径
                        if (firstImage == null) {
                            firstImage = path;
                        }
                        // 获取该图片的父路径名
                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null) {
                            continue;
                        }
                        String dirPath = parentFile.getAbsolutePath();
                        // 利用一个HashSet防止多次扫描同一个文件夹
                        if (mDirPaths.contains(dirPath)) {
                            continue;
                        } else {
                            mDirPaths.add(dirPath);
                        }
                        ImageFloder imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);

                        // The count comes from the files on disk, not from the query. The suffix
                        // check ignores case, so names ending in ".JPG" are counted too. A
                        // folder with a count of 0 is skipped entirely.
                        int picSize = 0;
                        try {
                            String[] list = parentFile.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    if (filename.toLowerCase(Locale.ROOT).endsWith(".jpg")
                                            || filename.toLowerCase(Locale.ROOT).endsWith(".png")
                                            || filename.toLowerCase(Locale.ROOT).endsWith(".jpeg")
                                            || filename.toLowerCase(Locale.ROOT).endsWith(".gif"))
                                        return true;
                                    return false;
                                }
                            });
                            if (list != null) {
                                picSize = list.length;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (picSize == 0) {
                            continue;
                        }
                        imageFloder.setCount(picSize);
                        mImageFloders.add(imageFloder);
                        if (picSize > mPicsSize) {
                            mPicsSize = picSize;
                            mImgDir = parentFile;
                        }
                    }
                    // Closed after all rows are read; the folder data is already copied into
                    // ImageFloder objects.
                    mCursor.close();

                }
                // 扫描完成，辅助的HashSet也就可以释放内存了
                mDirPaths = null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Order matters: the dialog closes, the grid shows the first folder, and then the
                // folder list gets its adapter before the data is appended.
                mProgressDialog.dismiss();
                data2View();
                DataAdapter adapter = new DataAdapter(
                        new ViewHolderDelegate() {
                            @Override
                            public ViewHolder getItemView() {
                                return new DirItem(
                                        DDPicPickerActivity.this);
                            }
                        });
                mListDir.setAdapter(adapter);
                adapter.appendData(mImageFloders);
            }
        });

    }

    /**
     * Lists the folder's image files by suffix, sorts them newest first and keeps their names in
     * mImgs. It then puts a "camera" entry at the front, rebuilds the grid, updates the count and
     * name labels and hides the folder list. A folder now empty on disk shows only the camera
     * tile.
     */
    public void selected(ImageFloder floder) {
        mImgDir = new File(floder.getDir());
        File[] files = mImgDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.toLowerCase(Locale.ROOT).endsWith(".jpg") || filename.toLowerCase(Locale.ROOT).endsWith(".png")
                        || filename.toLowerCase(Locale.ROOT).endsWith(".jpeg") || filename.toLowerCase(Locale.ROOT).endsWith(".gif"))
                    return true;
                return false;
            }
        });
        if (files != null && files.length > 0) {
            //对文件进行排序
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public boolean equals(Object obj) {
                    return true;
                }

                @Override
                public int compare(File file, File newFile) {
                    // A larger lastModified sorts earlier: a file at 200 against one at 100 gives
                    // -1, so the 200 one comes first.
                    if (file.lastModified() - newFile.lastModified() > 0) {
                        return -1;
                    } else if (file.lastModified() == newFile.lastModified()) {
                        return 0;
                    }
                    return 1;
                }
            });

            if (mImgs == null) {
                mImgs = new ArrayList<String>();
            }
            mImgs.clear();

            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                mImgs.add(file.getName());
            }
        }
        ArrayList<String> newImgs = new ArrayList<String>();
        // Position 0 always holds "camera"; PicItem shows that slot as the capture button.
        newImgs.add("camera");
        if (files != null && files.length > 0) {
            newImgs.addAll(mImgs);
        }
        mGirdView.setAdapter(getAdapter(floder.getDir(), newImgs));
        // The label shows the count stored during the scan, not the number of files just listed.
        mImageCount.setText(getString(R.string.alsavo_string_180,
                floder.getCount()));
        mChooseDir.setText(floder.getName());
        hideDirList();
    }

    private void hideDirList() {
        dir_layout.setVisibility(View.GONE);
        dir_layout.startAnimation(AnimationUtils.loadAnimation(
                DDPicPickerActivity.this, android.R.anim.fade_out));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the folder list is visible only hides the list and returns false; otherwise
        // the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && dir_layout != null) {
            if (dir_layout.getVisibility() == View.VISIBLE) {
                hideDirList();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
        } else {
            return;
        }
        switch (requestCode) {
            case IMAGE_CAPTURE_CODE:
                // The photo is read from temp.jpg, reduced with getSmallBitmap and saved under a
                // name made from the current time in milliseconds, so each capture gets its own
                // file.
                File file = DDStorageUtils.getPicSaveFile(false, "temp.jpg");
                String path = DDStorageUtils.getPicSaveFile(true, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                Bitmap photo = DDBitmapUtils.getSmallBitmap(file.getAbsolutePath());
                DDBitmapUtils.saveBitmap(photo, path);
                // Without an androidKey the saved path is returned alone as "pics"; with one, the
                // photo goes to the edit screen under request code 1111.
                if (DDConfig.appConfig == null || DDConfig.appConfig.camera == null || TextUtils.isEmpty(DDConfig.appConfig.camera.androidKey)) {
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(path);
                    Intent result = new Intent();
                    result.putStringArrayListExtra("pics", paths);
                    setResult(RESULT_OK, result);
                    super.finish();
                } else {
                    DDController.goToEdit(this, path, 1111);
                }
                break;

            case 1111:
                // The edit screen's "editPath" list is passed back unchanged as "pics".
                Bundle bundle = data.getExtras();
                ArrayList<String> addPaths = bundle.getStringArrayList("editPath");
                Intent result = new Intent();
                result.putExtra("pics", addPaths);
                setResult(RESULT_OK, result);
                super.finish();
                break;
        }
    }
}
