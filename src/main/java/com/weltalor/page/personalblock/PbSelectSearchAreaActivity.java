/*
 * Lets the user pick a province, then a city, then a school (community) from one shared list
 * dialog, and returns the chosen community to the caller. Clicking the province or city text fills
 * the dialog from the local DAO cache when it holds data; otherwise it fires an area request whose
 * response arrives in onResult, keyed by request id 1, 2 or 3. The dialog listener writes each
 * pick into provinceId, cityId, communityId and the text views, and each lower level is looked up
 * with the id chosen at the level above. The OK button checks that all three texts are filled
 * before putting the result extras and finishing.
 */
package com.weltalor.page.personalblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.api.AreaApi;
import com.weltalor.bean.City;
import com.weltalor.bean.Community;
import com.weltalor.bean.Province;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.CityDAO;
import com.weltalor.dao.ProvinceDAO;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.popup.DlgListView;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

import java.util.List;

public class PbSelectSearchAreaActivity extends ActivityBase implements WgActionBar.ActionBarListener {

	private AreaApi areaRequest;
	private CityDAO cityDao;
	private ProvinceDAO provinceDao;
	List<Province> provinces;
	List<City> cities;
	List<Community> communities;
	DlgListView listDialog;
	/**
	 * Ids of the current picks, set only in the dialog listener below.
	 */
	int provinceId, cityId, communityId;
	String communityName;

	/**
	 * Request ids passed to AreaApi and echoed back as onResult's id; they match the level numbers
	 * given to listDialog.setListData.
	 */
	private final int provinceRequest = 1, cityRequest = 2, schoolRequest = 3;

	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	TextView provinceText, cityText, schoolText;
	private Button okButton;
	String pageTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is finished at once, so no selection is ever rebuilt from a saved
		// bundle.
		if (savedInstanceState != null) {
			finishSafely();
			return;
		}
		logTag = "PbSelectSearchAreaActivity";
		setContentView(R.layout.activity_switch_community);

		initViews();
		areaRequest = AreaApi.getInstance(this);
		provinceDao = ProvinceDAO.getInstance(context);
		cityDao = CityDAO.getInstance(context);
		// 选择地区和学校弹框
		listDialog = new DlgListView(this);
		// One dialog serves all three levels, and the listener tells them apart by the type of the
		// selected object.
		listDialog.setOnItemSelectListener(new DlgListView.DlgItemSelectListener() {
			@Override
			public void OnItemSelect(int selectPosition, Object selectedData) {
				if (selectedData instanceof Province) {
					provinceId = ((Province) selectedData).getProvinceId();
					provinceText.setText(((Province) selectedData).getProvinceName());
					// Clearing the lower texts makes validateSelection demand a fresh city and
					// school after the province changes.
					cityText.setText("");
					schoolText.setText("");

				} else if (selectedData instanceof City) {
					cityId = ((City) selectedData).getCityId();
					cityText.setText(((City) selectedData).getCityName());
					schoolText.setText("");
				} else if (selectedData instanceof Community) {
					communityId = ((Community) selectedData).getCommId();
					communityName = ((Community) selectedData).getCommName();
					schoolText.setText(((Community) selectedData).getCommName());
				}
			}
		});

	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.community_change_bar);
		actionBar.setTvTitle("请选择学校");
		actionBar.setTvLeft("返回");

		bodyLayout = (WgLlo) findViewById(R.id.community_change_body);
		actionBar.setOnActionBarListener(this);
		provinceText = (TextView) findViewById(R.id.community_change_select_province);
		cityText = (TextView) findViewById(R.id.community_change_select_city);
		schoolText = (TextView) findViewById(R.id.community_change_select_school);
		okButton = (Button) findViewById(R.id.btn_ok);
		// The activity handles clicks for all three selectors and the OK button in its own
		// onClick.
		provinceText.setOnClickListener(this);
		cityText.setOnClickListener(this);
		schoolText.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// Runs last because it sets backgrounds on actionBar, bodyLayout and okButton, which are
		// only found above.
		loadColorScheme();
	}

	/**
	 * Checks the visible texts, not the ids, in province, city, school order; it toasts the first
	 * empty one and returns false, or returns true when all three are set.
	 */
	private boolean validateSelection() {
		if (StringUtils.isEmpty(provinceText.getText().toString())) {
			ToastUtil.show(context, "请选择省份");
		} else if (StringUtils.isEmpty(cityText.getText().toString())) {
			ToastUtil.show(context, "请选择城市");
		} else if (StringUtils.isEmpty(schoolText.getText().toString())) {
			ToastUtil.show(context, "请选择学校");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			// Going back through the action bar returns RESULT_CANCELED with an empty extras
			// bundle.
			Intent intent = new Intent();
			intent.putExtras(new Bundle());
			setResult(RESULT_CANCELED, intent);
			onBackPressed();
			break;
		}
	}

	@Override
	public void onResult(String jsonObject, int id, Object o) {
		super.onResult(jsonObject, id, o);
		// A null parse means the reply could not be read, and a code other than the success code
		// shows the server message; only the success branch reaches the switch.
		ResultBaseNew request = dataCache.parseResult(jsonObject);
		if (request == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
		} else if (!(request.getCode().equals(appContext.getString(R.string.network_request_success_code)))) {
			ToastUtil.show(this, request.getMsg());
		} else if (request.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			switch (id) {
			case provinceRequest:
				provinces = areaRequest.parseProvinces(jsonObject);
				if (provinces != null) {
					listDialog.setListData(1, provinces);
					listDialog.showDialog(colorScheme);
					// Provinces and cities are stored after a fetch, so the next click finds them
					// in the DAO; communities are never cached.
					provinceDao.insertAll(provinces);
				}
				break;
			case cityRequest:
				cities = areaRequest.parseCities(jsonObject);
				if (cities != null) {
					listDialog.setListData(2, cities);
					listDialog.showDialog(colorScheme);
					cityDao.insertAll(cities);
				}
				break;
			case schoolRequest:
				communities = areaRequest.parseCommunities(jsonObject);
				if (communities != null) {

					listDialog.setListData(3, communities);
					listDialog.showDialog(colorScheme);
				} else {
					// A null community list is reported as the area not yet being served rather
					// than as an error.
					ToastUtil.show(this, "很抱歉，您所选择的地区暂未开通悟空校园，敬请期待！");
				}
				break;

			}

		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Index 9 colours the action bar, index 3 the body and index 0 the OK button, taken from
		// the scheme the superclass loads.
		actionBar.setBackgroundResource(this.colorScheme[9]);
		bodyLayout.setBgColor(this.colorScheme[3]);
		okButton.setBackgroundResource(this.colorScheme[0]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == provinceText) {
			// Cached provinces are shown directly; a null or empty cache falls back to a network
			// request with id 1.
			provinces = provinceDao.find();
			if (provinces != null && !provinces.isEmpty()) {
				listDialog.setListData(1, provinces);
				listDialog.showDialog(colorScheme);
			} else {
				areaRequest.requestProvinces(1, httpHelper);
			}
		} else if (v == cityText) {
			// Cities are filtered by provinceId, which starts at 0, so clicking the city text
			// before picking a province looks up and requests province 0.
			cities = cityDao.findByUpId(provinceId);
			if (cities != null && !cities.isEmpty()) {
				listDialog.setListData(2, cities);
				listDialog.showDialog(colorScheme);
			} else {
				areaRequest.requestCities(provinceId, 2, httpHelper);
			}
		} else if (v == schoolText) {
			// Schools always come from the network, keyed by the chosen cityId.
			areaRequest.requestCommunities(cityId, 3, httpHelper);
		} else if (v == okButton) {
			if (validateSelection()) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				// Ids travel as strings; for example, communityId 42 becomes the extra "42".
				intent.putExtra("commId", "" + communityId);
				intent.putExtra("commName", "" + communityName);
				intent.putExtra("cityId", "" + cityId);
				finish();
			}
		}
	}

}
