package com.weltalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.c.d;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.e;
import com.weltalor.R;
import com.weltalor.bean.PraiseCommentInfos;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.widget.WgNbSignedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for comment rows. Each row is a WgNbSignedItem filled from one PraiseCommentInfos.
 */
public class AdapterNbCommentList extends AppBaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private c_2 displayOptions;
	private e imageLoader;
	private List<PraiseCommentInfos> commentList = new ArrayList<PraiseCommentInfos>();

	public AdapterNbCommentList(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = e.a();
		displayOptions = new c_2.a_2().c(
				R.color.transparent)
				.a(true).b(true)
				.a(new d(this.context.getResources().getInteger(R.integer.round_img_0))).a();
	}

	/**
	 * Kept by reference. Later edits by the caller show only after another notifyDataSetChanged.
	 */
	public void setCommentList(List<PraiseCommentInfos> commentList) {
		this.commentList = commentList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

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
		WgNbSignedItem item;
		if (convertView == null) {
			
			item = new WgNbSignedItem(context);
			
		} else {
			item = (WgNbSignedItem) convertView;
		}

		// Every field below is rewritten on each call because a recycled row still shows the
		// previous position. getUserVo() and getUserFace() must both be non-null for this row.
		item.setmUser(commentList.get(position).getUserVo());
		
		item.date.setText(DateUtil.friendly_time(commentList.get(position)
				.getCreateTime()));
		item.name.setText(commentList.get(position).getUserVo().getUserName());
		item.body.setText(commentList.get(position).getContent());
		item.face.setMale(commentList.get(position).getUserVo().getGender());
		imageLoader.a(commentList.get(position).getUserVo().getUserFace()
				.getUrlSmall(), item.face.getFace_iv(), displayOptions);

		return item;
	}

}
