/*
 * A relay activity for choosing images. onCreate reads a callback tag and a maximum image count
 * from the intent and opens the image picker through DDController. onActivityResult hands any
 * non-empty path list to DDImageCallbackManager under that tag, clears the tag and then finishes
 * whatever the result. init is a second flow that onCreate does not call: it shows a
 * gallery/camera/cancel menu and launches the system pick or capture intent. A dismiss listener
 * finishes the activity unless a menu choice started another activity.
 */
package com.alsavo.component.widget.input.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.control.DDController;
import com.alsavo.component.widget.R;
import com.alsavo.baseui.picpicker.DDImageCallbackManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageSelectorActivity extends Activity {
    /**
     * Menu modes read in init: PHOTOS offers gallery and cancel, CAMERA offers camera and cancel,
     * and any other value offers all three.
     */
    public static final int	IMAGE_SELECTOR			= 0;
    public static final int	IMAGE_SELECTOR_PHOTOS	= 1;
    public static final int	IMAGE_SELECTOR_CAMERA	= 2;
    public static final String COUNT_MAX_IMAGE      = "count_max_image";
    private final int IMAGE_PICKER = 1011;
    private final int IMAGE_CAPTURE_CODE = 1010;
    private final int IMAGE_CLIP_PIC = 1012;

    /**
     * mTag is the key under which results are passed to and then cleared from
     * DDImageCallbackManager.
     */
    private String						mTag;
    private int							mImageSelector;
    private Context						mContext;
    private List<SelectorOption>		mOptions;
    private List<DDAlertMenuItem>	mMenuItemList;
    private String 						mImagePath;
    /**
     * The main-thread handler posts the deferred finish from the dismiss listener.
     */
    private Handler		mHandler			= new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mTag = getIntent().getStringExtra("tag");
        // At most one image is allowed unless the intent carries COUNT_MAX_IMAGE.
        int maxImage = 1;
        if(getIntent().hasExtra(COUNT_MAX_IMAGE)){
            maxImage = getIntent().getIntExtra(COUNT_MAX_IMAGE, 1);
        }
        DDController.goToImagePicker(mContext, IMAGE_PICKER, maxImage);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片选择器返回
        if (RESULT_OK == resultCode && requestCode == IMAGE_PICKER) {
            // Paths come back under "pics". An empty or absent list skips the callback but does
            // not clear the tag; a delivered list clears the tag, so each tag is used once.
            ArrayList<String> picStr = data.getStringArrayListExtra("pics");
            if(picStr != null && !picStr.isEmpty()){
                DDImageCallbackManager.get().callback(mTag, picStr);
                DDImageCallbackManager.get().clear(mTag);
            }
        }

        // Finishing on every result, including a cancelled pick, means the activity never outlives
        // one pick.
        finish();
    }

    protected void init() {
        mImageSelector = getIntent().getIntExtra("", IMAGE_SELECTOR);
        // mOptions and mMenuItemList are filled in step, in the same order, so a clicked menu
        // position indexes its SelectorOption. Example: CAMERA mode gives camera then cancel, so
        // position 0 is camera.
        mOptions = new ArrayList<ImageSelectorActivity.SelectorOption>();
        mMenuItemList = new ArrayList<DDAlertMenuItem>();
        SelectorOption option1 = new SelectorOption(SelectorOption.TYPE_PHOTOS, getString(R.string.alsavo_string_611));
        SelectorOption option2 = new SelectorOption(SelectorOption.TYPE_CAMERA, getString(R.string.alsavo_string_612));
        SelectorOption option3 = new SelectorOption(SelectorOption.TYPE_CANCEL, getString(R.string.alsavo_string_75));
        if (mImageSelector == IMAGE_SELECTOR_PHOTOS) {
            mOptions.add(option1);
            mMenuItemList.add(new DDAlertMenuItem(option1.title));
            mOptions.add(option3);
            mMenuItemList.add(new DDAlertMenuItem(option3.title));
        } else if (mImageSelector == IMAGE_SELECTOR_CAMERA) {
            mOptions.add(option2);
            mMenuItemList.add(new DDAlertMenuItem(option2.title));
            mOptions.add(option3);
            mMenuItemList.add(new DDAlertMenuItem(option3.title));
        } else {
            mOptions.add(option1);
            mMenuItemList.add(new DDAlertMenuItem(option1.title));
            mOptions.add(option2);
            mMenuItemList.add(new DDAlertMenuItem(option2.title));
            mOptions.add(option3);
            mMenuItemList.add(new DDAlertMenuItem(option3.title));
        }
        showOptionMenu();
    }

    /**
     * isSelectorAction is set just before the dialog is dismissed when a choice launched another
     * activity, and then onDismiss does not finish. Otherwise finish is posted to the main thread
     * and skipped if the activity is already finishing. The flag is reset after every dismissal.
     */
    class OnActionDismissListener implements DialogInterface.OnDismissListener {

        boolean isSelectorAction = false;

        public void setSelectorAction(boolean isSelectorAction) {
            this.isSelectorAction = isSelectorAction;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!isSelectorAction) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
            }

            isSelectorAction = false;
        }
    }

    class SelectorOption {
        static final int TYPE_PHOTOS	= 0;
        static final int TYPE_CAMERA	= 1;
        static final int TYPE_CANCEL	= 2;
        int				type;
        String			title;

        public SelectorOption(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }

    /**
     * One listener instance serves every menu this activity shows.
     */
    OnActionDismissListener	mOnDismissListener	= new OnActionDismissListener();

    private void showOptionMenu() {
        DDAlert.showListMenu(mContext, mMenuItemList, new DDAlert.OnAlertMenuSelect() {

            @Override
            public void onClickMenu(Dialog dialog, int position, String text) {
                // Each launching branch sets the selector flag before dialog.dismiss below, so the
                // dismiss listener already sees it.
                SelectorOption option = mOptions.get(position);
                if (option.type == SelectorOption.TYPE_PHOTOS) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, IMAGE_PICKER);
                    mOnDismissListener.setSelectorAction(true);
                } else if (option.type == SelectorOption.TYPE_CAMERA) {
                    // The capture target is a timestamped file whose absolute path is kept in
                    // mImagePath. Any exception shows a toast and leaves the flag false, so the
                    // dismissal finishes the activity.
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File cameraPic = DDStorageUtils.getPicSaveFile(true, getCameraPicName());
                        mImagePath = cameraPic.getAbsolutePath();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraPic));
                        startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                        mOnDismissListener.setSelectorAction(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DDToast.showToast(mContext,
                                          getString(R.string.alsavo_string_47));
                    }
                } else {
                    // Cancel finishes right away; the posted finish from the dismiss listener then
                    // sees isFinishing and does nothing.
                    finish();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Backing out dismisses with the flag false, so the activity finishes.
                dialog.dismiss();
            }
        }).setOnDismissListener(mOnDismissListener);
    }

    private String getCameraPicName() {
        // The name is input_image_ plus a yyyyMMdd_HHmmss stamp and .png, so two captures in the
        // same second get the same name.
        return "input_image_" + getCurDateTime()
                + ".png";
    }

    private String getCurDateTime() {
        Date nowTime = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return timeFormat.format(nowTime);
    }

}
