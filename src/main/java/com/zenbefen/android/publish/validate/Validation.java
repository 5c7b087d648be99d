/*
 * Fluent validator built around one shared static instance: validate stores the data on it, using
 * replaces its rule list, and isItValid runs the rules in order and collects each failing rule's
 * message. Every caller gets the same object, so a validate call made between another caller's
 * using and isItValid swaps that caller's data.
 */
package com.zenbefen.android.publish.validate;

import java.util.ArrayList;

public class Validation<T> {
	
	protected T data;
	
	protected ArrayList<Certifiable> validatorList;
	
	protected ArrayList<String> errorMessages;
	
	protected static Validation obj = null;

	protected boolean valid;

	protected Validation(T data) {
		this.validatorList = new ArrayList<Certifiable>();
		this.errorMessages = new ArrayList<String>();
		this.data = data;
		this.valid = true;
	}

	/**
	 * @Title: Validation.java
	 * @Description: TODO(返回自己的实例)
	 * @return Validation
	 */
	public static <T> Validation validate(T data) {
		// The first call creates the instance; later calls only replace its data.
		if (obj == null) {
			obj = new Validation(data);
		}
		obj.data = data;
		return obj;
	}

	/**
	 * 
	 * @Title: Validation.java
	 * @Description: TODO(传入继承Certifiable的实例)
	 * @return Validation
	 */
	public Validation using(Certifiable... validators) {
		// Clearing first means rules never carry over from an earlier chain.
		validatorList.clear();
		for (int i = 0; i < validators.length; i++) {
			this.add(validators[i]);
		}
		return this;
	}

	/**
	 * 
	 * @Title: Validation.java
	 * @Description: TODO(校验数据是否合法)
	 * @return boolean
	 */
	public boolean isItValid() {
		return isItValid(false);
	}

	public boolean isItValid(boolean returnAllErrorMessage) {
		errorMessages.clear();
		valid = true;
		for (int i = 0; i < validatorList.size(); i++) {
			// With using(Certify.empty(), Certify.number()) on "", the empty rule fails and the
			// run stops with ["String empty"]; with true, the number rule also fails and adds "Not
			// number".
			if (!validatorList.get(i).validate(data)) {
				valid = false;
				errorMessages.add(validatorList.get(i).getMessage());
				if(!returnAllErrorMessage){
					break;
				}
			}
		}
		return valid;
	}
	
	
	/**
	 * 
	 * @Title: Validation.java
	 * @Description: TODO(获取校验错误集合)
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getErrorMessages() {
		// Every isItValid run clears this same list, so it reflects only the latest run.
		return errorMessages;
	}
	
	/**
	 * 
	 * @Title: Validation.java
	 * @Description: TODO(把Certifiable的实例添加到集合里)
	 * @return void
	 */
	protected void add(Certifiable validator) {
		this.validatorList.add(validator);
	}

}
