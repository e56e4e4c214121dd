package com.weltalor.page.merchant;

import android.os.AsyncTask;

import com.weltalor.bean.MctAds;

import java.util.List;

/**
 * Parses the shop's ads off the main thread and shows them in the ads bar; an empty or broken
 * reply leaves the bar as it was.
 */
class LoadAdsTask extends AsyncTask<String, Void, List<MctAds>> {
	final MctMainPageActivity outer;

	LoadAdsTask(MctMainPageActivity outer) {
		this.outer = outer;
	}

	@Override
	protected List<MctAds> doInBackground(String... params) {
		return outer.merchantManager.parseMctAds(params[0]);
	}

	@Override
	protected void onPostExecute(List<MctAds> result) {
		if (result != null && result.size() > 0) {
			outer.adsList = result;
			outer.adsBar.setMctAds(outer.adsList);
		}
	}
}
