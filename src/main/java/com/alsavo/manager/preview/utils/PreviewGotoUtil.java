package com.alsavo.manager.preview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.manager.preview.PreviewHomeActivity;
import com.alsavo.manager.preview.common.PreviewPushMessage;

import java.util.Map;
import java.util.Stack;

public class PreviewGotoUtil {

    /**
     * Holds activities in the order they were added; the last element is treated as the top, and
     * all navigation starts from it.
     */
    private static Stack<Activity> activities = new Stack<Activity>();

    public static void startPreview(PreviewPushMessage message) {
        if (message != null) {
            // The targets welcome and guide are special cases; any other target is taken as a
            // module id, and a null message does nothing.
            if (TextUtils.equals("welcome", message.getTarget())) {
                // 跳转至启动广告
                toWelcome();
            } else if (TextUtils.equals("guide", message.getTarget())) {
                toGuideActivity();
            } else {
                toPageView(message.getTarget());
            }
        }
    }

    public static void toWelcome() {
        // The welcome screen is shown as a page with module id welcome inside PreviewHomeActivity.
        toPageView("welcome");
    }

    public static void toGuideActivity() {
        Activity pre_activity = topActivity();
        if (pre_activity == null) {
            return;
        }
        Intent it = new Intent();
        it.putExtra("flag", false);
        PreviewGotoUtil.goToSoliActivity(pre_activity, it, "guide");
        // 当为GuideActivity时finish
        if (pre_activity.getClass().getName().contains("GuideActivity")) {
            pre_activity.finish();
        }
    }

    public static void toFirstPage() {
        if (DDConfig.mPagesConfig != null) {
            String firstPageurl = DDConfig.mPagesConfig.firstPage;
            if (!TextUtils.isEmpty(firstPageurl)) {
                Uri uri = Uri.parse(firstPageurl);
                Map<String, Object> paramsMap = DDUriParser.getParamsMap(uri);
                if (paramsMap != null && paramsMap.containsKey("module_id")) {
                    String moduleId = (String) paramsMap.get("module_id");
                    toPageView(moduleId);
                }
            }
        }
    }

    public static void toPageView(String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }
        Activity topActivity = topActivity();
        if (topActivity == null) {
            return;
        }
        // A PreviewHomeActivity on top that is not finishing is reused through updatePreviewPage;
        // any other top, including a finishing one, gets a new PreviewHomeActivity.
        if ((topActivity instanceof PreviewHomeActivity) && !topActivity.isFinishing()) {
            // 预览页已经存在，直接更新
            ((PreviewHomeActivity) topActivity).updatePreviewPage(moduleId);
        } else {
            Intent it = new Intent(topActivity, PreviewHomeActivity.class);
            it.putExtra("module_id", moduleId);
            topActivity.startActivity(it);
            // 延迟结束PreviewHomeActivity之上的无效Activity
            Handler handler = new Handler();
            // The Handler is bound to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread; after 300 ms the stack is trimmed down to a
            // PreviewHomeActivity.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreviewGotoUtil.finishInvalidActivity(PreviewHomeActivity.class);
                }
            }, 300);
        }
    }

    public static boolean isPreviewFuncPage(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        // Plain substring checks, so a target such as my_weather_page or publish_list counts as a
        // function page.
        if (target.contains("aboutus") || target.contains("search_container")
                || target.contains("weather") || target.contains("wsq")
                || target.contains("community")) {
            return true;
        }
        if (target.contains("publish")) {
            return true;
        }
        return false;
    }

    public static boolean isPreviewGuide() {
        // The stored modified flag counts only when the app config defines a guide;
        // isPreviewWelcome below does the same for splash.
        if (DDConfig.appConfig != null && DDConfig.appConfig.guide != null) {
            return PreviewConfigUtil.isPreviewGuide();
        }
        return false;
    }

    public static boolean isPreviewWelcome() {
        if (DDConfig.appConfig != null && DDConfig.appConfig.splash != null) {
            return PreviewConfigUtil.isPreviewWelcome();
        }
        return false;
    }

    public static void goToWebActivity(Object prevActivity, String targeturl) {
        Intent intent = new Intent();
        intent.putExtra("url", targeturl);

        PreviewGotoUtil.goToActivity(prevActivity, intent, "web");
    }

    public static void goToActivity(Object prevActivity, Intent intent, String className) {
        goToActivity(prevActivity, intent, className, -1);
    }

    public static void goToActivity(Object prevActivity, Intent intent, String className, int requestCode) {
        try {
            if (intent == null) {
                intent = new Intent();
            }

            String packageName = DDApplication.getAppPackageName();
            Uri uriData = Uri.parse("alsavo://" + packageName).buildUpon()
                    .appendPath(className).build();
            intent.setData(uriData);
            intent.setAction(Intent.ACTION_VIEW);
            if (prevActivity instanceof Context) {
                // A requestCode above -1 starts for a result, and the default -1 starts plainly; a
                // prevActivity that is neither a Context nor a support Fragment starts nothing,
                // and any exception is printed, not thrown.
                if (requestCode > -1) {
                    ((Activity) prevActivity).startActivityForResult(intent, requestCode);
                } else {
                    ((Activity) prevActivity).startActivity(intent);
                }
            } else if (prevActivity instanceof Fragment) {
                if (requestCode > -1) {
                    ((Fragment) prevActivity).startActivityForResult(intent, requestCode);
                } else {
                    ((Fragment) prevActivity).startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goToSoliActivity(Object prevActivity, Intent intent, String className) {
        goToSoliActivity(prevActivity, intent, className, -1);
    }

    public static void goToSoliActivity(Object prevActivity, Intent intent, String className, int requestCode) {
        try {
            if (intent == null) {
                intent = new Intent();
            }
            Uri uriData = Uri.parse("alsavo://com.alsavo.app").buildUpon().appendPath(className).build();
            intent.setData(uriData);
            intent.setAction(Intent.ACTION_VIEW);
            if (prevActivity instanceof Context) {
                if (requestCode > -1) {
                    ((Activity) prevActivity).startActivityForResult(intent, requestCode);
                } else {
                    ((Activity) prevActivity).startActivity(intent);
                }
            } else if (prevActivity instanceof Fragment) {
                if (requestCode > -1) {
                    ((Fragment) prevActivity).startActivityForResult(intent, requestCode);
                } else {
                    ((Fragment) prevActivity).startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 栈顶Activity.
     */
    public static Activity topActivity() {
        // Returns null on an empty stack, which makes the navigation methods return without
        // acting.
        return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }

    /**
     * 结束无效的Activity.
     *
     * @param cls 只需要结束到的Activity类名.
     */
    public static void finishInvalidActivity(Class<?> cls) {
        finishInvalidActivity(cls, false);
    }

    /**
     * 结束无效的Activity.
     *
     * @param cls       只需要结束到的Activity类名.
     * @param finishTop 是否finish栈顶Activity.
     */
    public static void finishInvalidActivity(Class<?> cls, boolean finishTop) {
        // Example: with the stack A (of class cls), B, C and C on top, C is set aside, B is
        // removed and finished, A stops the loop, and C is pushed back, or finished when finishTop
        // is set, leaving A, C; with no entry of class cls, every entry beneath the top is
        // finished.
        Activity activity = topActivity();
        PreviewGotoUtil.removeActivity(activity);// 将自身清理
        Activity current = topActivity();
        while (current != null && !current.getClass().equals(cls)) {
            PreviewGotoUtil.removeActivity(current);
            current.finish();
            current = topActivity();
        }
        if (finishTop) {
            // 结束自已
            activity.finish();
        } else {
            // 将自身重新加入堆栈
            PreviewGotoUtil.addActivity(activity);
        }
    }


    /**
     * 添加Activity.
     *
     * @param activity Activity.
     */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 删除Activity.
     *
     * @param activity Activity.
     */
    public static void removeActivity(Activity activity) {
        // Removes the first matching entry; removing an activity that is not in the stack does
        // nothing.
        activities.remove(activity);
    }
}
