/*
 * Feeds forum posts to a list and chooses one of several item view classes from each ForumInfo's
 * forumType. getItemViewType turns that type into a view type, and getView switches on the same
 * value, so a recycled convertView only ever arrives for rows of its own type and can be cast
 * directly. Each view gets its panels, reply areas and the shared listener once, when it is
 * created, and then has its post rebound on every call. setForums ignores null and keeps the list
 * it already has.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.ForumInfo;
import com.weltalor.view.item.ForumAdBarItemView;
import com.weltalor.view.item.ForumDoubleLineImgsItemView;
import com.weltalor.view.item.ForumRecordItemView;
import com.weltalor.view.item.ForumImageItemView;
import com.weltalor.view.item.ForumMightKnowItemView;
import com.weltalor.view.item.ForumMultiImgItem;
import com.weltalor.view.item.ForumSingleImgItem;
import com.weltalor.view.item.ForumSpecialItemView;
import com.weltalor.view.item.ForumTextItemView;
import com.weltalor.view.item.ForumTopicView;
import com.weltalor.view.item.ForumWebView;

import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.fragment.adapter.BaseImageAdapter;

public class ForumAdapter  extends BaseImageAdapter{
	
	private Context context;
	/**
	 * Null until the first non-null setForums call; getCount reports 0 until then.
	 */
	private List<ForumInfo> forums;
	private AppEventListener universal;
	public void setUniversal(AppEventListener universal) {
		this.universal = universal;
	}
	private boolean hideBtn;
	public boolean getHideBtn()
    { 
	    return hideBtn; 
    }
	public void setHideBtn(boolean hideBtn)
	{
	    this.hideBtn=hideBtn;
	}
	
	public ForumAdapter(Context context){
		this.context=context;
	}

	
	
	public void setForums(List<ForumInfo> mList) {
		// A null list is ignored: the rows already shown stay in place and no refresh is made.
		if(mList!=null)
		{
			this.forums = mList;
			notifyDataSetChanged();
		}
		
	}
	
	
	@Override
	public int getCount() {
		return forums!=null?forums.size():0;
	}
	
	@Override
	public int getViewTypeCount() {
		// This must stay above every forumType that has its own case, since such values are used
		// directly as the view type. Type 11 already needs at least 12.
		return 12;
	}

	
	/***
	 * 1单图,2单行图组,3双行图组,4三行图组,5动态记录,7主题,8网页,10你也许认识的人,11广告推广,其余为文本
	 */
	@Override
	public int getItemViewType(int position) {
		// A forumType below getViewTypeCount is the view type; a higher one is shown as plain text
		// as type 0. A recycled convertView therefore always has the class that its case casts to.
		int type = forums.get(position).getForumType();
		// For example, type 5 gives view type 5, and type 12 or 15 gives 0. Type 9 gives 9 and has
		// no case of its own, so it reaches the default text view under its own recycling pool.
		return type < getViewTypeCount() ? type : 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumInfo forumInfo=forums.get(position);
		
		// Switching on getItemViewType instead of the raw forumType sends any type of 12 or more
		// to the default case, under the same view type that ListView recycles it by.
		switch (getItemViewType(position)) {
			case 1:
				ForumSingleImgItem itemForumSingleImg=null;
				// Setup happens only on creation; a recycled view already has its panel, reply
				// views and listener, so only the post is rebound.
				if (convertView == null) {
					itemForumSingleImg = new ForumSingleImgItem(context);
					itemForumSingleImg.addOperatPanel();
					itemForumSingleImg.addReplyViews();
					// The listener is optional, and a view created while it is null never receives
					// one, even if setUniversal is called later.
					if (null != universal) {
						itemForumSingleImg.setiUniversal(universal);
					}
		
				} else {
					itemForumSingleImg = (ForumSingleImgItem) convertView;
				}
				itemForumSingleImg.setForumInfos(forumInfo);
				
				return itemForumSingleImg;
			case 2:
				ForumMultiImgItem itemForumSingleLineImgs = null;
				if(convertView==null){
					itemForumSingleLineImgs=new ForumMultiImgItem(context);
					itemForumSingleLineImgs.addOperatPanel();
					itemForumSingleLineImgs.addReplyViews();
					if (null != universal) {
						itemForumSingleLineImgs.setiUniversal(universal);
					}
				}else {
					itemForumSingleLineImgs=(ForumMultiImgItem)convertView;
				}
				itemForumSingleLineImgs.setForumInfos(forumInfo);
				
				return itemForumSingleLineImgs;
			case 3: 
				ForumDoubleLineImgsItemView itemForumDoubleLineImgs = null;
				if(convertView==null){
					itemForumDoubleLineImgs=new ForumDoubleLineImgsItemView(context);
                    // Types 3 to 5 build a card and reply views in place of the operation panel
                    // that types 1 and 2 use.
                    itemForumDoubleLineImgs.addCard();
                    itemForumDoubleLineImgs.initReplyViews();
					if (null != universal) {
						itemForumDoubleLineImgs.setiUniversal(universal);
					}
				}else {
					itemForumDoubleLineImgs=(ForumDoubleLineImgsItemView)convertView;
				}
				itemForumDoubleLineImgs.setForumInfos(forumInfo);
				return itemForumDoubleLineImgs;
			case 4:
				ForumImageItemView itemForumThreeLineImgs = null;
				if(convertView==null){
					itemForumThreeLineImgs=new ForumImageItemView(context);
					itemForumThreeLineImgs.addCard();
					itemForumThreeLineImgs.initReplyViews();
					if (null != universal) {
						itemForumThreeLineImgs.setiUniversal(universal);
					}
				}else {
					itemForumThreeLineImgs=(ForumImageItemView)convertView;
				}
				itemForumThreeLineImgs.setForumInfos(forumInfo);
				return itemForumThreeLineImgs;
			case 5:
				ForumRecordItemView itemForumRecord = null;
				if(convertView==null){
					itemForumRecord=new ForumRecordItemView(context);
                    itemForumRecord.addCard();
                    itemForumRecord.initReplyViews();
					if (null != universal) {
						itemForumRecord.setiUniversal(universal);
					}
				}else {
					itemForumRecord=(ForumRecordItemView)convertView;
				}
				itemForumRecord.setForumInfos(forumInfo);
				return itemForumRecord;
			case 6:
				ForumSpecialItemView itemForumSpecial = null;
				if(convertView==null){
					// Type 6 gets a card but no reply views.
					itemForumSpecial=new ForumSpecialItemView(context);
					itemForumSpecial.addCard();
					if (null != universal) {
						itemForumSpecial.setiUniversal(universal);
					}
				}else {
					itemForumSpecial=(ForumSpecialItemView)convertView;
				}
				itemForumSpecial.setForumInfos(forumInfo);
				return itemForumSpecial;
			case 7:
				ForumTopicView itemForumTopic = null;
				if(convertView==null){
					// The topic view needs no setup beyond the listener.
					itemForumTopic=new ForumTopicView(context);
					if (null != universal) {
						itemForumTopic.setiUniversal(universal);
					}
				}else {
					itemForumTopic=(ForumTopicView)convertView;
				}
				itemForumTopic.setForumInfos(forumInfo);
				return itemForumTopic;
			case 8:
				ForumWebView itemForumWeb=null;
				if(convertView==null){
					itemForumWeb=new ForumWebView(context);
					itemForumWeb.addCardView();
					itemForumWeb.addReplies();
					if (null != universal) {
						itemForumWeb.setiUniversal(universal);
					}
				}else {
					itemForumWeb=(ForumWebView)convertView;
				}
				itemForumWeb.setForumInfos(forumInfo);
				return itemForumWeb;
			case 10:
				ForumMightKnowItemView itemForumMightKnow=null;
				// Type 10 is given neither extra setup nor the listener.
				if(convertView==null){
					itemForumMightKnow=new ForumMightKnowItemView(context);
				}else {
					itemForumMightKnow=(ForumMightKnowItemView)convertView;
				}
				itemForumMightKnow.setForumInfos(forumInfo);
				return itemForumMightKnow; 
			case 11:
				ForumAdBarItemView itemForumAdBar=null;
				if(convertView==null){
					itemForumAdBar=new ForumAdBarItemView(context);
				}else {
					itemForumAdBar=(ForumAdBarItemView)convertView;
				}
			
				return itemForumAdBar; 
			// Covers type 0, type 9 and, through getItemViewType's mapping, every type of 12 or
			// more; each of these gets a card and reply views.
			default:
				ForumTextItemView itemForumText = null;
				if(convertView==null){
					itemForumText=new ForumTextItemView(context);
					itemForumText.addCard();
					itemForumText.initReplyViews();
					if (null != universal) {
						itemForumText.setiUniversal(universal);
					}
				}else {
					itemForumText=(ForumTextItemView)convertView;
				}
				itemForumText.setForumInfos(forumInfo);
				return itemForumText;
		}
	
	}

}
