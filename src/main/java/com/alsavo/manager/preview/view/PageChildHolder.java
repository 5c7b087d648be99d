/*
 * A child-row holder for the expandable page list. setDataList turns PreviewPageConfig items into
 * one-key maps of their names and shows them in a PagesItemGridView through a SimpleAdapter. A
 * tapped grid cell is passed back as its config to the OnGridItemClick that ExpandListAdapter
 * sets. setData is empty because the data comes through setDataList.
 */
package com.alsavo.manager.preview.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.alsavo.base.context.DDApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.preview.R;
import com.alsavo.manager.preview.common.PreviewPageConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageChildHolder extends BaseViewHolder {
    private PagesItemGridView gridView;
    private OnGridItemClick itemClicker;

    public PageChildHolder(Context context) {
        super(context);
        holder = DDApplication.getView(context, R.layout.pages_list_child);
        gridView = (PagesItemGridView) holder.findViewById(R.id.child_gridView);
   }

    public void setOnGridItemClick(OnGridItemClick listener){
        this.itemClicker = listener;
    }

    public void setDataList(final List<PreviewPageConfig> list){
        // Each map holds one entry, childName to the name, matching the from and to arrays below,
        // so SimpleAdapter writes each name into item_title.
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>(list.size());
        Map<String,Object> map;
        for(int i=0;i<list.size();i++){
            map = new HashMap<String, Object>(1);
            map.put("childName", list.get(i).getName());
            mList.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(mContext, mList, R.layout.pages_list_item, new String[]{"childName"}, new int[]{R.id.item_title});

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position maps straight back to list because mList was built in the same
                // order: tapping the third cell passes list.get(2). itemClicker is read at click
                // time, so a listener set after this call still gets taps.
                if(null!=itemClicker)   itemClicker.onGridItemClick(list.get(position));
            }
        });
        // A new adapter is built on every call, so each rebind rebuilds the whole grid.
        gridView.setAdapter(adapter);
    }

    @Override
    public void setData(int position, Object data) {
    }

    public interface OnGridItemClick{
        void onGridItemClick(Object data);
    }
}
