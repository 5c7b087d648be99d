package com.zenbefen.android.publish.validate;

/**
 * 
 * <p>Title: Certify.java</p> 
 * <p>Description: 用于校验字符串的</p> 
 *
 */
public class Certify {
	
	/**
	 * 
	 * @Title: Certify.java
	 * @Description: TODO(校验字符串是否为空)
	 * @return Certifiable
	 */
	public static Certifiable empty(){
		// Every factory call returns a new rule instance, so rules hold no state between checks.
		return new StringEmptyRule();		
	}
	
	/**
	 * 
	 * @Title: Certify.java
	 * @Description: TODO(校验是否为数字)
	 * @return Certifiable
	 */
	public static Certifiable number(){
		return new NumberRule();		
	}
	/**
	 * 校验json串是否为JSONObject类型
	 * @return
	 */
	public static Certifiable object(){
		return new JSONObjectRule();		
	}
	/**
	 * 校验json串是否为JSONArray类型
	 * @return
	 */
	public static Certifiable array(){
		return new JSONArrayRule();		
	}
	
}
