/*
 * Shows the avatars of users who praised something, in cells inflated from item_user_face. Each
 * bind loads either the nickname image (mode 5) or the face URL. When totalCount exceeds 5, the
 * last cell also works as a counter showing it. The adapter is the click listener of every cell
 * and uses the holder in the view tag to call onUserClick or onMoreClick.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.UserPraiseInfos;
import com.weltalor.view.widget.WgFaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 只实现了头像显示、个数显示和监听接口
 */
public class AdapterPraiseListLite extends BaseListAdapter implements View.OnClickListener {
	private Context context;
	private FaceClickListener clickListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * A value of 5 selects nickname images; any other value, including the default 0, selects face
	 * URLs.
	 */
	private int mode;
	/**
	 * Total number of praises, which can be larger than the list; above 5 the last cell shows it.
	 */
	private int totalCount;

	private int avatarSize;

	private List<UserPraiseInfos> praiseList;

	public AdapterPraiseListLite(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnFail(R.color.transparent)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
		praiseList = new ArrayList<UserPraiseInfos>();
		avatarSize = this.context.getResources().getDimensionPixelSize(R.dimen.new_60px);
	}

	@Override
	public int getCount() {
		return praiseList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_face, null);
			FaceViewHolder holder = new FaceViewHolder();
			holder.faceItem = (WgFaceItem) convertView.findViewById(R.id.item_user_face);
			holder.faceItem.setFaceSize(1, avatarSize);
			holder.countBg = (ImageView) convertView.findViewById(R.id.item_face_bg);
			holder.countText = (TextView) convertView.findViewById(R.id.item_show_text);
			// One listener serves all cells and finds the clicked user through the holder tag,
			// which is why the holder is updated on each bind.
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		}
		FaceViewHolder faceViewHolder = (FaceViewHolder) convertView.getTag();
		if (faceViewHolder != null) {
			// Rebound every time so that a recycled cell reports its current user when clicked.
			faceViewHolder.praiseInfo = praiseList.get(position);
			UserPraiseInfos im = faceViewHolder.praiseInfo;
			if (mode == 5) {
				// Needs at least three entries and a non-empty third one; otherwise the bitmap is
				// cleared so a recycled cell does not keep the previous avatar.
				if (im.getNickImg() != null && im.getNickImg().length >= 3 && !TextUtils.isEmpty(im.getNickImg()[2])) {
					imageLoader.displayImage(im.getNickImg()[2], faceViewHolder.faceItem.getFace(), options);
				} else {
					faceViewHolder.faceItem.getFace().setImageBitmap(null);
				}
			} else {
				// Loads getFace only when getImg is also non-null; otherwise the bitmap is cleared
				// for the same reason.
				if (im.getImg() != null && !TextUtils.isEmpty(im.getFace())) {
					imageLoader.displayImage(im.getFace(), faceViewHolder.faceItem.getFace(), options);
				} else {
					faceViewHolder.faceItem.getFace().setImageBitmap(null);
				}
			}
			// Example: 5 avatars with totalCount 12 put "12" over the fifth cell and make its
			// click call onMoreClick; with totalCount 5 no counter appears.
			if (position == praiseList.size() - 1 && totalCount > 5) {
				faceViewHolder.isMore = true;
				faceViewHolder.countBg.setVisibility(View.VISIBLE);
				faceViewHolder.countText.setText("" + totalCount);
				faceViewHolder.countText.setVisibility(View.VISIBLE);
			} else {
				faceViewHolder.isMore = false;
				faceViewHolder.countBg.setVisibility(View.GONE);
				faceViewHolder.countText.setText("");
				faceViewHolder.countText.setVisibility(View.GONE);
			}
		}
		convertView.setTag(faceViewHolder);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null && v.getTag() instanceof FaceViewHolder) {
			FaceViewHolder faceViewHolder = (FaceViewHolder) v.getTag();
			UserPraiseInfos im = faceViewHolder.praiseInfo;
			if (clickListener != null) {
				// Without a listener, clicks do nothing.
				if (faceViewHolder.isMore) {
					clickListener.onMoreClick();
				} else {
					clickListener.onUserClick(im);
				}
			}
		}
	}

	public static class FaceViewHolder {
		public UserPraiseInfos praiseInfo;
		public WgFaceItem faceItem;
		public ImageView countBg;
		public TextView countText;
		public boolean isMore = false;
	}

	public static interface FaceClickListener {
		public void onUserClick(UserPraiseInfos user);

		public void onMoreClick();
	}
}
