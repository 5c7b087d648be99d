/*
 * Inflates one row layout, stores itself as the row view's tag and caches child views by id, so a
 * recycled row reuses both the helper and its earlier lookups. EnhancedQuickAdapter gets a helper
 * through get for each position and passes it to convert, where the chained setters fill the row.
 */
package com.alsavo.baseui.helper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDListDividerView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDText;

/**
 * The views of one row of an EnhancedQuickAdapter, found once and kept; setters chain.
 */
public class BaseAdapterHelper {
    private final Context mContext;
    private final View mConvertView;
    /**
     * Caches child views by id. A lookup that found nothing is stored as null, which reads as
     * absent, so it is searched again next time.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    /**
     * get sets this each time the row is bound, so it follows recycling.
     */
    int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        // With attachToRoot false the row gets the parent's layout params without being added; the
        // list adds the returned view itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag is how get recognises a recycled row.
        mConvertView.setTag(this);
    }

    /** The helper kept in convertView, or a new row of layoutId. */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A convertView without a helper tag, such as another view type's row, is not reused.
        // layoutId is used only when inflating, so a reused helper keeps the layout it was built
        // from.
        BaseAdapterHelper helper = convertView != null && convertView.getTag() instanceof BaseAdapterHelper
                ? (BaseAdapterHelper) convertView.getTag() : new BaseAdapterHelper(context, parent, layoutId);
        helper.position = position;
        return helper;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for a type the view is not fails with
        // ClassCastException where the result is assigned. A missing id returns null, so setters
        // such as setText throw on an id the row lacks.
        return (T) view;
    }

    /** The row itself. */
    public View getView() {
        return mConvertView;
    }

    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** Same as setText, for table cells. */
    public BaseAdapterHelper setValue(int viewId, CharSequence text) {
        return setText(viewId, text);
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE is used, so a hidden view takes no space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }

    public BaseAdapterHelper setTextGravity(int viewId, int gravity) {
        TextView view = getView(viewId);
        view.setGravity(gravity);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /** A round head picture from url, or defaultRes while there is none. */
    public BaseAdapterHelper setHeadView(int viewId, String url, int defaultRes) {
        ImageView view = getView(viewId);
        // A null or empty url shows the default resource at once; any other url goes to
        // DDImageLoader with its circle transform.
        if (url == null || url.length() == 0) {
            view.setImageResource(defaultRes);
        } else {
            DDImageLoader.loadImage(mContext, url, view, DDImageLoader.getCircleTransform(mContext));
        }
        return this;
    }

    /** Text style from the config, when the view is a DDTextView and a style is given. */
    public BaseAdapterHelper initText(int viewId, DDText style) {
        View view = getView(viewId);
        // A null style, or a view of another type, is left as it is.
        if (style != null && view instanceof DDTextView) ((DDTextView) view).init(style);
        return this;
    }

    public BaseAdapterHelper initLine(int viewId, DDDivider divider) {
        View view = getView(viewId);
        // A divider view is passed the divider even when it is null. Any other view is hidden for
        // a null divider and shown otherwise, and a missing view is skipped.
        if (view instanceof DDListDividerView) ((DDListDividerView) view).init(divider);
        else if (view != null) view.setVisibility(divider == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /** The item padding of the list config, in dp. */
    public BaseAdapterHelper initPadding(int viewId, DDListConfig config) {
        View view = getView(viewId);
        if (config != null && view != null) {
            // All four config values are in dp and are converted per side; a null config or a
            // missing view leaves the padding unchanged.
            view.setPadding(DDScreenUtils.dpToPx(config.itemPaddingLeft), DDScreenUtils.dpToPx(config.itemPaddingTop),
                    DDScreenUtils.dpToPx(config.itemPaddingRight), DDScreenUtils.dpToPx(config.itemPaddingBottom));
        }
        return this;
    }

    /** A square picture of the given width (dp). */
    public BaseAdapterHelper resizeImage(int viewId, int widthDp) {
        View view = getView(viewId);
        if (widthDp > 0 && view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Width and height get the same pixel value; a widthDp of 0 or less leaves the size
            // unchanged.
            lp.width = lp.height = DDScreenUtils.dpToPx(widthDp);
            view.setLayoutParams(lp);
        }
        return this;
    }
}
