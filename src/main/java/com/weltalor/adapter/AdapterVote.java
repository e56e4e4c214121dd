/*
 * Shows the vote options of a forum post as WgVoteItem rows. setForumInfos pulls the vote list out
 * of the post's promotion data and redraws. The loader, display options, row listener and checkbox
 * visibility must be set before rows are first built, because getView copies them only into new
 * rows. The progress-bar flag, by contrast, is pushed on every bind. setVoteItemListener and
 * setOptions simply forward to setItemListener and setDisplayOptions.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.VoteInfos;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgVoteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票问题
 *
 */
public class AdapterVote extends BaseListAdapter{
	private Context context;
	private List<VoteInfos> voteInfos=new ArrayList<VoteInfos>();
	/**
	 * Starts true, so checkboxes show unless setShowCheckbox(false) is called before rows are
	 * created.
	 */
	private boolean showCheckbox=true;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private WgVoteItem.OnWgVoteItemListener itemListener;
	
	private ForumInfos forumInfos;
	/**
	 * Applied to each row on every getView, so a change reaches recycled rows at their next bind;
	 * setting it does not itself redraw.
	 */
	private boolean updatePb=true;
	
	private AppContext appContext;
	
	public void setDisplayOptions(
			DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}
	public void setImageLoader(
			ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	public AdapterVote(Context context){
		this.context=context;
		appContext=(AppContext) this.context.getApplicationContext();
	}
	public void setForumInfos(ForumInfos items) {
		this.forumInfos = items;
		// Requires a ForumInfos whose promotion data is non-null; the vote list reference is kept
		// without copying.
		this.voteInfos =forumInfos.getPromotionInfos().getVoteList();
		this.notifyDataSetChanged();
	}
	
	public void setItemListener(WgVoteItem.OnWgVoteItemListener itemListener) {
		this.itemListener = itemListener;
	}

	public void setVoteItemListener(WgVoteItem.OnWgVoteItemListener itemListener) {
		setItemListener(itemListener);
	}

	public void setOptions(DisplayImageOptions displayOptions) {
		setDisplayOptions(displayOptions);
	}
	
	public void setUpdatePb(boolean updatePb) {
		this.updatePb = updatePb;
	}
	
	public void setShowCheckbox(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
	}
	@Override
	public int getCount() {
		return voteInfos.size();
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
		WgVoteItem wgVoteItem=null;
		if(convertView==null){
			wgVoteItem=new WgVoteItem(context);
			wgVoteItem.setImageLoader(imageLoader);
			wgVoteItem.setOptions(displayOptions);
			wgVoteItem.setOnWgVoteItemListener(itemListener);
			// Checkbox visibility is fixed when a row is created, so a later setShowCheckbox does
			// not reach rows that are recycled.
			wgVoteItem.getCb().setVisibility(showCheckbox?View.VISIBLE:View.GONE);
		}else{
			wgVoteItem=(WgVoteItem)convertView;
		}
		wgVoteItem.setUpdatePb(updatePb);
		// The flag is set before the data, so the row already knows the progress-bar setting when
		// it receives the vote.
		wgVoteItem.setVoteInfos(voteInfos.get(position));
		return wgVoteItem;
	}

}
