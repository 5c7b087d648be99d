/*
 * Shows a swipeable, full-screen gallery of DDPhotoBean images. The list comes from the extras, or
 * from contentBean when adapterData runs outside picture-only mode. For each page, the adapter
 * turns the bean's string form into a path and loads it from a local file or an md5-named cache
 * file, downloading first when needed. GIFs are drawn with Glide, while other images are decoded
 * to screen size. Tapping an image toggles the action bar and text panel, and a long press offers
 * two path actions. Pages handed out are tracked in unRecycledViews so their bitmaps are recycled
 * on destroyItem and onDestroy, where downloads tagged with this fragment's hashCode are
 * cancelled.
 */
package com.alsavo.baseui.tuji;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alsavo.base.android.volley.DownloadCallBack;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.container.DDContainerDetailBase;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDFitSystemView;
import com.alsavo.baseui.widget.DDImageLoadProgressView;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.baseui.zoomview.OnImageViewHideListener;
import com.alsavo.baseui.zoomview.OnImageViewShowListener;
import com.alsavo.baseui.zoomview.TagPhotoView;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.dduri.DDUriController;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DDPhotosFragment extends DDContainerDetailBase {
    /**
     * These views are null until Injection.init runs in getContentView, so nothing may touch them
     * before the content view is built.
     */
    @InjectByName
    private DDViewPager pager_view;
    @InjectByName
    private TextView photo_pager_title, photo_pager_description, photo_pager_index;//顶部标题，描述，标号
    @InjectByName
    private LinearLayout text_layout;//描述显示
    @InjectByName
    private TextView tv_cursor;//居中的图标指示器
    @InjectByName
    private ImageView photo_detail_no_data_bg;//暂无

    private ImageView iv_favor;
    private DDMemberBean currentUser;

    /**
     * Starts as the extras list; adapterData replaces it with contentBean.getPhotos() unless
     * picture-only mode is set, and every page index is read from it.
     */
    List<DDPhotoBean> photos;
    private boolean isOnlyShowPic = false;//配置成仅仅是图片的图集
    /**
     * Only read when the pager is first filled; swiping does not update it, so the live index is
     * pager_view.getCurrentItem(), which download reads.
     */
    private int curIndex = 0;//当前页码
    @InjectByName
    private DDFitSystemView main;

    /**
     * Loaded again each time the content view is built, and played by the show and hide listeners
     * of every page.
     */
    private Animation anim_top_in;
    private Animation anim_top_out;
    private Animation anim_bottom_in;
    private Animation anim_bottom_out;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = DDMemberManager.getMember();
        // Without extras, photos stays null, picture-only is off and the start page is 0, so the
        // pager has no pages unless contentBean supplies photos.
        if (extra == null || extra.isEmpty()) return;
        photos = (List<DDPhotoBean>) extra.get("photos");
        // Non-empty extras must hold both isOnlyShowPic and curIndex, because unboxing a missing
        // value throws NullPointerException.
        isOnlyShowPic = (Boolean) extra.get("isOnlyShowPic");
        curIndex = (Integer) extra.get("curIndex");
    }

    @Override
    protected void initActionBar() {
        layout_2.setBackgroundColor(Color.BLACK);
        //提供接口可以配置成去掉navbar图片
        if (isOnlyShowPic) {
            enabledActionBar(false);
            return;
        }
        if (isNotHaveActionbar) {
            enabledActionBar(false);
            return;
        }
        actionBar.setBackgroundResource(R.drawable.photos_header_2x);
        actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
        actionBar.setDividerColor(0);
        // The favorite menu exists only when this config flag is on; otherwise iv_favor stays
        // null.
        if (DDConfig.isExtraFavories()) {
            iv_favor = (ImageView) getActionView(R.drawable.dd_nav_favor_nor_2x);
            actionBar.addMenu(MENU_FAVER, iv_favor);
        }
        actionBar.addMenu(MENU_DOWNLOAD, getActionView(R.drawable.navbar_download_selector));
        actionBar.addMenu(MENU_SHARE, getActionView(R.drawable.navbar_share_selector));
        actionBar.addMenu(MENU_COMMENTS, getActionView(R.drawable.navbar_comment_selector));
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        //顶部、底部各种资源重新加载
        anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in);
        anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
        anim_bottom_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_out);
        View contentV = inflater.inflate(R.layout.dd_content_photos_1, null);
        // Must come before the lines below, which use the injected fields.
        Injection.init(this, contentV);
        // In picture-only mode the bars start hidden, and a tap on an image finishes the activity
        // instead of showing them.
        actionBar.setVisibility(isOnlyShowPic ? View.GONE : View.VISIBLE);
        text_layout.setVisibility(isOnlyShowPic ? View.GONE : View.VISIBLE);
        // Each selected page refreshes the title, description and both index texts.
        pager_view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setData(position);
                setCursorText(photos, position);
            }
        });
        // Runs after every layout pass, including those caused by the tap listeners. The centered
        // index is visible only while the text panel is hidden, so the position is always shown in
        // exactly one place.
        text_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv_cursor.setVisibility(text_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // The no-data image acts as a retry button; adapterData hides it again.
        photo_detail_no_data_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComponentData();
            }
        });
        loadComponentData();
        return contentV;
    }

    /**
     * Shows the 1-based position over the list size, for example position 2 of 5 gives "3/5". An
     * empty or null list hides the indicator.
     */
    private void setCursorText(List<DDPhotoBean> data, int position) {
        if (data == null || data.size() == 0) {
            tv_cursor.setVisibility(View.GONE);
            return;
        }
        tv_cursor.setVisibility(View.VISIBLE);
        tv_cursor.setText((position + 1) + "/" + data.size());

    }

    @Override
    public void onMenuClick(int menuId, View menuV) {
        super.onMenuClick(menuId, menuV);
        // Until contentBean is loaded, every menu, including download, does nothing here.
        if (contentBean == null) return;
        switch (menuId) {
            case MENU_SHARE:
                // Sharing needs a logged-in member; otherwise a toast is shown and the login
                // screen opens.
                if (DDMemberManager.isLogin()) {
                    DDShareGridMenuView.showMenu(mContext, contentBean);
                } else {
                    DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_164));
                    DDController.goToLogin(mContext);
                }
                break;
            case MENU_FAVER:
                // currentUser is read once in onCreate, so logging in later does not change which
                // of the two toasts appears here.
                if (currentUser != null) {
                    DDToast.showToast(mContext, getResources().getString(R.string.tip_option_unvalid));
                    return;
                }
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_352));
                break;
            case MENU_DOWNLOAD:
                download();
                break;
            case MENU_COMMENTS:
                goToCommentList();
                break;
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void adapterData(boolean isFromCache) {
        // In picture-only mode the list passed in the extras is kept; otherwise a loaded
        // contentBean replaces it, even with null.
        if (!isOnlyShowPic) {
            if (contentBean != null) {
                photos = contentBean.getPhotos();
            }
        }
        photo_detail_no_data_bg.setVisibility(View.GONE);
        // A fresh adapter is set on every call, so pages are rebuilt from the current list.
        pager_view.setAdapter(new MyPhotoAdapter());
        // With an empty list the pager shows no pages and the index texts are left as they were.
        if (photos == null || photos.size() == 0) return;
        // curIndex must be below photos.size(), because setData reads photos.get(curIndex)
        // directly.
        pager_view.setCurrentItem(curIndex);
        setCursorText(photos, curIndex);
        setData(curIndex);
    }

    /**
     * Sets the gallery title from contentBean, the description from the current bean's brief, and
     * the index text. position must be a valid index into photos.
     */
    private void setData(int position) {
        DDPhotoBean bean = photos.get(position);
        if (contentBean != null) {
        	String title = DDStringUtils.getFirstNotEmpty(contentBean.getTitle());
        	photo_pager_title.setText(title);
        }
        if (bean != null) {
            photo_pager_description.setText(DDStringUtils.getFirstNotEmpty(bean.brief));
        }
        photo_pager_index.setText((position + 1) + "/" + photos.size());
    }

    public class MyPhotoAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The bean's string form is used as the path. A null bean leaves it empty, so the
            // extension is empty and the empty path is treated as remote.
            String pathStr = "";
            DDPhotoBean photoBean = photos.get(position);
            if (photoBean != null) {
                pathStr = photoBean.toString();
                // Drops the query only for GIFs. For example, "h/a.gif?x=1" becomes "h/a.gif",
                // while "h/a.jpg?x=1" keeps its query.
                if (pathStr.contains("?") && pathStr.substring(pathStr.lastIndexOf(".") + 1).startsWith("gif")) {
                    pathStr = pathStr.substring(0, pathStr.lastIndexOf("?"));
                }
            }
            View view = DDUIApplication.getView(mContext, R.layout.dd_image_pager_item_new);
            final DDImageLoadProgressView progress_view = (DDImageLoadProgressView) view.findViewById(R.id.loading_progress);
            final TagPhotoView iv_picture = (TagPhotoView) view.findViewById(R.id.iv_picture_imageview);
            // This is the text after the last dot, so "a.gif" gives "gif" but "a.jpg?x=1" gives
            // "jpg?x=1"; either way the image takes the non-GIF path.
            final String extensionName = pathStr.substring(pathStr.lastIndexOf(".") + 1);
            File file = new File(pathStr);
            if (!(file.exists() || pathStr.startsWith("file:///"))) {
                //如果为网络地址说明没有下载，则下载，否则直接加载
                final File cacheFile = new File(DDStorageUtils.getImgCachePath(mActivity) + DDUtil.md5(pathStr));
                // A zero-length cache file counts as missing and is downloaded again.
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    loadImageInternal(extensionName, pathStr, cacheFile, iv_picture);
                } else {
                	final String path = pathStr;
                    // Tagged with this fragment's hashCode so onDestroy can cancel every download
                    // it started.
                    com.alsavo.base.http.DDHttp.download(pathStr, String.valueOf(DDPhotosFragment.this.hashCode()), cacheFile, new DownloadCallBack<File>() {

                        @Override
                        public void progress(int progress) {
                            // The progress view is shown on every update and hidden when it
                            // reaches 100.
                            progress_view.setVisibility(View.VISIBLE);
                            progress_view.setProgress(progress);
                            if (progress == 100)
                                progress_view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel() {
                            // A cancelled download still hands the cache file to the loader,
                            // whatever it holds at that point.
                            getData(cacheFile);
                        }

                        @Override
                        public void onError(NetCode error) {
                            progress_view.setVisibility(View.GONE);
                            DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_353));
                        }

                        @Override
                        public void getData(File data) {
                            loadImageInternal(extensionName, path, data, iv_picture);
                        }
                    });

                }
            } else {
                try {
                    if (!file.exists()) {
                        file = new File(new URI(pathStr));
                    }
                    if (file.exists() && file.length() > 0) {
                        progress_view.setVisibility(View.GONE);
                        loadImageInternal(extensionName, pathStr, file, iv_picture);
                    } else {
                        DDToast.showToast(mActivity, mContext.getString(R.string.alsavo_string_353));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DDToast.showToast(mActivity, mContext.getString(R.string.alsavo_string_353));
                }
            }
            //触屏显示和隐藏顶部、文字描述部分
            iv_picture.setOnImageViewShowListener(new OnImageViewShowListener() {
                @Override
                public void show() {
                    // In picture-only mode a tap closes the whole screen instead of showing the
                    // bars.
                    if (isOnlyShowPic) {
                        mActivity.finish();
                        return;
                    }
                    actionBar.setVisibility(View.VISIBLE);
                    text_layout.setVisibility(View.VISIBLE);
                    actionBar.startAnimation(anim_top_in);
                    text_layout.startAnimation(anim_bottom_in);
                }
            });
            iv_picture.setOnImageViewHideListener(new OnImageViewHideListener() {
                @Override
                public void hide() {
                    // In picture-only mode the activity is finished, and the bars are still hidden
                    // and animated below.
                    if (isOnlyShowPic) mActivity.finish();
                    actionBar.setVisibility(View.GONE);
                    text_layout.setVisibility(View.GONE);
                    actionBar.startAnimation(anim_top_out);
                    text_layout.startAnimation(anim_bottom_out);
                }
            });
            // The page stays in unRecycledViews until destroyItem, so onDestroy can recycle pages
            // the pager still holds.
            container.addView(view, 0);
            unRecycledViews.add((ViewGroup) view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes a data-set change rebuild all pages rather
            // than reuse old ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page, stops tracking it and recycles the bitmaps inside it, so a
            // destroyed page's bitmaps are not reused.
            container.removeView((View) object);
            unRecycledViews.remove(object);
            recycleViewGroupAndChildViews((ViewGroup) object, true);
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so pages are rebuilt from the list after a restore.
            return null;
        }
    }

    /**
     * Holds pages the adapter has added and not yet destroyed.
     */
    private HashSet<ViewGroup> unRecycledViews = new HashSet<ViewGroup>();

    /**
     * Nested view groups are always walked with true, whatever was passed. Each ImageView backed
     * by a BitmapDrawable has its bitmap recycled when the flag is set, and every ImageView found
     * is then cleared.
     */
    private void recycleViewGroupAndChildViews(ViewGroup container, boolean onlyRecycleImageView) {
        final int count = container.getChildCount();
        for (int j = 0; j < count; j++) {
            final View curView = container.getChildAt(j);
            if (curView instanceof ViewGroup) {
                recycleViewGroupAndChildViews((ViewGroup) curView, true);
            } else if (curView instanceof ImageView) {
                ImageView imageView = (ImageView) curView;
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (onlyRecycleImageView && bitmap != null) {
                        bitmap.recycle();
                    }
                }
                imageView.setImageBitmap(null);
            }
        }
    }

    /**
     * @param extensionName 图片扩展名  判断 gif 和其他格式
     * @param path          图片网络路径
     * @param file          图片file
     * @param iv            图片容器
     */
    private void loadImageInternal(final String extensionName, String path, File file, final TagPhotoView iv) {
        // The long-press menu gets the query-stripped path, so copy and download use the same
        // address the page loaded.
        iv.setOnLongClickListener(new PicClickListener(extensionName, path));
        // Only an exact "gif" goes through Glide; any other extension is decoded as a still
        // bitmap.
        if (TextUtils.equals(extensionName, "gif")) {
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            //播放gif
            iv.markGlide();
            // If Glide fails, the page falls back to the same file decode used for other formats.
            iv.setOnGlideFailCallback(() -> loadBitmapFromFile(file, iv));
            // skipMemoryCache keeps animated frames out of Glide's memory cache, so pages that
            // have been destroyed leave nothing there.
            Glide.with(this)
                    .load(file)
                    .skipMemoryCache(true)
                    .into(iv);
        } else {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            loadBitmapFromFile(file, iv);
        }
    }

    private void loadBitmapFromFile(File file, ImageView iv) {
        // Passes the screen width and height as the target size for decoding the file.
        iv.setImageBitmap(DDBitmapUtils.getResouceBitmap(file.getAbsolutePath(), DDScreenUtils.WIDTH, DDScreenUtils.HEIGHT));
    }

    private class PicClickListener implements View.OnLongClickListener {
        private String extensionName;//图片扩展名
        private String picUrl;//图片网络地址

        public PicClickListener(String extensionName, String picUrl) {
            this.extensionName = extensionName;
            this.picUrl = picUrl;
        }

        @Override
        public boolean onLongClick(View v) {
            // The chosen item is matched by its label text against the same two string resources,
            // not by itemId.
            List<DDAlertMenuItem> items = new ArrayList<DDAlertMenuItem>(2);
            DDAlertMenuItem item = new DDAlertMenuItem(mContext.getString(R.string.alsavo_string_354));
            items.add(item);
            items.add(new DDAlertMenuItem(mContext.getString(R.string.alsavo_string_355)));
            DDAlert.showListMenu(mContext, items, new DDAlert.OnAlertMenuSelect() {
                @Override
                public void onClickMenu(Dialog menuDialog, int itemId, String message) {
                    menuDialog.dismiss();
                    if (message.equals(mContext.getString(R.string.alsavo_string_354))) {
                        // The path is appended to the download URI as it is, without encoding.
                        DDUriController.openUri(mContext, "alsavo://download/image/?path=" + picUrl);
                    } else if (message.equals(mContext.getString(R.string.alsavo_string_355))) {
                        try {
                            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
                            // Copies the path as plain text; any failure is printed and no toast
                            // is shown.
                            cm.setPrimaryClip(ClipData.newPlainText(null, picUrl));
                            DDToast.showToast(mActivity, mContext.getString(R.string.alsavo_string_356));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancel(Dialog menuDialog) {
                    menuDialog.dismiss();
                }
            });
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }

    /**
     * Uses the pager's current item and the same GIF query stripping as instantiateItem, so it
     * resolves the same cache name for the page on screen.
     */
    private void download() {
        if (contentBean == null) return;
        if (photos == null || photos.size() == 0) return;
        String path = photos.get(pager_view.getCurrentItem()).toString();
        if (path.contains("?") && path.substring(path.lastIndexOf(".") + 1).startsWith("gif")) {
            path = path.substring(0, path.lastIndexOf("?"));
        }
        downloadCurrentPic(path, path.substring(path.lastIndexOf(".") + 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests on both HTTP clients using the same hashCode tag as the page downloads.
        DDHttp.cancelRequest(String.valueOf(hashCode()));
        com.alsavo.base.http.DDHttp.cancel(String.valueOf(hashCode()));
        try {
            // Pages reached both through the pager and through unRecycledViews are visited twice;
            // the second pass only finds cleared images. System.gc is only a hint to the runtime.
            recycleViewGroupAndChildViews(pager_view, true);
            for (ViewGroup viewGroup : unRecycledViews) {
                recycleViewGroupAndChildViews(viewGroup, true);
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has three outcomes. With no target file, an error toast is shown. An existing empty target
     * is recreated and filled from the md5-named cached download, then a toast shows its path. Any
     * other target, missing or non-empty, gets a different toast and is left as it is.
     */
    public void downloadCurrentPic(String picUrl, String extensionName) {
        File downloadedFile = DDStorageUtils.getPicSaveFile(true, DDUtil.md5(picUrl) + "." + extensionName);
        if (downloadedFile == null) {
            DDToast.showToast(mActivity, mContext.getString(R.string.alsavo_string_178));
        } else if (downloadedFile.exists() && downloadedFile.length() <= 0) {
            try {
                if (downloadedFile.length() == 0) {
                    // File.length is never negative, so in this branch the empty file is always
                    // deleted before createNewFile.
                    downloadedFile.delete();
                }
                downloadedFile.createNewFile();
                String cacheDirPath = DDStorageUtils.getImgCachePath(mActivity) + "/" + DDUtil.md5(picUrl);
                File cachedFile = new File(cacheDirPath);
                DDFileUtils.copyFile(cachedFile, downloadedFile);
                DDToast.showToast(mActivity, mContext.getString(R.string.alsavo_string_126, downloadedFile.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DDToast.showToast(mActivity, mContext.getString(R.string.alsavo_string_357));
        }

    }
}
