/*
 * Turns a tapped row position into an index into the contact list's own contacts. Header rows and
 * positions past the end are skipped, and the card is opened by user name.
 */
package com.weltalor.page.contact;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on one of the phone contacts opens that user's name card.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final PhoneContactsActivity outer;

    ContactItemClickListener(PhoneContactsActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first, e.g. with one header, position 3 is contact 2.
        int index = position - outer.contactList.listView.getHeaderViewsCount();
        if (index >= 0 && index < outer.contactList.contacts.size()) {
            outer.openUserCard(outer.contactList.contacts.get(index).getUserName());
        }
    }
}
