/*
 * Keeps views from chosen holder types so RecyclerView can reuse them for the exact same position
 * and view type. cacheViews stores a holder's view in a two-level map keyed by view type, then by
 * adapter position. It does so only when the holder's name appears in SUPPORTED_VIEWS.
 * RecyclerView then calls getViewForPositionAndType, which returns a stored view and tags it under
 * TAG_ID.
 */
package com.alsavo.baseui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.R;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.recyclerview.utils.DDViewHolderHelper;

import java.util.Arrays;

public class DDViewCacheExtension extends RecyclerView.ViewCacheExtension {
    private static final String       TAG               = "DDViewCacheExtension";
    public static final int           TAG_ID            = R.id.TAG_ID_RECYCLER_EXTENSION;
    private static final String[]     SUPPORTED_VIEWS   = new String[] {"DDComponentSideSlip"};
    private SparseArray<SparseArray<View>> mViewCache = new SparseArray<>();
    public void cacheViews(int type, int position, ViewHolder holder){
        if(isSupportedCache(holder)){
            DDLog.i(TAG, "cacheViews  position >>>> ", position, " type >>> ", type);
            SparseArray<View> viewSparseArray = mViewCache.get(type);

            if(viewSparseArray == null){
                viewSparseArray = new SparseArray<>();
                mViewCache.put(type,viewSparseArray);
            }
            // A later call for the same type and position replaces the earlier view.
            viewSparseArray.put(position,holder.holder);
        }
    }

    private boolean isSupportedCache(ViewHolder holder) {
        String holderName = DDViewHolderHelper.getViewHolderName(holder);
        // The match is by exact name, so only holders named DDComponentSideSlip are cached.
        return Arrays.asList(SUPPORTED_VIEWS).indexOf(DDViewHolderHelper.getViewHolderName(holder))!=-1;
    }

    @Override
    public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
        DDLog.i(TAG, "getViewForPositionAndType  position >>>> ", position, " type >>> ", type);
        View targetView = null;
        SparseArray<View> viewSparseArray = mViewCache.get(type);
        if(viewSparseArray != null){
            targetView = viewSparseArray.get(position);

            // A TAG_ID value of true marks a view that came from this cache; a miss returns null
            // and leaves RecyclerView to obtain the view its usual way.
            if(targetView != null) targetView.setTag(TAG_ID,Boolean.valueOf(true));
            DDLog.i(TAG, "hit >>>>", targetView != null);
        }

        return targetView;
    }
}
