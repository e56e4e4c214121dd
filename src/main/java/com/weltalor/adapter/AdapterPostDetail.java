/*
 * Shows the replies of one post. Each row is a LinearLayout wrapping a ReplyItemView, found again
 * through a ReplyViewHolder tag. Setters store display state and refresh the list. getView binds
 * each reply with the shared total count and, on every bind, recomputes the manager flag from
 * isManager and selectMode.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.widget.ReplyItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论区
 */
public class AdapterPostDetail extends BaseListAdapter {

	private Context context;
	private AppContext appContext;
	private ImageLoader imageLoader;
	private List<ReplyInfos> replyList;
	private DisplayImageOptions faceOptions;
	private boolean showAuthor;
	private int[] colors = AppConstants.DEFAULT_COLORS;

	private DlgOption dlgOption;

	/**
	 * Total reply count given with the list in setReplies; it is passed to every row and is not
	 * derived from replyList.size().
	 */
	private int replyCount;
	private boolean isManager;
	private boolean selectMode;
	private ReplyItemView.ReplyItemListener replyListener;

	/**
	 * Refreshes the list, but getView hands the dialog only to newly created rows; recycled rows
	 * keep the dialog they were built with.
	 */
	public void setDlgOption(DlgOption dlgOption) {
		this.dlgOption = dlgOption;
		this.notifyDataSetChanged();
	}

	/**
	 * Also applied only when a row is created, so rows built before this call keep their old
	 * listener.
	 */
	public void setReplyListener(ReplyItemView.ReplyItemListener replyListener) {
		this.replyListener = replyListener;
	}

	/**
	 * Keeps the given list itself; count can differ from the list's size.
	 */
	public void setReplies(List<ReplyInfos> replies, int count) {
		this.replyList = replies;
		this.replyCount = count;
		this.notifyDataSetChanged();
	}

	public void setManager(boolean isManager) {
		this.isManager = isManager;
		this.notifyDataSetChanged();
	}

	public void setReplyItemListener(ReplyItemView.ReplyItemListener replyListener) {
		setReplyListener(replyListener);
	}

	public void setOptionDialog(DlgOption dlgOption) {
		setDlgOption(dlgOption);
	}

	public void setCanManage(boolean isManager) {
		setManager(isManager);
	}

	/**
	 * 选择要删除的回复时为 true：点回复是选中它，长按不再弹出回复的操作菜单
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		this.notifyDataSetChanged();
	}

	public void setShowAuthor(boolean showAuthor) {
		this.showAuthor = showAuthor;
		this.notifyDataSetChanged();
	}

	public AdapterPostDetail(Context context) {
		replyList = new ArrayList<ReplyInfos>();
		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();
		imageLoader = ImageLoader.getInstance();
		faceOptions = new DisplayImageOptions.Builder().showImageOnFail(R.color.transparent)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
	}

	@Override
	public int getCount() {
		return replyList.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ReplyViewHolder holder;
		// Listener, loader, options and dialog are fixed per row here; the reply, the author flag
		// and the manager flag are reapplied below for every position.
		if (convertView == null) {
			holder = new ReplyViewHolder();
			holder.layout = new LinearLayout(context);
			// 每一个reply显示在replyItem中
			holder.replyItem = new ReplyItemView(context, true);
			// 是否为管理员
			holder.replyItem.setMng(isManager);
			holder.replyItem.setOnWgReplyerItemListener(replyListener);
			holder.replyItem.setImageLoader(imageLoader);
			holder.replyItem.setOptionsFace(faceOptions);
			holder.replyItem.setmDlgOption(dlgOption);
			holder.replyItem.setIsDetailPage(true);
			holder.layout.addView(holder.replyItem);
			
			// Must follow addView: LinearLayout gives the child default layout params there, so
			// getLayoutParams is not null. The width is the screen width minus 6 dp; for example,
			// scrW 1080 and density 3 give 1062 px.
			ViewGroup.LayoutParams replyParams = holder.replyItem.getLayoutParams();
			replyParams.width = (int) (appContext.getBaseInfos().scrW - 6 * appContext.getBaseInfos().density);
			holder.replyItem.setLayoutParams(replyParams);
			
			// The tag sits on the returned layout, which is what comes back later as convertView.
			holder.layout.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}
		holder.replyItem.setReplyInfos(replyList.get(position), this.replyCount);
		holder.replyItem.setShowAuthor(showAuthor);
		// In select mode the manager actions are turned off even for managers.
		holder.replyItem.setMng(isManager && !selectMode);

		return holder.layout;
	}

	class ReplyViewHolder {
		LinearLayout layout;
		ReplyItemView replyItem;
	}

}
