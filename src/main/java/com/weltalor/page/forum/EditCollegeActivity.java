/*
 * Lets the current user edit profile details and college info: name, phone, email, address,
 * college, class and student number. onCreate wires the views and dialogs, then starts
 * LoadCollegesTask or fills the form from defaultInfos. Tapping the college field shows the cached
 * faculty names, or requests them from the server; onResult then fills collegeNames and opens the
 * list dialog. Saving runs checkEmail and then the confirm dialog. onOk either sends college,
 * class and student number to the server, whose success reply updates the current user and then
 * saves locally, or saves locally straight away.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.api.AreaApi;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.College;
import com.weltalor.bean.DefaultInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.DefaultInfosDAO;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgNormalListView;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

import java.util.ArrayList;
import java.util.List;

public class EditCollegeActivity extends ActivityBase implements
		View.OnClickListener, DlgOkCancel.OnOkListener, WgActionBar.ActionBarListener {

	private WgActionBar actionBar;

	private WgLlo bodyLayout;// 根布局

	private EmojiconEditText nameInput;// 真实名字

	private EditText phoneInput;// 手机号

	private EditText emailInput;// 邮箱

	private EditText addressInput;// 住址

	TextView collegeView;// 选择学院

	private EditText classInput;// 班级

	private EditText studentIdInput;// 学籍号码

	private DlgOkCancel okCancelDialog;// 信息修改弹窗

	private DlgNormalListView listDialog;// 下拉菜单单窗

	DefaultInfos defaultInfos;// 用户的个人信息实体

	private String collegeName;

	private String className;

	private String studentIdValue;

	DefaultInfosDAO infosDao;// 默认信息数据库操作类

	private AreaApi collegeManager;// 学院信息操作类

	private RequestManager infoManager;// 请求管理类

	List<College> colleges;// 学院列表

	List<String> collegeNames;// 学院名称列表

	/**
	 * Request code passed both to requestColleges and to the list dialog; onResult compares the
	 * reply's operation code with it to tell a college-list reply from other replies.
	 */
	private final int collegeRequestCode = 4;// 学院请求码

	/**
	 * Zero means no college is selected. Only values above zero are copied to the current user or
	 * count as a selection in validateInput. It is package-private, and no method in this class
	 * assigns it.
	 */
	long collegeId = 0;// 学院编号

	// 关联并设置UI
	private void initViews() {
		// 实例化
		actionBar = (WgActionBar) findViewById(R.id.regist_bar);
		// 设置显示内容
		actionBar.setTvTitle("编辑个人信息");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("保存");
		// 设置监听器
		actionBar.setOnActionBarListener(this);

		// 总体背景
		bodyLayout = (WgLlo) findViewById(R.id.regist_body);
		bodyLayout.setCorner(0);

		// 个人信息输入栏设置
		// 获取真实名字
		nameInput = (EmojiconEditText) this
				.findViewById(R.id.default_input_name);
		// 屏蔽表情键盘
		nameInput.setEmojiInputable(false);
		// 获取手机号
		phoneInput = (EditText) this.findViewById(R.id.default_input_phone);
		// 获取邮箱
		emailInput = (EditText) this.findViewById(R.id.default_input_email);
		// 获取地址
		addressInput = (EditText) this.findViewById(R.id.default_input_address);
		// 获取学院文本
		collegeView = (TextView) this.findViewById(R.id.default_input_college);
		// 点击事件
		collegeView.setOnClickListener(this);
		// 获取班级文本
		classInput = (EditText) this.findViewById(R.id.default_input_class);
		// 获取学号
		studentIdInput = (EditText) this
				.findViewById(R.id.default_input_student_id);

		// Must come after actionBar and bodyLayout are found, because the override paints both.
		loadColorScheme();// 设置配色
	}

	/**
	 * 加载本地保存的个人信息
	 */
	private void loadColleges() {
		// The work is handed to LoadCollegesTask, which receives this activity.
		LoadCollegesTask task = new LoadCollegesTask(this);
		task.execute();
	}

	/**
	 * 从用户属性填写基本的个人信息
	 */
	final void fillFromUser() {
		// 获取电话-用户属性，设置给EditView
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getPhone())) {
			phoneInput.setText(appContext.getCurrentUser().getPhone());
		}
		// 获取邮箱
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getEmail())) {
			emailInput.setText(appContext.getCurrentUser().getEmail());
		}
		// 获取学院名字
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getCollegeName())) {
			collegeView.setText(appContext.getCurrentUser().getCollegeName());
		}
		// 获取班级信息
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getClassesName())) {
			classInput.setText(appContext.getCurrentUser().getClassesName());
		}
		// 获取学籍号码
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getStudentNo())) {
			studentIdInput.setText(appContext.getCurrentUser().getStudentNo());
		}
	}

	/**
	 * 验证邮箱格式
	 * 
	 * @return true表示填写数据通过
	 */
	private boolean checkEmail() {
		// An empty email passes. Only a non-empty value that fails StringUtils.checkIsEmail shows
		// the toast and blocks the confirm dialog.
		if (!TextUtils.isEmpty(emailInput.getText().toString())
				&& !StringUtils.checkIsEmail(emailInput.getText().toString())) {
			ToastUtil.show(this, "请输入正确的邮箱");
			return false;
		}
		return true;
	}

	/**
	 * 从本地保存的个人信息进行填充
	 */
	final void fillFromDefaultInfos() {
		// Precondition: defaultInfos must be non-null. Empty stored fields are skipped, so those
		// inputs keep their current text.
		if (!TextUtils.isEmpty(defaultInfos.getName()))
			nameInput.setText(defaultInfos.getName());
		if (!TextUtils.isEmpty(defaultInfos.getPhone()))
			phoneInput.setText(defaultInfos.getPhone());
		if (!TextUtils.isEmpty(defaultInfos.getEmail()))
			emailInput.setText(defaultInfos.getEmail());
		if (!TextUtils.isEmpty(defaultInfos.getAddress()))
			addressInput.setText(defaultInfos.getAddress());
		if (!TextUtils.isEmpty(defaultInfos.getCollege()))
			collegeView.setText(defaultInfos.getCollege());
		if (!TextUtils.isEmpty(defaultInfos.getClasses()))
			classInput.setText(defaultInfos.getClasses());
		if (!TextUtils.isEmpty(defaultInfos.getStudentId()))
			studentIdInput.setText(defaultInfos.getStudentId());
	}

	/**
	 * 读取院系相关输入
	 * 
	 * @return true表示需要向服务器提交院系信息
	 */
	private boolean validateInput() {
		// The three values are kept in fields so onOk can pass them to updateCollegeInfo after
		// this returns.
		collegeName = collegeView.getText().toString();
		className = classInput.getText().toString();
		studentIdValue = studentIdInput.getText().toString();
		// && binds tighter than ||, so the result is true when a college id above zero has a
		// non-empty name, or when class or student number is non-empty. Example: collegeId 0,
		// class "3" and an empty student number give true, so the server is still asked.
		return collegeId > 0 && !TextUtils.isEmpty(collegeName)
				|| !TextUtils.isEmpty(className)
				|| !TextUtils.isEmpty(studentIdValue);
	}

	/**
	 * 保存用户信息至本地
	 */
	private void saveDefaultInfos() {
		// A fresh object replaces any loaded defaultInfos, so every field is taken from the
		// current inputs, empty ones included.
		defaultInfos = new DefaultInfos();
		defaultInfos.setName(nameInput.getText().toString());
		defaultInfos.setPhone(phoneInput.getText().toString());
		defaultInfos.setEmail(emailInput.getText().toString());
		defaultInfos.setAddress(addressInput.getText().toString());
		defaultInfos.setSchool(appContext.getCurrentUser()
				.getCommunityDescription());// 学校名字也要在个人信息修改中复制到DefaultInfo中
		defaultInfos.setCollege(collegeView.getText().toString());
		defaultInfos.setClasses(classInput.getText().toString());
		defaultInfos.setStudentId(studentIdInput.getText().toString());
		// Ties the saved record to the current user's id.
		defaultInfos.setUserId(appContext.getCurrentUser().getUserId());
		// Persisting is left to SaveInfosTask, which receives the filled object.
		SaveInfosTask saveDefaultInfoTask = new SaveInfosTask(this);
		saveDefaultInfoTask.execute(defaultInfos);
	}

	/**
	 * 展示学院列表
	 */
	private void showCollegeList() {
		// Cached names are reused; a null or empty list triggers a fresh request.
		if (collegeNames != null && collegeNames.size() > 0)

			listDialog.showStringList(colorScheme, collegeRequestCode, "请选择你的院系",
					collegeNames);
		else {

			// Each onResult branch that handles this request calls postSecondaryMessage to close
			// what this opens.
			postPrimaryMessage();
			collegeManager.requestColleges(appContext.getCurrentUser()
					.getCommunity_ids(), collegeRequestCode, httpHelper);// 如果本地不存在则从网络取得学校学院信息
		}
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// 如果填写了邮箱，进行数据格式的判断
			if (checkEmail()) {
				// The confirm dialog opens only when the email check passes; its OK reaches onOk
				// through setOkListener(this).
				okCancelDialog.showWithThemes(colorScheme, "确认保存个人信息？", 0, 0);
			}

			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden whether or not the dialog opened.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	@Override
	public void onResult(String result, int operationCode, Object param) {
		// Replies are handled in order: parse failure, then a non-success code, then success
		// dispatched by operationCode. Successful replies with any other code are ignored.
		super.onResult(result, operationCode, param);
		// 建立BaseResult
		ResultBaseNew base = dataCache.parseResult(result);
		// 如果请求失败
		if (base == null) {
			postSecondaryMessage();
			ToastUtil.show(this, appContext
					.getString(R.string.network_request_fail));
		}

		else if (!base.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {// 返回码不是成功
			postSecondaryMessage();
			ToastUtil.show(this, base.getMsg());
		} else if (base.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {

			if (operationCode == 1051) {

				postSecondaryMessage();

				// 更新本地数据
				if (collegeId > 0 && !TextUtils.isEmpty(collegeView.getText().toString())) {
					appContext.getCurrentUser().setCollegeId(collegeId);
					appContext.getCurrentUser().setCollegeName(collegeView.getText().toString());
				}
				appContext.getCurrentUser().setClassesName(
						classInput.getText().toString());
				appContext.getCurrentUser().setStudentNo(
						studentIdInput.getText().toString());

				// Runs after the user object is updated, so a successful server save ends in the
				// same local save as the local-only path in onOk.
				saveDefaultInfos();// 再将信息存到本地
			} else if (operationCode == collegeRequestCode) {
				// A null parse result is treated as the school having no colleges.
				colleges = collegeManager.parseColleges(result);// 院系解析实体为学院类型
				postSecondaryMessage();
				if (colleges != null) {
					// Names are added in the order of colleges, so a list position indexes both
					// lists.
					collegeNames = new ArrayList<String>();
					for (College college : colleges) {
						collegeNames.add(college.getFacultyName());
					}
					// 显示院系信息
					listDialog.showStringList(colorScheme, collegeRequestCode,
							"请选择你的院系", collegeNames);
				} else {
					ToastUtil.show(this, "抱歉，该学校暂无院校信息！");// 如果该学校无院系信息则提示
				}
			}
		}

	}

	@Override
	public void onOk(int messageCode, int operationResult) {
		// 有院系相关输入则提交服务器，否则只保存到本地
		if (validateInput()) {
			// Here the local save waits for the server's success reply in onResult.
			postPrimaryMessage();
			infoManager.updateCollegeInfo(collegeId,
					collegeName, className, studentIdValue,
					httpHelper);
		} else {
			saveDefaultInfos();
		}

	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// colorScheme is filled by super.loadColorScheme(); index 9 is used as a resource id and
		// index 3 as a background colour.
		actionBar.setBackgroundResource(colorScheme[9]);// 设置标题栏颜色
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
	}

	@Override
	public void onClick(View v) {
		if (v == collegeView) {
			showCollegeList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 若为系统恢复请求
		if (savedInstanceState != null) {
			// A restored instance finishes at once, so none of the setup below runs for it.
			finishSafely();
		} else {
			logTag = "EditCollegeActivity";
			setContentView(R.layout.activity_edit_college_infos);
			// 关联控制与设置界面
			initViews();
			// 设置自定义弹窗
			okCancelDialog = new DlgOkCancel(this);
			// Must be set before the first save click, since OnActionBarClick shows this dialog.
			okCancelDialog.setOkListener(this);
			// 实例化数据库类与服务器学院类
			infosDao = DefaultInfosDAO.getInstance(this);
			collegeManager = AreaApi.getInstance(this);
			infoManager = RequestManager.getInstance(this);
			// 切换颜色
			loadColorScheme();

			// Nothing earlier in onCreate assigns defaultInfos, so a fresh start takes the
			// loadColleges branch.
			if (defaultInfos == null) {
				// 加载本地个人信息
				loadColleges();
			} else {
				fillFromDefaultInfos();
			}

			// 设置菜单弹窗
			listDialog = new DlgNormalListView(this);
			// showCollegeList relies on listDialog, which exists only from here on; the selection
			// listener receives this activity.
			listDialog
					.setOnNormalListItemClickListener(new CollegeSelectListener(
							this));
		}

	}


}
