/*
 * A static facade that passes every image load to one IProvider, a GlideProvider created when the
 * class loads. The shorter loadImage, loadFile and related overloads fill in a null config, a null
 * transformation or a default cover flag, then forward to a fuller overload or straight to the
 * provider. The getCornerTransform helpers build RoundedCornersTransformation instances to pass
 * in. loadBgDrawable and loadImageDrawableList first turn resource names into preview files or
 * drawable ids through DDApplication and DDStorageUtils, then load through the same overloads.
 */
package com.alsavo.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDStorageUtils;

import java.io.File;
import java.util.List;

public class DDImageLoader {
    /**
     * The one provider shared by every static method here, so changing it changes the backend for
     * all callers.
     */
    private static IProvider provider = new GlideProvider();

    /**
     * Synchronized on the class lock, so two init calls cannot overlap. The load methods take no
     * lock.
     */
    public static synchronized void init(DDImageConfig config, Context context) {
        provider.init(config, context);
    }


    public static Transformation<Bitmap> getCircleTransform(Context mContext) {
        return new CropCircleTransformation(mContext);
    }

    /**
     * A radius of zero or less leaves the transformation as constructed, in per-corner mode with
     * all radii 0, which draws the image with plain square corners.
     */
    public static Transformation<Bitmap> getCornerTransform(Context mContext, int radius) {
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(mContext);
        if (radius > 0) {
            transformation.setCornerRadius(radius);
        }
        return transformation;
    }

    /**
     * Returns null when no corner is positive, which callers can pass on as "no transformation"
     * because the short overloads pass null themselves. For example, (8, 8, 0, 0) gives rounded
     * top corners of radius 8 and square bottom corners.
     */
    public static Transformation<Bitmap> getCornerTransform(Context mContext, float leftTop, float rightTop, float leftBottom,
                                                            float rightBottom) {
        RoundedCornersTransformation transformation = null;
        if (leftTop > 0 || rightTop > 0 || leftBottom > 0 || rightBottom > 0) {
            transformation = new RoundedCornersTransformation(mContext);
            transformation.setCornerRadius(leftTop, rightTop, leftBottom, rightBottom);
        }
        return transformation;
    }

    /**
     * The int radii widen to the float setter, so this behaves exactly like the float overload
     * above.
     */
    public static Transformation<Bitmap> getCornerTransform(Context mContext, int leftTop, int rightTop, int leftBottom,
                                                            int rightBottom) {
        RoundedCornersTransformation transformation = null;
        if (leftTop > 0 || rightTop > 0 || leftBottom > 0 || rightBottom > 0) {
            transformation = new RoundedCornersTransformation(mContext);
            transformation.setCornerRadius(leftTop, rightTop, leftBottom, rightBottom);
        }
        return transformation;
    }

    public static void loadBitmap(Context context, final String url,
                                  final View imageView) {
        provider.loadBitmap(context, url, imageView);
    }

    public static void loadImage(Context context, String url, View imageView,
                                 DDImageConfig config, Transformation<Bitmap> transformation) {
        provider.loadImage(context, url, imageView, config, transformation);
    }

    public static void loadImage(Context context, String url, View imageView,
                                 DDImageConfig config, List<Transformation<Bitmap>> transformationList) {
        provider.loadImage(context, url, imageView, config, transformationList);
    }

    public static void loadImageFitWidth(Context context, String url, View imageView, DDImageConfig config,
                                         Transformation<Bitmap> transformation) {
        provider.loadImageFitWidth(context, url, imageView, config, transformation);

    }

    public static void loadImageWrapPicSize(Context context, String url, final View imageView,
                                            DDImageConfig config, Transformation<Bitmap> transformation) {
        provider.loadImageWrapPicSize(context, url, imageView, config, transformation);
    }

    public static void loadImage(Context context, String url, String headurl, final View imageView,
                                 DDImageConfig config, Transformation<Bitmap> transformation) {
        provider.loadImage(context, url, headurl, imageView, config, transformation);

    }

    public static void loadImage(Context context, String url, View imageView,
                                 DDImageConfig config) {
        // The cast is needed because a bare null would match both the single-transformation and
        // the List overloads, which makes the call ambiguous.
        loadImage(context, url, imageView, config, (Transformation<Bitmap>) null);
    }

    public static void loadImage(Context context, String url, View imageView) {
        loadImage(context, url, imageView, null, (Transformation<Bitmap>) null);
    }
    public static void loadImage(Context context, String url, View imageView, Transformation<Bitmap> transformation) {
        loadImage(context, url, imageView, null, transformation);
    }

    public static void loadImageFitWidth(Context context, String url, View imageView, Transformation<Bitmap> transformation) {
        loadImageFitWidth(context, url, imageView, null, transformation);
    }

    public static void loadImageWrapPicSize(Context context, String url, View imageView, Transformation<Bitmap> transformation) {
        loadImageWrapPicSize(context, url, imageView, null, transformation);
    }

    public static void setBackground(final Context context, int id,
                                     final View view, boolean isNineDrawable) {
        provider.setBackground(context, id, view, isNineDrawable);

    }


    public static void cancelAll() {


    }

    public static void cancel(String url) {


    }

    public static void loadImage(Context context, String offlineUrl,
                                 String onlineUrl, View imageView) {
        // Resolves to the five-argument overload below, which adds a null config and reaches the
        // provider's two-url loadImage.
        loadImage(context, offlineUrl, onlineUrl, imageView, null);
    }

    /**
     * Each argument may be a url String or an Integer drawable id, as loadImageDrawableList builds
     * them.
     */
    public static void loadImage(Context context, Object offlineFile,
                                 Object onlinefile, View imageView) {
        provider.loadImage(context, offlineFile, onlinefile, imageView);
    }

    public static void loadImage(Context context, String offlineUrl,
                                 String onlineUrl, View imageView,
                                 Transformation<Bitmap> transformation) {
        loadImage(context, offlineUrl, onlineUrl, imageView, null, transformation);
    }

    public static void loadImage(Context context, int id, View imageView,
                                 DDImageConfig config, Transformation<Bitmap> transformation) {
        provider.loadImage(context, id, imageView, config, transformation);

    }

    public static void loadGifImage(Context context, int id, View imageView) {
        provider.loadGifImage(context, id, imageView, null, null);
    }

    public static void loadImage(Context context, int id, View imageView, Transformation<Bitmap> transformation) {
        provider.loadImage(context, id, imageView, null, transformation);
    }

    public static void loadImage(Context context, int id, View imageView) {
        loadImage(context, id, imageView, null, null);
    }
    /**
     * The short loadFile overloads pass cover as true.
     */
    public static void loadFile(Context context, String url, View imageView, File file) {
        provider.loadFile(context, url, imageView, file, true, null);
    }
    public static void loadFile(Context context, String url, View imageView, File file, boolean cover, Transformation<Bitmap> transformation) {
        provider.loadFile(context, url, imageView, file, cover, transformation);
    }
    public static void loadFile(Context context, String url, View imageView, File file, Transformation<Bitmap> transformation) {
        provider.loadFile(context, url, imageView, file, true, transformation);
    }
    public static void loadFileWidthBlur(Context context, String url, View imageView, File file, int width, int height, boolean isColor) {
        provider.loadFileWidthBlur(context, url, imageView, file, width, height, isColor,null);
    }
    public static void loadFileWidthBlur(Context context, String url, View imageView, File file, int width, int height, boolean isColor, Transformation<Bitmap> transformation) {
        provider.loadFileWidthBlur(context, url, imageView, file, width, height, isColor,transformation);

    }

    public static void loadImage(Context context, String onlineUrl, DDImageConfig config, Transformation<Bitmap> transformation, SimpleTarget<GlideDrawable> target) {
        provider.loadImage(context, onlineUrl, config, transformation, target);
    }

    /**
     * Returns true only after handing something to the loader. It returns false for an empty name,
     * a missing preview file, or a name with no drawable resource.
     */
    public static boolean loadBgDrawable(Context mContext, String bGimage, View image) {
        if (!TextUtils.isEmpty(bGimage)) {
            if (DDApplication.isPreview()) {
                // A bare name gains .png, so "home_bg" becomes "home_bg.png". A name ending .png
                // or .jpg is kept, and any other extension still gets .png appended.
                if (!bGimage.endsWith(".png") && !bGimage.endsWith(".jpg")) {
                    bGimage += ".png";
                }
                File f = DDStorageUtils.getPreviewResFile(false,
                        bGimage, DDApplication.sGUID);
                if (f.exists()) {
                    loadFile(mContext, "", image, f);
                    return true;
                }
            } else {
                // String.replace removes every ".9", not only the last, so "bg_main.9" becomes
                // "bg_main". Other names are cut at their first dot, so "bg.main.png" becomes
                // "bg".
                if (bGimage.endsWith(".9")) {
                    bGimage = bGimage.replace(".9", "");
                } else if (bGimage.contains(".")) {
                    bGimage = bGimage.substring(0, bGimage.indexOf("."));
                }
                int id = DDApplication.getDrawableResId(bGimage);
                // A positive id means the name resolved to a drawable, which is then loaded by id.
                if (id > 0) {
                    loadImage(mContext, id, image);
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Returns false only when both urls are empty. Otherwise it always loads and returns true,
     * even if neither name resolves, in which case the raw url strings are passed on.
     */
    public static boolean loadImageDrawableList(Context mContext, String offlineUrl, String onlineUrl, View view) {
        if (TextUtils.isEmpty(offlineUrl) && TextUtils.isEmpty(onlineUrl)) {
            return false;
        }
        String offNew = DDApplication.getDrawableResName(offlineUrl);
        String onNew = DDApplication.getDrawableResName(onlineUrl);
        int offRes = DDApplication.getDrawableResId(offNew);
        int oonNew = DDApplication.getDrawableResId(onNew);
        // a found drawable resource id replaces the url
        Object offlineFile = offRes > 0 ? (Object) Integer.valueOf(offRes) : offlineUrl;
        // An Integer id and a String url reach the same Object-typed provider call, which must
        // handle both.
        Object onlineFile = oonNew > 0 ? (Object) Integer.valueOf(oonNew) : onlineUrl;
        loadImage(mContext, offlineFile, onlineFile, view);
        return true;

    }

}
