/*
 * Shows one app version as a card with icon, name, version and QR image, or shows a tip when that
 * version is absent, and can save the QR image to a file. onCreate reads the version type and app
 * bean from the arguments. onCreateView inflates the layout once, then initView looks up the child
 * views and initData fills them. The QR bitmap that Glide loads is kept in qrBitmap, which the
 * save button in showQrChooseDialog writes out. The hosting activity calls showQrChooseDialog from
 * its menu.
 */
package com.alsavo.manager.main.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.alsavo.manager.main.bean.AppInfoBean;
import com.alsavo.manager.main.bean.AppVersionType;
import com.alsavo.manager.main.util.Constants;

public class QRCodeFragment extends BaseFragment {
    CardView view_card;
    TextView tv_tip;
    ImageView iv_app_logo;
    TextView tv_app_name;
    TextView tv_version_android;
    ImageView img_qr;
    private AppVersionType currentVersionType;
    private String versionType;
    private AppInfoBean appinfoBean;
    private Bitmap qrBitmap;
    private FrameLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing type falls back to the release version.
            versionType = getArguments().getString("type", Constants.VERSION_TYPE_RELEASE);
            appinfoBean = (AppInfoBean)getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives view recreation and is inflated only the first time, but initView
        // and initData still run on every call.
        if (root == null) {
            root = (FrameLayout) inflater.inflate(R.layout.item_qr, null);
        }
        initView();
        initData();
        return root;
    }

    private void initView() {
        view_card = ((CardView) root.findViewById(R.id.view_card));
        tv_tip = ((TextView) root.findViewById(R.id.tv_tip));
        iv_app_logo = ((ImageView) root.findViewById(R.id.iv_app_logo));
        tv_app_name = ((TextView) root.findViewById(R.id.tv_app_name));
        tv_version_android = ((TextView) root.findViewById(R.id.tv_version_android));
        img_qr = ((ImageView) root.findViewById(R.id.img_qr));
    }

    public void initData() {
        // Without an app bean, the card and the tip keep the visibility set in the layout.
        if(appinfoBean==null){
            return;
        }
        // A type matching neither constant leaves currentVersionType unset, which leads to the tip
        // branch below.
        if (TextUtils.equals(versionType, Constants.VERSION_TYPE_RELEASE)) {
            currentVersionType = appinfoBean.getReleaseVersion();
        } else if (TextUtils.equals(versionType, Constants.VERSION_TYPE_DEBUG)) {
            currentVersionType = appinfoBean.getDebugVersion();
        }
        if (currentVersionType != null) {
            view_card.setVisibility(View.VISIBLE);
            tv_tip.setVisibility(View.GONE);
            Transformation<Bitmap> circleTransform = DDImageLoader.getCircleTransform(mContext);
            // A null icon becomes an empty URL, so the logo load still gets a string.
            String imgUrl = appinfoBean.getIcon() != null ? appinfoBean.getIcon().toString() : "";
            DDImageLoader.loadImage(mContext, imgUrl, iv_app_logo, circleTransform);
            tv_app_name.setText(appinfoBean.getName());
            String versionName = currentVersionType.getVersionName();
            tv_version_android.setText("版本: V" + versionName);

            // The load is asynchronous, so qrBitmap stays null until this callback runs.
            Glide.with(mContext).load(currentVersionType.getQrcode())
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Kept so the save button can write this exact bitmap to disk.
                    qrBitmap = resource;
                    img_qr.setImageBitmap(resource);
                }
            });
        } else {
            view_card.setVisibility(View.GONE);
            tv_tip.setVisibility(View.VISIBLE);
        }
    }

    public void showQrChooseDialog() {
        View inflate = View.inflate(mContext, R.layout.bottom_dialog_qrcode, null);
        final IBottomDialog dialog = DDDialogs.newBottomDialog(mContext).contentView(inflate).show();
        inflate.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no version there is nothing to name the file after, so the save is reported
                // as failed.
                if (currentVersionType == null) {
                    DDToast.showToast("保存失败");
                    return;
                }
                // The file is named after the version name, so version 1.2.0 saves to "1.2.0.png".
                String fileneme = currentVersionType.getVersionName() + ".png";
                String saveFilePath = DDStorageUtils.getPreviewResFile(false, fileneme, "").getAbsolutePath();
                // The toast shows the saved path only when saveBitmap reports success.
                boolean isSuccess = DDBitmapUtils.saveBitmap(qrBitmap, saveFilePath);
                String message = isSuccess ? "图片已保存: " + saveFilePath : "保存失败";
                DDToast.showToast(message);
            }
        });
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
