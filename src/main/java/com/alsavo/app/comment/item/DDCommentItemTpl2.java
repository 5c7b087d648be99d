/*
 * Builds and fills one comment row view: the constructor inflates the layout and fills the
 * annotated view fields, and setData copies a DDCommentBean into the avatar, name, image grid,
 * time, text, like count and reply count. Tapping the like area updates the display first, then
 * sends the request, and restores the old display on error if the row still shows the same
 * comment. The image grid shares one adapter that reads the imgList field, which is rebuilt on
 * every bind. A lone image is sized to fit inside an imgMaxSize square. Clicks do nothing until
 * setData has set comment.
 */
package com.alsavo.app.comment.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.comment.R;
import com.alsavo.app.comment.bean.DDCommentBean;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.ImageLoaderUtil;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.NineGridImageView;
import com.alsavo.baseui.widget.NineGridImageViewAdapter;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.widget.v3.DDImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DDCommentItemTpl2 implements View.OnClickListener {
    private Context mContext;
    private View root;
    @InjectByName
    private DDImageView comment_member_avatar;
    @InjectByName
    private TextView comment_member_name;
    @InjectByName
    private NineGridImageView grid_nine_images;
    @InjectByName
    private TextView comment_time;
    @InjectByName
    private TextView comment_content;
    @InjectByName
    private View comment_view_like;
    @InjectByName
    private TextView comment_tv_like;
    @InjectByName
    private View comment_view_count;
    @InjectByName
    private TextView comment_tv_count;

    /**
     * Injection.init must run before any injected field is touched, because the fields are still
     * null until it fills them from root. imgMaxSize is 60% of the screen width, so a
     * 1080-pixel-wide screen gives 648.
     */
    public DDCommentItemTpl2(Context context) {
        super();
        mContext = context;
        root = LayoutInflater.from(mContext).inflate(R.layout.dd_comment_item_tpl2, null);
        Injection.init(this, root);
        comment_member_avatar.setShapeMode(2);
        imgMaxSize = (int) ((double) DDScreenUtils.WIDTH * 0.6);
        comment_view_like.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the like area has this listener attached, so other views never reach doFavor.
        if (v == comment_view_like) {
            doFavor();
        }
    }

    /**
     * Guards, in order: no bound comment does nothing, a logged-out user is sent to login, and a
     * request still in flight blocks a second tap, so the count cannot be changed twice before the
     * server answers.
     */
    private void doFavor() {
        if (comment == null) {
            return;
        }
        if (!DDMemberManager.isLogin()) {
            DDController.goToLogin(mContext);
            return;
        }
        if (isDoFavor) {
            return;
        }
        isDoFavor = true;
        final boolean isLike = comment.is_like;
        final int lik_num = comment.like;
        // The new count is computed before the request so the row can show it at once; a liked
        // comment with 5 likes shows 4 unliked, an unliked one with 5 shows 6.
        int like_nume = isLike ? lik_num - 1 : lik_num + 1;
        // A liked comment with 0 likes would go to -1, so it is held at 0.
        if (isLike && like_nume < 0)
            like_nume = 0;
        setLike(!isLike, like_nume);
        final int nume = like_nume;
        // The bean being liked is captured because the row may be rebound to another comment
        // before the callback runs.
        final DDCommentBean target = comment;
        DDContentsRest.commentZan(comment.id, new ObjectRCB<Object>() {
            @Override
            public void onError(NetCode code) {
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_666));
                // The old state is restored only while the row still shows the same bean;
                // otherwise this would write stale numbers over a different comment.
                if (comment == target) {
                    setLike(isLike, lik_num);
                }
                isDoFavor = false;
            }

            @Override
            public void onSuccess(Object result) {
                // On success only the bean changes; the view already shows the new state from the
                // optimistic update.
                target.like = nume;
                target.is_like = !isLike;
                isDoFavor = false;

            }
        });
    }

    /**
     * Set for the length of one like request and cleared in both callbacks; while set, taps are
     * ignored even if the row has been rebound to another comment.
     */
    boolean isDoFavor;
    public DDCommentBean comment;

    /**
     * comment must not be null, since its fields are read with no check. Every view is set on each
     * call, so a reused row keeps nothing from the previous comment.
     */
    public void setData(DDCommentBean comment) {
        this.comment = comment;
        if (comment.replyer != null) {
            comment_member_name.setText(comment.replyer.getNick_name());
            String avatar = comment.replyer.getAvatar();
            DDImageConfig imageConfig = new DDImageConfig(R.drawable.dd_comment_avatar, R.drawable.dd_comment_avatar);
            DDImageLoader.loadImage(mContext, TextUtils.isEmpty(avatar) ? "" : avatar, comment_member_avatar, imageConfig);
        } else {
            comment_member_name.setText(mContext.getString(R.string.alsavo_string_151));
            comment_member_avatar.setImageResource(R.drawable.dd_comment_avatar);
        }
        // image--------------------------------------------------------------------------
        if (comment.img != null && comment.img.size() > 0) {
            grid_nine_images.setVisibility(View.VISIBLE);
            initNineGridView(grid_nine_images, comment, comment.img);
        } else {
            grid_nine_images.setVisibility(View.GONE);
        }
        comment_time.setText(getShowTime(comment.submit_date));
        comment_content.setText(comment.comment);
        // like and reply count--------------------------------------------------------------
        setLike(comment.is_like, comment.like);
        // A reply count of zero or less shows a string resource instead of the number.
        if (comment.reply_num > 0) {
            comment_tv_count.setText(String.valueOf(comment.reply_num));
        } else {
            comment_tv_count.setText(mContext.getString(R.string.alsavo_string_158));
        }

    }

    /**
     * The selected flag drives the like area's state; a count of zero or less shows a string
     * resource instead of "0".
     */
    private void setLike(boolean isLike, int likeCount) {
        comment_view_like.setSelected(isLike);
        if (likeCount > 0) {
            comment_tv_like.setText(String.valueOf(likeCount));
        } else {
            comment_tv_like.setText(mContext.getString(R.string.alsavo_string_667));
        }
    }

    private int imgMaxSize;
    /**
     * Written by generateImageView when a lone image is laid out and read by initNineGridView when
     * it builds sized URLs; both are 0 until the first such layout.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * 初始化九宫格图片
     */
    private void initNineGridView(NineGridImageView grid_nine_images, DDCommentBean innerComment, List<String> imgs) {
        grid_nine_images.setLayoutParams(getValueImageParams());
        int showStyle = 0;
        grid_nine_images.setShowStyle(showStyle);
        // At most nine images are shown with a 5dp gap, and a single image is limited to
        // imgMaxSize.
        grid_nine_images.setMaxSize(9);
        grid_nine_images.setGap(DDScreenUtils.dpToPx(5.0F));
        grid_nine_images.setSingleImgSize(imgMaxSize);
        grid_nine_images.setAdapter(mAdapter);
        // A new list replaces the old one on each bind, and the shared adapter reads this field at
        // click and layout time, so it always sees the current comment's images.
        imgList = new ArrayList();
        for (int i = 0; i < imgs.size(); i++) {
            DDImage dTem = new DDImage(imgs.get(i));
            String url = dTem.getImageUrl(itemWidth, itemHeight);
            // Only the URL is set here, so each entry's width and height stay 0.
            ImageData data = new ImageData();
            data.setUrl(url);
            imgList.add(data);
        }
        grid_nine_images.setImagesData(imgList);
        grid_nine_images.setVisibility(View.VISIBLE);
    }

    private List<ImageData> imgList;

    private NineGridImageViewAdapter<ImageData> mAdapter = new NineGridImageViewAdapter<DDCommentItemTpl2.ImageData>() {
        protected void onDisplayImage(Context context, ImageView imageView, ImageData t) {
            loadImage(context, t, imageView, 0);
        }

        // The viewer gets every URL from the current list plus the tapped index, so it can open at
        // that image and page through the rest.
        protected void onItemImageClick(Context context, ImageView imageView, int index) {
            List<String> urls = new ArrayList<>();
            for (ImageData imageData : imgList) {
                urls.add(imageData.getUrl());
            }
            DDUriController.openUri(context, "alsavo://photos/viewer?position=" + index, urls);
        };

        protected ImageView generateImageView(Context context, int index, ImageData t) {
            ImageView imageView = super.generateImageView(context, index, t);
            List<ImageData> list = imgList;
            // Only a lone image is resized; grids of two or more keep the size the grid gives
            // them.
            if (list != null && list.size() == 1) {
                ImageData pic = list.get(0);
                // The larger of the two ratios is used so both sides fit; a 1296x648 image with a
                // 648 limit gives ratios 2 and 1, so 2, and a 648x324 view.
                double simpleSize = countSampleSize(pic, imgMaxSize, imgMaxSize);
                itemWidth = (int) (pic.getWidth() / simpleSize);
                itemHeight = (int) (pic.getHeight() / simpleSize);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imgMaxSize, imgMaxSize);
                // With the zero sizes set in initNineGridView, the ratio is 0, 0 divided by 0.0 is
                // NaN, and NaN cast to int is 0, so these checks keep the imgMaxSize square.
                if (itemWidth > 0) {
                    params.width = itemWidth;
                }
                if (itemHeight > 0) {
                    params.height = itemHeight;
                }
                imageView.setLayoutParams(params);
            }
            return imageView;
        };
    };

    private LinearLayout.LayoutParams getValueImageParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * A non-static inner class; in this code only its URL is ever filled in.
     */
    class ImageData implements Serializable {
        private String bundle_id;
        private String module_id;
        private String outLink;
        private Object tag;
        private String duration;
        public String url;
        public int width;
        public int height;
        public String title;
        public String content;

        public String getBundle_id() {
            return bundle_id;
        }

        public void setBundle_id(String bundle_id) {
            this.bundle_id = bundle_id;
        }

        public String getModule_id() {
            return module_id;
        }

        public void setModule_id(String module_id) {
            this.module_id = module_id;
        }

        public String getOutLink() {
            return outLink;
        }

        public void setOutLink(String outLink) {
            this.outLink = outLink;
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

    }

    /**
     * A defaultResId of 0 means the shared loading placeholder.
     */
    public static void loadImage(Context context, ImageData data, ImageView imageView, int defaultResId) {
        if (defaultResId == 0)
            defaultResId = ImageLoaderUtil.loading_50;
        // When the activity is finishing or destroyed, or there is no data, the placeholder is set
        // directly and no load is started.
        if (data == null || isActivityRun(context)) {
            imageView.setImageResource(defaultResId);
            return;
        }
        if (TextUtils.isEmpty(data.getUrl())) {
            imageView.setImageResource(defaultResId);
            return;
        }

        HashMap<Object, Object> tag = new HashMap<Object, Object>();
        final String select_image = TextUtils.isEmpty(data.getUrl()) ? "" : data.getUrl();
        tag.put(ImageLoaderUtil.IMAGE_URL, select_image);
        int width = 0;
        int height = 0;
        // An int's string form is never empty, so the width and height are always copied.
        if (!TextUtils.isEmpty(data.getWidth() + "")) {
            width = data.getWidth();
        }
        if (!TextUtils.isEmpty(data.getHeight() + "")) {
            height = data.getHeight();
        }
        tag.put(ImageLoaderUtil.PLEASE_HOLDER, defaultResId);
        // The original size is passed as "width,height", for example "0,0" for entries built in
        // initNineGridView.
        tag.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, width + "," + height);

        ImageLoaderUtil.loadingImg(context, imageView, tag, null);
    }

    @SuppressLint("NewApi")
    private static boolean isActivityRun(Context context) {
        // Activity.isDestroyed exists only from API 17, so older devices fall back to isFinishing;
        // any context that is not an Activity reports false.
        if (context instanceof Activity) {
            final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion < 17) {
                return ((Activity) context).isFinishing();
            } else {
                return ((Activity) context).isDestroyed();
            }
        }
        return false;
    }

    /**
     * Empty input gives an empty string, and a null result from the converter is returned as null.
     */
    private String getShowTime(String submit_date) {
        String showTime = "";
        if (!TextUtils.isEmpty(submit_date)) {
            showTime = DDUtil.converIso8601Time("yyyy-MM-dd HH:mm", submit_date);
            if (showTime != null) {
                showTime = showTime.trim();
                // A formatted time starting with "0", such as one whose year begins with zero, is
                // replaced by a string resource.
                if (showTime.startsWith("0")) {
                    return mContext.getString(R.string.alsavo_string_157);
                }
            }
        }
        return showTime;
    }

    /**
     * Returns how many times larger the image is than the box on its tighter side; the callers
     * always pass imgMaxSize, so the divisors are not zero.
     */
    private float countSampleSize(ImageData img, int width, int height) {
        float imgWidth = img.getWidth();
        float imgHeight = img.getHeight();

        float widthSampleSize = imgWidth / width;
        float heightSampleSize = imgHeight / height;

        if (widthSampleSize > heightSampleSize) {
            return widthSampleSize;
        } else {
            return heightSampleSize;
        }
    }

    /**
     * The caller adds this inflated root to its own container, since it was inflated with no
     * parent.
     */
    public View getView() {
        return root;
    }
}
