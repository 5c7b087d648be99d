/*
 * ListView of selectable options, each wrapped in an ItemBean holding the option object and its
 * checked flag. setOptionTitles builds datasList and hands it to a DataAdapter; rows come from the
 * item delegate, which is this list unless another is passed in. A tap toggles the matching
 * ItemBean, refreshes the adapter and reports through OnCheckChange. setCheckedList and
 * getCheckedList set and read checks by option object.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavo.app.R;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioCheckList extends ListView implements ViewHolderDelegate {
    private OnCheckChange onCheckChange;
    /**
     * The ItemBeans that every check operation reads and writes; setOptionTitles refills it and
     * passes it to the adapter.
     */
    private List<ItemBean> datasList = new ArrayList<>();
    private ViewHolderDelegate itemDelegate;
    private DataAdapter dataAdapter;
    private boolean isSingleCheck;
    private int buttonDrawable;

    public RadioCheckList(Context context) {
        this(context, null);
    }

    /**
     * A null delegate makes this list its own delegate, so rows come from getItemView.
     */
    public RadioCheckList(Context context, ViewHolderDelegate itemViewDelegate) {
        super(context);
        if (itemViewDelegate != null) {
            itemDelegate = itemViewDelegate;
        } else {
            itemDelegate = this;
        }
        initView();
    }

    private void initView() {
        setDividerHeight(DDScreenUtils.dpToPx(0.5f));
        setBackgroundColor(getResources().getColor(R.color.white));

        dataAdapter = new DataAdapter(itemDelegate) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // If creating the holder throws, the trace is printed and the exception is rethrown
                // with its cause.
                ViewHolder viewHolder = null;
                // A new row gets its holder from the delegate and keeps it as the view's tag,
                // which the else branch reads back when the row is recycled.
                if (convertView == null) {
                    try {
                        viewHolder = itemDelegate.getItemView();
                        convertView = viewHolder.holder;
                        convertView.setTag(viewHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                if (viewHolder != null) {
                    ItemBean item = (ItemBean) items.get(position);
                    // RadioCheckHolder rows receive the option object and its check flag; any
                    // other holder receives the whole ItemBean.
                    if (viewHolder instanceof RadioCheckHolder) {
                        RadioCheckHolder check = (RadioCheckHolder) viewHolder;
                        check.setData(position, item.getObjTitle(), item.isCheck());
                    } else {
                        viewHolder.setData(position, item);
                    }
                }
                return convertView;
            }
        };

        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ItemBean does not override equals, so the loop below matches the tapped item
                // only by identity.
                Object dataObj = dataAdapter.getItem(position);
                // Example with A checked and B unchecked: tapping B clears A, then turns B on.
                // Tapping A clears it, then toggles it back on, so in single-check mode a tap on
                // the checked item keeps it checked.
                if (isSingleCheck) {
                    clearCheck();
                }
                for (int i = 0; i < datasList.size(); i++) {
                    ItemBean item = datasList.get(i);
                    if (item.equals(dataObj)) {
                        item.setCheck(!item.isCheck());
                        dataAdapter.notifyDataSetChanged();
                        // Only the tapped item is reported, with the adapter's item for that
                        // position and its new flag; items cleared by clearCheck get no callback.
                        if (onCheckChange != null) {
                            onCheckChange.onChange(dataObj, item.isCheck());
                        }
                    }
                }

            }
        });
        setAdapter(dataAdapter);
    }

    public void setOnCheckChange(OnCheckChange checkChange) {
        onCheckChange = checkChange;
    }

    public void setSingleCheck(boolean isSingleCheck) {
        this.isSingleCheck = isSingleCheck;
    }

    public void setCheckDrawable(int resId) {
        this.buttonDrawable = resId;
    }

    /**
     * Returns null, not an empty list, when there are no options; otherwise the checked option
     * objects in list order, which may be empty.
     */
    public List<Object> getCheckedList() {
        List<Object> mCheckedList = null;
        if (datasList.size() > 0) {
            mCheckedList = new ArrayList<>();
            for (int i = 0; i < datasList.size(); i++) {
                ItemBean item = datasList.get(i);
                if (item.isCheck()) {
                    mCheckedList.add(item.getObjTitle());
                }
            }
        }
        return mCheckedList;
    }

    /**
     * Changes flags only and does not notify the adapter; a caller outside the tap handler must
     * refresh the list itself.
     */
    public void clearCheck() {
        if (datasList.size() > 0) {
            for (ItemBean item : datasList) {
                item.setCheck(false);
            }
        }
    }

    /**
     * New ItemBeans start unchecked, so this drops every earlier check. A null titles list keeps
     * the current options but still passes them to the adapter.
     */
    public void setOptionTitles(List<?> titles) {
        if (titles != null) {
            datasList.clear();
            for (int i = 0; i < titles.size(); i++) {
                ItemBean item = new ItemBean(titles.get(i));
                datasList.add(item);
            }
        }

        dataAdapter.appendData(datasList, true);
    }

    /**
     * Each given object checks only the first equal option. Unmatched objects are ignored and
     * earlier checks are kept, so with options a, b, c and checked c, x only c is added. Call
     * after setOptionTitles.
     */
    public void setCheckedList(List<?> checked) {
        if (checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                for (int j = 0; j < datasList.size(); j++) {
                    ItemBean item = datasList.get(j);
                    if (checked.get(i).equals(item.getObjTitle())) {
                        item.setCheck(true);
                        break;
                    }
                }
            }
            dataAdapter.notifyDataSetChanged();
        }

    }

    public class ItemBean {
        private Object objTitle;
        private boolean isCheck;

        public ItemBean() {

        }

        public ItemBean(Object objTitle) {
            this.objTitle = objTitle;
        }

        public Object getObjTitle() {
            return objTitle;
        }

        public void setObjTitle(Object objTitle) {
            this.objTitle = objTitle;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }

    public interface OnCheckChange {
        void onChange(Object objTitle, boolean isCheck);
    }

    @Override
    public ViewHolder getItemView() {
        // The drawable is fixed by the first row built and then stored, so setSingleCheck must
        // come before rows exist to pick radio over check. A positive id from setCheckDrawable
        // skips this choice.
        if (buttonDrawable <= 0) {
            buttonDrawable = isSingleCheck ? R.drawable.icon_radio_btn_selector : R.drawable.icon_check_btn_selector;
        }
        return new OptionCheckItem(getContext(), buttonDrawable);
    }
}
