/*
 * Hosts a feed of circle posts with a reply bar and turns app broadcasts into list updates and
 * reply actions. Most broadcast branches read their payload from appContext.dataCache under the
 * broadcast name. They then either update friendsPage or set currentForum and currentReply and
 * open the reply bar with a reply-to hint. onSendText and onSendVoice send the reply through
 * requestHelper and set busy. onRequestResult clears busy on code 600, builds a local ReplyInfos
 * and rebroadcasts it as a new reply, or on 1107 broadcasts a deletion notice. requestHelper is
 * assigned in onCreate only on a fresh start, after initViews.
 */
package com.weltalor.page.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.weltalor.R;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.dataaccess.ForumService;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ShareHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgReplyInputBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同学圈的帖子动态的界面
 * */
public class FriendsCircleActivity extends ActivityBase implements DlgOkCancel.OnOkCancelListener,WgActionBar.OnActionBarListener,WgReplyInputBar.OnReplyInputBarListener
{
	private WgActionBar actionBar;
	private WgFlo bodyLayout;
	private PageFriends friendsPage;
	WgReplyInputBar replyInputBar;
	/**
	 * Post the next reply goes to; set by the reply broadcasts and read both when sending and when
	 * building the local reply after success.
	 */
	private ForumInfos currentForum;
	/**
	 * Reply being answered, or null when replying to the post itself; its id is sent as the parent
	 * id, 0 when null.
	 */
	private ReplyInfos currentReply;
	/**
	 * Text of the last sent reply, copied into the local ReplyInfos when the server accepts it.
	 */
	private String replyContent;
	/**
	 * True from sending a reply until onRequestResult sees result code 600; while set, sends are
	 * ignored and reply broadcasts only show a wait toast.
	 */
	boolean busy;
	private ForumService requestHelper;
	private DlgOption optionDialog;
	DlgOkCancel okCancelDialog;
	/**
	 * Image path taken from the request 106 result and sent with the next reply; emptied by
	 * clearReplyInput.
	 */
	String pendingImage;
	/**
	 * Voice file and duration of the current reply; cleared whenever a new reply target is chosen,
	 * so a text reply after a voice one carries no speech fields.
	 */
	private String speechUrl,speechTime;
	
	/**
	 * Result code the ok/cancel dialog reports for a confirmed reply delete; onOkCancelResult then
	 * treats the param as the ReplyInfos to delete.
	 */
	private final int replyRequestCode=132;
	
	
	/**
	 * Set once request 106 returns data.
	 */
	boolean resultReturned=false;
	public FriendsCircleActivity(){

	}

	@Override
	public void OnActionBarClick(View v) {
		// Only the left action bar area is handled, and it closes the screen.
		switch (v.getId())
		{
		case R.id.action_bar_llo_left:
			// 关闭
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onOkCancelResult(int resultCode, int statusCode, Object objReqParam) {
		switch (resultCode)
		{
		case replyRequestCode:
			ReplyInfos reply=(ReplyInfos)objReqParam;
			// onRequestResult handles result code 1107 as a finished reply delete and expects the
			// same ReplyInfos back as objReqParam.
			requestHelper.deleteReply(appContext.getCurrentUser().getUserId(), reply.getId()+"", reply, callback);
			break;
			default:
				break;
		}
	}

	@Override 
	public void onBroadcastReceived(String broadcastName) {
		// Base handling runs first. In each branch below, a null cache entry is ignored.
		super.onBroadcastReceived(broadcastName);
		if(AppConstants.BROADCAST_NEW_REPLY.equals(broadcastName))
		{
			// 新回复
			ReplyInfos reply= (ReplyInfos)appContext.dataCache.get(broadcastName);
			if (reply != null)
			{
				friendsPage.addReply(reply); 
			}
		}
		else if(AppConstants.BROADCAST_NEW_FORUM.equals(broadcastName))
		{
			// 新帖子
			ForumInfos forum=(ForumInfos)appContext.dataCache.get(broadcastName);
			if(forum!=null) friendsPage.addForum(forum);
		}
		else if(AppConstants.BROADCAST_FORUM_OPTIONS.equals(broadcastName))
		{
			showForumOptions(broadcastName);
		}
		else if(AppConstants.BROADCAST_REPLY_FORUM.equals(broadcastName)&&AppContext.roleType!=2)
		{
			// 命令回复帖子
			if (busy)ToastUtil.show(this,appContext.getString(R.string.please_wait));
			else
			{
				// Speech fields and currentReply are reset so the reply targets the post itself
				// rather than an earlier reply.
				speechTime=null;
				speechUrl=null;
				currentReply=null;
				currentForum = (ForumInfos) appContext.dataCache.get(broadcastName);
				if (currentForum != null)
				{
					replyInputBar.setVisibility(View.VISIBLE);
					replyInputBar.inputEdit.requestFocus();
					UserBaseInfos userInfo=(UserBaseInfos)appContext.getUserMap().get(currentForum.getUserVo().getUserId());
					
					// The hint names the author by the remark from the user map when it is
					// non-empty, otherwise by the user name, passed through EmojiParser and
					// formatted with HINT_REPLY_TO.
					Spanned sp = Html.fromHtml(ToastUtil.formatHtml(1,EmojiParser.getInstance().parse(userInfo!=null&&!TextUtils.isEmpty(userInfo.getRemark())?userInfo.getRemark():currentForum.getUserVo().getUserName()) , AppConstants.HINT_REPLY_TO,""));
					replyInputBar.inputEdit.setHint(sp);
					this.ShowKeyboard(replyInputBar.inputEdit);
				}
			}
		}
		else if (AppConstants.BROADCAST_REPLY_REPLY.equals(broadcastName))
		{
			// 命令回复回复
			if (busy)ToastUtil.show(this,appContext.getString(R.string.please_wait));
			else{
				speechTime=null;
				speechUrl=null;
				currentReply = (ReplyInfos) appContext.dataCache.get(broadcastName);
				if (currentReply != null)
				{
					// The post is looked up among the loaded posts by the reply's card id; if it
					// is not loaded, a fail toast is shown and the bar stays hidden.
					currentForum = friendsPage.findForumById(currentReply.getCardId());
					if (currentForum != null)
					{
						currentForum.setId(currentReply.getCardId());;
						currentForum.setCreateId(currentForum.getCreateId());
						replyInputBar.setVisibility(View.VISIBLE);
						UserBaseInfos userInfo=(UserBaseInfos)appContext.getUserMap().get(currentReply.getUserVo().getUserId());
						// When the post is not the current user's, the hint names the reply's
						// author, remark first. Otherwise it shows the post author's plain user
						// name, without remark or emoji parsing.
						if(!currentForum.getUserVo().getUserId().equals(this.currentUser.getUserId()))
						{
							Spanned sp = Html.fromHtml(ToastUtil.formatHtml(1,EmojiParser.getInstance().parse(userInfo!=null&&!TextUtils.isEmpty(userInfo.getRemark())?userInfo.getRemark():currentReply.getUserVo().getUserName()) , AppConstants.HINT_REPLY_TO,""));
							replyInputBar.inputEdit.setHint(sp);
						}
						else
						{
							Spanned sp = Html.fromHtml(ToastUtil.formatHtml(1,currentForum.getUserVo().getUserName(), AppConstants.HINT_REPLY_TO,""));
							replyInputBar.inputEdit.setHint(sp);
						}
						replyInputBar.inputEdit.requestFocus();
						this.ShowKeyboard(replyInputBar.inputEdit);
					}
					else ToastUtil.show(this,appContext.getString(R.string.get_bbs_infos_fail));
				}
			}
		}
		else if(AppConstants.BROADCAST_REPLY_DELETED.equals(broadcastName))
		{
			// 回复已经删除
			IntentMsgInfos replyDelNotify=(IntentMsgInfos)appContext.dataCache.get(broadcastName);
			// The notice carries the post id and the reply ids to remove.
			if(replyDelNotify!=null) friendsPage.removeReply(replyDelNotify);
		}
		else if(AppConstants.BROADCAST_REPLY_MSG.equals(broadcastName))
		{
			// 回复来自消息动态
			ReplyMsgInfos rmi=(ReplyMsgInfos)appContext.dataCache.get(broadcastName);
			if(rmi!=null)friendsPage.addReplyFromMessage(rmi);
		}else if(AppConstants.BROADCAST_FORUM_PRAISE.equals(broadcastName)){
			// 喜欢
			ForumInfos forum=(ForumInfos)appContext.dataCache.get(broadcastName);
			if (forum != null)
			{
				friendsPage.updateForumStats(forum); 
			}
		}
	}

	@Override
	public void onRequestResult(String requestUrl, int resultCode, Object objReqParam) {
		super.onRequestResult(requestUrl, resultCode, objReqParam);
		// busy is cleared before parsing, so a failed or rejected reply also unlocks sending.
		if (resultCode == 600)
			this.busy = false;
		dismissLoading();

		// A null result means the request failed; a non-success code shows the server's message.
		ResultBaseNew resultInfo = resultParser.parseResult(requestUrl);
		if (resultInfo == null )
		{
			// 网络请求失败
			ToastUtil.show(this,appContext.getString(R.string.network_request_fail));
		}
		else if(!resultInfo.getCode().equals(appContext.getString(R.string.network_request_success_code)))
		{
			ToastUtil.show(this, resultInfo.getMsg());
		}
		else if (resultInfo.getCode().equals(appContext.getString(R.string.network_request_success_code)))
		{ 
			if(resultCode==600)
			{
				// 回复成功
				ReplyInfos replyToReply=objReqParam!=null?(ReplyInfos)objReqParam:currentReply;
				ToastUtil.show(this,appContext.getString(R.string.replay_success));
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
				Date curDate = new Date();      
				int replyId=0;
				try
				{
					// The new reply id is read from the response's "id" field; if that throws,
					// replyId stays 0.
					JSONObject jsonObj= new JSONObject(requestUrl);
					replyId=jsonObj.getInt("id");
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				} 

				// The local copy lets the list show the reply without reloading; its time comes
				// from the device clock as "yyyy-MM-dd HH:mm:ss".
				ReplyInfos r = new ReplyInfos();
				r.setId(replyId);
				
				r.setUser(appContext.getCurrentUser());
				r.setCreateId(currentForum.getCreateId());
				r.setCardId(currentForum.getId());
				r.setContent(this.replyContent);
				r.setUser(appContext.getCurrentUser());
				r.setCreateTime(formatter.format(curDate));
				r.setSpeechTime(speechTime);
				r.setSpeechUrl(speechUrl);
				r.setCreateUserName(appContext.getCurrentUser().getUserId());
				if(replyToReply!=null)
					r.setReplyUserVo(replyToReply.getUserVo());
				// Handled by the BROADCAST_NEW_REPLY branch of onBroadcastReceived, which adds the
				// reply to friendsPage.
				postBroadcast(AppConstants.BROADCAST_NEW_REPLY, r);
				
				replyInputBar.inputEdit.setText("");
				this.clearReplyInput();
				replyInputBar.setVisibility(View.GONE);
			}
			else if(resultCode==1107)
			{
				ToastUtil.show(this,appContext.getString(R.string.del_reply_success));
				ReplyInfos reply=(ReplyInfos)objReqParam;

				// passId holds the post id, passStr the single reply id and passCount 1, which the
				// receiver subtracts from the post's reply count.
				IntentMsgInfos replyDelNotify=new IntentMsgInfos();
				replyDelNotify.setPassId(""+reply.getCardId());
				replyDelNotify.setPassStr(""+reply.getId());
				replyDelNotify.setPassCount(1);


				postBroadcast(AppConstants.BROADCAST_REPLY_DELETED, replyDelNotify);
				this.clearReplyInput();

			}
		}
	}

	public void initViews()
	{
		this.actionBar = (WgActionBar) findViewById(R.id.action_bar_bbs_page);
		this.actionBar.setTvLeft("返回");
		this.actionBar.setTvTitle("同学圈动态");
		this.actionBar.setOnActionBarListener(this);

		this.bodyLayout = (WgFlo) findViewById(R.id.bbs_page_body);
		this.bodyLayout.setOnWgSizeChangedListener(new WgFlo.OnWgSizeChangedListener()
		{

			@Override
			public void onWgSizeChanged(int x, int y, int widthMeasureSpec, int heightMeasureSpec)
			{
				// When x + y is non-zero, the body is measured at height y and scroll-view
				// measuring is turned off; when it is zero, that measuring is turned back on.
				if (x + y != 0)
				{
					bodyLayout.setViewSize(0, y).measure(widthMeasureSpec, heightMeasureSpec);
					bodyLayout.setScrollViewOnMeasure(false);
				}
				else
				{
					bodyLayout.setScrollViewOnMeasure(true);
				}

			}
		});

		optionDialog = new DlgOption(this);
		optionDialog.setOnOptionChangeListener(new DlgOption.OnOptionChangeListener(){

			@Override
			public void onOptionChange(View view, int resultCode, int position,
					Object objReqParam) {
				ForumInfos forum=null;
				switch(resultCode)
				{
				// Delete choices from the list's option dialog; the reply case makes the same call
				// as a confirmed okCancelDialog.
				case AppConstants.DEL_FORUM:
					forum=(ForumInfos)objReqParam;
					requestHelper.deleteForum(forum.getId(), forum, callback);
					break;
				case AppConstants.DEL_REPLY_FORUM:
					ReplyInfos reply=(ReplyInfos)objReqParam;
					requestHelper.deleteReply(appContext.getCurrentUser().getUserId(), reply.getId()+"", reply, callback);
					break;
				default:
					break;
				}
			}

		});

		this.okCancelDialog = new DlgOkCancel(this);
		this.okCancelDialog.setOnOkCancelListener(this);


		this.friendsPage = new PageFriends(this);
		// The option dialog is shared with the adapter so list items can open it.
		friendsPage.adapter.setOptionDialog(optionDialog);
		friendsPage.setTheme(this.themeColors);
		this.bodyLayout.addView(friendsPage);


		this.replyInputBar = (WgReplyInputBar) this.findViewById(R.id.post_detail_reply);
		replyInputBar.setOnWgReplyInputBarListener(this);


		// Runs last because applyTheme uses actionBar and bodyLayout.
		this.applyTheme();
	}

	
	@Override
	public void onSendText(String content)
	{
		if(!busy)
		{
			// 回复内容
			replyContent = "";
			replyContent = content;
			// Empty text is rejected before busy is set, so the user can simply retry.
			if(TextUtils.isEmpty(replyContent)){
				ToastUtil.show(this, appContext.getString(R.string.content_cannot_be_empty));
				
				return;
			}
			
			
			HideKeyboard(replyInputBar.inputEdit);
			String toUserId="";
			// toUserId is set only when answering a reply by someone else who is not the post's
			// creator (by getCreateUserName); otherwise it stays empty.
			if(currentReply!=null&&!currentReply.getUserVo().getUserId().equals(currentUser.getUserId())&&!currentReply.getUserVo().getUserId().equals(currentForum.getCreateUserName()))
			{
				toUserId=currentReply.getUserVo().getUserId();
			}
			busy=true;
			// Parent id 0 means the reply goes to the post itself.
			requestHelper.replyForum(currentForum.getId(),replyContent,currentReply!=null?currentReply.getId():0, toUserId,null,pendingImage,currentForum.getCartType(),currentReply,callback);
		}
	}

	@Override
	public void onSendVoice(String uri, String audioTime) {
		if(!busy)
		{
			this.speechUrl=uri;
			this.speechTime=audioTime;
			
			String toUserId="";
			if(currentReply!=null&&!currentReply.getUserVo().getUserId().equals(currentUser.getUserId())&&!currentReply.getUserVo().getUserId().equals(currentForum.getCreateUserName()))
			{
				this.replyContent=AppConstants.VOICE_REPLY_CONTENT;
				toUserId=currentReply.getUserVo().getUserId();
			}
			// replyContent becomes VOICE_REPLY_CONTENT on both paths.
			this.replyContent=AppConstants.VOICE_REPLY_CONTENT;
			busy=true;
			requestHelper.replyForumVoice(currentForum.getId(),replyContent,currentReply!=null?currentReply.getId():0, toUserId,null,uri,""+audioTime,pendingImage,currentForum.getCartType(),callback);
		}
	}
	@Override
	protected void applyTheme() {
		super.applyTheme();
		// Indexes 9 and 3 require themeColors to hold at least ten entries.
		actionBar.setBackgroundResource(themeColors[9]);
		bodyLayout.setBgColor(themeColors[3]);
	}
	
	public void clearReplyInput()
	{
		// The bar's image indicator is reset to match the now-empty path.
		pendingImage="";
		replyInputBar.setHasImage(!TextUtils.isEmpty(pendingImage));
	}

	public void showForumOptions(String broadCastName)
	{
		// This local variable shadows the field, so the options use the post from the broadcast
		// payload, not currentForum.
		ForumInfos currentForum = (ForumInfos)appContext.dataCache.get(broadCastName);
		ShareHelper.getInstance(this, this.themeColors).show(this, this.friendsPage, currentForum);
	}
	
	@Override 
	protected void onRefreshViews() {
		
		super.onRefreshViews();
		friendsPage.refreshAdapter();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 106 with data is handled; its EXTRA_IMAGE_PATH string becomes the pending
		// image.
		if(requestCode==106&&data!=null)
		{
			this.resultReturned=true;
			pendingImage=data.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
			replyInputBar.setHasImage(!TextUtils.isEmpty(pendingImage));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// On recreation from saved state, handleRecreate runs instead, so initViews and the
		// requestHelper setup below are skipped.
		if(savedInstanceState != null) {
			handleRecreate();
		} else {
			this.tag = "MyFavorCircleActivity"; 
			setContentView(R.layout.activity_bbs_page); 
			initViews(); 
			requestHelper = ForumService.getInstance(this); 
			// With no loaded posts, this starts a pull-down refresh.
			friendsPage.checkEmptyState();
		}  

	}

	
	@Override
	public void onCloseInput() {
		HideKeyboard(replyInputBar.inputEdit);
	}

	@Override
	public void onSwitchInput() {
		// The keyboard is hidden now and shown again 300 ms later through the handler.
		handler.postDelayed(new Runnable() { 
			@Override
			public void run() { 
				ShowKeyboard(replyInputBar.inputEdit);
			}
		}, 300);
		HideKeyboard(replyInputBar.inputEdit);
	}
}
