/*
 * Drives the classifieds screens (second-hand items, car pool, rent and job posts) under
 * Robolectric against a live backend. Each test opens list screens, uses their action-bar menus to
 * reach create, detail, reply, search, collection and area-picker screens, fills forms, confirms
 * dialogs, then checks toasts, the pages' loaded beans, drawn rows and sometimes the server's JSON
 * for a new post. A list is usually opened before its create screen so the test can see that the
 * open list takes the new item at once. The helpers at the end read row texts, names, addresses
 * and titles out of pages, and answer picture and friend pickers through shadow result intents.
 */
package com.weltalor.page.personalblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.personal.PersonalScreensTest;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgReplyInputBar;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The classifieds (second-hand, car pool, rent, job posts): lists, create screens, details, replies, collecting and search. */
public class ClassifiedsTest extends BackendTest {

    /** The main screen that the school login goes to. */
    com.weltalor.page.forum.WkMainActivity main;

    /**
     * Runs before every test, so each starts signed in as 1001 with main holding the screen that
     * fromDiscoverGrid navigates from.
     */
    @Before
    public void signIn() {
        main = discoverTab("1001");
    }

    @Test
    public void postedSecondHandItemShowsInTheList() throws Exception {
        // The list screen comes first so it is already open, and loaded, when the new item is
        // published.
        PbSecondHandPostListActivity list = secondHand();
        // Waiting for the seeded item means the first page has arrived, so the menu acts on a
        // loaded list.
        waitUntil(() -> names(list.pageList.get(0)).contains("高等数学（上册）"));

        // More menu, first row: publish.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        // The create screen that the list's menu started.
        PbSecondHandPostCreateActivity create = next(list, PbSecondHandPostCreateActivity.class);

        // Required fields, in order: cover, name, price.
        publish(create);
        // With nothing filled, the cover is the first check to fail.
        assertEquals("请选择商品封面", ShadowToast.getTextOfLatestToast());
        // The path names no file; the next toast being about the name shows the cover check passes
        // on the returned path alone.
        pickPicture(create, R.id.pb_create_secondhand_img0, "/nonexistent/cover.jpg");
        publish(create);
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.pb_create_sendhand_name, "台灯");
        publish(create);
        assertEquals("十分抱歉，商品价格不能为空", ShadowToast.getTextOfLatestToast());

        // The three price fields and the description are filled before publishing; the assertions
        // below only depend on the item's name and its detail texts.
        type(create, R.id.pb_create_sendhand_price0, "30");
        type(create, R.id.pb_create_sendhand_unit, "元");
        type(create, R.id.pb_create_sendhand_price1, "15");
        type(create, R.id.pb_create_sendhand_contain, "护眼台灯");
        // Each option list draws all its rows; a touch picks the last of each, which the item's detail shows.
        for (int id : new int[] { R.id.pb_create_sendhand_sellOff_type_list, R.id.pb_create_sendhand_old_type_list, R.id.pb_create_sendhand_deal_type_list }) {
            // Each option list must be on screen for the touch below to land on it.
            ListView options = create.findViewById(id);
            assertTrue(options.isShown());
            // One child per adapter row means the list draws every option at once rather than
            // recycling rows out of sight.
            assertEquals(options.getAdapter().getCount(), options.getChildCount());
            for (int i = 0; i < options.getChildCount(); i++) {
                // Each row has a height and ends inside the list's bounds, so no option is
                // clipped; the last row is the one touched next.
                assertTrue(options.getChildAt(i).getHeight() > 0 && options.getChildAt(i).getBottom() <= options.getHeight());
            }
            // The last row of each list is what yields the detail texts checked at the delete
            // step, e.g. the reason, condition and dealing lines.
            PersonalScreensTest.touchShown(options.getChildAt(options.getChildCount() - 1));
        }
        // The ids returned here are what the server is expected to store as callUsers.
        String called = pickAFriend(create);
        publish(create);
        // Publishing asks for confirmation; the dialog's OK sends the item.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // The create screen finishes only after the post went through, so the toast read next is
        // the success one.
        waitUntil(create::isFinishing);
        assertEquals("信息发布成功", ShadowToast.getTextOfLatestToast());
        // The open list takes the new item at the top at once; a fresh list has it from the server.
        waitUntil(() -> names(list.pageList.get(0)).indexOf("台灯") == 0);
        // The server keeps the friends picked with @ as the item's call users.
        URL detailUrl = new URL(com.weltalor.api.ApiParser.API_URL + "pb/getSecondHandDetail.d?secondHandId=" + list.pageList.get(0).pbInfosList.get(0).getId());
        // The reader is closed by try-with-resources; the JSON's data.callUsers must equal the
        // picked ids as a single string primitive.
        try (Reader detail = new InputStreamReader(detailUrl.openStream(), StandardCharsets.UTF_8)) {
            assertEquals(new JsonPrimitive(called), JsonParser.parseReader(detail).getAsJsonObject().getAsJsonObject("data").get("callUsers"));
        }
        // A freshly built list reads from the server, so finding the item here proves it was
        // stored, not only inserted locally.
        PbSecondHandPostListActivity again = secondHand();
        waitUntil(() -> names(again.pageList.get(0)).contains("台灯"));
        // A search finds it.
        chooseFromMenu(again.findViewById(R.id.action_bar_llo_right), 2);
        PbSecondHandSearchActivity search = next(again, PbSecondHandSearchActivity.class);
        // The results page is the last child of the search body.
        PagePbSecondHand results = (PagePbSecondHand) search.searchBody.getChildAt(search.searchBody.getChildCount() - 1);
        // Before any keyword the search shows everything: the seeded item plus the new one, two
        // names in all.
        waitUntil(() -> names(results).size() == 2);
        ((EditText) search.findViewById(R.id.search_input_box)).setText("台灯");
        search.findViewById(R.id.search_do_btn).performClick();
        // The keyword narrows the results to exactly the new item.
        waitUntil(() -> names(results).equals(java.util.Arrays.asList("台灯")));

        // The owner deletes it from its detail page: it leaves the open list and the server's.
        PbSecondHandDetailActivity detail = openItem(again, names(again.pageList.get(0)).indexOf("台灯"));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "变卖原因：其他", "新旧程度：七成新及以下", "交易方式：面交或邮寄")));
        // On the owner's detail, menu row 2 deletes; the dialog's OK confirms.
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(detail::isFinishing);
        // The already-open list drops the item without being rebuilt.
        waitUntil(() -> !names(again.pageList.get(0)).contains("台灯"));
        PbSecondHandPostListActivity third = secondHand();
        // Waiting for the seeded item first makes sure the page has loaded, so the absence checked
        // next is not just an empty, unloaded list.
        waitUntil(() -> names(third.pageList.get(0)).contains("高等数学（上册）"));
        assertTrue(!names(third.pageList.get(0)).contains("台灯"));
    }

    @Test
    public void replyCollectAndSearchSecondHand() {
        PbSecondHandPostListActivity list = secondHand();
        waitUntil(() -> names(list.pageList.get(0)).contains("高等数学（上册）"));
        // Opens the seeded item's detail from its row in the first page.
        PbSecondHandDetailActivity detail = openItem(list, names(list.pageList.get(0)).indexOf("高等数学（上册）"));
        // The item's own fields: price, reason (sellOffType 1), condition (oldType 1), dealing (dealType 1).
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "20/元", "变卖原因：资金短缺", "新旧程度：九成新", "交易方式：邮寄", "九成新，有笔记\n")));
        // Another list's 更多 -> 我的收藏: nothing collected yet.
        PbSecondHandPostListActivity mine = secondHand();
        // Waiting for a non-empty page first means the empty page next really comes from the
        // collection switch.
        waitUntil(() -> !names(mine.pageList.get(0)).isEmpty());
        // Row 5 of this menu is the collection view; 1001 has collected nothing yet.
        chooseFromMenu(mine.findViewById(R.id.action_bar_llo_right), 5);
        waitUntil(() -> names(mine.pageList.get(0)).isEmpty());

        WgReplyInputBar replyBar = (WgReplyInputBar) detail.findViewById(R.id.view_pb_post_detail_reply_input_box);
        replyBar.inputEditText.setText("还在吗？");
        replyBar.sendButton.performClick();
        // The reply is sent from the detail's reply bar; the toast confirms the server accepted
        // it.
        waitUntil(() -> "回应成功".equals(ShadowToast.getTextOfLatestToast()));

        // Collect, then the reply list shows the reply.
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 1);
        waitUntil(() -> detail.detailInfo.isCollected());
        // Choosing the collection row again reloads it, now with the item just collected.
        chooseFromMenu(mine.findViewById(R.id.action_bar_llo_right), 5);
        waitUntil(() -> names(mine.pageList.get(0)).equals(java.util.Arrays.asList("高等数学（上册）")));
        // Detail menu row 0 opens the reply list.
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 0);
        PbSecondHandReplyListActivity replies = next(detail, PbSecondHandReplyListActivity.class);
        ListView replyList = (ListView) replies.findViewById(R.id.pb_reply_list);
        // rows builds every adapter row, so the reply is found whether or not the list has drawn
        // it.
        waitUntil(() -> rows(replyList).contains("还在吗？"));

        // Search by keyword: a match, then a keyword nothing matches leaves the list empty.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 2);
        PbSecondHandSearchActivity search = next(list, PbSecondHandSearchActivity.class);
        PagePbSecondHand results = (PagePbSecondHand) search.searchBody.getChildAt(search.searchBody.getChildCount() - 1);
        ((EditText) search.findViewById(R.id.search_input_box)).setText("数学");
        search.findViewById(R.id.search_do_btn).performClick();
        waitUntil(() -> names(results).equals(java.util.Arrays.asList("高等数学（上册）")));
        ((EditText) search.findViewById(R.id.search_input_box)).setText("钢琴");
        search.findViewById(R.id.search_do_btn).performClick();
        // Empty means no names loaded and the adapter holding nothing but its header rows.
        waitUntil(() -> names(results).isEmpty() && results.listView.getAdapter().getCount() == results.listView.getHeaderViewsCount());
    }

    @Test
    public void postedCarPoolShowsInTheList() {
        // The car-pool list is built directly instead of through the discover grid.
        PbBaoCheListActivity list = Robolectric.buildActivity(PbBaoCheListActivity.class).setup().get();
        // With no seeded title to wait for, a second of main-looper time lets the list's startup
        // work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        PbBaoCheCreateActivity create = next(list, PbBaoCheCreateActivity.class);
        // The @ is exercised and then cleared, so the post below is published with no friends
        // picked.
        pickAFriendThenClear(create);

        // Title and content are required.
        create.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        type(create, R.id.pb_create_post_title, "周六包车去机场");
        create.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        type(create, R.id.pb_create_post_mark, "早上八点东门出发，还差两人");
        create.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(create::isFinishing);
        assertEquals("信息发布成功", ShadowToast.getTextOfLatestToast());

        // A fresh list loads from the server; the new post must be among its first page's titles.
        PbBaoCheListActivity again = Robolectric.buildActivity(PbBaoCheListActivity.class).setup().get();
        waitUntil(() -> {
            // The loop scans the whole first page, since the new post's position there is not
            // asserted.
            for (com.weltalor.bean.PbBaoCheInfos info : again.pages.get(0).pbInfosList) {
                if ("周六包车去机场".equals(info.getTitle())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void postedRentTakesAReplyAndACollect() {
        PbRentListActivity list = Robolectric.buildActivity(PbRentListActivity.class).setup().get();
        // The rent list is loaded once its seeded address shows.
        waitUntil(() -> addresses(list).contains("东门外幸福小区"));
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        PbRentCreateActivity create = next(list, PbRentCreateActivity.class);
        pickAFriendThenClear(create);

        // Required in order: cover, price with unit, area, then address and description.
        create.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("请设置房子封面", ShadowToast.getTextOfLatestToast());
        pickPicture(create, R.id.pb_create_rent_img0, "/nonexistent/room.jpg");
        type(create, R.id.pb_create_rent_price, "1200");
        create.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("请输入房子的价格和单位不能为空", ShadowToast.getTextOfLatestToast());
        type(create, R.id.pb_create_rent_unit, "元/月");
        create.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("请输入房子的面积信息", ShadowToast.getTextOfLatestToast());
        type(create, R.id.pb_create_rent_area, "30");
        type(create, R.id.pb_create_rent_address, "南门阳光小区");
        type(create, R.id.pb_create_rent_mark, "朝南一室，家电齐全");
        create.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(create::isFinishing);
        // Rent has its own success wording, unlike the other create screens.
        assertEquals("租房信息发布成功", ShadowToast.getTextOfLatestToast());

        // The open list takes it at the top; its detail takes the owner's reply, shown in 查看回应.
        waitUntil(() -> addresses(list).indexOf("南门阳光小区") == 0);
        PagePbRent page = list.pages.get(0);
        // The adapter builds the row for index 0 and a click on it opens that rent's detail.
        page.adapter.getView(0, null, page.listView).performClick();
        PbRentDetailActivity detail = next(list, PbRentDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "南门阳光小区", "面积：  30 平方", "1200/元/月", "朝南一室，家电齐全")));
        WgReplyInputBar replyBar = (WgReplyInputBar) detail.findViewById(R.id.view_pb_post_detail_reply_input_box);
        replyBar.inputEditText.setText("可以看房吗？");
        replyBar.sendButton.performClick();
        waitUntil(() -> "回应成功".equals(ShadowToast.getTextOfLatestToast()));
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 0);
        PbRentReplyListActivity replies = next(detail, PbRentReplyListActivity.class);
        waitUntil(() -> rows((ListView) replies.findViewById(R.id.pb_reply_list)).contains("可以看房吗？"));
        // The owner's 修改 opens the edit screen with the rent's data.
        View modify = detail.findViewById(R.id.view_pb_post_detail_btn_modify);
        assertTrue(modify.isShown());
        modify.performClick();
        // The edit screen opened from the detail is the create screen, filled with the rent's
        // address.
        assertEquals("南门阳光小区", ((EditText) next(detail, PbRentCreateActivity.class).findViewById(R.id.pb_create_rent_address)).getText().toString());

        // 更多 -> 我的信息: the new rent alone.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 2);
        waitUntil(() -> addresses(list).equals(java.util.Arrays.asList("南门阳光小区")));
        // 更多 -> 搜索信息: a search by its address finds it.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 1);
        PbRentSearchActivity search = next(list, PbRentSearchActivity.class);
        // The results page is found by walking the search window for the first view of its type.
        PagePbRent results = (PagePbRent) com.weltalor.page.merchant.MerchantOrderTest.find(search.getWindow().getDecorView(), v -> v instanceof PagePbRent).get(0);
        // Unfiltered, the search holds the seeded rent and the new one.
        waitUntil(() -> results.pbInfos.size() == 2);
        ((EditText) search.findViewById(R.id.search_input_box)).setText("南门");
        search.findViewById(R.id.search_do_btn).performClick();
        waitUntil(() -> results.pbInfos.size() == 1 && "南门阳光小区".equals(results.pbInfos.get(0).getAddress()));

        // Another user collects it: it shows in that user's 我的收藏.
        schoolLogin("1002");
        PbRentListActivity other = Robolectric.buildActivity(PbRentListActivity.class).setup().get();
        waitUntil(() -> addresses(other).indexOf("南门阳光小区") == 0);
        other.pages.get(0).adapter.getView(0, null, other.pages.get(0).listView).performClick();
        PbRentDetailActivity seen = next(other, PbRentDetailActivity.class);
        chooseFromMenu(seen.findViewById(R.id.action_bar_llo_right), 1);
        waitUntil(() -> seen.rentInfo.isCollected());
        // Row 7 is the rent list's collection view; the rows differ from menu to menu.
        chooseFromMenu(other.findViewById(R.id.action_bar_llo_right), 7);
        waitUntil(() -> addresses(other).equals(java.util.Arrays.asList("南门阳光小区")));

        // Its owner deletes it from its detail: it leaves the list.
        schoolLogin("1001");
        PbRentListActivity mine = Robolectric.buildActivity(PbRentListActivity.class).setup().get();
        waitUntil(() -> addresses(mine).indexOf("南门阳光小区") == 0);
        mine.pages.get(0).adapter.getView(0, null, mine.pages.get(0).listView).performClick();
        View delete = next(mine, PbRentDetailActivity.class).findViewById(R.id.view_pb_post_detail_btn_detele);
        // The delete button is waited for, since it appears only once the detail knows the viewer
        // owns the rent.
        waitUntil(delete::isShown);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // Confirming the delete removes the rent from the open list screen it was reached from.
        waitUntil(() -> !addresses(mine).contains("南门阳光小区"));
    }

    @Test
    public void backFromTheAreaPickerKeepsTheSearchScope() {
        PbSecondHandPostListActivity list = secondHand();
        waitUntil(() -> names(list.pageList.get(0)).contains("高等数学（上册）"));
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 2);
        PbSecondHandSearchActivity search = next(list, PbSecondHandSearchActivity.class);
        PagePbSecondHand results = (PagePbSecondHand) search.searchBody.getChildAt(search.searchBody.getChildCount() - 1);
        waitUntil(() -> names(results).contains("高等数学（上册）"));
        // 搜索全部 is the title the second-hand search shows before any area is picked.
        backFromAreaPicker(search, "搜索全部");
        // Waiting for pending requests lets any reload caused by the return finish before the
        // results are read.
        waitUntil(ClassifiedsTest::requestsDone);
        // The results still hold the seeded item after the picker was left without a choice.
        assertTrue(names(results).contains("高等数学（上册）"));

        PbPostListActivity jobs = fromDiscoverGrid(main, "兼职信息", PbPostListActivity.class);
        // The job, rent and car-pool lists open search with menu row 1; each search must keep its
        // title too.
        chooseFromMenu(jobs.findViewById(R.id.action_bar_llo_right), 1);
        backFromAreaPicker(next(jobs, PbPostSearchActivity.class), "搜索全部");
        PbRentListActivity rents = Robolectric.buildActivity(PbRentListActivity.class).setup().get();
        waitUntil(() -> addresses(rents).contains("东门外幸福小区"));
        chooseFromMenu(rents.findViewById(R.id.action_bar_llo_right), 1);
        backFromAreaPicker(next(rents, PbRentSearchActivity.class), "搜索全部");
        PbBaoCheListActivity carPool = Robolectric.buildActivity(PbBaoCheListActivity.class).setup().get();
        // As above, the car-pool list has no seeded title to wait for, so the looper is idled
        // instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chooseFromMenu(carPool.findViewById(R.id.action_bar_llo_right), 1);
        backFromAreaPicker(next(carPool, PbBaoCheSearchActivity.class), "搜索全部");
    }

    /** The search's 更多 -> 搜索其它学校, then the area picker's 返回: the search keeps its title. */
    private static void backFromAreaPicker(com.weltalor.page.ActivitySearch search, String title) {
        // Row 2 of a search screen's menu opens the area picker for a result.
        chooseFromMenu(search.findViewById(R.id.action_bar_llo_right), 2);
        // The intent the search started for a result, so the picker is built exactly as the search
        // asked for it.
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        PbSelectSearchAreaActivity picker = Robolectric.buildActivity(PbSelectSearchAreaActivity.class, asked.intent).setup().get();
        // The left action-bar button leaves the picker without picking an area.
        touch(picker.findViewById(R.id.action_bar_llo_left));
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the search, as the framework would on
        // return.
        shadowOf(search).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling runs whatever the search does with the result before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        // texts over the action bar gathers its TextView texts, so the title must appear among
        // them.
        assertTrue(texts(search.actionBar).contains(title));
    }

    @Test
    public void theRentMenuStartsEachListAtItsFirstPage() {
        PbRentListActivity list = Robolectric.buildActivity(PbRentListActivity.class).setup().get();
        waitUntil(() -> addresses(list).contains("东门外幸福小区"));
        // After a pull for the next page, 我的信息 shows the user's own (none) from its first page.
        list.pages.get(0).refreshView.footerRefreshing();
        waitUntil(ClassifiedsTest::requestsDone);
        // Switching to 我的信息 after that must load from the first page; 1001 owns no rent, so the
        // expected page is empty.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 2);
        waitUntil(() -> addresses(list).isEmpty());
    }

    @Test
    public void theRentMenuShowsRentalsOrSharedOnly() {
        PbRentListActivity list = Robolectric.buildActivity(PbRentListActivity.class).setup().get();
        waitUntil(() -> addresses(list).contains("东门外幸福小区"));
        // The seeded rent is a shared one (type 1): 只看出租 leaves it out, 只看合租 shows it.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 5);
        waitUntil(() -> addresses(list).isEmpty());
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 6);
        waitUntil(() -> addresses(list).equals(java.util.Arrays.asList("东门外幸福小区")));
    }

    @Test
    public void aSearchAfterTheNextPageShowsItsOwnFirstPage() {
        PbSecondHandPostListActivity list = secondHand();
        waitUntil(() -> names(list.pageList.get(0)).contains("高等数学（上册）"));
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 2);
        PbSecondHandSearchActivity market = next(list, PbSecondHandSearchActivity.class);
        PagePbSecondHand items = (PagePbSecondHand) market.searchBody.getChildAt(market.searchBody.getChildCount() - 1);
        // The supplier reads the page's current size each time it is called, so the waits see each
        // reload.
        searchAfterTheNextPage(market, items, "数学", () -> items.pbInfosList.size());

        PbRentListActivity rents = Robolectric.buildActivity(PbRentListActivity.class).setup().get();
        waitUntil(() -> addresses(rents).contains("东门外幸福小区"));
        chooseFromMenu(rents.findViewById(R.id.action_bar_llo_right), 1);
        PbRentSearchActivity rentSearch = next(rents, PbRentSearchActivity.class);
        // The rent results page is found by type in the search window, as in the rent test.
        PagePbRent rentResults = (PagePbRent) com.weltalor.page.merchant.MerchantOrderTest.find(rentSearch.getWindow().getDecorView(), v -> v instanceof PagePbRent).get(0);
        searchAfterTheNextPage(rentSearch, rentResults, "幸福", () -> rentResults.pbInfos.size());
    }

    /** A search that finds something, a pull for the next page, then a search that nothing matches: no results show. */
    private static void searchAfterTheNextPage(com.weltalor.page.ActivitySearch search, com.weltalor.view.widget.pullupdate.PullUpdataListView results,
            String found, java.util.function.IntSupplier count) {
        ((EditText) search.findViewById(R.id.search_input_box)).setText(found);
        // The keyword is chosen to match exactly one entry, so a count of 1 marks its results as
        // loaded.
        search.findViewById(R.id.search_do_btn).performClick();
        waitUntil(() -> count.getAsInt() == 1);
        // A footer pull asks for the page after the first one of that search.
        results.refreshView.footerRefreshing();
        waitUntil(ClassifiedsTest::requestsDone);
        ((EditText) search.findViewById(R.id.search_input_box)).setText("钢琴");
        // A keyword nothing matches must leave zero results, not the earlier match with nothing
        // appended.
        search.findViewById(R.id.search_do_btn).performClick();
        waitUntil(() -> count.getAsInt() == 0);
    }

    /** The discover grid's 二手市场 cell opens the second-hand list. */
    private PbSecondHandPostListActivity secondHand() {
        // Each call opens a new list screen from main.
        return fromDiscoverGrid(main, "二手市场", PbSecondHandPostListActivity.class);
    }

    /**
     * Addresses of the first page's rents in list order, so index 0 is the top row.
     */
    private static List<String> addresses(PbRentListActivity list) {
        List<String> out = new ArrayList<String>();
        for (com.weltalor.bean.PbRentInfos info : list.pages.get(0).pbInfos) {
            out.add(info.getAddress());
        }
        return out;
    }

    private static PbSecondHandDetailActivity openItem(PbSecondHandPostListActivity list, int index) {
        // Only the first page is read; the row view is built by the adapter and clicked to start
        // the detail.
        PagePbSecondHand page = list.pageList.get(0);
        page.adapter.getView(index, null, page.listView).performClick();
        return next(list, PbSecondHandDetailActivity.class);
    }

    /** The texts of every row the list's adapter makes, headers included. */
    static List<String> rows(ListView list) {
        // Calls getView for every adapter position, headers included, with no recycled view, so
        // rows off screen count too.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Collects texts depth-first in child order: a TextView (EditText included) adds its text, a
     * ViewGroup adds its children's, any other view adds nothing. A layout holding a title
     * TextView and a group with two labels gives three strings.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Types into a field as a user does: it takes the focus first. */
    private static void type(Activity screen, int id, String text) {
        // Focus comes first, as a tap would give it, before the text is set.
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    private static void publish(PbSecondHandPostCreateActivity create) {
        // Idling after the click lets a failed check post its toast before the caller reads the
        // latest one.
        create.findViewById(R.id.action_bar_llo_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Product names of the page's loaded items in list order.
     */
    static List<String> names(PagePbSecondHand page) {
        List<String> out = new ArrayList<String>();
        for (PbSecondHandInfos info : page.pbInfosList) {
            out.add(info.getProductName());
        }
        return out;
    }

    /** Picks a picture for an image slot as the user does: 相册 in the slot's menu, then the picker's answer. */
    static void pickPicture(Activity screen, int slot, String path) {
        ((WgInputImg) screen.findViewById(slot)).getIvBg().performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.findViewById(R.id.dlg_menu_list)).performItemClick(null, 0, 0);
        // The gallery request the menu started; it is answered below instead of running.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The result carries the path under picturePath; a path that names no file is still
        // accepted by the cover checks above.
        shadowOf(screen).receiveResult(asked, 33, new Intent().putExtra("picturePath", path));
    }

    @Test
    public void postedJobTakesAReplyAndACollect() throws Exception {
        // The discover grid's 兼职信息 entry opens the list of block 15006.
        PbPostListActivity list = fromDiscoverGrid(main, "兼职信息", PbPostListActivity.class);
        // The seeded job shows once the first page has loaded.
        waitUntil(() -> titles(list).contains("周末家教"));

        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        PbPostCreateActivity create = next(list, PbPostCreateActivity.class);
        type(create, R.id.pb_create_post_title, "食堂招兼职");
        type(create, R.id.pb_create_post_mark, "中午两小时，管饭");
        type(create, R.id.pb_create_post_phone, "13800000001");
        // The photo helper supplies a 400 by 300 picture for the one image slot.
        pickPicture(create, R.id.pb_create_post_img0, com.weltalor.page.forum.EditNameCardTest.photo(400, 300));
        create.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(create::isFinishing);
        assertEquals("信息发布成功", ShadowToast.getTextOfLatestToast());
        // The open list takes it at the top at once, with the picked picture as its cover.
        waitUntil(() -> titles(list).indexOf("食堂招兼职") == 0);
        // The new post at the top has exactly one face image, the one just picked.
        assertEquals(1, list.postPages.get(0).pbInfosList.get(0).getFaceImg().size());

        // Its detail takes the owner's reply, shown in 查看回应.
        PagePbPost page = list.postPages.get(0);
        // The row for index 0, the new post, opens its detail.
        page.adapter.getView(0, null, page.listView).performClick();
        PbPostDetailActivity detail = next(list, PbPostDetailActivity.class);
        WgReplyInputBar replyBar = (WgReplyInputBar) detail.findViewById(R.id.view_pb_post_detail_reply_input_box);
        replyBar.inputEditText.setText("几点开始？");
        replyBar.sendButton.performClick();
        waitUntil(() -> "回应成功".equals(ShadowToast.getTextOfLatestToast()));
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 0);
        PbReplyListActivity replies = next(detail, PbReplyListActivity.class);
        // The reply list's adapter rows, built in full, include the reply just sent.
        waitUntil(() -> rows(replies.listView).contains("几点开始？"));

        // 更多 -> 我的信息: the new post alone.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 2);
        waitUntil(() -> titles(list).equals(java.util.Arrays.asList("食堂招兼职")));

        // Another user collects it: it shows in that user's 我的收藏.
        PbPostListActivity other = fromDiscoverGrid(discoverTab("1002"), "兼职信息", PbPostListActivity.class);
        waitUntil(() -> titles(other).indexOf("食堂招兼职") == 0);
        other.postPages.get(0).adapter.getView(0, null, other.postPages.get(0).listView).performClick();
        PbPostDetailActivity seen = next(other, PbPostDetailActivity.class);
        chooseFromMenu(seen.findViewById(R.id.action_bar_llo_right), 1);
        // Menu row 1 of the detail collects; the bean's flag turns true when it is done.
        waitUntil(() -> seen.postInfo.isCollected());
        // Row 5 of the job list's menu is the collection view.
        chooseFromMenu(other.findViewById(R.id.action_bar_llo_right), 5);
        waitUntil(() -> titles(other).equals(java.util.Arrays.asList("食堂招兼职")));
    }

    /**
     * Titles of the first job page's posts in list order.
     */
    static List<String> titles(PbPostListActivity list) {
        List<String> out = new ArrayList<String>();
        for (com.weltalor.bean.PbInfos info : list.postPages.get(0).pbInfosList) {
            out.add(info.getTitle());
        }
        return out;
    }

    @Test
    public void merchantApplicationSendsItsThreePictures() throws Exception {
        // Only the shop list (which nothing opens) opens the application, with no data.
        com.weltalor.page.merchant.MctApplyInActivity apply = Robolectric.buildActivity(com.weltalor.page.merchant.MctApplyInActivity.class).setup().get();
        // A second of looper time lets the form finish setting up before its fields are filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each of the three image slots gets its own square photo through the same picker path.
        for (int slot : new int[] { R.id.mct_apply_in_face, R.id.mct_apply_in_id_card, R.id.mct_apply_in_commit_img }) {
            pickPicture(apply, slot, com.weltalor.page.forum.EditNameCardTest.photo(300, 300));
        }
        type(apply, R.id.mct_apply_in_name, "小明文具店");
        type(apply, R.id.mct_apply_in_phone1, "13800000001");
        type(apply, R.id.mct_apply_in_address, "东门商业街3号");
        type(apply, R.id.mct_apply_in_average_consumption, "20");
        type(apply, R.id.mct_apply_in_applyer_name, "小明");
        // Every field is filled so only the server's answer decides the result.
        type(apply, R.id.mct_apply_in_id_num, "110105491231002");
        type(apply, R.id.mct_apply_in_contact_phone, "13800000001");
        type(apply, R.id.mct_apply_in_email, "xiaoming@example.com");
        apply.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // The screen closes after a successful submit, before the toast is read.
        waitUntil(apply::isFinishing);
        assertEquals("申请开通商户成功，请耐心等候", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carPoolRentAndSecondHandRowsShowNoEditOrDelete() {
        // Only a job row decides 修改 | 删除 by its author (setmPbInfos); the others show neither, own rows too.
        // The seeded car pool is 1001's own; the rent (1003's) and the second-hand item (1002's) are others'.
        PbBaoCheListActivity carPool = Robolectric.buildActivity(PbBaoCheListActivity.class).setup().get();
        // The first car-pool page's first row is the seeded one, owned by 1001.
        PagePbBaoChe own = carPool.pages.get(0);
        waitUntil(() -> !own.pbInfosList.isEmpty());
        // Even the owner's own car-pool row hides both buttons.
        assertFalse(editable(own.adapter.getView(0, null, own.listView)));

        PbRentListActivity rents = Robolectric.buildActivity(PbRentListActivity.class).setup().get();
        waitUntil(() -> addresses(rents).contains("东门外幸福小区"));
        PagePbRent rent = rents.pages.get(0);
        // The rent row at index 0 is another user's and shows neither button.
        assertFalse(editable(rent.adapter.getView(0, null, rent.listView)));

        PbSecondHandPostListActivity list = secondHand();
        waitUntil(() -> names(list.pageList.get(0)).contains("高等数学（上册）"));
        PagePbSecondHand secondHand = list.pageList.get(0);
        // The second-hand row at index 0 likewise shows neither.
        assertFalse(editable(secondHand.adapter.getView(0, null, secondHand.listView)));
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void aJobRowsCallAsksThenDials() {
        PbPostListActivity jobs = fromDiscoverGrid(main, "兼职信息", PbPostListActivity.class);
        // The seeded job's number is asked about and then dialled.
        callAsksThenDials(drawnRow(jobs.postPages.get(0).listView, "周末家教"), "13800000003");
    }

    /** Taps the row's call button: the number is asked about, and dialled once confirmed. */
    private static void callAsksThenDials(View row, String phone) {
        // touch taps the drawn row's call button.
        touch(row.findViewById(R.id.pb_list_item_btn_call));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's texts are joined by the list's toString, so the number line is matched as a
        // substring of them all.
        assertTrue(ask != null && ask.isShowing() && texts(ask.getWindow().getDecorView()).toString().contains("拨打号码：" + phone));
        // Confirming starts the dial intent.
        ask.findViewById(R.id.dlg_ok_cancel_ok).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is the tel: URI of the same number.
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void theOwnerDeletesAJobFromTheirOwnPosts() {
        // 1003 owns the seeded job.
        schoolLogin("1003");
        // 我的信息 of the job block, started by the Intent its onCreate reads.
        ((com.weltalor.global.AppContext) RuntimeEnvironment.getApplication()).pageExtras.put("myJobs", 15006);
        PbMyStuffActivity mine = Robolectric.buildActivity(PbMyStuffActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbMyStuffActivity.class).putExtra(AppConstants.EXTRA_KEY, "myJobs")).setup().get();
        // The page is found by type in the screen's window.
        PagePbPost page = (PagePbPost) com.weltalor.page.merchant.MerchantOrderTest.find(mine.getWindow().getDecorView(), v -> v instanceof PagePbPost).get(0);
        // The delete button of the seeded job's drawn row shows, since 1003 wrote it.
        View delete = drawnRow(page.listView, "周末家教").findViewById(R.id.pb_list_item_btn_delete);
        assertTrue(delete.isShown());
        touch(delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // The toast is compared with the app's own string resource.
        waitUntil(() -> mine.getString(R.string.del_bbs_success).equals(ShadowToast.getTextOfLatestToast()));
        PbPostListActivity jobs = fromDiscoverGrid(discoverTab("1003"), "兼职信息", PbPostListActivity.class);
        // Here the check is for absence, so the wait is for pending requests, not for a row.
        waitUntil(ClassifiedsTest::requestsDone);
        assertFalse(titles(jobs).contains("周末家教"));
    }

    @Test
    public void aSecondHandItemWithADecimalPriceIsPosted() {
        PbSecondHandPostListActivity list = secondHand();
        waitUntil(() -> names(list.pageList.get(0)).contains("高等数学（上册）"));
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        PbSecondHandPostCreateActivity create = next(list, PbSecondHandPostCreateActivity.class);
        pickPicture(create, R.id.pb_create_secondhand_img0, "/nonexistent/cover.jpg");
        type(create, R.id.pb_create_sendhand_name, "台灯");
        // Both prices have decimals; the form still publishes.
        type(create, R.id.pb_create_sendhand_price0, "12.5");
        type(create, R.id.pb_create_sendhand_unit, "元");
        type(create, R.id.pb_create_sendhand_price1, "9.9");
        publish(create);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(create::isFinishing);
        assertEquals("信息发布成功", ShadowToast.getTextOfLatestToast());
        // The open list takes it at the top, priced in whole units as the server keeps it.
        waitUntil(() -> names(list.pageList.get(0)).indexOf("台灯") == 0);
        // The price kept is the whole part, so 12.5 gives 12.
        assertEquals(12, list.pageList.get(0).pbInfosList.get(0).getPrice());
    }

    @Test
    public void aCarPoolCallsTheFriendsPickedWithItsWords() throws Exception {
        PbBaoCheListActivity list = Robolectric.buildActivity(PbBaoCheListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        PbBaoCheCreateActivity create = next(list, PbBaoCheCreateActivity.class);
        // The picked ids are kept to compare with the server's callUsers.
        String called = pickAFriend(create);
        // The words typed next to the @ are sent as callSmark.
        type(create, R.id.tx_call_friend, "一起去机场吗");
        type(create, R.id.pb_create_post_title, "周六包车去机场");
        type(create, R.id.pb_create_post_mark, "早上八点东门出发");
        create.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(create::isFinishing);
        assertEquals("信息发布成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the friends picked with @ and the words for them.
        URL detailUrl = new URL(com.weltalor.api.ApiParser.API_URL + "pb/getBaoCheDetail.d?infoId=" + create.editInfo.getId());
        try (Reader detail = new InputStreamReader(detailUrl.openStream(), StandardCharsets.UTF_8)) {
            com.google.gson.JsonObject data = JsonParser.parseReader(detail).getAsJsonObject().getAsJsonObject("data");
            // callUsers matches the picked ids as one string, and callSmark matches the words
            // typed.
            assertEquals(new JsonPrimitive(called), data.get("callUsers"));
            assertEquals(new JsonPrimitive("一起去机场吗"), data.get("callSmark"));
        }
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void aSecondHandRowsCallAsksThenDialsAndItsChatOpens() {
        PbSecondHandPostListActivity market = secondHand();
        // drawnRow waits for the seeded item's row to be drawn.
        View row = drawnRow(market.pageList.get(0).listView, "高等数学（上册）");
        // The IM button starts the chat screen, checked by the started intent's class name.
        touch(row.findViewById(R.id.pb_list_item_btn_im));
        assertEquals(com.weltalor.page.contact.WkChatActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The same row's call button asks, then dials the seller's number.
        callAsksThenDials(row, "13800000002");
    }

    @Test
    public void aRentWithADecimalPriceAndAreaIsPosted() {
        PbRentListActivity list = Robolectric.buildActivity(PbRentListActivity.class).setup().get();
        waitUntil(() -> addresses(list).contains("东门外幸福小区"));
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        PbRentCreateActivity create = next(list, PbRentCreateActivity.class);
        pickPicture(create, R.id.pb_create_rent_img0, "/nonexistent/room.jpg");
        // Price and area both carry decimals.
        type(create, R.id.pb_create_rent_price, "1200.5");
        type(create, R.id.pb_create_rent_unit, "元/月");
        type(create, R.id.pb_create_rent_area, "30.5");
        type(create, R.id.pb_create_rent_address, "南门阳光小区");
        type(create, R.id.pb_create_rent_mark, "朝南一室");
        create.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(create::isFinishing);
        assertEquals("租房信息发布成功", ShadowToast.getTextOfLatestToast());
        // The open list takes it at the top, in whole units as the server keeps them.
        waitUntil(() -> addresses(list).indexOf("南门阳光小区") == 0);
        // The list keeps whole units: 1200.5 becomes 1200 and 30.5 becomes 30.
        assertEquals(1200, list.pages.get(0).pbInfos.get(0).getPrice());
        // The area is boxed, hence intValue before comparing.
        assertEquals(30, list.pages.get(0).pbInfos.get(0).getArea().intValue());
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void rowsAndReplyListsDrawTheirLoadedPictureSquare() {
        // A job row (no price band), touched at its 我要回应, then its reply list's head.
        PbPostListActivity jobs = fromDiscoverGrid(main, "兼职信息", PbPostListActivity.class);
        // The side length every row picture must be drawn at, in pixels.
        int side = jobs.getResources().getDimensionPixelSize(R.dimen.pb_list_face);
        View job = drawnRow(jobs.postPages.get(0).listView, "周末家教");
        assertSquarePicture(job, side);
        // Touching 我要回应 opens the reply list, whose first child is the post's head.
        touch(job.findViewById(R.id.pb_list_item_btn_check_reply));
        assertSquarePicture(next(jobs, PbReplyListActivity.class).listView.getChildAt(0), side);

        // A second-hand row, whose price band lies over the lower part of its picture alone, then its reply list's head.
        PbSecondHandPostListActivity market = secondHand();
        View item = drawnRow(market.pageList.get(0).listView, "高等数学（上册）");
        // The band is the parent of the picture's first info label.
        View band = (View) assertSquarePicture(item, side).getTvInfo1().getParent();
        // The band shows and stays under half the picture's height, e.g. under 32 pixels when side
        // is 64.
        assertTrue(band.isShown() && band.getHeight() < side / 2);
        touch(item.findViewById(R.id.pb_list_item_btn_check_reply));
        assertSquarePicture(((ListView) next(market, PbSecondHandReplyListActivity.class).findViewById(R.id.pb_reply_list)).getChildAt(0), side);
    }

    /** The list's drawn row of that name, once drawn. */
    private static View drawnRow(ListView list, String name) {
        // A one-slot array lets the lambda hand the row out, since a lambda may only read
        // effectively final locals.
        View[] row = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows without a name label, such as headers, give null and are skipped.
                TextView shown = list.getChildAt(i).findViewById(R.id.pb_list_item_name);
                if (shown != null && name.equals(shown.getText().toString())) {
                    // Every drawn child is scanned, so a later row with the same name wins.
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The row's picture, once its loaded picture shows, drawn side x side pixels. */
    private static com.weltalor.view.widget.WgStuffImg assertSquarePicture(View row, int side) {
        com.weltalor.view.widget.WgStuffImg face = row.findViewById(R.id.pb_list_item_face);
        // A resource id of -1 means the drawable was not made from a resource, so a loaded picture
        // has replaced any placeholder.
        waitUntil(() -> face.getIvBg().getDrawable() != null && shadowOf(face.getIvBg().getDrawable()).getCreatedFromResId() == -1);
        // Both the widget and its inner image are checked; comparing "WxH" strings shows both
        // numbers when one fails.
        assertEquals(side + "x" + side, face.getWidth() + "x" + face.getHeight());
        assertEquals(side + "x" + side, face.getIvBg().getWidth() + "x" + face.getIvBg().getHeight());
        return face;
    }

    /** Whether the row shows its 修改 or 删除. */
    private static boolean editable(View row) {
        // Either button visible counts; invisible and gone both count as not shown.
        return row.findViewById(R.id.pb_list_item_btn_modify).getVisibility() == View.VISIBLE
                || row.findViewById(R.id.pb_list_item_btn_delete).getVisibility() == View.VISIBLE;
    }

    /** The discover grid's 兼职信息, then the seeded job's row opens its detail. */
    private PbPostDetailActivity seededJob() {
        PbPostListActivity list = fromDiscoverGrid(main, "兼职信息", PbPostListActivity.class);
        waitUntil(() -> titles(list).contains("周末家教"));
        PagePbPost page = list.postPages.get(0);
        // The seeded job's index in the first page picks the row to click.
        page.adapter.getView(titles(list).indexOf("周末家教"), null, page.listView).performClick();
        return next(list, PbPostDetailActivity.class);
    }

    @Test
    public void aJobsReplyListShowsNoLinkToItselfInItsHead() {
        PbPostDetailActivity detail = seededJob();
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 0);
        PbReplyListActivity replies = next(detail, PbReplyListActivity.class);
        // The head of the reply list shows the job's title once loaded.
        waitUntil(() -> rows(replies.listView).contains("周末家教"));
        // The head's own 查看回应 button stays hidden.
        assertFalse(replies.findViewById(R.id.pb_list_item_btn_check_reply).isShown());
    }

    @Test
    public void aJobsReplyPageShowsPublishWhichAsksThenSends() {
        PbPostDetailActivity detail = seededJob();
        // The detail keeps this button gone (its reply bar stands in for it): the page opens as the button's handler opens it.
        detail.findViewById(R.id.view_pb_post_detail_reply).performClick();
        PbReplyActivity reply = next(detail, PbReplyActivity.class);
        WgActionBar bar = (WgActionBar) reply.findViewById(R.id.action_bar_pb_reply_page);
        // The reply page's right action-bar button is labelled 发布.
        assertEquals("发布", bar.getTextViewRight().getText().toString());
        type(reply, R.id.pb_reply_page_et, "周六可以");
        touch(bar.findViewById(R.id.action_bar_llo_right));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        // The ask dialog must show before sending, with its confirm wording.
        assertTrue(ask.isShowing() && com.weltalor.activity.post.PostScreensTest.texts(ask.getWindow().getDecorView()).contains("确定无误并发布"));
        ask.findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(reply::isFinishing);
        // The page finishes once the reply is sent, then the toast confirms.
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCreateScreensDeleteShowsItsWordAndClearsTheReminded() {
        PbPostListActivity list = fromDiscoverGrid(main, "兼职信息", PbPostListActivity.class);
        waitUntil(() -> titles(list).contains("周末家教"));
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        PbPostCreateActivity create = next(list, PbPostCreateActivity.class);
        // The job form's @ and its clearing work as on the other forms.
        pickAFriendThenClear(create);
    }

    @Test
    public void aSecondAtCountsTheFriendsPickedBefore() {
        // Sign in as 1003, who has ten friends; the picker needs at least two rows here.
        discoverTab("1003"); // with ten friends
        PbBaoCheListActivity list = Robolectric.buildActivity(PbBaoCheListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        PbBaoCheCreateActivity create = next(list, PbBaoCheCreateActivity.class);
        // The first pick touches row 0 and hands back a count of 1.
        assertEquals(1, atPick(create, true, 0).getIntExtra(AppConstants.EXTRA_SELECTED_COUNT, -1));
        // The friend picked before counts with the one added, and unpicking both leaves none.
        assertEquals(2, atPick(create, true, 1).getIntExtra(AppConstants.EXTRA_SELECTED_COUNT, -1));
        // Touching rows 0 and 1 unpicks both, so row 0 shows unpicked and the count is 0.
        assertEquals(0, atPick(create, false, 0, 1).getIntExtra(AppConstants.EXTRA_SELECTED_COUNT, -1));
    }

    @Test
    public void unpickingEveryFriendPickedWithAtShowsNonePicked() {
        // All three create forms are opened first, then each is run through the same pick and
        // unpick.
        PbRentListActivity rents = Robolectric.buildActivity(PbRentListActivity.class).setup().get();
        waitUntil(() -> addresses(rents).contains("东门外幸福小区"));
        chooseFromMenu(rents.findViewById(R.id.action_bar_llo_right), 0);
        Activity rent = next(rents, PbRentCreateActivity.class);
        PbSecondHandPostListActivity market = secondHand();
        waitUntil(() -> names(market.pageList.get(0)).contains("高等数学（上册）"));
        chooseFromMenu(market.findViewById(R.id.action_bar_llo_right), 0);
        Activity item = next(market, PbSecondHandPostCreateActivity.class);
        PbBaoCheListActivity carPool = Robolectric.buildActivity(PbBaoCheListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chooseFromMenu(carPool.findViewById(R.id.action_bar_llo_right), 0);
        for (Activity form : new Activity[] { rent, item, next(carPool, PbBaoCheCreateActivity.class) }) {
            // The first @ picks row 0.
            atPick(form, true, 0);
            // The second @ shows the friend picked; a touch unpicks them and 确定 hands back none.
            assertEquals(0, atPick(form, false, 0).getIntExtra(AppConstants.EXTRA_SELECTED_COUNT, -1));
            // The @ icon is back to its unpicked drawable.
            assertEquals(R.drawable.icon_at_n, shadowOf(((ImageView) form.findViewById(R.id.btn_at_friend)).getDrawable()).getCreatedFromResId());
            assertFalse(form.findViewById(R.id.btn_del_call).isShown());
        }
    }

    /**
     * The form's @ opens the friend picker; a touch at a friend's row's centre picks them and a touch on its 确定 hands the
     * pick back, so the @ shows picked and its 删除 shows, which asks and clears the pick.
     */
    public static void pickAFriendThenClear(Activity form) {
        // Starts from one friend picked, with the delete button showing.
        pickAFriend(form);
        ImageView delete = form.findViewById(R.id.btn_del_call);
        PersonalScreensTest.touchShown(delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The failure message is the dialog's texts, so a wrong prompt shows what was there.
        assertTrue(texts(ask.getWindow().getDecorView()).toString(), texts(ask.getWindow().getDecorView()).contains("是否清空？"));
        // Confirming clears the pick: the delete button hides and the @ icon returns to its
        // unpicked drawable.
        ask.findViewById(R.id.dlg_ok_cancel_ok).performClick();
        assertFalse(delete.isShown());
        assertEquals(R.drawable.icon_at_n, shadowOf(((ImageView) form.findViewById(R.id.btn_at_friend)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Picks a friend with the form's @, whose 删除 shows only then. A form that hands its ids to the picker (the job form
     * hands names) has a second @ show the friend picked, and its 确定 keeps them. The picked ids.
     */
    public static String pickAFriend(Activity form) {
        // The @ and the delete button are read before picking, so the checks below see their
        // change.
        ImageView at = form.findViewById(R.id.btn_at_friend);
        ImageView delete = form.findViewById(R.id.btn_del_call);
        // Before any pick the delete button is hidden.
        assertFalse(delete.isShown());
        // Row 0 is touched and expected to show picked afterwards; the ids come back as one string
        // extra.
        String ids = atPick(form, true, 0).getStringExtra(AppConstants.EXTRA_SELECTED_IDS);
        assertFalse(ids.isEmpty());
        // The job form passes names rather than ids, so it is not re-opened to compare them.
        if (!(form instanceof PbPostCreateActivity)) {
            // A second @ with no touch shows the earlier friend still picked, and its OK returns
            // the same ids.
            assertEquals(ids, atPick(form, true).getStringExtra(AppConstants.EXTRA_SELECTED_IDS));
        }
        // After a pick the @ shows its picked drawable and the delete button shows with its own.
        assertEquals(R.drawable.icon_at_p2, shadowOf(at.getDrawable()).getCreatedFromResId());
        assertTrue(delete.isShown());
        assertEquals(R.drawable.btn_post_voice_del, shadowOf(delete.getDrawable()).getCreatedFromResId());
        return ids;
    }

    /**
     * The form's @, a touch at the centre of each friend's row given, the first row shown picked or not, and 确定; the
     * picker's answer.
     */
    public static Intent atPick(Activity form, boolean firstPicked, int... rows) {
        // touchShown taps the @ only as it is shown.
        PersonalScreensTest.touchShown(form.findViewById(R.id.btn_at_friend));
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        // The @ must start the contact picker for a result.
        assertEquals(ContactSelectActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The picker is built with the form's intent, so it sees any ids the form handed it.
        ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class, asked.intent).setup().get();
        ListView friends = picker.findViewById(R.id.pull_update_listview_body);
        // Waiting for a row past the headers means the friends have loaded.
        waitUntil(() -> friends.getChildCount() > friends.getHeaderViewsCount());
        for (int row : rows) {
            // Row numbers count from the first friend, after the header rows, among the drawn
            // children.
            touch(friends.getChildAt(friends.getHeaderViewsCount() + row));
        }
        // A picked row's signature turns from green to near-white, on the picked shade.
        View first = friends.getChildAt(friends.getHeaderViewsCount());
        // Only the first friend's row is checked, picked or not, after the touches.
        assertEquals(firstPicked ? 0xFFEEEEEE : 0xFF27AE60, ((TextView) first.findViewById(R.id.contacts_tv_signature)).getCurrentTextColor());
        assertEquals(firstPicked ? R.drawable.selector_btn_transparent_reverse : R.drawable.selector_btn_transparent,
                shadowOf(first.findViewById(R.id.contacts_frame).getBackground()).getCreatedFromResId());
        // The right action-bar button, 确定, finishes the picker with its result.
        touch(picker.findViewById(R.id.action_bar_llo_right));
        assertTrue(picker.isFinishing());
        // The picker's result code and intent go back to the form, as on a real return.
        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling lets the form update its @ and delete button before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        // The returned intent is the picker's result, from which callers read the selected ids or
        // count.
        return shadowOf(picker).getResultIntent();
    }
}
