/*
 * A list adapter for relate-me rows that also holds a selection: the isChoseMode flag and the
 * choseId set of record ids, kept in step with each record's isChose flag. onItemChose, choseAll
 * and clearChoseList update both sides and then redraw. getView passes the mode to
 * PageItemRelateMe.setData, so every visible row shows the current state.
 */
package com.alsavo.member.common;

import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.commons.bean.SeekhelpPageRelateMe;

import java.util.HashSet;
import java.util.List;

public class RelateMeAdapter extends DataAdapter {

    private boolean isChoseMode = false;
    /**
     * Ids of the selected records; being a set, it keeps one entry even if an item is chosen
     * twice. getChoseList returns this live set.
     */
    private HashSet<String> choseId = new HashSet<>();

    public RelateMeAdapter(ViewHolderDelegate delegate) {
        super(delegate);
    }

    public void setChoseMode(boolean mode) {
        isChoseMode = mode;
        // Redraws so that rows show or hide their check indicator.
        notifyDataSetChanged();
    }

    public boolean isChoseMode() {
        return isChoseMode;
    }

    public HashSet<String> getChoseList() {
        return choseId;
    }

    public void clearChoseList() {
        // Clears the set and every flag but leaves selection mode as it was.
        if (choseId != null && items != null) {
            choseId.clear();
            for (Object item : items)
                ((SeekhelpPageRelateMe)item).isChose = false;
            notifyDataSetChanged();
        }
    }

    public void choseAll() {
        // Turns selection mode on even for an empty list, but redraws only when there are items.
        isChoseMode = true;
        if (items != null && items.size() > 0) {
            for (SeekhelpPageRelateMe item : (List<SeekhelpPageRelateMe>) (List) items) {
                item.isChose = true;
                choseId.add(item.id);
            }
            notifyDataSetChanged();
        }
    }

    public void onItemChose(Object data) {
        if (isChoseMode) {
            // The item is found by equality in items, so data must be an element of the list; if
            // indexOf gives -1, get throws.
            SeekhelpPageRelateMe item = (SeekhelpPageRelateMe) items.get(items.indexOf(data));
            boolean isChose = item.isChose;
            // A flip: a chosen item leaves the set and an unchosen one joins it.
            if (isChose)
                choseId.remove(item.id);
            else
                choseId.add(item.id);
            item.isChose = !isChose;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageItemRelateMe holder = null;
        // New rows come from the delegate, and the holder is stored as the view's tag; recycled
        // rows get it back from the tag. If creation fails, holder stays null and nothing is
        // bound.
        if (convertView == null) {
            try {
                holder = (PageItemRelateMe) itemViewDelegate.getItemView();
                convertView = holder.holder;
                convertView.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder = (PageItemRelateMe) convertView.getTag();
        }
        if (holder != null) {
            holder.setData(position, items.get(position), isChoseMode);
        }
        return convertView;
    }
}
