/*
 * Binds forum users to WgBbsUserAuth rows. For each user it loads the small face image through the
 * shared ImageLoader and hands the forum id and the user record to the row. setPageType and
 * setBbsId supply values for the rows, and setUserList replaces the data and redraws.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.BbsUserInfos;
import com.weltalor.view.widget.WgBbsUserAuth;

import java.util.ArrayList;
import java.util.List;

public class AdapterBbsUserAuthList extends BaseListAdapter {
	/**
	 * Handed to a row only when the row is first created, so it must be set before the list is
	 * first drawn.
	 */
	private int pageType=0;
	private int extraIndex=0;
	private String bbsId;
	private Context context;
	private List<BbsUserInfos> userList=new ArrayList<BbsUserInfos>();
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public AdapterBbsUserAuthList(Context context) {
		this.context = context;
		imageLoader=ImageLoader.getInstance();
		displayOptions=new DisplayImageOptions.Builder()
		.showImageOnFail(R.color.transparent)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(
                new RoundedBitmapDisplayer((this.context
                        .getResources().getInteger(R.integer.round_img_0)))).build();
	}
	
	public void setPageType(int type){
		pageType=type;
	}
	
	/**
	 * Triggers no redraw; rows get the new id the next time they are bound.
	 */
	public void setBbsId(String bbsId){
		this.bbsId=bbsId;
	}
	
	public void setUserList(List<BbsUserInfos> bbsUsers) {
		userList = bbsUsers;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		WgBbsUserAuth auth = null;
		if (v == null) {
			auth = new WgBbsUserAuth(context);
			auth.setPageType(pageType);
		} else {
			auth = (WgBbsUserAuth) v;
		}
		// A missing user record or face image clears the image view, so a recycled row does not
		// keep the previous user's face.
		if(userList.get(pos).getUserBbsVo()!=null&&userList.get(pos).getUserBbsVo().getFaceImg()!=null){
			imageLoader.displayImage(userList.get(pos).getUserBbsVo()
					.getFaceImg().getUrlSmall(), auth.getWg_user_face()
					.getFace_iv(), displayOptions);
		}else{
			auth.getWg_user_face().getFace_iv().setImageBitmap(null);
		}
		// Unlike the page type, the forum id is pushed on every bind.
		auth.setBbsId(bbsId);
		auth.setmUser(userList.get(pos));
		auth.setTag(pos);
		return auth;
	}
}
