/*
 * A full-width drop-down popup that shows a copy of the filter menu bar, one filter's panel under
 * it, and a dimmed area that fills the rest. show() sizes and anchors the window and then opens a
 * panel; tapping a tab in the menu bar calls back onFilterOptionOpen, which swaps the panel's
 * contents. Filters of type "price" get two number inputs and a confirm button, and every other
 * filter gets a list of options. A choice is written into the shared DDFilterBean and reported
 * through OnFilterChangeListener with the filter's index in the list. setFilters must be called
 * first, because openPanel does nothing while filters is null.
 */
package com.alsavo.view.page.list.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.annotation.Px;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.bean.DDOptionsBean;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.view.page.list.R;

import java.util.List;

/**
 * Acts as the menu view's OnFilterOptionOpen callback, so a tab tapped inside the popup reopens
 * the panel for that tab.
 */
public class DDFilterPopWindow extends PopupWindow implements DDFilterMenuView.OnFilterOptionOpen {

    /**
     * Upper limit on a list panel's height; once the rows need more room than this, the ListView
     * scrolls inside the capped height.
     */
    private final int LIST_PANEL_MAX_HEIGHT = DDScreenUtils.dpToPx(300);
    /**
     * Built lazily and then reused, so each call to getPanelMarginLayoutParams changes the object
     * that viewPanel already holds.
     */
    private LinearLayout.LayoutParams mPanelMarginLayoutParams;

    private Context mContext;
    private FrameLayout root_view;
    private View view_outside;
    private LinearLayout view_top;
    private FrameLayout viewPanel;
    private DDFilterMenuView mFilterMenuView;


    /**
     * Header text colours; textNorColor is also the text colour of both price inputs.
     */
    private int textNorColor;
    private int textCurColor;

    /**
     * Only the left and right values are applied, as the panel's side margins.
     */
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;

    private int strokeWidth;
    private DDColor strokeColor;
    private int cornerRadius;

    private int panelStrokeWidth;
    private DDColor panelStrokeColor;
    private int panelCornerRadius;

    private int textSize;
    private int panelTextSize;

    /**
     * Header background built from the header's stroke colour, width and corner radius.
     */
    private Drawable bgDrawable;

    private int titleHeight;

    private int itemHeight;
    private int panelTextNorColor;
    private int panelTextCurColor;
    /**
     * Panel background, set again on viewPanel each time a panel opens.
     */
    private Drawable bg;
    private DDDivider divider;

    /**
     * Same list that is handed to the menu view; its order sets the index reported to the
     * listener, and its beans are changed in place when a choice is made.
     */
    private List<DDFilterBean> filters;

    private OnFilterChangeListener mOnFilterChangeListener;

    private int inputBoxBg;
    private int inputCornerRadius;
    private int buttonBg;
    private int buttonTextColor;
    private int btnCornerRadius;
    private int textHintColor;

    /**
     * Builds root_view, which holds a vertical view_top with the menu bar, the panel and the
     * dimmed area, in that order from top to bottom.
     */
    public DDFilterPopWindow(Context context, DDComponentCfg cfg, DDFilterHelper ddFilterHelper) {
        super(context);
        this.mContext = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A style of 0 turns off the popup's show and dismiss animations.
        setAnimationStyle(0);
        setTouchable(true);
        // Focusable is needed so the price inputs can take focus and typed text.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);

        root_view = new FrameLayout(context);

        view_outside = new View(mContext);
        view_outside.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Black at alpha 128 of 255, about half transparent, over the content below the panel.
        view_outside.setBackgroundColor(Color.argb(128, 0, 0, 0));
        view_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view_top = new LinearLayout(context);
        view_top.setOrientation(LinearLayout.VERTICAL);


        // The menu bar inside the popup uses the same cfg and helper as the caller, so its tabs
        // look and act like the bar the popup drops from.
        mFilterMenuView = new DDFilterMenuView(context, cfg, false, ddFilterHelper, false);
        mFilterMenuView.setOnFilterOptionOpen(this);
        // The helper passed in also receives filter changes, so it must implement
        // OnFilterChangeListener.
        setOnFilterChangeListener(ddFilterHelper);

        viewPanel = new FrameLayout(context);

        view_top.addView(mFilterMenuView);
        view_top.addView(viewPanel);
        view_top.addView(view_outside);

        // view_top wraps its content, and the MATCH_PARENT view_outside takes whatever height is
        // left, which is the area a tap on it dismisses.
        root_view.addView(view_top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must run before any panel opens, because setListLayout and setEditPriceLayout read
        // divider, itemHeight, bg and the colours set here.
        initConfig(cfg);
        mFilterMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(root_view);
    }

    /**
     * Copies the styling out of cfg; colours are turned into ints here, so later changes to cfg
     * colours do not reach this popup.
     */
    private void initConfig(DDComponentCfg cfg) {
        titleHeight = cfg.height;
        textNorColor = cfg.textNorColor.getColor();
        textCurColor = cfg.textCurColor.getColor();

        marginLeft = cfg.marginLeft;
        marginRight = cfg.marginRight;
        marginTop = cfg.marginTop;
        marginBottom = cfg.marginBottom;

        strokeWidth = cfg.strokeWidth;
        strokeColor = cfg.strokeColor;
        cornerRadius = cfg.cornerRadius;

        textSize = cfg.textSize;

        bgDrawable = cfg.bg.getDrawable(mContext, strokeColor, strokeWidth, cornerRadius);

        itemHeight = cfg.filterPanel.itemHeight;
        divider = cfg.filterPanel.divider;

        panelStrokeColor = cfg.filterPanel.strokeColor;
        panelTextCurColor = cfg.filterPanel.textCurColor.getColor();
        panelTextNorColor = cfg.filterPanel.textNorColor.getColor();

        panelStrokeWidth = cfg.filterPanel.strokeWidth;
        panelCornerRadius = cfg.filterPanel.cornerRadius;
        panelTextSize = cfg.filterPanel.textSize;

        bg = cfg.filterPanel.bg.getDrawable(mContext, panelStrokeColor, panelStrokeWidth, panelCornerRadius);

        inputBoxBg = cfg.filterPanel.inputBoxBg.getColor();
        inputCornerRadius = cfg.filterPanel.inputCornerRadius;
        buttonBg = cfg.filterPanel.buttonBg.getColor();
        buttonTextColor = cfg.filterPanel.buttonTextColor.getColor();
        btnCornerRadius = cfg.filterPanel.btnCornerRadius;
        textHintColor = cfg.filterPanel.textHintColor.getColor();
    }


    /**
     * Shares the list with the menu bar and keeps a reference for openPanel and for the indexOf
     * lookups in the click handlers.
     */
    public void setFilters(List<DDFilterBean> filters) {
        mFilterMenuView.setFilters(filters);
        this.filters = filters;
    }

    /**
     * Order matters: the width is set before showing, and the panel is filled after the window is
     * attached. An out-of-range panelIndex shows the window with the panel left as it was.
     */
    public void show(View anchor, int offset, int panelIndex, int contentWidth) {
        setWidth(contentWidth);
        showAsDropDown(anchor, 0, offset);
        openPanel(panelIndex);
    }

    /**
     * Side margins are set only when the params are first created; width and height change on
     * every call.
     */
    private LinearLayout.LayoutParams getPanelMarginLayoutParams(@Px int panelWidth, @Px int panelHeight) {
        if (mPanelMarginLayoutParams == null) {
            mPanelMarginLayoutParams = new LinearLayout.LayoutParams(panelWidth, panelHeight);
            mPanelMarginLayoutParams.leftMargin = marginLeft;
            mPanelMarginLayoutParams.rightMargin = marginRight;
        }
        mPanelMarginLayoutParams.width = panelWidth;
        mPanelMarginLayoutParams.height = panelHeight;
        return mPanelMarginLayoutParams;
    }

    @Override
    public void onFilterOptionOpen(int position) {
        openPanel(position);
    }

    /**
     * Indexes outside the list, or a null list, return before anything changes. A null bean skips
     * the panel update but still marks the tab current.
     */
    private void openPanel(int position) {
        if (filters == null || filters.size() <= position || position < 0)
            return;
        DDFilterBean ddFilterBean = filters.get(position);
        if (ddFilterBean != null) {
            // TextUtils.equals treats a null type as not equal, so a bean with no type gets the
            // list layout.
            if (TextUtils.equals(ddFilterBean.type, "price"))
                setEditPriceLayout(ddFilterBean);
            else
                setListLayout(ddFilterBean);
        }
        mFilterMenuView.setCurrent(position);
    }

    /**
     * Height for n options is itemHeight times n plus a divider between each pair; with itemHeight
     * 44, 5 options and a 1px divider, 44*5 + 1*4 = 224, then capped at LIST_PANEL_MAX_HEIGHT.
     * Null options give height 0.
     */
    private void setListLayout(DDFilterBean ddFilterBean) {
        int dividerHeight = (int) divider.height;
        int listMaxHeight = LIST_PANEL_MAX_HEIGHT;
        viewPanel.removeAllViews();
        int defaultHeight = 0;

        if (ddFilterBean.options != null)
            defaultHeight = itemHeight * ddFilterBean.options.size() + dividerHeight * (ddFilterBean.options.size() - 1);

        if (defaultHeight >= listMaxHeight)
            defaultHeight = listMaxHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
        ListView listView = new ListView(mContext);
        FilterAdapter filterAdapter = new FilterAdapter(ddFilterBean);
        listView.setAdapter(filterAdapter);

        // Inset leaves the divider clear of the row edges by the divider's left and right margins.
        InsetDrawable inset = new InsetDrawable(divider.bg.getDrawable(mContext), divider.marginLeft, 0, divider.marginRight, 0);
        listView.setDivider(inset);
        listView.setDividerHeight((int) divider.height);

        viewPanel.addView(listView, params);

        viewPanel.setLayoutParams(getPanelMarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight));
        viewPanel.setBackgroundDrawable(bg);
    }

    /**
     * Panel with min and max inputs and a confirm button, at a fixed height of
     * DDScreenUtils.dpToPx(65).
     */
    private void setEditPriceLayout(final DDFilterBean filterBean) {
        int priceHeight = DDScreenUtils.dpToPx(65);
        viewPanel.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, priceHeight);

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.view_filter_menu_price, null);
        Button btn_ok = (Button) view.findViewById(com.alsavo.baseui.R.id.btn_ok);
        final EditText et_min_prices = (EditText) view.findViewById(R.id.et_min_prices);
        final EditText et_max_prices = (EditText) view.findViewById(R.id.et_max_prices);

        View price_divider = view.findViewById(R.id.price_divider);

        // The layout must give the button and both inputs GradientDrawable backgrounds, or these
        // casts throw ClassCastException.
        GradientDrawable btnBackGround = (GradientDrawable) btn_ok.getBackground();
        btnBackGround.setColor(buttonBg);
        btnBackGround.setCornerRadius(btnCornerRadius);

        btn_ok.setTextColor(buttonTextColor);
        btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, panelTextSize);

        GradientDrawable minBg = (GradientDrawable) et_min_prices.getBackground();
        minBg.setColor(inputBoxBg);
        minBg.setCornerRadius(inputCornerRadius);
        minBg.setStroke(panelStrokeWidth, panelStrokeColor.getColor());

        GradientDrawable maxBg = (GradientDrawable) et_max_prices.getBackground();
        maxBg.setColor(inputBoxBg);
        maxBg.setCornerRadius(inputCornerRadius);
        maxBg.setStroke(panelStrokeWidth, panelStrokeColor.getColor());

        price_divider.setBackgroundColor(panelStrokeColor.getColor());

        view.setTag(filterBean);
        viewPanel.addView(view, params);

        viewPanel.setLayoutParams(getPanelMarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, priceHeight));
        viewPanel.setBackgroundDrawable(bg);

        et_min_prices.setTextSize(TypedValue.COMPLEX_UNIT_SP, panelTextSize);
        et_max_prices.setTextSize(TypedValue.COMPLEX_UNIT_SP, panelTextSize);

        et_min_prices.setHintTextColor(textHintColor);
        et_max_prices.setHintTextColor(textHintColor);

        et_min_prices.setTextColor(textNorColor);
        et_max_prices.setTextColor(textNorColor);

        // Both values at 0 means no price range is set, so the inputs stay empty and show their
        // hints; min 0 with max 500 fills in "0" and "500".
        if (filterBean.minPrices != 0 || filterBean.maxPrices != 0) {
            et_min_prices.setText("" + filterBean.minPrices);
            et_max_prices.setText("" + filterBean.maxPrices);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 读取价格的值,对filterBean进行赋值 */
                String etMinPrices = et_min_prices.getText().toString().trim();
                String etMaxPrices = et_max_prices.getText().toString().trim();
                if (!TextUtils.isEmpty(etMinPrices) && !TextUtils.isEmpty(etMaxPrices)) {
                    int selectMinPrices;
                    int selectMaxPrices;
                    try {
                        selectMinPrices = Integer.parseInt(etMinPrices);
                        selectMaxPrices = Integer.parseInt(etMaxPrices);
                    } catch (NumberFormatException e) {
                        // Text that does not parse as an int, such as a value too large for an
                        // int, returns without saving or dismissing.
                        return;
                    }
                    if (selectMinPrices == filterBean.minPrices && selectMaxPrices == filterBean.maxPrices) {
                        /* 价格没改变 */
                    } else {
                        // A reversed range is swapped before saving: min 800 and max 200 are
                        // stored as min 200 and max 800.
                        if (selectMinPrices > selectMaxPrices) {
                            filterBean.minPrices = selectMaxPrices;
                            filterBean.maxPrices = selectMinPrices;
                        } else {
                            filterBean.minPrices = selectMinPrices;
                            filterBean.maxPrices = selectMaxPrices;
                        }
                        // The price filter reports 0 as its item position; indexOf gives -1 if
                        // this bean is no longer in the current list.
                        int filterPosition = filters.indexOf(filterBean);
                        if (mOnFilterChangeListener != null)
                            mOnFilterChangeListener.onFilterChange(filterPosition, 0);
                    }
                } else if (TextUtils.isEmpty(etMinPrices) && TextUtils.isEmpty(etMaxPrices)) {
                    // Clearing reports a change only when a range was set; otherwise it just
                    // dismisses.
                    if (filterBean.minPrices != 0 || filterBean.maxPrices != 0) {
                        filterBean.minPrices = 0;
                        filterBean.maxPrices = 0;
                        int filterPosition = filters.indexOf(filterBean);
                        if (mOnFilterChangeListener != null)
                            mOnFilterChangeListener.onFilterChange(filterPosition, 0);
                    } else {
                        /* 价格没改变 */
                    }
                } else {
                    return;
                }
                dismiss();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 防止弹框消失事件*/
            }
        });
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        mOnFilterChangeListener = listener;
    }

    /**
     * One row per option of a single filter; the row at filter.currentIndex is drawn as selected.
     */
    class FilterAdapter extends BaseAdapter {
        private List<DDOptionsBean> options;
        private DDFilterBean filter;

        public FilterAdapter(DDFilterBean filter) {
            this.options = filter.options;
            this.filter = filter;
        }

        @Override
        public int getCount() {
            // A filter with null options shows no rows.
            return options == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the option.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DDOptionsBean option = options.get(position);
            final ViewHolder holder;
            // New rows are inflated with height itemHeight and keep their holder in the tag;
            // recycled rows get the holder back from it.
            if (convertView == null) {
                holder = new ViewHolder(mContext);
                convertView = holder.v_root;
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final int currentIndex = filter.currentIndex;

            TextView tv_title = holder.tv_title;
            TextView tv_choose = holder.tv_choose;
            // The check mark is made INVISIBLE rather than GONE, so it keeps its space and titles
            // line up across rows.
            if (position == currentIndex) {
                tv_choose.setVisibility(View.VISIBLE);
                tv_title.setTextColor(panelTextCurColor);
                tv_choose.setTextColor(panelTextCurColor);
            } else {
                tv_title.setTextColor(panelTextNorColor);
                tv_choose.setVisibility(View.INVISIBLE);
            }
            tv_title.setText(option.name);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, panelTextSize);
            tv_choose.setTextSize(TypedValue.COMPLEX_UNIT_SP, panelTextSize);

            // Set again on each bind because the handler captures this row's position, which
            // changes when a row view is reused.
            holder.v_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected row reports nothing; any other row stores its
                    // position as currentIndex, reports the filter's index and that position, and
                    // then the popup dismisses.
                    if (position == filter.currentIndex) {
                        // already selected, just close
                    } else {
                        filter.currentIndex = position;
                        int filterPosition = filters.indexOf(filter);
                        if (mOnFilterChangeListener != null)
                            mOnFilterChangeListener.onFilterChange(filterPosition, position);
                    }
                    dismiss();
                }
            });
            return convertView;
        }

        /**
         * Holds one inflated list row and its title and check-mark TextViews, so recycled rows
         * skip the lookups.
         */
        class ViewHolder {
            public View v_root;
            public TextView tv_title;
            public TextView tv_choose;

            public ViewHolder(Context context) {
                v_root = LayoutInflater.from(context)
                        .inflate(R.layout.view_filter_menu_list_item, null);
                tv_title = (TextView) v_root.findViewById(R.id.tv_title);
                tv_choose = (TextView) v_root.findViewById(R.id.tv_choose);
            }
        }
    }

    /**
     * optionPosition receives the filter's index in the filters list; filterItemPosition receives
     * the chosen option's position, or 0 for a price change.
     */
    public interface OnFilterChangeListener {
        void onFilterChange(int optionPosition, int filterItemPosition);
    }
}
