/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk, not served). No sign-in or share service is reached:
 * authorize() signs in a local stand-in account of the platform, share() hands the parameters on; both
 * answer the listener on the main thread as completed.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;
    public static final int SHARE_FILE = 8;
    public static final int SHARE_EMOJI = 9;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    /** The last parameters shared through this platform. */
    private ShareParams lastShare;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The argument is ignored, whereas in ShareSDK this switches sign-in through the platform's
     * own app off or on.
     */
    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void authorize() {
        db.put("userID", name.toLowerCase() + "_local");
        db.put("nickname", name);
        db.put("icon", "");
        db.put("unionid", name.toLowerCase() + "_local");
        complete(ACTION_AUTHORIZING, new HashMap<String, Object>(db.values));
    }

    public void share(ShareParams params) {
        lastShare = params;
        complete(ACTION_SHARE, new HashMap<String, Object>(params.values));
    }

    public ShareParams getLastShare() {
        return lastShare;
    }

    /**
     * removeCookie is ignored and only the stored fields are cleared, whereas ShareSDK also clears
     * the web cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.values.clear();
    }

    public void removeAccount() {
        removeAccount(true);
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    /** The fields of one share. */
    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int type) { values.put("shareType", type); }
        public void setTitle(String v) { values.put("title", v); }
        public void setTitleUrl(String v) { values.put("titleUrl", v); }
        public void setText(String v) { values.put("text", v); }
        public void setUrl(String v) { values.put("url", v); }
        public void setImageUrl(String v) { values.put("imageUrl", v); }
        public void setImagePath(String v) { values.put("imagePath", v); }
        public void setImageData(Bitmap v) { values.put("imageData", v); }
        public void setFilePath(String v) { values.put("filePath", v); }
        public void setMusicUrl(String v) { values.put("musicUrl", v); }
        public void setSite(String v) { values.put("site", v); }
        public void setSiteUrl(String v) { values.put("siteUrl", v); }
        public void setCustomFlag(String[] v) { values.put("customFlag", v); }

        public String getString(String key) {
            Object v = values.get(key);
            return v == null ? null : String.valueOf(v);
        }
    }
}
