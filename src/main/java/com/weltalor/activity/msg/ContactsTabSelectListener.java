package com.weltalor.activity.msg;

import chat.expression.widget.MenuPopup;

class ContactsTabSelectListener implements MenuPopup.OnMenuItemClickListener
{

    final ContactsTabActivity activity;

    ContactsTabSelectListener(ContactsTabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int index)
    {
        // Only index 1, the back button, triggers an action. Every other index is ignored.
        switch (index)
        {
        case 1:
            activity.closeActivity();
            break;
        default:
            break;
        }
    }
}
