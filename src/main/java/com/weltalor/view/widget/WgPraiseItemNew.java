/*
 * Shows up to five praiser avatars in the ItemPraise slots of item_forum_praise. bindPraise stores
 * the count, list, id and display mode, fills one slot per list entry and hides the unused slots.
 * When the total is over five, it puts a cover and the total on the last slot. Taps on that
 * covered slot open the full praise list; taps on other slots open a chat (mode 5) or a name card
 * for that praiser. setImageLoader and setOptions must be called before bindPraise loads any
 * avatar.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.bean.UserPraiseInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.page.forum.PraiseListActivity;
import com.weltalor.view.emoji.EmojiconTextView;

import java.util.List;

/**
 * 赞部分组件
 * 
 */
public class WgPraiseItemNew extends LinearLayout implements View.OnClickListener {
    
    private Context context ;
    
    private LayoutInflater inflater ;
    private AppContext appContext ;
    private EmojiconTextView body ;
    private ImageView replyerFace;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
    /**
     * Praise id passed to PraiseListActivity when the overflow slot is tapped.
     */
    private int praiseId ;
    /**
     * The full praise count, which can exceed the list size; it decides visibility and whether the
     * overflow cover shows.
     */
    private int totalCount = 0 ;
    private int displayMode;
    private List<UserPraiseInfos> praiseList;
    /**
     * The array length sets the slot count, and its last index is the overflow slot that shows the
     * total.
     */
    private int[] praiseIds = new int[]{R.id.praise_0, R.id.praise_1, R.id.praise_2,
    		R.id.praise_3, R.id.praise_4,} ;
    /**
     * Filled in init, parallel to praiseIds, so slot i shows list entry i.
     */
    private ItemPraise[] praiseItems = new ItemPraise[]{null, null, null, null,
    		null,} ;
    
	public WgPraiseItemNew(Context context) {
		super(context);
		this.context = context ;
		init() ;
	}
	public WgPraiseItemNew(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context ;
		init() ;
	}
	public WgPraiseItemNew(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context = context ;
		init() ;
	}
	private void init(){
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context) ;
		inflater.inflate(R.layout.item_forum_praise, this);
		body = (EmojiconTextView) findViewById(R.id.praise_item_body);
		replyerFace = (ImageView) findViewById(R.id.iv_replyer_face);
        replyerFace.setOnClickListener(this);
		// The layout must contain all five slot ids, since each looked-up slot gets this view as
		// its click listener.
		for(int i=0;i<praiseIds.length;i++){
			praiseItems[i] = (ItemPraise)findViewById(praiseIds[i]);
			praiseItems[i].setOnClickListener(this);
		}
	}
	/**
	 * 绑定赞数据列表
	 * @param totalCount
	 * @param praises
	 * @param id
	 * @param displayMode  5：头像取自加密信息
	 */
	public void bindPraise(int totalCount, List<UserPraiseInfos> praises,int id ,int displayMode){
		this.totalCount = totalCount ;
		praiseId =  id ;
		this.displayMode = displayMode;
		this.praiseList = praises ;
		// A total of 0 hides the whole widget, whatever the list holds.
		if(totalCount == 0){
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
			// The number of slots to fill is capped at the slot count: 7 praises fill 5 slots, 3
			// praises fill 3.
			int num = praises.size()>praiseIds.length? praiseIds.length:praises.size(); 
			for(int i=0;i<num ;i++){
				praiseItems[i].setVisibility(View.VISIBLE);
				// The cover is cleared on every filled slot so a reused view drops an old cover;
				// the last slot's cover is decided again below.
				praiseItems[i].getvCover().setVisibility(View.GONE);
				UserPraiseInfos user = praises.get(i);
				if(displayMode==5){
					// In mode 5 the avatar URL is nickImg[2], which needs more than 2 entries;
					// otherwise the bitmap is cleared so the slot shows no leftover image.
					if(user.getNickImg()!=null && user.getNickImg().length > 2
							&& !TextUtils.isEmpty(user.getNickImg()[2])){
						imageLoader.displayImage(user.getNickImg()[2], praiseItems[i].getFace().getFace(), displayOptions);
					}else{
						praiseItems[i].getFace().getFace().setImageBitmap(null);
					}
				}else{
					// Needs getImg() non-null and a non-empty getFace(); the image loaded is
					// getFace().
					if(user.getImg()!=null && !TextUtils.isEmpty(user.getFace())){
						imageLoader.displayImage(user.getFace(), praiseItems[i].getFace().getFace(), displayOptions);
					}else{
						praiseItems[i].getFace().getFace().setImageBitmap(null);
					}
				}
			}
			// Hides the slots past the filled ones: with num 3, slots 3 and 4 are hidden.
			for(int i=num; i<praiseIds.length ;i++){
				praiseItems[i].setVisibility(View.GONE);
			}
			// A total of 12 covers the last slot and shows "12"; a total of 5 or fewer clears the
			// cover and text.
			if(totalCount > praiseIds.length){ //大于5才显示蒙板+数量
				praiseItems[praiseIds.length-1].getvCover().setVisibility(View.VISIBLE);
				praiseItems[praiseIds.length-1].setText(""+totalCount);
			}else{
				praiseItems[praiseIds.length-1].getvCover().setVisibility(View.GONE);
				praiseItems[praiseIds.length-1].setText("");
			}
		}
	}


    protected void startActivityWithExtra(Class<?> clazz, String key, Object value) {
        Intent in = new Intent();
        in.setClass(context, clazz); 
        in.putExtra(AppConstants.INTENT_EXTRA_KEY, key);
        appContext.extras.put(key, value);
        context.startActivity(in);
    }
    
    @Override
    public void onClick(View v) {

    	int id = v.getId();
    	// When the total is over five, the last slot opens the full list instead of that praiser's
    	// page.
    	if (totalCount > praiseIds.length && id == praiseIds[praiseIds.length-1]) {
    		// 大于5才显示蒙板+数量
    		startActivityWithExtra(PraiseListActivity.class, AppConstants.KEY_PRAISE_ID, this.praiseId);
    		return;
    	}else{
    		for(int i=0;i<praiseIds.length;i++){
    			if(id == praiseIds[i]){
    				// Slot index i maps to list index i. Slots past the list size are GONE and
    				// receive no taps, so the entry exists.
    				UserPraiseInfos user = this.praiseList.get(i);
    				if(displayMode==5){
    					User replyUser = new User() ;
    					// The chat user is built from the praiser's nick array, with getUserName
    					// used as the id. No chat opens when that id is the logged-in user's.
    					replyUser.paseSecretInfos(user.getNickImg());
    					replyUser.setUserId(user.getUserName());
    					if(!replyUser.getUserId().equals(appContext.getCurrentUser().getUserId())){
    						appContext.startPageWithExtra(WkChatActivity.class, AppConstants.KEY_CHAT_USER, replyUser) ;
    					}
    				}else{
    					// The name card user carries only the id, taken from getUserName.
    					User nameCardUser = new User();
    					nameCardUser.setUserId(user.getUserName());
    					startActivityWithExtra(NameCardActivity.class, AppConstants.KEY_NAME_CARD_USER, nameCardUser);
    				}
    				return;
    			}
    		}
    	}
    }
    
	public void setReplayBody(String replayBody) {
		body.setText(replayBody);
	}
	public void setSingLine(boolean flag){
	    body.setSingleLine(flag);
	    if(flag){
	        body.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
	    }
	}
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	public void setOptions(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}
}
