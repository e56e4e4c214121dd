/*
 * Shows the current user's phone contacts, with an add button and an ignore button on each row.
 * init() and every footer pull start a PhoneContactsTask. onResult treats request ids 500 and 600
 * only as refresh-completion signals and parses any other id as a server reply. Tapping add
 * records that row's user name and opens a verification dialog whose send listener is given this
 * page; a success reply to request 323 then marks that user 1 in PhoneUserDAO and drops the row.
 * Ignore marks the user -1 and drops the row at once.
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
import com.weltalor.adapter.AdapterPhoneContact;
import com.weltalor.api.ApiClient;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.bean.UserPhoneVo;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.PhoneUserDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper.ResultListener;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PagePhoneContactList extends PullUpdataListView implements OnClickListener,ResultListener{

	private String logTag = "PagePhoneContactLlist";
	public AdapterPhoneContact adapter;
	private ResponseParser parser;
	ApiClient requestHelper;
	/**
	 * Rows shown by the adapter; the row index read from a button tag is an index into this list.
	 */
	public List<UserPhoneVo> contacts = new ArrayList<UserPhoneVo>();
	private Context context;
	protected int[] themeColors = AppConstants.defaultTheme;
	private GroupNewDAO groupDao;
	PhoneUserDAO phoneUserDao;
	AppContext appContext;
	User currentUser;
	/**
	 * Id looked up once, at construction, by group type "1" and the current user's id.
	 */
	String groupId;
	String targetUserName;
	/**
	 * -1 means no contact is selected; otherwise it holds the row index from the last tagged add
	 * button.
	 */
	private int selectedPosition = -1;
	boolean refreshing = false;
	private DlgSendMsg sendMsgDialog;
	
	public PagePhoneContactList(Context context) {
		super(context);
		
		this.context = context;
		// initData must run first, because it sets currentUser and the DAOs that clicks and
		// replies later use.
		initData();
		initView();
	}
	/*
	 * 忽略手机联系人
	 */
	private void ignoreContact(int position){
		//提示已忽略
		ToastUtil.showToast(context, "已忽略");
		//界面数据源更新: 更新置忽略
		phoneUserDao.updateStatus(contacts.get(position).getUserName(), currentUser.getUserId(), -1);
		// The DAO update above reads the name before this removal; the row is then dropped from
		// the in-memory list and the adapter is told to redraw.
		contacts.remove(position);
		adapter.notifyDataSetChanged();
	}

	private void initData() {
		
		appContext = (AppContext)context.getApplicationContext();
		phoneUserDao = PhoneUserDAO.getInstance(context);
		groupDao = GroupNewDAO.getInstance(context);
		requestHelper = ApiClient.getInstance(context);
		parser = ResponseParser.getInstance(context);
		currentUser = appContext.getCurrentUser();
		
		groupId = groupDao.findIdByTypeAndUser("1", appContext.getCurrentUser().getUserId());
	}
	
	private void initView(){
		refreshView.setRefreshEnabled(true, false);
		adapter = new AdapterPhoneContact(context);
		adapter.setClickListener(PagePhoneContactList.this);
		
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		
		sendMsgDialog = new DlgSendMsg(context);
		// Verification messages are capped at 50 characters.
		sendMsgDialog.bodyEdit.setFilters(new InputFilter[] { new LengthFilter(50) });
		sendMsgDialog.setOnSendListener(new PhoneVerifyListener(PagePhoneContactList.this));
	}
	
	public void init(){
		new PhoneContactsTask(this).execute();
	}
	
	private void showVerifyDialog(){
		// An empty name, as set when the add button had no tag, opens no dialog.
		if (!TextUtils.isEmpty(targetUserName)) {
			sendMsgDialog.showWithStyle(themeColors,"请输入验证消息", 0, 0);
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// Only sets the flag; the next parsed reply clears it and calls refreshComplete with that
		// reply's outcome.
		refreshing = true;
		appContext.setMusicFlags(true, true);
	}
	
	@Override
	public void onResult(String data, int requestId, Object requestKey) {
		// Ids 500 and 600 carry no reply to parse; they only close the header or the footer
		// animation.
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
					// targetUserName is the contact whose add button was tapped. That contact is
					// marked 1 in the table, removed from the list, and the selection is reset to
					// -1.
					phoneUserDao.updateStatus(targetUserName,currentUser.getUserId(), 1);
					
					// Stops at the first row with that name, so nothing is removed while the loop
					// goes on; any later rows with the same name stay.
					for (int i = 0; i < contacts.size(); i++) {
						if (TextUtils.equals(contacts.get(i).getUserName(), targetUserName)) {
							contacts.remove(i);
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
		// Runs for every request id, including 500, 600 and replies that failed to parse.
		super.onResult(data, requestId, requestKey);
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		
		// A footer pull starts the same PhoneContactsTask that init() starts.
		init();
	}

	@Override
	public void onHttpFailed(String result, int requestId, Object requestKey) {
		super.onHttpFailed(result, requestId, requestKey);
		
		// The failure text is parsed like a reply to choose the toast: the generic failure string
		// when it cannot be parsed, otherwise the server's message; a success code shows nothing.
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
				// The tag is read as an Integer row index into contacts.
				selectedPosition = (Integer) v.getTag();
				targetUserName = contacts.get(selectedPosition).getUserName();
				showVerifyDialog();
			} else {
				selectedPosition = -1;
				targetUserName = "";
			}
			break;
		case R.id.btn_ignore:
			if(v.getTag() != null){
				ignoreContact((Integer)v.getTag());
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
		// Stored so that the verification dialog also opens in these colors.
		this.themeColors = themeColors;
		if (adapter != null) {
			adapter.setButtonColors(themeColors);
		}
	}
}
