/*
 * Robolectric tests of the main screen's news tab and the screens it opens. They cover the news
 * list and a news page's share, reload, back and link handling. They also cover the news search
 * with its results, and the school search reached from the discover tab. Before each test
 * openNewsTab signs in, builds WkMainActivity, waits for the news tab's fragment and keeps the
 * screen in main. Later screens come from the inherited next helper, and InputBarsTest's word
 * checks each button's drawable against its expected resource.
 */
package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.weltalor.activity.chat.InputBarsTest.word;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.CommunitySimple;
import com.weltalor.page.setting.SearchCommunityActivity;
import com.weltalor.page.setting.SwitchCommunityActivity;
import com.weltalor.view.widget.ItemNewsCate;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The news tab of the main screen: the list, a news item's page, and the news search. */
public class NewsTest extends BackendTest {

    /**
     * Set afresh by openNewsTab before every test, so no test sees another's screen.
     */
    private WkMainActivity main;

    /** Signs in; the main screen the login opens, on its news tab. */
    @Before
    public void openNewsTab() {
        main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        main.findViewById(R.id.wk_main_news_btn).performClick();
        // The news button's tab is held in forumFragment, and the tests wait for it to be visible
        // before touching its views.
        waitUntil(main.forumFragment::isVisible);
    }

    /** The news tab's search button. */
    private WkNewsSearchActivity openSearch() {
        main.findViewById(R.id.fm_wk_news_page_search).performClick();
        return next(main, WkNewsSearchActivity.class);
    }

    @Test
    public void newsListOpensANewsItem() {
        // The list fragment and its first news both arrive later, so the wait covers both.
        waitUntil(() -> main.forumFragment.listFragment != null && main.forumFragment.listFragment.newsList.size() > 0);
        WkNewsListPageFragment list = main.forumFragment.listFragment;
        assertEquals("我校举办秋季招聘会", list.newsList.get(0).getTitle());
        // the category tabs read the categories' names
        assertEquals("校园", ((ItemNewsCate) list.cateViews.get(0)).getTv().getText().toString());
        assertEquals("社会", ((ItemNewsCate) list.cateViews.get(1)).getTv().getText().toString());

        // A row built fresh by the adapter, with no parent and no view to reuse; its own click
        // handler starts the detail screen.
        list.getAdapter().getView(0, null, null).performClick();
        WkNewsDetailActivity detail = next(main, WkNewsDetailActivity.class);
        assertEquals("我校举办秋季招聘会", detail.titleView.getText().toString());
        // The page loads the detail URL with the news id appended: for an id of 5 it is
        // NEWS_DETAIL_URL followed by 5.
        assertEquals(WkNewsDetailActivity.NEWS_DETAIL_URL + list.newsList.get(0).getId(),
                shadowOf(detail.webView).getLastLoadedUrl());
    }

    @Test
    public void newsSearchByHotKeyAndEmptySearches() {
        WkNewsSearchActivity search = openSearch();
        // Neither a label nor a keyword: refused.
        search.doSearch("", "");
        // The refusal shows as a toast, and no screen is started.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        GridView hotKeys = (GridView) search.findViewById(R.id.fm_news_search_suggest_grid);
        waitUntil(() -> hotKeys.getAdapter().getCount() > 0);
        // The first hot key runs a search at once and starts the result screen.
        hotKeys.performItemClick(null, 0, 0);
        WkNewsSearchResultActivity result = next(search, WkNewsSearchResultActivity.class);
        waitUntil(() -> result.newsList.size() > 0);
        assertEquals("我校举办秋季招聘会", result.newsList.get(0).getTitle());

        // A keyword nothing matches leaves the result list empty.
        ((EditText) result.findViewById(R.id.tx_search_keyword)).setText("没有这样的新闻");
        result.findViewById(R.id.btn_search).performClick();
        // The list is empty as soon as the search starts, before any reply.
        assertEquals(0, result.adapter.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of posted work are run and the list must still be empty, so a late reply
        // with matches would fail here.
        waitUntil(() -> result.adapter.getCount() == 0 && result.newsList.isEmpty());
    }

    @Test
    public void aSearchTypedOnTheSearchScreenListsItsMatches() {
        WkNewsSearchActivity search = openSearch();
        assertEquals(View.VISIBLE, search.actionBar.searchEdit.getVisibility());
        search.actionBar.searchEdit.setText("图书馆");
        // The right action-bar button searches with the text typed in the bar's field.
        search.findViewById(R.id.action_bar_llo_right).performClick();
        WkNewsSearchResultActivity result = next(search, WkNewsSearchResultActivity.class);
        waitUntil(() -> result.newsList.size() > 0);
        assertEquals("图书馆延长开放时间", result.newsList.get(0).getTitle());
        // Exactly one news item matches the keyword.
        assertEquals(1, result.newsList.size());
    }

    @Test
    public void theNewsSearchButtonsShowTheirWordAndSearchWhenTouched() {
        ImageButton tabSearch = main.findViewById(R.id.fm_wk_news_page_search);
        assertTrue(word(tabSearch.getDrawable(), R.drawable.block_search)); // 搜索
        touch(tabSearch);
        WkNewsSearchActivity search = next(main, WkNewsSearchActivity.class);
        GridView hotKeys = (GridView) search.findViewById(R.id.fm_news_search_suggest_grid);
        waitUntil(() -> hotKeys.getAdapter().getCount() > 0);
        hotKeys.performItemClick(null, 0, 0);
        WkNewsSearchResultActivity result = next(search, WkNewsSearchResultActivity.class);
        waitUntil(() -> result.newsList.size() > 0);

        ImageButton resultSearch = result.findViewById(R.id.btn_search);
        assertTrue(word(resultSearch.getDrawable(), R.drawable.block_search)); // 搜索
        ((EditText) result.findViewById(R.id.tx_search_keyword)).setText("图书馆");
        touch(resultSearch);
        // The result screen's own button searches again in place, replacing the hot key's results
        // with the single match.
        waitUntil(() -> result.newsList.size() == 1 && "图书馆延长开放时间".equals(result.newsList.get(0).getTitle()));
    }

    @Test
    public void theSchoolSearchButtonShowsItsWordAndSearchesWhenTouched() {
        // the discover tab's own row, 更多's first row (编辑资料), the school row, then the school picker's 更多
        main.findViewById(R.id.wk_main_discover_btn).performClick();
        waitUntil(main.feedsFragment::isVisible);
        main.feedsFragment.getView().findViewById(R.id.item_user).performClick();
        NameCardActivity card = next(main, NameCardActivity.class);
        // Picks row 0 of the menu opened from the name card's right action-bar button.
        chooseFromMenu(card.findViewById(R.id.action_bar_llo_right), 0);
        EditNameCardActivity edit = next(card, EditNameCardActivity.class);
        edit.findViewById(R.id.name_card_edit_user_school).performClick();
        SwitchCommunityActivity picker = next(edit, SwitchCommunityActivity.class);
        picker.findViewById(R.id.action_bar_llo_right).performClick();
        SearchCommunityActivity search = next(picker, SearchCommunityActivity.class);

        ImageButton searchButton = search.findViewById(R.id.search_do_btn);
        assertTrue(word(searchButton.getDrawable(), R.drawable.block_search)); // 搜索
        ((EditText) search.findViewById(R.id.search_input_box)).setText("示范");
        touch(searchButton);
        ListView schools = search.findViewById(R.id.pull_update_listview_body);
        waitUntil(() -> schools.getCount() > 0);
        // The first school found is read from the list's item, a CommunitySimple, not from its
        // drawn row.
        assertEquals("示范学院", ((CommunitySimple) schools.getItemAtPosition(0)).getCommunityName());
    }

    @Test
    public void aNewsItemsBarShowsItsButtonsWhichShareGoBackAndReload() {
        waitUntil(() -> main.forumFragment.listFragment != null && main.forumFragment.listFragment.newsList.size() > 0);
        main.forumFragment.listFragment.getAdapter().getView(0, null, null).performClick();
        WkNewsDetailActivity detail = next(main, WkNewsDetailActivity.class);
        // the first visit's guide points at 分享; a tap beside it puts it away
        touch(detail.showcaseView);
        // The screen sets showcaseView to null once the guide is gone, and this wait relies on
        // that.
        waitUntil(() -> detail.showcaseView == null);

        ImageButton share = detail.findViewById(R.id.btn_news_detail_share);
        ImageView progress = detail.findViewById(R.id.btn_news_detail_progress);
        assertTrue(word(share.getDrawable(), R.drawable.btn_post_share)); // 分享
        assertTrue(word(progress.getDrawable(), R.drawable.news_icon_loading)); // 加载中
        touch(share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share Intent. Its text must start with the title, a newline
        // and the detail URL, and the text itself is the failure message otherwise.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("我校举办秋季招聘会\n" + WkNewsDetailActivity.NEWS_DETAIL_URL));

        // a page that fails to load leaves its hint, which loads it again
        WebView web = detail.findViewById(R.id.fm_wk_news_detail_webview);
        // Calls the page client's error callback directly for the last loaded URL, as a failed
        // load would.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", shadowOf(web).getLastLoadedUrl());
        // The failed page's web view is hidden so that the hint shows in its place.
        assertEquals(View.GONE, web.getVisibility());
        touch(detail.findViewById(R.id.layout_net_refresh));
        assertEquals(View.VISIBLE, web.getVisibility());

        TextView back = detail.findViewById(R.id.btn_news_detail_return);
        assertTrue(word(back.getCompoundDrawables()[0], R.drawable.general_icon_back_normal)); // 返回
        touch(back);
        // The back button closes the news page.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteOpensWithoutTheUsersToken() {
        waitUntil(() -> main.forumFragment.listFragment != null && main.forumFragment.listFragment.newsList.size() > 0);
        main.forumFragment.listFragment.getAdapter().getView(0, null, null).performClick();
        WkNewsDetailActivity detail = next(main, WkNewsDetailActivity.class);
        WebView web = detail.findViewById(R.id.fm_wk_news_detail_webview);
        String other = "http://www.other-news.example/acme/story.html?wkperformType=0";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
        // A link to another site is loaded exactly as given, with nothing added.
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        // the app's own site still gets it
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://img.acmecampus.example/story.html");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("token="));
    }

    /** A search's results fill the screen below the search row, inside the pull view. */
    @Test
    public void theSearchResultsTakeTheScreenBelowTheSearchRow() {
        WkNewsSearchActivity search = openSearch();
        GridView hotKeys = (GridView) search.findViewById(R.id.fm_news_search_suggest_grid);
        waitUntil(() -> hotKeys.getAdapter().getCount() > 0);
        hotKeys.performItemClick(null, 0, 0);
        WkNewsSearchResultActivity result = next(search, WkNewsSearchResultActivity.class);
        waitUntil(() -> result.newsList.size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The search row is the keyword field's parent.
        View row = (View) result.findViewById(R.id.tx_search_keyword).getParent();
        ListView list = result.findViewById(R.id.a_wk_news_search_result_lv);
        int[] rowAt = new int[2], listAt = new int[2];
        row.getLocationInWindow(rowAt);
        list.getLocationInWindow(listAt);
        // The list starts where the search row ends and reaches the window's bottom: with the row
        // at 0 and 120 high in an 800-high window, the list starts at 120 and is 680 high.
        assertEquals(rowAt[1] + row.getHeight(), listAt[1]);
        assertEquals(result.getWindow().getDecorView().getHeight(), listAt[1] + list.getHeight());
        // At least one result row is drawn, not just counted.
        assertTrue(list.getChildCount() > 0);
    }
}
