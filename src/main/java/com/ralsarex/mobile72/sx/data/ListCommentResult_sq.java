/*
 * Wraps a list of community comments together with its count.
 */
package com.ralsarex.mobile72.sx.data;

import com.ralsarex.mobile72.sx.data.shequ.Comment_sq;

import java.util.List;

/**
 * 评论 列表  社区
 */
public class ListCommentResult_sq extends BaseData {

	private static final long serialVersionUID = 3554288208650995755L;

	/**
	 * 评论列表
	 */
	private List<Comment_sq> mComments;

	/**
	 * 留言个数
	 */
	private int mCount;

	public static ListCommentResult_sq getObject(List<Comment_sq> comments) {
		ListCommentResult_sq result = new ListCommentResult_sq();
		result.mComments = comments;
		// The count is taken once from the list's size and doesn't follow later changes to the
		// list. A null list throws NullPointerException.
		result.mCount = comments.size();
		return result;
	}

	public int getCount() {
		return mCount;
	}

	public List<Comment_sq> getComments() {
		return mComments;
	}

}
