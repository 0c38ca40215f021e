/*
 * Extends Exception directly, so catching SchoolException does not catch it.
 */
package com.ralsarex.mobile72.sx.exceptions;

/**
 * 登录凭证过期，需要重新登录
 */
public class TokenExpiresException extends Exception {

	private static final long serialVersionUID = 1L;
}
