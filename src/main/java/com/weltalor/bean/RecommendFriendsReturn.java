/*
 * Wraps a recommended-friends response: the list of recommended users in data, together with the
 * result status object for the same call.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐好友实体
 */
public class RecommendFriendsReturn implements Serializable {
	private static final long serialVersionUID = 5816583157607525442L;

	/**
	 * 推荐好友 + 结果
	 */
	private List<UserRecommendVo> data;
	/**
	 * Result object sent next to data; callers read it to learn how the request turned out.
	 */
	private ResultBaseNew result;

	public List<UserRecommendVo> getData() {
		return data;
	}

	public ResultBaseNew getResult() {
		return result;
	}

	public void setData(List<UserRecommendVo> data) {
		this.data = data;
	}

	public void setResult(ResultBaseNew result) {
		this.result = result;
	}

}
