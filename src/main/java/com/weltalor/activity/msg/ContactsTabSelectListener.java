package com.weltalor.activity.msg;

import chat.expression.widget.WgActionBarBase;

class ContactsTabSelectListener implements WgActionBarBase.OnWgActionBarBaseListener
{

    final ContactsTabActivity activity;

    ContactsTabSelectListener(ContactsTabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onActionBarClick(int index)
    {
        // Only menu index 1, the second item, triggers an action. Every other index is ignored.
        switch (index)
        {
        case 1:
            activity.handleSecondMenuItem();
            break;
        default:
            break;
        }
    }
}
