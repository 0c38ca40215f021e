/*
 * Generic reply wrapper pairing an int result and desc with a payload of type T.
 */
package com.ralsarex.mobile72.sx.data.shequ;

import com.ralsarex.mobile72.sx.data.BaseData;

public class CommonRet<T> extends BaseData {
	private static final long serialVersionUID = 1L;
	public int result;
	public T obj;
	public String desc;
}
