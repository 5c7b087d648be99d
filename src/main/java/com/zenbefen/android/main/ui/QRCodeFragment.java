/*
 * Shows one build type of the current app, release or test, as a card with icon, name, version and
 * QR image, or shows a tip when that build is absent. The type comes from the "data" argument in
 * onCreate. onCreateView then binds the views and reads the stored app info, choosing the matching
 * version entry. The QR image is loaded as a bitmap and kept in qrBitmap, so that
 * showQrChooseDialog, opened from the hosting activity's menu, can save it as a PNG named after
 * the version.
 */
package com.zenbefen.android.main.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alsavo.app.R;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.dialog.DDDialogs;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.dialog.IBottomDialog;
import com.alsavo.manager.base.ui.BaseFragment;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.AppInfoBean;
import com.zenbefen.android.main.bean.AppVersionType;
import com.zenbefen.android.main.util.Constants;

import java.io.File;

public class QRCodeFragment extends BaseFragment {

    TextView tv_app_name;
    TextView tv_version_android;
    ImageView img_qr;
    ImageView iv_app_logo;
    CardView view_card;
    private AppInfoBean appinfoBean;
    private FrameLayout root;
    /**
     * Last QR bitmap delivered by Glide; null until that load completes.
     */
    private Bitmap qrBitmap;
    /**
     * Build type from the "data" argument, release when the key is absent; it stays null when no
     * arguments were set, and initData then matches neither type.
     */
    private String versionType;
    /**
     * Version entry for the chosen type; null when the app info lacks it, which shows the tip and
     * makes saving report failure.
     */
    private AppVersionType currentVersionType;
    TextView tv_tip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            versionType = getArguments().getString("data", Constants.VERSION_TYPE_RELEASE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused when the view is recreated, but initView and
        // initData run every time, so labels and images reload from the stored app info.
        if (root == null) {
            root = (FrameLayout) inflater.inflate(R.layout.item_qr, null);
        }
        initView();
        initData();
        return root;
    }

    private void initView() {
        view_card = (CardView) root.findViewById(R.id.view_card);
        tv_tip = (TextView) root.findViewById(R.id.tv_tip);
        iv_app_logo = (ImageView) root.findViewById(R.id.iv_app_logo);
        tv_app_name = (TextView) root.findViewById(R.id.tv_app_name);
        tv_version_android = (TextView) root.findViewById(R.id.tv_version_android);
        img_qr = (ImageView) root.findViewById(R.id.img_qr);
    }

    public void initData() {
        appinfoBean = UserSharedPreference.getSp().getAppInfo();
        // Without stored app info or its version block nothing here changes, so neither the card's
        // nor the tip's visibility is set.
        if (appinfoBean != null && appinfoBean.version != null) {
            if (TextUtils.equals(versionType, Constants.VERSION_TYPE_RELEASE)) {
                currentVersionType = appinfoBean.version.release;
            } else if (TextUtils.equals(versionType, Constants.VERSION_TYPE_DEBUG)) {
                currentVersionType = appinfoBean.version.debug;
            }
            // For example, versionType debug with version.debug null shows the tip, while a
            // present entry fills the card.
            if (currentVersionType != null){
                view_card.setVisibility(View.VISIBLE);
                tv_tip.setVisibility(View.GONE);
                Transformation<Bitmap> transform = DDImageLoader.getCircleTransform(mContext);
                DDImageLoader.loadImage(mContext, appinfoBean.icon, iv_app_logo, transform);
                tv_app_name.setText(appinfoBean.name);
                String appVersionName = currentVersionType.versionName;
                tv_version_android.setText("版本: V" + appVersionName);
                // The QR URL is loaded as a Bitmap into a SimpleTarget rather than straight into
                // the view, so that same bitmap can be kept for saving.
                Glide.with(mContext).load(currentVersionType.qrcode).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        qrBitmap = resource;
                        img_qr.setImageBitmap(resource);
                    }
                });
            }else {
                view_card.setVisibility(View.GONE);
                tv_tip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens a bottom dialog with save and cancel buttons; both close it first.
     */
    public void showQrChooseDialog() {
        View bottomDialogView = View.inflate(mContext, R.layout.bottom_dialog_qrcode, null);
        final IBottomDialog dialog = DDDialogs.newBottomDialog(mContext)
                .contentView(bottomDialogView)
                .show();
        bottomDialogView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without a build of this type (initData sets none) there is no QR code to save.
                if (currentVersionType == null) {
                    DDToast.showToast("保存失败");
                    return;
                }
                // The file goes into the preview folder for the app's guid, with an empty string
                // passed when the guid is empty. It is named versionName + ".png", for example
                // "1.2.0.png" for version 1.2.0.
                String appGuid = appinfoBean.guid;
                String path = DDStorageUtils.getPreviewResFile(false, currentVersionType.versionName + ".png",
                        TextUtils.isEmpty(appGuid) ? "" : appGuid).getAbsolutePath();
                // saveBitmap's boolean picks the message; on success the toast shows the external
                // storage root joined with the folder name from getPreviewResFileName.
                if (DDBitmapUtils.saveBitmap(qrBitmap, path)) {
                    DDToast.showToast("图片已保存至 " + Environment.getExternalStorageDirectory() + File.separator + DDStorageUtils.getPreviewResFileName(appGuid) + " 文件夹");
                } else {
                    DDToast.showToast("保存失败");
                }
            }
        });
        bottomDialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
