/*
 * Builds a focusable PopupWindow that lists an array of strings. getPopMenu inflates a container
 * layout picked by the style index and fills its ListView through a DataAdapter whose rows are
 * ItemPopMenuBase holders. It then sizes the window, substituting defaults for dimensions of zero
 * or less. The window is returned without being shown, so the caller positions and shows it.
 * Touching the container dismisses the window, and a row click reports the window and row index to
 * the OnPopMenuSelect listener before dismissing.
 */
package com.alsavo.baseui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alsavo.baseui.R;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DDPopMenu {

    /**
     * index is the ListView position, which matches the order of the strings in dataMenu, starting
     * at 0.
     */
    public static interface OnPopMenuSelect {
        public void onClickMenu(PopupWindow popupwindow, int index);
    }

    /**
     * These style values double as indexes into layoutId. Any style outside 0..3 throws
     * ArrayIndexOutOfBoundsException when the layout is inflated.
     */
    public static final int ITEM_TYPE_NORMAL_UP = 0;
    public static final int ITEM_TYPE_NORMAL_DOWN = 1;
    public static final int ITEM_TYPE_CHECK_UP = 2;
    public static final int ITEM_TYPE_CHECK_DOWN = 3;

    /**
     * All four entries name the same layout, so the chosen style does not change the container.
     */
    private static final int layoutId[] = new int[]{
            R.layout.popmenu_up_normal_layout,//ITEM_TYPE_NORMAL_UP
            R.layout.popmenu_up_normal_layout,//ITEM_TYPE_NORMAL_DOWN
            R.layout.popmenu_up_normal_layout,//ITEM_TYPE_CHECK_UP
            R.layout.popmenu_up_normal_layout//ITEM_TYPE_CHECK_DOWN
    };

    /**
     * Shortcut for getPopMenu with ITEM_TYPE_NORMAL_UP.
     */
    public static PopupWindow getNormalUPPopMenu(Context context, String[] dataMenu, int popwidth, int popheight, OnPopMenuSelect menuSelect) {
        return getPopMenu(context, dataMenu, popwidth, popheight, ITEM_TYPE_NORMAL_UP, menuSelect);
    }


    public static PopupWindow getPopMenu(final Context context, String[] dataMenu, int popwidth, int popheight, final int style, final OnPopMenuSelect select) {
        // Returns null before inflating anything when the array is null or empty, or when the
        // context is an Activity that is finishing, so callers must check the result.
        if (dataMenu == null || dataMenu.length <= 0 || (context instanceof Activity) && ((Activity) context).isFinishing()) {
            return null;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(layoutId[style], null);
        ListView listview = (ListView) layout.findViewById(R.id.dd_popmenu_list);
        DataAdapter adapter = new DataAdapter(new ViewHolderDelegate() {

            @Override
            public ViewHolder getItemView() {
                // Both branches build the same holder type, so the row look does not vary with
                // style.
                switch (style) {
                    case ITEM_TYPE_NORMAL_UP:
                    case ITEM_TYPE_NORMAL_DOWN:
                        return new ItemPopMenuBase(context);
                    default:
                        return new ItemPopMenuBase(context);
                }
            }
        });
        // dataMenu is known to be non-empty at this point, so getList returns a list with every
        // string in order.
        adapter.appendData(getList(dataMenu));
        listview.setAdapter(adapter);
        if (popwidth <= 0) {
            // Uses integer division: a DDScreenUtils.WIDTH of 1081 gives 540.
            popwidth = DDScreenUtils.WIDTH / 2;//默认为屏幕的一半
        }
        if (popheight <= 0) {
            // The WRAP_CONTENT constant is passed on to PopupWindow as the height.
            popheight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        //创建一个PopuWidow对象
        final PopupWindow popMenu = new PopupWindow(layout, popwidth, popheight, true);
        // Returning false from onTouch leaves the touch unconsumed after dismissing the window.
        layout.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 触摸布局时关闭弹出菜单
             */
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // The isShowing check skips dismiss when the window is not on screen.
                if (popMenu != null && popMenu.isShowing()) {
                    popMenu.dismiss();
                }
                return false;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, row clicks neither report anything nor dismiss the window.
                if (select != null) {
                    select.onClickMenu(popMenu, position);
                    popMenu.dismiss();
                }
            }
        });


        return popMenu;
    }

    /**
     * Returns null for null input; otherwise copies the strings into a new list in the same order.
     */
    private static List<String> getList(String[] st) {
        if (st == null) {
            return null;
        }
        List<String> menus = new ArrayList<String>(st.length);
        for (int i = 0; i < st.length; i++) {
            menus.add(st[i]);
        }
        return menus;
    }
}
