/*
 * Puts a tapped hot keyword into the search page's box and runs the search under the page's
 * current labelId.
 */
package com.weltalor.page.forum;

/**
 * 点选热门搜索词：填入搜索框并搜索。
 */
public class NewsSearchSuggestListener implements NewsSearchSuggestFm.SuggestListener {
	private final WkNewsSearchActivity page;

	public NewsSearchSuggestListener(WkNewsSearchActivity page) {
		this.page = page;
	}

	@Override
	public void onSuggestSelected(String keyword) {
		// The box is filled before searching, so the visible text matches the query that runs.
		page.actionBar.searchEdit.setText(keyword);
		page.doSearch(page.labelId, keyword);
	}
}
