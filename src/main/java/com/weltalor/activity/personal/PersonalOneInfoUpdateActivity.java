/*
 * A single-field text editor reused for several kinds of value. onTagData parses the edit type
 * from the tag and takes optional initial text from the first argument. initData picks the title,
 * hint and input filters for that type; for types 19 and 20 it instead shows the given text
 * read-only. Both inputs report text changes to this activity, which enables the save button only
 * while the changed text is non-empty. Action-bar taps go to OneInfoUpdateActionListener.
 */
package com.weltalor.activity.personal;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.login.NicknameFilter;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.module.ui.BindView;

public class PersonalOneInfoUpdateActivity extends BaseActivity
        implements TextWatcher {
    @BindView(id = R.id.a_personal_one_info_editor_action_bar)
    private WgActionBar actionBar;

    @BindView(click = true, id = R.id.a_update_intr_input_block)
    private RelativeLayout inputBlock;

    @BindView(id = R.id.group_intr_title)
    private TextView groupIntroTitle;

    @BindView(id = R.id.a_update_intr_lock)
    EditText lockedInput;


    @BindView(id = R.id.edit_new_info)
    EditText infoInput;

    @BindView(id = R.id.edit_new_info_holder)
    private LinearLayout inputHolder;

    private String initialInfo;

    /**
     * Nickname editing is the default when no tag is given. Other values match REQ_SCHOOL and
     * REQ_SIGNATURE of PersonalInfoEditorActivity, plus 12, 18, 19 and 20.
     */
    int editType = PersonalInfoEditorActivity.REQ_NICKNAME;
    
    @Override
    protected void setLayout() {
        super.setLayout();
        layoutResId = R.layout.activity_personal_one_info_update;
    }

    @Override
    public void onTagData(String tag, Object[] objects) {
        super.onTagData(tag, objects);
        // The tag must be a decimal integer; any other text makes parseInt throw
        // NumberFormatException.
        if (tag != null)
            editType = Integer.parseInt(tag);
        if (objects != null && objects.length > 0) {
            initialInfo = (String) objects[0];
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // These defaults remain for any type that no case below covers.
        String title = "修改昵称";
        String hint = "请输入新的昵称";
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setRightButton(0, "保存");
        // Nickname and type 12 get NicknameFilter plus a 12-character limit, and signature gets a
        // 30-character limit. School adds no filter. Type 18 swaps to the editable block, while 19
        // and 20 show the text read-only.
        switch (editType) {
            case PersonalInfoEditorActivity.REQ_NICKNAME:
                title = "修改昵称";
                hint = "请输入新的昵称";
                infoInput.setFilters(new InputFilter[] {
                        new NicknameFilter(),
                        new InputFilter.LengthFilter(12) });
                break;
            case PersonalInfoEditorActivity.REQ_SCHOOL:
                title = "选择学校";
                hint = "请输入新的学校";
                break;
            case PersonalInfoEditorActivity.REQ_SIGNATURE:
                title = "修改个性签名";
                hint = "请输入新的个性签名";
                infoInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
                break;
            case 12:
                title = "修改群名称";
                hint = "请输入新的群名称";
                infoInput.setFilters(new InputFilter[] {
                        new NicknameFilter(),
                        new InputFilter.LengthFilter(12) });
                break;
            case 18:
                title = "修改群介绍";
                inputHolder.setVisibility(View.GONE);
                inputBlock.setVisibility(View.VISIBLE);
                break;
            case 19:
                title = "群介绍";
                showLockedInfo(title, initialInfo);
                break;
            case 20:
                title = "活动介绍";
                showLockedInfo(title, initialInfo);
                break;
        }
        // The hint is set after the switch so every type gets one. Clearing infoInput runs
        // onTextChanged with empty text, which disables save before the user types anything.
        infoInput.setHint(hint);
        infoInput.addTextChangedListener(this);
        lockedInput.addTextChangedListener(this);
        infoInput.setText("");
        actionBar.setTitle(title);
        actionBar.setOnWgActionBarBaseListener(new OneInfoUpdateActionListener(this));
    }

    /**
     * Null info closes the page. Otherwise the text is shown in the block with its click removed,
     * so tapping no longer opens the keyboard. Editing is disabled, and the save button's label is
     * blanked.
     */
    private void showLockedInfo(String title, String info) {
        if (info != null)
            lockedInput.setText(info);
        else
            exitPage();
        inputHolder.setVisibility(View.GONE);
        inputBlock.setVisibility(View.VISIBLE);
        inputBlock.setOnClickListener(null);
        lockedInput.setEnabled(false);
        actionBar.setRightButton(0, "");
        groupIntroTitle.setText(title);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Empty text, such as after deleting the last character, disables save, and any character
        // enables it. Both inputs share this watcher, so whichever one changed last decides the
        // button's state.
        if (TextUtils.isEmpty(s.toString()))
            actionBar.setRightEnable(false);
        else
            actionBar.setRightEnable(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.a_update_intr_input_block:
                // For type 18, tapping the block opens the keyboard on lockedInput. For types 19
                // and 20 the click listener was removed in showLockedInfo, so this does not run.
                ShowKeyboard(lockedInput);
                break;
        }
    }

}
