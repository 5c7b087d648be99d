/*
 * A ListView that shows a list of options with check marks and works in single-choice or
 * multi-choice mode. Each option is wrapped in an ItemBean that carries its checked flag. The
 * adapter gets row holders from the delegate, which is this list unless one is supplied, and binds
 * each row from its ItemBean. Taps toggle the flags, and single-choice mode clears all flags
 * first. setOptionTitles must run before setCheckedList or setCheckedItem. setSingleCheck and
 * setCheckDrawable should run before any row is created, because getItemView fixes the drawable on
 * first use.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.base.refreshlist.CustomDataAdapter;
import com.alsavo.manager.base.refreshlist.CustomViewDelegate;
import com.alsavo.manager.publish.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿RadioButton列表的组件
 */
public class RadioCheckList extends ListView implements CustomViewDelegate {
    private CustomDataAdapter dataAdapter;
    /**
     * The source of truth for check state; rows only reflect it when the adapter redraws.
     */
    private List<ItemBean> datasList = new ArrayList<ItemBean>();
    private CustomViewDelegate itemDelegate;

    private boolean isSingleCheck;
    private int buttonDrawable;
    private OnCheckChange onCheckChange;

    public RadioCheckList(Context context) {
        this(context, null);
    }

    public RadioCheckList(Context context, CustomViewDelegate delegate) {
        super(context);
        if (delegate != null) {
            this.itemDelegate = delegate;
        } else {
            // With no delegate, this list builds its own option rows through getItemView.
            itemDelegate = this;
        }
        initView();
    }

    private void initView() {
        setDividerHeight(DDScreenUtils.dpToPx(0.5f));
        setBackgroundColor(getResources().getColor(R.color.editor_white));
        dataAdapter = new CustomDataAdapter(itemDelegate) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                BaseViewHolder viewHolder = null;
                // A new row's holder is stored as the view tag, so reused views are rebound
                // through it. If creation throws, the exception is printed and rethrown with its
                // cause.
                if (convertView == null) {
                    try {
                        viewHolder = itemDelegate.getItemView();
                        View contentView = viewHolder.getHolder();
                        contentView.setTag(viewHolder);
                        convertView = contentView;
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                } else {
                    viewHolder = (BaseViewHolder) convertView.getTag();
                }
                // RadioCheckHolder rows get the raw option value plus its flag; any other holder
                // gets the whole ItemBean.
                if (viewHolder != null) {
                    // Reads the adapter's own item list, which setOptionTitles fills from
                    // datasList.
                    ItemBean item = (ItemBean) items.get(position);
                    if(viewHolder instanceof RadioCheckHolder){
                        RadioCheckHolder checkHolder = (RadioCheckHolder) viewHolder;
                        checkHolder.setData(position, item.getObjTitle(), item.isCheck());
                    }else{
                        viewHolder.setData(position, item);
                    }
                }
                return convertView;
            }
        };
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = dataAdapter.getItem(position);
                // In single mode all flags are cleared first, so the toggle below always leaves
                // the tapped option checked. Tapping an already checked option keeps it checked
                // rather than unchecking it.
                if (isSingleCheck) {//针对RadioButton
                    clearCheck();
                }
                for (int i = 0; i < datasList.size(); i++) {
                    ItemBean one = datasList.get(i);
                    // ItemBean does not override equals, so this matches only the very same
                    // ItemBean instance the adapter returned.
                    if (one.equals(item)) {
                        one.setCheck(!one.isCheck());
                        dataAdapter.notifyDataSetChanged();
                        if (onCheckChange != null) {
                            // Reports the tapped ItemBean and its new state; in single mode,
                            // options unchecked by clearCheck are not reported.
                            onCheckChange.onChange(item, one.isCheck());
                        }
                    }
                }
            }
        });
        setAdapter(dataAdapter);
    }

    public void setOnCheckChange(OnCheckChange onCheckChange) {
        this.onCheckChange = onCheckChange;
    }

    public void setSingleCheck(boolean isSingleCheck) {
        this.isSingleCheck = isSingleCheck;
    }

    public void setCheckDrawable(int buttonDrawable) {
        this.buttonDrawable = buttonDrawable;
    }

    public interface OnCheckChange {
        void onChange(Object item, boolean isCheck);
    }

    /**
     * Returns the raw option values of checked entries in list order. The result is null when
     * there are no options at all, and an empty list when there are options but none is checked.
     */
    public List<Object> getCheckedList() {
        List<Object> result = null;
        if (datasList.size() > 0) {
            result = new ArrayList<Object>();
            for (int i = 0; i < datasList.size(); i++) {
                ItemBean one = datasList.get(i);
                if (one.isCheck()) {
                    result.add(one.getObjTitle());
                }
            }
        }
        return result;
    }

    /**
     * Only resets the flags; callers must refresh the adapter themselves, as the click handler
     * does right after.
     */
    public void clearCheck() {
        if (datasList.size() > 0) {
            for (ItemBean one : datasList) {
                one.setCheck(false);
            }
        }
    }

    /**
     * 设置多选列表
     */
    public void setOptionTitles(List<?> items) {
        // A non-null list replaces every option with a fresh ItemBean, so all previous checks are
        // lost. A null list keeps the current options but still reloads and refreshes the adapter.
        if (items != null) {
            datasList.clear();
            for (int i = 0; i < items.size(); i++) {
                ItemBean item = new ItemBean(items.get(i));
                datasList.add(item);
            }
        }
        dataAdapter.appendData(datasList, true);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * 设置已选中的项目列表(先调用setOptionTitles方法添加所有选项,然后调用此函数)
     */
    public void setCheckedList(List<?> items) {
        // Adds checks without clearing existing ones, even in single mode.
        if (items == null) {
            return;
        }
        for (int m = 0; m < items.size(); m++) {
            for (int i = 0; i < datasList.size(); i++) {
                ItemBean one = datasList.get(i);
                // Values are compared with equals against each option value; only the first
                // matching option is checked, and values with no match are ignored.
                if (items.get(m).equals(one.getObjTitle())) {
                    one.setCheck(true);
                    break;
                }
            }
        }
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * 设置已选中的项目
     */
    public void setCheckedItem(int position) {
        // Other checks are kept. A position outside datasList throws IndexOutOfBoundsException.
        if (datasList == null) {
            return;
        }
        ItemBean item = datasList.get(position);
        item.setCheck(true);
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder getItemView() {
        // The default is chosen once and stored. For example, if the first row is created in multi
        // mode, a later setSingleCheck(true) still leaves rows using the check selector.
        if (buttonDrawable <= 0) {
            buttonDrawable = isSingleCheck ? R.drawable.icon_radio_btn_selector : R.drawable.icon_check_btn_selector;
        }
        return new OptionCheckItem(getContext(), buttonDrawable);
    }

    /**
     * An inner class that pairs one option value with its checked flag. It has no equals override,
     * so two beans with the same value are distinct.
     */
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


}
