/*
 * Sign-up form for one notice-board item taken from appGlobal.dataMap. It refuses entry when the
 * item is full, prefills contact fields, requires a name, confirms with a dialog and then sends
 * the form. initHomeWatcher creates the confirm dialog, whose listener is built with this
 * activity, and the requester; it starts LoadDefaultInfosTask only when no cached defaults are
 * held. fillForm fills each field first from the cached defaults, then from the current user's
 * profile where a field is still empty. A success reply to the sign-up raises the local sign
 * count, broadcasts the updated item and closes the page.
 */
package com.weltalor.page.noticeBoard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.DefaultInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.DefaultInfosDAO;
import com.weltalor.dataaccess.ActionRequester;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

/**
 * @ClassName: NbSignInActivity
 * @Description:信息报名页面。
 */
public class NbSignInActivity extends ActivityBase implements WgActionBar.OnActionBarListener {

    /**
     * Built in initHomeWatcher, so the submit button relies on that having run.
     */
    private DlgOkCancel confirmDialog;

    private NbInfos nbInfo;
    private ActionRequester signUpApi;

    // 页面的子对象
    private WgActionBar actionBar;

    private WgLlo bodyLayout;
    private EmojiconEditText nameInput;
    private EmojiconEditText phoneInput;
    private EmojiconEditText emailInput, collegeInput, classInput, studentNoInput, remarkInput;

    /**
     * Null until assigned outside onCreate; both fillForm and loadDefaultInfos test it for null.
     */
    DefaultInfos defaultInfos;
    DefaultInfosDAO defaultInfosDao;
    private TextView remarkTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page rebuilt from saved state is closed, since the item exists only in the in-memory
        // dataMap.
        if (savedInstanceState != null) {// 从堆栈中恢复
            closePage();
        } else {
            // 配置页面所需要的数据
            nbInfo = (NbInfos) appGlobal.dataMap.get(this.dataKey);
            defaultInfosDao = DefaultInfosDAO.getInstance(this);

            pageName = "NbSignInActivity";

            // A limit of -1 skips this check; otherwise the page closes once signNum has reached
            // the limit, for example a limit of 30 with 30 already signed.
            if (nbInfo.getMaxPeopleNum().intValue() != -1 && nbInfo.getMaxPeopleNum().intValue() <= nbInfo.getSignNum()) {
                closePage();
                ToastUtil.showToast(this, "报名人数已满");
            }
            setContentView(R.layout.activity_nb_sign_in_page);
            // 初始化控件
            initViews();
        }

    }

    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_nb_sign_in_page);
        actionBar.setTvLeft("返回");
        actionBar.setTvTitle("报名参加");
        actionBar.setTvRight("提交");
        actionBar.setOnActionBarListener(this);
        bodyLayout = (WgLlo) findViewById(R.id.nb_sign_in_page_body);
        bodyLayout.setCorner(0);
        nameInput = (EmojiconEditText) findViewById(R.id.nb_sign_in_page_name);
        // Emoji entry is turned off on every input except the remark.
        nameInput.setEmojiInputable(false);
        phoneInput = (EmojiconEditText) findViewById(R.id.nb_sign_in_page_phone);
        phoneInput.setEmojiInputable(false);
        emailInput = (EmojiconEditText) findViewById(R.id.nb_sign_in_page_email);
        emailInput.setEmojiInputable(false);
        collegeInput = (EmojiconEditText) findViewById(R.id.nb_sign_in_page_college);
        collegeInput.setEmojiInputable(false);
        classInput = (EmojiconEditText) findViewById(R.id.nb_sign_in_page_class);
        classInput.setEmojiInputable(false);
        studentNoInput = (EmojiconEditText) findViewById(R.id.nb_sign_in_page_student_no);
        studentNoInput.setEmojiInputable(false);
        remarkInput = (EmojiconEditText) findViewById(R.id.nb_sign_in_page_smark);
        remarkTitle = (TextView) findViewById(R.id.nb_sign_in_page_smark_title);

        // 这两条信息的备注栏改为填写队名和队长
        if (nbInfo.getId() == 1476670490 || nbInfo.getId() == 1169414723) {
            remarkTitle.setText("队名队长：");
            remarkInput.setHint("请填写队名和队长名");
        }
        loadColorScheme();
    }

    /**
     * Cached defaults take precedence: a profile value is used only where a field is still empty
     * afterwards. For example, a cached phone stays even if the profile holds another number. The
     * name field has no profile fallback.
     */
    final void fillForm() {
        // 配置用户缓存数据
        if (defaultInfos != null) {
            if (!TextUtils.isEmpty(defaultInfos.getName())) {
                nameInput.setText(defaultInfos.getName());
            }
            if (!TextUtils.isEmpty(defaultInfos.getPhone())) {
                phoneInput.setText(defaultInfos.getPhone());
            }
            if (!TextUtils.isEmpty(defaultInfos.getEmail())) {
                emailInput.setText(defaultInfos.getEmail());
            }
            if (!TextUtils.isEmpty(defaultInfos.getCollege())) {
                collegeInput.setText(defaultInfos.getCollege());
            }
            if (!TextUtils.isEmpty(defaultInfos.getClasses())) {
                classInput.setText(defaultInfos.getClasses());
            }
            if (!TextUtils.isEmpty(defaultInfos.getStudentId())) {
                studentNoInput.setText(defaultInfos.getStudentId());
            }
        }
        // 配置用户信息
        if (TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils.isEmpty(appGlobal.getCurrentUser().getPhone())) {
            phoneInput.setText(appGlobal.getCurrentUser().getPhone());
        }
        if (TextUtils.isEmpty(emailInput.getText().toString()) && !TextUtils.isEmpty(appGlobal.getCurrentUser().getEmail())) {
            emailInput.setText(appGlobal.getCurrentUser().getEmail());
        }
        if (TextUtils.isEmpty(collegeInput.getText().toString()) && !TextUtils.isEmpty(appGlobal.getCurrentUser().getCollegeName())) {
            collegeInput.setText(appGlobal.getCurrentUser().getCollegeName());
        }
        if (TextUtils.isEmpty(classInput.getText().toString()) && !TextUtils.isEmpty(appGlobal.getCurrentUser().getClassesName())) {
            classInput.setText(appGlobal.getCurrentUser().getClassesName());
        }
        if (TextUtils.isEmpty(studentNoInput.getText().toString()) && !TextUtils.isEmpty(appGlobal.getCurrentUser().getStudentNo())) {
            studentNoInput.setText(appGlobal.getCurrentUser().getStudentNo());
        }
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // Only a non-empty name passes; the dialog then asks for confirmation before
                // anything is sent.
                if (checkInput()) {
                    confirmDialog.showDialog(themeColors, "确定报名参加？", 0, 0);
                }
                break;
        }
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        confirmDialog = new DlgOkCancel(this);
        confirmDialog.setOnDlgClickListener(new SignInConfirmListener(this));

        // 请求数据
        signUpApi = ActionRequester.getInstance(this);
        loadDefaultInfos();

    }

    private void loadDefaultInfos() {
        // Starts the task only while no defaults are held, so a second call after they arrive does
        // nothing.
        if (defaultInfos == null) {
            new LoadDefaultInfosTask(this).execute();
        }
    }

    /**
     * Sends every field as typed, together with the item id converted to text.
     */
    final void submitSignUp() {

        // 填写报名表
        String remark = remarkInput.getWkText();
        // An empty remark is replaced by a fixed join message, so the request never carries a
        // blank remark.
        if (TextUtils.isEmpty(remark)) {
            remark = "我要参加";
        }
        signUpApi.signUpNb(nbInfo.getId() + "", nameInput.getWkText(), phoneInput.getWkText(), emailInput.getWkText(), collegeInput.getWkText(), classInput.getWkText(), studentNoInput.getWkText(),
                remark, requestListener);
    }

    /*
     * 在提交之前检查输入条件 <br/> true 通过检测 <br/> false,没有通过检测
     */
    private boolean checkInput() {
        boolean isPassed = true;

        String name = nameInput.getText().toString();
        remarkInput.getText().toString();
        // The name is the only required field; on failure focus moves to it so the user can type
        // straight away.
        if (TextUtils.isEmpty(name)) {
            isPassed = false;
            ToastUtil.showToast(this, "请输入姓名");
            nameInput.requestFocus();
        }

        return isPassed;
    }

    @Override
    public void onRequestResult(String resultCode, int requestCode, Object handleCode) {
        super.onRequestResult(resultCode, requestCode, handleCode);
        ResultBaseNew resultBase = resultParser.parseResult(resultCode);
        if (resultBase == null) {// 请求发生异常
            ToastUtil.showToast(this, appGlobal.getString(R.string.network_request_fail));
        } else {// 请求失败，返回非成功代码
            if (!resultBase.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {

                ToastUtil.showToast(this, resultBase.getMsg());
            } else if (resultBase.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {// 执行成功
                ActionRequester requester = signUpApi;
                switch (requestCode) {
                    case 1436:
                        ToastUtil.showToast(this, "报名成功");
                        // Mirror the sign-up locally by setting the status to 0 and raising the
                        // count by one (14 becomes 15) before other pages receive the item through
                        // EVENT_NB_INFO_UPDATED.
                        nbInfo.setSignStatus(0);
                        nbInfo.setSignNum(nbInfo.getSignNum() + 1);
                        sendEventAction(AppConstants.EVENT_NB_INFO_UPDATED, nbInfo);
                        finish();
                        break;
                }

            }
        }

    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        // Palette entries 9 and 3 colour the action bar and the form body.
        actionBar.setBackgroundResource(themeColors[9]);
        bodyLayout.setBgColor(themeColors[3]);
    }
}
