/*
 * Shows a full-screen popup where the user types a place and picks one point of interest from a
 * list. Each edit to the search field starts a suggestion search through DDMap. An empty field
 * brings back the nearby list that the caller set with setNearbyPoiInfoList. The adapter shows
 * mPoiInfoList, and every code path refills that list in place and then notifies the adapter.
 * Picking an item passes it to the registered OnSearchItemListener and dismisses the popup, and
 * dismissing clears both lists.
 */
package com.alsavo.widget.locator.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDPoiInfoBean;
import com.alsavo.widget.locator.R;
import com.alsavo.widget.locator.adapter.DDLocatorSearchPoiAdapter;
import com.alsavo.widget.locator.callback.OnSearchItemListener;
import com.alsavo.widget.locator.ui.ItemDecoration.RecycleViewDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

//搜索地点搜索pop
public class DDInputLocatorSearchPopupWindow extends PopupWindow implements OnSearchItemListener, View.OnClickListener {

    @InjectByName
    private LinearLayout    ll_search_top_bar_root;
    @InjectByName
    private EditText        et_search_location;

    @InjectByName
    private Button          btn_search_cancel;

    @InjectByName
    private ProgressBar     pb_locator_search_load_bar;

    @InjectByName
    private RecyclerView rv_search_address;
    @InjectByName
    private RelativeLayout  rl_search_root;

    /**
     * mNearbyPoiInfoList keeps the nearby results so they can be restored when the field is
     * emptied. mPoiInfoList is the list given to the adapter, so the code only clears and refills
     * it, never reassigns it, and calls notifyDataSetChanged after each change.
     */
    private List<DDPoiInfoBean> mNearbyPoiInfoList = new ArrayList<>();
    private List<DDPoiInfoBean> mPoiInfoList       = new ArrayList<>();

    private Context                   mContext;
    private DDLocatorSearchPoiAdapter mSearchPoiAdapter;
    private OnSearchItemListener      mOnSearchItemListener;

    public DDInputLocatorSearchPopupWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        init();
    }

    /**
     * The order matters: initView inflates the layout and sets up the RecyclerView, initData then
     * creates the adapter, and initListener registers this popup on that adapter, which would
     * still be null if initListener ran earlier.
     */
    private void init() {
        initWindow();
        initView();
        initData();
        initListener();
    }

    private void initWindow() {
        setAnimationStyle(R.style.style_search_pop);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置可以关闭pop开关
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With clipping off, the matching-parent window may reach under the status bar, which is
        // why initView pads the root by the status bar height.
        setClippingEnabled(false);

        // Outside touches plus focus let the soft keyboard reach the EditText, and a tap outside
        // closes the popup through the transparent background set above.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void initView() {
        setContentView(DDUIApplication.getView(mContext, R.layout.dd_popup_locator_search));
        Injection.init(this, getContentView());
        // The top padding equals the status bar height, so the content starts below the status bar
        // even though the window is not clipped.
        rl_search_root.setPadding(0, DDScreenUtils.getStatusBarHeight(mContext), 0, 0);
        rl_search_root.requestLayout();
        // The search bar is given the action bar height, and requestLayout applies the changed
        // LayoutParams.
        ll_search_top_bar_root.getLayoutParams().height = DDScreenUtils.getActionBarHeight(mContext);
        ll_search_top_bar_root.requestLayout();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_search_address.setLayoutManager(linearLayoutManager);
        rv_search_address.addItemDecoration(new RecycleViewDividerItemDecoration(mContext, 0));
    }

    private void initData() {
        mSearchPoiAdapter = new DDLocatorSearchPoiAdapter(mPoiInfoList);
        rv_search_address.setAdapter(mSearchPoiAdapter);
    }

    private void initListener() {
        initSearchEditListener();
        mSearchPoiAdapter.setOnSearchItemClick(this);
        btn_search_cancel.setOnClickListener(this);
    }

    private void initSearchEditListener() {
        et_search_location.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text starts a new request. Empty text, for example after deleting
                // the last character, hides the loader and shows the nearby list again without any
                // network call.
                if (!TextUtils.isEmpty(s))
                    requestSuggestion(String.valueOf(s));
                else {
                    hideLoading();
                    mPoiInfoList.clear();
                    mPoiInfoList.addAll(mNearbyPoiInfoList);
                    mSearchPoiAdapter.notifyDataSetChanged();
                }
            }
        });
        et_search_location.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                boolean result = false;
                if (action == MotionEvent.ACTION_UP) {
                    // Index 2 is the right compound drawable, so the layout must set one. A tap
                    // counts as "clear" when its X in the field lies within that drawable's width of
                    // the field's right edge, e.g. width 1000 and icon 48 wide means X >= 952.
                    if (event.getX() >= (et_search_location.getWidth() - et_search_location.getCompoundDrawables()[2].getBounds().width())) {
                        // 清空 edittext 内容点击事件
                        onClickClearSearch();
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    /**
     * A new request starts on every edit, so several can be pending at once. Each callback keeps
     * its own search string and compares it with the field. Typing "ab" sends "a" and then "ab",
     * and if the reply for "a" comes last it is ignored.
     */
    private void requestSuggestion(final String search) {
        showLoading();
        DDMap.suggestionSearch(mContext, search, new DDUriCallback() {
            @Override
            public void success(Object result) {
                // A reply that arrives after dismissal is dropped, since dismiss has already
                // cleared the lists. A reply for text no longer in the field is dropped too.
                if (!isShowing() || !search.equals(et_search_location.getText().toString()))
                    return;
                // The loader is hidden only for the reply that matches the current text. An empty
                // list shows a toast and leaves the previous entries on screen. A result that is
                // not a List changes nothing but the loader.
                hideLoading();
                try {
                    if (result instanceof List) {
                        // The cast is unchecked, so elements that are not DDPoiInfoBean are not
                        // caught here. The catch below covers exceptions thrown inside this block
                        // and shows the same toast.
                        List<DDPoiInfoBean> suggestionList = (List<DDPoiInfoBean>) result;
                        if (suggestionList.isEmpty()) {
                            DDToast.showToast(mContext, R.string.alsavo_string_861);
                            return;
                        }
                        mPoiInfoList.clear();
                        mPoiInfoList.addAll(suggestionList);
                        mSearchPoiAdapter.notifyDataSetChanged();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DDToast.showToast(mContext, R.string.alsavo_string_861);
                }
            }

            @Override
            public void error(DDException e) {
                // Errors follow the same staleness check as success. Only a current request hides
                // the loader, and the list is left unchanged.
                if (!isShowing() || !search.equals(et_search_location.getText().toString()))
                    return;
                hideLoading();
                e.printStackTrace();
            }
        });

    }

    private void hideLoading() {
        pb_locator_search_load_bar.setVisibility(View.GONE);
    }

    private void showLoading() {
        pb_locator_search_load_bar.setVisibility(View.VISIBLE);
    }

    /**
     * Setting empty text fires afterTextChanged, and that is the step that restores the nearby
     * list.
     */
    private void onClickClearSearch() {
        et_search_location.setText("");
    }

    /**
     * Replaces both lists, so any suggestions on screen are lost. A null argument leaves both
     * lists empty.
     */
    public void setNearbyPoiInfoList(List<DDPoiInfoBean> poiInfoList) {
        // 清除附近搜索数据和当前列表数据
        mNearbyPoiInfoList.clear();
        mPoiInfoList.clear();
        if (poiInfoList != null) {
            // 添加附近数据
            mNearbyPoiInfoList.addAll(poiInfoList);
            // 显示添加数据
            mPoiInfoList.addAll(mNearbyPoiInfoList);
        }
        mSearchPoiAdapter.notifyDataSetChanged();
    }

    /**
     * The lists are cleared after every dismissal, so setNearbyPoiInfoList has to be called again
     * before the next show for the empty-field state to show anything.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        hideLoading();
        mNearbyPoiInfoList.clear();
        mPoiInfoList.clear();
    }

    @Override
    public void onSearch(DDPoiInfoBean poiInfoBean) {
        if (mOnSearchItemListener != null)
            mOnSearchItemListener.onSearch(poiInfoBean);
        dismiss();
    }

    public void setOnSearchItemListener(OnSearchItemListener onSearchItemListener) {
        mOnSearchItemListener = onSearchItemListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_search_cancel.getId()) {
            dismiss();
        }
    }
}
