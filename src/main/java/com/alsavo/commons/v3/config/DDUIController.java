/*
 * Decides whether a component is shown by combining its conditions with the "and" or "or"
 * connector. The conditions are evaluated only when a style object is present.
 */
package com.alsavo.commons.v3.config;

import android.text.TextUtils;

import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;

import java.io.Serializable;
import java.util.List;

/**
 * 组件显示、隐藏控制
 * 
 * 
 */
public class DDUIController implements Serializable{
	/**
	 * and
	 */
	private static final String AND = "and";
	
	/**
	 * or
	 */
	private static final String OR ="or";

	/**
	 * 组件显示隐藏条件的运算关系，值可选为 : or 、and，其他值视为条件通过
	 */
	public String connector;
	
	/**
	 * 组件显示隐藏条件列表
	 */
	public List<DDUIControllerCondition> conditions;
	
	/**
	 * 样式
	 */
	public DDUIControllerStyle style;
	
	
	/**
	 * 获取 所有的条件的执行结果
	 * @return true: 则会添加视图
	 */
	private boolean getConditionsResult(DDViewContext context, DDContentBean contentBean){
		boolean isResultOK = false;
		// 没有条件，可显示
		if (conditions == null || conditions.isEmpty()) {
			return true;
		}
		
		// Both connectors stop early: with conditions [pass, fail], "and" returns false at the
		// second and "or" returns true at the first. Any other connector, null included, counts as
		// passing.
		if (TextUtils.equals(AND, connector)) {
			for (DDUIControllerCondition condition : conditions) {
				boolean isConditionPass = condition.isConditionPass(context, contentBean);
				if (!isConditionPass) {
					return isResultOK;
				}
			}
			isResultOK = true;
		} else if (TextUtils.equals(OR, connector)) {
			for (DDUIControllerCondition condition : conditions) {
				boolean isConditionPass = condition.isConditionPass(context, contentBean);
				if (isConditionPass) {
					isResultOK = true;
					break;
				}
			}
		} else {
			// 其他连接方式默认显示
			isResultOK = true;
		}
		
		return isResultOK;
	}
	
	/**
	 * 
	 * 对控件显示隐藏进行控制
	 * 
	 * @return True ：显示， False：隐藏
	 */
	public boolean controlViewStyle(DDViewContext context, DDContentBean contentBean) {
		// Without a style the component is shown and no condition is evaluated.
		boolean isResultOK = true;

		if (style != null) {
			isResultOK = getConditionsResult(context, contentBean);
		}

		return isResultOK;
	}
}
