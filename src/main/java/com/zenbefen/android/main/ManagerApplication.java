/*
 * Application entry for the manager app running in preview mode. onCreate stores the instance and
 * sets isPreview before initApplication. initApplication then starts the package name, database,
 * crash handler, screen metrics, sharing, push, Bugtags, image loader and URI routing in a fixed
 * order. The static helpers reach the preview module by class name through DDReflect instead of
 * direct references. attachBaseContext installs MultiDex before any of this runs.
 */
package com.zenbefen.android.main;

import com.alsavo.presenter.DDDataPresenter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;

import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsOptions;
import com.alsavo.app.R;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.baseui.context.DDCrashHandler;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.manager.main.bean.AppInfoBean;
import com.alsavo.manager.main.bean.UserInfo;
import com.alsavo.manager.main.push.PushManager;
import com.alsavo.manager.main.ui.HomeActivity;
import com.alsavo.manager.main.util.Constants;
import com.alsavo.manager.main.util.InitUtil;

public class ManagerApplication extends DDUIApplication
{

    private static ManagerApplication mInstance = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        ScreenUtil.init(this);
        // Set before initApplication so that code it runs can already reach the application
        // through getInstance.
        mInstance = this;
        isPreview = true;
        initApplication();
    }

    private void initApplication()
    {
        initPackageName();
        initSqlite();
        DDDataPresenter.get().init(this); // the framework's database: global params, contents, push records
        crashHandler();
        InitUtil.init(this);
        DDScreenUtils.init(this);
        initShare();
        PushManager.initPush(this);
        initBugtags(this);

        //初始化图片相关
        DDImageLoader.init(new DDImageConfig(R.drawable.dd_default_repeat_bg, R.drawable.dd_default_repeat_bg), this);
        DDUriController.init(this);
        // the manager's own screens open by ddmanager:// uris (assets/uri)
        DDUriController.addExceptionUriSchemes("ddmanager");
    }

    private void initShare()
    {
        // Calls the static init of the sharing SDK class by name, passing this Application.
        DDReflect.on("com.mob.MobSDK").call("init", this);
    }

    protected void crashHandler()
    {
        // Uses DDMyCrashHandler.getInstance rather than the base class's version, so the
        // app-specific name, id and log folder apply.
        DDCrashHandler crashHandler = DDMyCrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    public static ManagerApplication getInstance()
    {
        return mInstance;
    }

    /**
     * Finishes the caller, moves to HomeActivity, and sends "FINISH_ACTION" through
     * LocalBroadcastManager, which delivers only to receivers in this process.
     */
    public static void exitApp(Activity context)
    {
        context.finish();
        HomeActivity.move(context);
        Intent intent = new Intent("FINISH_ACTION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void initBugtags(Application app)
    {
        // These key-value pairs are attached to every report that Bugtags collects.
        Bugtags.setUserData("PackageName", Constants.PACKAGE_NAME);
        Bugtags.setUserData("AppVersion", Constants.APP_VERSION_CODE);
        // App and user fields are added only when stored data exists, and each publish time only
        // when that version object is present.
        AppInfoBean bean = UserSharedPreference.getSp().getAppInfo();
        if (bean != null)
        {
            Bugtags.setUserData("AppName", bean.getName());
            Bugtags.setUserData("Guid", bean.getId());
            if (bean.getDebugVersion() != null)
            {
                Bugtags.setUserData("DebugTime", bean.getDebugVersion().getPublishTime());
            }
            if (bean.getReleaseVersion() != null)
            {
                Bugtags.setUserData("ReleaseTime", bean.getReleaseVersion().getPublishTime());
            }
        }
        // Read through the same UserSharedPreference instance, so the key depends on the platform
        // it holds at that moment.
        UserInfo user = UserSharedPreference.getSp().getUserData();
        if (user != null)
        {
            Bugtags.setUserData("LoginUserId", user.getUser_id());
            Bugtags.setUserData("LoginUserName", user.getUser_name());
        }
        BugtagsOptions options = new BugtagsOptions.Builder().
                trackingLocation(true).          //是否获取位置
                        trackingCrashLog(true).          //是否收集crash
                        trackingConsoleLog(true).        //是否收集控制台日志
                        trackingUserSteps(true).         //是否跟踪用户操作步骤
                        crashWithScreenshot(true).      //崩溃时截屏
                        versionName(Constants.APP_VERSION_NAME).
                versionCode(Integer.parseInt(Constants.APP_VERSION_CODE)).
                build();
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", app, 0, options);
    }

    /**
     * Finishes the activities above cls, leaving the calling (top) activity in place; the preview
     * module keeps that stack, so the call goes there by name.
     */
    public static void finishInvalidActivity(Class<?> cls)
    {
        DDReflect.on("com.alsavo.manager.preview.utils.PreviewGotoUtil").call("finishInvalidActivity", cls);
    }

    /**
     * Starts the modules of the previewed app once its config has loaded (preview module, by name).
     */
    public static void initModuleSDK()
    {
        DDReflect.on("com.alsavo.manager.preview.context.PreviewContext").call("initModules");
    }

    /** "android <model> <release>", sent as X-CLIENT-OS. */
    public String getMobileInfo()
    {
        return "android " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
    }

    public String getDeiceId()
    {
        // Delegates to DDSystemUtils with this application as the context.
        return DDSystemUtils.getDeviceId(this);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so that classes in secondary dex files
        // can be loaded before anything uses them.
        MultiDex.install(this);
    }
}
