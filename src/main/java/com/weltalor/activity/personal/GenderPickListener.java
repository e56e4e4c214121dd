/*
 * Applies a gender choice from a dialog to the edited user and shows it as text. Only dialog type
 * 0 is handled: position 0 sets gender 1 and position 1 sets gender 0.
 */
package com.weltalor.activity.personal;

import wk.frame.view.dialog.ChoiceDialog;

/**
 * 监听性别选择
 * 
 * 
 */
class GenderPickListener implements ChoiceDialog.ChoiceListener {
    final PersonalInfoEditorActivity owner;

    GenderPickListener(PersonalInfoEditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onChoiceSelected(int type, int position) {
        if (type == 0) {
            if (position == 0) {
                this.owner.userInfo.setGender(1);
            } else if (position == 1) {
                this.owner.userInfo.setGender(0);
            }

            String sex;

            // Gender 0 shows 女. Any other value shows 男, including a gender left unchanged by any
            // other position.
            if (this.owner.userInfo.getGender() == 0) {
                sex = "女";
            } else {
                sex = "男";
            }

            this.owner.sexText.setText(sex);
        }
    }
}
