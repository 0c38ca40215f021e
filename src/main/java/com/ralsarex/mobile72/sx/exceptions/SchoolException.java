/*
 * Checked error whose description is its message; getDesc simply returns getMessage().
 */
package com.ralsarex.mobile72.sx.exceptions;

/**
 * 服务器返回的业务错误，desc 为服务器给出的说明
 */
public class SchoolException extends Exception {

	private static final long serialVersionUID = 1L;

	public SchoolException(String desc) {
		super(desc);
	}

	public String getDesc() {
		return getMessage();
	}
}
