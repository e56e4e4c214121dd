/*
 * Binds forum users to WgUser rows with their small face images and can replace each name with a
 * role label. The user record and image are set on every bind, but the page type goes only to
 * newly created rows. setShowRoles and setUserList both redraw the list.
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
import com.weltalor.view.widget.WgUser;

import java.util.ArrayList;
import java.util.List;

public class AdapterBbsUserList extends BaseListAdapter {
	private int pageType=0;
	/**
	 * When false, the role labels are not applied and the name view is left as the row sets it.
	 */
	private boolean showRoles;
	private int extraIndex=0;
	private Context context;
	private List<BbsUserInfos> userList=new ArrayList<BbsUserInfos>();
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public AdapterBbsUserList(Context context) {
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
	
	public void setUserList(List<BbsUserInfos> bbsUsers) {
		userList = bbsUsers;
		notifyDataSetChanged();
	}

	public void setShowRoles(boolean show){
		showRoles=show;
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
		WgUser user = null;
		if (v == null) {
			user = new WgUser(context);
			user.setPageType(pageType);
		} else {
			user = (WgUser) v;
		}
		// Without a face image the view is cleared, so a recycled row does not show another user's
		// picture.
		if(userList.get(pos).getUserBbsVo()!=null&&userList.get(pos).getUserBbsVo().getFaceImg()!=null){
			imageLoader.displayImage(userList.get(pos).getUserBbsVo()
					.getFaceImg().getUrlSmall(), user.getWg_user_face()
					.getFace_iv(), displayOptions);
		}else{
			user.getWg_user_face().getFace_iv().setImageBitmap(null);
		}
		user.setmUser(userList.get(pos));
		// The first entry is the forum owner, the rest are administrators
		if(showRoles){
			// Example: with three users and roles on, row 0 gets the owner label in opaque orange,
			// and rows 1 and 2 get the administrator label in opaque dark grey (ARGB colors).
			if(showRoles&&pos==0){
				user.getWg_user_name().setText("吧主");
				user.getWg_user_name().setTextColor(0xFFF39C12);
			}else{
				user.getWg_user_name().setText("管理员");
				user.getWg_user_name().setTextColor(0xFF2D2D2D);
			}
		}
		user.setTag(pos);
		return user;
	}

}
