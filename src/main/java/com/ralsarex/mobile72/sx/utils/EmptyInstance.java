/*
 * Shared zero-length String and Object arrays held as constants.
 */
package com.ralsarex.mobile72.sx.utils;

public interface EmptyInstance {
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final Object[] EMPTY_ARRAY = new Object[0];
}
