package com.weltalor.page.merchant;

import android.os.AsyncTask;

import com.weltalor.bean.GoodsDetail;

import java.util.List;

/**
 * Parses one shelf block's goods off the main thread. The request's key ("shelfIndex,blockIndex")
 * files the list in the goods cache, and the shelf's block shows it.
 */
class LoadGoodsTask extends AsyncTask<String, Void, List<GoodsDetail>> {
	final MctMainPageActivity outer;

	LoadGoodsTask(MctMainPageActivity outer) {
		this.outer = outer;
	}

	@Override
	protected List<GoodsDetail> doInBackground(String... params) {
		return outer.merchantManager.parseGoodsListResult(params[0]);
	}

	@Override
	protected void onPostExecute(List<GoodsDetail> result) {
		String key = outer.pendingTasks.remove(this);
		// A refresh clears pendingTasks, so a task from before it finds no key and is dropped.
		if (key == null || result == null) {
			return;
		}
		outer.goodsCache.put(key, result);
		int shelfIndex = Integer.parseInt(key.split(",")[0]);
		if (shelfIndex < outer.goodsBlocks.size()) {
			outer.goodsBlocks.get(shelfIndex).setBlockList(result);
		}
	}
}
