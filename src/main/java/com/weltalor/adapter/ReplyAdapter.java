/*
 * List adapter that renders each reply as a ReplyDetailView, binding it together with the single
 * forum set on the adapter and wiring in a shared event listener.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.ReplyInfo;
import com.weltalor.view.item.ReplyDetailView;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.fragment.adapter.BaseImageAdapter;

public class ReplyAdapter extends BaseImageAdapter {
	private Context context;
	private AppEventListener universal;
	/**
	 * Starts empty; setReplies may replace it with null, which getCount treats as no rows.
	 */
	private List<ReplyInfo> replies = new ArrayList<>();
	private ForumInfo forum;

	public ReplyAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The listener is attached only when a row view is created, so rows built before this call
	 * keep the listener they were given.
	 */
	public void setUniversal(AppEventListener universal) {
		this.universal = universal;
		notifyDataSetChanged();
	}

	public void setForum(ForumInfo forum) {
		// Stores the forum without notifying; it reaches rows as they are next bound.
		this.forum = forum;
	}

	public void setReplies(List<ReplyInfo> replies) {
		this.replies = replies;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return replies != null ? replies.size() : 0;
	}

	/**
	 * Rows are not looked up by item or id: getItem returns null and every id is 0.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyDetailView itemReplyDetail;
		if (convertView == null) {
			itemReplyDetail = new ReplyDetailView(context);
			itemReplyDetail.setiUniversal(universal);
		} else {
			itemReplyDetail = (ReplyDetailView) convertView;
		}
		itemReplyDetail.bindData(forum, replies.get(position));
		return itemReplyDetail;
	}
}
