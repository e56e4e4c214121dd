/*
 * Lets the user pick a school in three steps, province, then city, then school, all through one
 * shared list dialog. Clicking an input loads that step's options from a local cache when
 * possible, or otherwise from ActivityService. Server replies arrive in onResult, where they are
 * parsed with Gson type tokens and shown in the dialog under request code 10, 11 or 12.
 * SchoolPickerItemListener stores each choice, and the confirm button is enabled only once a
 * school is chosen. SchoolUpdateActionListener returns the result.
 */
package com.weltalor.activity.personal;

import android.view.View;

import com.weltalor.R;
import com.weltalor.bean.CityInfo;
import com.weltalor.bean.CommunityInfo;
import com.weltalor.bean.ProvinceInfo;
import com.weltalor.data.cache.CityCache;
import com.weltalor.data.cache.ProvinceCache;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.ActivityService;
import com.weltalor.view.dlg.PlainDialog;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputRed;
import wk.frame.app.ImageUtil;
import wk.frame.module.ui.BindView;
import wk.frame.view.widget.InputWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonalUpdateSchoolActivity extends BaseActivity implements InputWidget.OnInputClickListener {

	@BindView(id = R.id.a_regist0_action_bar)
	private WgActionBar actionBar;
	// input 省
	@BindView(id = R.id.a_regist0_input_province)
	WgInputRed provinceInput;
	// input 市
	@BindView(id = R.id.a_regist0_input_city)
	WgInputRed cityInput;
	// input 学校
	@BindView(id = R.id.a_regist0_input_school)
	WgInputRed schoolInput;

	/**
	 * One dialog is reused for all three steps. Its show call takes the request code, so the item
	 * listener knows which list the chosen index refers to.
	 */
	private PlainDialog pickerDialog;
	/**
	 * These hold the options last loaded for each step. SchoolPickerItemListener picks from them
	 * by index, so they must stay in the same order as itemNames.
	 */
	List<ProvinceInfo> provinces ;
	List<CityInfo> cities ;
	List<CommunityInfo> communities ;
	/**
	 * Holds the names shown in the dialog; it is cleared and refilled, in source-list order, each
	 * time a step's options are loaded.
	 */
	private List<String> itemNames = new ArrayList<String>();

	/**
	 * These are the current choices; picking an earlier step resets the later ones to null.
	 */
	ProvinceInfo selectedProvince = null;
	CityInfo selectedCity = null;
	CommunityInfo selectedCommunity = null;

	/**
	 * These codes serve both as server request ids and as the dialog's show index, which the item
	 * listener matches as 10, 11 and 12.
	 */
	private final int requestProvince = 10;
	private final int requestCity = 11;
	private final int requestSchool = 12;

	@Override
	protected void initListeners() {
		super.initListeners();
		provinceInput.setOnInputClickListener(this);
		cityInput.setOnInputClickListener(this);
		schoolInput.setOnInputClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

		actionBar.setTitle("选择学校");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setRightButton(0, "确定");
		// No school is chosen yet, so this starts the confirm button disabled.
		updateRightButton();

		actionBar.setOnWgActionBarBaseListener(new SchoolUpdateActionListener(this));
		
		// The dialog and its item listener are created only once, even if initData runs again.
		if(pickerDialog == null){
			pickerDialog = new PlainDialog(context);
			pickerDialog.setItems(itemNames);
			pickerDialog.setOnItemListener(new SchoolPickerItemListener(this));
		}
	}

	@Override
	protected void setLayout() {
		super.setLayout();
		layoutId = R.layout.activity_personal_update_school;
	}
	
	void updateRightButton() {
		// Confirm is enabled only when selectedCommunity is non-null.
		actionBar.setRightEnable(selectedCommunity != null);
	}

	@Override
	public void onResult(int invokeType, String type, JSONObject jsonObject, int status1, String status2, String json,
			int requestId, Object requestObject) {
		super.onResult(invokeType, type, jsonObject, status1, status2, json, requestId, requestObject);

		// Only invokeType 2 is handled here; requestId tells which step's list arrived.
		if (invokeType == 2) {
			if (requestId == requestProvince) {
				
				// If parsing gives null, no dialog opens; an empty list still opens the dialog
				// with no items.
				provinces = jsonParser.fromJson(json, new ProvinceListType(this));
				if (provinces != null) {
					// Provinces are cached so the next province click can skip the request.
					ProvinceCache.getInstance(context).save(0, provinces);
					itemNames.clear();
					for (int i = 0; i < provinces.size(); i++) {
						itemNames.add(provinces.get(i).getName());
					}
					pickerDialog.setItems(itemNames);
					pickerDialog.setTitle("请选择省份");
					pickerDialog.show(requestProvince);
				}
			}else if (requestId == requestCity) {
				
				cities = jsonParser.fromJson(json, new CityListType(this));
				if (cities != null) {
					// Cities are cached with key 0; the city click later reads them back by
					// province id.
					CityCache.getInstance(context).save(0, cities);
					itemNames.clear();
					for (int i = 0; i < cities.size(); i++) {
						itemNames.add(cities.get(i).getCityName());
					}
					pickerDialog.setItems(itemNames);
					pickerDialog.setTitle("请选择城市");
					pickerDialog.show(requestCity);
				}
			}else if (requestId == requestSchool) {
				
				// Schools are not cached, so every school click sends a new request.
				communities = jsonParser.fromJson(json, new CommunityListType(this));
				if (communities != null) {
					itemNames.clear();
					for (int i = 0; i < communities.size(); i++) {
						itemNames.add(communities.get(i).getCommunityName());
					}
					pickerDialog.setItems(itemNames);
					pickerDialog.setTitle("请选择学校");
					pickerDialog.show(requestSchool);
				}
			}
		}
	}
	
	@Override
	public void onInputClick(View v) {
		switch (v.getId()) {
		case R.id.a_regist0_input_province:
			// The cache is tried first: a non-empty cached list opens the dialog at once, while a
			// null or empty one sends a request whose reply lands in onResult.
			provinces = ProvinceCache.getInstance(context).getAll();
			if (provinces != null && !provinces.isEmpty()) {
				itemNames.clear();
				for (int i = 0; i < provinces.size(); i++) {
					itemNames.add(provinces.get(i).getName());
				}
				pickerDialog.setItems(itemNames);
				pickerDialog.setTitle("请选择省份");
				pickerDialog.show(requestProvince);
			}else {
				ActivityService.getInstance(context).getProvinces(requestProvince, getRequestCallback());
			}
			break;
		case R.id.a_regist0_input_city:
			if (selectedProvince != null) {
				// Cities for the chosen province come from the cache; if none are cached, they are
				// requested by province id.
				cities = CityCache.getInstance(context).getByProvince(selectedProvince.getId());
				if (selectedProvince != null && (cities == null || cities.isEmpty())) {
					ActivityService.getInstance(context).getCities(selectedProvince.getId(),requestCity, getRequestCallback());
				}else {
					itemNames.clear();
					for (int i = 0; i < cities.size(); i++) {
						itemNames.add(cities.get(i).getCityName());
					}
					pickerDialog.setItems(itemNames);
					pickerDialog.setTitle("请选择城市");
					pickerDialog.show(requestCity);
				}
			}else{
				ImageUtil.showToast(context, "请选择省份");
			}
			break;
		case R.id.a_regist0_input_school:
			if (selectedCity != null) {
				// Schools require a chosen city; the request uses the city id, and its reply opens
				// the dialog from onResult.
				ActivityService.getInstance(context).getSchools(selectedCity.getId(),requestSchool, getRequestCallback());
			}else{
				ImageUtil.showToast(context, "请选择城市");
			}
			break;
		}
	}
}
