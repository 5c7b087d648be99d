package com.zenbefen.android.main;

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
import com.zenbefen.android.main.bean.AppInfoBean;
import com.zenbefen.android.main.bean.UserInfo;
import com.zenbefen.android.main.push.PushManager;
import com.zenbefen.android.main.ui.HomeActivity;
import com.zenbefen.android.main.util.Constants;
import com.zenbefen.android.main.util.InitUtil;

public class ManagerApplication extends DDUIApplication
{

    private static ManagerApplication mInstance = null;

    @Override
    public void onCreate()
    {
        // The base application initialises first. ScreenUtil is set up before anything else here.
        super.onCreate();
        ScreenUtil.init(this);
        // getInstance() returns null until this line runs.
        mInstance = this;
        // Set before initApplication so every init step sees preview mode.
        isPreview = true;
        initApplication();
    }

    private void initApplication()
    {
        initPackageName();
        initSqlite();
        crashHandler();
        InitUtil.init(this);
        // Activities read DDScreenUtils.WIDTH and HEIGHT, so this must run before any screen
        // opens.
        DDScreenUtils.init();
        initShare();
        PushManager.initPush(this);
        initBugtags(this);

        //初始化图片相关
        DDImageLoader.init(new DDImageConfig(R.drawable.dd_default_repeat_bg, R.drawable.dd_default_repeat_bg), this);
        DDUriController.init(this);
    }

    private void initShare()
    {
        // Called by reflection, so this class has no compile-time dependency on the share SDK.
        DDReflect.on("com.mob.MobSDK").call("init", this);
    }

    @Override
    protected void crashHandler()
    {
        DDCrashHandler crashHandler = DDMyCrashHandler.getInstance();
        // The application context lives as long as the process.
        crashHandler.init(getApplicationContext());
    }

    public static ManagerApplication getInstance()
    {
        return mInstance;
    }

    /**
     * Finishes the given activity, moves to HomeActivity, then broadcasts FINISH_ACTION. Only
     * receivers registered with LocalBroadcastManager receive it.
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
        Bugtags.setUserData("PackageName", Constants.PACKAGE_NAME);
        Bugtags.setUserData("AppVersion", Constants.APP_VERSION_CODE);
        // Every level of the saved app info may be null, so each one is checked before use.
        AppInfoBean bean = UserSharedPreference.getSp().getAppInfo();
        if (bean != null)
        {
            Bugtags.setUserData("AppName", bean.name);
            Bugtags.setUserData("Guid", bean.guid);
            if (bean.version != null)
            {
                if (bean.version.debug != null)
                {
                    Bugtags.setUserData("DebugTime", bean.version.debug.publishTime);
                }
                if (bean.version.release != null)
                {
                    Bugtags.setUserData("ReleaseTime", bean.version.release.publishTime);
                }
            }
        }
        // Stored user data is keyed by the current platform.
        UserInfo user = UserSharedPreference.getSp().getUserData();
        if (user != null)
        {
            Bugtags.setUserData("LoginUserId", user.user_id);
            Bugtags.setUserData("LoginUserName", user.user_name);
        }
        // Integer.parseInt below throws NumberFormatException when APP_VERSION_CODE is not
        // numeric, which stops startup.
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

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before any class from a secondary dex is loaded.
        MultiDex.install(this);
    }
}
