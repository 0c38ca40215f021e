/*
 * Exception that pairs a message with an int type code from the constants below and, through one
 * constructor, an arbitrary data object. Constructors chain into either the cause-taking form or
 * the data-taking form, so none of them sets both a cause and data.
 */
package com.telnenix.android.school.ext.exception;

public class SchoolException extends Exception {

	private static final long serialVersionUID = 1L;
	public static final int NO_ERROR = -1;
	public static final int UNSPECIFIED_EXCEPTION = 0;
	public static final int AUTHENTICATION_FAILED = 1;
	public static final int NULL_PARAMETER = 2;
	public static final int IO_ERROR = 3;
	public static final int TOKEN_EXPIRES = 4;

	/**
	 * Set only in constructors; no setter changes it afterwards.
	 */
	protected int mExceptionType;
	protected Object mExceptionData;

	public SchoolException(String detailMessage, Throwable throwable) {
		this(UNSPECIFIED_EXCEPTION, detailMessage, throwable);
	}

	public SchoolException(int exceptionType, String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
		mExceptionType = exceptionType;
		mExceptionData = null;
	}

	public SchoolException(int exceptionType) {
		// Two null arguments resolve to the Throwable overload as the more specific match, so data
		// stays null.
		this(exceptionType, null, null);
	}

	public SchoolException(String detailMessage) {
		this(UNSPECIFIED_EXCEPTION, detailMessage, null);
	}

	public SchoolException(int exceptionType, String detailMessage) {
		this(exceptionType, detailMessage, null);
	}

	public SchoolException(int exceptionType, String detailMessage, Object data) {
		super(detailMessage);
		mExceptionType = exceptionType;
		mExceptionData = data;
	}

	public int getExceptionType() {
		return mExceptionType;
	}

	public Object getExceptionData() {
		return mExceptionData;

	}
}
