/*
 * Shows recommended friends for the current user, with add and ignore buttons on each row. init()
 * and every footer pull run a RecommendTask. onResult treats ids 500 and 600 as signals to close
 * the header or footer animation, and parses other ids as server replies that also end any pending
 * header refresh. Add stores the row's user name and opens a verification dialog that reports to
 * this page through RecommendVerifyListener; a success reply to request 323 marks that user 1 in
 * RecommendFriendsDAO and removes the row. Ignore marks the user -1 and removes the row
 * immediately.
 */
package com.weltalor.page.contact;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.adapter.AdapterRecommendFriends;
import com.weltalor.api.ApiClient;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.bean.UserRecommendVo;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.RecommendFriendsDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper.ResultListener;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageRecommendFriends extends PullUpdataListView implements OnClickListener,ResultListener{

	private String logTag = "PagePhoneContactLlist";
	public AdapterRecommendFriends adapter;
	private ResponseParser parser;
	ApiClient requestHelper;
	/**
	 * List shown by the adapter; tag values on the add and ignore buttons index into it.
	 */
	public List<UserRecommendVo> recommends = new ArrayList<UserRecommendVo>();
	private Context context;
	protected int[] themeColors = AppConstants.defaultTheme;
	private GroupNewDAO groupDao;
	RecommendFriendsDAO recommendDao;
	AppContext appContext;
	User currentUser;
	/**
	 * Looked up once in initData by group type "1" and the current user's id.
	 */
	String groupId;
	String targetUserName;
	/**
	 * -1 when nothing is selected; otherwise it holds the last add button's row index.
	 */
	private int selectedPosition = -1;
	boolean refreshing = false;
	private DlgSendMsg sendMsgDialog;
	
	public PageRecommendFriends(Context context) {
		super(context);
		
		this.context = context;
		// The order matters: initData fills currentUser and recommendDao, which initView's
		// listeners and later replies rely on.
		initData();
		initView();
	}
	/*
	 * 忽略推荐好友
	 */
	private void ignoreFriend(int position){
		//提示已忽略
		ToastUtil.showToast(context, "已忽略");
		//界面数据源更新: 更新置忽略
		recommendDao.updateStatus(recommends.get(position).getUserName(), currentUser.getUserId(), -1);
		// The status update above already read the user name, so the row can be removed by index
		// afterwards.
		recommends.remove(position);
		adapter.notifyDataSetChanged();
	}

	private void initData() {
		
		appContext = (AppContext)context.getApplicationContext();
		recommendDao = RecommendFriendsDAO.getInstance(context);
		groupDao = GroupNewDAO.getInstance(context);
		requestHelper = ApiClient.getInstance(context);
		parser = ResponseParser.getInstance(context);
		currentUser = appContext.getCurrentUser();
		
		groupId = groupDao.findIdByTypeAndUser("1", appContext.getCurrentUser().getUserId());
	}
	
	private void initView(){
		refreshView.setRefreshEnabled(true, false);
		adapter = new AdapterRecommendFriends(context);
		adapter.setClickListener(PageRecommendFriends.this);
		
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		
		sendMsgDialog = new DlgSendMsg(context);
		// Limits the verification text to 50 characters.
		sendMsgDialog.bodyEdit.setFilters(new InputFilter[] { new LengthFilter(50) });
		sendMsgDialog.setOnSendListener(new RecommendVerifyListener(PageRecommendFriends.this));
	}
	
	public void init(){
		new RecommendTask(this).execute();
	}
	
	private void showVerifyDialog(){
		// No dialog opens for an empty name, which onClick sets when the add button carries no
		// tag.
		if (!TextUtils.isEmpty(targetUserName)) {
			sendMsgDialog.showWithStyle(themeColors,"请输入验证消息", 0, 0);
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// Marks a header refresh as pending; the next reply that is parsed closes it through
		// refreshComplete.
		refreshing = true;
		appContext.setMusicFlags(true, false);
	}
	
	@Override
	public void onResult(String data, int requestId, Object requestKey) {
		// These two ids bring no data; they only end the matching refresh animation.
		if(requestId == 500){
			refreshView.onHeaderRefreshComplete(true);
		}else if(requestId == 600){
			refreshView.onFooterRefreshComplete();
		}else{
			ResultBaseNew rbn = parser.parseResult(data);
			if (rbn == null) {
				ToastUtil.showToast(context, appContext.getString(R.string.network_request_fail));
				if (refreshing) {
					refreshing = false;
					refreshComplete(false);
				}
			} else if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
				if (refreshing) {
					refreshing = false;
					refreshComplete(false);
				}
				ToastUtil.showToast(context, rbn.getMsg());
			} else if (rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))){
				if(refreshing){
					refreshing = false;
					refreshComplete(true);
				}
				switch (requestId) {
				case 323:	//添加好友
					// Uses the user name chosen in onClick. The user is marked 1 in the table, dropped
					// from the list, and the selection goes back to -1.
					recommendDao.updateStatus(targetUserName,currentUser.getUserId(), 1);
					
					// Breaks after the first match, so only one row per reply is removed and the
					// loop never goes on after a removal.
					for (int i = 0; i < recommends.size(); i++) {
						if (TextUtils.equals(recommends.get(i).getUserName(), targetUserName)) {
							recommends.remove(i);
							break;
						}
					}
					selectedPosition = -1;
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, appContext.getString(R.string.add_friend_send));
					break;
				}
			}
		}
		// Called for every id, whether or not the reply parsed or succeeded.
		super.onResult(data, requestId, requestKey);
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		
		// Footer pulls rerun the same RecommendTask as init().
		init();
	}

	@Override
	public void onHttpFailed(String result, int requestId, Object requestKey) {
		super.onHttpFailed(result, requestId, requestKey);
		
		// The failure text picks the toast: the generic network failure string if it does not
		// parse, else the message from the server; a success code leads to no action.
		ResultBaseNew rbn = parser.parseResult(result);

		if (rbn == null) {
			ToastUtil.showToast(context, appContext.getString(R.string.network_request_fail));
		} else if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.showToast(context, rbn.getMsg());
		} else if (rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))){
			switch (requestId) {
				default:
					break;
				}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_friend:
			if (v.getTag() != null) {
				// The tag is unboxed as the row's index in recommends.
				selectedPosition = (Integer) v.getTag();
				targetUserName = recommends.get(selectedPosition).getUserName();
				showVerifyDialog();
			} else {
				// A missing tag clears both the selection and the target name.
				selectedPosition = -1;
				targetUserName = "";
			}
			break;
		case R.id.btn_ignore:
			if(v.getTag() != null){
				ignoreFriend((Integer)v.getTag());
			}
			break;
		}
	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		if (adapter != null) {
			adapter.setImageLoader(imageLoader);
		}
	}
	
	public void setTheme(int[] themeColors) {
		// Kept for the verification dialog's colors, and given to the adapter once it exists.
		this.themeColors = themeColors;
		if (adapter != null) {
			adapter.setColors(themeColors);
		}
	}
}
