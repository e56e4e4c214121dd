/*
 * Registration step one, where the user picks a province, a city and a school, or fills all three
 * at once from the school search page. Province and city lists are read from the local DAO cache
 * first and requested through AreaApi only when the cache is empty. School lists are always
 * requested. Each network reply reaches onResult with the request type it was sent with, and the
 * matching list is shown in the single shared DlgListView. The city and school taps refuse to go
 * on while the id above them is still 0, so the choices must be made top-down. On commit, the
 * three visible texts are checked. With operation_type 209 the choice is returned to the caller;
 * otherwise RegistStep2 is started with the ids and names.
 */
package com.weltalor.page.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.api.AreaApi;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.City;
import com.weltalor.bean.College;
import com.weltalor.bean.Community;
import com.weltalor.bean.CommunityRecent;
import com.weltalor.bean.CommunitySimple;
import com.weltalor.bean.Province;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.CityDAO;
import com.weltalor.dao.ProvinceDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.setting.SchoolTeamApplyActivity;
import com.weltalor.page.setting.SearchCommunityActivity;
import com.weltalor.page.setting.WkMediaCouldStateActivity;
import com.weltalor.page.setting.WukongStateActivity;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.popup.DlgListView;

import java.util.List;

/**
 *<pre>
 * 注册步骤一 - 输入学校信息
 * 1.选择城市
 * 2.选择学校
 *</pre>
 */
public class RegistStep1 extends ActivityBase implements View.OnClickListener{

	///////////////////////////////////////////
	// Properties
	///////////////////////////////////////////
	private TextView backView, searchView, wukongTeamText, policyText, mediaPolicyText;
	private FrameLayout registBodyFrame;
	private Button commitButton;
	private LinearLayout applySchoolLayout, stateLayout;
	/**
	 * Created in onCreate after initViews. It sends the province, city and school requests and
	 * parses their replies in onResult.
	 */
	private AreaApi dataLoader;

	///////////////////////////////////////////
	//items
	TextView selectProvinceText, selectCityText, selectSchoolText;
	DlgListView listDialog;
	/**
	 * A value of 0 means nothing is chosen yet, and onClick tests for it. For example,
	 * selectedCityId == 0 blocks the school request and shows the "select city" toast.
	 */
	int selectedProvinceId = 0, selectedCityId = 0, selectedCommunityId = 0;
	List<Province> provinces;
	List<City> cities;
	List<Community> communities;
	private List<College> colleges;
	/**
	 * 选择城市名称
	 */
	private String selectedCityName = "", selectedCommunityName = "";
	//数据类型
	private final int 
	provinceRequestType = 1, cityRequestType = 2, communityRequestType = 3,collegeRequestType = 7,
	spareRequestTypeFive = 5, spareRequestTypeSix = 6;
	
	//数据库操作类
	private ProvinceDAO provinceDao;
	private CityDAO cityDao;

	//进入方式
	private int operationType = 0;
	/**
	 * Holds the default until applyTheme replaces it from the theme map. Index 2 is the button
	 * background, and the whole array is passed to every showDialog call.
	 */
	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;

	///////////////////////////////////////////
	// Initializations
	///////////////////////////////////////////

	/*
	 * 初始化界面
	 */
	private void initViews()
	{
		registBodyFrame = (FrameLayout)findViewById(R.id.regist_body); 				//整个窗体
		applySchoolLayout = (LinearLayout)findViewById(R.id.layout_apply_school); 	//申请开通布局
		stateLayout = (LinearLayout)findViewById(R.id.layout_state);
		selectProvinceText = (TextView)findViewById(R.id.select_province); 			//省份
		selectProvinceText.setOnClickListener(this); 
		selectCityText = (TextView)findViewById(R.id.select_city); 					//选择城市
		selectCityText.setOnClickListener(this); 
		selectSchoolText = (TextView)findViewById(R.id.select_school); 				//选择学校
		selectSchoolText.setOnClickListener(this);
		//悟空协议
		policyText = (TextView)findViewById(R.id.text_policy);
		mediaPolicyText = (TextView)findViewById(R.id.text_media_policy);
		//添加下滑线
		policyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mediaPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		backView = (TextView)findViewById(R.id.a_login_new_input_back); 			//返回
		searchView = (TextView)findViewById(R.id.a_login_new_input_search); 		//搜索校园
		wukongTeamText = (TextView)findViewById(R.id.wukong_team);
		mediaPolicyText.setOnClickListener(this);
		policyText.setOnClickListener(this);
		wukongTeamText.setOnClickListener(this);
		backView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		commitButton= (Button)findViewById(R.id.commit_regist_infos_now);
		commitButton.setOnClickListener(this);
		// Operation type 209 means the caller wants the picked school back. The button is
		// relabelled and, in onResult, the apply-school and state layouts are left untouched.
		operationType = getIntent().getIntExtra("operation_type", 0);
		if(operationType == 209){
			commitButton.setText("确认学校");
			stateLayout.setVisibility(View.INVISIBLE);
		}
		// One dialog serves every level. The request type passed to setListData tells it which
		// kind of list it holds.
		listDialog = new DlgListView(this);
		listDialog.setOnItemSelectListener(new AreaSelectListener(this));
		applyTheme(AppConstants.DEFAULT_SCHEME_KEY);
	}

	private void applyTheme(int themeType)
	{
		// Index 2 of the looked-up colour array is used as a drawable resource id for the commit
		// button.
		themeColors = appContext.themeColorMap.get(themeType);
		commitButton.setBackgroundResource(themeColors[2]);	
	}
	
	/**
	 * Ids go into the bundle as strings through concatenation, so a city id of 12 becomes "12".
	 * The caller receives RESULT_OK with these four extras, and this page closes.
	 */
	private void finishWithResult()  {
		Bundle bundle = new Bundle();
		bundle.putString("selectedCityId", ""+selectedCityId);
		bundle.putString("selectedCityName", selectedCityName);
		bundle.putString("selectedCommId", ""+selectedCommunityId);
		bundle.putString("selectedCommName", selectedCommunityName);
		// This dereferences the login user and its community description, so it expects a
		// logged-in user whose description is set.
		if(!TextUtils.equals(selectedCommunityName, appContext.getLoginUser().getCommunityDescription().trim())){
			CommunityRecent community = new CommunityRecent();
			community.setCityId(""+selectedCityId);
			community.setCityName(selectedCityName);
			community.setCommId(""+selectedCommunityId);
			community.setCommName(selectedCommunityName);
			community.setBelongUserId(appContext.getLoginUser().getUserId());
		}

		Intent result = new Intent();
		result.putExtras(bundle);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Checks the visible texts rather than the ids, in province, city, school order. Only the
	 * first empty one gets a toast, and the method returns false.
	 */
	private boolean validateSelections() {
		boolean correct = false;
		if(StringUtils.isEmpty(selectProvinceText.getText().toString())) {
			ToastUtil.show(this, appContext.getString(R.string.please_select_province));
		}else if(StringUtils.isEmpty(selectCityText.getText().toString())) {
			ToastUtil.show(this, appContext.getString(R.string.please_select_city));
		}else if (StringUtils.isEmpty(selectSchoolText.getText().toString())) {
			ToastUtil.show(this, appContext.getString(R.string.please_select_school));
		} else{
			correct = true;
		}
		return correct;
	}

	
	///////////////////////////////////////////
	// Callbacks
	///////////////////////////////////////////

	/*
	 * 网络请求返回结果
	 */
	@Override
	public void onResult(String json, int requestCode, Object extra)  {
		super.onResult(json, requestCode, extra);
		// Replies that arrive while the page is not in the foreground are dropped after the base
		// class has seen them.
		if(isForeground){
			/*
			 * 解析数据
			 */
			ResultBaseNew result = dataCache.parseResult(json);

			/*
			 * 情况判断
			 */
			if(result == null)
			{
				ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			}
			else if(!result.getCode().equals(appContext.getString(R.string.network_request_success_code)))
			{
				ToastUtil.show(this, result.getMsg());
			}
			else if(result.getCode().equals(appContext.getString(R.string.network_request_success_code)))
			{
				/*
				 * 正确返回
				 */
				switch (requestCode) {
				case provinceRequestType:
					//省分
					this.provinces = dataLoader.parseProvinces(json);
					if (provinces != null) {
						listDialog.setListData(provinceRequestType, provinces);
						listDialog.showDialog(themeColors);
						// Saved so the next province tap can be served by provinceDao.find()
						// without a request.
						provinceDao.insertAll(this.provinces);

					}
					break;
				case cityRequestType:
					//城市
					this.cities = dataLoader.parseCities(json);
					if (cities != null) {
						listDialog.setListData(cityRequestType, cities);
						listDialog.showDialog(themeColors);
						// Saved so cityDao.findByUpId can serve this province's cities on a later
						// tap.
						cityDao.insertAll(this.cities);

					}
					break;
				case communityRequestType:
					//Community
					this.communities = dataLoader.parseCommunities(json);
					// A null list means the city has no school to pick. Outside mode 209, the
					// apply-school layout is then shown in place of the state layout.
					if (communities != null) {
						listDialog.setListData(communityRequestType, communities);
						listDialog.showDialog(themeColors);
						if(operationType != 209){
							applySchoolLayout.setVisibility(View.GONE);
							stateLayout.setVisibility(View.VISIBLE);
						}
					}else {
						if(operationType != 209){
							applySchoolLayout.setVisibility(View.VISIBLE);
							stateLayout.setVisibility(View.GONE);
						}
					}
					break;
				case collegeRequestType:
					//college的数据
					this.colleges = dataLoader.parseColleges(json);
					// Same layout switching as the community case, driven by the parsed college
					// list.
					if (colleges != null) {
						listDialog.setListData(collegeRequestType, colleges);
						listDialog.showDialog(themeColors);
						if(operationType != 209){
							applySchoolLayout.setVisibility(View.GONE);
							stateLayout.setVisibility(View.VISIBLE);
						}
					}else {
						if(operationType != 209){
							applySchoolLayout.setVisibility(View.VISIBLE);
							stateLayout.setVisibility(View.GONE);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/*
	 * 选择学校，选校进入第二步
	 */
	public void startRegistStep2() {
		// Ids travel as int extras here, unlike the string extras of finishWithResult. Step 1
		// finishes, so going back from step 2 does not return here.
		Intent intent = new Intent(this, RegistStep2.class);
		intent.putExtra("cityId", selectedCityId);
		intent.putExtra("communityId", selectedCommunityId);
		intent.putExtra("communityDescription", selectedCommunityName);
		startActivity(intent);
		finish();
		
	}

	/*
	 * 搜索学校页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) { //onActivityResult方法再判断requestCode
		case 308://搜索完学校
			// Request code 308 is the one used when the search page is opened in onClick. The
			// extra is read only after RESULT_OK, and it must be a CommunitySimple.
			if(resultCode == RESULT_OK && data.getSerializableExtra("community") != null && data.getSerializableExtra("community") instanceof CommunitySimple) {
				CommunitySimple community = (CommunitySimple)data.getSerializableExtra("community");
				// 选择省份
				selectedProvinceId = Integer.parseInt(community.getProvinceId());
				selectedCityId = Integer.parseInt(community.getCityId());
				selectedCommunityId = Integer.parseInt(community.getId());
				selectedCityName = community.getCityName();
				selectedCommunityName = community.getCommunityName();
				selectProvinceText.setText(community.getProvinceName());
				selectCityText.setText(community.getCityName());
				selectSchoolText.setText(community.getCommunityName());
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		if(v == backView){
			//返回
			onBackPressed();
		}else if (v == searchView) {
			//搜索页面
			Intent intent = new Intent(this, SearchCommunityActivity.class);
			startActivityForResult(intent, 308); 
		} else if(v == selectProvinceText){
			//选择省份
			provinces = (provinceDao.find());
			if(provinces!= null && !provinces.isEmpty()) {
				listDialog.setListData(provinceRequestType, provinces);
				listDialog.showDialog(themeColors);
			} else {
				dataLoader.requestProvinces(provinceRequestType, httpHelper);
			}
		}else if (v == selectCityText) {
			//首先检查缓存中有没有
			if(selectedProvinceId == 0) {
				ToastUtil.show(this, appContext.getString(R.string.please_select_province));	
			}
			else {
				// Cities are looked up by the chosen province id. An empty result falls through to
				// a request for that province.
				cities = cityDao.findByUpId(selectedProvinceId);
				if(cities != null && !cities.isEmpty()) {
					listDialog.setListData(cityRequestType, cities);
					listDialog.showDialog(themeColors);
				} else {
					dataLoader.requestCities(selectedProvinceId, cityRequestType, httpHelper);
				}
			}
		} else if (v  == selectSchoolText) {
			if(selectedCityId == 0) {
				ToastUtil.show(this, appContext.getString(R.string.please_select_city));	
			} else {
				// School lists are not cached, so each tap sends a new request for the chosen
				// city.
				dataLoader.requestCommunities(selectedCityId, communityRequestType, httpHelper);
			}
		} else if (v == wukongTeamText) {
			//悟空团队申请页面
			openPage(SchoolTeamApplyActivity.class);
		} else if (v == commitButton) {
			if(validateSelections()) {
				//验证通过后，进入第二页
				selectedCommunityName  = selectSchoolText.getText().toString();
				selectedCityName = selectCityText.getText().toString();
				if(operationType == 209){
					finishWithResult();
				}else{
					startRegistStep2();
				}
			}
		}else if(v == policyText){
			openPage(WukongStateActivity.class);
		}else if(v == mediaPolicyText){
			openPage(WkMediaCouldStateActivity.class);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page restored from saved state is closed rather than rebuilt, so its fields never hold
		// stale selections.
		if(savedInstanceState != null) {
			this.finishSafely();
		} else {
			logTag = "RegistStep1";
			setContentView(R.layout.activity_regist1);
			initViews();
			// These are assigned after initViews. They are only used later, from clicks and
			// replies.
			dataLoader = AreaApi.getInstance(this); //初始化请求服务
			dataCache = ResponseParser.getInstance(this); //初始化数据缓存类
			provinceDao = ProvinceDAO.getInstance(context);
			cityDao = CityDAO.getInstance(context);
		}

	}


}
