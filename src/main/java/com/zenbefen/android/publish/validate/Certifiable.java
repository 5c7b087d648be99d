package com.zenbefen.android.publish.validate;

/**
 * 
 * <p>Title: Certifiable.java</p>
 * <p>Description: 实现接口的类，为了去具体实现校验方法的</p> 
 *
 */
public interface Certifiable<T> {

	//for check after
	public boolean validate(T data);
	
	//for try catch message
	public String getMessage();
	
	//for costumer message
	public Certifiable withMessage(String message);


}
