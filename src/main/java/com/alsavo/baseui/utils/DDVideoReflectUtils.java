/*
 * Drives a video player that is reached only through DDReflect by class name
 * (com.alsavo.videoplayer.GiraffePlayer and GiraffePlayerActivity), so nothing here refers to
 * those types directly. The release and back-press methods first ask isExistPlayer and only then
 * fetch instance(activity) to act on it. The two full-screen methods skip that check. Every method
 * catches any exception, so a missing class or a failed call ends as a no-op, or as false from
 * backPress.
 */
package com.alsavo.baseui.utils;

import android.app.Activity;

import com.alsavo.base.reflect.DDReflect;

public class DDVideoReflectUtils {
    public static void releaseIfExistVideo(Activity activity) {
        try {
            // The result is unboxed into a boolean, so a null result throws and ends in the catch
            // like any other failure.
            boolean isExist = DDReflect.on("com.alsavo.videoplayer.GiraffePlayer")
                    .call("isExistPlayer")
                    .get();
            if (!isExist) {
                return;
            }
            DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", activity)
                    .call("releaseIfExistVideo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void releaseAllVideos(Activity activity) {
        try {
            boolean isExist = DDReflect.on("com.alsavo.videoplayer.GiraffePlayer")
                    .call("isExistPlayer")
                    .get();
            if (!isExist) {
                return;
            }
            DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", activity)
                    .call("releaseAllVideos");
        } catch (Exception e) {
        }
    }

    /**
     * Returns the player's own onBackPressed result; callers get false both when no player exists
     * and when any reflective step throws.
     */
    public static boolean backPress(Activity activity) {
        try {
            boolean isExist = DDReflect.on("com.alsavo.videoplayer.GiraffePlayer")
                    .call("isExistPlayer")
                    .get();
            if (!isExist) {
                return false;
            }
            return DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", activity)
                    .call("onBackPressed")
                    .get();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Four separate instance(activity) lookups run in order: mark full-screen-only, open the
     * full-screen window, play videoUrl with videoImage, then set the title. An exception stops
     * the remaining steps silently.
     */
    public static void setFullScreenOnly(Activity mActivity, final String videoUrl, final String videoImage, String name) {
        try {
            DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", mActivity)
                    .call("setFullScreenOnly", true)
                    .get();
            DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", mActivity)
                    .call("startWindowFullscreen")
                    .get();
            DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", mActivity)
                    .call("play", videoUrl, videoImage)
                    .get();
            DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", mActivity)
                    .call("setTitle", name)
                    .get();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike setFullScreenOnly, these calls chain on whatever configPlayer returns, so the title,
     * the full-screen flag and playback are all applied to that one result.
     */
    public static void gotoFullScreenPlay(Activity mActivity, String videoUrl, String name) {
        try {
            DDReflect.on("com.alsavo.videoplayer.GiraffePlayerActivity")
                    .call("configPlayer", mActivity)
                    .call("setTitle", name)
                    .call("setFullScreenOnly", true)
                    .call("play", videoUrl);
        } catch (Exception e) {
        }
    }
}
