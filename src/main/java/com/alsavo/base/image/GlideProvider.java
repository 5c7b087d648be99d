/*
 * Loads images from URLs, resource ids and local files into Android views through Glide 3, and
 * picks per call between an animated GIF request, a transformed request and a plain center-cropped
 * bitmap request. Each result goes either into an ImageView's image or into any view's background.
 * Each URL load first stores its URL in the view's imageloader_uri tag, and the asynchronous
 * callbacks compare against that tag so that a view rebound to another address drops late results.
 * When a network request fails, the request listeners call loadOffLineCache, which asks a download
 * database, found by reflection, for a local copy and hands it to loadFile. The two-URL loads
 * collect normal and pressed drawables in a per-call map and rebuild a StateListDrawable each time
 * one arrives.
 */
package com.alsavo.base.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.alsavo.base.R;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDBitmapUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Apart from the tags it writes on views, the provider keeps only the static imageConfig and the
 * context stored by init(config, app). Loads fall back to those two whenever a config or context
 * argument is null, so init(config, app) has to run before such calls.
 */
@TargetApi(4)
public class GlideProvider implements IProvider {

    /**
     * Log tag for failed bitmap loads and for the warning written when a foreign plain tag is
     * removed from an ImageView.
     */
    private static final String TAG = "GlideProvider";
    /**
     * Separate log tag, used only by loadImageFitWidth to report the URL, the bitmap size and the
     * view size.
     */
    private static final String TAG_IMAGE_SIZE = "IMAGE_SIZE";

    /**
     * Static, so every instance shares the config from the most recent init(config, app). Loads
     * read defaultDrawable and errorDrawable from it when no config is passed, so with no config
     * argument and no earlier init those loads throw a NullPointerException.
     */
    public static DDImageConfig imageConfig;

    private final static boolean CLOSE_IMG_LOAD = false;

    /**
     * Application context from init(config, app), used when a caller passes a null context and for
     * the resources in setBackgroundOnView; the no-argument init leaves it unset.
     */
    private Context mContext;

    @Override
    public void init(DDImageConfig config, Context app) {
        imageConfig = config;
        this.mContext = app;
    }

    /**
     * 启动离线缓存加载
     *
     * @param context  Activity  or Application Context
     * @param view     非null  若有离线缓存,替换目标view显示Drawable
     * @param imageUrl 非null 原始图片地址
     * @param target   用于回调bitmap   GlideTarget for translate bitmap
     * @return 是否启动离线缓存 ,true 启动离线缓存   false 未检查到离线缓存,加载原始图片
     */
    private boolean loadOffLineCache(Context context, View view, String imageUrl, DDImageConfig config, Transformation<Bitmap> transform, SimpleTarget target) {
        // A null or empty URL skips the lookup and returns false, which leaves the failure to
        // Glide's own error handling.
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                // The lookup key is the URL without its query string, e.g. "a.png?w=100" becomes
                // "a.png", so a copy stored under the plain address still matches a request that
                // adds parameters.
                String url = imageUrl.split("\\?")[0];
                // The download database class is resolved by name at run time, so this module
                // compiles without it; when the class is absent, the ClassNotFoundException is
                // printed and the method returns false.
                Class<?> mClass = Class.forName("com.alsavo.app.download.utils.DDDownloadSQLite");
                Method m = mClass.getMethod("getDownloadSqlite");
                // getDownloadSqlite yields the helper object on which getLocalPathByUrl is then
                // invoked to map the stripped URL to a stored file path.
                Object mDownLoadSQLiteHelper = m.invoke(mClass);
                Method getLocalPath = mClass.getMethod("getLocalPathByUrl", new Class[]{String.class});
                String localPath = (String) getLocalPath.invoke(mDownLoadSQLiteHelper, url);
                // An empty or null path means no local copy is recorded, so control falls through
                // to return false.
                if (!TextUtils.isEmpty(localPath)) {
                    // loadFile sends the copy to target when one is given and otherwise into the
                    // view; returning true tells the calling listener's onException that the
                    // failure was handled, so Glide does not also apply its error drawable.
                    loadFile(context, view, new File(localPath), config, transform, target);
                    return true;
                }
            } catch (ClassNotFoundException e) {
                // Each reflection failure is only printed; the method then returns false, so the
                // request keeps its normal error handling.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 启动离线缓存加载
     *
     * @param context  Activity  or Application Context
     * @param view     非null  若有离线缓存,替换目标view显示Drawable
     * @param imageUrl 非null 原始图片地址
     * @param target   用于回调bitmap   GlideTarget for translate bitmap
     * @return 是否启动离线缓存 ,true 启动离线缓存   false 未检查到离线缓存,加载原始图片
     */
    private boolean loadOffLineCache(Context context, View view, String imageUrl, DDImageConfig config,
                                     List<Transformation<Bitmap>> transform, SimpleTarget target) {
        // List counterpart of the lookup above, with the same key stripping and return values; a
        // hit goes to the list overload of loadFile, which appends CenterCrop after the given
        // transformations.
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                String url = imageUrl.split("\\?")[0];
                Class<?> mClass = Class.forName("com.alsavo.app.download.utils.DDDownloadSQLite");
                Method m = mClass.getMethod("getDownloadSqlite");
                Object mDownLoadSQLiteHelper = m.invoke(mClass);
                Method getLocalPath = mClass.getMethod("getLocalPathByUrl", new Class[]{String.class});
                String localPath = (String) getLocalPath.invoke(mDownLoadSQLiteHelper, url);
                if (!TextUtils.isEmpty(localPath)) {
                    // A non-null list, even an empty one, makes the list loadFile take its
                    // transformation branch, which only loads into an ImageView.
                    loadFile(context, view, new File(localPath), config, transform, target);
                    return true;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void loadBitmap(Context context, String imageUrl, View target) {
        // The null is cast so that the call binds to the single-transformation overload and not
        // the list one; with no transformation, a non-GIF URL takes the plain center-cropped
        // bitmap path.
        loadImage(context, imageUrl, target, imageConfig, (Transformation<Bitmap>) null);
    }

    /**
     * 判断是否将 View的Field{@code background} 进行图片设置, false 则会判断为 ImageView时 使用 ImageView的setImageDrawable方法
     *
     * @param drawable
     */
    private void setImgOrBgDrawable(View view, Drawable drawable) {
        // An ImageView gets the drawable as its image unless GlideTargetHelper marks it for
        // background mode; any other view, and a marked ImageView, gets it as background. A null
        // drawable clears that slot, which the URL loads use to blank a view whose address
        // changed.
        if (view instanceof ImageView && !GlideTargetHelper.isBgOnImageView(view)) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * 判断是否将 View的Field{@code background} 进行图片设置, false 则会判断为 ImageView时 使用 ImageView的setImageResource方法
     *
     * @param resId
     */
    private void setImgOrBgRes(View view, int resId) {
        // Same image-or-background choice as setImgOrBgDrawable, for a resource id; used to show
        // the default drawable for empty URLs and missing files.
        if (view instanceof ImageView && !GlideTargetHelper.isBgOnImageView(view)) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * 如果不是进行背景设置(目标是ImageView且不是背景模式,那么判断为设置bitmap  ,setBackgroundDrawable | setImageBitmap )
     *
     * @param bitmap
     */
    private void setImgBitmapOrBg(View view, Bitmap bitmap) {
        // When the bitmap becomes a background, it is wrapped by setBackgroundOnView, so
        // GlideTargetHelper's repeat flag can make it tile instead of stretch.
        if (view instanceof ImageView && !GlideTargetHelper.isBgOnImageView(view)) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            setBackgroundOnView(view, bitmap);
        }
    }

    private void setBackgroundOnView(View view, Bitmap bitmap) {
        // Uses the resources of the context stored by init(config, app), so that init must have
        // run before any bitmap is set as a background this way.
        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        boolean isRepeat = GlideTargetHelper.isRepeat(view);
        // A repeat-flagged view tiles the bitmap in both directions instead of scaling it over the
        // whole view; dithering is switched on only for these tiled drawables.
        if (isRepeat) {
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable.setDither(true);
        }
        view.setBackground(drawable);
    }

    // 记录正常/按下状态的图片地址
    static class PicArray {
        /**
         * Filled only by the string constructor, which the two-URL loadImage uses as the view's
         * tag; the object constructor leaves both URLs null.
         */
        private String normalUrl;
        private String pressUrl;
        /**
         * Filled only by the object constructor; nothing in this class reads these two fields
         * back.
         */
        private Object normalObj;
        private Object pressObj;

        public PicArray(String normalUrl, String pressUrl) {
            super();
            this.normalUrl = normalUrl;
            this.pressUrl = pressUrl;
        }

        public PicArray(Object normalObj, Object pressObj) {
            super();
            this.normalObj = normalObj;
            this.pressObj = pressObj;
        }

        public String getNormalUrl() {
            return normalUrl;
        }

        public String getPressUrl() {
            return pressUrl;
        }

        /**
         * url is the receiver of equals, so it must not be null; a null normalUrl simply yields
         * false.
         */
        public boolean containNormalUrl(String url) {
            return url.equals(normalUrl);
        }

        public boolean containPressUrl(String url) {
            return url.equals(pressUrl);
        }
    }

    /**
     * Sets nothing: the config and context come only from init(config, app).
     */
    @Override
    public void init() {
    }

    /**
     * Cancelling by URL does nothing, nor does cancelAll; an earlier request on an ImageView is
     * replaced only when Glide starts a new one on that same view.
     */
    @Override
    public void cancel(String url) {
    }

    @Override
    public void cancelAll() {
    }


    /**
     * Runs through a chain of cases, and each case returns once its request is started: empty URL,
     * GIF URL, non-empty transformation list, then the plain bitmap path.
     */
    @Override
    public void loadImage(Context context, String url, View target, DDImageConfig imageConfig, List<Transformation<Bitmap>> transform) {
        // Null arguments fall back to the init values; both are held in finals because the
        // anonymous listeners and targets below capture them.
        final DDImageConfig config = imageConfig == null ? GlideProvider.imageConfig : imageConfig;
        final Context mContext = context == null ? this.mContext : context;
        // An empty URL shows the default drawable at once and starts no request; it returns before
        // the tag update, so the view keeps its previous URL tag.
        if (TextUtils.isEmpty(url)) {
            setImgOrBgRes(target, config.defaultDrawable);
            return;
        }
        // A view that last carried another URL has its old image cleared first, so it is not shown
        // while the new one loads; e.g. a reused row tagged "a.png" that now gets "b.png" is
        // blanked until b arrives.
        if (!(target.getTag(R.id.imageloader_uri) == null)) {
            if (!target.getTag(R.id.imageloader_uri).equals(url)) {
                setImgOrBgDrawable(target, null);
            }
        }
        // Every callback below compares against this tag, so it is written before the request
        // starts; Glide can deliver a memory-cache hit during into() itself.
        target.setTag(R.id.imageloader_uri, url);

        final DrawableTypeRequest<String> request = Glide.with(mContext).load(url);
        // Any URL that contains ".gif" anywhere, e.g. "a.gif?x=1", is loaded as an animated GIF;
        // the match is case-sensitive, so ".GIF" goes down the bitmap path.
        if (url.contains(".gif")) {
            RequestListener listener = new RequestListener<String, GifDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GifDrawable> glideTarget, boolean isFirstResource) {
                    // No target is passed, so an offline copy found here is drawn straight into
                    // the view, with the caller's list as its transformations.
                    return loadOffLineCache(mContext, target, url, config, transform, null);
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Returning false lets Glide hand the GIF to the target below in the normal
                    // way.
                    return false;
                }
            };
            request.asGif()
                   .centerCrop()
                   .placeholder(config.defaultDrawable)
                   .error(config.errorDrawable)
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .listener(listener)
                   .into(new SimpleTarget<GifDrawable>() {
                       @Override
                       public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> arg1) {
                           // A late result for a view that has since been rebound carries a
                           // different tag and is dropped; a PicArray tag from a two-URL load
                           // never equals the URL string, so it is dropped too.
                           if (!(target.getTag(R.id.imageloader_uri) == null)) {
                               if (!target.getTag(R.id.imageloader_uri).equals(url)) {
                                   // 表示该View 已发生地址更换, 不再设置图片
                                   return;
                               }
                           }
                           setImgOrBgDrawable(target, resource);
                           // A SimpleTarget does not start the animation itself, so the GIF is
                           // started after it has been set.
                           resource.start();
                       }
                   });
            return;
        }

        // A null or empty list counts as no transformation and falls through to the plain bitmap
        // path.
        if (transform != null && !transform.isEmpty()) {
            // With transformations, only an ImageView is loaded; any other view keeps whatever the
            // earlier steps left on it, and no request starts.
            if (target instanceof ImageView) {
                if (!(target.getTag(R.id.imageloader_uri) == null)) {
                    if (!target.getTag(R.id.imageloader_uri).equals(url)) {
                        // 表示该View 已发生地址更换, 不再加载
                        return;
                    }
                }
                // The CenterCrop is appended to a copy of the caller's list, so it runs after the
                // caller's transformations and the caller's list stays as given.
                List<Transformation<Bitmap>> transforms = new ArrayList<>(transform);
                transforms.add(new CenterCrop(mContext));
                // bitmapTransform takes a varargs array, so the copied list is converted; given
                // transformations A and B, the bitmap goes through A, B, then CenterCrop.
                request.bitmapTransform(transforms.toArray(new Transformation[transforms.size()]))
                       .placeholder(config.defaultDrawable)
                       .error(config.errorDrawable)
                       .listener(new RequestListener<String, GlideDrawable>() {
                           @Override
                           public boolean onException(Exception e, String s, Target<GlideDrawable> glideTarget, boolean isFirstResource) {
                               // The caller's list, without the appended CenterCrop, goes to the
                               // offline path; the list loadFile appends its own CenterCrop to a
                               // fresh copy.
                               return loadOffLineCache(mContext, target, url, config, transform, null);
                           }

                           @Override
                           public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                               return false;
                           }
                       })
                       .into((ImageView) target);
            }
            return;
        }

        // The plain path decodes a center-cropped bitmap with placeholder and error drawables and
        // keeps both the source and the result in Glide's disk cache.
        BitmapRequestBuilder<String, Bitmap> bitmapRequest = request.asBitmap().centerCrop()
                                                                    .placeholder(config.defaultDrawable)
                                                                    .error(config.errorDrawable)
                                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                                                                    .listener(new RequestListener<String, Bitmap>() {
                                                                        @Override
                                                                        public boolean onException(Exception e, String model, Target<Bitmap> glideTarget, boolean isFirstResource) {
                                                                            // With a null target, loadFile sends the offline
                                                                            // bitmap into the ImageView, or through
                                                                            // setImgBitmapOrBg for another view, as long as the
                                                                            // list is null.
                                                                            return loadOffLineCache(mContext, target, url, config, transform, null);
                                                                        }

                                                                        @Override
                                                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                                            return false;
                                                                        }
                                                                    });
        if (target instanceof ImageView) {
            // Glide 3's into(ImageView) keeps its Request in the view's plain tag and throws
            // IllegalArgumentException when that tag holds anything else, so a foreign tag is
            // logged and removed. The keyed imageloader_uri tag is separate storage and stays in
            // place.
            Object imageViewTag = target.getTag();
            if (imageViewTag != null) {
                if (!(imageViewTag instanceof Request)) {
                    DDLog.w(TAG, "imageViewTag = ", imageViewTag);
                    target.setTag(null);
                }
            }
            // An ImageView target lets Glide itself show the placeholder and error drawables, size
            // the bitmap to the view and replace an earlier request on it.
            bitmapRequest.into((ImageView) target);
            return;
        }
        // Other views get the bitmap through a SimpleTarget, which checks the URL tag and then
        // sets it as image or background.
        bitmapRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (!(target.getTag(R.id.imageloader_uri) == null)) {
                    if (!target.getTag(R.id.imageloader_uri).equals(url)) {
                        // 表示该View 已发生地址更换, 不再设置图片
                        return;
                    }
                }
                setImgBitmapOrBg(target, resource);
            }

            /**
             * 加载失败时记录错误信息
             */
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The superclass keeps SimpleTarget's own handling; this method runs only when the
                // listener found no offline copy, since a true from onException skips it, and only
                // a non-null exception is logged.
                super.onLoadFailed(e, errorDrawable);
                if (e != null) {
                    DDLog.e(TAG, "fail load image url = ", url, "\n  error info = ", e.getMessage());
                }
            }
        });
    }

    /**
     * Resource-id loads skip URL tagging and the offline fallback; the config and context fall
     * back to the init values.
     */
    @Override
    public void loadImage(Context context, int resId, View target, DDImageConfig imageConfig, Transformation<Bitmap> transform) {
        if (imageConfig == null) {
            imageConfig = this.imageConfig;
        }
        if (context == null) {
            context = this.mContext;
        }
        // Valid resource ids are positive, so an id of 0 or below returns with the view unchanged.
        if (resId <= 0)
            return;

        DrawableTypeRequest<Integer> request = Glide.with(context).load(resId);
        // Glide 3 builder methods change the request in place and return it, so the returned
        // builder need not be kept.
        request.placeholder(imageConfig.defaultDrawable)
               .error(imageConfig.errorDrawable)
               .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (transform != null) {
            if (target instanceof ImageView) {
                // CenterCrop runs before the caller's transformation; on this path a view that is
                // not an ImageView is left unchanged.
                request.bitmapTransform(new CenterCrop(context), transform)
                       .into((ImageView) target);
            }
        } else if (target instanceof ImageView) {
            request.centerCrop().into((ImageView) target);
        } else {
            // A view that is not an ImageView receives the decoded drawable through
            // setImgOrBgDrawable, as image or background.
            request.centerCrop().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    setImgOrBgDrawable(target, resource);
                }
            });
        }
    }

    /**
     * Works like the resource-id loadImage, except that without a transformation the resource is
     * requested as a GIF and started once it is set.
     */
    @Override
    public void loadGifImage(Context context, int resId, View target, DDImageConfig imageConfig, Transformation<Bitmap> transform) {
        if (imageConfig == null) {
            imageConfig = this.imageConfig;
        }
        if (context == null) {
            context = this.mContext;
        }
        if (resId <= 0)
            return;

        DrawableTypeRequest<Integer> request = Glide.with(context).load(resId);
        request.placeholder(imageConfig.defaultDrawable)
               .error(imageConfig.errorDrawable)
               .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (transform != null) {
            if (target instanceof ImageView) {
                // With a transformation, only an ImageView is loaded, with CenterCrop first,
                // through the same request as the static loader.
                request.bitmapTransform(new CenterCrop(context), transform)
                       .into((ImageView) target);
            }
        } else {
            request.asGif()
                   .centerCrop()
                   .placeholder(imageConfig.defaultDrawable)
                   .error(imageConfig.errorDrawable)
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .into(new SimpleTarget<GifDrawable>() {
                       @Override
                       public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                           setImgOrBgDrawable(target, resource);
                           resource.start();
                       }
                   });
        }
    }

    /**
     * Single-transformation counterpart of the list overload with the same cases and order; here
     * CenterCrop runs before the given transformation instead of after it.
     */
    @Override
    public void loadImage(Context context, String url, View target, DDImageConfig imageConfig, Transformation<Bitmap> transform) {
        // Finals again because the listeners below capture the config and context; a null argument
        // falls back to the init values.
        final DDImageConfig config = imageConfig == null ? GlideProvider.imageConfig : imageConfig;
        final Context mContext = context == null ? this.mContext : context;
        if (TextUtils.isEmpty(url)) {
            setImgOrBgRes(target, config.defaultDrawable);
            return;
        }
        // Clears a previous image when the view's tag names another URL, then retags the view
        // before any request can answer.
        if (!(target.getTag(R.id.imageloader_uri) == null)) {
            if (!target.getTag(R.id.imageloader_uri).equals(url)) {
                setImgOrBgDrawable(target, null);
            }
        }
        target.setTag(R.id.imageloader_uri, url);

        final DrawableTypeRequest<String> request = Glide.with(mContext).load(url);
        // Same case-sensitive ".gif" substring test as the list overload.
        if (url.contains(".gif")) {
            request.asGif()
                   .centerCrop()
                   .placeholder(config.defaultDrawable)
                   .error(config.errorDrawable)
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .listener(new RequestListener<String, GifDrawable>() {
                       @Override
                       public boolean onException(Exception e, String s, Target<GifDrawable> glideTarget, boolean isFirstResource) {
                           // The single transformation goes to the first loadOffLineCache
                           // overload, which uses the single-transformation loadFile.
                           return loadOffLineCache(mContext, target, url, config, transform, null);
                       }

                       @Override
                       public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                           return false;
                       }
                   })
                   .into(new SimpleTarget<GifDrawable>() {
                       @Override
                       public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> arg1) {
                           // The tag decides whether a late GIF still belongs to this view.
                           if (target.getTag(R.id.imageloader_uri) != null) {
                               if (!target.getTag(R.id.imageloader_uri).equals(url)) {
                                   // 表示该View 已发生地址更换, 不再设置图片
                                   return;
                               }
                           }
                           setImgOrBgDrawable(target, resource);
                           resource.start();
                       }
                   });
            return;
        }
        // Any non-null transformation takes this branch, which only loads into an ImageView.
        if (transform != null) {
            if (target instanceof ImageView) {
                if (target.getTag(R.id.imageloader_uri) != null) {
                    if (!target.getTag(R.id.imageloader_uri).equals(url)) {
                        // 表示该View 已发生地址更换, 不再加载
                        return;
                    }
                }

                // This path sets no disk cache strategy, so Glide's default applies, unlike the
                // ALL used on the GIF and plain paths.
                request.bitmapTransform(new CenterCrop(mContext), transform)
                       .placeholder(config.defaultDrawable)
                       .error(config.errorDrawable)
                       .listener(new RequestListener<String, GlideDrawable>() {
                           @Override
                           public boolean onException(Exception e, String s, Target<GlideDrawable> glideTarget, boolean isFirstResource) {
                               return loadOffLineCache(mContext, target, url, config, transform, null);
                           }

                           @Override
                           public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                               return false;
                           }
                       })
                       .into((ImageView) target);
            }
            return;
        }

        // Plain path: a center-cropped bitmap with full disk caching, with the offline fallback
        // attached through the listener.
        BitmapRequestBuilder<String, Bitmap> bitmapRequest = request.asBitmap().centerCrop()
                                                                    .placeholder(config.defaultDrawable)
                                                                    .error(config.errorDrawable)
                                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                                                                    .listener(new RequestListener<String, Bitmap>() {
                                                                        @Override
                                                                        public boolean onException(Exception e, String s, Target<Bitmap> glideTarget, boolean isFirstResource) {
                                                                            // transform is null on this path, so an offline copy
                                                                            // found here is center-cropped by loadFile and sent
                                                                            // to the view.
                                                                            return loadOffLineCache(mContext, target, url, config, transform, null);
                                                                        }

                                                                        @Override
                                                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                                            return false;
                                                                        }
                                                                    });

        if (target instanceof ImageView) {
            // As in the list overload, a foreign plain tag is cleared, since Glide 3 keeps its Request there.
            if (target.getTag() != null && !(target.getTag() instanceof Request)) {
                target.setTag(null);
            }
            bitmapRequest.into((ImageView) target);
        } else {
            // A view that is not an ImageView gets the bitmap only if its tag still names this
            // URL.
            bitmapRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (target.getTag(R.id.imageloader_uri) != null) {
                        if (!target.getTag(R.id.imageloader_uri).equals(url)) {
                            // 表示该View 已发生地址更换, 不再设置图片
                            return;
                        }
                    }
                    setImgBitmapOrBg(target, resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Reached only when no offline copy was found; a null exception is not logged.
                    super.onLoadFailed(e, errorDrawable);
                    if (e != null) {
                        DDLog.e(TAG, "fail load image url = ", url, "\n  error info = ", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Fits the image to the view's current width and sets the view's height to match; it does no
     * URL tagging and no empty-URL check.
     */
    @Override
    public void loadImageFitWidth(Context context, final String url, final View target, DDImageConfig imageConfig, Transformation<Bitmap> transform) {
        final DDImageConfig config = imageConfig == null ? GlideProvider.imageConfig : imageConfig;
        final Context mContext = context == null ? this.mContext : context;

        // Declared before the request so that the listener can hand the same target to the offline
        // path, which then resizes the view the same way.
        final SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Only the null check is needed here, since target is captured from the method's
                // final parameter.
                if (target == null)
                    return;
                DDLog.i(TAG_IMAGE_SIZE, "loadImageFitWidth load url = ", url);
                DDLog.i(TAG_IMAGE_SIZE, "loadImageFitWidth bitmap size ", DDBitmapUtils.getBitmapSizeInfo(resource));
                DDLog.i(TAG_IMAGE_SIZE, "loadImageFitWidth  View width = ", target.getWidth(), "  height = ", target.getHeight());
                ViewGroup.LayoutParams flp = target.getLayoutParams();
                // The view must already be laid out: the ratio is content width over bitmap width,
                // and a width of 0 makes it zero or negative. E.g. width 1080 with 20 px side
                // padding each gives 1040; for a 520 px bitmap the ratio is 2.0.
                final float radio = (float) (target.getWidth() - target.getPaddingLeft() - target.getPaddingRight()) / resource.getWidth();
                // Continuing the example, a 300 px high bitmap gives round(2.0 × 300) = 600, and
                // with 10 px top and bottom padding the view becomes 620 px high.
                int height = Math.round(radio * resource.getHeight()) + target.getPaddingTop() + target.getPaddingBottom();
                flp.height = height;
                target.setLayoutParams(flp);
                // The height is changed before the bitmap is set, so the image lands in a view
                // already sized to the picture's aspect ratio.
                setImgBitmapOrBg(target, resource);
            }
        };
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(mContext).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
             .placeholder(config.defaultDrawable).error(config.errorDrawable);
        // As in the other overloads, CenterCrop runs before the caller's transformation, and a null one adds none.
        if (transform != null) {
            // With a transformation, it is set after the configured centerCrop and is given its
            // own CenterCrop in front.
            request.transform(new CenterCrop(mContext), transform);
        }
        request.listener(new RequestListener<String, Bitmap>() {
                 @Override
                 public boolean onException(Exception e, String s, Target<Bitmap> glideTarget, boolean isFirstResource) {
                     // Passing imageTarget routes an offline copy through the same resize as a
                     // network result.
                     return loadOffLineCache(mContext, target, url, config, transform, imageTarget);
                 }

                 @Override
                 public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                     return false;
                 }
             })
             .into(imageTarget);
    }

    /**
     * Sizes the view to the image's intrinsic size plus padding, then shows it; target must be an
     * ImageView, because the result is set through an ImageView cast.
     */
    @Override
    public void loadImageWrapPicSize(final Context context, final String url, final View target, DDImageConfig imageConfig, Transformation<Bitmap> transform) {
        final DDImageConfig config = imageConfig == null ? GlideProvider.imageConfig : imageConfig;
        final Context mContext = context == null ? this.mContext : context;

        // Keeps no URL tag and makes no stale check; only a null view is skipped.
        SimpleTarget<GlideDrawable> imageTarget = new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (target == null)
                    return;
                ViewGroup.LayoutParams flp = target.getLayoutParams();
                // Intrinsic size plus padding: e.g. a 200×100 image with 8 px padding on every
                // side makes the view 216×116.
                int resWidth = resource.getIntrinsicWidth() + target.getPaddingLeft() + target.getPaddingRight();
                int resHeight = resource.getIntrinsicHeight() + target.getPaddingTop() + target.getPaddingBottom();
                // A view without layout params yet gets new ones of that size; otherwise the
                // existing params are changed and set again so the layout is redone.
                if (flp == null) {
                    flp = new ViewGroup.LayoutParams(resWidth, resHeight);
                } else {
                    flp.width = resWidth;
                    flp.height = resHeight;
                }
                target.setLayoutParams(flp);
                ((ImageView) target).setImageDrawable(resource);
            }
        };

        // Loaded as a generic drawable, so both GIF and static images arrive as GlideDrawable and
        // go through the same sizing.
        Glide.with(mContext).load(url)
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .centerCrop()
             .placeholder(config.defaultDrawable)
             .error(config.errorDrawable)
             .listener(new RequestListener<String, GlideDrawable>() {
                 @Override
                 public boolean onException(Exception e, String s, Target<GlideDrawable> glideTarget, boolean isFirstResource) {
                     // The offline copy comes as a bitmap, so it is wrapped for the same sizing.
                     return loadOffLineCache(mContext, target, url, config, transform, new SimpleTarget<Bitmap>() {
                         @Override
                         public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                             // The glideAnimation argument is not used by imageTarget, so null is
                             // passed.
                             imageTarget.onResourceReady(new GlideBitmapDrawable(mContext.getResources(), resource), null);
                         }
                     });
                 }

                 @Override
                 public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                     return false;
                 }
             })
             .into(imageTarget);
    }

    /**
     * The pair load's tag of the view, or null when a load of another kind has rebound it.
     */
    private static PicArray getPicArrayTag(View target) {
        Object tag = target.getTag(R.id.imageloader_uri);
        return tag instanceof PicArray ? (PicArray) tag : null;
    }

    /**
     * Builds a two-state drawable from a normal and a pressed URL. The default drawable is shown
     * first, a PicArray tag guards against stale results, and each loaded image adds to a shared
     * map from which setImageBgList rebuilds the state list.
     */
    @Override
    public void loadImage(Context context, String normal, String press, final View target,
                          DDImageConfig imageConfig, Transformation<Bitmap> transform) {
        // A missing normal URL is taken as an empty one, which fails to the error drawable.
        final String normalUrl = normal == null ? "" : normal;
        // A missing press URL too, so the tag that a late callback of an earlier load compares holds no null.
        final String pressUrl = press == null ? "" : press;
        // Reassigned locals, which is why final copies are taken further down for the anonymous
        // listeners.
        imageConfig = imageConfig == null ? GlideProvider.imageConfig : imageConfig;
        context = context == null ? mContext : context;
        // The default appears before any check, so even a call with two empty URLs leaves the view
        // showing it.
        setImgOrBgRes(target, imageConfig.defaultDrawable);

        // With both URLs empty, no request starts and the view's tag is not rewritten.
        if (TextUtils.isEmpty(normalUrl) && TextUtils.isEmpty(pressUrl))
            return;

        // One map per call, shared by the normal and pressed callbacks under the keys "normal" and
        // "press". Each arrival adds its entry and rebuilds the whole StateListDrawable, so
        // whichever image arrives second yields the complete drawable.
        final HashMap<String, Drawable> imageBgDrawable = new HashMap<String, Drawable>();

        // 缓存图片Url,判断是否发生滚动加载
        target.setTag(R.id.imageloader_uri, new PicArray(normalUrl, pressUrl));

        // An empty normal URL with a pressed URL still starts this request; it fails, and if no
        // offline copy is found the error drawable becomes the normal state.
        DrawableTypeRequest<String> drawableRequest = Glide.with(context).load(normalUrl);

        // GIF mode for the normal image comes from the same case-sensitive ".gif" test on its URL.
        if (normalUrl.contains(".gif")) {
            SimpleTarget<GifDrawable> imageTarget = new SimpleTarget<GifDrawable>() {

                @Override
                public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {

                    // getPicArrayTag returns null once a single-URL load has retagged the view
                    // with a String, so that result is dropped as well.
                    PicArray picArray = getPicArrayTag(target);
                    // 发生刷新滚动时,不设置图片
                    if (picArray != null && picArray.getNormalUrl().equals(normalUrl)) {
                        imageBgDrawable.put("normal", resource);
                        setImageBgList(target, imageBgDrawable);
                        // Started after it is placed in the state list, since a SimpleTarget does
                        // not start the animation.
                        resource.start();
                    }
                }

                // Reached only when no offline copy was found; the config's error drawable fills
                // the normal state so the state list still has a base image.
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    PicArray picArray = getPicArrayTag(target);
                    // 发生刷新滚动时,不设置图片
                    if (picArray != null && picArray.getNormalUrl().equals(normalUrl)) {
                        imageBgDrawable.put("normal", errorDrawable);
                        setImageBgList(target, imageBgDrawable);
                    }
                }

            };

            // Anonymous classes may capture only effectively final locals, and imageConfig and
            // context were reassigned above, hence these copies.
            final DDImageConfig mImageConfigCopy = imageConfig;
            final Context mContextCopy = context;
            drawableRequest.asGif()
                           .centerCrop()
                           .placeholder(imageConfig.defaultDrawable)
                           .error(imageConfig.errorDrawable)
                           .diskCacheStrategy(DiskCacheStrategy.ALL)
                           .listener(new RequestListener<String, GifDrawable>() {
                               @Override
                               public boolean onException(Exception e, String s, Target<GifDrawable> glideTarget, boolean isFirstResource) {
                                   // The offline copy comes as a still bitmap, so it goes in as one.
                                   return loadOffLineCache(mContextCopy, target, normalUrl, mImageConfigCopy, transform, new SimpleTarget<Bitmap>() {
                                       @Override
                                       public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                           PicArray picArray = getPicArrayTag(target);
                                           if (picArray != null && picArray.getNormalUrl().equals(normalUrl)) {
                                               // The offline copy is a still bitmap, so the normal
                                               // state loses its animation, but it passes the same
                                               // tag check as a network result.
                                               imageBgDrawable.put("normal", DDBitmapUtils.bitmapToDrawable(resource));
                                               setImageBgList(target, imageBgDrawable);
                                           }
                                       }
                                   });
                               }

                               @Override
                               public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                   return false;
                               }
                           })
                           .into(imageTarget);
        } else {
            if (transform != null) {
                // A transformed load needs an ImageView; any other view keeps the default drawable
                // and the pressed image is never requested.
                if (!(target instanceof ImageView)) {
                    return;
                }
                final DDImageConfig mImageConfigCopy = imageConfig;
                final Context mContextCopy = context;
                drawableRequest.bitmapTransform(new CenterCrop(context), transform)
                               .placeholder(imageConfig.defaultDrawable)
                               .error(imageConfig.errorDrawable)
                               .listener(new RequestListener<String, GlideDrawable>() {
                                   @Override
                                   public boolean onException(Exception e, String s, Target<GlideDrawable> glideTarget, boolean isFirstResource) {
                                       // With no target passed, an offline copy goes straight into
                                       // the ImageView with the same transformation.
                                       return loadOffLineCache(mContextCopy, target, normalUrl, mImageConfigCopy, transform, null);
                                   }

                                   @Override
                                   public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                       return false;
                                   }
                               })
                               .into((ImageView) target);
            } else {
                // Bitmap callback for a non-GIF normal image, which feeds the map instead of the
                // view.
                SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        PicArray picArray = getPicArrayTag(target);
                        // 发生刷新滚动时,不设置图片
                        if (picArray != null && picArray.getNormalUrl().equals(normalUrl)) {
                            imageBgDrawable.put("normal", DDBitmapUtils.bitmapToDrawable(resource));
                            setImageBgList(target, imageBgDrawable);
                        }
                    }

                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        PicArray picArray = getPicArrayTag(target);
                        // 发生刷新滚动时,不设置图片
                        if (picArray != null && picArray.getNormalUrl().equals(normalUrl)) {
                            imageBgDrawable.put("normal", errorDrawable);
                            setImageBgList(target, imageBgDrawable);
                        }
                    }

                    // The default drawable set at the start stays visible while loading, since
                    // nothing is drawn here.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                    }
                };
                final DDImageConfig mImageConfigCopy = imageConfig;
                final Context mContextCopy = context;
                drawableRequest.asBitmap()
                               .centerCrop()
                               .placeholder(imageConfig.defaultDrawable)
                               .error(imageConfig.errorDrawable)
                               .diskCacheStrategy(DiskCacheStrategy.ALL)
                               .listener(new RequestListener<String, Bitmap>() {
                                   @Override
                                   public boolean onException(Exception e, String s, Target<Bitmap> glideTarget, boolean isFirstResource) {
                                       // Handing imageTarget to the offline path makes a local
                                       // copy join the state list like a network result.
                                       return loadOffLineCache(mContextCopy, target, normalUrl, mImageConfigCopy, transform, imageTarget);
                                   }

                                   @Override
                                   public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                       return false;
                                   }
                               })
                               .into(imageTarget);
            }
        }
        // The pressed image is requested only for a non-empty URL; without one, the state list
        // holds only the normal entry.
        if (!TextUtils.isEmpty(pressUrl)) {
            DrawableTypeRequest<String> selectDrawableRequest = Glide.with(context).load(pressUrl);
            if (normalUrl.contains(".gif")) {
                SimpleTarget<GifDrawable> selectDrawableCallback = new SimpleTarget<GifDrawable>() {

                    @Override
                    public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                        PicArray picArray = getPicArrayTag(target);
                        // 发生刷新滚动时,不设置图片
                        if (picArray != null && picArray.getPressUrl().equals(pressUrl)) {
                            // A pressed GIF is started after insertion, just like the normal one.
                            imageBgDrawable.put("press", resource);
                            setImageBgList(target, imageBgDrawable);
                            resource.start();
                        }
                    }

                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        PicArray picArray = getPicArrayTag(target);
                        // 发生刷新滚动时,不设置图片
                        if (picArray != null && picArray.getPressUrl().equals(pressUrl)) {
                            // A failed pressed image stores null, so setImageBgList leaves out the
                            // pressed and selected states and the normal image shows in every
                            // state.
                            imageBgDrawable.put("press", null);
                            setImageBgList(target, imageBgDrawable);
                        }
                    }

                };
                final DDImageConfig mImageConfigCopy = imageConfig;
                final Context mContextCopy = context;
                selectDrawableRequest.asGif()
                                     .centerCrop()
                                     .placeholder(imageConfig.defaultDrawable)
                                     .error(imageConfig.errorDrawable)
                                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                                     .listener(new RequestListener<String, GifDrawable>() {
                                         @Override
                                         public boolean onException(Exception e, String s, Target<GifDrawable> glideTarget, boolean isFirstResource) {
                                             // The offline copy comes as a still bitmap, so it goes in as one.
                                             return loadOffLineCache(mContextCopy, target, pressUrl, mImageConfigCopy, transform, new SimpleTarget<Bitmap>() {
                                                 @Override
                                                 public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                     PicArray picArray = getPicArrayTag(target);
                                                     if (picArray != null && picArray.getPressUrl().equals(pressUrl)) {
                                                         imageBgDrawable.put("press", DDBitmapUtils.bitmapToDrawable(resource));
                                                         setImageBgList(target, imageBgDrawable);
                                                     }
                                                 }
                                             });
                                         }

                                         @Override
                                         public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                             return false;
                                         }
                                     })
                                     .into(selectDrawableCallback);
            } else if (transform == null) {
                // With a transformation, the normal image goes straight into the ImageView instead
                // of into the state list, and no pressed image is loaded.
                SimpleTarget<Bitmap> selectDrawableCallback = new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        PicArray picArray = getPicArrayTag(target);
                        // 发生刷新滚动时,不设置图片
                        if (picArray != null && picArray.getPressUrl().equals(pressUrl)) {
                            // Converted so that the bitmap can sit in the StateListDrawable beside
                            // the normal drawable.
                            imageBgDrawable.put("press", DDBitmapUtils.bitmapToDrawable(resource));
                            setImageBgList(target, imageBgDrawable);
                        }
                    }

                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        PicArray picArray = getPicArrayTag(target);
                        // 发生刷新滚动时,不设置图片
                        if (picArray != null && picArray.getPressUrl().equals(pressUrl)) {
                            imageBgDrawable.put("press", null);
                            setImageBgList(target, imageBgDrawable);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                    }
                };
                final DDImageConfig mImageConfigCopy = imageConfig;
                final Context mContextCopy = context;
                selectDrawableRequest.asBitmap()
                                     .centerCrop()
                                     .placeholder(imageConfig.defaultDrawable)
                                     .error(imageConfig.errorDrawable)
                                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                                     .listener(new RequestListener<String, Bitmap>() {
                                         @Override
                                         public boolean onException(Exception e, String s, Target<Bitmap> glideTarget, boolean isFirstResource) {
                                             // A local copy of the pressed image comes back
                                             // through selectDrawableCallback and joins the state
                                             // list.
                                             return loadOffLineCache(mContextCopy, target, pressUrl, mImageConfigCopy, transform, selectDrawableCallback);
                                         }

                                         @Override
                                         public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                             return false;
                                         }
                                     })
                                     .into(selectDrawableCallback);
            }
        }
    }

    /**
     * Builds the same two-state drawable from arbitrary Glide models; both loads use the context
     * stored by init, and they set no tag and make no stale check, so a late result still lands on
     * a reused view.
     */
    @Override
    public void loadImage(Context context, Object normalObj, Object pressObj, final View imageView) {
        // Shared by both callbacks; each arrival rebuilds the state list from whatever is in the
        // map at that moment.
        final HashMap<String, Drawable> imageBgDrawable = new HashMap<String, Drawable>();

        Glide.with(mContext).load(normalObj).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> arg1) {
                imageBgDrawable.put("normal", resource);
                setImageBgList(imageView, imageBgDrawable);
            }

            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A failed load still fills its slot with the error drawable, so both states keep
                // an image.
                imageBgDrawable.put("normal", errorDrawable);
                setImageBgList(imageView, imageBgDrawable);
            }
        });
        Glide.with(mContext).load(pressObj).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> arg1) {
                imageBgDrawable.put("press", resource);
                setImageBgList(imageView, imageBgDrawable);
            }

            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                imageBgDrawable.put("press", errorDrawable);
                setImageBgList(imageView, imageBgDrawable);
            }
        });
    }

    /**
     * Builds a StateListDrawable from the map and puts it on the view as image or background; a
     * null or empty map leaves the view unchanged.
     */
    private void setImageBgList(final View target, HashMap<String, Drawable> imageBgDrawable) {
        if (imageBgDrawable == null || imageBgDrawable.isEmpty())
            return;
        StateListDrawable drawable = new StateListDrawable();
        // Pressed and selected both use the press drawable; e.g. a selected tab keeps showing it
        // after the touch ends.
        if (imageBgDrawable.get("press") != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, imageBgDrawable.get("press"));
            drawable.addState(new int[]{android.R.attr.state_selected}, imageBgDrawable.get("press"));
        }
        // The empty state set matches any state, and StateListDrawable picks the first matching
        // entry, so the normal image is added last; added first, it would hide the pressed image.
        if (imageBgDrawable.get("normal") != null) {
            drawable.addState(new int[]{}, imageBgDrawable.get("normal"));
        }
        // With both entries null, an empty StateListDrawable is still set, which shows nothing.
        setImgOrBgDrawable(target, drawable);
    }

    /**
     * Shows a local file, and is also the landing point for offline copies; a null config or
     * context falls back to the init values.
     */
    @Override
    public void loadFile(Context context, View target, File file, DDImageConfig config, Transformation<Bitmap> transform, SimpleTarget downloadTarget) {
        if (config == null) {
            config = this.imageConfig;
        }
        if (context == null) {
            context = this.mContext;
        }
        // A null or nonexistent file shows the default drawable and starts no request.
        boolean isExist = file != null && file.exists();
        if (!isExist) {
            setImgOrBgRes(target, config.defaultDrawable);
            return;
        }

        DrawableTypeRequest<File> request = Glide.with(context).load(file);
        // GIF mode depends on ".gif" appearing anywhere in the absolute path; this branch draws
        // into the view even when downloadTarget is given.
        if (file.getAbsolutePath().contains(".gif")) {
            request.asGif()
                   .centerCrop()
                   .placeholder(config.defaultDrawable)
                   .error(config.errorDrawable)
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .into(new SimpleTarget<GifDrawable>() {
                       @Override
                       public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> arg1) {
                           setImgOrBgDrawable(target, resource);
                           resource.start();
                       }
                   });
        } else if (transform != null) {
            // With a transformation, only an ImageView is loaded, with CenterCrop first;
            // downloadTarget is not used here either.
            if (target instanceof ImageView) {
                request.placeholder(config.defaultDrawable)
                       .error(config.errorDrawable)
                       .diskCacheStrategy(DiskCacheStrategy.ALL)
                       .bitmapTransform(new CenterCrop(context), transform)
                       .into((ImageView) target);
            }
        } else {
            request.centerCrop()
                   .placeholder(config.defaultDrawable)
                   .error(config.errorDrawable)
                   .diskCacheStrategy(DiskCacheStrategy.ALL);
            // downloadTarget wins over the view: loadOffLineCache passes the caller's target, e.g.
            // loadImageFitWidth's resizing target, so an offline bitmap gets the same handling as
            // a network result.
            if (downloadTarget != null) {
                request.asBitmap().into(downloadTarget);
            } else if (target instanceof ImageView) {
                request.asBitmap().into((ImageView) target);
            } else {
                request.asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg1) {
                        setImgBitmapOrBg(target, resource);
                    }
                });
            }
        }
    }

    /**
     * List variant of loadFile. A CenterCrop is appended to a copy of the transformation list,
     * so it runs last.
     */
    public void loadFile(Context context, View target, File file, DDImageConfig config,
                         List<Transformation<Bitmap>> transforms, SimpleTarget downloadTarget) {
        // Same fallbacks, existence check and GIF test as the single-transformation loadFile; only
        // the transformation branch differs.
        if (config == null) {
            config = this.imageConfig;
        }
        if (context == null) {
            context = this.mContext;
        }
        boolean isExist = file != null && file.exists();
        if (!isExist) {
            setImgOrBgRes(target, config.defaultDrawable);
            return;
        }

        DrawableTypeRequest<File> request = Glide.with(context).load(file);
        if (file.getAbsolutePath().contains(".gif")) {
            request.asGif()
                   .centerCrop()
                   .placeholder(config.defaultDrawable)
                   .error(config.errorDrawable)
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .into(new SimpleTarget<GifDrawable>() {
                       @Override
                       public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> arg1) {
                           setImgOrBgDrawable(target, resource);
                           resource.start();
                       }
                   });
        } else if (transforms != null) {
            // Any non-null list, empty included, takes this branch; an empty one yields CenterCrop
            // alone.
            if (target instanceof ImageView) {
                List<Transformation<Bitmap>> all = new ArrayList<>(transforms);
                all.add(new CenterCrop(context));
                request.placeholder(config.defaultDrawable)
                       .error(config.errorDrawable)
                       .diskCacheStrategy(DiskCacheStrategy.ALL)
                       .bitmapTransform(all.toArray(new Transformation[all.size()]))
                       .into((ImageView) target);
            }
        } else {
            request.centerCrop()
                   .placeholder(config.defaultDrawable)
                   .error(config.errorDrawable)
                   .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Same precedence as the other loadFile: the caller's download target, then an
            // ImageView, then a background.
            if (downloadTarget != null) {
                request.asBitmap().into(downloadTarget);
            } else if (target instanceof ImageView) {
                request.asBitmap().into((ImageView) target);
            } else {
                request.asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg1) {
                        setImgBitmapOrBg(target, resource);
                    }
                });
            }
        }
    }

    /**
     * Shows a local file, with GIF mode chosen from imageUrl instead of the file name; it sets no
     * placeholder or error drawable and does no existence check.
     */
    @Override
    public void loadFile(Context context, @Nullable String imageUrl, View target, File file, boolean centerCrop, Transformation<Bitmap> transform) {
        context = context == null ? this.mContext : context; // File Drawable 一般都是 SD卡,  防止Context 忘记后抛出异常
        DrawableTypeRequest<File> request = Glide.with(context).load(file);
        // A null or empty imageUrl counts as non-GIF, so a GIF file loads as a still image unless
        // its URL is given.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(".gif")) {
            request.asGif()
                   .centerCrop()
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .into(new SimpleTarget<GifDrawable>() {
                       @Override
                       public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> arg1) {
                           setImgOrBgDrawable(target, resource);
                           resource.start();
                       }
                   });
        } else if (transform != null) {
            // CenterCrop runs before the caller's transformation; a view that is not an ImageView
            // is left unchanged.
            if (target instanceof ImageView) {
                request.bitmapTransform(new CenterCrop(context), transform).into((ImageView) target);
            }
        } else {
            if (target instanceof ImageView) {
                // The centerCrop flag applies only to an ImageView; other views are always
                // center-cropped.
                if (centerCrop)
                    request.centerCrop();
                request.asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) target);
            } else {
                request.asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg1) {
                        setImgBitmapOrBg(target, resource);
                    }
                });
            }
        }
    }

    /**
     * Like the url-based loadFile, but with a blur added. imageUrl must not be null since endsWith
     * is called on it, and "a.gif?x" is not treated as a GIF because the test is on the ending.
     */
    @Override
    public void loadFileWidthBlur(Context context, String imageUrl, View target, File file, int blurRadius,
                                  int downSampling, boolean centerCrop, Transformation<Bitmap> transform) {
        context = context == null ? this.mContext : context; // File Drawable 一般都是 SD卡,  防止Context 忘记后抛出异常
        DrawableTypeRequest<File> request = Glide.with(context).load(file);
        if (imageUrl.endsWith("gif")) {
            request.asGif()
                   .centerCrop()
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .into(new SimpleTarget<GifDrawable>() {
                       @Override
                       public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> arg1) {
                           setImgOrBgDrawable(target, resource);
                           resource.start();
                       }
                   });
        } else if (transform == null) {
            // Without a transformation, only an ImageView is loaded; any other view is left
            // unchanged.
            if (target instanceof ImageView) {
                // With centerCrop, the bitmap is cropped first and the cropped result is blurred;
                // without it, the whole decoded bitmap is blurred.
                if (centerCrop) {
                    request.bitmapTransform(new CenterCrop(mContext), new BlurTransformation(context, blurRadius, downSampling))
                           .into((ImageView) target);

                } else {
                    request.bitmapTransform(new BlurTransformation(context, blurRadius, downSampling))
                           .into((ImageView) target);

                }
            }
        } else {
            // With a transformation, the order is CenterCrop, blur, then the caller's
            // transformation, the centerCrop flag is ignored, and the SimpleTarget lets any view
            // receive the result.
            request.bitmapTransform(new CenterCrop(mContext),
                                    new BlurTransformation(context, blurRadius, downSampling),
                                    transform).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> arg1) {
                    setImgOrBgDrawable(target, resource);
                }
            });
        }
    }

    /**
     * Loads into a caller-owned target: no URL tag, no GIF branch, no offline fallback and no
     * explicit disk cache strategy; the caller's target receives the placeholder, error and result
     * through its own callbacks.
     */
    @Override
    public void loadImage(Context context, String url, DDImageConfig imageConfig, Transformation<Bitmap> transform, SimpleTarget<GlideDrawable> target) {
        if (context == null) {
            context = this.mContext;
        }

        if (imageConfig == null) {
            imageConfig = this.imageConfig;
        }

        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        // CenterCrop runs before the given transformation; without one, the request is just
        // center-cropped.
        if (transform != null) {
            request.bitmapTransform(new CenterCrop(context), transform);
        } else {
            request.centerCrop();
        }

        request.placeholder(imageConfig.defaultDrawable)
               .error(imageConfig.errorDrawable)
               .into(target);
    }

    /**
     * Sets a resource as a background, tiled when isRepeat is true. The context is used as given,
     * with no fallback to the stored one, so it must not be null here.
     */
    @Override
    public void setBackground(Context context, int drawableId, final View view, final boolean isRepeat) {
        Glide.with(context).load(drawableId)
             .asBitmap()
             .centerCrop()
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .into(new SimpleTarget<Bitmap>() {
                 @Override
                 public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                     BitmapDrawable bd = new BitmapDrawable(bitmap);
                     // Tiling repeats the bitmap across the view in both directions, with
                     // dithering turned on, instead of stretching it.
                     if (isRepeat) {
                         bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                         bd.setDither(true);
                     }
                     // Always a background, even on an ImageView, unlike setImgOrBgDrawable.
                     view.setBackground(bd);
                 }
             });
    }
}
