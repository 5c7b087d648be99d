/*
 * Renders a list of tag strings in a wrapping flex layout, in one of three looks chosen by the
 * style's view name. handleBindValueByType parses the bound value into a string list once and
 * caches it in the content bean. updateView compares the new list's size with the previous one,
 * and the chosen style method adds or removes child views before rewriting their text, so views
 * are reused across rebinds. getInitializeView must run first because it sets tagStyle and
 * flexboxLayout, which every other method reads.
 */
package com.alsavo.component.layout.component.viewgroup;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.widget.DDFlexBoxLayout;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.component.layout.component.view.DDImageViewComponent;
import com.alsavo.component.layout.component.view.DDTextViewComponent;
import com.alsavo.component.layout.helper.DDComponentDataHelper;
import com.alsavo.component.layout.style.viewgroup.DDTagComponentStyle;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组件
 */
public class DDTagComponent extends DDBaseViewComponent {

	/**
	 * Marks the ints that hold one of the four action codes below.
	 */
	public @interface ACTION {
	}

	/**
	 * Says how the child views must change: NEWITEM on the first bind, INCREASE or DECREASE when
	 * the list grew or shrank, and KEEP when its size is unchanged.
	 */
	public static final int NEWITEM = 1;
	public static final int INCREASE = 2;
	public static final int DECREASE = 3;
	public static final int KEEP = 4;

	private DDFlexBoxLayout flexboxLayout;
	private DDTagComponentStyle tagStyle;
	/**
	 * Holds the list from the previous updateView. It is null until the first bind, and that null
	 * is what selects NEWITEM.
	 */
	private List<String> oldStrs;

	public DDTagComponent(DDViewContext context, DDViewGroup parent, DDTagComponentStyle style) {
		super(context, parent, style);
	}

	@Override
	protected Object handleBindValueByType(String bindingValue) {
		// 标签列表缓存在内容数据中，避免重复解析
		List<String> stringList = (List<String>) itemModel.getDDContentBean().getResult("result_tag_list" + tagStyle.id);
		// The key includes the style id, so two tag components on the same content keep separate
		// cached lists.
		if (stringList == null) {
			stringList = DDComponentDataHelper.getTagListData(mViewConfig.getBindingDataType(), bindingValue);
			itemModel.getDDContentBean().setResult("result_tag_list" + tagStyle.id, stringList);
		}
		return stringList;
	}

	@Override
	protected boolean isFinalDataNotEmpty(Object value) {
		return value != null && value instanceof List && !((List) value).isEmpty();
	}

	@Override
	protected void updateView(Object result) {
		// A null result becomes an empty list. For styles 1 and 2, a first bind with no data then
		// creates no children, and a later empty bind removes all of them.
		if (result == null) {
			result = new ArrayList<>();
		}
		List<String> strs = (List<String>) result;
		@ACTION int action;
		if (oldStrs == null) {
			action = NEWITEM;
		} else {
			if (strs.size() > oldStrs.size()) {
				action = INCREASE;
			} else if (strs.size() >= oldStrs.size()) {
				action = KEEP;
			} else {
				action = DECREASE;
			}
		}
		if (tagStyle.view.equals("tag_1_widget")) {/*纯文本*/
			updateTagStyle1(strs, action);
		} else if (tagStyle.view.equals("tag_2_widget")) {/*图文*/
			updateTagStyle2(strs, action);
		} else if (tagStyle.view.equals("tag_3_widget")) {/*纯文本，无流式布局*/
			updateTagStyle3(strs, action);
		}
		// The list is stored even when the view name matches no style, so the next comparison is
		// made against it.
		oldStrs = strs;
	}

	/**
	 * 纯文本
	 */
	private void updateTagStyle1(List<String> strs, @ACTION int action) {
		if (action == NEWITEM) {
			for (int i = 0; i < strs.size(); i++) {
				DDTextViewComponent component = new DDTextViewComponent(mViewContext, null, tagStyle.getSuperDDTextViewStyle());
				flexboxLayout.addView(component.getView());
			}
		} else if (action == INCREASE) {
			// Only the difference is added; 3 old and 5 new tags add 2 views, and the text loop
			// below then fills all 5.
			for (int i = 0; i < strs.size() - oldStrs.size(); i++) {
				DDTextViewComponent component = new DDTextViewComponent(mViewContext, null, tagStyle.getSuperDDTextViewStyle());
				flexboxLayout.addView(component.getView());
			}
		} else if (action == DECREASE) {
			int deleteNum = oldStrs.size() - strs.size();
			// Trailing views are removed from index strs.size(); 5 old and 2 new tags remove views
			// 2 to 4.
			flexboxLayout.removeViews(strs.size(), deleteNum);
		}
		if (flexboxLayout.getChildCount() > 0) {
			// Each child's text is set by index, which relies on the child count now equalling
			// strs.size().
			for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
				TextView textView = (TextView) flexboxLayout.getChildAt(i);
				textView.setText(strs.get(i));
			}
		}
	}

	/**
	 * 图文
	 */
	private void updateTagStyle2(List<String> strs, @ACTION int action) {
		if (action == NEWITEM) {
			for (int i = 0; i < strs.size(); i++) {
				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				DDTextViewComponent simpleStyle = new DDTextViewComponent(mViewContext, null, tagStyle.getSimpleDDTextViewStyle());
				DDImageViewComponent imageViewComponent = new DDImageViewComponent(mViewContext, null, tagStyle.getDDImageViewStyle());
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params1.gravity = Gravity.CENTER;
				params1.leftMargin = tagStyle.getTagIconLabelSpace();

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(tagStyle.getIconWidth(), tagStyle.getIconHeight());
				params2.gravity = Gravity.CENTER;
				// The image goes first and the label second, and the text loop below reads the
				// label as child 1, so this order must stay.
				ll.addView(imageViewComponent.getView(), params2);
				ll.addView(simpleStyle.getView(), params1);
				flexboxLayout.addView(ll);
			}
		} else if (action == INCREASE) {
			for (int i = 0; i < strs.size() - oldStrs.size(); i++) {
				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				DDTextViewComponent simpleStyle = new DDTextViewComponent(mViewContext, null, tagStyle.getSimpleDDTextViewStyle());
				DDImageViewComponent imageViewComponent = new DDImageViewComponent(mViewContext, null, tagStyle.getDDImageViewStyle());
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params1.gravity = Gravity.CENTER;
				params1.leftMargin = tagStyle.getTagIconLabelSpace();

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(tagStyle.getIconWidth(), tagStyle.getIconHeight());
				params2.gravity = Gravity.CENTER;
				ll.addView(imageViewComponent.getView(), params2);
				ll.addView(simpleStyle.getView(), params1);
				flexboxLayout.addView(ll);
			}
		} else if (action == DECREASE) {
			int deleteNum = oldStrs.size() - strs.size();
			flexboxLayout.removeViews(strs.size(), deleteNum);
		}

		if (flexboxLayout.getChildCount() > 0) {
			for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
				LinearLayout ll = (LinearLayout) flexboxLayout.getChildAt(i);
				TextView textView = (TextView) ll.getChildAt(1);
				textView.setText(strs.get(i));
			}
		}
	}

	/**
	 * 纯文本拼接，单个文本控件
	 */
	private void updateTagStyle3(List<String> strs, @ACTION int action) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0, length = strs.size(); i < length; i++) {
			String str = strs.get(i);
			// Tags are joined with the style's connector, or a comma when it is empty, with
			// nothing after the last; "a", "b" and "c" become "a,b,c".
			builder.append(i == strs.size() - 1 ? str : str + (TextUtils.isEmpty(tagStyle.connector) ? "," : tagStyle.connector));
		}
		if (action == NEWITEM) {
			DDTextViewComponent component = new DDTextViewComponent(mViewContext, null, tagStyle.getSimpleDDTextViewStyle());
			flexboxLayout.addView(component.getView());
		}
		// This style keeps exactly one text child, created on the first bind, and only its text
		// changes afterwards.
		if (flexboxLayout.getChildCount() == 1) {
			TextView textView = (TextView) flexboxLayout.getChildAt(0);
			textView.setText(builder.toString());
		}
	}

	@Override
	public View getInitializeView(DDComponentStyleBase style) {
		tagStyle = (DDTagComponentStyle) style;
		flexboxLayout = new DDFlexBoxLayout(mContext);
		flexboxLayout.setFlexDirection(0);
		flexboxLayout.setAlignItems(0);
		flexboxLayout.setAlignContent(0);
		// A lines value of 0 or less leaves the layout's default line limit.
		if (tagStyle.lines > 0) {
			flexboxLayout.setMaxLines(tagStyle.lines);
		}
		flexboxLayout.setFlexWrap(1);
		flexboxLayout.setShowDivider(2);
		// An unfilled GradientDrawable sized colSpace by rowSpace serves as the divider, so it
		// only adds spacing between tags.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setSize(tagStyle.getColSpace(), tagStyle.getRowSpace());
		flexboxLayout.setDividerDrawable(drawable);
		return flexboxLayout;
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}

}
