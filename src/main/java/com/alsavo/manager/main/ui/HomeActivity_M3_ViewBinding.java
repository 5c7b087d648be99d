/*
 * Binds HomeActivity_M3's layout views into its fields and sends clicks on four of them to
 * onViewClicked. It keeps those four views so unbind can detach their listeners. The constructor
 * looks up each id in the source view and fails when a required view is missing or has the wrong
 * type. unbind clears the fields and listeners and may run only once.
 */
package com.alsavo.manager.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.manager.main.views.DDFrameImageView;

public class HomeActivity_M3_ViewBinding<T extends HomeActivity_M3> implements Unbinder {
    /**
     * The bound activity. unbind sets it to null, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * Keeps the preview button so unbind can remove its click listener; the next three fields do
     * the same for download, share and release.
     */
    private View view2131296432;

    private View view2131297959;

    private View view2131298031;

    private View view2131298026;

    @UiThread
    public HomeActivity_M3_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
        // The description names the field and method, and is used in the error raised when the
        // view is missing.
        view = Utils.findRequiredView(source, R.id.btn_preview, "field 'mBtnPreview' and method 'onViewClicked'");
        target.mBtnPreview = Utils.castView(view, R.id.btn_preview, "field 'mBtnPreview'", Button.class);
        view2131296432 = view;
        // DebouncingOnClickListener drops clicks that come in quick succession and passes the rest
        // to doClick. All four views share onViewClicked, which picks its action by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_download, "field 'mTvDownload' and method 'onViewClicked'");
        target.mTvDownload = Utils.castView(view, R.id.tv_download, "field 'mTvDownload'", TextView.class);
        view2131297959 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'mTvShare' and method 'onViewClicked'");
        target.mTvShare = Utils.castView(view, R.id.tv_share, "field 'mTvShare'", TextView.class);
        view2131298031 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_release, "field 'mTvRelease' and method 'onViewClicked'");
        target.mTvRelease = Utils.castView(view, R.id.tv_release, "field 'mTvRelease'", TextView.class);
        view2131298026 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These three views are bound as fields only, with no click handler.
        target.mLayoutAnimation = Utils.findRequiredViewAsType(source, R.id.layout_animation, "field 'mLayoutAnimation'", FrameLayout.class);
        target.mFrameImgAnimation = Utils.findRequiredViewAsType(source, R.id.img_fram, "field 'mFrameImgAnimation'", DDFrameImageView.class);
        target.mImgAnimation = Utils.findRequiredViewAsType(source, R.id.img_animation, "field 'mImgAnimation'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvAppName = null;
        target.mBtnPreview = null;
        target.mTvDownload = null;
        target.mTvShare = null;
        target.mTvRelease = null;
        target.mLayoutAnimation = null;
        target.mFrameImgAnimation = null;
        target.mImgAnimation = null;

        // The listeners are removed so the views no longer hold references back to the activity
        // through target.
        view2131296432.setOnClickListener(null);
        view2131296432 = null;
        view2131297959.setOnClickListener(null);
        view2131297959 = null;
        view2131298031.setOnClickListener(null);
        view2131298031 = null;
        view2131298026.setOnClickListener(null);
        view2131298026 = null;

        this.target = null;
    }
}
