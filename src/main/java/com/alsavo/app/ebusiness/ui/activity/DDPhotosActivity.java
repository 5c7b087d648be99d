/*
 * Activity with no layout that launches the camera or the gallery picker, chosen by its intent
 * action. It passes the resulting file path to the DDEBPhotosManager singleton and then finishes;
 * any other action finishes at once. For the camera it first checks that some activity handles
 * capture. It then creates a timestamped png file and passes that file's Uri as the output target
 * with read/write grants. For the gallery it resolves the picked Uri to a path. onActivityResult
 * finishes the activity for every result, but reports a path only on RESULT_OK.
 */
package com.alsavo.app.ebusiness.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.manager.DDEBPhotosManager;
import com.alsavo.app.ebusiness.utils.InputFileUtil;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.ebusiness.R;

import java.io.File;
import java.util.Date;
import java.util.List;

public class DDPhotosActivity extends DDEBBaseActivity {
    private static final int CODE_IMAGE_TACK = 101;
    private static final int CODE_IMAGE_SELECT_PHOTOS = 102;
    /**
     * Path of the file the camera is told to write; set by createImagePath before launch and read
     * back when the capture returns.
     */
    private String photoPath;

    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    protected void initView() {
        String action = getIntent().getAction();
        if (TextUtils.equals(action, DDConstants.ACTION_TACK)) {
            didTack();
        } else if (TextUtils.equals(action, DDConstants.ACTION_SELECT_PHOTOS)) {
            didSelectPhotos();
        } else finish();
    }

    private void didSelectPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CODE_IMAGE_SELECT_PHOTOS);
    }

    private void didTack() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasCamera(intent)) {
            createImagePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, DDFileUtils.getUriFromFile(new File(photoPath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CODE_IMAGE_TACK);
        } else {
            DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_476));
            finish();
        }
    }

    private boolean hasCamera(Intent intent) {
        // Only activities matching the default category count; an empty list leads to a toast and
        // finish without launching.
        List ralist = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return ralist.size() > 0;
    }

    private void createImagePath() {
        // The name comes from the current time in milliseconds, so each capture gets its own file,
        // e.g. eb_image_<millis>.png.
        File file = DDStorageUtils.getPicSaveFile(true, "eb_image_" + new Date().getTime() + ".png");
        photoPath = file.getPath();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result skips the manager, but the activity still finishes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_IMAGE_TACK:
                    // The capture was told to write to photoPath, so the path comes from the
                    // field, not from the result intent.
                    DDEBPhotosManager.getInstance().onResult(photoPath);
                    break;
                case CODE_IMAGE_SELECT_PHOTOS:
                    String path = InputFileUtil.getPath(this, data.getData());
                    DDEBPhotosManager.getInstance().onResult(path);
                    break;
            }
        }
        finish();
    }
}
