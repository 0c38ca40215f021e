/*
 * Returns a list's first element, or null for a null or empty list.
 */
package com.ralsarex.mobile72.sx.utils;

import java.util.List;

public class ArrayUtils {

    public static <T> T first(List<T> array) {
        if (array != null && array.size() != 0) {
            return  array.get(0);
        }
        return null;
    }
}
