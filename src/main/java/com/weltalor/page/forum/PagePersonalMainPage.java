/*
 * Shows one user's profile as a pull-to-refresh list: a header with cover, face, name, age,
 * school, description and an add-friend button, followed by that user's forum posts. setmUser must
 * run before requestData, because requests are built from pageUser. Pages are fetched through
 * requestManager with request code 500 for the first page and 600 for later ones, and onResult
 * reads that code back to decide which refresh indicator to close. forumList is the list the
 * adapter shows, and the add, remove and update methods edit it in place before pushing it to
 * postAdapter. Clicks go either to a PersonalPageListener or to the send-message dialog.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.api.ApiClient;
import com.weltalor.api.RequestManager;
import com.weltalor.api.ResponseParser;
import com.weltalor.adapter.AdapterPost;
import com.weltalor.chat.ChatMsgSender;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.WgFace;
import com.weltalor.view.widget.WgReplyHint;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List view for the profile page, and the listener for header clicks, long clicks, the first
 * layout pass and HTTP results.
 */
public class PagePersonalMainPage extends PullUpdataListView implements View.OnClickListener, View.OnLongClickListener,ViewTreeObserver.OnGlobalLayoutListener,HttpHelper.ResultListener {
	private String tag="PagePersonalMainPage";
	private LayoutInflater inflater;
	private FrameLayout headerView;
    private FrameLayout headerLayout;
    private ImageView coverImage;
    private FrameLayout coverLayer;
    private WgFace faceView;
    private LinearLayout infoBlock;
    private EmojiconTextView nameText;
    private EmojiconTextView descText;
    private TextView schoolText;
    private TextView ageText;
    private TextView addFriendsText;
    private boolean isFriend;
    private UserDAO userDao;
    private GroupNewDAO groupDao;
    private WgReplyHint replyHint;
    private ChatMsgSender dataManager;
    private PersonalPageListener listener;
    HttpHelper pageHttpHelper;
    AppContext appContext;
    RequestManager requestManager;
    private DlgSendMsg sendMsgDialog;
    private ResponseParser responseParser;
    /**
     * Request code of the reply being handled, 500 for page one or 600 for a later page, taken
     * from the callback data when type is 420.
     */
    int requestCode;
    RongManager userInfoManager;
    /**
     * Colours passed to the send-message dialog and replaced by setTheme.
     */
    private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;
    /**
     * One-based page number of the last page asked for, which loadMore raises and a failed later
     * page lowers again.
     */
    int pageIndex = 1;
    boolean isLoading = false;
    boolean noMoreData = false;
    public AdapterPost postAdapter;
    /**
     * Posts shown for pageUser, in the order the adapter displays them, with new posts inserted at
     * index 0.
     */
    List<ForumInfos> forumList = new ArrayList<ForumInfos>();
	User pageUser;
	User loginUser;
	String groupId;
	
	ApiClient friendHelper;
	Context context;
	public PagePersonalMainPage(Context context) {
		super(context);
		this.context=context;
		initViews();
	}
	
	public PagePersonalMainPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

	/**
	 * Both constructors run this, so every shared helper, the header views and the list wiring
	 * exist before any public method is called.
	 */
	private void initViews() {
		appContext=(AppContext) context.getApplicationContext();
		loginUser=appContext.getCurrentUser();
		userInfoManager=RongManager.getInstance(context);
		dataManager = ChatMsgSender.getInstance(context);
		friendHelper=ApiClient.getInstance(context);
		groupDao=GroupNewDAO.getInstance(context);
		// Looks up a group id by type "1" for the logged-in user.
		groupId=groupDao.findIdByTypeAndUser("1", appContext.getCurrentUser().getUserId());
		userDao = UserDAO.getInstance(context);
        inflater = LayoutInflater.from(context);
        
        // Inflated with no parent because the header is attached to the list through addHeaderView
        // below.
        headerView = (FrameLayout)inflater.inflate(R.layout.header_personal_page, null);
        headerLayout=(FrameLayout) headerView.findViewById(R.id.personal_page_header);        
        coverImage = (ImageView)headerView.findViewById(R.id.personal_page_cover);
        coverLayer = (FrameLayout)headerView.findViewById(R.id.personal_page_cover_layer);
        coverImage.setOnClickListener(this);
        coverImage.setOnLongClickListener(this);
        faceView = (WgFace)headerView.findViewById(R.id.personal_page_face);
        faceView.setOnClickListener(this);
        infoBlock = (LinearLayout) headerView.findViewById(R.id.info_block);
        nameText = (EmojiconTextView) headerView.findViewById(R.id.personal_page_user_name);
        descText = (EmojiconTextView) headerView.findViewById(R.id.personal_page_user_desc);
        schoolText = (TextView) headerView.findViewById(R.id.personal_page_user_school);
        ageText = (TextView) headerView.findViewById(R.id.personal_page_user_age);
        addFriendsText=(TextView) headerView.findViewById(R.id.personal_page_add_friends);
        addFriendsText.setOnClickListener(this);
        pageHttpHelper = new HttpHelper(context);
        pageHttpHelper.setResultListener(this);
        requestManager = RequestManager.getInstance(context);
		responseParser = ResponseParser.getInstance(context);
		replyHint = new WgReplyHint(context);
		// The reply hint is wrapped in its own FrameLayout and added as a second header, below the
		// profile header.
		FrameLayout fl = new FrameLayout(context);
        fl.addView(replyHint);
		postAdapter = new AdapterPost(context);
        refreshView.setPullEnabled(true, false);
        listView.setCacheColorHint(0);  
        listView.addHeaderView(headerView);
        listView.addHeaderView(fl);
        listView.setAdapter(postAdapter);
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.new_split_line)));
    	// Keeps the 1px split-line divider out from under the two header views.
    	listView.setHeaderDividersEnabled(false);
    	listView.setDividerHeight(1);
    	listView.setSelector(new ColorDrawable(0));
		// Registered so onGlobalLayout can size the cover once the page width is known.
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
		sendMsgDialog = new DlgSendMsg(context);
        sendMsgDialog.setOnSendListener(new SendMsgCallback(this));
		listView.setOnScrollListener(new ScrollListener(this));
	}


	
	/**
	 * Requests the next page only when no request is running and the end has not been reached.
	 * Otherwise it just closes the footer indicator, and it shows the no-more-posts toast only
	 * when nothing is loading, which means noMoreData is set. Example: pageIndex 2 and idle
	 * becomes pageIndex 3 with request code 600.
	 */
	final void loadMore(){
    	if(!isLoading&&!noMoreData){
    		isLoading = true;
        	pageIndex++;
        	requestData();
    	}else{
    		if(!isLoading){
    			ToastUtil.show(context,context.getString(R.string.no_more_bbs));
    		}
    		refreshView.onFooterRefreshComplete();
    	}
    }
	
	/**
	 * Linear scan by post id that returns the first match or null.
	 */
	public ForumInfos getForumById(int id){
		ForumInfos forum = null;
		for (int i = 0; i < forumList.size(); i++) {
			forum = forumList.get(i);
			if (forum.getId() == id) {
				return forum;
			}
		}
		return null;
	}
	
	/**
	 * Starts a header refresh only on an empty list, so calling it again after data has loaded
	 * keeps the current posts.
	 */
	public void init() {
		if (forumList.size() == 0) {
            refreshView.headerRefreshing();
        }
	}
	
	/**
	 * Puts the new post at the top and scrolls there so it is visible.
	 */
	public void addForum(ForumInfos forum) {		
		forumList.add(0, forum);
		postAdapter.setForumInfos(forumList);
		listView.setSelection(0);
    }
	
	/**
	 * The message's passId selects the post, and passStr holds either one reply id or
	 * comma-separated ids such as "12,15". Each id removes its first matching reply. Non-numeric
	 * ids make Integer.parseInt throw, and an unknown post id changes nothing.
	 */
	public void removeReplies(IntentMsgInfos msg){
		ForumInfos forum = null;
		for (int i = 0; i < forumList.size(); i++) {
			if (forumList.get(i).getId() == Integer.parseInt(msg.getPassId())) {
				forum = forumList.get(i);
				break;
			}
		}
		if (forum != null) {
			if (msg.getPassStr().indexOf(",") == -1) {
				for (int i = 0; i < forum.getReplyList().size(); i++) {
					if (forum.getReplyList().get(i).getId() == Integer.parseInt(msg.getPassStr())) {
						forum.getReplyList().remove(i);
						break;
					}
				}
			} else {
				String[]ids=msg.getPassStr().split(",");
				for(int i=0;i<ids.length;i++){
					for (int j = 0; j < forum.getReplyList().size(); j++) {
						if (forum.getReplyList().get(j).getId() == Integer.parseInt(ids[i])) {
							forum.getReplyList().remove(j);
							break;
						}
					}
				}				
			}
			// Subtracts passCount rather than the number of replies actually removed, then zeroes
			// passCount so the same message cannot lower the count twice.
			int c=forum.getReplyCount()-msg.getPassCount();
			forum.setReplyCount(c);
			msg.setPassCount(0);
			postAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Finds the post by reply.getCardId(). A reply whose id is already present only refreshes the
	 * adapter and returns, so the reply count is not raised twice. A new reply goes to index 0,
	 * newest first, and the count goes up by one.
	 */
	public void addReply(ReplyInfos reply) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forum = forumList.get(i);
			if (forum.getId() == reply.getCardId()) {
				if(forum.getReplyList().size()>0){
					for(int j=0;j<forum.getReplyList().size();j++){
						if(forum.getReplyList().get(j).getId()==reply.getId()){
							postAdapter.setForumInfos(forumList);
							return;
						}
					}
					forum.getReplyList().add(0, reply);
				}else{
					forum.getReplyList().add(reply);
				}
				forum.setReplyCount(forum.getReplyCount() + 1);
				postAdapter.setForumInfos(forumList);
				break;
			}
		}
	}
	
	/**
	 * Same rules as addReply, but it first converts the message into a ReplyInfos and refreshes
	 * with notifyDataSetChanged.
	 */
	public void addReplyMsg(ReplyMsgInfos replyMsg) {
		ReplyInfos reply = requestManager.toReplyInfos(replyMsg);
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forum = forumList.get(i);
			if (forum.getId() == reply.getCardId()) {
				if(forum.getReplyList().size()>0){
					for(int j=0;j<forum.getReplyList().size();j++){
						if(forum.getReplyList().get(j).getId()==reply.getId()){
							postAdapter.setForumInfos(forumList);
							return;
						}
					}
					forum.getReplyList().add(0, reply);
				}else{
					forum.getReplyList().add(reply);
				}
				forum.setReplyCount(forum.getReplyCount() + 1);
				postAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		noMoreData=false;
		pageIndex=1;
		requestData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		loadMore();
	}
	@Override
	public void onHttpFailed(String result, int type, Object data) {
		super.onHttpFailed(result, type, data);
		logDebug("result -- " + result);
		if(type == 420){
			requestCode=(Integer) data;
			new ParseResultTask(this).execute(result);
		}
	}
	
	protected void logDebug(Object msg) {
		Log.i(tag, tag + "   " + msg);
		Log.i("Kestrel", tag+"    "+msg);
	}
	
	public void requestData(){
		// Page one uses request code 500 and later pages use 600; onResult reads this code back to
		// pick the header or footer indicator. pageUser must already be set by setmUser.
		requestManager.requestUserForums(pageIndex==1?500:600,pageIndex,appContext.getCurrentUser().getUserId(),pageUser.getUserId(),pageHttpHelper);
	}
	
	@Override
	public void onResult(String result,int type,Object data){
		if(type==420){
			requestCode=(Integer) data;
		}
		// A null parse result and a non-success code are both handled as failures. On a
		// page-two-or-later failure, pageIndex is decremented to undo the increment in loadMore,
		// so the next pull asks for the same page again.
		ResultBaseNew rbn=responseParser.parseResult(result);
		if(rbn==null){
			ToastUtil.show(context,appContext.getString(R.string.network_request_fail));
			if(requestCode==500){
				refreshView.onHeaderRefreshComplete(false);
			}else if(requestCode==600){
				pageIndex--;
				refreshView.onFooterRefreshComplete();
				if(isLoading){
					isLoading=false;
				}
			}
		}else{
			if(!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))){
				ToastUtil.show(context,rbn.getMsg());
				if(requestCode==500){
					refreshView.onHeaderRefreshComplete(false);
				}else if(requestCode==600){
					pageIndex--;
					refreshView.onFooterRefreshComplete();
					if(isLoading){
						isLoading=false;
					}
				}
			}else{
				// Only a success code reaches super.onResult, so failed replies never change the
				// displayed list.
				if(rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))){
					if(requestCode==500){
						refreshView.onHeaderRefreshComplete(true);
					}else if(requestCode==600){
						refreshView.onFooterRefreshComplete();
					}
					super.onResult(result, type, data);
				}
			}
		}
	}

	/**
	 * Removes the first post whose id matches; the argument need not be the same object.
	 */
	public void removeForum(ForumInfos forum) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos temp = forumList.get(i);
			if (temp.getId() == forum.getId()) {
				forumList.remove(temp);
				postAdapter.setForumInfos(forumList);
				break;
			}
		}
	}


	/**
	 * Copies only praise state, glance count, praise count and praise users into the stored post,
	 * and keeps its replies and other fields.
	 */
	public void updateForum(ForumInfos forum) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos temp = forumList.get(i);
			if (temp.getId() == forum.getId()) {
				temp.setCheckPraise(forum.getCheckPraise());
				temp.setGlanceCount(forum.getGlanceCount());
				temp.setPraiseCount(forum.getPraiseCount());
				temp.setPraiseUserList(forum.getPraiseUserList());
				forumList.set(i, temp);
				postAdapter.setForumInfos(forumList);
				break;
			}
		}
	}

	/**
	 * 帖子列表的分页状态，换一个用户前清空
	 */
	public final ListState pageList = new ListState();

	/**
	 * Inner class, so reset writes the outer page's paging fields and list directly.
	 */
	public class ListState {
		/** 回到第一页，清掉已加载的帖子 */
		public void reset() {
			pageIndex = 1;
			isLoading = false;
			noMoreData = false;
			forumList.clear();
			postAdapter.setForumInfos(forumList);
		}
	}

	/**
	 * 页面容器的高度变了（如键盘弹出）：页面跟着容器的高度
	 */
	public void setBodyHeight(int height) {
		// Skipped when the page has no layout params yet, or when the height already matches,
		// which avoids an extra layout request.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && params.height != height) {
			params.height = height;
			setLayoutParams(params);
		}
	}

	public void clearData() {
		// Drops the cover image and all posts, then cancels requests through the page's HTTP
		// client.
		coverImage.setImageBitmap(null);
		forumList.clear();
		postAdapter.setForumInfos(forumList);
		pageHttpHelper.getHttpClient().cancel(null);
	}
	
	public ImageView getPersonalPageCover() {
		return coverImage;
	}

	public WgFace getPersonalPageFace() {
		return faceView;
	}

	@Override
	public void onClick(View v) {
		// Cover and face clicks go to the listener and are dropped when none is set; the
		// add-friend button is handled separately below.
		if (listener != null) {
			if (v == coverImage) {
				listener.onCoverClick();
			} else if (v == faceView) {
				listener.onFaceClick();
			}
		}
		if(v==addFriendsText){
			sendMsgDialog.showWithStyle(themeColors, "请输入验证消息", 0, 0);
		}
	}

	@Override
	public void onGlobalLayout() {
		// Cover height is half of the view width
		int width = getWidth();
		ViewGroup.LayoutParams params = coverImage.getLayoutParams();
		// Example: a width of 1080 gives a cover height of 540. The same params object is applied
		// to the cover layer, so both stay the same size.
		params.height = width / 2;
		coverImage.setLayoutParams(params);
		coverLayer.setLayoutParams(params);
		// Removed after the first pass, so later layouts, such as a keyboard resize, do not
		// recompute the cover height.
		this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
	
	/**
	 * Returning true consumes the event, so Android does not also deliver the click on release.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (v == coverImage) {
			if (listener != null) {
				listener.onCoverLongClick();
			}
		}
		return true;
	}

	public void setOnPagePersonalMainPageListener(PersonalPageListener listener) {
		this.listener = listener;
	}

	public interface PersonalPageListener {
		void onFaceClick();
		void onCoverClick();
		void onCoverLongClick();
	}
	
	public void setTheme(int[] colors) {
		themeColors = colors;
		listView.setBackgroundColor(getResources().getColor(R.color.new_bg_grey));
		postAdapter.setColors(colors);
	}
	
	public void setmUser(User user) {
		// Must run before requestData, which reads pageUser.getUserId().
		this.pageUser = user;
		schoolText.setText(user.getCommunityDescription());
		nameText.setText(user.getUserName());
		// Gender 0 selects the female icon and any other value the male one. setBounds is required
		// because setCompoundDrawables draws using the drawable's own bounds.
		Drawable drawable =  getResources().getDrawable(user.getGender()==0?R.drawable.female:R.drawable.male);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		nameText.setCompoundDrawables(null, null, drawable, null);
		nameText.setCompoundDrawablePadding(3);
		int age=0;
		if(!TextUtils.isEmpty(user.getBirthday())){
			age=DateUtil.getAge(user.getBirthday());
		}
        // When the user's age field is "-1" the text is "0". Otherwise the age comes from the
        // birthday, stays 0 when the birthday is empty, and shows with the years suffix.
        ageText.setText("-1".equals(user.getAge().trim())?"0":age+"岁");
		// The description row is shown when the user has a description and hidden otherwise.
		if (!TextUtils.isEmpty(user.getDescription())) {
			descText.setText(user.getDescription());
			descText.setVisibility(View.VISIBLE);
		} else {
			descText.setText("");
			descText.setVisibility(View.GONE);
		}
		faceView.setWhite(true);
		// A local friend record for this user, owned by the logged-in user, means they are already
		// friends, so the add-friend button is hidden.
		User savedFriend=userDao.findByUserIdAndBelongUser(user.getUserId(), loginUser.getUserId());
		if (!user.getUserId().equals(loginUser.getUserId())) {
			if (savedFriend==null) {
				isFriend = false;
				addFriendsText.setVisibility(View.VISIBLE);
			} else {
				isFriend = true;
				addFriendsText.setVisibility(View.GONE);
			}
		} else {
			// On one's own page the user counts as a friend and the button is hidden.
			isFriend = true;
			addFriendsText.setVisibility(View.GONE);
		}
	}

	
}
