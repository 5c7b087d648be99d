/*
 * Pager tab title that combines an image and single-line text inside a LinearLayout centered in
 * this frame. The setters only record values: size, margins, gap, URLs, text, colors, sizes and
 * style. prepare() then creates the image and text views and arranges them by style. So the
 * setters must run before prepare, and prepare must run before onSelected or onDeselected, which
 * use the text view it creates. Selection switches the text color and may enlarge the text. The
 * content bounds come from the inner layout.
 */
package com.alsavo.baseui.tab.indicator;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.base.image.DDImageLoader;

/**
 * 图片和文字标题
 */
public class MixPagerTitleView extends FrameLayout implements IMeasurableTitleView {

    /**
     * Null until prepare() creates it.
     */
    private TextView txtView;

    private int imageWidth;

    private int imageHeight;

    private int imgLeftMargin;

    private int imgTopMargin;

    private int imgRightMargin;

    private int imgBottomMargin;

    private LinearLayout mContentLayout;

    private String imageUrlNor;

    private String imageUrlPre;

    protected int mNormalColor;

    protected int mSelectedColor;

    protected int titleLargeSize;

    protected int titleSize;

    /**
     * 默认选中时文字不放大
     */
    protected boolean isTitleLarged = false;

    /**
     * Default layout; any unknown style string gets the same image-left arrangement through the
     * default branch.
     */
    private String style = "mix_left_image";

    private String mText;

    /**
     * Space between image and text, added on the side where the two children meet.
     */
    private int mGap;

    private final int BORDER_PADDING = 0;

    public MixPagerTitleView(Context context) {
        super(context);
        mContentLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mContentLayout, layoutParams);
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Each call adds a new image and text view to mContentLayout without removing earlier ones.
     */
    public void prepare() {
        ImageView imageTitle = new ImageView(getContext());
        imageTitle.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // If setImageSize was never called, both sizes are still 0, giving a zero-size image.
        LinearLayout.LayoutParams itLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);

        txtView = new TextView(getContext());
        txtView.setSingleLine();
        txtView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Switching on a String throws NullPointerException when style is null, so setStyle(null)
        // breaks this call.
        switch (style) {
            case "mix_top_image":
                mContentLayout.setOrientation(LinearLayout.VERTICAL);
                itLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                itLayoutParams.setMargins(imgLeftMargin, imgTopMargin, imgRightMargin, imgBottomMargin);
                mContentLayout.addView(imageTitle, itLayoutParams);
                txtLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // Image above text; the gap becomes the text's top margin.
                txtLayoutParams.topMargin = mGap;
                mContentLayout.addView(txtView, txtLayoutParams);
                break;
            case "mix_bottom_image":
                mContentLayout.setOrientation(LinearLayout.VERTICAL);
                txtLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                mContentLayout.addView(txtView, txtLayoutParams);
                itLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // Text above image; the gap is added to the image's top margin, for example top 4
                // plus gap 6 gives 10.
                itLayoutParams.setMargins(imgLeftMargin, imgTopMargin + mGap, imgRightMargin, imgBottomMargin);
                mContentLayout.addView(imageTitle, itLayoutParams);
                break;
            case "mix_right_image":
                mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
                txtLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                mContentLayout.addView(txtView, txtLayoutParams);
                itLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                // Text before image; the gap is added to the image's left margin.
                itLayoutParams.setMargins(imgLeftMargin + mGap, imgTopMargin, imgRightMargin, imgBottomMargin);
                mContentLayout.addView(imageTitle, itLayoutParams);
                break;
            case "mix_left_image":
            default:
                mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
                itLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                itLayoutParams.setMargins(imgLeftMargin, imgTopMargin, imgRightMargin, imgBottomMargin);
                mContentLayout.addView(imageTitle, itLayoutParams);
                txtLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                txtLayoutParams.leftMargin = mGap;
                mContentLayout.addView(txtView, txtLayoutParams);
                break;
        }

        // The image is loaded only when the normal URL is non-empty.
        if (!TextUtils.isEmpty(imageUrlNor)) {
            DDImageLoader.loadImageDrawableList(getContext(), imageUrlNor, imageUrlPre, imageTitle);
        } else {
            if (DDBuildConfig.DEBUG) {

            }
        }
        txtView.setText(mText);
        // TextView.setTextSize takes scaled pixels (sp), so titleSize and titleLargeSize are sp
        // values.
        txtView.setTextSize(titleSize);
        txtView.setTextColor(mNormalColor);
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setImageUrl(String imageUrlNor, String imageUrlPre) {
        this.imageUrlNor = imageUrlNor;
        this.imageUrlPre = imageUrlPre;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The large size applies only after setTitleEnlarge(true); by default the selected text
        // keeps titleSize.
        txtView.setTextSize(isTitleLarged ? titleLargeSize : titleSize);
        txtView.setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        txtView.setTextSize(titleSize);
        txtView.setTextColor(mNormalColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        // Inner layout left plus this view's left, giving parent coordinates like
        // ImagePagerTitleView.
        int contentPos = getLeft();
        return contentPos + mContentLayout.getLeft();
    }

    @Override
    public int getContentTop() {
        return mContentLayout.getTop();
    }

    @Override
    public int getContentRight() {
        int contentPos = getLeft();
        return contentPos + mContentLayout.getRight();
    }

    @Override
    public int getContentBottom() {
        return mContentLayout.getBottom();
    }

    public void setGap(int gap) {
        mGap = gap;
    }

    public void setImageMargins(int left, int top, int right, int bottom) {
        imgLeftMargin = left;
        imgTopMargin = top;
        imgRightMargin = right;
        imgBottomMargin = bottom;
    }

    public void setTitleLargeSize(int titleLargeSize) {
        this.titleLargeSize = titleLargeSize;
    }

    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.mNormalColor = normalColor;
    }

    public void setTitleEnlarge(boolean isTitleLarged) {
        this.isTitleLarged = isTitleLarged;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

}
