/*
 * A flow layout for entering tags. A borderless EditText always sits as the last child, and each
 * entered tag becomes a TagView inserted just before it, with mTags holding the texts in the same
 * order as those child views. Done adds the typed text as a tag; tapping a tag checks it and
 * tapping it again removes it. Delete in an empty box checks the last tag, then removes it. Count
 * and length limits come from XML attributes, and a listener hears adds and removes.
 */
package com.alsavo.manager.publish.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.baseui.tags.FlowLayout;
import com.alsavo.manager.publish.R;

import java.util.ArrayList;
import java.util.List;

public class EditTagsLayout extends FlowLayout implements TextView.OnEditorActionListener, View.OnKeyListener, TextWatcher {
    // 默认标签个数
    private static final int DEFAULT_MAX_COUNT = 10;
    // 默认标签长度
    private static final int DEFAULT_MAX_LENGH = 10;
    // 标签变动时，回调事件
    private OnTagChangeListener onTagChange;
    // 可添加的最大标签数
    private int mMaxCount;
    // 上一选择, 用来处理当前与TextEdit之间的状态逻辑
    private TagView lastCheckTag;
    // 可编辑标签的最大长度
    private int mMaxLength;
    // 已添加的标签列表
    private List<String> mTags;
    // 可编辑的文本编辑框
    private EditText mEdtView;

    public EditTagsLayout(Context context) {
        this(context, null);
    }

    /**
     * @param context
     * @param attrs   int tag_max_count
     *int tag_max_length
     */
    public EditTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 读入属性值，初始化标签最大允许添加数量、单个标签最多输入字数
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTags);
        try {
            // Missing attributes fall back to 10 tags of 10 characters each.
            mMaxCount = a.getInteger(R.styleable.EditTags_tag_max_count, DEFAULT_MAX_COUNT);
            mMaxLength = a.getInteger(R.styleable.EditTags_tag_max_length, DEFAULT_MAX_LENGH);
        } finally {
            a.recycle();
        }

        setClickable(true);
        initEditView(context);
    }

    /**
     * 初始化编辑框
     *
     * @param context
     */
    private void initEditView(Context context) {
        mTags = new ArrayList<String>();

        // 获取默认DP，用来初始化EdtView，及间距
        int dip5 = dip2px(context, 5);

        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEdtView = new EditText(getContext());
        p.setMargins(dip5, dip5, dip5, dip5);
        mEdtView.setLayoutParams(p);
        // 最小宽度为间距的16倍
        mEdtView.setMinWidth(dip5 * 16);
        mEdtView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mEdtView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEdtView.setSingleLine(true);
        mEdtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEdtView.setTextColor(getContext().getResources().getColor(R.color.publish_content_black));
        mEdtView.setHintTextColor(getContext().getResources().getColor(R.color.publish_input_hint));
        // 默认间距为文本间距的一半
        mEdtView.setPadding(dip5 / 2, dip5 / 2, dip5 / 2, dip5 / 2);
        mEdtView.setOnEditorActionListener(this);
        mEdtView.setOnKeyListener(this);
        mEdtView.setHint("输入标签");
        mEdtView.addTextChangedListener(this);
        // 设置文本输入框允许输入字符数
        if (mMaxLength > 0) {
            InputFilter[] fArray = new InputFilter[1];
            // The filter allows one more than the limit, e.g. 11 characters when the limit is 10;
            // a limit of zero or less leaves the box without a filter.
            fArray[0] = new InputFilter.LengthFilter(mMaxLength + 1);
            mEdtView.setFilters(fArray);
        }
        // The edit box is added before any tag, and addTagView inserts at getChildCount() - 1, so
        // the box stays the last child.
        addView(mEdtView);
    }

    private MotionEvent mMotionEvent;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The up event is copied with obtain because the framework recycles the original after
            // dispatch; performClick later reads its coordinates.
            mMotionEvent = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // With no stored up event, such as a click fired from code, the normal click handling
        // runs.
        if (mMotionEvent == null) {
            return super.performClick();
        }
        // 查找点击子View
        int x = (int) mMotionEvent.getX();
        int y = (int) mMotionEvent.getY();
        // Cleared so each recorded touch resolves only one click.
        mMotionEvent = null;
        View child = findChild(x, y);
        if (child != null) {
            // Touching the edit box or any other non-tag child only unchecks the checked tag.
            if (!(child instanceof TagView)) {
                if (lastCheckTag != null) {
                    lastCheckTag.setChecked(false);
                }
                return true;
            }
            TagView tag = (TagView) child;

            if (tag == null) {
                return true;
            }
            // Two-tap delete: the first tap checks a tag and unchecks the previous one, and a
            // second tap on the checked tag removes it and reports it to the listener.
            if (tag.isChecked()) {
                removeTagView(tag.getTagText(), true);
                lastCheckTag = null;
                return true;
            } else {
                if (lastCheckTag != null) {
                    lastCheckTag.setChecked(false);
                }

                tag.setChecked(true);
                lastCheckTag = tag;
                return true;
            }

        } else {
            return true;
        }
    }

	@Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Besides Done, any ACTION_MULTIPLE key event also commits the text. The box is cleared
        // even when addTagView turns the text down.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
            CharSequence cs = v.getText();
            addTagView(cs.toString().trim(), true);
            mEdtView.setText("");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the cs content add to the tagview to tag show list
     *
     * @param tag the text of the tag
     * @param anim
     */
    public void addTagView(String tag, boolean anim) {
        if (tag == null){
        	return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // 最多允许添加mMaxCount个标签
        if (mTags.size() >= mMaxCount) {
            return;
        }

        // 不能添加重复的tag
        if (mTags.contains(tag)) {
            return;
        }
        mTags.add(tag);
        // 在输入新标签时，将上一选择标签置成非选择状态
        if (lastCheckTag != null) {
            lastCheckTag.setChecked(false);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams) lp).setMargins(dip2px(getContext(), 5), dip2px(getContext(), 5), dip2px(
                getContext(), 5), dip2px(getContext(), 5));

        TagView tv = new TagView(getContext(), tag);
        // Inserting at getChildCount() - 1 puts the tag just before the edit box, keeping child i
        // in step with mTags entry i.
        addView(tv, getChildCount() - 1, lp);

        // 添加时设为选中状态
        tv.setSelected(true);

        // With anim false the listener is not told.
        if (onTagChange != null && anim) {
            onTagChange.onTagAdd(tv, tag);
        }
    }

    /**
     * Remove the tag with the given text from the tag show list
     *
     * @param cs
     * @param anim
     */
    public boolean removeTagView(String cs, boolean anim) {
        if (cs == null)
            return false;
        if (TextUtils.isEmpty(cs)) {
            return false;
        }

        if (mTags == null) {
            return false;
        }

        // Relies on child i matching mTags entry i, so the view at index i is removed along with
        // the text.
        for (int i = 0; i < mTags.size(); i++) {
            if (mTags.get(i).equals(cs)) {
                TagView tv = (TagView) getChildAt(i);
                mTags.remove(i);
                removeViewAt(i);

                if (onTagChange != null && anim) {
                    onTagChange.onTagRemove(tv, cs);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles Delete in an empty box: with no tags the key goes on to the editor; otherwise the
     * first press checks the tag just before the box and the second press removes it.
     */
    private boolean onLastTagDel() {
        if (mEdtView.getText().length() > 0) {
            return false;
        }
        if (mTags.isEmpty()) {
            return false;
        }

        // getChildCount() - 2 is the last tag, since the edit box is the final child.
        TagView tag = (TagView) getChildAt(getChildCount() - 2);
        if (tag == null) { return true; }
        if (tag.isChecked()) {
            // 获取编辑框之前的一个标签，并删除，同时从字符TAG中删除相应位置字符
            mTags.remove(mTags.size() - 1);
            removeViewAt(getChildCount() - 2);
            // The key is consumed whether or not a listener exists.
            if (onTagChange != null) {
            	onTagChange.onTagRemove(tag, tag.getTagText());
            } else {
                return true;
            }
        } else {
            // 选择当前标签，上一选择标签处理
            lastCheckTag = tag;
            tag.setChecked(true);
        }

        return true;
    }

    public List<String> getTags() {
        // The live list is returned, not a copy; changing it would break the match between mTags
        // and the child views.
        return mTags;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Delete is handled, so each press acts once rather than again on
        // release.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) { return onLastTagDel(); }

        return false;
    }

    /**
     * Set listener.
     *
     * @param listener
     */
    public void setOnTagChangeListener(OnTagChangeListener listener) {
        onTagChange = listener;
    }

    public interface OnTagChangeListener {
        void onTagAdd(View view, String tagName);

        void onTagRemove(View view, String tagName);
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (s!=null && s.length() > 0){
            // Typing into the box unchecks the last tag, so a later Delete on an emptied box
            // starts again by checking it rather than removing it.
            TagView tag = (TagView) getChildAt(getChildCount() - 2);
            if (tag!=null && tag.isChecked()){
                tag.setChecked(false);
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
