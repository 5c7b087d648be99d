/*
 * A configurable action-bar button: the host sets its fields, then calls initWidget, which
 * inflates one of several layouts into this LinearLayout and styles the icon and title from those
 * fields. The icon is a StateListDrawable and the title a ColorStateList, each keyed on selected
 * and pressed, so the setSlide and setDefault methods switch the look by toggling the selected
 * flag. A click opens the configured uri. When that succeeds, the returned component's child items
 * fill a drop-down PopupWindow, and tapping an item opens its own url. addInto applies the margin
 * and attaches the button to a parent.
 */
package com.alsavo.baseui.cmp.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDLinearLayoutForListView;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.v3.DDTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * action bar 按钮
 */
public class DDActionBarButton extends LinearLayout {

    /**
     * 图片 在一般状态下的颜色
     * 图片 在滑动后一般状态下的颜色
     * 图片 在按下状态下的颜色
     * 图片 在滑动后按下状态下的颜色
     */
    private DDImageColor iconNor;
    private DDImageColor iconSlideNor;
    private DDImageColor iconPre;
    private DDImageColor iconSlidePre;
    /**
     * 按钮上的文本
     */
    private String titleText;
    /**
     * 按钮标题背景
     */
    private DDColor titleBg;
    /**
     * 按钮一般状态下的文本颜色
     */
    private DDColor titleNorColor;
    /**
     * 按钮滑动后一般状态下的文本颜色
     */
    private DDColor titleSlideNorColor;
    /**
     * 按钮按下状态下的文本颜色
     */
    private DDColor titlePreColor;
    /**
     * 按钮滑动后按下状态下的文本颜色
     */
    private DDColor titleSlidePreColor;
    /**
     * 按钮文本的字体大小
     */
    private int titleSize;
    /**
     * 文本是否加粗
     */
    private boolean titleIsBold;
    /**
     * 图标和文本之间的间距
     */
    private int space;
    /**
     * 图标的宽度
     */
    private int iconWidth;
    /**
     * 图标的高度
     */
    private int iconHeight;

    /**
     * 用来放置图标圆角半径大小
     */
    private int iconRadius;
    /**
     * 按钮的内边距
     */
    private DDMargins padding;
    /**
     * 按钮的外边距
     */
    private DDMargins margin;
    /**
     * 按钮的布局样式
     */
    private int style;
    /**
     * 点击此按钮要跳转的uri
     */
    private String uri;

    private HashMap<String, Object> option;

    private Context mContext;
    /**
     * Indexed directly by style, so the position in this array, not the number in the layout name,
     * picks the layout; the entries at indexes 2 and 3 are the ones listed as vertical below.
     */
    private int[] layoutIds = {
            R.layout.actionbar_cmp_item1,
            R.layout.actionbar_cmp_item2,
            R.layout.actionbar_cmp_item4,
            R.layout.actionbar_cmp_item5,
            R.layout.actionbar_cmp_item3,
            R.layout.actionbar_cmp_item6
    };

    /**
     * Layouts that initWidget lays out with VERTICAL orientation; every other layout gets
     * HORIZONTAL.
     */
    private static final int[] VERTICAL_LAYOUTS = {
            R.layout.actionbar_cmp_item4,
            R.layout.actionbar_cmp_item5
    };

    private LayoutInflater layoutInflater;
    /**
     * 图标各状态的图片
     */
    private StateListDrawable bgStateList;
    /**
     * popwindow 响应的view对象
     */
    private PopupWindow pop;
    /**
     * popwindow 上的线性布局
     */
    private DDLinearLayoutForListView listview;
    // btn
    private DDImageView item_img;
    private DDTextView item_tv;
    /**
     * 此按钮的子节点
     */
    private List<DDComponentBean> navigatorList;

    private String iconNorUrl;
    private String iconPreUrl;
    private String iconSlideNorUrl;
    private String iconSlidePreUrl;

    /**
     * Keys that addState maps to selected/pressed combinations; they are not indexes into any
     * array.
     */
    private static final int ICON_NORMAL = 0;
    private static final int ICON_PRE = 1;
    private static final int ICON_SLIDE_NORMAL = 2;
    private static final int ICON_SLIDE_PRE = 3;


    public DDActionBarButton(Context context) {
        super(context);
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // Runs before every frame, so gravity follows the current height. The threshold is 45dp
        // minus vertical padding and margin; e.g. with dpToPx(45) giving 90px, padding 5+5 and no
        // margin, a 100px-tall button is taller than 80 and its content is pinned to the top,
        // while a 70px one is centred. Until both margin and padding are set it always centres.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = getHeight();
                if (margin != null && padding != null
                        && height > (DDScreenUtils.dpToPx(45.0F) - padding.getTop() - padding.getBottom() - margin.getTop() - margin.getBottom())) {
                    setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                } else {
                    setGravity(Gravity.CENTER);
                }
                return true;
            }
        });
    }

    public View getView() {
        return this;
    }

    /**
     * 内容居中
     */
    public void setGravityCenter(){
        setGravity(Gravity.CENTER);
    }

    public void initWidget() {
        initWidget(false);
    }

    /**
     * Reads every configured field, so the setters must run first; inflating attaches to this
     * view, so each call adds another set of children. isWidthFill is accepted but not read here.
     */
    public void initWidget(boolean isWidthFill) {
        int layoutID = getLayoutID();
        setOrientation(isVertical(layoutID) ? VERTICAL : HORIZONTAL);

        // Orientation is set before inflating so the inflated children are laid out along the
        // right axis from the start.
        layoutInflater.inflate(layoutID, this, true);

        if (padding != null) {
            setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
        }

        // Either view may be missing from the chosen layout, so each block below runs only for the
        // views that layout contains.
        item_img = (DDImageView) findViewById(R.id.actionbar_img);
        item_tv = (DDTextView) findViewById(R.id.actionbar_tv);
        View divider = findViewById(R.id.divider);

        if (item_tv != null) {
            item_tv.setBold(titleIsBold);
            item_tv.setText(titleText);
            item_tv.setBackground(titleBg);
            item_tv.setTextSize(titleSize);
            item_tv.setTextColor(getTextColor());
            // An empty or null title hides the text view entirely, leaving the icon alone.
            item_tv.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        }

        if (item_img != null) {
            item_img.setVisibility(VISIBLE);
            // The cast assumes the icon's parent in every layout is a LinearLayout.
            LinearLayout.LayoutParams params = (LayoutParams) item_img.getLayoutParams();
            params.width = iconWidth;
            params.height = iconHeight;
            item_img.setLayoutParams(params);
            item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item_img.setShapeMode(1);
            item_img.setRadius(iconRadius);
            initBtnImageColor();
        }

        // Width and height are both set to space, so the gap works whether the layout stacks icon
        // and text across or down.
        if (divider != null) {
            LinearLayout.LayoutParams params = (LayoutParams) divider.getLayoutParams();
            params.height = space;
            params.width = space;
            divider.setLayoutParams(params);
        }

        // Preview mode and an empty uri both make the click do nothing. A successful openUri must
        // deliver a DDComponentBean, whose cmpItems become the popup rows; the error callback
        // leaves the button without a popup.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理有子节点事件
                if (DDUIApplication.isPreview() || TextUtils.isEmpty(uri)) return;
                DDUriController.openUri(mContext, uri, new DDUriCallback() {

                    @Override
                    public void success(Object data) {
                        DDComponentBean bean = (DDComponentBean) data;
                        navigatorList = bean.cmpItems;
                        popWidowBaseParent(getView(), navigatorList);
                    }

                    @Override
                    public void error(DDException e) {
                    }
                });

            }
        });

    }

    /**
     * Rebuilds the icon states from the current icon fields; before initWidget there is no icon
     * view and nothing happens.
     */
    public void refresh() {
        if (item_img != null) {
            initBtnImageColor();
        }
    }

    /**
     * Accepts only absolute http or https addresses; relative paths, other schemes, null and ""
     * all fail.
     */
    private boolean isImageCorrect(String imgUrl) {
        return !TextUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http://") || imgUrl.startsWith("https://"));
    }

    /**
     * The four combinations are mutually exclusive (each names both selected and pressed,
     * positively or negated), so each view state matches at most one entry and the order of adds
     * does not matter. Resetting the image drawable after each add makes late entries from async
     * loads take effect.
     */
    private void addState(int type, Drawable drawable) {
        switch (type) {
            case ICON_NORMAL:
                bgStateList.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, drawable);
                break;
            case ICON_PRE:
                bgStateList.addState(new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed}, drawable);
                break;
            case ICON_SLIDE_NORMAL:
                bgStateList.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, drawable);
                break;
            case ICON_SLIDE_PRE:
                bgStateList.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, drawable);
                break;
        }

        item_img.setImageDrawable(bgStateList);
    }

    /**
     * A null imageColor adds no entry for that state. An empty image, an active image with an
     * unusable url, or a missing drawable model each add a transparent entry, so the icon turns
     * invisible in that state. A local drawable model is added at once, while a remote image is
     * added later when the load completes.
     */
    private void setItemImageDrawable(DDImageColor imageColor, String imgUrl, final int type) {
        if (imageColor == null) {
        } else if (imageColor.isEmptyImage()) {
            addState(type, new ColorDrawable(Color.TRANSPARENT));
        } else if (imageColor.isActiveImage()) {
            if (isImageCorrect(imgUrl)) {
                final StateListDrawable targetList = bgStateList;
                DDImageLoader.loadImage(mContext, imgUrl, new DDImageConfig(R.color.transparent, R.color.transparent), null, new SimpleTarget<GlideDrawable>() {

                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        DDLog.e("DDActionBarButton", "initBtnImageColor(), glideDrawable : " + glideDrawable);
                        // Runs later, on load completion, and adds only if the list it was
                        // started for is still the current bgStateList.
                        if (targetList == bgStateList) {
                            addState(type, (Drawable) glideDrawable);
                        }
                    }
                });
            } else {
                addState(type, new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            Object drawable = imageColor.getDrawableModel();
            if (drawable != null) {
                addState(type, imageColor.getDrawable(getContext()));
            } else {
                addState(type, new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * Always starts a new StateListDrawable, so entries from earlier calls are dropped and loads
     * still pending for the old list are ignored by the check in the load callback.
     */
    private void initBtnImageColor() {
        bgStateList = new StateListDrawable();

        setItemImageDrawable(iconNor, iconNorUrl, ICON_NORMAL);
        setItemImageDrawable(iconPre, iconPreUrl, ICON_PRE);
        setItemImageDrawable(iconSlideNor, iconSlideNorUrl, ICON_SLIDE_NORMAL);
        setItemImageDrawable(iconSlidePre, iconSlidePreUrl, ICON_SLIDE_PRE);

        item_img.setImageDrawable(bgStateList);
    }

    /**
     * 根据style选择布局样式
     * style 超出范围时使用默认布局
     */
    private int getLayoutID() {
        // style 4 gives layoutIds[4]; a negative style or one of 6 or more falls back to
        // layoutIds[0].
        int layoutID = layoutIds[0];
        if (style >= 0 && style < layoutIds.length) {
            layoutID = layoutIds[style];
        }
        return layoutID;
    }

    /**
     * Linear scan of the two vertical layouts; returns false for any other id.
     */
    private boolean isVertical(int layoutId) {
        boolean result = false;
        for (int verticalLayout : VERTICAL_LAYOUTS) {
            if (layoutId == verticalLayout) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 根据父节点 显示popwindow
     */
    private void popWidowBaseParent(View parent, List<DDComponentBean> navigatorList) {
        // The list view is built once and reused, but each call creates a new PopupWindow and
        // replaces its adapter and click listener.
        if (listview == null) {
            listview = new DDLinearLayoutForListView(mContext);
        }
        pop = new PopupWindow(listview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        PopAdapter adapter = new PopAdapter(navigatorList);
        listview.setAdapter(adapter);
        listview.bindLinearLayout();

        listview.setOnItemClickListener(new DDLinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The popup is dismissed before the item's url is opened, so it does not stay over
                // the next screen.
                if (pop != null) {
                    pop.dismiss();
                }
                DDComponentBean bean = (DDComponentBean) listview.getAdapter().getItem(position);
                // Rows without a bean or content are ignored on click.
                if (bean != null && bean.item != null) {
                    DDContentBean content = bean.item;
                    String uri = content.getUrl();
                    DDUriController.openUri(mContext, uri);

                }
            }
        });

        // Focusable plus outside-touchable with a non-null background lets a tap outside or the
        // back key close the popup; it shows directly below the button with no offset.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(parent, 0, 0);
    }

    /**
     * Margins come from this button's margin and overwrite any already in lp; with no margin, lp
     * is used unchanged. The parent stops clipping children so the button can draw past its
     * bounds.
     */
    public void addInto(@NonNull ViewGroup parent, MarginLayoutParams lp) {
        parent.setClipChildren(false);
        if (margin != null) {
            lp.rightMargin = margin.getRight();
            lp.leftMargin = margin.getLeft();
            lp.topMargin = margin.getTop();
            lp.bottomMargin = margin.getBottom();
        }
        parent.addView(this, lp);
    }

    class PopAdapter extends BaseAdapter {

        private List<DDComponentBean> popItems;

        public PopAdapter(List<DDComponentBean> popItems) {
            // A null list becomes an empty one, so getCount is 0 rather than failing.
            this.popItems = popItems == null ? new ArrayList<>() : popItems;
        }

        @Override
        public int getCount() {
            return popItems.size();
        }

        @Override
        public DDComponentBean getItem(int position) {
            // Returns null only for an empty list; otherwise an out-of-range position still
            // reaches get and throws.
            return popItems.size() == 0 ? null : popItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DDComponentBean bean = getItem(position);
            DDContentBean content = null;
            if (bean != null) {
                content = bean.item;
            }
            viewHolder holder = null;
            // Standard holder reuse: inflate and cache the two views once per row view, then reuse
            // them from the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.popwindow_item1, null);
                holder = new viewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.pop_item_tv);
                holder.image = (ImageView) convertView.findViewById(R.id.pop_item_img);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            // When content is null the holder's views are left as they were, so a reused row keeps
            // its previous text and image.
            if (content != null) {
                if (TextUtils.isEmpty(content.getName())) {
                    holder.text.setVisibility(View.GONE);
                } else {
                    holder.text.setVisibility(View.VISIBLE);
                    holder.text.setText(content.getName());
                }

                DDImageLoader.loadImage(mContext, content.getIcon(), content.getSelected_icon(), holder.image, null);
            }
            return convertView;
        }

        class viewHolder {
            public TextView text;
            public ImageView image;
        }

    }

    /**
     * Text colour follows the selected flag through the ColorStateList from getTextColor: not
     * selected picks the normal colours, selected the slide colours.
     */
    public void setDefaultTextColor() {
        if (item_tv != null) {
            item_tv.setSelected(false);
        }
    }

    public void setSlideTextColor() {
        if (item_tv != null) {
            item_tv.setSelected(true);
        }
    }

    public void setText(String text) {
        if (item_tv != null) {
            item_tv.setText(text);
            item_tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setDefaultPic() {
        if (item_img != null) {
            item_img.setSelected(false);
        }
    }

    public void setSlidePic() {
        if (item_img != null) {
            item_img.setSelected(true);
        }
    }

    /**
     * Same as setSlidePic: selected is the only flag the icon states use besides pressed.
     */
    public void setSelectedPic() {
        if (item_img != null) {
            item_img.setSelected(true);
        }
    }

    /**
     * Toggles selected on the button itself, which reaches any state-dependent background the
     * layout gives it.
     */
    public void setDefaultBg() {
        if (getView() != null) {
            getView().setSelected(false);
        }
    }

    public void setSlideBg() {
        if (getView() != null) {
            getView().setSelected(true);
        }
    }

    /**
     * 根据各状态的文本颜色生成 ColorStateList
     */
    public ColorStateList getTextColor() {
        // The four state sets match the icon combinations in addState, so text and icon switch
        // together. Any unset colour falls back to black; e.g. with only titlePreColor set, the
        // text is black except while pressed and not selected. If building the list throws, null
        // is returned.
        ColorStateList list = null;
        try {
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed},
                    new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
            };
            int[] colors = new int[]{
                    titleNorColor == null ? Color.BLACK : titleNorColor.getColor(),
                    titlePreColor == null ? Color.BLACK : titlePreColor.getColor(),
                    titleSlideNorColor == null ? Color.BLACK : titleSlideNorColor.getColor(),
                    titleSlidePreColor == null ? Color.BLACK : titleSlidePreColor.getColor(),
            };
            list = new ColorStateList(states, colors);
        } catch (Exception e) {

        }

        return list;
    }

    public DDMargins getPadding() {
        return padding;
    }

    public void setPadding(DDMargins padding) {
        this.padding = padding;
    }

    public DDMargins getMargin() {
        return margin;
    }

    public void setMargin(DDMargins margin) {
        this.margin = margin;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public DDColor getTitleBg() {
        return titleBg;
    }

    public void setTitleBg(DDColor titleBg) {
        this.titleBg = titleBg;
    }

    public boolean isTitleIsBold() {
        return titleIsBold;
    }

    public void setTitleIsBold(boolean titleIsBold) {
        this.titleIsBold = titleIsBold;
    }

    public DDColor getTitleNorColor() {
        return titleNorColor;
    }

    public void setTitleNorColor(DDColor titleNorColor) {
        this.titleNorColor = titleNorColor;
    }

    public DDColor getTitlePreColor() {
        return titlePreColor;
    }

    public void setTitlePreColor(DDColor titlePreColor) {
        this.titlePreColor = titlePreColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public DDColor getTitleSlideNorColor() {
        return titleSlideNorColor;
    }

    public void setTitleSlideNorColor(DDColor titleSlideNorColor) {
        this.titleSlideNorColor = titleSlideNorColor;
    }

    public DDColor getTitleSlidePreColor() {
        return titleSlidePreColor;
    }

    public void setTitleSlidePreColor(DDColor titleSlidePreColor) {
        this.titleSlidePreColor = titleSlidePreColor;
    }

    public DDImageColor getIconNor() {
        return iconNor;
    }

    public void setIconNor(DDImageColor iconNor) {
        this.iconNor = iconNor;
    }

    public DDImageColor getIconPre() {
        return iconPre;
    }

    public void setIconPre(DDImageColor iconPre) {
        this.iconPre = iconPre;
    }

    public int getIconRadius() {
        return iconRadius;
    }

    public void setIconRadius(int iconRadius) {
        this.iconRadius = iconRadius;
    }


    public DDImageColor getIconSlideNor() {
        return iconSlideNor;
    }

    public void setIconSlideNor(DDImageColor iconSlideNor) {
        this.iconSlideNor = iconSlideNor;
    }

    public DDImageColor getIconSlidePre() {
        return iconSlidePre;
    }

    public void setIconSlidePre(DDImageColor iconSlidePre) {
        this.iconSlidePre = iconSlidePre;
    }


    public void setIconNorUrl(String iconNorUrl) {
        this.iconNorUrl = iconNorUrl;
    }

    public void setIconPreUrl(String iconPreUrl) {
        this.iconPreUrl = iconPreUrl;
    }

    public void setIconSlideNorUrl(String iconSlideNorUrl) {
        this.iconSlideNorUrl = iconSlideNorUrl;
    }

    public void setIconSlidePreUrl(String iconSlidePreUrl) {
        this.iconSlidePreUrl = iconSlidePreUrl;
    }
}
