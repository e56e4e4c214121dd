/*
 * Builds a form for creating a group: a filtered name, an intro, one label chosen from a grid, an
 * apply-in option and an optional face image. Labels are first shown from the local LableDao cache
 * and then refreshed from the server. A successful refresh replaces the cache and preselects the
 * first label. The package-visible isInputValid, uploadFaceAndCreate and createGroup are called
 * from the helper listener classes. When a face file exists it is uploaded first; otherwise the
 * group is created straight away. On success the group is stored locally, a broadcast is sent and
 * the new group's forum page opens.
 */
package com.weltalor.activity.group;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.login.NameInputFilter;
import com.weltalor.adapter.LableAdapter;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.LableInfo;
import com.weltalor.data.cache.GroupDao;
import com.weltalor.db.dao.LableDao;
import com.weltalor.global.App;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.logic.GroupApi;
import com.weltalor.logic.ServerApi;
import com.weltalor.view.widget.WgActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.app.AppEventListener;
import wk.frame.helper.PatchManager;
import wk.frame.module.ui.BindView;
import wk.frame.module.upload.LogicUploader;
import wk.frame.view.widget.WgBtn;
import wk.frame.view.widget.WgCircle;
import wk.frame.view.widget.WgGridViewShowAll;
import wk.handleimg.tusdk.TuSdkHelper;

public class GroupCreatActivity extends BaseActivity {

	private static final int REQUEST_CREATE_GROUP = 123;
	@BindView(id = R.id.a_group_creat_action_bar)
	WgActionBar actionBar;
	@BindView(click=true,id = R.id.a_group_face)
	WgCircle faceView;
	@BindView(click=true,id = R.id.a_group_face_hint)
	TextView faceHintText;
	@BindView(id = R.id.a_group_face_holder)
	RelativeLayout faceHolder;
	@BindView(id = R.id.a_create_group_name_input)
	private EditText groupNameInput;
	@BindView(id = R.id.a_create_intr_input)
	private EditText introInput;
	@BindView(id = R.id.a_group_creat_lable_body)
	private WgGridViewShowAll labelGrid;
	@BindView(click=true,id = R.id.a_group_creat_lable_refresh)
	private WgBtn labelRefreshButton;
	@BindView(id = R.id.a_group_creat_apply_in_option)
	private RadioGroup applyOptionGroup;
	@BindView(id = R.id.a_group_creat_apply_in_option0)
	private RadioButton applyOptionFirst;
	@BindView(id = R.id.a_group_creat_apply_in_option1)
	private RadioButton applyOptionSecond;
	@BindView(id = R.id.a_group_creat_lable_refresh_block)
	private LinearLayout labelRefreshBlock;
	List<LableInfo> labelList;
	LableInfo selectedLabel;
	LableAdapter labelAdapter;
	/**
	 * 121 versus REQUEST_CREATE_GROUP's 123 is how onHttpResult routes label responses and
	 * creation responses.
	 */
	private final int labelRequestId = 121;
	/**
	 * Passed as-is to createGroup and stored in the local GroupInfo; stays empty when no image URL
	 * has been set.
	 */
	String groupImageUrl = "";
	String facePath;
	/**
	 * Starts at 1 and is changed by GroupCreatApplyOptionListener from the radio group;
	 * createGroup sends it.
	 */
	int applyInType = 1;

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutId = R.layout.activity_group_creat;
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// Names must pass NameInputFilter and are cut at 10 characters.
		groupNameInput
				.setFilters(new InputFilter[] { new NameInputFilter(),
						new InputFilter.LengthFilter(10) });
	}

	private void loadLabels() {
		// Cached labels for key "wkxy" and type 3 are shown first, then a server request refreshes
		// them. onHttpResult writes back under the same key and type.
		labelList = LableDao.getInstance(context).query("wkxy", 3);
		labelAdapter.setLabels(labelList);
		ServerApi.getInstance(context).loadTagList(labelRequestId, 3,getHttpCallback());
	}

	/**
	 * 圈标签配置
	 */
	private Object[] buildLabelConfig() {
		// The entries are in the order LableAdapter expects. The first entry turns the new_26px
		// dimension back into density-independent units: 52 px at density 2.0 gives 26. The
		// next-to-last entry is the screen width less new_25px.
		return new Object[] { (int)(getResources().getDimensionPixelSize(R.dimen.new_26px)/App.getInstance().getDensity()),
				0xde000000,null,0xffffffff,null,1,null,null,0,getResources().getColor(R.color.theme_color_orange),1000,
				App.getInstance().getScreenWidth()-getResources().getDimensionPixelSize(R.dimen.new_25px),getResources().getDimensionPixelSize(R.dimen.new_50px)};
	}

	@Override
	protected void initData() {
		super.initData();
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setTitle("创建群组");
		actionBar.setRightButton(0, "创建");
		actionBar.setOnWgActionBarBaseListener(new GroupCreatActionBarListener(this));
		applyOptionGroup.setOnCheckedChangeListener(new GroupCreatApplyOptionListener(this));
		labelAdapter = new LableAdapter(context);
		labelAdapter.setLabelConfig(buildLabelConfig());
		labelAdapter.setUniversal(labelListener);
		labelGrid.setAdapter(labelAdapter);
		// labelList is not loaded yet on this first call; loadLabels replaces it straight away
		// with the cached list.
		labelAdapter.setLabels(labelList);
		loadLabels();
		// 上传图片，返回路径，并创建群组
		TuSdkHelper.getInstance(context).setOnPickListener(new GroupCreatImagePickListener(this));
	}
	
	/**
	 * The field initializer builds this at construction, so it already exists when initData hands
	 * it to the adapter.
	 */
	private AppEventListener labelListener = new GroupCreatLabelClickListener(this);

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.a_group_face_hint:
		case R.id.a_group_face:
			TuSdkHelper.getInstance(context).startPick(1, 1, 1, 1);
			break;
		case R.id.a_group_creat_lable_refresh:
			// Manual retry for the tag list, offered by the refresh block that appears after a
			// failed load.
			ServerApi.getInstance(context).loadTagList(labelRequestId, 3,
					getHttpCallback());
			break;
		}
	}

	/**
	 * 上传图片到服务器
	 */
	final void uploadFaceAndCreate() {
		// With no picture chosen, or a path whose file no longer exists, the upload is skipped and
		// the group is created at once. Otherwise GroupCreatUploadListener continues after the
		// upload.
		if (!TextUtils.isEmpty(facePath)) {
			List<File> mFileList = new ArrayList<File>();
			File toUploadFile = new File(facePath);
			if (toUploadFile.exists()) {
				mFileList.add(toUploadFile);
				LogicUploader.getInstance(context).uploadImgs("file",
						app.updateNetworkType().getToken(), mFileList,
						null, new GroupCreatUploadListener(this));
			} else {
				createGroup();
			}
		} else {
			createGroup();
		}

	}

	@Override
	public void onHttpResult(int resultType, String resultContent, JSONObject resultObject, int resultCode,
                  String resultMsg, String resultData, int requestId, Object requestObject) {
		super.onHttpResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestId, requestObject);
		if (resultType == 2) {
			if (requestId == REQUEST_CREATE_GROUP) {
				long groupId;
				try {
					// The new group id comes from data.id. If it is missing, control jumps to the
					// catch and the page stays open.
					groupId = resultObject.getJSONObject("data")
							.getLong("id");

					// 在本地存储群组信息
					GroupInfo createInfo = new GroupInfo();
					createInfo.setGroupId(groupId);
					createInfo.setGroupName(groupNameInput.getText().toString());
					createInfo.setGroupImage(groupImageUrl);
					createInfo.setBelongAccount(app.updateNetworkType()
							.getAccount());
					// The group is saved locally, then BROADCAST_BCR_001 is sent, then the forum
					// page opens with this GroupInfo, and only then does this page close.
					GroupDao.getInstance(context)
							.insert(createInfo);
					sendAppBroadcast(Constants.BROADCAST_BCR_001, (Object[]) null);
					startPage(GroupForumActivity.class, pageTag,
							new Object[] { createInfo });
					closePage();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (requestId == labelRequestId) {// 标签
				// The retry block is hidden on any success, even when the list turns out empty.
				labelRefreshBlock.setVisibility(View.GONE);
				List<LableInfo> parsedLabels = PatchManager.getInstance(context).parseTypedList(
						resultData, new LableListType(this));
				// An empty or unparsable reply keeps the current list and cache.
				if (parsedLabels != null && parsedLabels.size() > 0) {
					labelList = parsedLabels;
					// The cache for this key and type is replaced as a whole. Each label is
					// stamped with the same key and type, so the query in loadLabels finds them
					// next time.
					LableDao.getInstance(context).delete("wkxy",
							3);
					for (int i = 0; i < labelList.size(); i++) {
						labelList.get(i).setBelongAccount("wkxy");
						labelList.get(i).setType(3);
					}
					LableDao.getInstance(context).insert(0, labelList);
					// The first label is preselected with status 1, so isInputValid passes its
					// label check after a successful load.
					selectedLabel=labelList.get(0);
					selectedLabel.setStatus(1);
					labelAdapter.setLabels(labelList);
				}
			}
		} else if (resultType == 1) {
			if (requestId == REQUEST_CREATE_GROUP) {
				// Re-enables the create button after a failed create request.
				actionBar.setRightEnable(true);
			} else if (requestId == labelRequestId) {
				// The retry block shows only when there are no labels, cached or fetched, to pick
				// from.
				if (labelList == null || labelList.size() == 0) {
					labelRefreshBlock.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	final void createGroup() {
		// selectedLabel must be non-null here; isInputValid checks that before creation.
		GroupApi.getInstance(context).createGroup(REQUEST_CREATE_GROUP, applyInType,
				groupNameInput.getText().toString(), introInput.getText()
						.toString(), groupImageUrl, selectedLabel.getId() + "",
				getHttpCallback());
	}
	/**
	 * 输入是否合法
	 */
	final boolean isInputValid() {
		boolean isValid = true;
		String groupName = groupNameInput.getText().toString();
		// Checks stop at the first failure, so only one toast appears; the name is checked before
		// the label.
		if (TextUtils.isEmpty(groupName)) {
			isValid = false;
			showToast("请输入群组名称");
		}else if(selectedLabel==null){
			isValid = false;
			showToast("请选择群组标签");
		}
		return isValid;
	}
}
