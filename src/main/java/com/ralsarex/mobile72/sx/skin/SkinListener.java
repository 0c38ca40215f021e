/*
 * Declares an empty interface with no methods to implement.
 */
package com.ralsarex.mobile72.sx.skin;

public interface SkinListener {
}
