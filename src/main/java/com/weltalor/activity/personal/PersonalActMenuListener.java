/*
 * Menu listener for the activity screen. Item 1 leaves the page through the owner's exitPage, and
 * every other item is ignored.
 */
package com.weltalor.activity.personal;

import chat.expression.widget.ExpressionView;

/**
 * 菜单点击调用函数
 * 
 * 
 */
class PersonalActMenuListener implements ExpressionView.OnMenuItemListener {
    final PersonalActActivity owner;

    PersonalActMenuListener(PersonalActActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int postion) {
        switch (postion) {
            case 1:
                this.owner.exitPage();
                break;
        }
    }
}
