/*
 * The backend contract behind DDImageLoader, with load variants for urls, drawable ids, files,
 * GIFs, blurred files and callback targets. Each load gets a Context, usually a target View, an
 * optional DDImageConfig and one or more Glide bitmap transformations. DDImageLoader passes null
 * for the config and transformation whenever its callers omit them, so implementations receive
 * nulls in those places. DDImageLoader calls only the two-argument init.
 */
package com.alsavo.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.List;

public interface IProvider {

    void init();

    void init(DDImageConfig config, Context context);

    void loadBitmap(Context context, final String url, final View imageView);

    void loadImage(Context context, String url, View imageView, DDImageConfig config, Transformation<Bitmap> glideTransform);

    void loadImage(Context context, String url, View imageView, DDImageConfig config, List<Transformation<Bitmap>> glideTransform);

    void loadImageFitWidth(Context context, String url, View imageView, DDImageConfig config, Transformation<Bitmap> glideTransform);

    void loadImageWrapPicSize(Context context, String url, final View imageView, DDImageConfig config, Transformation<Bitmap> glideTransform);

    void loadImage(Context context, String url, String headUrl, final View imageView, DDImageConfig config, Transformation<Bitmap> glideTransform);

    void setBackground(final Context context, int id, final View view, boolean isNineDrawable);

    /**
     * Each argument may be a url String or an Integer drawable id.
     */
    void loadImage(Context context, Object offlinefile, Object onlinefile, View imageView);

    void loadImage(Context context, int id, View imageView, DDImageConfig config, Transformation<Bitmap> glideTransform);

    void loadGifImage(Context context, int id, View imageView, DDImageConfig config, Transformation<Bitmap> transformation);

    /**
     * DDImageLoader's shorter loadFile overloads pass cover as true.
     */
    void loadFile(Context context, String url, View imageView, File file, boolean cover, Transformation<Bitmap> transformation);


    void loadFileWidthBlur(Context context, String url, View imageView, File file, int width, int height, boolean isColor, Transformation<Bitmap> transformation);
    void loadFile(Context context, View imageView, File f, DDImageConfig config, Transformation<Bitmap> transformation, SimpleTarget simpleTarget);
    /**
     * Delivers the result to the given target instead of to a View.
     */
    void loadImage(Context context, String url, DDImageConfig config, Transformation<Bitmap> transformation, SimpleTarget<GlideDrawable> target);

    public void cancelAll() ;
    public void cancel(String url) ;

}
