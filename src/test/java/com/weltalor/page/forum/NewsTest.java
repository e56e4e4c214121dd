package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.view.widget.ItemNewsCate;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The news tab of the main screen: the list, a news item's page, and the news search. */
public class NewsTest extends BackendTest {

    private WkMainActivity main;

    /** Signs in; the main screen the login opens, on its news tab. */
    @Before
    public void openNewsTab() {
        main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        main.findViewById(R.id.wk_main_news_btn).performClick();
        waitUntil(main.forumFragment::isVisible);
    }

    /** The news tab's search button. */
    private WkNewsSearchActivity openSearch() {
        main.findViewById(R.id.fm_wk_news_page_search).performClick();
        return next(main, WkNewsSearchActivity.class);
    }

    @Test
    public void newsListOpensANewsItem() {
        waitUntil(() -> main.forumFragment.listFragment != null && main.forumFragment.listFragment.newsList.size() > 0);
        WkNewsListPageFragment list = main.forumFragment.listFragment;
        assertEquals("我校举办秋季招聘会", list.newsList.get(0).getTitle());
        // the category tabs read the categories' names
        assertEquals("校园", ((ItemNewsCate) list.cateViews.get(0)).getTv().getText().toString());
        assertEquals("社会", ((ItemNewsCate) list.cateViews.get(1)).getTv().getText().toString());

        list.getAdapter().getView(0, null, null).performClick();
        WkNewsDetailActivity detail = next(main, WkNewsDetailActivity.class);
        assertEquals("我校举办秋季招聘会", detail.titleView.getText().toString());
        assertEquals(WkNewsDetailActivity.NEWS_DETAIL_URL + list.newsList.get(0).getId(),
                shadowOf(detail.webView).getLastLoadedUrl());
    }

    @Test
    public void newsSearchByHotKeyAndEmptySearches() {
        WkNewsSearchActivity search = openSearch();
        // Neither a label nor a keyword: refused.
        search.doSearch("", "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        GridView hotKeys = (GridView) search.findViewById(R.id.fm_news_search_suggest_grid);
        waitUntil(() -> hotKeys.getAdapter().getCount() > 0);
        hotKeys.performItemClick(null, 0, 0);
        WkNewsSearchResultActivity result = next(search, WkNewsSearchResultActivity.class);
        waitUntil(() -> result.newsList.size() > 0);
        assertEquals("我校举办秋季招聘会", result.newsList.get(0).getTitle());

        // A keyword nothing matches leaves the result list empty.
        ((EditText) result.findViewById(R.id.tx_search_keyword)).setText("没有这样的新闻");
        result.findViewById(R.id.btn_search).performClick();
        assertEquals(0, result.adapter.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> result.adapter.getCount() == 0 && result.newsList.isEmpty());
    }

    @Test
    public void aSearchTypedOnTheSearchScreenListsItsMatches() {
        WkNewsSearchActivity search = openSearch();
        assertEquals(View.VISIBLE, search.actionBar.searchEdit.getVisibility());
        search.actionBar.searchEdit.setText("图书馆");
        search.findViewById(R.id.action_bar_llo_right).performClick();
        WkNewsSearchResultActivity result = next(search, WkNewsSearchResultActivity.class);
        waitUntil(() -> result.newsList.size() > 0);
        assertEquals("图书馆延长开放时间", result.newsList.get(0).getTitle());
        assertEquals(1, result.newsList.size());
    }

}
