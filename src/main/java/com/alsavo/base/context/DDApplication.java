/*
 * Keeps a static reference to the running application, set in onCreate, through which static
 * helpers reach system services, resources, assets, layout inflation and the database. Image
 * helpers follow two paths chosen by the preview flag. In preview mode a name and guid are
 * resolved to a file on disk through DDStorageUtils. Otherwise the name, stripped of its
 * extension, is resolved to a drawable resource id in the app package. Debug tools are installed
 * by reflection at start-up, and every static helper relies on onCreate having already run.
 */
package com.alsavo.base.context;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class DDApplication extends Application {
    /**
     * Assigned in onCreate; the static helpers dereference it, so calling them earlier throws
     * NullPointerException.
     */
    private static DDApplication application;
    /**
     * Filled by initPackageName on first use; the empty string means not loaded yet.
     */
    private static String PACKAGE_NAME = "";
    /**
     * Protected and static, so only subclasses or classes in this package can switch preview mode.
     */
    protected static boolean isPreview = false;

    /**
     * Null until a subclass calls initSqlite; getDb returns it as is.
     */
    protected DDSqlite db;

    /**
     * 预览模式标记，如果为true需要从磁盘加载图片数据
     */
    public static boolean isPreview() {
        return isPreview;
    }

    public static String sGUID;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        tryInstallCanary();
    }

    /**
     * Holds what LeakCanary's install returned, or null when it was not installed.
     */
    private Object mRefWatcher;

    public static void setRefWatcherTarget(Object target) {
        DDApplication application = DDApplication.getApp();
        try {
            // Any exception from this reflective watch call, for instance when no watcher was
            // installed, is caught and ignored.
            DDReflect.on(application.mRefWatcher).call("watch", target);
        } catch (Exception e) {
            
        }
    }

    /**
     * 使用反射来安装LeakCanary  BlockCanary
     */
    private void tryInstallCanary() {
        try {
            
            // Both libraries are reached only by class name, so this runs whether or not they are
            // on the classpath; an exception at any step, including BlockCanary being absent, also
            // skips the LeakCanary install.
            DDReflect.on("com.github.moduth.blockcanary.BlockCanary")
                    .call("install", this, DDReflect.on("com.github.moduth.blockcanary.BlockCanaryContext").create().get())
                    .call("start");
            if(!(Boolean) DDReflect.on("com.squareup.leakcanary.LeakCanary").call("isInAnalyzerProcess", this).get()){
                // This process is dedicated to LeakCanary for heap analysis.
                // You should not init your app in this process.
                mRefWatcher = DDReflect.on("com.squareup.leakcanary.LeakCanary").call("install", this).get();
            }
        } catch (Exception e) {
            
        }
    }

    public static DDApplication getApp() {
        return application;
    }

    protected void initSqlite() {
        db = DDSqlite.create(this, "alsavo.db", DDBuildConfig.DEBUG);
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) application
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected static void initPackageName() {
        // Reads the package name once; later calls reuse the cached value.
        if (TextUtils.isEmpty(PACKAGE_NAME)) {
            PACKAGE_NAME = application.getPackageName();
        }
    }

    public static String getAppPackageName() {
        initPackageName();
        return PACKAGE_NAME;
    }

    /** The package named in AndroidManifest.xml, under which the app's R class is generated. */
    public static String getPkgNameInManifest() {
        return application.getPackageName();
    }

    public static int getString(String name) {
        initPackageName();
        // Returns 0 when no string resource of that name exists in the app package.
        return application.getResources().getIdentifier(name, "string", PACKAGE_NAME);
    }

    public static AssetManager getAssetManager() {
        return application.getAssets();
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened; the caller must close a
     * returned stream.
     */
    public static InputStream getAssertSteam(String fileName) {
        InputStream is = null;
        try {
            is = application.getAssets().open(fileName);
        } catch (Exception e) {
            
        }
        return is;
    }

    /**
     * Returns null when the raw resource cannot be opened; the caller must close a returned
     * stream.
     */
    public static InputStream getRawStream(int id) {
        InputStream is = null;
        try {
            is = application.getResources().openRawResource(id);
        } catch (Exception e) {
            
        }
        return is;
    }

    /**
     * 判断当前资源是否存在
     */
    public static boolean isResourceExit(String resName, String guid) {
        boolean isExit = false;
        initPackageName();
        if (isPreview()) {
            // A name without an image extension gets .png, so "logo" is checked on disk as
            // "logo.png".
            resName = resName.endsWith(".png") || resName.endsWith(".jpg") ? resName : resName + ".png";
            File file = DDStorageUtils.getPreviewResFile(false, resName, TextUtils.isEmpty(guid) ? "" : guid);
            isExit = file.exists();
        } else {
            // A trailing .9 is removed with replace, which also drops any other ".9" in the name;
            // otherwise everything from the first dot is cut, so "logo.png" becomes "logo".
            if (!TextUtils.isEmpty(resName) && resName.endsWith(".9")) {
                resName = resName.replace(".9", "");
            } else if (resName.contains(".")) {
                resName = resName.substring(0, resName.indexOf("."));
            }
            // getIdentifier returns 0 when nothing matches, hence the test for a positive id.
            int resId = application.getResources().getIdentifier(resName, "drawable", PACKAGE_NAME);
            if (resId > 0) {
                isExit = true;
            }
        }
        return isExit;
    }

    public static Drawable getDrawable(String name, String guid) {
        return getDrawable(name, guid, false);
    }

    /**
     * isSystemIcon forces the packaged-resource path even in preview mode; any exception leaves
     * the result null.
     */
    public static Drawable getDrawable(String name, String guid, boolean isSystemIcon) {
        Drawable drawable = null;
        try {
            initPackageName();
            if (isPreview() && !isSystemIcon) {
                File resFile = DDStorageUtils.getPreviewResFile(false, name, TextUtils.isEmpty(guid) ? "" : guid);
                // Only when the bare name yields no File object is a second lookup made with .png
                // appended.
                if (resFile == null) {
                    resFile = DDStorageUtils.getPreviewResFile(false, name + ".png", TextUtils.isEmpty(guid) ? "" : guid);
                }
                if (resFile != null && resFile.exists()) {
                    String path = resFile.getAbsolutePath();
                    Bitmap bm = DDBitmapUtils.getResouceBitmap(path);
                    if (bm != null) {
                        drawable = DDBitmapUtils.bitmapToDrawable(bm);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(name) && name.endsWith(".9")) {
                    name = name.replace(".9", "");
                } else if (name.contains(".")) {
                    name = name.substring(0, name.indexOf("."));
                }
                int resId = application.getResources().getIdentifier(name, "drawable", PACKAGE_NAME);
                if (resId > 0) {
                    // The bitmap is decoded through DDBitmapUtils.getSmallBitmap rather than taken
                    // straight from Resources.
                    drawable = DDBitmapUtils.getSmallBitmap(application, resId);
                }
            }
        } catch (Exception e) {
            
        }
        return drawable;
    }

    public static  String  getDrawableResName(String imageUrl){
        // Gives a per-URL drawable name, "dd_" followed by DDUtil.md5 of the URL; an empty or null
        // URL gives "".
        return !TextUtils.isEmpty(imageUrl)? "dd_"+ DDUtil.md5(imageUrl):"";
    }

    public static Object getDrawableModel(String name, String guid) {
        return getDrawableModel(name, guid, false);
    }

    public static Object getDrawableModel(String name, String guid, boolean isSystemIcon) {
        Object model = null;
        try {
            initPackageName();
            if (isPreview() && !isSystemIcon) {
                // Unlike isResourceExit, .jpeg names are also kept unchanged here.
                name = name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") ? name : name + ".png";
                String path = DDStorageUtils.getPreviewResFile(false, name, TextUtils.isEmpty(guid) ? "" : guid).getAbsolutePath();
                if (!TextUtils.isEmpty(path)) {
                    model = "file://" + path;
                }
            } else {
                if (!TextUtils.isEmpty(name) && name.endsWith(".9")) {
                    name = name.replace(".9", "");
                } else if (name.contains(".")) {
                    name = name.substring(0, name.indexOf("."));
                }
                int resId = application.getResources().getIdentifier(name, "drawable", PACKAGE_NAME);
                if (resId > 0) {
                    model = resId;
                }
            }
        } catch (Exception e) {
            
        }
        return model;
    }

    public static File getPreResFile(String name, String guid) {
        String path = DDStorageUtils.getPreviewResFile(false, name + ".png", TextUtils.isEmpty(guid) ? "" : guid).getAbsolutePath();
        if (!TextUtils.isEmpty(path)) {
            return DDStorageUtils.getPreviewResFile(false, name + ".png", guid);
        } else {
            return new File(path);
        }
    }

    public static int getDrawableResId(String name) {
        initPackageName();
        return application.getResources().getIdentifier(name, "drawable",
                PACKAGE_NAME);
    }

    public static LayoutInflater getLayoutInflater(Context mContext) {
        // A null context falls back to the application.
        LayoutInflater inflater = (LayoutInflater) (mContext == null ? application
                : mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
    }

    /**
     * 实例化布局
     *
     * @param mContext
     * @param resid    需要实例化的布局模型
     * @return View
     */
    public static View getView(Context mContext, int resid) {
        return getView(mContext, resid, null);
    }

    /**
     * 实例化布局
     *
     * @param mContext
     * @param resid    需要实例化的布局模型
     * @param parent   父view
     * @return View
     */
    public static View getView(Context mContext, int resid, ViewGroup parent) {
        LayoutInflater inflater = getLayoutInflater(mContext);
        // With a non-null parent, LayoutInflater attaches the view and returns the parent rather
        // than the inflated view.
        return inflater.inflate(resid, parent);
    }

    /**
     * 实例化布局
     *
     * @param mContext
     * @param resid      需要实例化的布局模型
     * @param parent     父view
     * @param attachToRoot 是否添加到根节点
     * @return View
     */
    public static View getView(Context mContext, int resid, ViewGroup parent,
                               boolean attachToRoot) {
        LayoutInflater inflater = getLayoutInflater(mContext);
        // With attachToRoot false, parent only supplies layout params and the inflated view itself
        // is returned.
        return inflater.inflate(resid, parent, attachToRoot);
    }


    public static DDSqlite getDb() {
        // Null unless initSqlite has run on the application instance.
        return application.db;
    }

    public ArrayList<String> getRawFilesName(){
        // Returns a fresh empty list here; subclasses can override it to supply raw file names.
        return new ArrayList<>();
    }

}
