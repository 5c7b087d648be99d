/*
 * Shows up to nine photos in a grid and opens a photo viewer on tap. setImagesData clears the
 * children, picks rows and columns from the capped image count, adds nine ImageViews and stores
 * the list. It then calls layoutChildrenView, which sizes this view through its layout params and
 * places each cell by calling layout directly. onLayout is left empty, so layout passes do not
 * move the cells. When there are more than nine photos, a badge on the ninth cell shows the total.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.commons.config.DDExtendLine;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.dduri.DDUriController;

import java.util.ArrayList;
import java.util.List;

public class NineGridlayout extends RelativeLayout {

    private int columns;
    private int rows;
    /**
     * Spacing between cells, in px.
     */
    private int gap = DDScreenUtils.dpToPx(5);//图片间的间距
    private TextView mCountTv;
    /**
     * Badge size in dp, converted to px when the badge is placed.
     */
    private int mCountTvWidth = 40;
    private int mCountTvHeight = 18;
    private DDExtendFeild mFieldConfig;
    private DDExtendLine mLineConfig;
    /**
     * Side of one cell in px, fixed when the view is built.
     */
    private int picSize;

    public NineGridlayout(Context context, DDExtendLine mLineConfig, DDExtendFeild mFieldConfig) {
        super(context);
        this.mFieldConfig = mFieldConfig;
        this.mLineConfig = mLineConfig;
        initCountTv(getContext());
        initPic(getContext());
    }

    private void initPic(Context context) {
        // With autoSize 1, three cells share the screen width less the line and field margins, the
        // field padding and 20 dp. For a 360 dp screen with 60 dp of margins and padding, that is
        // (360 - 60 - 20) / 3 = 93 dp. Otherwise valueSize is used directly as px.
        if (mFieldConfig.autoSize != null && mFieldConfig.autoSize.equals("1")) {
            int extendLayoutWidth = DDScreenUtils.getWidthInDp();
            picSize = DDScreenUtils.dpToPx((extendLayoutWidth
										- mLineConfig.marginLeft - mLineConfig.marginRight
										- mFieldConfig.marginLeft - mFieldConfig.marginRight
												- mFieldConfig.paddingLeft - mFieldConfig.paddingRight
														- 20) / 3);
        } else {
            picSize = DDUtil.parseInt(mFieldConfig.valueSize);

        }
        Log.e("asd", "picSize----->" + picSize);
    }

    private void initCountTv(Context context) {
        mCountTv = new TextView(context);
        mCountTv.setPadding(5, 5, 5, 5);
        mCountTv.setTextSize(10);
        mCountTv.setTextColor(Color.parseColor("#ffffff"));
        mCountTv.setGravity(Gravity.CENTER);
        mCountTv.setIncludeFontPadding(false);
        mCountTv.setBackgroundColor(Color.parseColor("#000000"));
        // Alpha 204 of 255 makes the black background about 80 percent opaque.
        mCountTv.getBackground().setAlpha(204);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Children are positioned only by layoutChildrenView, so a normal layout pass leaves them
     * where they are.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Total number of photos passed in, which may exceed nine.
     */
    private int newViewCount;
    private List<DDPhotoBean> listData;

    private void layoutChildrenView() {
        // 图片宽高
        int childrenCount = newViewCount;
        int singleWidth = picSize;
        int singleHeight = picSize;
        // A single photo gets a larger portrait cell. With autoSize 1 it is 0.6 and 0.8 of the
        // available width, so 1000 px gives 600 by 800; otherwise it is 2 and 3 times picSize.
        if (childrenCount == 1) {
            if (mFieldConfig.autoSize != null && mFieldConfig.autoSize.equals("1")) {
                int extendLayoutWidth = DDScreenUtils.getWidthInDp();
                int size = DDScreenUtils.dpToPx(extendLayoutWidth
                        - mLineConfig.marginLeft
                        - mLineConfig.marginRight
                        - mFieldConfig.marginLeft
                        - mFieldConfig.marginRight
                        - mFieldConfig.paddingLeft
                        - mFieldConfig.paddingRight);
                singleWidth = (int) (size * 0.6);
                singleHeight = (int) (size * 0.8);
            } else {
                singleWidth = picSize * 2;
                singleHeight = picSize * 3;
            }
            Log.e("asd", "singleWidth----->" + singleWidth + "   singleHeight----->" + singleHeight);
        }
        // 设置自身的宽高
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = rows * singleHeight + gap * (rows - 1);
        params.width = columns * singleWidth + gap * (columns - 1);
        setLayoutParams(params);
        // Only the first min(count, 9) cells are loaded and laid out; the unused ImageViews among
        // the nine get no bounds.
        if (childrenCount > 9) {
            childrenCount = 9;
        } else {
            childrenCount = listData.size();
        }
        // 遍历摆放children
        for (int i = 0; i < childrenCount; i++) {
            ImageView childrenView = null;
            if (getChildAt(i) instanceof ImageView) {
                childrenView = (ImageView) getChildAt(i);
                // The URL loaded here is the bean's toString, while the viewer uses getImageUrl.
                String imgUrl = listData.get(i).toString();
                Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(getContext(), mFieldConfig.picCornerRadius);
                DDImageLoader.loadImage(this.getContext(), imgUrl, childrenView, transform);
            }
            // Cell i sits at column i mod columns and row i div columns, each step being the cell
            // size plus the gap.
            int[] position = findPosition(i);
            int left = (gap + singleWidth) * position[1];
            int top = (gap + singleHeight) * position[0];

            int right = left + singleWidth;
            int bottom = top + singleHeight;

            if (childrenView != null) {
                childrenView.layout(left, top, right, bottom);
            }
            // The badge is removed and re-added so it is the last child and drawn over the ninth
            // photo, anchored to that cell's bottom-right corner.
            if (i == 8) {
                mCountTv.setText("共" + newViewCount + "张");
                this.removeView(mCountTv);
                addView(mCountTv);
                mCountTv.layout(left + singleWidth - DDScreenUtils.dpToPx(mCountTvWidth), top + singleHeight
                        - DDScreenUtils.dpToPx(mCountTvHeight), right, bottom);
            }
            if (newViewCount > 9) {
                mCountTv.setVisibility(View.VISIBLE);
            } else {
                mCountTv.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 通过子view的索引，找到它的位置
     *
     * @param childNum
     * @return
     */
    private int[] findPosition(int childNum) {
        // Finds the row and column by scanning the grid: with 2 columns, index 3 gives row 1,
        // column 1. An index outside rows times columns returns row 0, column 0.
        int[] position = new int[2];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if ((i * columns + j) == childNum) {
                    position[0] = i;//行
                    position[1] = j;//列
                    break;
                }
            }
        }
        return position;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setImagesData(List<DDPhotoBean> lists) {
        // 需要显示的图像数量
        this.removeAllViews();
        // Null or empty input leaves the grid with no children and a count of 0.
        newViewCount = lists == null ? 0 : lists.size();
        if (lists == null || lists.isEmpty()) {
            return;
        }

        int viewCount;
        if (lists.size() > 9) {
            viewCount = 9;
        } else {
            viewCount = lists.size();
        }

        generateChildrenLayout(viewCount);

        // 生成九个图片view
        for (int i = 0; i < 9; i++) {
            ImageView iv = generateImageView(i);
            this.addView(iv, generateDefaultLayoutParams());
        }

        listData = lists;

        // 遍历摆放每个view
        layoutChildrenView();
    }

    /**
     * 根据图像数量，生成对应的行列数
     */
    private void generateChildrenLayout(int length) {
        // Counts map to grids: 1 to 3 give one row, 4 gives 2 by 2, 5 and 6 give 2 by 3, and 7 or
        // more give 3 by 3.
        if (length <= 3) {
            rows = 1;
            columns = length;
        } else if (length <= 6) {
            rows = 2;
            columns = 3;
            if (length == 4) {
                columns = 2;
            }
        } else {
            rows = 3;
            columns = 3;
        }
    }

    /**
     * 为每个view生成相应的imageView
     *
     * @param position
     * @return
     */
    private ImageView generateImageView(final int position) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The index is captured per view and matches that photo's position in listData.
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                picBrowser(position);
            }
        });
        return iv;
    }

    private void picBrowser(int curIndex) {

        ArrayList<String> photoUrls = new ArrayList<>();

        // Every photo in the list is passed, not just the nine shown, and position is the tapped
        // index into that full list.
        for (DDPhotoBean ddPhotoBean : listData) {
            photoUrls.add(ddPhotoBean.getImageUrl());
        }

        DDUriController.openUri(getContext(), "alsavo://photos/viewer?position=" + curIndex, photoUrls);
    }
}
