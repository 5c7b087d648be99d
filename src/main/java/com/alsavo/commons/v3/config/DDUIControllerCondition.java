/*
 * Evaluates one visibility condition. Both sides are resolved through the view context, then
 * compared by a validator chosen by left_data_type, using the operator in op. Text, list, bool,
 * number, datetime, date range, price and null checks are supported. Unknown data types and
 * unknown operators both count as passing, which keeps the component visible.
 */
package com.alsavo.commons.v3.config;

import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDTypeConvertUtil;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDDatearea;
import com.alsavo.commons.v2.bean.DDPrice;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 组件显示隐藏的单个条件
 */
public class DDUIControllerCondition implements Serializable{
	// 左右表达式的值，值可为变量，也可为常量
	public String left_data_type, left_value;
	public String op;
	public String right_value;

	/**
	 * 判断是否满足设置的条件
	 * @param context
	 * @param contentBean
	 * @return True : 满足条件  ; False : 不满足条件
	 */
	public boolean isConditionPass(DDViewContext context, DDContentBean contentBean) {
		boolean isresultsOK = false;
		// Placeholders in left_value and right_value are replaced through the context, so either
		// side may be a literal or a value taken from contentBean.
		String left = context.getValueByHolder(left_value, contentBean);
		String right = context.getValueByHolder(right_value, contentBean);

		// Except for model and model_list, an empty left, right or data type fails the condition.
		// Those two types are exempt because their is_null test needs an empty left value.
		if(!TextUtils.equals(left_data_type, "model")
				&&!TextUtils.equals(left_data_type,"model_list")
				&&(TextUtils.isEmpty(left) || TextUtils.isEmpty(right) || TextUtils.isEmpty(left_data_type))) {
			DDLog.e("DDUIControllerCondition", "isConditionPass(), TextUtils.isEmpty(left) || TextUtils.isEmpty(right) || TextUtils.isEmpty(left_data_type), please check");
			return false;
		}
		

		switch (left_data_type) {
		case "text":
		case "short_text":
			isresultsOK = validateText(left.toString(), right.toString());
			break;
		case "list":
			// Both sides are parsed as JSON arrays.
			List<String> leftList = DDJsonUtils.parseBean(left.toString(), List.class);
			List<String> rightList = DDJsonUtils.parseBean(right.toString(),List.class);
			return validateList(leftList, rightList);
		case "bool":
			return validateBool(left.toString(), right.toString());
		case "number":
			// 无法转换时视为空值
			Float leftNumber = null;
			try {
				leftNumber = DDTypeConvertUtil.toFloat(left);
			} catch (Exception e) {
			}
			Float rightNumber = null;
			try {
				rightNumber = DDTypeConvertUtil.toFloat(right);
			} catch (Exception e) {
			}
			if (leftNumber != null) {
				if (rightNumber == null) {
					return false;
				}
				return validateNumber(leftNumber, rightNumber);
			}
			break;
		case "datetime":
			// Digit-only strings are read as numeric timestamps and anything else goes through the
			// ISO 8601 conversion, so the two forms can be compared with each other.
			long leftDateTime = !TextUtils.isEmpty(left) && DDStringUtils.isNumeric(left) ? Long.parseLong(left) : DDUtil.coverIso8601ToLong(left);
			long rightDateTime = !TextUtils.isEmpty(right) && DDStringUtils.isNumeric(right) ? Long.parseLong(right) : DDUtil.coverIso8601ToLong(right);
			return validateDateTime(leftDateTime, rightDateTime);
		case "datearea":
			// The left side is a JSON object with start and end, and the right side is a single
			// ISO 8601 time; a left side that cannot be parsed fails the condition.
			DDDatearea leftDateArea = DDJsonUtils.parseBean(left.toString(), DDDatearea.class);
			if (leftDateArea != null) {
				long leftStartTime = DDUtil.coverIso8601ToLong(leftDateArea.start);
				long leftEndTime = DDUtil.coverIso8601ToLong(leftDateArea.end);
				long rightTime = DDUtil.coverIso8601ToLong(right);
				return validateDateArea(leftStartTime, leftEndTime, rightTime);
			}
			break;
		case "price":
			// Compares the now field of the left price object with the right number; values that
			// cannot be converted follow the same rules as the number case.
			DDPrice price = DDJsonUtils.parseBean(left.toString(), DDPrice.class);
			if (price != null) {
				// 无法转换时视为空值
				Float leftPrice = null;
				try {
					leftPrice = DDTypeConvertUtil.toFloat(price.now);
				} catch (Exception e) {
				}
				Float rightPrice = null;
				try {
					rightPrice = DDTypeConvertUtil.toFloat(right);
				} catch (Exception e) {
				}
				if (leftPrice != null) {
					if (rightPrice == null) {
						return false;
					}
					return validatePrice(leftPrice, rightPrice);
				}
			}
			break;
		case "model":
		case "model_list":
			return validateNull(left, right);
		default :
			// Unknown data types pass.
			return true;
		}
		return isresultsOK;
	};
	
	/**
	 * 字符串处理
	 * <ul>
	 * left_value 和 right_value 都为字符串
	 * </ul>
	 * @param left 处理后的左侧值
	 * @param right 处理后的右侧值
	 * @return true 显示组件
	 */
	private boolean validateText(String left, String right){
		boolean isresultsOK = false;
		// The string tests are case-sensitive; any other operator passes.
		switch (op) {
		case "contains":
			isresultsOK = left.contains(right);
			break;
		case "not_contains":
			isresultsOK = !left.contains(right);
			break;
		case "startswith":
			isresultsOK = left.startsWith(right);
			break;
		case "endswith":
			isresultsOK = left.endsWith(right);
			break;
		case "=":
			isresultsOK = TextUtils.equals(left, right);
			break;
		case "!=":
			isresultsOK = !TextUtils.equals(left, right);
			break;
		default :
			isresultsOK = true;
			break;
		}
		return isresultsOK;
	};
	
	/**
	 * 数组
	 * 左右两侧为数组结果
	 * @param left 左侧结果
	 * @param right 右侧结果
	 * @return true 显示组件
	 */
	private boolean validateList(List<String> left, List<String> right){
		boolean isresultsOK = true;
		switch (op) {
		// "has" passes when every right item is in left, so an empty right list passes.
		case "has":
			for (String r : right) {
				if (!left.contains(r)) {
					isresultsOK = false;
					break;
				}
			}
			break;
		case "has_any":
			// "has_any" needs at least one right item in left, so an empty right list fails.
			isresultsOK = false;
			for (String r : right) {
				if (left.contains(r)) {
					isresultsOK = true;
					break;
				}
			}
			break;
		case "has_all":
			// 要求两侧元素相同且顺序一致
			if (left.size() == right.size()) {
				for (String r : right) {
					if (left.contains(r) && left.indexOf(r) == right.indexOf(r)) {
						continue;
					} else {
						isresultsOK = false;
						break;
					}
				}
			} else {
				isresultsOK = false;
			}
			break;
		}
		return isresultsOK;
	};
	
	
	/**
	 * 布尔值
	 * True : 显示组件
	 * @param left
	 * @param right
	 * @return
	 */
	private boolean validateBool(String left, String right){
		boolean isresultsOK = true;
		switch(op){
		// "false" and "!=" pass when the two truth values differ; "true" and "=" pass when they
		// match; unknown operators pass.
		case "false":
		case "!=":
			if (convertBool(left) == convertBool(right)) {
				isresultsOK = false;
			}
			break;
		case "true":
		case "=":
			if (convertBool(left) != convertBool(right)) {
				isresultsOK = false;
			}
			break;
		}
		return isresultsOK;
	};
	
	/**
	 * 转换后台约定的布尔字符串
	 * @return	后台约定True 返回true
	 */
	private boolean convertBool (String s) {
		// "1", "yes" and "true" are true. Any other string is true only when it converts to a
		// non-zero number, so "2.5" is true and "0" is false.
		if (TextUtils.equals("1", s) || TextUtils.equals("yes", s) || TextUtils.equals("true", s)) {
			return true;
		}
		Float r = DDTypeConvertUtil.toFloat(s);
		if (r != null && r != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 数字
	 * @param left
	 * @param right
	 * @return
	 */
	private boolean validateNumber(float left, float right){
		boolean isresultsOK = false;
		switch(op){
		case ">":
			isresultsOK = left > right;
			break;
		case "<":
			isresultsOK = left < right;
			break;
		case ">=":
			isresultsOK = left >= right;
			break;
		case "<=":
			isresultsOK = left <= right;
			break;
		case "=":
			// "=" is exact float equality; unknown operators pass.
			isresultsOK = left == right;
			break;
		default :
			isresultsOK = true;
			break;
		}
		return isresultsOK;
	};
	
	/**
	 * 日期时间类型
	 * @param left
	 * @param right
	 * @return
	 */
	private boolean validateDateTime(long left, long right){
		// Same operators as validateNumber, applied to the converted long values.
		boolean isresultsOK = false;
		switch(op){
		case ">":
			isresultsOK = left > right;
			break;
		case "<":
			isresultsOK = left < right;
			break;
		case ">=":
			isresultsOK = left >= right;
			break;
		case "<=":
			isresultsOK = left <= right;
			break;
		case "=":
			isresultsOK = left == right;
			break;
		default :
			isresultsOK = true;
			break;
		}
		return isresultsOK;
	};
	
	/**
	 * 日期时间范围
	 * true 显示组件
	 * @return
	 */
	private boolean validateDateArea(long leftStart, long leftEnd, long right){
		boolean isresultsOK = false;
		switch(op){
		case "between":
			// Inclusive at both ends: with start 100 and end 200, a right time of 200 passes and
			// 201 fails.
			isresultsOK = right >= leftStart && right <= leftEnd;
			break;
		
		default :
			isresultsOK = true;
			break;
		}
		return isresultsOK;
	};
	
	/**
	 * 价格
	 * @return true 显示组件  ; false ：不显示组件
	 */
	private boolean validatePrice(float left, float right){
		boolean isresultsOK = false;
		switch(op){
		case ">":
			isresultsOK = left > right;
			break;
		case "<":
			isresultsOK = left < right;
			break;
		case ">=":
			isresultsOK = left >= right;
			break;
		case "<=":
			isresultsOK = left <= right;
			break;
		case "=":
			isresultsOK = left == right;
			break;
		default :
			isresultsOK = true;
			break;
		}
		return isresultsOK;
	};
	
	/**
	 * 组件验证 null
	 * @param left
	 * @param right
	 * @return
	 */
	private boolean validateNull(String left, String right){
		boolean isresultsOK = true;
		switch (op) {
		case "is_null":
			// A right value of "1" requires an empty left and "0" a non-empty left; any other
			// right value passes.
			if (TextUtils.equals("1", right)) {
				isresultsOK = TextUtils.isEmpty(left);
				return isresultsOK;
			} else if(TextUtils.equals("0", right)){
				isresultsOK = !TextUtils.isEmpty(left);
				return isresultsOK;
			}
			break;
		default:
			isresultsOK = true;
			break;
		}
		return isresultsOK;
	}
	
	
}
