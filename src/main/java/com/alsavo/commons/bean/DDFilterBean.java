/*
 * Filter definition with options, each holding a condition, and a selected index. currentIndex -1
 * marks no selection, which init and getCurrentIndexName replace with default_index.
 * getCurrentCondition returns the selected option's condition, rewriting its value from the price
 * range for price filters.
 */
package com.alsavo.commons.bean;

import android.text.TextUtils;

import com.alsavo.commons.v2.bean.DDContentBean;

import java.util.ArrayList;
import java.util.List;

public class DDFilterBean extends DDBaseBean {
	public String title;
	public String type;
	public int minPrices = 0;
	public int maxPrices = 0;
	public List<DDOptionsBean> options;
	public int default_index;
	public int currentIndex = -1;

	public static final  String SINGLE_CHOICE = "single_choice";
	public static final String MULRIPLE_CHOICE = "multiple_choice";
	public static final String ORDERING = "ordering";
	public static final String PRICE = "price";
	public static final String NODES = "nodes";
	public static final String CATEGORY = "category";

	public DDFilterBean() {
		options = new ArrayList<>();
	}

	public DDFilterBean(String title) {
		this.title = title;
		this.options = new ArrayList<DDOptionsBean>();
	}

	public DDFilterBean(DDContentBean contentBean) {
		options = new ArrayList<>();
		parse(contentBean);
	}

	private void parse(DDContentBean contentBean) {
		title = contentBean.getValue("title");
		type = contentBean.getValue("type");
		// A default_index that is not a decimal integer throws NumberFormatException out of the
		// constructor.
		default_index = Integer.parseInt(contentBean.getValue("default_index"));
		currentIndex = default_index;
		options = contentBean.getOptions();
	}

	public void init() {
		if (currentIndex < 0){
			currentIndex = default_index;
		}
	}

	public String getCurrentIndexName(){
		if (currentIndex < 0){
			currentIndex = default_index;
		}
		// Falls back to the title while the index is out of range, e.g. default_index 3 with two
		// options.
		if (!(currentIndex < 0 || options == null || currentIndex >= options.size())) {
			return options.get(currentIndex).name;
		}
		return title;
	}

	public DDConditionBean getCurrentCondition() {
		if (options != null && options.size() > 0) {
			// An out-of-range selection is reset to 0 and kept, so later calls see the first
			// option.
			if (currentIndex < 0 || currentIndex >= options.size()) {
				currentIndex = 0;
			}
			if (TextUtils.equals(type, PRICE)){
                // Both bounds zero means no price range was chosen, so no condition applies.
                if (minPrices == 0 && maxPrices == 0){
                    return null;
                }
				// Writes into the option's own condition, e.g. 100 and 500 give value "100,500".
				options.get(currentIndex).condition.value = minPrices + "," + maxPrices;
				return options.get(currentIndex).condition;
			}

			return options.get(currentIndex).condition;
		}
		return null;
	}


	/**
	 * Every option's condition gets the same list; options without a condition are skipped.
	 */
	public void setTarget(List<String> targets) {
		if (options == null || options.isEmpty()){
			return;
		}
		for (int i = 0; i < options.size(); i++) {
			options.get(i).setTarget(targets);
		}
	}

}
