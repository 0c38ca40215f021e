/*
 * Serializable base of the data classes; its toString simply returns Object's default.
 */
package com.ralsarex.mobile72.sx.data;

import java.io.Serializable;

/**
 * 基本数据类
 */
public class BaseData implements Serializable {

	private static final long serialVersionUID = -3315314175507739235L;

	@Override
	public String toString() {
		return super.toString();
	}
	
}
