/*
 * Collects the fields for a new activity and checks them before it is posted. Province and city
 * choices share one PlainDialog and one dialogItems list. A tap shows cached entries, or first
 * loads them from ActivityService and opens the dialog from onRequestResult, with the request tag
 * telling the two lists apart. Tags start from EventTagCache, are refreshed from CardLogic and
 * show in a four-column grid whose height is recomputed as item heights become known.
 * onCheckChanged holds the number of checked tags at MAX_TAGS_SHOWN, and validateInput checks each
 * field in turn and joins the chosen tags into selectedTagIds and selectedTagNames.
 */
package com.weltalor.activity.post;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.PostTagAdapter;
import com.weltalor.bean.CityInfo;
import com.weltalor.bean.EventTagInfo;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.ProvinceInfo;
import com.weltalor.data.cache.CityCache;
import com.weltalor.data.cache.EventTagCache;
import com.weltalor.data.cache.ProvinceCache;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.CardLogic;
import com.weltalor.view.dlg.PlainDialog;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import chat.expression.widget.EmojiconEditText;
import wk.frame.module.ui.BindView;
import wk.frame.app.ImageUtil;
import wk.frame.util.TimeUtil;
import wk.frame.util.ValidateUtil;
import wk.handleimg.tusdk.TuSdkHelper;

/**
 * 创建活动的界面
 */
public class CreateEventActivity extends BaseActivity implements PostTagAdapter.OnItemCheckListener, TextWatcher,
		ViewTreeObserver.OnGlobalLayoutListener {

	@BindView(id = R.id.a_create_event_action_bar)
	private WgActionBar actionBar;
	@BindView(id = R.id.a_create_event_name_input)
	EmojiconEditText nameInput;
	@BindView(click = true, id = R.id.a_create_event_province)
	TextView provinceView;
	@BindView(click = true, id = R.id.a_create_event_city)
	TextView cityView;
	@BindView(id = R.id.a_create_event_address)
	EmojiconEditText addressInput;
	@BindView(click = true, id = R.id.a_create_event_start_time)
	TextView startTimeView;
	@BindView(click = true, id = R.id.a_create_event_end_time)
	TextView endTimeView;
	@BindView(click = true, id = R.id.a_create_event_cover)
	ImageView coverView;
	@BindView(id = R.id.a_create_event_type_select)
	private GridView typeGrid;
	@BindView(id = R.id.post_activity_page_phone)
	TextView phoneView;
	@BindView(id = R.id.post_activity_page_qq)
	TextView qqView;
	@BindView(id = R.id.a_create_event_introduce)
	EmojiconEditText introInput;

	private wk.frame.view.dialog.DatePickerDialog datePicker;
	private PlainDialog selectDialog;
	private PostTagAdapter tagAdapter;
	private List<String> dialogItems = new ArrayList<String>();

	/**
	 * validateInput fails while either choice is null, and onClick lists no cities until a
	 * province is chosen.
	 */
	ProvinceInfo selectedProvince = null;
	CityInfo selectedCity = null;
	private List<EventTagInfo> eventTags = new ArrayList<EventTagInfo>();
	List<ProvinceInfo> provinces;
	List<CityInfo> cities;

	/**
	 * Tallest grid child height seen so far; it is 0 until the first layout, so the first grid
	 * sizing counts only the row spacing.
	 */
	private int gridItemHeight;
	/**
	 * Upper limit on checked tags, used by both onCheckChanged and validateInput.
	 */
	private static final int MAX_TAGS_SHOWN = 5;
	private final int REQUEST_PROVINCE_LIST_ERROR = 3201;
	private final int REQUEST_PROVINCES = 10;
	private final int REQUEST_CITIES = 11;
	private final int REQUEST_TAGS = 12;
	/**
	 * Comma-joined ids and names of the checked tags, filled by validateInput.
	 */
	String selectedTagIds;
	String selectedTagNames;
	/**
	 * Running count of checked tags, kept by onCheckChanged and reset when a new tag list arrives.
	 */
	private int selectedTagCount = 0;
	String pendingText;
	Runnable pendingRunnable = new CreateEventTask(this);
	GroupInfo groupInfo;

	@Override
	protected void initViews() {
		super.initViews();

		addressInput.addTextChangedListener(this);
		nameInput.addTextChangedListener(this);
	}

	@Override
	public void onDataReceived(String from, Object[] info) {
		super.onDataReceived(from, info);
		if (info != null && info.length > 0)
			groupInfo = (GroupInfo) info[0];
	}

	/**
	 * 检测输入内容是否正确
	 */
	final boolean validateInput() {
		// Checks run in a fixed order and stop at the first failure, which shows one toast.
		if (TextUtils.isEmpty(nameInput.getText().toString())) {
			showToast("活动名称不能为空");
			return false;
		}
		if (selectedProvince == null) {
			showToast("请填写活动地点");
			return false;
		}
		if (selectedCity == null) {
			showToast("请填写活动地点");
			return false;
		}
		if (TextUtils.isEmpty(addressInput.getText().toString())) {
			showToast("请填写活动地点");
			return false;
		}
		if (TextUtils.isEmpty(startTimeView.getText().toString())) {
			showToast("请填写活动时间");
			return false;
		}
		// The time texts get ":00" appended before parsing, so a minute-precision text gains a
		// seconds field; a start time before now fails.
		if (TimeUtil.parseDate(startTimeView.getText().toString() + ":00").before(new Date())) {
			showToast("开始时间不能小于当前时间");
			return false;
		}

		if (TextUtils.isEmpty(endTimeView.getText().toString())) {
			showToast("请填写活动时间");
			return false;
		}
		// Only a start strictly after the end fails; equal start and end times pass.
		if (TimeUtil.parseDate(startTimeView.getText().toString() + ":00")
				.after(TimeUtil.parseDate(endTimeView.getText().toString() + ":00"))) {
			showToast("结束时间不能小于开始时间");
			return false;
		}
		if (TextUtils.isEmpty(introInput.getText().toString())) {
			showToast("请填写活动介绍");
			return false;
		}
		// At least one contact is required; a phone, if given, must pass
		// ValidateUtil.isMobileNumber, and a QQ number, if given, must be at least 5 characters
		// long.
		if (TextUtils.isEmpty(qqView.getText().toString()) && TextUtils.isEmpty(phoneView.getText().toString())) {
			showToast("请至少填写一项联系方式");
			return false;
		}
		if (!TextUtils.isEmpty(phoneView.getText().toString())
				&& !ValidateUtil.isMobileNumber((CharSequence) phoneView.getText().toString())) {
			showToast("请输入正确的号码格式");
			return false;
		}
		if (!TextUtils.isEmpty(qqView.getText().toString()) && qqView.getText().toString().length() < 5) {
			showToast("请输入正确的QQ号码格式");
			return false;
		}
		// The intro must be at least 8 characters long; this is checked after the empty check
		// above.
		if (introInput.getText().length() < 8) {
			showToast("活动介绍写得太短了");
			return false;
		}
		// Builds the joined strings while counting: tags with ids 3 and 7 named A and B give "3,7"
		// and "A,B". They are written before the count check, so a call that fails on the count
		// still changes them.
		int count = 0;
		for (int i = 0; i < eventTags.size(); i++) {
			if (eventTags.get(i).isSelector()) {
				// 被选中了
				if (count == 0) {
					selectedTagIds = eventTags.get(i).getId() + "";
					selectedTagNames = eventTags.get(i).getTagName();
				} else {
					selectedTagIds = selectedTagIds + "," + eventTags.get(i).getId();
					selectedTagNames = selectedTagNames + "," + eventTags.get(i).getTagName();
				}
				count++;
			}
		}
		// Zero checked tags fails, and so does any count above MAX_TAGS_SHOWN.
		if (count == 0) {
			showToast("请选择至少1个活动标签");
			return false;
		} else if (count > MAX_TAGS_SHOWN) {
			showToast("最多只能选择5个活动标签");
			return false;
		}

		return true;
	}

	@Override
	protected void loadData() {
		super.loadData();
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new CreateEventActionBarListener(this));
		actionBar.setRightButton(0, "发布");

		// One dialog serves both the province and the city list; showForRequest tags which list is
		// on screen.
		selectDialog = new PlainDialog(context);
		selectDialog.setOnItemSelectListener(new CreateEventSelectListener(this));

		// One picker serves both time fields, which are told apart by the view id passed to
		// showForView.
		datePicker = new wk.frame.view.dialog.DatePickerDialog(context, com.bigkoo.pickerview.TimePickerView.Type.ALL);
		datePicker.setListener(new CreateEventTimeListener(this));

		// The grid shows the cached tags at once; the getActTagList reply replaces them.
		eventTags = EventTagCache.getInstance(context).getAll();
		tagAdapter = new PostTagAdapter(context);
		tagAdapter.setOnItemCheckListener(this);

		typeGrid.setAdapter(tagAdapter);
		typeGrid.setNumColumns(4);
		// Layout passes report the real item height to onGlobalLayout, which then resizes the
		// grid.
		typeGrid.getViewTreeObserver().addOnGlobalLayoutListener(this);
		updateTagGrid();

		CardLogic.getInstance(context).getActTagList(REQUEST_TAGS, getRequestCallback());

		TuSdkHelper.getInstance(context).setOnImageResultListener(new CreateEventCoverListener(this));
	}

	/**
	 * The row count is the tag count divided by 4, rounded up, and each row takes one item height
	 * plus the new_12px spacing. With 10 tags, 40 px items and a 12 px spacing, 2 + 1 = 3 rows, so
	 * the grid is (12 + 40) * 3 = 156 px tall.
	 */
	private void updateTagGrid() {
		// 每行4个标签
		int lines = eventTags.size() / 4 + (eventTags.size() % 4 > 0 ? 1 : 0);
		ImageUtil.setViewSize(typeGrid, ViewGroup.LayoutParams.MATCH_PARENT, (getResources().getDimensionPixelSize(R.dimen.new_12px)
					+ gridItemHeight) * lines);
		tagAdapter.setTags(eventTags);
	}

	@Override
	protected void initLayoutId() {
		super.initLayoutId();
		layoutId = R.layout.activity_create_event;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == provinceView) {
			// A missing or empty cache loads the provinces from the server; the dialog then opens
			// from onRequestResult.
			provinces = ProvinceCache.getInstance(context).getAll();
			if (provinces == null || provinces.isEmpty()) {
				com.weltalor.logic.ActivityService.getInstance(context).loadProvinces(REQUEST_PROVINCES, getRequestCallback());
			} else {
				dialogItems.clear();
				for (int i = 0; i < provinces.size(); i++) {
					dialogItems.add(provinces.get(i).getName());
				}
				selectDialog.setTitle("请选择省份");
				selectDialog.setItems(dialogItems);
				selectDialog.showForRequest(REQUEST_PROVINCES);
			}
		} else if (v == cityView) {
			if (selectedProvince != null) {
				// Cities are cached per province id, so each newly chosen province may need its
				// own load.
				cities = CityCache.getInstance(context).getByProvinceId(selectedProvince.getId());
				if (selectedProvince != null && (cities == null || cities.isEmpty())) {
					com.weltalor.logic.ActivityService.getInstance(context).loadCities(selectedProvince.getId(),
							REQUEST_CITIES, getRequestCallback());
				} else {
					dialogItems.clear();
					for (int i = 0; i < cities.size(); i++) {
						dialogItems.add(cities.get(i).getCityName());
					}
					selectDialog.setTitle("请选择城市");
					selectDialog.setItems(dialogItems);
					selectDialog.showForRequest(REQUEST_CITIES);
				}
			}else {
				ImageUtil.showToast(context, "请选择省份");
			}
		} else if (v == startTimeView) {
			datePicker.showForView(startTimeView.getId(), startTimeView);
		} else if (v == endTimeView) {
			datePicker.showForView(endTimeView.getId(), endTimeView);
		} else if (v == coverView) {
			// The picked image comes back through CreateEventCoverListener, which loadData
			// registers.
			TuSdkHelper.getInstance(context).pickImage(1, 1, 3, 4);

		}
	}

	@Override
	public void onRequestResult(int type, String resultContent, JSONObject resultObject, int resultCode, String resultMsg,
			String resultData, int resultIs, Object requestObject) {
		super.onRequestResult(type, resultContent, resultObject, resultCode, resultMsg, resultData, resultIs, requestObject);
		if (type == 2) {
			if (resultIs == REQUEST_PROVINCES) {
				provinces = jsonParser.parseList(resultData, new ProvinceListTypeToken(this));
				if (provinces != null) {
					// A fetched list is saved to the cache, so later taps show it without a
					// request.
					ProvinceCache.getInstance(context).saveAll(0, provinces);
					selectDialog.setTitle("请选择省份");
					dialogItems.clear();
					for (int i = 0; i < provinces.size(); i++) {
						dialogItems.add(provinces.get(i).getName());
					}
					selectDialog.setItems(dialogItems);
					selectDialog.showForRequest(REQUEST_PROVINCES);
				}
			} else if (resultIs == REQUEST_CITIES) {
				cities = jsonParser.parseList(resultData, new CityListTypeToken(this));
				if (cities != null) {
					CityCache.getInstance(context).saveAll(0, cities);
					selectDialog.setTitle("请选择城市");
					dialogItems.clear();
					for (int i = 0; i < cities.size(); i++) {
						dialogItems.add(cities.get(i).getCityName());
					}
					selectDialog.setItems(dialogItems);
					selectDialog.showForRequest(REQUEST_CITIES);
				}
			} else if (resultIs == REQUEST_TAGS) {
				// Fresh tags replace eventTags and the whole tag cache; a JSONException is only
				// logged.
				try {
					eventTags = jsonParser.parseList(resultObject.getJSONObject("data").getString("rows"),
							new EventTagListTypeToken(this));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (eventTags != null) {
					EventTagCache.getInstance(context).clearAll();
					EventTagCache.getInstance(context).saveAll(0, eventTags);
					// The count restarts at zero as the grid is rebuilt with the new list.
					selectedTagCount = 0;
					updateTagGrid();
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onGlobalLayout() {
		// Only a taller first child raises gridItemHeight, so the value only grows and the grid
		// resizes once for each increase.
		if (typeGrid.getChildCount() != 0) {
			if (gridItemHeight < typeGrid.getChildAt(0).getHeight()) {
				gridItemHeight = typeGrid.getChildAt(0).getHeight();
				updateTagGrid();
			}
		}
	}

	@Override
	public boolean onCheckChanged(CompoundButton buttonView, boolean isChecked) {
		// With 5 tags checked, checking a sixth makes the count 6, so the box is unchecked, the
		// count drops back to 5 and true is returned; false means the change stands.
		if (isChecked) {
			selectedTagCount += 1;
		} else {
			selectedTagCount -= 1;
		}
		if (selectedTagCount > MAX_TAGS_SHOWN) {
			buttonView.setChecked(false);
			selectedTagCount -= 1;
			showToast("最多只能选择5个活动标签");
			return true;
		}
		return false;
	}
}
