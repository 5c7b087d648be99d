/*
 * Feeds a RecyclerView whose rows are PreviewPageGroup entries, each optionally followed by one
 * child row that shows all of that group's PreviewPageConfig children in a grid. setShowingDatas
 * flattens allDatas into showingDatas, which holds the rows, and childDatas, which holds each
 * group's child list at the group's allDatas index. A group click goes to the listener, then
 * expandGroup or collapseGroup adds or removes the child row in place. Each of them also calls
 * onExpand() on the group and sends matching change notifications. showDivider serves
 * ExpandListDivider.
 */
package com.alsavo.manager.preview.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.preview.bean.BasePageBean;
import com.alsavo.manager.preview.bean.PreviewPageGroup;
import com.alsavo.manager.preview.common.PreviewPageConfig;

import java.util.ArrayList;
import java.util.List;

public class ExpandListAdapter extends CustomRvAdapter{
    public static final String TAG = "ExpandListAdapter";
    private Context mContext;
    private List<BasePageBean> allDatas;
    /**
     * The rows in display order: group objects, each expanded group with children followed by one
     * of its child objects.
     */
    private List showingDatas = new ArrayList();
    /**
     * Indexed by position in allDatas, not by row, so childDatas.get(i) lines up with
     * allDatas.get(i).
     */
    private List<List<PreviewPageConfig>> childDatas;
    private ExpandListClickListener expandClickListener;
    public static final int VIEW_TYPE_PARENT = 1;
    public static final int VIEW_TYPE_CHILD = 2;


    public ExpandListAdapter(CustomRViewDelegate delegate) {
        super(delegate);
    }

    public ExpandListAdapter(Context context, List<BasePageBean> datas) {
        super((CustomRViewDelegate) null);
        this.mContext = context;
        this.allDatas = datas;
        setShowingDatas(); 
        notifyDataSetChanged(); 
    }

    /**
     * Rebuilds the rows from allDatas, showing only PreviewPageGroup entries. Each expanded group
     * with children gets its first child as its child row.
     */
    private void setShowingDatas(){
        if(showingDatas!=null) showingDatas.clear();
        if(childDatas==null) childDatas = new ArrayList<List<PreviewPageConfig>>();
        childDatas.clear();
        PreviewPageGroup group;
        for(int i=0, size = allDatas.size();i<size;i++){
            BasePageBean pageBean = allDatas.get(i);
            if(pageBean instanceof PreviewPageGroup){
                group = (PreviewPageGroup) pageBean;
                showingDatas.add(group);
                while(childDatas.size() < i) childDatas.add(new ArrayList<PreviewPageConfig>());
                childDatas.add(i, group.getChilds());
                // Only the first child object becomes the row. The child holder draws the whole
                // list from childDatas, so this object mostly lets getGroupPosition find the row's
                // group.
                if(group.isExpand() && group.hasChilds()) showingDatas.add(group.getChilds().get(0));
            }
        }
    }

    @Override
    public int getItemCount() {
        return null==showingDatas?0:showingDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(showingDatas.get(position) instanceof PreviewPageGroup){
            return VIEW_TYPE_PARENT;
        }else{
            return VIEW_TYPE_CHILD;
        }
    }

    @Override 
    public CustomRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType){
            case VIEW_TYPE_PARENT:
                holder = getGroupView(parent);
                break;
            case VIEW_TYPE_CHILD:
                holder = getChildView(parent);
                break;
        }
        return CustomRViewHolder.createViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(final CustomRViewHolder holder, final int position) {
        final BaseViewHolder item = holder.getOriHolder();
        final Object data = showingDatas.get(position);
        // For a group row this finds its allDatas index by equals. For a child row it finds the
        // index of the child list that contains the object.
        final int groupPosition = getGroupPosition(position);
        // indexOf gives -1 when the row object is not in that list, as for a group row. If
        // groupPosition is -1, the caught exception makes this 0.
        final int childPosition = getChildPosition(groupPosition, position);
        if(data!=null && data instanceof PreviewPageGroup){
            item.setData(position, data);
            // The click handler is attached only if a listener is already set.
            // setOnItemClickListener must therefore be called before binding, or groups cannot
            // expand or collapse.
            if(null!=expandClickListener){
                item.getHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandClickListener.onGroupItemClick(groupPosition, item.getHolder());
                        if(((PreviewPageGroup) data).isExpand()){
                            collapseGroup(position);
                        }else{
                            expandGroup(position);
                        }
                    }
                });
            }
        }else{
            PageChildHolder childHolder = (PageChildHolder) item;
            List<PreviewPageConfig> list = childDatas.get(groupPosition);
            childHolder.setDataList(list);
            // Each bind sets a new grid listener, which replaces the one from the row's previous
            // binding.
            childHolder.setOnGridItemClick(new PageChildHolder.OnGridItemClick() {
                @Override
                public void onGridItemClick(Object data) {
                    if(null!=expandClickListener){
                        expandClickListener.onChildItemClick(groupPosition, childPosition, data, item.getHolder());
                    }
                }
            });
        }
    }

    public BaseViewHolder getGroupView(ViewGroup parent){
        return new PageGroupHolder(mContext);
    }

    public BaseViewHolder getChildView(ViewGroup parent){
        return new PageChildHolder(mContext);
    }

    public void setOnItemClickListener(ExpandListClickListener listener){
        this.expandClickListener = listener;
    }

    /**
     * The parameter is a row index into showingDatas. Returns that index when a child row was
     * removed, otherwise -1.
     */
    private int collapseGroup(final int groupPosition){ 
        Object data = showingDatas.get(groupPosition);
        if(data!=null && data instanceof PreviewPageGroup){
            PreviewPageGroup group = (PreviewPageGroup) data;
            if(group.isExpand()){
                if(group.hasChilds()){
                    List<PreviewPageConfig> childs =   group.getChilds();
                    group.onExpand();
                    // Drops the child row right below the group.
                    showingDatas.remove(groupPosition + 1);
                    notifyItemRemoved(groupPosition+1);
                    // Rebinds the group row, so its toggle icon updates, and every row after it.
                    // With 5 rows left after removing below group row 1, rows 1 to 4 are rebound.
                    notifyItemRangeChanged(groupPosition, showingDatas.size()-groupPosition);
                    return groupPosition;
                }else{
                    group.onExpand();
                    notifyItemChanged(groupPosition);
                }
            }
        }
        return  -1;
    }

    private void expandGroup(final int groupPosition){
        Object data = showingDatas.get(groupPosition);
        if(data==null) return;
        if(data instanceof PreviewPageGroup){
            PreviewPageGroup group = (PreviewPageGroup) data;
            // Returning here when the group is already expanded keeps a second child row from
            // being inserted.
            if(group.isExpand())   return ;
            if(group.hasChilds()){
                List<PreviewPageConfig> childs =  group.getChilds();
                Object child = childs.get(0);
                group.onExpand();
                showingDatas.add(groupPosition + 1, child);
                notifyItemInserted(groupPosition + 1);
                notifyItemRangeChanged(groupPosition, showingDatas.size() - groupPosition);
            }else{
                group.onExpand();
                notifyItemChanged(groupPosition);
            }
        }
    }

    private int getGroupPosition(int position){
        Object data = showingDatas.get(position);
        if(data instanceof PreviewPageGroup){
            for(int i=0;i < allDatas.size();i++){
                if(allDatas.get(i).equals(data)) return i;
            }
        }
        for(int i=0;i< childDatas.size();i++){
            if(childDatas.get(i).contains(data)) return i;
        }
        return -1;
    }

    private int getChildPosition(int groupPosition, int position){
        Object data = showingDatas.get(position);
        try {
            int index = childDatas.get(groupPosition).indexOf(data);
            return index;
        }catch (IndexOutOfBoundsException e){
            Log.e(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Tells the divider whether to draw at a row. An expanded group with children gives false, so
     * no divider splits it from its child row. Every other row, and any out-of-range position,
     * gives true.
     */
    public boolean showDivider(int position){
        if(position>=0 && position < showingDatas.size()){
            Object data = showingDatas.get(position);
            if(data instanceof PreviewPageGroup){
                PreviewPageGroup group = (PreviewPageGroup) data;
                if(group.isExpand()){    return !group.hasChilds();}
            }
        }
        return true;
    }

    /**
     * groupIndex is the allDatas index from getGroupPosition. data is the PreviewPageConfig tapped
     * in the grid.
     */
    public interface ExpandListClickListener{
        void onGroupItemClick(int groupIndex, View v);
        void onChildItemClick(int groupIndex, int position, Object data, View v);
    }
}
