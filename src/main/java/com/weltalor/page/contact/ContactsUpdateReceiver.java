package com.weltalor.page.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The phone contacts were updated in the local table (ACTION_PHONE_CONTACTS): the list is read again.
 */
class ContactsUpdateReceiver extends BroadcastReceiver {
    final PhoneContactsActivity outer;

    ContactsUpdateReceiver(PhoneContactsActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (outer.contactList != null) {
            outer.contactList.init();
        }
    }
}
