/*
 * A full-screen activity that hosts the shared GiraffePlayer. Config collects a title and a
 * full-screen-only flag in a chain of calls, and play puts them and the url into the intent that
 * starts this page. onCreate builds a plain FrameLayout with no title bar, lets the player fill it
 * and plays the url. Resume, pause and back presses are passed on only while
 * GiraffePlayer.isExistPlayer reports a player, so instance is not called when there is none.
 */
package com.alsavo.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Full-screen page of the player: configPlayer(activity).setTitle(..).setFullScreenOnly(..)
 * .play(url) opens it (DDVideoReflectUtils names it), and it plays the url in GiraffePlayer.
 */
public class GiraffePlayerActivity extends Activity {
    /**
     * Extra keys that Config.play writes and onCreate reads; both sides must use these same keys.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_FULL_SCREEN_ONLY = "fullScreenOnly";

    public static Config configPlayer(Activity activity) {
        return new Config(activity);
    }

    /** What the page is opened with; play(url) opens it. */
    public static class Config {
        private final Activity activity;
        private String title;
        private boolean fullScreenOnly;

        /**
         * Private, so a Config can be made only through configPlayer.
         */
        private Config(Activity activity) {
            this.activity = activity;
        }

        public Config setTitle(String title) {
            this.title = title;
            return this;
        }

        public Config setFullScreenOnly(boolean fullScreenOnly) {
            this.fullScreenOnly = fullScreenOnly;
            return this;
        }

        /**
         * title is null if setTitle was never called, and fullScreenOnly is false by default.
         */
        public void play(String url) {
            Intent intent = new Intent(activity, GiraffePlayerActivity.class);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_FULL_SCREEN_ONLY, fullScreenOnly);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        GiraffePlayer player = GiraffePlayer.instance(this);
        player.fillPlayer(root);
        player.setTitle(getIntent().getStringExtra(KEY_TITLE));
        // setFullScreenOnly is called only for true; when the extra is missing it reads as false
        // and the player keeps its own setting.
        if (getIntent().getBooleanExtra(KEY_FULL_SCREEN_ONLY, false)) {
            player.setFullScreenOnly(true);
        }
        player.play(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GiraffePlayer.isExistPlayer()) {
            GiraffePlayer.instance(this).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GiraffePlayer.isExistPlayer()) {
            GiraffePlayer.instance(this).onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // In full-screen-only mode the player's back releases it and finishes this page.
        if (!GiraffePlayer.isExistPlayer() || !GiraffePlayer.instance(this).onBackPressed()) {
            // Reached when there is no player or the player did not handle the press, so the
            // activity goes back as usual.
            super.onBackPressed();
        }
    }
}
