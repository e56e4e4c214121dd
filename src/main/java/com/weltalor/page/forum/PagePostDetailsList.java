/*
 * Shows one forum post with its replies as a pull-to-refresh list: the post itself is a header
 * item and the replies are list rows. bindForum decides from the post whether to show it straight
 * away or fetch it from the server. It can also start separate requests for the post's music or
 * promotion block. onResult branches on the response type: 700 for reply pages, 1116 for music and
 * 1117 for promotion. Request codes 500 and 600 again separate first-page and later-page loads.
 * Music and promotion results set a status of 1 on success or 2 on failure, then post message 0 to
 * uiHandler so the post view can redraw.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltalor.R;
import com.weltalor.api.RequestManager;
import com.weltalor.api.ResponseParser;
import com.weltalor.adapter.AdapterPostDetail;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.MusicInfos;
import com.weltalor.bean.PromotionInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.JSONUtils;
import com.weltalor.view.widget.WgPostItem;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagePostDetailsList extends PullUpdataListView implements View.OnClickListener,AdapterView.OnItemClickListener{
    private String tag="PageInterestBbsList";
    /**
     * Replies in display order, oldest first when filled from bindForum.
     */
    List<ReplyInfos> replyList=new ArrayList<ReplyInfos>();
    ForumInfos forumInfos;
    public AdapterPostDetail postAdapter;
    AppContext appContext;
    WgPostItem postItem;    
    RequestManager requestManager;
    /**
     * One-based page of replies, 20 replies per page.
     */
    int pageIndex=1;
    private boolean isLoading;
    int requestCode;
    /**
     * Receives message 0 after a music or promotion result has been stored on forumInfos.
     */
    private Handler uiHandler = new UiHandler(this);
    private TextView hintText;
    private ResponseParser responseParser;
    Context context;
    View footerView;
	PostDetailsListener listener;
    public PagePostDetailsList(Context context, WgPostItem item) {
        super(context);
        this.context=context;
        this.postItem=item;
        // The music block's listener is set here so the block can ask this page for a refresh.
        postItem.musicBlock.setOnWgPostFuncBlockListener(new MusicBlockRefreshListener(this));
        initViews();
    }
    
    public PagePostDetailsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        this.postItem=new WgPostItem(context, true);
        postItem.musicBlock.setOnWgPostFuncBlockListener(new MusicBlockRefreshListener(this));
        initViews();
    }
    
    private void initViews(){
        appContext = (AppContext) context.getApplicationContext();
        requestManager=RequestManager.getInstance(context);
        responseParser=ResponseParser.getInstance(context);        
        postAdapter = new AdapterPostDetail(context);
        // Both pull directions are enabled here, unlike the profile page.
        refreshView.setPullEnabled(true, true);
        listView.setCacheColorHint(0);  
        listView.addHeaderView(postItem);
        
        Resources r = getResources();
        float paddingLeft = r.getDimensionPixelSize(R.dimen.new_20px);
        float paddingTop = r.getDimensionPixelSize(R.dimen.new_16px);
        
        listView.setAdapter(postAdapter);
        listView.setDivider(null);
    	
    	listView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
    }
    
    public void init(){
    	// Uses httpHelper from the base class. Page one sends request code 500 and later pages
    	// 600, and forumInfos must already be bound.
    	requestManager.requestReplies(forumInfos.getId(),20,pageIndex,pageIndex==1?500:600,httpHelper);
    }
    
    public void bindForum(ForumInfos forum,String tag) {
    	// The shown code treats a non-empty create time as a post that is already complete.
    	// Without one, only the id is trusted and everything is loaded from the server.
    	forumInfos = forum;

	    if (!TextUtils.isEmpty(forum.getCreateTime())) {
			postItem.setVisibility(View.VISIBLE);
			// Appends the post's replies in reverse order; example: [r3, r2, r1] becomes [r1, r2,
			// r3]. replyList is not cleared first.
			for (int i = 0; i < forum.getReplyList().size(); i++) {
				replyList.add(forum.getReplyList().get(forum.getReplyList().size() - i-1));
			}
	        postItem.bindForum(forumInfos, true, false);
	        postAdapter.setReplies(replyList,forum.getCartType());
	        // More than 4 replies means the copy may be partial, so page one is reloaded unless
	        // the caller passed the skip tag.
	        if(forum.getReplyCount() > 4&&!tag.equals(AppConstants.TAG_SKIP_REPLY_LOAD)){
	        	pageIndex=1;
            	isLoading=true;
	        	init();
	        }else{
	        	if(forum.getMusicInfosStatus()==0&&forum.getIsMusic()==1&&TextUtils.isEmpty(forum.getMusicUrl())){
	        		// The music and promotion requests use firstCardId when it is non-zero and the
	        		// post's own id otherwise. Each is made only while its status is still 0, so
	        		// it is not requested again once loaded or failed.
	        		requestManager.requestMusicInfo(forum.getFirstCardId()==0?forum.getId()+"":forum.getFirstCardId()+"",forum,httpHelper);
	        	}
	        	if(forum.getFuncInfosStatus()==0&&forum.getIsPa()==1){
	        		requestManager.requestPromotionInfo(forum.getFirstCardId()==0?forum.getId()+"":forum.getFirstCardId()+"",appContext.getCurrentUser().getUserId(),forum,httpHelper);
	            }
	        }
		} else {
			pageIndex=1;
        	isLoading=true;
			init();
		}
	}
    
    public void addReply(ReplyInfos reply) {
		replyList.add(reply);
		postAdapter.setReplies(replyList,forumInfos.getCartType());
	}
    
    @Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// The isLoading guard stops a second page-one request while one is in flight; the reload
		// task runs alongside it.
		if (!isLoading) {
			isLoading = true;
			pageIndex = 1;
			init();
			new ReloadTask(this).execute();
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		// There is no guard here, so each footer pull asks for the next page. A failed reply
		// lowers pageIndex again in onResult.
		isLoading = true;
		pageIndex++;
		init();
	}
	@Override
	public void onHttpFailed(String result, int type, Object data) {
		super.onHttpFailed(result, type, data);
        // Every failure, whatever its type, goes to ParseReplyTask with the raw result.
        new ParseReplyTask(this).execute(result);        
    }
	
	@Override
	public void onResult(String result,int type,Object data){
	        ResultBaseNew rbn=responseParser.parseResult(result);
	        // The request code is taken and isLoading cleared only for a reply page that was
	        // marked as loading. Other types keep the last code.
	        if(isLoading&&type==700&&data!=null){
				isLoading=false;
	            requestCode=(Integer) data;
	        }
	        if(rbn==null){
	            ToastUtil.show(context,appContext.getString(R.string.network_request_fail));
	            if(type==700){
	            	if(requestCode==500){
		                refreshView.onHeaderRefreshComplete(false);
		            }else if(requestCode==600){
		                pageIndex--;
		                refreshView.onFooterRefreshComplete();
		            }
	            }else if(type==1116){
	    			forumInfos.setMusicInfosStatus(2);
					uiHandler.sendEmptyMessage(0);
	    		}else if(type==1117){
					forumInfos.setFuncInfosStatus(2);
					uiHandler.sendEmptyMessage(0);
				}
	        }else if(!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))){
	        	// Type 3132 failures are silent, while every other error type shows the server
	        	// message.
	        	if(type!=3132){
	        		ToastUtil.show(context,rbn.getMsg());
	        	}
	            if(type==700){
	            	if(requestCode==500){
		                refreshView.onHeaderRefreshComplete(false);
		            }else if(requestCode==600){
		                pageIndex--;
		                refreshView.onFooterRefreshComplete();
		            }
	            }else if(type==1116){
					forumInfos.setMusicInfosStatus(2);
					uiHandler.sendEmptyMessage(0);
				}else if(type==1117){
					forumInfos.setFuncInfosStatus(2);
					uiHandler.sendEmptyMessage(0);
				}
	        }else if(rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))){
	            if(type==700){
	            	if(requestCode==500){
		                refreshView.onHeaderRefreshComplete(true);
		            }else if(requestCode==600){
		                refreshView.onFooterRefreshComplete();
		            }
		            super.onResult(result,type,data);
	            }else if(type==1116){
					try {
						JSONObject json = new JSONObject(result);
						// Reads the first entry of the data array. A missing array or field throws
						// JSONException, which marks music as failed, status 2.
						JSONArray jsonArray = json.getJSONArray("data");
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						MusicInfos musicInfos = JSONUtils.fromJson(jsonObject.toString(), MusicInfos.class);
						forumInfos.setMusicDuration(jsonObject.getInt("musicDuration"));
						forumInfos.setMusicSize((float) jsonObject.getDouble("musicSize"));
						String musicImgUrl = jsonObject.getString("musicImgUrl");
						Img headerImg = new Img();
						// An empty image URL is replaced by a fixed default image.
						if(TextUtils.isEmpty(musicImgUrl)){
							headerImg = responseParser.parseImg("http://img.example/img/20141008/MzqIFb-26_1.png");
						}else{
							headerImg = responseParser.parseImg(musicImgUrl);
						}
						forumInfos.setMusicId(jsonObject.getInt("id"));
						forumInfos.setMusicName(jsonObject.getString("musicName"));
						forumInfos.setSingerName(jsonObject.getString("singerName"));
						forumInfos.setMusicUrl(jsonObject.getString("musicUrl"));
						forumInfos.setMusicInfos(musicInfos);
						forumInfos.getMusicInfos().setFaceImg(headerImg);
						forumInfos.setMusicInfosStatus(1);
					} catch (JSONException e) {
						e.printStackTrace();
						forumInfos.setMusicInfosStatus(2);
					}
					uiHandler.sendEmptyMessage(0);
				}else if(type==1117){
					try {
						JSONObject json = new JSONObject(result);
						JSONArray jsonArray = json.getJSONArray("data");
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						PromotionInfos promotionInfos = new Gson().fromJson(jsonObject.toString(),PromotionInfos.class);
						// For vote promotions, each vote item's image string is parsed into its
						// image list.
						if(promotionInfos!=null&&promotionInfos.getIsVote()==1){
							for(int i=0;i<promotionInfos.getVoteList().size();i++){
								promotionInfos.getVoteList().get(i).setVoteImgList(responseParser.parseImgList(promotionInfos.getVoteList().get(i).getVoteImg()));
							}
						}
						if(promotionInfos!=null){
							Img headerImg = responseParser.parseImg(promotionInfos.getHeadImg());
							// The promotion's image list is replaced so that it holds only the
							// parsed head image.
							promotionInfos.getImgList().clear();
							promotionInfos.getImgList().add(headerImg);
							forumInfos.setPromotionInfos(promotionInfos);
							forumInfos.setFuncInfosStatus(1);
						}else{
							forumInfos.setFuncInfosStatus(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						forumInfos.setFuncInfosStatus(2);
					}
					uiHandler.sendEmptyMessage(0);
				}
	        }
	}
    
    public void removeReply(ReplyInfos reply) {
		// Removes by equals, so it needs the same reply object or an equal one.
		replyList.remove(reply);
		postAdapter.setReplies(replyList,forumInfos.getCartType());
		// When the last reply is gone, the post item's flags are changed according to whether it
		// still has praise users.
		if (replyList.size() == 0) {
			if(forumInfos.getPraiseUserList().size()>0){
				postItem.setHasReply(true);
			}else{
				postItem.setHasPrise(false);
			}
		}
	}
    
    public List<ReplyInfos> getReplyList() {
    	return replyList;
    }
    public ForumInfos getfInfos(){
    	return forumInfos;
    }
    
    /**
     * Null or empty input is ignored. Each comma-separated id removes the reply with that id.
     */
    public void removeReplies(String replyids){
		if(!TextUtils.isEmpty(replyids)){
			String []ids = replyids.split(",");
			for (int i = 0; i < ids.length; i++) {
				for (int j = 0; j < replyList.size(); j++) {
					// Ids are compared as strings, so "7" matches a reply with id 7. Each id
					// removes at most one reply.
					if (ids[i].equals("" + replyList.get(j).getId())) {
						replyList.remove(j);
						break;
					}
				}
			}
			postAdapter.setReplies(replyList,forumInfos.getCartType());
		}
	}
	@Override
	public void onClick(View v) {
		// Tapping the footer hides it and starts a footer refresh, which loads the next page.
		if(v==footerView){
			footerView.setVisibility(View.GONE);
			refreshView.footerRefreshing();
		}
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Makes the hint text as wide as the screen and adds the view as a list footer. Calling it a
	 * second time adds another footer.
	 */
	public void setDetailPageFooter(View footerView) {
		this.footerView=footerView;
		hintText = (TextView) footerView.findViewById(R.id.reply_hint_text);
		hintText.setWidth(appContext.getBaseInfos().scrW);
		footerView.setOnClickListener(this);
		listView.addFooterView(footerView);
	}
	
	/**
	 * Only swaps the referenced text view; nothing is added to the list.
	 */
	public void setHintText(TextView hintText) {
		this.hintText = hintText;
	}
	
	/**
	 * Same steps as setDetailPageFooter.
	 */
	public void setItemReplyHintFoot(View footerView) {
		this.footerView=footerView;
		hintText = (TextView) footerView.findViewById(R.id.reply_hint_text);
		hintText.setWidth(appContext.getBaseInfos().scrW);
		footerView.setOnClickListener(this);
		listView.addFooterView(footerView);
	}
	
	public void setOnPagePostDetailsListListener(PostDetailsListener listener) {
		this.listener = listener;
	}
	
	public interface PostDetailsListener {
		void onForumLoaded(ForumInfos forum);
	}

}
