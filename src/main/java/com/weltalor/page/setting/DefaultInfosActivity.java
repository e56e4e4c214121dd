/*
 * Edits a set of default personal details (name, phone, email, address, school, college, class and
 * student number) and saves them for the current user. onCreate builds the views and the
 * confirmation dialog, then either starts LoadInfosTask or, when infos is already set, copies it
 * into the fields; fillFromProfile fills the fields from the current user's profile instead.
 * Saving runs from the Save button through the email check and the confirm dialog to onOk and
 * saveInfos, which packs every field into a new DefaultInfos and hands it to SaveInfosTask.
 */
package com.weltalor.page.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.weltalor.R;
import com.weltalor.bean.DefaultInfos;
import com.weltalor.dao.DefaultInfosDAO;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class DefaultInfosActivity extends ActivityBase implements View.OnClickListener, DlgOkCancel.OnOkListener,
		WgActionBar.ActionBarListener {
	private EmojiconEditText nameEdit;
	private EditText phoneEdit, emailEdit, addressEdit, schoolEdit, collegeEdit, classEdit, studentIdEdit;
	private DlgOkCancel confirmDialog;
	/**
	 * Holds the loaded record; saveInfos replaces it with a fresh object built from the fields.
	 */
	DefaultInfos infos;
	DefaultInfosDAO infosDao;

	private WgActionBar actionBar;
	private WgLlo bodyLayout;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.regist_bar);
		actionBar.setTvTitle("编辑个人信息");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("保存");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.regist_body);
		bodyLayout.setCorner(0);

		nameEdit = (EmojiconEditText) findViewById(R.id.default_input_name);
		// The name field refuses emoji input.
		nameEdit.setEmojiInputable(false);
		phoneEdit = (EditText) findViewById(R.id.default_input_phone);
		emailEdit = (EditText) findViewById(R.id.default_input_email);
		addressEdit = (EditText) findViewById(R.id.default_input_address);
		schoolEdit = (EditText) findViewById(R.id.default_input_school);
		collegeEdit = (EditText) findViewById(R.id.default_input_college);
		classEdit = (EditText) findViewById(R.id.default_input_class);
		studentIdEdit = (EditText) findViewById(R.id.default_input_student_id);
		loadColorScheme();
	}

	private void loadInfos() {
		LoadInfosTask loadInfosTask = new LoadInfosTask(this);
		loadInfosTask.execute();

	}

	/**
	 * School is always overwritten, even with an empty description; the other fields change only
	 * when the profile value is non-empty, so existing text stays otherwise.
	 */
	final void fillFromProfile() {
		schoolEdit.setText(appContext.getCurrentUser().getCommunityDescription());
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getPhone())) {
			phoneEdit.setText(appContext.getCurrentUser().getPhone());
		}
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getEmail())) {
			emailEdit.setText(appContext.getCurrentUser().getEmail());
		}
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getCollegeName())) {
			collegeEdit.setText(appContext.getCurrentUser().getCollegeName());
		}
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getClassesName())) {
			classEdit.setText(appContext.getCurrentUser().getClassesName());
		}
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getStudentNo())) {
			studentIdEdit.setText(appContext.getCurrentUser().getStudentNo());
		}
	}

	/**
	 * An empty email is allowed; a non-empty one must pass StringUtils.checkIsEmail, or a toast is
	 * shown and saving stops.
	 */
	private boolean isEmailValid() {
		if (TextUtils.isEmpty(emailEdit.getText().toString())) {
			return true;
		} else {
			if (!StringUtils.checkIsEmail(emailEdit.getText().toString())) {
				ToastUtil.show(this, "请输入正确的邮箱");
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Only non-empty stored values overwrite a field, so a blank value never clears text already
	 * entered.
	 */
	final void fillFromInfos() {
		if (!TextUtils.isEmpty(infos.getName())) {
			nameEdit.setText(infos.getName());
		}
		if (!TextUtils.isEmpty(infos.getPhone())) {
			phoneEdit.setText(infos.getPhone());
		}
		if (!TextUtils.isEmpty(infos.getEmail())) {
			emailEdit.setText(infos.getEmail());
		}
		if (!TextUtils.isEmpty(infos.getAddress())) {
			addressEdit.setText(infos.getAddress());
		}
		if (!TextUtils.isEmpty(infos.getSchool())) {
			schoolEdit.setText(infos.getSchool());
		}
		if (!TextUtils.isEmpty(infos.getCollege())) {
			collegeEdit.setText(infos.getCollege());
		}
		if (!TextUtils.isEmpty(infos.getClasses())) {
			classEdit.setText(infos.getClasses());
		}
		if (!TextUtils.isEmpty(infos.getStudentId())) {
			studentIdEdit.setText(infos.getStudentId());
		}
	}

	private void saveInfos() {
		infos = new DefaultInfos();
		infos.setName(nameEdit.getText().toString());
		infos.setPhone(phoneEdit.getText().toString());
		infos.setEmail(emailEdit.getText().toString());
		infos.setAddress(addressEdit.getText().toString());
		infos.setSchool(schoolEdit.getText().toString());
		infos.setCollege(collegeEdit.getText().toString());
		infos.setClasses(classEdit.getText().toString());
		infos.setStudentId(studentIdEdit.getText().toString());
		// Every field is stored exactly as typed, including empty strings, and tagged with the
		// current user's id.
		infos.setUserId(appContext.getCurrentUser().getUserId());

		SaveInfosTask infosTask = new SaveInfosTask(this);
		infosTask.execute(infos);
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// An invalid email skips the confirm dialog, but the keyboard is hidden on every Save
			// press either way.
			if (isEmailValid()) {
				confirmDialog.showWithThemes(colorScheme, "确认保存个人信息？", 0, 0);
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	@Override
	public void onOk(int what, int mark) {
		// Both arguments are ignored, so any confirmation from the dialog saves.
		saveInfos();
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(this.colorScheme[9]);
		bodyLayout.setBgColor(this.colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is finished instead of being rebuilt.
		if (savedInstanceState != null) {
			finishSafely();
			return;
		}
		logTag = "DefaultInfosActivity";
		setContentView(R.layout.activity_default_infos);
		initViews();
		// The dialog has to exist before Save can be pressed, since OnActionBarClick calls it
		// directly.
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setOkListener(this);
		infosDao = DefaultInfosDAO.getInstance(this);
		loadColorScheme();
		// On a fresh instance infos is null, so the load task runs; fillFromInfos is used only
		// when a record is already held.
		if (infos == null) {
			loadInfos();
		} else {
			fillFromInfos();
		}
	}
}
