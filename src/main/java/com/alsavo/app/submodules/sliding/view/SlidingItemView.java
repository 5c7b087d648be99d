/*
 * Builds one cell of a sliding menu grid from a style config: the constructor picks one of four
 * layouts by icon/text position, inflates it, binds the named fields and styles it once through
 * initViewStyle. The cell width comes from a share of the screen width divided among the cells in
 * a row, and the height follows from the configured width/height ratio. The caller must call
 * setCountPosition before setData, because setData uses the stored total and position to decide
 * which separator lines to draw. setSelected then switches the selected text colour and the
 * indicator bar.
 */
package com.alsavo.app.submodules.sliding.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.submodule.R;
import com.alsavo.app.submodules.sliding.style.DDStyleConfigSlidingSubModule;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.v2.bean.DDNavigatorBean;
import com.alsavo.commons.v3.attribute.DDMargins;

public class SlidingItemView extends ViewHolder {
    @InjectByName
    private LinearLayout root_view;
    @InjectByName
    private View divider;
    @InjectByName
    private View right_divider;
    @InjectByName
    private View bottom_divider;
    @InjectByName
    private DDImageView iv_icon;
    @InjectByName
    private TextView tv_name;
    @InjectByName
    private FrameLayout indicator_layout;

    private static final int SLIDING_TYPE_RIGHT = 1; // 右边滑动
    private static final int ITEM_LEFT = 0;         // 图标在左边
    private static final int ITEM_CENTER = 1;       // 图标在上边
    private static final int ITEM_RIGHT = 2;        // 图标在右边
    private static final String INDICATOR_LEFT = "left";
    private static final String INDICATOR_BOTTOM = "bottom";
    private static final String INDICATOR_RIGHT = "right";

    private final int SINGLE_ITEM = 1;
    /**
     * Index of the last item before the final row, recomputed on each setData call; items after it
     * get no bottom line.
     */
    private int moduleRowsPoint = 0;

    private int itemCount;
    private int itemWidth, itemHeight;
    private DDStyleConfigSlidingSubModule mStyleConfig;
    private FrameLayout indicatorView;

    /**
     * If styleConfig is null, nothing is inflated or bound, so holder and the injected views stay
     * unset.
     */
    public SlidingItemView(Context context, DDStyleConfigSlidingSubModule styleConfig) {
        super(context);
        mContext = context;
        if (styleConfig != null) {
            mStyleConfig = styleConfig;
            int resId = R.layout.ssm_menu_item_1;
            // Positions 0 to 3 pick layouts 1 to 4; any other value keeps layout 1.
            switch (styleConfig.iconTextPosition) {
                case ITEM_LEFT:
                    resId = R.layout.ssm_menu_item_1;
                    break;
                case ITEM_CENTER:
                    resId = R.layout.ssm_menu_item_2;
                    break;
                case ITEM_RIGHT:
                    resId = R.layout.ssm_menu_item_3;
                    break;
                case 3:
                    resId = R.layout.ssm_menu_item_4;
                    break;
            }

            View view = DDUIApplication.getView(mContext, resId);
            holder = view;
            // Binding must come before initViewStyle, which dereferences the injected views.
            Injection.init(this, holder);
            initViewStyle();
        }
    }

    @Override
    protected void initViewStyle() {
        super.initViewStyle();
        //根布局宽高处理
        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) root_view.getLayoutParams();
        rootLayoutParams.width = getItemWidth();
        itemWidth = rootLayoutParams.width;
        // Height is width times layoutWHScale; for example, width 130 and scale 0.8 give a height
        // of 104 after truncation to int.
        rootLayoutParams.height = (int) (rootLayoutParams.width * mStyleConfig.layoutWHScale);
        itemHeight = rootLayoutParams.height;
        root_view.setLayoutParams(rootLayoutParams);

        // itemGravity: 0 左, 1 居中, 2 右
        if (mStyleConfig.itemGravity != 1) {
            if (mStyleConfig.itemGravity == 0) {
                root_view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (mStyleConfig.itemGravity == 2) {
                root_view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            DDMargins padding = mStyleConfig.getMenuPadding();
            if (padding != null) {
                root_view.setPadding(padding.getLeft(), 0, padding.getRight(), 0);
            }

        } else {
            root_view.setGravity(Gravity.CENTER);
        }

        if (mStyleConfig.textIsVisiable) {
            tv_name.setTextSize(mStyleConfig.textSize);
            tv_name.setVisibility(View.VISIBLE);
            // A ColorStateList uses the first entry that matches, and the empty state set matches
            // everything, so it must stay last. Selected and pressed share the same colour.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            };

            int[] colors = new int[]{
                    mStyleConfig.getTextPreBg(),
                    mStyleConfig.getTextPreBg(),
                    mStyleConfig.getTextNorBg()
            };
            ColorStateList colorList = new ColorStateList(states, colors);
            tv_name.setTextColor(colorList);
        } else {
            tv_name.setVisibility(View.GONE);
        }

        root_view.setBackgroundDrawable(mStyleConfig.getMenuItemBg());

        //图标处理
        int iconHeight = mStyleConfig.getIconHeight();
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconHeight, iconHeight);
        iv_icon.setLayoutParams(iconParams);

        //选中指示器
        indicatorView = new FrameLayout(mContext);
        indicatorView.setBackgroundColor(mStyleConfig.getIndicatorColor());
        FrameLayout.LayoutParams indicatorParams = null;
        if (mStyleConfig.indicatorStyle.equals(INDICATOR_RIGHT)) {
            indicatorParams = new FrameLayout.LayoutParams(mStyleConfig.getIndicatorLength(), itemHeight);
            indicatorParams.gravity = Gravity.RIGHT;
        } else if (mStyleConfig.indicatorStyle.equals(INDICATOR_BOTTOM)) {
            indicatorParams = new FrameLayout.LayoutParams(itemWidth, mStyleConfig.getIndicatorLength());
            indicatorParams.gravity = Gravity.BOTTOM;
        } else {
            indicatorParams = new FrameLayout.LayoutParams(mStyleConfig.getIndicatorLength(), itemHeight);
            indicatorParams.gravity = Gravity.LEFT;
        }

        indicatorView.setLayoutParams(indicatorParams);
        indicatorView.setVisibility(View.GONE);
        indicator_layout.addView(indicatorView);

        //图标和文字间隔处理
        int iconTextSpace = mStyleConfig.getIconTextSpace();
        // The icon/text gap is a square view, so it spaces the items correctly whether the text
        // sits beside the icon or below it.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(iconTextSpace, iconTextSpace);
        divider.setLayoutParams(dividerParams);

        //菜单文字最大显示宽度
        if (mStyleConfig.iconTextPosition == ITEM_RIGHT) {
            // With the icon on the right, text width is limited to what is left of the cell. For
            // example, 130 − 40 icon − 8 gap − 10 left − 10 right padding = 72.
            int itemNameMaxWidth = itemWidth - iconHeight - iconTextSpace;
            DDMargins padding = mStyleConfig.getMenuPadding();
            if (padding != null) {
                itemNameMaxWidth = itemNameMaxWidth - padding.getLeft() - padding.getRight();
            }

            tv_name.setMaxWidth(itemNameMaxWidth);
        }
    }

    @Override
    public void setData(int index, Object data) {
        // A null bean skips the text and icon but still updates the separator lines below.
        DDNavigatorBean navigatorBean = (DDNavigatorBean) data;
        if (navigatorBean != null) {
            tv_name.setText(navigatorBean.name);

            if (TextUtils.isEmpty(navigatorBean.icon)) {
                DDImageLoader.loadImage(mContext, R.drawable.default_model, iv_icon);
            } else {
                DDImageLoader.loadImageDrawableList(mContext, navigatorBean.icon, navigatorBean.selectedIcon, iv_icon);
            }
        }

        if (mStyleConfig != null) {
            //设置菜单模块的底线位置
            int eachLineCount = mStyleConfig.eachLineCount;
            // Ceiling division gives the row count, then the first index of the last row minus
            // one. For example, 10 items at 4 per row give 3 rows and (3−1)·4−1 = 7, so positions
            // 8 and 9 lose their bottom line. eachLineCount must be non-zero or this throws
            // ArithmeticException.
            moduleRowsPoint = itemCount / eachLineCount + (itemCount % eachLineCount > 0 ? 1 : 0);
            moduleRowsPoint = (moduleRowsPoint - 1) * eachLineCount - 1;

            //右边装饰
            LinearLayout.LayoutParams rightDividerParams = (LinearLayout.LayoutParams) right_divider.getLayoutParams();
            // The last column of each row has no right-hand line; for example, with 4 per row,
            // positions 3, 7 and 11.
            if ((position + 1) % eachLineCount == 0) {
                right_divider.setVisibility(View.GONE);
            } else {
                right_divider.setVisibility(View.VISIBLE);
                rightDividerParams.width = mStyleConfig.getDividerSpace();
                right_divider.setBackgroundColor(mStyleConfig.getDividerBg());
                right_divider.setLayoutParams(rightDividerParams);
            }

            //底部装饰
            LinearLayout.LayoutParams bottomDividerParams = (LinearLayout.LayoutParams) bottom_divider.getLayoutParams();
            if (position > moduleRowsPoint) {
                // INVISIBLE rather than GONE, so last-row cells keep the same height as cells that
                // show the line.
                bottom_divider.setVisibility(View.INVISIBLE);
            } else {
                bottom_divider.setVisibility(View.VISIBLE);
                bottomDividerParams.height = mStyleConfig.getDividerSpace();
                bottom_divider.setBackgroundColor(mStyleConfig.getDividerBg());
                bottom_divider.setLayoutParams(bottomDividerParams);
            }
        }
    }

    public void setSelected(boolean isSelected) {
        // Setting the root's selected state drives the text ColorStateList above.
        root_view.setSelected(isSelected);

        //装饰显示
        indicatorView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * 计算菜单模块宽度
     */
    public int getItemWidth() {
        int itemWidth = 0;

        int eachLineCount = mStyleConfig.eachLineCount;
        int dividerSpace = mStyleConfig.getDividerSpace();
        if (mStyleConfig.slidingType == SLIDING_TYPE_RIGHT) {
            // Row width is the screen width times the side's scale, minus the gaps between cells,
            // shared equally. For example, 1080 · 0.25 = 270; with 2 per row and a 10 px gap, (270
            // − 10) / 2 = 130, using integer division.
            itemWidth = ((int) (DDScreenUtils.WIDTH * mStyleConfig.slidingRightScale) - dividerSpace * (eachLineCount - 1)) / eachLineCount;
        } else {
            itemWidth = ((int) (DDScreenUtils.WIDTH * mStyleConfig.slidingLeftScale) - dividerSpace * (eachLineCount - 1)) / eachLineCount;
        }

        return itemWidth;
    }

    /**
     * Must be called before setData; it stores the total item count and this cell's index.
     */
    public void setCountPosition(int sum, int position) {
        this.itemCount = sum;
        this.position = position;
    }
}
