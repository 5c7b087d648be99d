package com.alsavo.app.comment.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One cell of the comment picture grid: a picked picture to upload, or (with only a bitmap) the
 * "add" placeholder.
 */
public class DDCommentUpLoadImageBean {

    private File uploadImage;
    private Bitmap bitmap;

    public File getUploadImage() {
        return uploadImage;
    }

    public void setUploadImage(File uploadImage) {
        this.uploadImage = uploadImage;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
