/*
 * Draws a horizontal bar of filter titles from a list of DDFilterBean and opens a drop-down panel
 * for a title: a single-choice list, a four-column grid, or a min/max price form. Callers must
 * call initFilterMenuView and then setFilterHelper, which inflates the layout; until then viewRoot
 * and the injected views are null. The tag selects the click behaviour: TAG_IN_CONTAIN hands the
 * click to the helper's listener, TAG_FLOAT_POP_WINDOW expands the panel inline under a mask, and
 * TAG_FLOAT_CONTAIN hides its own bar and opens a PopupWindow holding a second DDFilterMenuView in
 * pop-window mode. Choices are written into each bean's currentIndex or price fields, turned into
 * DDConditionBean lists by getConditionList and pushed to the shared DDFilterHelper.
 */
package com.alsavo.baseui.filter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.filter.DDFilterHelper;
import com.alsavo.baseui.utils.DDLiteUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.bean.DDOptionsBean;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnDismissListener so that the popup created in TAG_FLOAT_CONTAIN mode reports its
 * dismissal through onDismiss to an OnPanelDismissListener.
 */
public class DDFilterMenuView extends FrameLayout implements PopupWindow.OnDismissListener {
    /**
     * Modes stored in tag; the title click handler in initTitle branches on them, and
     * TAG_FLOAT_CONTAIN takes its final else branch.
     */
    public static final int TAG_IN_CONTAIN = 0;
    public static final int TAG_FLOAT_CONTAIN = 1;
    public static final int TAG_FLOAT_POP_WINDOW = 2;
    public int tag = TAG_IN_CONTAIN;
    /**
     * Raw pixels, not dp: the vertical divider lines between titles are titleHeight minus twice
     * this value, e.g. 88 - 22 = 66 px.
     */
    private final int LINE_PANDDING = 11;
    private final int MULTI_BORDER_WIDTH = DDScreenUtils.dpToPx(1);
    /**
     * Cap on the single-choice list height in setListLayout; a longer list scrolls inside its
     * ListView.
     */
    private final int LIST_PANEL_MAX_HEIGHT = DDScreenUtils.dpToPx(300);
    /**
     * Arrow glyphs next to each title: the up arrow marks the title whose panel is open, the down
     * arrow marks the others.
     */
    private final String SELECT_ED_SINGLE = "▲";
    private final String UNSELECT_SINGLE = "▼";

    /**
     * These fields have no assignment in this class other than through Injection.init2(this,
     * viewRoot) in init, so they are usable only after init has run.
     */
    @InjectByName
    FrameLayout v_content;
    @InjectByName
    LinearLayout v_filter_root;
    @InjectByName
    LinearLayout v_title;
    @InjectByName
    View v_mask;
    @InjectByName
    View v_expand_layout;
    @InjectByName
    View v_top_line;

    private Context mContext;

    /**
     * Filter definitions in title order, one per title; setFilterHelper and syncTitleState may
     * replace this list with the helper's list.
     */
    private ArrayList<DDFilterBean> filterBeen;
    /**
     * Bean whose panel was opened last; the pop-window click handler compares against it to
     * collapse the panel when the same title is tapped again.
     */
    private DDFilterBean currSelectTitle;

    /**
     * Width in px for the whole bar including its side margins; it is also used as the popup
     * width.
     */
    private int holdWidth;
    private int titleHeight;

    private int textNorColor;
    private int textCurColor;
    private String keyword;

    private int strokeWidth;
    private DDColor strokeColor;
    private int cornerRadius;
    private int textSize;    //sp
    private Drawable bgDrawable;

    private int itemHeight;
    private DDDivider divider;
    private DDColor panelStrokeColor;
    private int panelStrokeWidth;
    private int panelCornerRadius;
    private int panelTextSize;    //sp
    private Drawable bg;

    private int panelTextCurColor;
    private int panelTextNorColor;

    private int inputBoxBg;// 输入框背景色
    private int inputCornerRadius;// 输入框圆角
    private int buttonBg; // 价格对话框button背景色
    private int buttonTextColor; // 价格对话框button文字色
    private int btnCornerRadius; // 价格对话框button圆角度
    private int textHintColor; // 默认text内容色值

    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;

    /**
     * Parallel lists built in initTitle: index i holds the title text and the arrow for
     * filterBeen.get(i), and reSetTitleState and hidePanel rely on that alignment.
     */
    private List<TextView> titleViewList;
    private List<TextView> singleViewList;

    private OnPanelHideListener panelHideListener;
    private PopWindwonSelectPanel popSelectWindow;
    private DDComponentCfg cmpCfg;
    private DDFilterHelper helper;
    View viewRoot;
    private OnPanelDismissListener mOnPanelDismissListener;

    /**
     * Only stores the context; initFilterMenuView and setFilterHelper must follow before the view
     * shows anything.
     */
    public DDFilterMenuView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 初始化
     *
     * @param components
     * @param filterBeen
     * @param tag
     * @param holdWidth
     */
    public void initFilterMenuView(DDComponentCfg components, ArrayList<DDFilterBean> filterBeen, int tag, int holdWidth) {
        this.filterBeen = filterBeen;
        this.cmpCfg = components;
        this.tag = tag;
        this.holdWidth = holdWidth;
        // Colours, sizes and drawables are copied out of components here, so the rest of the class
        // reads these fields rather than the config object.
        initConfig();
    }

    /**
     * 初始化属性
     */
    private void initConfig() {
        // getColor() is resolved at this point, so colours are plain ints from here on; bgDrawable
        // and bg are built once and reused for every title bar and panel.
        titleHeight = cmpCfg.height;

        textNorColor = cmpCfg.textNorColor.getColor();
        textCurColor = cmpCfg.textCurColor.getColor();

        marginLeft = cmpCfg.marginLeft;
        marginRight = cmpCfg.marginRight;
        marginTop = cmpCfg.marginTop;
        marginBottom = cmpCfg.marginBottom;

        strokeWidth = cmpCfg.strokeWidth;
        strokeColor = cmpCfg.strokeColor;
        cornerRadius = cmpCfg.cornerRadius;
        textSize = cmpCfg.textSize;
        bgDrawable = cmpCfg.bg.getDrawable(mContext, strokeColor, strokeWidth, cornerRadius);

        itemHeight = cmpCfg.filterPanel.itemHeight;
        divider = cmpCfg.filterPanel.divider;

        panelStrokeColor = cmpCfg.filterPanel.strokeColor;
        panelStrokeWidth = cmpCfg.filterPanel.strokeWidth;
        panelTextCurColor = cmpCfg.filterPanel.textCurColor.getColor();
        panelTextNorColor = cmpCfg.filterPanel.textNorColor.getColor();
        panelCornerRadius = cmpCfg.filterPanel.cornerRadius;
        panelTextSize = cmpCfg.filterPanel.textSize;

        bg = cmpCfg.filterPanel.bg.getDrawable(mContext, panelStrokeColor, panelStrokeWidth, panelCornerRadius);

        inputBoxBg = cmpCfg.filterPanel.inputBoxBg.getColor();
        inputCornerRadius = cmpCfg.filterPanel.inputCornerRadius;
        buttonBg = cmpCfg.filterPanel.buttonBg.getColor();
        buttonTextColor = cmpCfg.filterPanel.buttonTextColor.getColor();
        btnCornerRadius = cmpCfg.filterPanel.btnCornerRadius;
        textHintColor = cmpCfg.filterPanel.textHintColor.getColor();
    }

    private void init() {
        // Rebuilds the bar from scratch: old children are removed and a fresh root is inflated and
        // bound. Titles are then built before initSelectedOpt writes the chosen names, because
        // initSelectedOpt finds titles through titleViewList.
        removeAllViews();
        viewRoot = LayoutInflater.from(mContext).inflate(R.layout.cmp_item_filter_2_1, null);
        Injection.init2(this, viewRoot);
        initTitle();
        initSelectedOpt();
        // Tapping the dimmed area outside the panel closes it without pushing new conditions.
        v_mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel(false);
            }
        });
        addView(viewRoot);
        setFocusable(true);
    }

    /**
     * 从外部setFilterHelper
     */
    public void setFilterHelper(DDFilterHelper helper) {
        // Only the first helper is kept in the field, but the rest of this method uses the
        // parameter, so a later call with another helper still updates that helper and rebuilds
        // this view.
        if (this.helper == null) {
            this.helper = helper;
        }
        // Pushes the conditions built from the current beans before deciding whose bean list wins.
        helper.setCurrentConditions(getConditionList());
        // A helper that already holds beans, as when the outer view has set it up before the
        // popup's inner view is created, supplies the list; an empty helper is seeded with this
        // view's list instead.
        if (helper.getCurrFilterBeen() != null && helper.getCurrFilterBeen().size() != 0) {
            this.filterBeen = helper.getCurrFilterBeen();
        } else {
            helper.updateFilterBeen(this.filterBeen);
        }
        if (this.filterBeen == null)
            return;
        init();
    }

    public void openPanel(DDFilterBean bean) {
        // Opens the popup panel for bean from outside, just as a TAG_FLOAT_CONTAIN title tap does;
        // it needs viewRoot, so setFilterHelper must have run. The bar stays invisible until the
        // popup's dismiss makes it visible again.
        viewRoot.setVisibility(INVISIBLE);
        if (popSelectWindow == null) {
            popSelectWindow = new PopWindwonSelectPanel(mContext, viewRoot);
            popSelectWindow.setOnDismissListener(this);
        }
        popSelectWindow.show(viewRoot, bean);
    }

    /**
     * 同步重置标题的状态和下拉框的状态
     */
    public void syncTitleState() {
        // Reloads the beans from the helper and writes each non-price bean's chosen option name
        // into its title; price titles keep their own text. A currentIndex outside a bean's
        // options makes get throw.
        filterBeen = helper.getCurrFilterBeen();
        for (DDFilterBean bean : filterBeen) {
            if (!bean.type.equals("price")) {
                DDOptionsBean options = bean.options.get(bean.currentIndex);
                String name = options.name;
                reSetTitle(bean, name);
            }
        }
    }

    public void reSetTitle(DDFilterBean bean, String name) {
        for (TextView titleTv : titleViewList) {
            // Titles are matched through the bean stored as the tag in initTitle, compared with
            // DDFilterBean.equals.
            if (titleTv.getTag().equals(bean)) {
                titleTv.setText("");
                titleTv.setText(name);
            }
        }
    }

    public void setOnPanelHideListener(OnPanelHideListener listener) {
        panelHideListener = listener;
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Requires at least one bean: get(0) and the division by len both fail on an empty list.
        currSelectTitle = filterBeen.get(0);
        int len = filterBeen.size();
        int filterWidth = holdWidth - marginLeft - marginRight;

        titleViewList = new ArrayList<>();
        singleViewList = new ArrayList<>();
        // Each title gets an equal share of the width left after the len - 1 divider lines. For
        // example, holdWidth 1080 with 30 px margins, strokeWidth 2 and 4 titles gives (1020 - 6)
        // / 4 = 253 px, and integer division drops the remainder.
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams((filterWidth - strokeWidth * (len - 1)) / len, titleHeight);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(strokeWidth, (titleHeight) - LINE_PANDDING * 2);
        lineParams.gravity = Gravity.CENTER_VERTICAL;
        if (tag == TAG_FLOAT_POP_WINDOW) {
            v_top_line.setVisibility(View.VISIBLE);
        }
        // Floating modes apply margins as RelativeLayout params on v_filter_root; pop-window mode
        // keeps only the side margins, so the bar sits directly under the visible top line.
        if (tag != TAG_IN_CONTAIN) {
            RelativeLayout.LayoutParams mParms = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mParms.leftMargin = marginLeft;
            mParms.rightMargin = marginRight;
            if (tag != TAG_FLOAT_POP_WINDOW) {
                mParms.topMargin = marginTop;
                mParms.bottomMargin = marginBottom;
            }
            v_filter_root.setLayoutParams(mParms);
        }

		/* 过滤器标题分割 */
//		multi分割；竖线数量 = size-1

        for (int i = 0; i < len; i++) {
            final DDFilterBean filterBean = filterBeen.get(i);
            View contain = LayoutInflater.from(mContext).inflate(R.layout.cmp_item_filter_2_1_title, null);
            TextView tv_title = (TextView) contain.findViewById(R.id.tv_title);
            tv_title.setText(filterBean.title);
            tv_title.setSingleLine(true);
            tv_title.setEllipsize(TextUtils.TruncateAt.END);
            tv_title.setTextColor(textNorColor);
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setTag(filterBean);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            TextView tv_single = (TextView) contain.findViewById(R.id.tv_single);
            tv_single.setTextColor(textNorColor);
            tv_single.setText(UNSELECT_SINGLE);
            // The arrow uses two thirds of the title size with integer division, so 14 sp gives 9
            // sp.
            tv_single.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * 2 / 3);
            // The same full-width params are set on v_title on every pass, so the end result
            // equals setting them once.
            LinearLayout.LayoutParams mParms = new LinearLayout.LayoutParams(filterWidth, titleHeight);
            v_title.setLayoutParams(mParms);
            v_title.addView(contain, titleParams);

            titleViewList.add(tv_title);
            singleViewList.add(tv_single);
            final int filterTitleIndex = i;

            contain.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the helper has no click listener, a tap in this mode has no effect.
                    if (tag == TAG_IN_CONTAIN) {
                        if (helper.getOnCmpFilterClickListener() != null) {
                            helper.getOnCmpFilterClickListener().onCmpFilterClicked((View) getParent(), filterBean);
                            return;
                        }
                    } else if (tag == TAG_FLOAT_POP_WINDOW) {
                        // Pop-window mode toggles: a second tap on the open title collapses the
                        // panel, while any other title switches the panel content to that bean.
                        if (v_expand_layout.getVisibility() == View.VISIBLE && currSelectTitle.equals(filterBean)) {// 如果expand显示着，且刚展开的是同一条目的下拉框，则让其收缩
                            hidePanel(false);
                        } else {
                            v_expand_layout.setVisibility(View.VISIBLE);
                            v_mask.setVisibility(VISIBLE);
                            reSetTitleState(filterTitleIndex);
                            handleView(filterBean);
                            currSelectTitle = filterBean;
                        }
                    } else {
                        // TAG_FLOAT_CONTAIN: this bar hides itself and the popup shows a second
                        // bar with the panel open; the popup is created once and then reused.
                        viewRoot.setVisibility(View.INVISIBLE);
                        if (popSelectWindow == null) {
                            popSelectWindow = new PopWindwonSelectPanel(mContext, viewRoot);
                            popSelectWindow.setOnDismissListener(DDFilterMenuView.this);
                        }
                        popSelectWindow.show(v, filterBean);
                    }
                }
            });
            // Divider lines go only between titles, len - 1 of them in total.
            if (i != len - 1) {
                View line = new View(mContext);
                line.setBackgroundColor(strokeColor.getColor());
                v_title.addView(line, lineParams);
            }
        }
        v_title.setBackgroundDrawable(bgDrawable);
    }

    /**
     * Puts each non-price bean's chosen option name on its title, using the current filterBeen
     * without consulting the helper.
     */
    private void initSelectedOpt() {
        for (DDFilterBean bean : filterBeen) {
            if (!bean.type.equals("price")) {
                DDOptionsBean options = bean.options.get(bean.currentIndex);
                String name = options.name;
                reSetTitle(bean, name);
            }
        }
    }

    /**
     * Highlights the title at filterTitleIndex with the current colour and the up arrow and resets
     * every other title; an index of -1 from indexOf resets all of them.
     */
    private void reSetTitleState(int filterTitleIndex) {
        if (titleViewList.size() != 0) {
            for (int i = 0; i < titleViewList.size(); i++) {
                TextView titleTv = titleViewList.get(i);
                TextView singleTv = singleViewList.get(i);
                int color = textNorColor;
                String singleText = UNSELECT_SINGLE;
                if (i == filterTitleIndex) {
                    titleTv.setTextColor(textCurColor);
                    singleText = SELECT_ED_SINGLE;
                    color = textCurColor;
                } else {
                    titleTv.setTextColor(textNorColor);
                }
                singleTv.setText(singleText);
                singleTv.setTextColor(color);
            }
        }

    }

    /**
     * Common finish for a list, grid or price choice. The helper gets the changed beans and syncs
     * titles first, and then hidePanel(true) builds and pushes the new conditions.
     */
    private void itemSelect() {
        helper.updateFilterBeen(filterBeen);
        helper.syncTitleState();
        hidePanel(true);
    }

    /**
     * @param needNoti 是否通知筛选条件变化并重置标题状态
     */
    private void hidePanel(boolean needNoti) {
        // With needNoti false, only the panel and mask are hidden, and the open title keeps its
        // highlight and up arrow.
        v_mask.setVisibility(View.INVISIBLE);
        v_expand_layout.setVisibility(View.INVISIBLE);
        if (needNoti) {
            // Inside this branch needNoti is true, so changeFilter is asked to notify, and every
            // title then returns to the normal colour and down arrow.
            helper.changeFilter(getConditionList(), needNoti);
            if (titleViewList.size() != 0) {
                for (int i = 0; i < titleViewList.size(); i++) {
                    TextView titleTv = titleViewList.get(i);
                    TextView singleTv = singleViewList.get(i);
                    titleTv.setTextColor(textNorColor);
                    singleTv.setText(UNSELECT_SINGLE);
                    singleTv.setTextColor(textNorColor);
                }
            }
        }
        // In pop-window mode the listener is the enclosing PopWindwonSelectPanel, which dismisses
        // itself in response.
        if (tag == DDFilterMenuView.TAG_FLOAT_POP_WINDOW && panelHideListener != null) {
            panelHideListener.onPanelHided();
        }
    }

    /**
     * Lets the inner pop-window view tell the popup that owns it that its panel has closed.
     */
    interface OnPanelHideListener {
        void onPanelHided();
    }

    interface OnItemSelectListener {
        void onItemSelect(DDOptionsBean option);
    }

    /**
     * 处理下拉面板
     *
     * @param filterBean
     */
    private void handleView(final DDFilterBean filterBean) {
//        step0 : 根据type判断
        final String type = filterBean.type;
        // Records the bean as open and highlights its title before any content is built.
        currSelectTitle = filterBean;
        reSetTitleState(filterBeen.indexOf(filterBean));
        if (tag == DDFilterMenuView.TAG_FLOAT_POP_WINDOW) {
            v_mask.setVisibility(VISIBLE);
        }
        // Clears the previous panel so that only the new bean's content is shown.
        v_content.removeAllViews();
//        step1 : 显示对应的下拉框
        if (v_expand_layout.getVisibility() == View.VISIBLE) {
            if (type.equals("price")) {
                setEditPriceLayout(filterBean);
            } else {
                setListLayout(filterBean);
            }
        } else {
//                未展开时延迟 5ms 再填充
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (type.equals("price")) {
                        setEditPriceLayout(filterBean);
                    } else {
                        setListLayout(filterBean);
                    }
                }
            }, 5);
        }
        v_expand_layout.setVisibility(View.VISIBLE);
    }


    private void setListLayout(DDFilterBean filterBean) {

        int divideHeight = (int) divider.height;
        int maxHeight = LIST_PANEL_MAX_HEIGHT;
        v_content.removeAllViews();
        int layoutHeight = 0;
        if (filterBean.options != null) {
            // The height fits every row plus the dividers between rows. For example, 5 options of
            // 100 px with 2 px dividers give 500 + 8 = 508 px, which the next line caps at
            // LIST_PANEL_MAX_HEIGHT.
            layoutHeight = filterBean.options.size() * itemHeight + divideHeight * (filterBean.options.size() - 1);
        }
        final int layoutMaxHeight = layoutHeight >= maxHeight ? maxHeight : layoutHeight;

        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layoutMaxHeight);
        ListView listview = new ListView(mContext);

        ListAdapter adapter = new ListAdapter(filterBean);
        listview.setAdapter(adapter);
        // An inset divider, so the lines stop divider.marginLeft and divider.marginRight short of
        // the edges.
        listview.setDivider(new InsetDrawable(divider.bg.getDrawable(mContext), divider.marginLeft, 0, divider.marginRight, 0));
        listview.setDividerHeight((int) divider.height);
        v_content.addView(listview, listParams);

        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layoutMaxHeight);
        // v_content takes the same height as the list, so the panel ends where the list ends.
        v_content.setLayoutParams(contentLayoutParams);
        v_content.setBackgroundDrawable(bg);
    }

    /**
     * 多选下拉框展示
     *
     * @param filterBean
     */
    private void setMultiSelectLayout(final DDFilterBean filterBean) {

        // Shows the options as a four-column grid of fixed 100x25 dp cells; selection works like
        // the list, with one currentIndex per bean.
        int size = filterBean.options.size();
        int gridItemHeight = DDScreenUtils.dpToPx(25);
        int gridItemWidth = DDScreenUtils.dpToPx(100);
        int horizontal;
        int vertical;

        int padding = DDScreenUtils.dpToPx(15);
        int paddingTop = DDScreenUtils.dpToPx(20);
        horizontal = DDScreenUtils.dpToPx(10);
        vertical = DDScreenUtils.dpToPx(15);

        int col = 4;
        // The row count rounds up: 6 options give 2 rows, so the height is 2 * 25 dp + 20 dp + 15
        // dp of row spacing = 85 dp, converted to px.
        int line = size % col == 0 ? size / col : size / col + 1;
        int layoutHeight = gridItemHeight * line + paddingTop + vertical * (line - 1);

        v_content.removeAllViews();
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        contentParams.leftMargin = padding;
        contentParams.rightMargin = padding;
        contentParams.topMargin = paddingTop;
        GridView mGridView = new GridView(mContext);

        mGridView.setNumColumns(col);
        mGridView.setHorizontalSpacing(horizontal);
        mGridView.setVerticalSpacing(vertical);
        MultiAdapter adapter = new MultiAdapter(filterBean);
        mGridView.setAdapter(adapter);

        v_content.addView(mGridView, contentParams);

        v_content.setBackgroundDrawable(bg);

    }

    private void setEditPriceLayout(final DDFilterBean filterBean) {

        // Fixed-height form with min and max inputs and a confirm button; the bean's minPrices and
        // maxPrices change only through the button.
        int layoutHeight = DDScreenUtils.dpToPx(65);

        v_content.removeAllViews();
        final FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layoutHeight);

        View priceEdit = LayoutInflater.from(mContext).inflate(R.layout.cmp_item_filter_2_1_editlayout, null);
        final Button mBtnOk = (Button) priceEdit.findViewById(R.id.btn_ok);
        final EditText et_min_prices = (EditText) priceEdit.findViewById(R.id.et_min_prices);
        final EditText et_max_prices = (EditText) priceEdit.findViewById(R.id.et_max_prices);
        View divider = priceEdit.findViewById(R.id.price_divider);

        //button
        GradientDrawable buttonDraw = (GradientDrawable) mBtnOk.getBackground();
        buttonDraw.setColor(buttonBg);
        buttonDraw.setCornerRadius(btnCornerRadius);
        mBtnOk.setTextColor(buttonTextColor);
        mBtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, panelTextSize);
        //edit text
        GradientDrawable spinnerDraw = (GradientDrawable) et_min_prices.getBackground();
        spinnerDraw.setColor(inputBoxBg);
        spinnerDraw.setCornerRadius(inputCornerRadius);
        spinnerDraw.setStroke(panelStrokeWidth, panelStrokeColor.getColor());
        GradientDrawable spinnerDraw2 = (GradientDrawable) et_max_prices.getBackground();
        spinnerDraw2.setColor(inputBoxBg);
        spinnerDraw2.setCornerRadius(inputCornerRadius);
        spinnerDraw2.setStroke(panelStrokeWidth, panelStrokeColor.getColor());
        //divider
        divider.setBackgroundColor(panelStrokeColor.getColor());

        priceEdit.setTag(filterBean);
        v_content.addView(priceEdit, contentParams);

        v_content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layoutHeight));
        v_content.setBackgroundDrawable(bg);
        et_min_prices.setTextSize(TypedValue.COMPLEX_UNIT_SP, panelTextSize);
        et_max_prices.setTextSize(TypedValue.COMPLEX_UNIT_SP, panelTextSize);

        et_min_prices.setHintTextColor(textHintColor);
        et_max_prices.setHintTextColor(textHintColor);
        et_min_prices.setTextColor(textNorColor);
        et_max_prices.setTextColor(textNorColor);

        // 0 for both bounds means no price filter, so the fields stay empty and show their hints.
        if (filterBean.minPrices != 0 || filterBean.maxPrices != 0) {
            et_min_prices.setText(filterBean.minPrices + "");
            et_max_prices.setText(filterBean.maxPrices + "");
        }

        mBtnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String minPrices = et_min_prices.getText().toString().trim();
                String maxPrices = et_max_prices.getText().toString().trim();

                // Both fields filled: if either value is not a valid int, the panel stays open and
                // nothing changes.
                if ((!TextUtils.isEmpty(minPrices) && !TextUtils.isEmpty(maxPrices))) {
                    int min;
                    int max;
                    try {
                        min = Integer.parseInt(minPrices);
                        max = Integer.parseInt(maxPrices);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Confirming the same range as before closes the panel without notifying.
                    if (min == filterBean.minPrices && max == filterBean.maxPrices) {
                        hidePanel(false);
                        return;
                    }
                    // A reversed input is swapped, so entering 500 and 100 stores min 100 and max
                    // 500.
                    if (min > max) {
                        filterBean.minPrices = max;
                        filterBean.maxPrices = min;
                    } else {
                        filterBean.minPrices = min;
                        filterBean.maxPrices = max;
                    }
                    itemSelect();
                    return;
                }
                // Two empty fields clear an existing range to 0/0 and notify. With exactly one
                // field filled, neither branch applies and the tap has no effect.
                if (TextUtils.isEmpty(minPrices) && TextUtils.isEmpty(maxPrices)) {
                    if (filterBean.minPrices != 0 || filterBean.maxPrices != 0) {
                        filterBean.minPrices = 0;
                        filterBean.maxPrices = 0;
                        itemSelect();
                        return;
                    } else {
                        hidePanel(false);
                        return;
                    }
                }
            }
        });
        priceEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //防穿透
            }
        });
    }

    /**
     * Builds the condition list from the current beans; setFilterHelper, hidePanel and the popup's
     * dismiss all push its result to the helper.
     */
    private ArrayList<DDConditionBean> getConditionList() {
        ArrayList<DDConditionBean> list = new ArrayList<>();
        // When the DDConfig mode check is true, a title-contains condition leads the list; its
        // value stays unset when no keyword is stored.
        if (DDConfig.isYouzanLite()) {
            DDConditionBean bean = new DDConditionBean();
            if (DDLiteUtils.preference != null) {
                bean.key = "title";
                if (DDLiteUtils.preference.getString("keyword") != null) {
                    bean.value = DDLiteUtils.preference.getString("keyword");
                }
                bean.operator = "contains";
                list.add(bean);
            }
        }
        for (DDFilterBean bean : filterBeen) {
            // A price bean yields a condition only when a range is set. It reuses the key and
            // operator of its first option's condition and puts the range in the value, such as
            // "100,500".
            if (bean.type.equals("price")) {
                DDConditionBean bean1 = new DDConditionBean();
                if (bean.minPrices == 0 && bean.maxPrices == 0) {
                } else {
                    bean1.key = bean.options.get(0).condition.key;
                    bean1.operator = bean.options.get(0).condition.operator;
                    bean1.value = bean.minPrices + "," + bean.maxPrices;
                    list.add(bean1);
                }
            } else {
                // An out-of-range currentIndex is reset to 0 on the bean itself before it is used.
                if (bean.currentIndex >= bean.options.size()) {
                    bean.currentIndex = 0;
                }
                DDConditionBean condition = bean.options.get(bean.currentIndex).condition;
                // Options with no condition, or whose toJson returns null, add nothing to the
                // list.
                if (condition != null) {
                    if (condition.toJson() != null) {
                        list.add(condition);
                    }
                }
            }
        }
        return list;
    }

    public void setOnPanelDismissListener(OnPanelDismissListener listener) {
        this.mOnPanelDismissListener = listener;
    }

    @Override
    public void onDismiss() {
        if (mOnPanelDismissListener != null) {
            mOnPanelDismissListener.onPanelDismiss();
        }
    }

    public interface OnPanelDismissListener {
        void onPanelDismiss();
    }


    /**
     * Popup used in TAG_FLOAT_CONTAIN mode. Its content is a second DDFilterMenuView in
     * TAG_FLOAT_POP_WINDOW mode that shares the outer view's config, bean list and helper.
     */
    public class PopWindwonSelectPanel extends PopupWindow implements OnPanelHideListener {
        View viewRootRefence;
        DDFilterMenuView view;

        public PopWindwonSelectPanel(Context context, View viewRootRefence) {
            this.viewRootRefence = viewRootRefence;
            setWidth(holdWidth);
            setHeight(LayoutParams.MATCH_PARENT);
            // No animation, and taps outside the popup are delivered to it so it can close.
            setAnimationStyle(0);
            setTouchable(true);
            setFocusable(true);
            setOutsideTouchable(true);
            // The inner view gets the outer view's helper, which already holds beans at this
            // point, so setFilterHelper makes it adopt the helper's list.
            view = new DDFilterMenuView(mContext);
            view.initFilterMenuView(cmpCfg,filterBeen,TAG_FLOAT_POP_WINDOW,holdWidth);
            view.setFilterHelper(helper);
            view.setOnPanelHideListener(this);
            setContentView(view);
        }

        @Override
        public void dismiss() {
            // Any close that goes through dismiss makes the outer bar visible again and pushes the
            // outer view's conditions without notification.
            super.dismiss();
            viewRoot.setVisibility(View.VISIBLE);
            helper.changeFilter(getConditionList(),false);
        }

        public void show(View v, DDFilterBean filterBean) {
            // Anchors below the outer view's v_top_line whatever v is, then opens the panel in the
            // inner view and refreshes its titles. The opened bean's name is written last so its
            // title shows the current choice.
            showAsDropDown(v_top_line);
            view.handleView(filterBean);
            view.syncTitleState();
            view.reSetTitle(filterBean, filterBean.options.get(filterBean.currentIndex).name);
        }

        @Override
        public void onPanelHided() {
            dismiss();
        }
    }

    /**
     * 列表适配器
     */
    class ListAdapter extends BaseAdapter {

        private List<DDOptionsBean> options;
        private DDFilterBean filter;

        /**
         * The adapter reads the options and currentIndex from the bean itself, so a new choice
         * shows once notifyDataSetInvalidated redraws the rows.
         */
        public ListAdapter(DDFilterBean filter) {
            options = filter.options;
            this.filter = filter;
        }


        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the option; getView reads options directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final int position = i;
            final DDOptionsBean item = options.get(position);
            ViewHolder holder ;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.cmp_item_filter_2_1_listitem, null);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
                View v_root = view.findViewById(R.id.v_root);
                TextView tv_choose = (TextView) view.findViewById(R.id.tv_choose);
                // Each row gets a fixed itemHeight, matching the height sum in setListLayout.
                AbsListView.LayoutParams mParms = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
                holder = new ViewHolder();
                holder.tv_item = tv_item;
                holder.v_root = v_root;
                holder.tv_choose = tv_choose;
                view.setLayoutParams(mParms);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            int currentIndex = filter.currentIndex;
            final TextView tv_item = holder.tv_item;
            final TextView tv_choose = holder.tv_choose;

            // Only the current option shows the check mark in the current colour; the other rows
            // hide it, which also resets recycled rows.
            if (position == currentIndex) {
                tv_choose.setVisibility(View.VISIBLE);
                tv_item.setTextColor(panelTextCurColor);
                tv_choose.setTextColor(panelTextCurColor);
            } else {
                tv_item.setTextColor(panelTextNorColor);
                tv_choose.setVisibility(View.INVISIBLE);
            }
            tv_item.setText(item.name);
            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, panelTextSize);
            tv_choose.setTextSize(TypedValue.COMPLEX_UNIT_SP, panelTextSize);
            holder.v_root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking the option that is already current closes the panel without
                    // notifying.
                    if (position == filter.currentIndex) {
                        hidePanel(false);
                        return;
                    }
                    filter.currentIndex = position;
                    DDOptionsBean bean = filter.options.get(filter.currentIndex);
                    // Redraws the rows so the check mark moves before itemSelect pushes the new
                    // conditions.
                    notifyDataSetInvalidated();
                    itemSelect();
                }
            });

            return view;
        }

        class ViewHolder {
            public TextView tv_item, tv_choose;
            public View v_root;
        }

    }

    /**
     * 多选适配器
     */
    class MultiAdapter extends BaseAdapter {

        List<DDOptionsBean> options;
        DDFilterBean filter;

        public MultiAdapter(DDFilterBean filter) {
            this.filter = filter;
            options = filter.options;
        }


        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return placeholders; getView works from options by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final int position = i;
            final DDOptionsBean item = options.get(position);
            MyHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.cmp_item_filter_2_1_multiitem, null);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_items);
                holder = new MyHolder();
                holder.tv_item = tv_item;
                view.setTag(holder);
            } else {
                holder = (MyHolder) view.getTag();
            }
            final TextView tv_item = holder.tv_item;
            int currentIndex = filter.currentIndex;

            int color;

            // Each cell's shape background gets a border: the current colour for the chosen option
            // and the bar's stroke colour for the rest.
            GradientDrawable draw = (GradientDrawable) tv_item.getBackground();
            if (position == currentIndex) {
                draw.setStroke(MULTI_BORDER_WIDTH, textCurColor);
                color = textCurColor;
            } else {
                draw.setStroke(MULTI_BORDER_WIDTH, strokeColor.getColor());
                color = textNorColor;
            }
            tv_item.setTextColor(color);
            tv_item.setText(item.name);
            tv_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the list: the current option only closes the panel, and any
                    // other option becomes current and is pushed through itemSelect.
                    if (position == filter.currentIndex) {
                        hidePanel(false);
                        return;
                    }
                    filter.currentIndex = position;
                    notifyDataSetInvalidated();
                    itemSelect();

                }
            });
            return view;
        }

        class MyHolder {
            public TextView tv_item;
        }
    }
}
