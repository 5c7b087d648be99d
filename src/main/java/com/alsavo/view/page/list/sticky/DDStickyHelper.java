/*
 * Floats copies of list section headers, and of a filter menu, over a RecyclerView by adding
 * prepared views to a FrameLayout root and shifting them with translationY as the list scrolls.
 * initStickyCmps must run first: it gathers the floating configs into single-tag entries in
 * component order and builds their views. initStickyPostions and setFilterPosition then map
 * adapter positions to tags. On each scroll, stickyViewIfNeed uses dy and the first completely
 * visible position to add the first overlay, pull it down, push it up or swap it for the nearest
 * preceding header, and it hides the matching in-list header. Overlays in root are recognised by
 * their content description, which holds their tag, and as a pull-to-refresh handler the class
 * hides the current overlay while a refresh is prepared and shows it again on reset.
 */
package com.alsavo.view.page.list.sticky;

import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.alsavo.view.page.list.filter.DDViewCmpFilterMenu;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrSimpleUIHandler;

import java.util.ArrayList;
import java.util.List;

public class DDStickyHelper implements PtrSimpleUIHandler {

    /**
     * Prefix joined to a config id to build the tag that keys stickyConfigStack, stickyViews,
     * marginTopMap and PostionInRecyclerview, and that is written into an overlay's content
     * description.
     */
    private static final String STICKY_SUFFIX = "sticky_";
    private DDViewConfigList mComponents;
    /**
     * FrameLayout that receives the overlays; isExistStickyViewsOnPage and
     * removeAllStickyViewsCache treat any of its children with a non-empty content description as
     * an overlay.
     */
    private FrameLayout root;
    private DDViewContext mViewContext;
    private DDViewGroup parent;
    /**
     * Pixel offset from the top of root where overlays start; it is added to each overlay's top
     * margin and subtracted from item edges when measuring how far a header is from the overlay
     * line.
     */
    private int topExra;
    /**
     * Tag to prepared view, filled once by initStickyCmps; the filter tag gets no entry here.
     */
    private SimpleArrayMap<String, DDView> stickyViews = new SimpleArrayMap<>();
    /**
     * One single-entry map per floating config, in the order of mComponents, so an index here is
     * the header's order; getLastConfigTag reads the one key of an entry.
     */
    private List<SimpleArrayMap<String, DDViewConfig>> stickyConfigStack = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Overlay added last by addFirstStickyViewInRoot or addNextStickyViewInRoot;
     * removeAllStickyViewsCache does not clear it, so its content description still names the
     * section after it leaves root.
     */
    private View currentStickyView;
    /**
     * Last upward translation set by pushUp.
     */
    private int updeltaY;
    /**
     * Last downward translation set by pullDown or showStickyView.
     */
    private int downdeltaY;
    private DDPageCmpsParser mPageCmpsParser;
    /**
     * Keyed by adapter index and valued by tag; SparseArray keeps its keys in ascending order.
     */
    private SparseArray<String> PostionInRecyclerview = new SparseArray<>(); // 保存所有置顶view的位置
    private SparseIntArray countBySection = new SparseIntArray(); // 保存每个置顶view所在分组的数量
    private DDViewCmpFilterMenu mViewCmpFilterMenu;
    /**
     * Adapter index of the filter menu, -1 until setFilterPosition is called; isInStickySection
     * and checkStickyView skip this key.
     */
    private int filterMenuIndex = -1;
    /**
     * Gap between the bottom of the watched item and the overlay line (topExra plus filter
     * height); set to 0 when no shift is needed.
     */
    private int distance;
    /**
     * Each created view's own top margin, which is added below topExra and the filter height when
     * the view is placed in root.
     */
    private SimpleArrayMap<String, Integer> marginTopMap = new SimpleArrayMap<>();
    private String filterTag; // 过滤器的sticky标志

    /**
     * Only stores its arguments; nothing is built until initStickyCmps runs.
     */
    public DDStickyHelper(DDViewConfigList mComponents, FrameLayout root, DDViewContext mViewContext, DDViewGroup parent, int topExra, RecyclerView recyclerView, DDPageCmpsParser mPageCmpsParser) {
        this.mComponents = mComponents;
        this.root = root;
        this.mViewContext = mViewContext;
        this.parent = parent;
        this.topExra = topExra;
        this.recyclerView = recyclerView;
        this.mPageCmpsParser = mPageCmpsParser;
    }

    /**
     * 初始化sticky 组件
     */
    public void initStickyCmps() {
        // 将所有sticky组件加入到集合中
        if (mComponents != null && !mComponents.isEmpty()) {
            // Collects the floating configs first, so stickyConfigStack is complete before any
            // view is built.
            for (int i = 0; i < mComponents.size(); i++) {
                DDViewConfig config = mComponents.get(i);
                addStickyConfigToCache(config);
            }
        }
        //初始化sticky组件
        for (int i = 0; i < stickyConfigStack.size(); i++) {
            SimpleArrayMap<String, DDViewConfig> cache = stickyConfigStack.get(i);
            for (int j = 0; j < cache.size(); j++) {
                String tag = cache.keyAt(j);
                // 若是过滤组件则不渲染
                if (TextUtils.equals(filterTag, tag)) {
                    // The filter entry stays in stickyConfigStack for ordering but gets no
                    // prepared view.
                    continue;
                }
                DDViewConfig viewConfig = cache.get(tag);
                // Builds a view from the config with parent as its owner; the next line casts it
                // to DDViewCmp and its layout params to MarginLayoutParams, so each floating
                // config has to yield that kind of view.
                DDView ddView = DDViewController.getView(mViewContext, parent, viewConfig);
                ViewGroup.MarginLayoutParams marginLayoutParms = (ViewGroup.MarginLayoutParams) ((DDViewCmp) ddView).getView().getLayoutParams();
                if (marginLayoutParms != null) {
                    // Remembers the view's own top margin so placement can add it; with no layout
                    // params the margin counts as 0.
                    marginTopMap.put(tag, marginLayoutParms.topMargin);
                } else {
                    marginTopMap.put(tag, 0);
                }
                stickyViews.put(tag, ddView);
            }
        }
    }

    /**
     * 初始化sticky view 在列表中的位置
     */
    public void initStickyPostions() {
        for (int i = 0; i < stickyConfigStack.size(); i++) {
            SimpleArrayMap<String, DDViewConfig> cache = stickyConfigStack.get(i);
            for (int j = 0; j < cache.size(); j++) {
                String tag = cache.keyAt(j);
                DDViewConfig config = cache.get(tag);
                // The filter's position comes only from setFilterPosition.
                if (isFilterMenu(config)) {
                    continue;
                }
                // Asks the parser for the config's adapter index; -1 means the config is not in
                // the list, and the header is then left out of both position maps.
                int index = mPageCmpsParser.getViewDataIndexIncludeHeader(config);
                if (index != -1) {
                    PostionInRecyclerview.put(index, tag);
                    int count = mPageCmpsParser.getViewDataCountIncludeHeader(config);
                    // Stores the section size under the same index key, so the section ends at
                    // index + count - 1 (see isInStickySection and isNextSection).
                    countBySection.put(index, count);
                }
            }
        }
    }

    /**
     * 设置过滤view 在recyclerview中的位置
     */
    public void setFilterPosition(int index, String tag) {
        this.filterMenuIndex = index;
        // The filter shares PostionInRecyclerview with the headers, so searchStickyPosition may
        // return its index; callers compare against filterMenuIndex to skip it.
        PostionInRecyclerview.put(index, tag);
    }

    /**
     * 设置过滤器
     */
    public void setmViewCmpFilterMenu(DDViewCmpFilterMenu mViewCmpFilterMenu) {
        this.mViewCmpFilterMenu = mViewCmpFilterMenu;
    }

    /**
     * 根据列表中的view坐标处理sticky view
     *
     * @param holder
     * @param dy
     * @param firstCompletelyVisiblePosition
     */
    public void stickyViewIfNeed(DDRViewHolder holder, int dy, int firstCompletelyVisiblePosition) {

        // Holders without a component or a config carry no header information, so this scroll step
        // is dropped.
        if (holder == null || holder.getDDViewCmp() == null) {
            return;
        }
        if (holder.getDDViewCmp().getViewConfig() == null) {
            return;
        }
        DDViewConfig viewConfig = holder.getDDViewCmp().getViewConfig();
        // No overlay is in root yet, so the code tries to start one instead of moving one.
        if (!isExistStickyViewsOnPage()) {
            if (isStickyConfig(viewConfig)) {//当前显示的组件是sticky组件
                String tag = STICKY_SUFFIX + viewConfig.id;
                // The holder itself is a floating header, so its prepared copy is added at the
                // overlay line; addFirstStickyViewInRoot does nothing if that tag is already in
                // root.
                addFirstStickyViewInRoot(stickyViews.get(tag), tag);
            }

            // Scrolling toward the top (dy < 0) with the filter menu directly after the first
            // fully visible item.
            if (isLastViewFilter(firstCompletelyVisiblePosition) && dy < 0) {
                pullDown(firstCompletelyVisiblePosition);
            }
            // Scrolling toward the top while the first fully visible item is the last item of a
            // section, so that section's header is brought back.
            if (isInStickySection(firstCompletelyVisiblePosition) && dy < 0) {
                showStickyView(firstCompletelyVisiblePosition);
            }
        } else {
            // An overlay exists, so it is shifted or swapped according to the scroll direction.
            moveStickyView(dy, firstCompletelyVisiblePosition);
        }
        // Runs on every call, after the branch above, so the overlay matches the header nearest
        // above this holder.
        checkStickyView(holder);
    }

    // 获取过滤器高度
    private int getFilterHeight() {
        // Height of the floating filter only while it is VISIBLE, otherwise 0; overlays sit this
        // far below topExra.
        return mViewCmpFilterMenu != null && mViewCmpFilterMenu.getFloatFilterVisibility() == View.VISIBLE ? mViewCmpFilterMenu
                .getView().getHeight() : 0;
    }

    // 获取过滤器在framlayout布局中的位置
    private int getFilterIndexInFrame() {
        // Finds the root child tagged "stickyfilter"; overlays are inserted at that index, so the
        // filter, which is drawn later, stays above them.
        for (int i = 0; i < root.getChildCount(); i++) {
            CharSequence tag = (CharSequence) root.getChildAt(i).getTag();
            if (TextUtils.equals(tag, "stickyfilter")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 检查sticky view 位置
     *
     * @param holder
     */
    private void checkStickyView(DDRViewHolder holder) {
        int position = holder.getAdapterPosition();
        String currentStickyViewTag = "";
        // With no overlay showing, in-list headers that were hidden earlier are made visible
        // again.
        if (!isExistStickyViewsOnPage()) {
            showAllStickyItemInRecyclerView();
        }
        if (currentStickyView != null) {
            currentStickyViewTag = (String) currentStickyView.getContentDescription();
        }
        if (PostionInRecyclerview.size() != 0) {
            // Nearest header key strictly before this position, or -1 when the holder sits on a
            // key itself or no key precedes it.
            int max = searchStickyPosition(position);
            if (max != -1 && max != filterMenuIndex) {
                String tag = PostionInRecyclerview.get(max);
                // Swaps overlays only when the preceding header differs from the one shown;
                // addNextStickyViewInRoot removes the old overlays first.
                if (!TextUtils.equals(currentStickyViewTag, tag)) {
                    addNextStickyViewInRoot(stickyViews.get(tag), tag);
                }
            }
        }
    }

    /**
     * 查找sticy位置
     *
     * @param position
     * @return
     */
    private int searchStickyPosition(int position) {
        // Finds the smallest positive distance from position back to a key and turns it into that
        // key. Example: keys 2, 8 and 15 with position 10 give distances 8 and 2, so 10 - 2 = 8 is
        // returned; position 8 returns -1 at once, and position 1 finds no positive distance.
        boolean flag = true;
        int temp = 0;
        for (int i = 0; i < PostionInRecyclerview.size(); i++) {
            int key = PostionInRecyclerview.keyAt(i);
            if (key == position) {
                return -1;
            }
            if (flag) {
                if (position - key > 0) {
                    temp = position - key;
                    flag = false;
                }
            } else {
                if (position - key > 0) {
                    temp = Math.min(position - key, temp);
                }
            }
        }
        // 在该位置之前没有sticky view
        if (temp == 0) {
            // temp stays 0 when no key lies before position, because a distance of 0 returns early
            // and negative distances are ignored.
            temp = -1;
        } else {
            temp = position - temp;
        }
        return temp;
    }

    /**
     * 隐藏列表中的sticky view
     */
    private void hideStickyItemInRecyclerview() {
        // Key of the section the overlay currently shows; when no overlay tag matches a key this
        // is -1, and visibility is left alone.
        int section = getCurrentSection();
        if (section != -1) {
            for (int i = 0; i < PostionInRecyclerview.size(); i++) {
                int position = PostionInRecyclerview.keyAt(i);
                if (position == section) {
                    View secitonView = recyclerView.getLayoutManager().findViewByPosition(position);// 当前位置
                    if (secitonView != null) {
                        // INVISIBLE keeps the item's space in the list, so only the overlay copy
                        // is seen at that spot.
                        secitonView.setVisibility(View.INVISIBLE);
                    }
                    continue;
                } else {
                    View secitonView = recyclerView.getLayoutManager().findViewByPosition(position);// 当前位置
                    if (secitonView != null) {
                        // Other headers that are laid out are shown again, which undoes an earlier
                        // hide after the overlay changed.
                        secitonView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    // sticky view移动
    private void moveStickyView(int dy, int lastVisibleItem) {
        // Relies on currentStickyView being set, which holds once this helper has added any
        // overlay.
        String contentDesc = (String) currentStickyView.getContentDescription();
        int tempPosition = getPositionInstackByTag(contentDesc);
        // Hides the in-list copy of the current header before the overlay is moved.
        hideStickyItemInRecyclerview();
        if (tempPosition != -1) {
            // The lastVisibleItem argument is the first completely visible position passed in by
            // stickyViewIfNeed.
            if (dy < 0) {
                pullDown(lastVisibleItem);
            } else {
                pushUp();
            }
        }
    }

    // 根据标志获取组件在sticky集合中的位置
    private int getPositionInstackByTag(String contentDesc) {
        // Index of the stack entry holding the tag, or -1; since each entry has one key, this is
        // the header's order.
        for (int i = 0; i < stickyConfigStack.size(); i++) {
            SimpleArrayMap<String, DDViewConfig> cache = stickyConfigStack.get(i);
            for (int j = 0; j < cache.size(); j++) {
                String tag = cache.keyAt(j);
                if (TextUtils.equals(tag, contentDesc)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private String getLastConfigTag(int nextSiblingPosition) {
        // Each entry was built with a single put, so keyAt(0) is its only tag; an index outside
        // the stack throws.
        SimpleArrayMap<String, DDViewConfig> cache = stickyConfigStack.get(nextSiblingPosition);
        String tag = cache.keyAt(0);
        return tag;
    }

    /**
     * 将组件加入到sticky集合中
     *
     * @param component
     */
    private void addStickyConfigToCache(DDViewConfig component) {
        // A component floats when it is a DDComponentStyle whose header is visible, has a header
        // widget and is set to float on the page; the header widget is stored, not the component.
        if (component != null && component instanceof DDComponentStyleBase) {
            DDComponentStyleBase viewConifg = (DDComponentStyleBase) component;
            if (viewConifg instanceof DDComponentStyle) {
                DDComponentStyle viewStyle = (DDComponentStyle) viewConifg;
                if (viewStyle.headerIsVisiable && viewStyle.headerWidget != null
                        && viewStyle.is_header_float_on_page) {
                    SimpleArrayMap<String, DDViewConfig> cache = new SimpleArrayMap<String, DDViewConfig>();
                    cache.put(STICKY_SUFFIX + viewStyle.headerWidget.id, viewStyle.headerWidget);
                    stickyConfigStack.add(cache);
                }
            }
        }
        // A filter menu is added as its own entry and its tag is remembered so later checks can
        // exclude it; with several filters, filterTag holds the last one.
        if (isFilterMenu(component)) { // 过滤器
            SimpleArrayMap<String, DDViewConfig> cache = new SimpleArrayMap<String, DDViewConfig>();
            cache.put(STICKY_SUFFIX + component.id, component);
            filterTag = STICKY_SUFFIX + component.id;
            stickyConfigStack.add(cache);
        }
    }

    /**
     * 将sticky view 向下拉
     *
     * @param firstCompletelyVisiblePosition
     */
    private void pullDown(int firstCompletelyVisiblePosition) {
        // Needs the first fully visible item to be laid out; the item after it decides what
        // happens.
        View firstvisibleItemView = recyclerView.getLayoutManager().findViewByPosition(firstCompletelyVisiblePosition);// 当前位置
        if (firstvisibleItemView != null) {
            DDRViewHolder lastItem = (DDRViewHolder) recyclerView.findViewHolderForLayoutPosition(firstCompletelyVisiblePosition + 1);// 下一个位置
            // Without a laid-out holder for the next position there is nothing to compare.
            if (lastItem == null) {
                return;
            }
            DDViewConfig lastItemConfig = lastItem.getDDViewCmp().getViewConfig();
            // The item after the first fully visible one is a floating header, and an overlay
            // already exists.
            if (isStickyConfig(lastItemConfig) && currentStickyView != null) {// 将要出现的是一个sticky组件
                String currentDes = (String) currentStickyView.getContentDescription();
                // 当前所处的sticky view位置
                int position = getPositionInstackByTag(STICKY_SUFFIX + lastItemConfig.id);
                // 前一项的标志所保存的view
                if (position != 0) {
                    // Tag of the header ordered just before the incoming one; position is not -1
                    // here, because isStickyConfig found the tag in the stack.
                    String lastTagKey = getLastConfigTag(position - 1);
                    if (TextUtils.equals(filterTag, lastTagKey)) { // 上一项是否是过滤器
                        // 当前所处的sticky view 将要显示在前面的一个view下面
                        removeAllStickyViewsCache();
                        if (position + 1 < stickyConfigStack.size()) {
                            // Picks entry size - position - 2 as the current view without adding
                            // it to root; for example, 5 entries and position 1 select entry 2.
                            int last = stickyConfigStack.size() - position - 2;
                            String PreTagKey = getLastConfigTag(last);
                            DDView dd = stickyViews.get(PreTagKey);
                            if (dd != null) {
                                currentStickyView = dd.getView();
                            }
                        }
                    } else if (!TextUtils.equals(currentDes, lastTagKey)) {
                        // 前一项标志与当前显示的不同，则显示前一项
                        addNextStickyViewInRoot(stickyViews.get(lastTagKey), lastTagKey);
                    }
                } else {
                    // The incoming header is first in the stack and is the one shown, so scrolling
                    // above it leaves no overlay.
                    if (TextUtils.equals(STICKY_SUFFIX + lastItemConfig.id, currentDes)) {
                        // 若是在集合最前面的一项则删除所有缓存的view
                        removeAllStickyViewsCache();
                    }
                }

                // 显示当前view（将要显示当前view）
                if (isExistStickyViewsOnPage()) {
                    // 如果是过滤器，则不进行处理
                    if (currentStickyView == null || lastIsFilter(position)) {
                        return;
                    }
                    // Distance from the item's bottom to the overlay line. Example: topExra 100,
                    // no filter, an item bottom of 140 and an overlay height of 60 give a distance
                    // of 40, so the overlay moves to translationY -20; at 60 or more it rests at
                    // 0.
                    distance = firstvisibleItemView.getBottom() - (topExra + getFilterHeight());
                    if (distance < currentStickyView.getMeasuredHeight()) {
                        downdeltaY = distance - currentStickyView.getMeasuredHeight();
                        currentStickyView.setTranslationY(downdeltaY);
                    } else {
                        distance = 0;
                        currentStickyView.setTranslationY(0);
                    }
                }
            } else if (isFilterMenu(lastItemConfig) && currentStickyView != null) {// 是过滤器
                String tem = (String) currentStickyView.getContentDescription();// 当前显示的view
                int tempposition = getPositionInstackByTag(STICKY_SUFFIX + lastItemConfig.id);
                // Re-adds the shown overlay under its own tag; when it is already in root, this
                // call does nothing.
                if (tempposition < stickyConfigStack.size()) {
                    // 在当前显示view下面显示过滤器
                    addNextStickyViewInRoot(stickyViews.get(tem), tem);
                }
                // 过滤器向下拉
                distance = firstvisibleItemView.getBottom() - (topExra + getFilterHeight());
                if (distance < currentStickyView.getMeasuredHeight()) {
                    downdeltaY = distance - currentStickyView.getMeasuredHeight();
                    currentStickyView.setTranslationY(downdeltaY);
                } else {
                    distance = 0;
                    currentStickyView.setTranslationY(0);
                }
            } else {
                //若在扩展层，则显示此sticky view
                if (isInStickySection(firstCompletelyVisiblePosition)) {
                    // Otherwise, if the first fully visible item ends a section, that section's
                    // overlay is shown.
                    showStickyView(firstCompletelyVisiblePosition);
                }
            }

        }
    }

    /**
     * 显示当前sticky view
     *
     * @param firstCompletelyVisiblePosition
     */
    private void showStickyView(int firstCompletelyVisiblePosition) {
        // Requires a laid-out item and an overlay chosen earlier; it puts that overlay back into
        // root if it was removed, then offsets it by the same rule as pullDown.
        View firstvisibleItemView = recyclerView.getLayoutManager().findViewByPosition(firstCompletelyVisiblePosition);// 当前位置
        if (firstvisibleItemView == null) {
            return;
        }
        if (currentStickyView != null) {
            String currentitemDdTag = (String) currentStickyView.getContentDescription();
            addFirstStickyViewInRoot(stickyViews.get(currentitemDdTag), currentitemDdTag);
        } else {
            return;
        }
        if (isExistStickyViewsOnPage()) {
            if (currentStickyView == null) {
                return;
            }
            distance = firstvisibleItemView.getBottom() - (topExra + getFilterHeight());
            if (distance < currentStickyView.getMeasuredHeight()) {
                downdeltaY = distance - currentStickyView.getMeasuredHeight();
                currentStickyView.setTranslationY(downdeltaY);
            } else {
                distance = 0;
                currentStickyView.setTranslationY(0);
            }
        }
    }

    private void pushUp() {
        // Visible height of the overlay is its measured height plus its zero or negative
        // translation. Example: a height of 60 shifted to -10 leaves 50; with topExra 100 and a
        // 40-pixel filter, the item whose bottom passes 190 is the one under the overlay.
        int currentStickyViewCount = currentStickyView.getMeasuredHeight();
        int translationY = (int) currentStickyView.getTranslationY();
        currentStickyViewCount += translationY;
        int firstCompletelyVisiblePosition = findFirstVisiblePositionOffset(currentStickyViewCount + topExra + getFilterHeight());
        View firstvisibleItemView = recyclerView.getLayoutManager().findViewByPosition(firstCompletelyVisiblePosition);// 当前位置
        // No item was found under the overlay line, so nothing is pushed.
        if (firstvisibleItemView == null) {
            return;
        }
        DDRViewHolder firstItem = (DDRViewHolder) recyclerView.getChildViewHolder(firstvisibleItemView);
        DDViewConfig firstItemConfig = firstItem.getDDViewCmp().getViewConfig();
        // A different floating header meets the overlay from below.
        if (isStickyConfig(firstItemConfig) && !isOperationSelf(firstItemConfig)) {
            int top = firstvisibleItemView.getTop() - (topExra + getFilterHeight());
            // While that header's top lies within the overlay height, the overlay is pushed up by
            // the overlap; once the header reaches the line, its own overlay replaces the old one.
            if (top > 0 && top <= currentStickyView.getMeasuredHeight()) {
                updeltaY = top - currentStickyView.getMeasuredHeight();
                currentStickyView.setTranslationY(updeltaY);
            } else if (top <= 0) {
                updeltaY = 0;
                String tag = "sticky_" + firstItemConfig.id;
                addNextStickyViewInRoot(stickyViews.get(tag), tag);
            }
        } else if (isFilterMenu(firstItemConfig)) {
            // 若是过滤器
            int top = firstvisibleItemView.getTop() - topExra;
            // The filter's top is measured from topExra alone, without the filter height.
            if (top > 0 && top <= currentStickyView.getMeasuredHeight()) {// 一半显示一半没有显示
                updeltaY = top - currentStickyView.getMeasuredHeight();
                currentStickyView.setTranslationY(updeltaY);
            } else if (top <= 0) {
                updeltaY = 0;
                currentStickyView.setTranslationY(0);
                // Once the filter reaches the line, the translation is reset and the overlays are
                // removed.
                removeAllStickyViewsCache();
            }
        } else {
            // 如果当前位置对应的sticky的下一个sticky view的第一个view
            if (isNextSection(firstCompletelyVisiblePosition)) {
                // The item is past the end of the shown section, so the overlay is pushed out, and
                // it is removed when that item reaches the line.
                int top = firstvisibleItemView.getTop() - (topExra + getFilterHeight());
                if (top > 0 && top <= currentStickyView.getMeasuredHeight()) {// 一半显示一半没有显示
                    updeltaY = top - currentStickyView.getMeasuredHeight();
                    currentStickyView.setTranslationY(updeltaY);
                } else if (top <= 0) {
                    updeltaY = 0;
                    removeAllStickyViewsCache();
                }
            } else {
                // Still inside the current section, the overlay stays at its resting place.
                currentStickyView.setTranslationY(0);
            }
        }
    }

    /**
     * 添加当前显示的sticky view
     *
     * @param ddView
     * @param tag
     */
    private void addFirstStickyViewInRoot(DDView ddView, String tag) {
        // Adds the view only when no root child carries this tag yet, which keeps one copy per
        // header.
        if (!isExistStickyViewByTag(tag)) {
            if (ddView != null) {
                ViewGroup.MarginLayoutParams marginLayoutParms = (ViewGroup.MarginLayoutParams) ddView.getView().getLayoutParams();
                // Copies width, height and side margins from the view's own params, defaulting to
                // full width and wrap-content height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(marginLayoutParms != null ? marginLayoutParms.width : ViewGroup.LayoutParams.MATCH_PARENT,
                        marginLayoutParms != null ? marginLayoutParms.height : ViewGroup.LayoutParams.WRAP_CONTENT);
                // The top margin stacks topExra, the filter height and the view's original margin;
                // marginTopMap has an entry for each tag in stickyViews.
                params.topMargin = topExra + getFilterHeight() + marginTopMap.get(tag);
                params.leftMargin = marginLayoutParms != null ? marginLayoutParms.leftMargin : 0;
                params.rightMargin = marginLayoutParms != null ? marginLayoutParms.rightMargin : 0;
                params.bottomMargin = marginLayoutParms != null ? marginLayoutParms.bottomMargin : 0;

                // The tag in the content description marks the child as an overlay and lets later
                // code find its header.
                ddView.getView().setContentDescription(tag);
                int sfilterfindex = getFilterIndexInFrame();
                // Index -1 (no filter) and index 0 (filter at the bottom of the drawing order)
                // both append the overlay at the end instead.
                if (sfilterfindex == -1 || sfilterfindex == 0) {
                    sfilterfindex = root.getChildCount();
                }
                root.addView(ddView.getView(), sfilterfindex, params);
                // Unlike addNextStickyViewInRoot, existing overlays are kept.
                currentStickyView = ddView.getView();
            }
        }
    }

    /**
     * 添加下一个显示的sticky view
     *
     * @param ddView
     * @param tag
     */
    private void addNextStickyViewInRoot(DDView ddView, String tag) {
        if (!isExistStickyViewByTag(tag)) {
            if (ddView != null) {
                // Clears the current overlays first, so the new header replaces the old one.
                removeAllStickyViewsCache();
                ViewGroup.MarginLayoutParams marginLayoutParms = (ViewGroup.MarginLayoutParams) ddView.getView().getLayoutParams();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(marginLayoutParms != null ? marginLayoutParms.width : ViewGroup.LayoutParams.MATCH_PARENT,
                        marginLayoutParms != null ? marginLayoutParms.height : ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = topExra + getFilterHeight() + marginTopMap.get(tag);
                params.leftMargin = marginLayoutParms != null ? marginLayoutParms.leftMargin : 0;
                params.rightMargin = marginLayoutParms != null ? marginLayoutParms.rightMargin : 0;
                params.bottomMargin = marginLayoutParms != null ? marginLayoutParms.bottomMargin : 0;
                ddView.getView().setContentDescription(tag);

                int sfilterfindex = getFilterIndexInFrame();
                if (sfilterfindex == -1 || sfilterfindex == 0) {//为-1是不存在于特殊布局中
                    sfilterfindex = root.getChildCount();
                }
                root.addView(ddView.getView(), sfilterfindex, params);
                currentStickyView = ddView.getView();
                return;
            }
        }
    }

    /**
     * 判断是否操作自己
     *
     * @param firstItemConfig
     * @return
     */
    private boolean isOperationSelf(DDViewConfig firstItemConfig) {
        // True when the given header is the one the overlay already shows, so pushUp does not swap
        // an overlay for itself.
        return TextUtils.equals(STICKY_SUFFIX + firstItemConfig.id, currentStickyView.getContentDescription());
    }

    /**
     * 判断是否是sticky组件
     *
     * @param config
     * @return
     */
    private boolean isStickyConfig(DDViewConfig config) {
        // True when the config's tag is in the stack and is not the filter tag.
        for (int i = 0; i < stickyConfigStack.size(); i++) {
            SimpleArrayMap<String, DDViewConfig> cache = stickyConfigStack.get(i);
            for (int j = 0; j < cache.size(); j++) {
                String tag = cache.keyAt(j);
                if (TextUtils.equals(tag, STICKY_SUFFIX + config.id)) {
                    if (TextUtils.equals(STICKY_SUFFIX + config.id, filterTag)) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断最后一项是否是过滤器
     *
     * @param firstCompletelyVisiblePosition
     * @return
     */
    private boolean isLastViewFilter(int firstCompletelyVisiblePosition) {
        // Checks the item right after the given position; the result is false when either view is
        // not laid out.
        View firstvisibleItemView = recyclerView.getLayoutManager().findViewByPosition(firstCompletelyVisiblePosition);// 当前位置
        if (firstvisibleItemView != null) {
            DDRViewHolder lastItem = (DDRViewHolder) recyclerView.findViewHolderForLayoutPosition(firstCompletelyVisiblePosition + 1);
            if (lastItem != null) {
                DDViewConfig lastItemConfig = lastItem.getDDViewCmp().getViewConfig();
                if (lastItemConfig != null && isFilterMenu(lastItemConfig)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断是否有显示的sticky组件
     *
     * @return
     */
    private boolean isExistStickyViewsOnPage() {
        // Any root child with a non-empty content description counts as an overlay.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (!TextUtils.isEmpty((String) root.getChildAt(i).getContentDescription())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否存在指定标志的sticky view
     *
     * @param tag
     * @return
     */
    private boolean isExistStickyViewByTag(String tag) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (TextUtils.equals(tag, (String) root.getChildAt(i).getContentDescription())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 最后一项是否是过滤器
     *
     * @param position
     * @return
     */
    private boolean lastIsFilter(int position) {
        // Checks entry size - position - 1; for example, 3 entries and position 0 test entry 2.
        // When that entry is the filter, pullDown leaves the overlay unmoved.
        if (position < stickyConfigStack.size()) {
            int last = stickyConfigStack.size() - position - 1;
            String PreTagKey = getLastConfigTag(last);
            if (TextUtils.equals(filterTag, PreTagKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除所有显示的sticky view
     */
    private void removeAllStickyViewsCache() {
        // Removes root children that carry a content description, the mark set when overlays are
        // added.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (!TextUtils.isEmpty((String) root.getChildAt(i).getContentDescription())) {
                root.removeView(root.getChildAt(i));
            }
        }
    }

    /**
     * 查找第一个显示的view的坐标（+偏移量）
     *
     * @param offset
     * @return
     */
    private int findFirstVisiblePositionOffset(int offset) {
        // Walks the children in child order and returns the adapter position of the first one
        // whose bottom plus bottom margin lies below offset; returns -1 when there is none.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (view != null) {
                int top = view.getBottom() + params.bottomMargin;
                if (top > offset) {
                    return recyclerView.getChildAdapterPosition(view);
                }
            }
        }
        return -1;
    }

    /**
     * 判断是否是展开层
     *
     * @param position
     * @return
     */
    private boolean isInStickySection(int position) {
        // True when position is the last item of a header section, at key + count - 1; for
        // example, key 4 with count 3 matches position 6. The filter key has no section.
        for (int i = 0; i < PostionInRecyclerview.size(); i++) {
            int key = PostionInRecyclerview.keyAt(i);
            if (key != filterMenuIndex) {// 过滤器不包含展开层
                int sectionCount = countBySection.get(key, -1);
                if (sectionCount != -1) {
                    if (position == key + sectionCount - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isNextSection(int position) {
        // True when position lies past the last item of the shown section; with key 4 and count 3
        // that means positions 7 and up. Without a current section the count lookup yields -1 and
        // the answer is false.
        int currentStickySection = getCurrentSection();
        int sectionCount = countBySection.get(currentStickySection, -1);
        if (sectionCount == -1) {
            return false;
        }
        if (position > currentStickySection + sectionCount - 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前显示的sticky view 在列表中的位置
     *
     * @return
     */
    private int getCurrentSection() {
        // Maps the shown overlay's tag back to its adapter key; the result is -1 when there is no
        // overlay or the tag has no key, as for a header whose index was -1.
        if (currentStickyView != null) {
            String currentTag = (String) currentStickyView.getContentDescription();
            for (int i = 0; i < PostionInRecyclerview.size(); i++) {
                int key = PostionInRecyclerview.keyAt(i);
                if (TextUtils.equals(currentTag, PostionInRecyclerview.get(key))) {
                    return key;
                }
            }
        }
        return -1;
    }

    /**
     * 判断是否是过滤器
     *
     * @param item
     * @return
     */
    private boolean isFilterMenu(DDViewConfig item) {
        // A config is the filter menu when its view type is "filter_menu"; a null config gives
        // false.
        return item != null && TextUtils.equals(item.view, "filter_menu");
    }

    /**
     * 恢复列表中所有sticky隐藏的view
     */
    private void showAllStickyItemInRecyclerView() {
        // Restores each laid-out header item; items that are off screen are skipped.
        for (int i = 0; i < PostionInRecyclerview.size(); i++) {
            int position = PostionInRecyclerview.keyAt(i);
            View secitonView = recyclerView.getLayoutManager().findViewByPosition(position);// 当前位置
            if (secitonView != null) {
                secitonView.setVisibility(View.VISIBLE);
            } else {
                continue;
            }
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Shows the overlay again once the refresh header resets.
        if (currentStickyView != null) {
            currentStickyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // When a refresh is being prepared, the overlay is taken out of layout with GONE and the
        // in-list headers are made visible, so the list shows its own headers while it is pulled.
        if (currentStickyView != null) {
            currentStickyView.setVisibility(View.GONE);
            showAllStickyItemInRecyclerView();
        }
    }

}
