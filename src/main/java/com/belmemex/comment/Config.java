/*
 * Declares two string constants, a storage name and a status key.
 */
package com.belmemex.comment;

public class Config {

	/**
	 * APP存储变量名
	 */
	public static final String SHARE_NAME = "KDLS_USER";

	/**
	 * APP状态
	 */
	public static final String APP_STATUS = "APP_STATUS";

}
