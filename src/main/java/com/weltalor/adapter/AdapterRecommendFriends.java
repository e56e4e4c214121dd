/*
 * Shows recommended users in item_phone_contact rows. Each row has a name, a shared location line,
 * a "from" line built from faculty and class, an avatar, and ignore and add-friend buttons. Both
 * buttons use one external click listener and carry the row position as their tag, which
 * getUserRecommend maps back to the UserRecommendVo. The row itself is tagged with the user name.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.UserRecommendVo;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.widget.WgFace;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecommendFriends extends BaseListAdapter {

	private Context context;
	private AppContext appContext;
	/**
	 * Not created in the constructor; setImageLoader must be called before the first getView,
	 * since getView calls displayImage on it.
	 */
	private ImageLoader imageLoader;
	private List<UserRecommendVo> recommendList;
	private DisplayImageOptions options;
	private int[] colors = AppConstants.DEFAULT_COLORS;
	private View.OnClickListener clickListener;
	/**
	 * Read once from the current user when the adapter is built; every row shows this same text as
	 * its location.
	 */
	private String communityDescription;

	/**
	 * 获取recommendVo
	 * 
	 * @param position
	 * @return
	 */
	public UserRecommendVo getUserRecommend(int position) {
		return recommendList.get(position);
	}

	/**
	 * 设置点击事件
	 * 
	 * @param clickListener
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Replaces the list without refreshing; notifyDataSetChanged has to follow for the change to
	 * show.
	 */
	public void setRecommendList(List<UserRecommendVo> recommendList) {
		this.recommendList = recommendList;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	/**
	 * Requires a current user on the AppContext at construction.
	 */
	public AdapterRecommendFriends(Context context) {
		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();
		communityDescription = appContext.getCurrentUser().getCommunityDescription();
		recommendList = new ArrayList<UserRecommendVo>();
		// Avatar options: disk cache and rounded corners, with no fallback image set.
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
	}

	@Override
	public int getCount() {
		return recommendList.size();
	}

	@Override
	public Object getItem(int position) {
		return getUserRecommend(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return (long) position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LinearLayout friendItem;

		if (convertView == null) {
			friendItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_phone_contact, null);
		} else {
			friendItem = (LinearLayout) convertView;
		}
		// Child views are looked up again on every bind, since no holder is kept.
		WgFace face = (WgFace) friendItem.findViewById(R.id.contacts_iv_face);
		EmojiconTextView name = (EmojiconTextView) friendItem.findViewById(R.id.contacts_tv_name);
		TextView locate = (TextView) friendItem.findViewById(R.id.contacts_tv_location);
		TextView from = (TextView) friendItem.findViewById(R.id.contacts_from);

		TextView ignore = (TextView) friendItem.findViewById(R.id.btn_ignore);
		TextView addFriend = (TextView) friendItem.findViewById(R.id.btn_add_friend);
		// One listener serves both buttons; the position tags set below let it find the row.
		if (clickListener != null) {
			ignore.setOnClickListener(clickListener);
			addFriend.setOnClickListener(clickListener);
		}

		UserRecommendVo recommendVo = getUserRecommend(position);
		if (recommendVo != null) {

			// 设置用户昵称
			name.setText(recommendVo.getName());

			// 设置地点
			locate.setText(communityDescription);

			// 设置来自
			String facultyName = recommendVo.getFacultyName();
			String classesName = recommendVo.getClassesName();
			// Example: faculty "Math" and class "A1" give "来自：Math - A1"; only one of them gives
			// just that one; neither gives the fixed same-school text.
			if (TextUtils.isEmpty(facultyName) && TextUtils.isEmpty(classesName)) {
				from.setText("来自：同校校友");
			} else {
				String fromText = "来自：";
				if (!TextUtils.isEmpty(facultyName) && !TextUtils.isEmpty(classesName)) {
					fromText = "来自：" + facultyName + " - " + classesName;
				} else if (!TextUtils.isEmpty(facultyName)) {
					fromText = "来自：" + facultyName;
				} else if (!TextUtils.isEmpty(classesName)) {
					fromText = "来自：" + classesName;
				}
				from.setText(fromText);
			}

			// 设置用户头像
			String faceUrl = null;
			if (recommendVo.getImgList() != null && !recommendVo.getImgList().isEmpty()) {
				faceUrl = recommendVo.getImgList().get(0).getUrlSmall();
			}
			imageLoader.displayImage(faceUrl, face.getFace_iv(), options);

			// 设置选择需要的参数
			friendItem.setTag(recommendVo.getUserName());
			ignore.setTag(Integer.valueOf(position));
			addFriend.setTag(Integer.valueOf(position));

		}
		return friendItem;

	}

}
