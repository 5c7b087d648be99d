/*
 * Lays out up to five sub-entries of one component as a vertical stack of horizontal rows, and
 * reuses row containers and card views across rebinds. setData clamps the count, asks getViewItem
 * for the row each entry lands in and getSubItem for the card to put there, then binds the entry
 * to that card. Position 0 gets a CmpItemCardView1 and later positions get a CmpItemCardView2.
 * With four or five entries the last two share one row, split by a vertical divider, and
 * hasHorizonDivider decides which cards show a horizontal divider.
 */
package com.alsavo.app.view.cmp.card.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.app.view.cmp.card.style.DDCmpItemCardStyle;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 带容器的子组件
 */

public class DDComponentItemCard extends DDViewCmp {

    /**
     * Row containers, indexed by row; they are kept across setData calls, so rows and the cards
     * inside them are reused rather than rebuilt.
     */
    private List<LinearLayout> itemViews;// 子容器的布局View
    private LinearLayout itemLayout;// 子容器
    /**
     * Entries beyond this are dropped; with five, rows 0 to 3 are used and the last row holds two
     * entries.
     */
    private int itemMaxCount = 5;// 子容器最大数量
    /**
     * Created once for the shared last row and left in that row afterwards, so rebinding does not
     * add a second one.
     */
    private ImageView v_divider;// 竖分割线
    private DDCmpItemCardStyle mStyle;// 样式

    public DDComponentItemCard(DDViewContext viewContext, DDViewGroup parent, DDCmpItemCardStyle style) {
        super(viewContext, parent, style);
        this.mStyle = style;
        initViewStyle();
    }

    @Override
    protected void initViewStyle() {
        // Without a style nothing is built and itemLayout stays null.
        if (mStyle == null)
            return;
        // The null check keeps the container from being rebuilt if this method runs again.
        if (itemLayout == null) {
            itemLayout = new LinearLayout(mContext);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemViews = new ArrayList<>();
            setContentView(itemLayout);
            initItemCardMargin();
        }
    }

    private void initItemCardMargin() {
        DDMargins prm = mStyle.getItemMargin();
        if (prm != null) {
            // Existing params are reused when present; otherwise MATCH_PARENT by WRAP_CONTENT
            // params are created to carry the margins.
            LinearLayout.LayoutParams itemLayoutLP = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            int left = prm.getLeft();
            int top = prm.getTop();
            int right = prm.getRight();
            int bottom = prm.getBottom();
            if (itemLayoutLP == null) {
                itemLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            itemLayoutLP.setMargins(left, top, right, bottom);
            itemLayout.setLayoutParams(itemLayoutLP);
        }
    }

    @Override
    public void setData(int position, Object datas) {
        DDComponentBean dataBean = (DDComponentBean) datas;
        List<DDComponentBean> cardSubBeans = dataBean.cmpItems;
        if (cardSubBeans == null)
            return;
        // Only the rows are detached from the container; each row keeps its children, which
        // getSubItem later finds and reuses through their tags.
        itemLayout.removeAllViews();
        int count = cardSubBeans.size();
        if (cardSubBeans == null || count <= 0)
            return;
        // Example: seven entries are cut to five, and entries 5 and 6 are never shown.
        if (count > itemMaxCount) {
            count = itemMaxCount;
        }
        LinearLayout.LayoutParams vLayoutParams = null;
        // One params object with weight 1 is shared by both entries of the last row so they split
        // that row's width between them.
        if (count > 3) {
            vLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        }
        for (int i = 0; i < count; i++) {
            LinearLayout viewItem = getViewItem(itemLayout, i, count);
            DDViewCmp cItem = getSubItem(viewItem, i, count);

            // A null card means getSubItem skipped position 0, and that entry is not bound.
            if (cItem != null) {
                // The entry at index i is bound with position 0 whatever i is.
                DDComponentBean subBean = cardSubBeans.get(i);
                cItem.setData(0, subBean);
                // Entries count-2 and count-1 of a four- or five-entry list form the shared last
                // row.
                if (count > 3 && i == count - 2) {
                    // 不限制高度
                    cItem.getView().setLayoutParams(vLayoutParams);
                } else if (count > 3 && i == count - 1) {
                    // 不限制高度
                    cItem.getView().setLayoutParams(vLayoutParams);
                    // The divider is added after the second-to-last card and before the last
                    // card's view, placing it between the two; a divider still attached from an
                    // earlier bind is left where it is.
                    if (v_divider == null || v_divider.getParent() == null) {
                        v_divider = getVerticalDivider();
                        viewItem.addView(v_divider);
                    }
                } else {
                    cItem.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
                // A reused card already sits in its row, so its view is added only when detached.
                if (cItem.getView().getParent() == null) {
                    viewItem.addView(cItem.getView());
                }
            }
        }
    }

    /**
     * 获取CmpItemCard容器
     */
    private LinearLayout getViewItem(LinearLayout parent, int position, int count) {
        // For four or five entries the last entry reuses the previous row, e.g. count 5 maps
        // position 4 to row 3.
        if (count > 3 && position == count - 1) {
            position--;
        }

        LinearLayout convertView;
        // Rows are created lazily in order; since setData asks for positions in ascending order,
        // the list has no gaps.
        if (itemViews.size() > position) {
            convertView = itemViews.get(position);
        } else {
            convertView = new LinearLayout(mContext);
            convertView.setOrientation(LinearLayout.HORIZONTAL);
            itemViews.add(convertView);
        }
        // Rows detached by removeAllViews are re-attached in the order they are requested.
        if (convertView.getParent() == null) {
            parent.addView(convertView);
        }
        return convertView;
    }

    /**
     * 获取竖直分割线
     */
    private ImageView getVerticalDivider() {
        ImageView v_devider = new ImageView(mContext);
        DDComponentCfg cfg = mStyle.getMappingComponentCfg(mContext);
        if (cfg.divider.bg != null) {
            v_devider.setBackgroundColor(cfg.divider.bg.getColor());
        }
        // The divider's configured height serves as this vertical line's width, and its top and
        // bottom margins inset it within the row.
        v_devider.setLayoutParams(new LinearLayout.LayoutParams((int) cfg.divider.height, LinearLayout.LayoutParams.MATCH_PARENT));
        ViewGroup.MarginLayoutParams itemlp = (ViewGroup.MarginLayoutParams) v_devider.getLayoutParams();
        itemlp.setMargins(0, cfg.divider.marginTop, 0, cfg.divider.marginBottom);
        v_devider.setLayoutParams(itemlp);
        return v_devider;
    }

    /**
     * 上面一个，底部N个（不能超过4个）
     */
    private DDViewCmp getSubItem(LinearLayout itemLayout, int position, int count) {
        // An existing child of the row is reused: the last child for the shared row's second
        // entry, if the row already holds more than one view, otherwise the first child.
        View itemView = null;
        if (itemLayout.getChildCount() > 0) {
            if (count > 3 && position == count - 1) {
                if (itemLayout.getChildCount() > 1) {
                    itemView = itemLayout.getChildAt(itemLayout.getChildCount() - 1);
                }
            } else {
                itemView = itemLayout.getChildAt(0);
            }
        }

        DDViewCmp item = null;
        if (null == itemView) {
            if (0 == position) {
                // With isIndexPicVisiable false the top card is skipped when other entries exist;
                // for a lone entry the shared style flag is switched to true so it still shows,
                // and that change stays on the style for later binds.
                if (mStyle.isIndexPicVisiable == false && count > 1) {
                    return null;
                } else if (mStyle.isIndexPicVisiable == false && count == 1) {
                    mStyle.isIndexPicVisiable = true;
                }
                item = new CmpItemCardView1(mViewContext, getParent(), mStyle);
            } else {
                item = new CmpItemCardView2(mViewContext, getParent(), mStyle);
            }
            // The card stores itself as the tag of its holder, which is how the reuse branch below
            // gets it back from a child view.
            item.holder.setTag(item);
        } else {
            Object tag = itemView.getTag();
            if (null != tag && tag instanceof DDViewCmp) {
                item = (DDViewCmp) tag;
            }
        }

        // Both card types expose setDividerVisible, so the same rule drives either one.
        if (item instanceof CmpItemCardView1) {
            ((CmpItemCardView1) item).setDividerVisible(hasHorizonDivider(count, position) ? View.VISIBLE : View.GONE);
        } else if (item instanceof CmpItemCardView2) {
            ((CmpItemCardView2) item).setDividerVisible(hasHorizonDivider(count, position) ? View.VISIBLE : View.GONE);
        }

        // Each card takes the component's width.
        item.setWidth(getWidth());
        return item;
    }

    /**
     * 水平分割线判断逻辑
     */
    private boolean hasHorizonDivider(int count, int position) {
        // With five entries, positions 0 to 2 get a divider and 3 and 4 do not; with three
        // entries, positions 0 and 1 do and 2 does not, since && binds before ||.
        return !((count > 3 && position >= (count - 2) || position == count - 1));
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        // Returns null, so no RecyclerDivider is supplied for this component; separators come from
        // the card dividers set above.
        return null;
    }
}
