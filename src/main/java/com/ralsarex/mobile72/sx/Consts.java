/*
 * Namespace for shared constants; both nested interfaces declare no members.
 */
package com.ralsarex.mobile72.sx;

public interface Consts {

	/** 任务回调的消息类型 */
	interface DATA_TYPE {
	}

	/** 新消息提醒频率 */
	interface RATE_SMSCOUNT_NOTICE {
	}
}
