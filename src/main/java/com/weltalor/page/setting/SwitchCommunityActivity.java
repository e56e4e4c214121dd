/*
 * Lets the user pick a school and acts on the choice according to the "operation_type" extra: 106
 * changes the user's school after a confirm, 107 forwards a post with a comment, 108 shares a
 * notice, and any other value (default 105) returns the choice to the caller. A pick comes from
 * three cascading list dialogs fed by local DAOs or AreaApi requests, from the recent-schools
 * list, or from SearchCommunityActivity started for a result. The shared fields cityId,
 * communityId and the selected names carry the pick into returnSelectedCommunity,
 * submitChangeCommunity or sendForumTranspond. Server replies come back through onSecondaryEvent
 * by request type. The confirm and comment dialogs are built in loadRecentCommunities, called from
 * initHomeWatcher, so they must exist before any confirm path runs.
 */
package com.weltalor.page.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.api.ActionRequester;
import com.weltalor.api.AreaApi;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.City;
import com.weltalor.bean.Community;
import com.weltalor.bean.CommunityRecent;
import com.weltalor.bean.CommunitySimple;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.Province;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.dao.CityDAO;
import com.weltalor.dao.CommunityRecentDAO;
import com.weltalor.dao.ProvinceDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.popup.DlgBase;
import com.weltalor.view.popup.DlgListView;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

import java.util.ArrayList;
import java.util.List;

public class SwitchCommunityActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener {
	private WgActionBar actionBar;
	/**最近浏览布局	 */
	private LinearLayout recentLayout;
	private TextView recentText;
	private ImageView recentImage;
	/**最近浏览列表	 	 */
	private ListView recentListView;

	TextView provinceText;
	TextView cityText;
	TextView schoolText;
	private Button okButton;
	/**申请学校布局	 */
	private LinearLayout schoolApplyLayout;
	// 省级区域
	private final int provinceLevel = 1;
	// 市级区域
	private final int cityLevel = 2;
	// 学校级区域
	private final int schoolLevel = 3;
	/**
	 * Loads province, city and school lists; onSecondaryEvent parses its replies for types 1, 2
	 * and 3.
	 */
	private AreaApi schoolRequest;
	/**
	 * Sends the school change and the post forward.
	 */
	private RequestManager communityRequest;
	/**
	 * Zero means no province chosen yet; onClick refuses to open the city list until it is set.
	 */
	int provinceId;
	/**
	 * Zero blocks the school list in onClick; a recent item or a search result sets it directly.
	 */
	int cityId;
	int communityId;
	/**
	 * Read from the "operation_type" extra in initViews, defaulting to 105; every later branch
	 * switches on it.
	 */
	int operationType;
	/**
	 * Post to forward for type 107, taken from the "post_infos" extra.
	 */
	private ForumInfos forumInfos;
	private NbInfos nbInfos;
	/**
	 * Comment typed in commentDialog; set just before sendForumTranspond and copied into the
	 * rebuilt post by buildForumInfo.
	 */
	String moodContent;

	// 接收返回的List
	List<Province> provinces;
	List<City> cities;
	List<Community> communities;

	/**
	 * Built in the same order as recentRecords, so label i belongs to record i and a list position
	 * indexes both.
	 */
	private List<String> recentNames;
	List<CommunityRecent> recentRecords;

	// 省Dao
	private ProvinceDAO provinceDao;
	// 市Dao
	private CityDAO cityDao;
	private CommunityRecentDAO recentDao;
	private RecentCommunityAdapter recentAdapter;
	private WgLlo bodyLayout;
	
	/**
	 * Start empty; filled by whichever pick path runs, then returned to the caller and stored in
	 * recent records.
	 */
	String selectedCityName = "";
	String selectedCommunityName = "";

	/**
	 * One dialog serves all three levels; the level passed to setListData comes back as the type
	 * in OnItemSelect.
	 */
	DlgListView listDialog;
	private DlgOkCancel changeConfirmDialog;
	private DlgOkCancel transpondConfirmDialog;
	private DlgSendMsg commentDialog;
	
	private void initViews() {
		
		actionBar = (WgActionBar) findViewById(R.id.community_change_bar);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("搜索");
		
		bodyLayout = (WgLlo) findViewById(R.id.community_change_body);
		bodyLayout.setCorner(0);
		
		actionBar.setOnActionBarListener(this);
		
		recentLayout = (LinearLayout) findViewById(R.id.layout_recent_community);
		recentText = (TextView) findViewById(R.id.text_recent);
		recentImage = (ImageView) findViewById(R.id.image_recent);
		recentListView = (ListView) findViewById(R.id.list_recent);
		
		provinceText = (TextView) findViewById(R.id.community_change_select_province);
		cityText = (TextView) findViewById(R.id.community_change_select_city);
		schoolText = (TextView) findViewById(R.id.community_change_select_school);
		
		okButton = (Button) findViewById(R.id.btn_ok);
		schoolApplyLayout = (LinearLayout) findViewById(R.id.layout_apply_school);

		// Default 105 sends every unknown value to the plain browse branch below.
		operationType = getIntent().getIntExtra("operation_type", 105);

		// Changing the school hides the recent list, so only the pickers and search can supply a
		// school.
		if (operationType == 106) {
			okButton.setText("提交修改");
			actionBar.setTvTitle("修改学校");
			recentLayout.setVisibility(View.GONE);
			
		} else if (operationType == 107) {
			okButton.setText("转发到学校");
			actionBar.setTvTitle("转发帖子");
			// 显示最近浏览学校
			recentLayout.setVisibility(View.VISIBLE);
			// sendForumTranspond and buildForumInfo both read this post later.
			forumInfos = (ForumInfos) getIntent().getSerializableExtra(
					"post_infos");
			
		} else if (operationType == 108) {
			okButton.setText("转发到学校");
			actionBar.setTvTitle("转发公告");
			// 显示最近浏览学校
			recentLayout.setVisibility(View.VISIBLE);
			nbInfos = (NbInfos) getIntent().getSerializableExtra(
					"nb_post_infos");
			
		} else {
			okButton.setText("去逛一逛");
			actionBar.setTvTitle("浏览其他学校");
			// 显示最近浏览学校
			recentLayout.setVisibility(View.VISIBLE);
		}
		
		provinceText.setOnClickListener(this);
		cityText.setOnClickListener(this);
		schoolText.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		loadColorScheme();
	}

	/**
	 * Toggles only the image and the list; recentLayout keeps the visibility set by initViews.
	 */
	private void setRecentVisible(boolean visible) {
		recentImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		recentListView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows one text row per recent-school label; getItem returns the position itself, not the
	 * label.
	 */
	private class RecentCommunityAdapter extends BaseListAdapter {

		private boolean selectable = false;
		private List<String> items = new ArrayList<String>();
		private Context context;
		private LayoutInflater inflater;
		private RecentItemListener listener;

		public RecentCommunityAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		public void setOnRecentClickListener(RecentItemListener listener) {
			this.listener = listener;
		}

		/**
		 * Keeps the caller's list reference rather than a copy, then redraws.
		 */
		public void setItems(final List<String> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public void setSelectable(boolean isSelectable) {
			this.selectable = isSelectable;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The row's TextView is kept as the view tag, so a recycled row skips the lookup.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TextView item = null;
			if (view == null) {
				view = inflater.inflate(R.layout.item_recent_community, parent,
						false);
				item = (TextView) view.findViewById(R.id.item_recent);
				view.setTag(item);
			} else {
				item = (TextView) view.getTag();
			}
			item.setText(items.get(position));
			return view;
			
		}
	}

	/**
	 * Reads the current user's recent records, builds "city school" labels, and creates each
	 * dialog only while its field is null, so repeat calls keep the existing dialogs.
	 */
	private void loadRecentCommunities() {
		if (recentDao == null) {
			recentDao = CommunityRecentDAO.getInstance(this);
		}
		recentRecords = recentDao.findByBelongUserId(appContext.getCurrentUser()
                .getUserId());
		recentNames = new ArrayList<String>();
		for (CommunityRecent communityRecent : recentRecords) {
			recentNames.add(communityRecent.getCityName() + " "
					+ communityRecent.getCommName());
		}
		
		if(changeConfirmDialog == null) {
			changeConfirmDialog = new DlgOkCancel(this);
			changeConfirmDialog.setResultListener(new DlgBase.DlgResultListener() {
				
				@Override
				public void OnResultTrigger(int id, int arg, Object data) {
					SwitchCommunityActivity.this.submitChangeCommunity();
				}
			});
			
		}
		if(transpondConfirmDialog == null) {
			transpondConfirmDialog = new DlgOkCancel(this);
			transpondConfirmDialog.setResultListener(new DlgBase.DlgResultListener() {
				
				@Override
				public void OnResultTrigger(int id, int arg, Object data) {
					
					SwitchCommunityActivity.this.sendForumTranspond();
				}
			});
			
		}
		
		// With no records the image and list are hidden; otherwise a new adapter is bound and a
		// click handler reads the record at the clicked position.
		if (recentRecords.isEmpty()) {

			setRecentVisible(false);
		} else {

			recentAdapter = new RecentCommunityAdapter(this);
			recentAdapter.setItems(recentNames);
			recentAdapter.setSelectable(true);
			OnRecentItemClick onRecentItemClick = new OnRecentItemClick();
			recentAdapter.setOnRecentClickListener(onRecentItemClick);
			recentListView.setAdapter(recentAdapter);
			recentListView.deferNotifyDataSetChanged();
			recentListView.setVisibility(View.VISIBLE);

			recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Ids are stored as strings and parsed here; a non-numeric id throws
					// NumberFormatException.
					CommunityRecent record = recentRecords.get(position);
					cityId = Integer.parseInt(record.getCityId());
					communityId = Integer.parseInt(record.getCommId());
					selectedCityName = record.getCityName();
					selectedCommunityName = record.getCommName();

					// Same branching as the OK button: 106 confirms a change, 107 and 108 confirm
					// a forward, anything else returns the pick.
					if (operationType == 106) {
						// 修改学校
						changeConfirmDialog.showText(appContext.themeIndex, 
								"你最多只能修改三次归属学校，确认修改学校？", 0, 0);

					} else if (operationType == 107
							|| operationType == 108) {

						showTranspondConfirm();

					} else {

						returnSelectedCommunity();
					}
				}
			});
			
			setRecentVisible(true);
		}
		
		if(commentDialog == null) {
			commentDialog = new DlgSendMsg(this);
			commentDialog.setOnSendListener(new DlgSendMsg.OnSendListener() {
				@Override
				public void OnSend(String uid, String msg) {
					moodContent = msg;
					
					SwitchCommunityActivity.this.sendForumTranspond();
				}
			});
		}
	}

	private class OnRecentItemClick implements RecentItemListener {
	}

	/**
	 * Packs the pick as string extras, for example cityId 12 becomes "12", records it as a recent
	 * visit when it differs from the user's own school, and finishes with RESULT_OK.
	 */
	final void returnSelectedCommunity() {
		
		Bundle bg = new Bundle();
		bg.putString("selectedCityId", cityId + "");
		bg.putString("selectedCityName", selectedCityName);
		bg.putString("selectedCommId", communityId + "");
		bg.putString("selectedCommName", selectedCommunityName);

		// 与所属学校不同时记录最近浏览
		if (!TextUtils.equals(selectedCommunityName, appContext.getCurrentUser().getCommunityDescription().trim())) {
			/** 最近浏览记录 */
			CommunityRecent communityRecent = new CommunityRecent();
			communityRecent.setCityId(cityId + "");
			communityRecent.setCityName(selectedCityName);
			communityRecent.setCommId(communityId + "");
			communityRecent.setCommName(selectedCommunityName);
			communityRecent.setBelongUserId(appContext.getCurrentUser().getUserId());
			// Re-read so the count check sees records saved since the list was loaded.
			recentRecords = recentDao.findByBelongUserId(appContext.getCurrentUser()
					.getUserId());

			// 检查数量
			if (recentRecords.size() >= 20) {
				recentDao.delete(recentRecords.get(recentRecords.size() - 1).getIndex());
			}
			recentDao.save(communityRecent);
		}

		Intent intent = new Intent();
		intent.putExtras(bg);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	final void submitChangeCommunity() {

		// The success reply is handled in onSecondaryEvent, whose 1050 branch updates the stored
		// community and returns the pick.
		communityRequest.changeCommunity(cityId +"", communityId+"", selectedCommunityName, httpHelper);
	}
	/**
	 * 107 opens the comment dialog, capped at 100 characters, whose send button calls
	 * sendForumTranspond; 108 asks for a plain confirm; other types do nothing.
	 */
	final void showTranspondConfirm() {
		
		if(operationType == 107) {
			commentDialog.bodyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
			commentDialog.setHint("请输入评论");
			commentDialog.showWithStyle(colorScheme, "转发到" + selectedCommunityName, 0, 0);
			// Hides the change dialog in case it is open behind the comment dialog.
			changeConfirmDialog.hide();
			return;
		}else if(operationType == 108) {
			transpondConfirmDialog.showText(appContext.themeIndex, 
					"转发到" + selectedCommunityName + "？", 0, 0);
			return;
		}
	}
	
	/**
	 * 107 forwards the post with a comment: moodContent holds the text from the send dialog, and
	 * forumInfos comes from the "post_infos" extra. 108 shares the notice with the chosen school.
	 */
	final void sendForumTranspond() {
		
		if(operationType == 107) {
			communityRequest.transpondForum(cityId +"", "", "0", forumInfos.getId()+"", communityId+"", user.getId(), user.getUserId(),
                    moodContent, httpHelper);
			
			// Dismissed only after the request is queued, so the typed comment stays in
			// moodContent.
			commentDialog.dismiss();
		} else if (operationType == 108) {
			ActionRequester.getInstance(this).shareNb(communityId + "", user.getId(), nbInfos.getId() + "", httpHelper);
		}
	}

	/**
	 * Checks the picker texts in order province, city, school; the first empty one gets a toast
	 * and stops the OK action.
	 */
	private boolean validateSelection() {
		if (StringUtils.isEmpty(provinceText.getText().toString())) {
			ToastUtil.show(context, "请选择省份");
			return false;
		} else if (StringUtils.isEmpty(cityText.getText().toString())) {
			ToastUtil.show(context, "请选择城市");
			return false;
		} else if (StringUtils.isEmpty(schoolText.getText().toString())) {
			ToastUtil.show(context, "请选择学校");
			return false;
		}
		return true;
	}
	
	@Override
	public void OnActionBarClick(View v) {
		switch(v.getId()){
		case R.id.action_bar_llo_left:
			
			// A cancel carries an empty extras bundle, so callers get RESULT_CANCELED with no
			// selection keys.
			Intent intent1 = new Intent();
			Bundle bg = new Bundle();
			intent1.putExtras(bg);
			setResult(RESULT_CANCELED, intent1);
			onBackPressed();
			
			break;
		case R.id.action_bar_llo_right:
			// The request code mirrors the operation: 107 and 108 lead to a forward confirm, and
			// 208 covers both 105 and 106 in onActivityResult.
			Intent intent = new Intent();
			intent.setClass(SwitchCommunityActivity.this, SearchCommunityActivity.class);
			if(operationType == 107) {
				startActivityForResult(intent, 107);
			}else if(operationType == 108) {
				startActivityForResult(intent, 108);
				
			}else {
				startActivityForResult(intent, 208);
				
			}
			break;				
		default:
			
			break;
		}
	}
	
	@Override
	public void onSecondaryEvent(String result, int type, Object event) {
		super.onSecondaryEvent(result, type, event);
		final ResultBaseNew ret = dataCache.parseResult(result);
		if (ret == null) {
			ToastUtil.show(SwitchCommunityActivity.this, 
					appContext.getString(R.string.network_request_fail));
			return;
		} else {
			if (!ret.getCode().equals(
					appContext.getString(R.string.network_request_success_code))) {
				ToastUtil.show(SwitchCommunityActivity.this,
						ret.getMsg());
			} else if (ret.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
				// 省级行政区域
				if (type == 1) {
					provinces = schoolRequest.parseProvinces(result);
					if (provinces == null) {
						return;
					}
					listDialog.setListData(provinceLevel, provinces);
					listDialog.showDialog(colorScheme);
					provinceDao.insertAll(provinces);
					
				} else if (type == 2) {

					// 市级行政区域
					cities = schoolRequest.parseCities(result);
					if (cities == null) {
						return;
					}
					
					listDialog.setListData(cityLevel, cities);
					listDialog.showDialog(colorScheme);
					// Cached per province, so cityDao.findByUpId can serve the next click for that
					// province.
					cityDao.insertAll(cities);
					
				} else if (type == 3) {
					// 如果学校不为空
					communities = schoolRequest.parseCommunities(result);
					// With no parsed schools the apply layout replaces the OK button; schools are
					// never cached and are fetched on every click.
					if (communities != null) {
						
						listDialog.setListData(schoolLevel, communities);
						listDialog.showDialog(colorScheme);
						
						schoolApplyLayout.setVisibility(View.GONE);
						okButton.setVisibility(View.VISIBLE);
						
					} else {
						schoolApplyLayout.setVisibility(View.VISIBLE);
						okButton.setVisibility(View.GONE);
					}
				} else if(type == 1050) {
					ToastUtil.show(SwitchCommunityActivity.this, "修改学校成功！");
					
					// The app-wide user is updated before returnSelectedCommunity, whose
					// recent-record check compares against that user's community description.
					appContext.updateCommunity(communityId + "",
								selectedCommunityName, cityId + "", selectedCityName);
					returnSelectedCommunity();
				}else if (type == 1110) {
					
					// parseId gives the new post's id; a null from buildForumInfo means no source
					// post or a failed clone, and the screen then stays open.
					int forumId = dataCache.parseId(result);
					ForumInfos builtInfos = buildForumInfo(forumId);
					if(builtInfos != null) {
						ToastUtil.show(this, appContext.getString(R.string.transpond_success));
						finish();
					}else {
						ToastUtil.show(this, "抱歉，程序出错！");
					}					
				} else if (type == 1443) {
					ToastUtil.show(this, appContext.getString(R.string.transpond_success));
					finish();
				}
			}
		}
	}

	/**
	 * Clones the source post, sets the comment, type 0, the current user and the new id, copies
	 * the forum fields when the name and type are present, and broadcasts the result with
	 * FORUM_TRANSPOND_ACTION.
	 */
	private ForumInfos buildForumInfo(int id) {
		ForumInfos postInfos = null;
		if(forumInfos != null) {
			
			try {
				postInfos = forumInfos.clone();
				postInfos.setMoodContent(moodContent);
				postInfos.setCartType(0);
				postInfos.setUser(appContext.getCurrentUser());
				// An id of 0 keeps the id copied from the source post.
				if(id != 0) {
					postInfos.setId(id);
				}
				if(!TextUtils.isEmpty(forumInfos.getBbsName()) && !TextUtils.isEmpty(forumInfos.getBbsId() + "")
						&& !TextUtils.isEmpty(forumInfos.getBbsType())) {
					postInfos.setCreateUserName(forumInfos.getCreateUserName());
					postInfos.setBbsId(forumInfos.getBbsId());
					postInfos.setBbsName(forumInfos.getBbsName());//协会名字
					postInfos.setBbsType(forumInfos.getBbsType());//协会类型
				}else {
					User communityUser = new User();
					communityUser.setUserId(forumInfos.getUserVo().getUserId());
					postInfos.setBelongUserName(forumInfos.getUserVo().getUserId());
					postInfos.setBelongName(forumInfos.getUserVo().getUserName());
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			
			if(postInfos != null) {
				sendBroadcastAction(AppConstants.FORUM_TRANSPOND_ACTION, postInfos);
			}
		}
		return postInfos;
	}
	
	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		// The recent list and all three dialogs are built here, so confirm paths work only after
		// this hook has run.
		super.initHomeWatcher();
		// 加载最近浏览
		loadRecentCommunities();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 208:
			// The result must carry a CommunitySimple under "community"; 106 still asks for a
			// confirm, other types return the pick at once.
			if(resultCode == RESULT_OK && data.getSerializableExtra("community") != null
					&& data.getSerializableExtra("community") instanceof CommunitySimple) {
				CommunitySimple communitySimple = (CommunitySimple)data.getSerializableExtra("community");
				
				cityId = Integer.parseInt(communitySimple.getCityId());
				selectedCityName = communitySimple.getCityName();
				communityId = Integer.parseInt(communitySimple.getId());
				selectedCommunityName = communitySimple.getCommunityName();
				
				if (operationType == 106) {
					changeConfirmDialog.showText(appContext.themeIndex, 
							"你最多只能修改三次归属学校，确认修改学校？", 0, 0);
				} else {
					returnSelectedCommunity();
				}
			}
			break;
			
		case 107:
		case 108:
			// Forward requests fill the same fields and go straight to the forward confirm.
			if(resultCode == RESULT_OK && data.getSerializableExtra("community") != null
            && data.getSerializableExtra("community") instanceof CommunitySimple) {
				CommunitySimple communitySimple = (CommunitySimple)data.getSerializableExtra("community");
				
				cityId = Integer.parseInt(communitySimple.getCityId());
				selectedCityName = communitySimple.getCityName();
				communityId = Integer.parseInt(communitySimple.getId());
				selectedCommunityName = communitySimple.getCommunityName();
				
				showTranspondConfirm();
			}
			break;
			
		default:
			
			break;
		}
	}
	
	@Override
	public void onClick(View view) {

		super.onClick(view);
		// Provinces come from the local table and are requested only when it is empty; cities
		// likewise per province; schools are always requested.
		if (view == provinceText) {
			//省
			provinces = provinceDao.find();
			if (provinces == null || provinces.isEmpty()) {
				
				schoolRequest.requestProvinces(1, httpHelper);
			} else {
				
				listDialog.setListData(provinceLevel, provinces);
				listDialog.showDialog(colorScheme);
			}
		} else if (view == cityText) {
			if (provinceId == 0) {
				ToastUtil.show(SwitchCommunityActivity.this, "请选择省份!");
			} else {
				//市
				cities = cityDao.findByUpId(provinceId);
				if (cities == null || cities.isEmpty()) {
					
					schoolRequest.requestCities(provinceId, 2, httpHelper);
					} else {
					
					listDialog.setListData(cityLevel, cities);
					listDialog.showDialog(colorScheme);
				}
			}
		} else if (view == schoolText) {
			if (cityId == 0) {
				ToastUtil.show(SwitchCommunityActivity.this, "请选择城市!");
			}else {
				//学校
				
				schoolRequest.requestSchools(cityId, 3, httpHelper);
			}
		} else if (view == okButton) {

			// The OK button acts only on picker texts, then branches the same way as a recent-item
			// click.
			if (validateSelection()) {

				if (operationType == 106) {
					// 修改学校
					changeConfirmDialog.showText(appContext.themeIndex, 
							"你最多只能修改三次归属学校，确认修改学校？", 0, 0);

				} else if (operationType == 107
						|| operationType == 108) {

					showTranspondConfirm();

				} else {
					returnSelectedCommunity();
				}

			

			}
			
		}
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A restored instance is finished rather than rebuilt, so no requests, DAOs or dialogs are
		// created for it.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_switch_community);

			initViews();

			schoolRequest = AreaApi.getInstance(this);
			
			
			provinceDao = ProvinceDAO.getInstance(context);
			cityDao = CityDAO.getInstance(context);

			communityRequest = RequestManager.getInstance(this);

			// A province pick clears the city and school texts and a city pick clears the school
			// text; each id is reassigned only when its own level is picked.
			listDialog = new DlgListView(this);
			listDialog.setOnItemSelectListener(new DlgListView.DlgItemSelectListener() {
				
				@Override
				public void OnItemSelect(int type, Object object) {					
					
					switch (type) {
					// These case labels compile because the level fields are final ints with
					// constant initializers.
					case provinceLevel:
						Province province = (Province) object;
						provinceId = province.getCityId();
						provinceText.setText(province.getCityName());
						cityText.setText("");
						schoolText.setText("");
						break;
					case cityLevel: 
						City city = (City) object;
						cityId = city.getCityId();
						cityText.setText(city.getCityName());
						selectedCityName = city.getCityName();
						schoolText.setText("");
						break;
					case schoolLevel: 
						Community community = (Community) object;
						communityId = community.getId();
						selectedCommunityName = community.getInstitutionName();
						schoolText.setText(community.getInstitutionName());
						break;
					default:
						break;
					}
				}
			});

		}
		
	}
	
	/**
	 * Marker type with no methods; RecentCommunityAdapter only stores the instance given to it.
	 */
	public interface RecentItemListener {
	}

}
