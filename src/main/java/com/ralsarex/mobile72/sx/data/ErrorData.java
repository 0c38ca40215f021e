/*
 * Wraps an Exception in a data object, so a failure can be passed along wherever data results are.
 */
package com.ralsarex.mobile72.sx.data;

/**
 * 出错的数据
 */
public class ErrorData extends BaseData {

	private static final long serialVersionUID = 3926401401041911327L;

	private Exception mException;
	
	public ErrorData(Exception e) {
		mException = e;
	}
	
	public Exception getException() {
		return mException;
	}
	
}
