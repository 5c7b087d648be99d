/*
 * Configurable navigation-bar button. setDDNavButtonCmp supplies the component and its button
 * config. initWidget then inflates one of six layouts chosen by the config style, applies padding,
 * background, title, image size and divider size, and installs a click handler. A click builds a
 * URI from the component with the module id and, when a member is logged in, the member id;
 * opening it yields a component bean whose items fill a drop-down popup, and tapping a popup item
 * opens that item's URL. The remaining setters flip the selected state of the text, the image or
 * the whole button.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDNavButtonCmp;
import com.alsavo.commons.config.DDNavButtonConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DDButton extends LinearLayout {
    private List<DDComponentBean> navigatorList;
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Indexed by config.getStyle(), and the order does not follow the layout names: style 2 picks
     * actionbar_item4 and style 4 picks actionbar_item3.
     */
    private int[] layoutIds = { R.layout.actionbar_item1, R.layout.actionbar_item2, R.layout.actionbar_item4, R.layout.actionbar_item5, R.layout.actionbar_item3, R.layout.actionbar_item6 };
    /**
     * Layouts that make the button vertical; they sit at style indexes 2 and 3.
     */
    private static final int[] VERTICAL_LAYOUTS = { R.layout.actionbar_item4, R.layout.actionbar_item5 };
    private PopupWindow pop;
    private DDLinearLayoutForListView listview;
    private ImageView item_img;
    private DDTextView item_tv;

    private String module_id;
    private DDNavButtonCmp cmp;
    private DDNavButtonConfig config;
    private HashMap<String, Object> option;

    public DDButton(Context context) {
        super(context);
        mContext = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs before every draw. If the height exceeds 45 dp in pixels less the config's vertical
        // padding and margins, content is top-aligned and horizontally centred; otherwise it is
        // fully centred. With dpToPx(45) at 90, paddings 5+5 and margins 10+10, the limit is 60,
        // so a height of 70 gives top alignment. config is read here, so it must be set before the
        // first draw; returning true lets the draw proceed.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (getHeight() > DDScreenUtils.dpToPx(45.0F) - config.paddingTop - config.paddingBottom - config.marginTop - config.marginBottom) {
                    DDButton.this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                } else {
                    DDButton.this.setGravity(Gravity.CENTER);
                }
                return true;
            }
        });
    }

    public void setGravityCenter() {
        setGravity(Gravity.CENTER);
    }

    public void setModuleId(String id) {
        this.module_id = id;
    }

    /**
     * Also caches cmp.buttonConfig, which initWidget and the pre-draw check depend on.
     */
    public void setDDNavButtonCmp(DDNavButtonCmp cmp) {
        this.cmp = cmp;
        config = cmp.buttonConfig;
    }

    public void setDDNavButtonOption(HashMap<String, Object> option) {
        this.option = option;
    }

    public DDNavButtonCmp getDDNavButtonCmp() {
        return this.cmp;
    }

    public DDNavButtonConfig getDDNavButtonConfig() {
        return this.config;
    }

    public void initWidget() {
        initWidget(false);
    }

    /**
     * Does nothing until a config is set. Each call inflates the layout into this view again, so a
     * second call adds a second copy.
     */
    public void initWidget(boolean isApplyGravity) {
        if (config == null)
            return;
        int layoutID = getLayoutID();
        setOrientation(isVertical(layoutID) ? VERTICAL : HORIZONTAL);
        boolean attachToRoot = true;
        layoutInflater.inflate(layoutID, this, attachToRoot);
        if (isApplyGravity) {
            int gravity;
            // A cmp.gravity of 1 maps to centre, 2 to end and anything else to start, always
            // combined with vertical centring.
            if (cmp.gravity == 1) {// center
                gravity = Gravity.CENTER_HORIZONTAL;
            } else if (cmp.gravity == 2) {// end
                gravity = Gravity.END;
            } else {
                gravity = Gravity.START;
            }
            gravity |= Gravity.CENTER_VERTICAL;
            setGravity(gravity);
        }
        setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);

        item_img = (ImageView) findViewById(R.id.actionbar_img);
        item_tv = (DDTextView) findViewById(R.id.actionbar_tv);
        View divider = findViewById(R.id.divider);

        setBackground(config.getNavBarBg(mContext));
        if (item_tv != null) {
            item_tv.init(config.title, 0f, true);
            item_tv.setText(config.titleText);
            item_tv.setTextColor(config.getNavBarText(mContext));
        }

        if (item_img != null) {
            int width = 0;
            int height = 0;
            width = config.btnImgCfg.width;
            height = config.btnImgCfg.height;
            item_img.setVisibility(VISIBLE);
            // Width and height come straight from btnImgCfg and override the sizes in the inflated
            // layout.
            LayoutParams lp = (LayoutParams) item_img.getLayoutParams();
            lp.width = width;
            lp.height = height;
            item_img.setLayoutParams(lp);
            item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item_img.setImageDrawable(config.getNavBarPic(mContext));
        }

        if (divider != null) {
            LayoutParams lp = (LayoutParams) divider.getLayoutParams();
            // Both sides are set to config.space, so the divider is a square spacer in either
            // orientation.
            lp.height = config.space;
            lp.width = config.space;
            divider.setLayoutParams(lp);
        }

        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // In preview mode clicks are ignored.
                if (DDUIApplication.isPreview()) {
                    return;
                }

                HashMap<String, String> mValues = new HashMap<String, String>();
                mValues.put("module_id", module_id);
                if (DDMemberManager.isLogin()) {

                    mValues.put("member_id", DDMemberManager.getMemberId());
                }
                // Without a cmp the URI is null and nothing opens; an empty result is also
                // skipped.
                String uri = cmp == null ? null : DDUriBuilder.builder(cmp.uri, mValues);
                if (!TextUtils.isEmpty(uri)) {
                    DDUriController.openUri(mContext, Uri.parse(uri), new DDUriCallback() {
                        @Override
                        public void success(Object object) {
                            // The result is cast to DDComponentBean, so the URI must resolve to
                            // one; its cmpItems become the popup's rows.
                            DDComponentBean bean = (DDComponentBean) object;
                            navigatorList = bean.cmpItems;
                            popWidowBaseParent(DDButton.this.getView(), navigatorList);
                        }

                        @Override
                        public void error(DDException e) {

                        }
                    }, option);
                }
            }
        });
    }

    /**
     * Falls back to the first layout when the style is negative or past the end. For example,
     * style 4 gives actionbar_item3 and style 6 gives actionbar_item1.
     */
    private int getLayoutID() {
        int layoutID = layoutIds[0];
        if (config.getStyle() < 0 || config.getStyle() >= layoutIds.length) {
            return layoutID;
        }
        layoutID = layoutIds[config.getStyle()];

        return layoutID;
    }

    private boolean isVertical(int layoutID) {
        boolean isVertical = false;
        for (int l : VERTICAL_LAYOUTS) {
            if (layoutID == l) {
                isVertical = true;
                break;
            }
        }
        return isVertical;
    }

    /**
     * The list view is created once and reused, while a new PopupWindow and a new adapter are made
     * on every call. The popup is focusable and drops down from parent with no offset.
     */
    private void popWidowBaseParent(View parent, List<DDComponentBean> navList) {
        if (listview == null) {
            listview = new DDLinearLayoutForListView(mContext);
        }
        pop = new PopupWindow(listview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        PopAdapter adapter = new PopAdapter(navList);
        listview.setAdapter(adapter);
        listview.bindLinearLayout();
        listview.setOnItemClickListener(new DDLinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (pop != null) {
                    pop.dismiss();
                }
                // Rows come from the adapter set for this popup; items with no content are
                // ignored.
                DDComponentBean data = (DDComponentBean) listview.getAdapter().getItem(position);
                if (data != null && data.item != null) {
                    String url = data.item.getUrl();
                    DDUriController.openUri(mContext, url);
                }
            }
        });

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A background drawable is set along with outside-touchable so that touches outside the
        // popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(parent, 0, 0);

    }

    /**
     * Turns off child clipping on parent. When a config exists, it overwrites all four margins in
     * params with the config's values before adding this button.
     */
    public void addInto(@NonNull ViewGroup parent, ViewGroup.MarginLayoutParams params) {
        parent.setClipChildren(false);
        if (config != null) {
        	params.rightMargin=config.marginRight;
        	params.leftMargin=config.marginLeft;
            params.topMargin=config.marginTop;
            params.bottomMargin=config.marginBottom;
        }
        parent.addView(this, params);
    }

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
        }
    }

    public void setDefaultPic() {
        if (item_img != null) {
            item_img.setSelected(false);
        }
    }

    /**
     * Has the same effect as setSelectedPic: both mark the image selected.
     */
    public void setSlidePic() {
        if (item_img != null) {
            item_img.setSelected(true);
        }
    }

    public void setSelectedPic() {
        if (item_img != null) {
            item_img.setSelected(true);
        }
    }

    /**
     * getView returns this button, so these methods toggle the selected state of the whole button.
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

    public View getView() {
        return this;
    }

    class PopAdapter extends BaseAdapter {

        private List<DDComponentBean> popItems;

        public PopAdapter(List<DDComponentBean> items) {
            // A null list is replaced by an empty one, so getCount returns 0.
            this.popItems = (items == null ? new ArrayList<DDComponentBean>() : items);
        }

        @Override
        public int getCount() {
            return popItems.size();
        }

        @Override
        public DDComponentBean getItem(int position) {
            // Returns null for an empty list.
            if (popItems.size() == 0) {
                return null;
            }
            return popItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            DDComponentBean ddProductCates = getItem(position);
            DDContentBean ddItemBean = null;
            if (ddProductCates != null) {
                ddItemBean = ddProductCates.item;
            }
            // Recycled rows reuse the holder stored in the tag instead of inflating again.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.popwindow_item1, null);
                holder = new viewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.pop_item_tv);
                holder.image = (ImageView) convertView.findViewById(R.id.pop_item_img);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            // An empty name hides the text view; the icon and the selected icon are both passed to
            // the image loader.
            if (ddItemBean != null) {
                if (TextUtils.isEmpty(ddItemBean.getName())) {
                    holder.text.setVisibility(View.GONE);
                } else {
                    holder.text.setVisibility(View.VISIBLE);
                    holder.text.setText(ddItemBean.getName());
                }
                DDImageLoader.loadImage(mContext,
                        ddItemBean.getIcon(),
                        ddItemBean.getSelected_icon(),
                        holder.image, null);

            }
            return convertView;
        }

        class viewHolder {

            public TextView text;
            public ImageView image;
        }

    }
}
