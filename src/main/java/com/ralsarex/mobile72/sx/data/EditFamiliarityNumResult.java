/*
 * Carries a Result together with an int edit type.
 */
package com.ralsarex.mobile72.sx.data;

public class EditFamiliarityNumResult extends BaseData {

	private static final long serialVersionUID = -8231097946043180199L;
	
	public Result result;

	public int edittype;
	
	
}
