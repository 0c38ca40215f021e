/*
 * Serializable post record with an id, message, time and comment count, plus a nested serializable
 * wrapper that carries a list of posts and a count captured when the wrapper is built.
 */
package com.ralsarex.mobile72.sx.data.shequ;

import com.ralsarex.mobile72.sx.data.BaseData;

import java.util.List;

public class ShuoShuo extends BaseData {
	private static final long serialVersionUID = 1L;
	/** 说说id */
	public long id;
	public String message;
	public String time;
	/** 评论数 */
	public int comment_count;

	public static class ListShuoShuoResult extends BaseData {
		private static final long serialVersionUID = -960620936298634360L;
		private List<ShuoShuo> mShuoShuos;
		private int mCount;

		/**
		 * Keeps the given list as passed and records its size once; a null list throws
		 * NullPointerException, and later changes to the list leave mCount unchanged.
		 */
		public static ListShuoShuoResult getObject(List<ShuoShuo> shuoshuos) {
			ListShuoShuoResult keys = new ListShuoShuoResult();
			keys.mShuoShuos = shuoshuos;
			keys.mCount = shuoshuos.size();
			return keys;
		}

		/**
		 * 得到说说条数
		 */
		public int getCount() {
			// Returns the size stored by getObject, not the list's current size.
			return mCount;
		}

		public List<ShuoShuo> getShuoShuos() {
			return mShuoShuos;
		}
	}
}
