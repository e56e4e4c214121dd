/*
 * Renders one reply as a single spannable line, "name回复replyName：content" or "name：content", with
 * clickable spans on the author, the replied-to user and the content. bindReply picks the display
 * names and builds the text, then passes everything to bindSpans, which finds each name in the
 * text and attaches its span. When flag is 5, names come from the encrypted nick arrays; otherwise
 * a remark in the app's user base infos map wins over the user name. Plain taps and long presses
 * on the view are forwarded to the view given to setParentView, which must be set before the first
 * touch.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.User;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.emoji.EmojiconTextView;

/**
 * 回复部分组件
 * 
 */
public class WgPostReplyText extends  EmojiconTextView      
		implements View.OnClickListener, android.view.View.OnLongClickListener{ 
	private Context context;
	private View parentView;
	AppContext appContext;
	/**
	 * Read and cleared in onClick; while it is true, a tap is not forwarded to the parent view.
	 */
	boolean longPressed;
	public WgPostReplyText(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public WgPostReplyText(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		init();
	}
	public WgPostReplyText(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;
		init();
	}
	private void init(){
		appContext = (AppContext) context.getApplicationContext();
		
		// Installs the movement method that handles touches inside the text, where the spans from
		// bindSpans are placed.
		setMovementMethod(LocalLinkMovementMethod.getInstance());
		setOnLongClickListener(this);
		setOnClickListener(this);
	}
	/**
	 * 绑定回复数据。
	 * @param flag 为5时昵称取自加密信息
	 * @param reply
	 */
	public void bindReply(int flag,ReplyInfos reply){
		User user = null;;
		User replyUser = null; 
        String userName = null;
        String replyUserName = null;
        int userNameColor = AppConstants.COLOR_USER_NAME;
        int replyUserColor = AppConstants.COLOR_USER_NAME;
		int loginUserColor = AppConstants.COLOR_LOGIN_USER_NAME ;
		// Each name is taken from index 1 of its nick array; the author's array needs at least 4
		// entries and the reply array at least 2.
		if(flag == 5){ //加密昵称和图片
			if(reply.getNickImg()!=null && reply.getNickImg().length>=4 ){
				user = reply.getUserVo();
					userName = EmojiParser.getInstance().parse(reply.getNickImg()[1]) ; 
					if(TextUtils.isEmpty(userName)){
						user = null;
						userName = "";
					}else{
						// The author is matched against the logged-in user by comparing
						// createUserName with the current user id; a match switches to
						// loginUserColor.
						if(reply.getCreateUserName().equals(appContext.getCurrentUser().getUserId())){
							//当前登录用户使用专用颜色
							userNameColor = loginUserColor;
						}
					}
				
				if(reply.getReplyNickImg()!=null && reply.getReplyNickImg().length>=2){
					replyUserName = EmojiParser.getInstance().parse(reply.getReplyNickImg()[1]);
					// The reply name is kept only when the author name is non-empty, so a reply
					// target never appears without an author.
					if(TextUtils.isEmpty(userName)){
						replyUserName = "";
					}else{
						if(reply.getReplyUserVo().getUserId().equals(appContext.getCurrentUser().getUserId())){
							//当前登录用户使用专用颜色
							replyUserColor = loginUserColor;
						}
						// replyUser is set only here, and bindSpans adds the reply-user span only
						// when it is non-null.
						replyUser = reply.getReplyUserVo();
					}
				}
			}
			
		}else{
			user = reply.getUserVo();
			// Names are looked up by user id; a non-empty remark replaces the user name, so a user
			// named "alice" with remark "Boss" shows as "Boss".
			UserBaseInfos baseInfos = (UserBaseInfos) appContext.getUserBaseInfosMap().get(reply.getUserVo().getUserId()) ;
			String remarkName = (baseInfos != null && !TextUtils.isEmpty(baseInfos.getRemark())) ? baseInfos.getRemark() : reply.getUserVo().getUserName() ;
			userName = EmojiParser.getInstance().parse(remarkName );
			if(TextUtils.isEmpty(userName)){
				user = null;
				userName = "";
			}
			if(reply.getReplyUserVo()!=null){
				baseInfos = (UserBaseInfos) appContext.getUserBaseInfosMap().get(reply.getReplyUserVo().getUserId()) ;
				remarkName = (baseInfos != null && !TextUtils.isEmpty(baseInfos.getRemark())) ? baseInfos.getRemark() : reply.getReplyUserVo().getUserName() ;
				replyUserName = remarkName ;
				if(TextUtils.isEmpty(userName)){
					// Null here, like the empty string, makes bindSpans count no reply-name
					// characters.
					replyUserName = null; //主用户为空不显示回复人
				}else{
					replyUser = reply.getReplyUserVo();
				}
			}
		}
		
		String content = EmojiParser.getInstance().parse( reply.getContent() );
		String texts = content ;
		// For userName "Ann", replyUserName "Bo" and content "hi", the text is "Ann回复Bo：hi";
		// without a reply user it is "Ann：hi".
		if(replyUser != null && !TextUtils.isEmpty(replyUserName)){
			texts = userName + "回复" + replyUserName+"：" + content ;
		}else{
			texts = userName + "：" + content;
		}
		
		
		bindSpans(flag, reply ,user ,replyUser  , userName , replyUserName , userNameColor , replyUserColor , texts );
	}
	/**
	 * 绑定需要显示的spannable数据
	 */
	public void bindSpans(int flag,ReplyInfos reply,User userVo,User replyUserVo,String userName,String replyUserName ,int userNameColor ,int replyUserNameColor, String text){
		SpannableStringBuilder ssb = new SpannableStringBuilder(); 
		ssb.append(text); 
		int st = 0 ;
		int e =0 ;
		if(userVo!=null){
	        // indexOf returns the first match; the author name opens the text, so st is normally
	        // 0.
	        st = text.indexOf(userName);  
	        //昵称点击
	        ssb.setSpan(new UserClickSpan(this, flag, userVo ,reply ,userNameColor) ,st, st+userName.length(),0);   
		}
		if(replyUserVo!=null){
	        // The search starts after the author name plus the two characters "回复". For
	        // "Ann回复Ann：hi" it begins at 5 and finds the reply name at 5, not the author at 0.
	        e = text.indexOf(replyUserName, userName.length() + 2);  
	        ssb.setSpan(new ReplyUserClickSpan(this, flag, reply ,replyUserNameColor) ,e, e+replyUserName.length(),0);   
		}
        //评论内容点击
        int start = (!TextUtils.isEmpty(userName)?userName.length():0) + (!TextUtils.isEmpty(replyUserName)?(replyUserName.length()+2):0);
        ssb.setSpan(new ContentClickSpan(this, reply), start, text.length(),0); 

        // SPANNABLE keeps the spans attached to the text the view holds.
        setText(ssb, TextView.BufferType.SPANNABLE);  
	}
    
    /**
     * Only the key travels in the intent, under INTENT_EXTRA_KEY; the value itself is kept in
     * appContext.extras under that key.
     */
    protected void startActivityWithExtra(Class<?> clazz, String key, Object value) {
        Intent in = new Intent();
        in.setClass(context, clazz); 
        in.putExtra(AppConstants.INTENT_EXTRA_KEY, key);
        appContext.extras.put(key, value);
        context.startActivity(in);
    }
    @Override
    public void onClick(View v) {
    	// A tap is passed to the parent only when it does not follow a long press.
    	if(!longPressed){
    		parentView.performClick();
    	}
		longPressed = false;
    	
    }
	@Override
	public boolean onLongClick(View v) { 
		// The long press is handled by the parent view, not by this text.
		parentView.performLongClick();
		// Returning true consumes the long press, so no click follows when the finger lifts.
		return true;
	}
	
	/**
	 * Must be called before the first tap or long press, since both handlers call into this view.
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	
}
