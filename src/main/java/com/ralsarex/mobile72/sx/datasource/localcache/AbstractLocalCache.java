/*
 * An abstract class with no members, for local cache classes to extend.
 */
package com.ralsarex.mobile72.sx.datasource.localcache;

public abstract class AbstractLocalCache {
}
