/*
 * Sends the preview app to the page that a push message or the config names, working from whatever
 * activity the UI application reports as topmost. startPreview is the entry point. The "welcome"
 * and "guide" targets go through the InitUtil launchers. Any other target is treated as a page id
 * and handed to toPageView, which toFirstPage also uses once it has pulled the id out of the
 * configured first-page URI. The two isPreview checks tell callers whether the welcome or guide
 * images are already in the preview resource folder. Each navigation method does nothing when
 * there is no top activity.
 */
package com.zenbefen.android.preview.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.dduri.util.DDUriParser;
import com.zenbefen.android.main.ManagerApplication;
import com.zenbefen.android.main.util.InitUtil;
import com.zenbefen.android.preview.PreviewBaseActivity;
import com.zenbefen.android.preview.PreviewMenuActivity;
import com.zenbefen.android.preview.common.PreviewPushMessage;

import java.io.File;
import java.util.Map;

public class PreviewGotoUtil {

    public static void startPreview(PreviewPushMessage message) {
        if (message != null) {
            // TextUtils.equals accepts null, so a message with no target falls through to
            // toPageView, which ignores an empty id.
            if (TextUtils.equals("welcome", message.getTarget())) {
                toWelcome();
            } else if (TextUtils.equals("guide", message.getTarget())) {
                toGuideActivity();
            } else {
                toPageView(message.getTarget());
            }
        }
    }

    public static void toWelcome() {
        Activity mActivity = DDUIApplication.getUIApp().topActivity();
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent();
        InitUtil.goToActivity(mActivity, intent, "welcome");
        // The new welcome screen is launched from the current activity before it is finished, so
        // only one welcome preview stays on the stack.
        if (mActivity.getClass().getName().contains("PreviewWelcomeActivity")) {
            mActivity.finish();
        }
    }

    public static void toGuideActivity() {
        Activity mActivity = DDUIApplication.getUIApp().topActivity();
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("flag", false);
        InitUtil.goToSoliActivity(mActivity, intent, "guide");
        if (mActivity.getClass().getName().contains("GuideActivity")) {
            mActivity.finish();
        }
    }

    public static void toFirstPage() {
        if (DDConfig.mPagesConfig != null) {
            String firstPage = DDConfig.mPagesConfig.firstPage;
            if (!TextUtils.isEmpty(firstPage)) {
                Uri uri = Uri.parse(firstPage);
                Map<String, Object> requestParams = DDUriParser.getParamsMap(uri);
                // Only a first page that carries a module_id parameter can be previewed; without
                // one nothing happens.
                if (requestParams != null && requestParams.containsKey("module_id")) {
                    String pageId = (String) requestParams.get("module_id");
                    toPageView(pageId);
                }
            }
        }
    }

    public static void toPageView(String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            final Activity mActivity = DDUIApplication.getUIApp().topActivity();
            if (mActivity != null) {
                Intent intent;
                // A live preview activity is refreshed in place. One that is already finishing is
                // about to go away, so a new preview activity is started instead.
                if (mActivity instanceof PreviewBaseActivity && !mActivity.isFinishing()) {
                    ((PreviewBaseActivity) mActivity).updatePreviewPage(pageId);
                } else {
                    intent = new Intent(mActivity, PreviewBaseActivity.class);
                    intent.putExtra("module_id", pageId);
                    mActivity.startActivity(intent);
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, normally the main thread. The 300 ms delay gives the
                    // new preview activity time to start before any menu activity is closed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ManagerApplication.finishInvalidActivity(PreviewMenuActivity.class);
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Because && binds tighter than ||, listui, h5 and youzan match for any ui, while soli matches
     * only with weather or aboutus. For example, ("soli", "home") gives false and ("h5", null)
     * gives true.
     */
    public static boolean isPreviewListUIType(String uiType, String ui) {
        return "listui".equalsIgnoreCase(uiType) ||
                "h5".equalsIgnoreCase(uiType) ||
                "youzan".equalsIgnoreCase(uiType) ||
                "soli".equalsIgnoreCase(uiType)
                        && ("weather".equalsIgnoreCase(ui) || "aboutus".equalsIgnoreCase(ui));
    }

    public static boolean isPreviewGuide() {
        boolean isFileExist = false;
        if (DDConfig.appConfig != null && DDConfig.appConfig.guide != null) {
            String fileName = "guide_1.png";
            // The guide counts as present when guide_1.png exists, which is the name
            // PreviewMsgV1Util.mergeResource gives the first foreground guide image.
            File file = PreviewConfigUtil.getPreviewResFile(false, fileName);
            isFileExist = file.exists();
        }
        return isFileExist;
    }

    public static boolean isPreviewWelcome() {
        boolean isFileExist = false;
        if (DDConfig.appConfig != null && DDConfig.appConfig.splash != null) {
            // The result is false when the config has no splash section, even if the image file is
            // on disk.
            String fileName = "welcome_bg.png";
            File file = PreviewConfigUtil.getPreviewResFile(false, fileName);
            isFileExist = file.exists();
        }
        return isFileExist;
    }

}
