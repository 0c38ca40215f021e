/*
 * Raised before a request is sent when no network is available; the message is fixed.
 */
package com.ralsarex.mobile72.sx.exceptions;

/**
 * 网络不可用
 */
public class NetworkNotAvaiableException extends SchoolException {

	private static final long serialVersionUID = 1L;

	public NetworkNotAvaiableException() {
		super("network not avaiable");
	}
}
