/*
 * Carries the HTTP status as its message, e.g. 404 becomes "HTTP 404".
 */
package com.ralsarex.mobile72.sx.exceptions;

/**
 * 服务器返回 HTTP 错误
 */
public class ServerException extends SchoolException {

	private static final long serialVersionUID = 1L;

	public ServerException(int statusCode) {
		super("HTTP " + statusCode);
	}
}
