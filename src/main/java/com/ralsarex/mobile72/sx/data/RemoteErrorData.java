/*
 * An ErrorData carrying either an exception or an integer error type, where ERROR_NETWORK is 1.
 */
package com.ralsarex.mobile72.sx.data;

public class RemoteErrorData extends ErrorData {
	public static final int ERROR_NETWORK = 1;

	private static final long serialVersionUID = 8210549516392211676L;
	
	private int mErrorType = 0;
	
	public RemoteErrorData(int errorType) {
		super(null);
		mErrorType = errorType;
	}
	
	/**
	 * Leaves mErrorType at 0, which matches no declared constant.
	 */
	public RemoteErrorData(Exception e) {
		super(e);
	}
	
	public int getErrorType() {
		return mErrorType;
	}
	
	public void setErrorType(int errorType) {
		mErrorType = errorType;
	}
}
