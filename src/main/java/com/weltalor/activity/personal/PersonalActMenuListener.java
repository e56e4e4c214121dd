package com.weltalor.activity.personal;

import chat.expression.widget.WgActionBarBase;

/**
 * 菜单点击调用函数
 * 
 * 
 */
class PersonalActMenuListener implements WgActionBarBase.OnWgActionBarBaseListener {
    final PersonalActActivity owner;

    PersonalActMenuListener(PersonalActActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onActionBarClick(int postion) {
        // Only item 1 does anything, closing the page. Every other position is ignored.
        switch (postion) {
            case 1:
                this.owner.closeActivity();
                break;
        }
    }
}
