package com.weltalor.page.noticeBoard;

import android.os.AsyncTask;

import com.weltalor.bean.SignVoInfos;

import java.util.List;

/**
 * Type 100 of the sign-up list: the sign-ups of this notice kept in the local table, read off
 * the main thread.
 */
class LoadNbSignInTask extends AsyncTask<Void, Void, List<SignVoInfos>> {
	final PageNbHandleSignIn outer;

	LoadNbSignInTask(PageNbHandleSignIn outer) {
		this.outer = outer;
	}

	@Override
	protected List<SignVoInfos> doInBackground(Void... params) {
		return outer.signVoDao.find(null, "ann_id=?", new String[] { outer.annId }, null, null, null, null);
	}

	@Override
	protected void onPostExecute(List<SignVoInfos> result) {
		outer.signInList.clear();
		outer.signInList.addAll(result);
		outer.setmList(outer.signInList);
	}
}
