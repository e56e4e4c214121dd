package com.weltalor.page.contact;

import android.os.AsyncTask;

import com.weltalor.bean.UserPhoneVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's phone contacts from the local table off the main thread. Contacts already
 * added (1) or ignored (-1) are left out, so only the normal ones (0) are offered.
 */
class PhoneContactsTask extends AsyncTask<Void, Void, List<UserPhoneVo>> {
	final PagePhoneContactList outer;

	PhoneContactsTask(PagePhoneContactList outer) {
		this.outer = outer;
	}

	@Override
	protected List<UserPhoneVo> doInBackground(Void... params) {
		List<UserPhoneVo> normal = new ArrayList<UserPhoneVo>();
		for (UserPhoneVo contact : outer.phoneUserDao.findByBelongUserId(outer.currentUser.getUserId())) {
			if (contact.getStatus() == 0) {
				normal.add(contact);
			}
		}
		return normal;
	}

	@Override
	protected void onPostExecute(List<UserPhoneVo> result) {
		outer.contacts.clear();
		outer.contacts.addAll(result);
		outer.adapter.setContacts(outer.contacts);
		if (outer.refreshing) {
			outer.refreshing = false;
			outer.refreshView.onHeaderRefreshComplete(true);
		}
		outer.refreshView.onFooterRefreshComplete();
	}
}
