/*
 * Builds avatar URL size variants by replacing the last path segment with a size option.
 */
package com.ralsarex.mobile72.sx.utils;

public class AvatarUrlUtils {
	
    public static final String OPTION_LARGE = "big";
    public static final String OPTION_MIDDLE = "middle";
    public static final String OPTION_SMALL = "small";
    
    public static String getSmallAvatarUrl(String iconUrl){
    	return getAvatarUrl(iconUrl, OPTION_SMALL);
    }
    
    public static String getMiddleAvatarUrl(String iconUrl){
    	return getAvatarUrl(iconUrl, OPTION_MIDDLE);
    }
    
    public static String getLargeAvatarUrl(String iconUrl){
    	return getAvatarUrl(iconUrl, OPTION_LARGE);
    }
    
    public static String getAvatarUrl(String iconUrl, String option){
		// Everything up to and including the last slash is kept, so "a/b/c.jpg" with "small" gives
		// "a/b/small". With no slash, lastIndexOf is -1, the prefix is empty and only the option
		// is returned. A null iconUrl throws.
		String headStr = iconUrl.substring(0, iconUrl.lastIndexOf("/")+1);
		return headStr + option;
    }
}
