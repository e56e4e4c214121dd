package com.weltalor.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.personal.PersonalScreensTest;
import com.weltalor.bean.GroupNew;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.page.forum.PageContactsList;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.page.noticeBoard.NoticeBoardTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ContactsTest extends BackendTest {

    @Test
    public void friendsAreSortedByPinyinLetterAndTheSideBarJumps() {
        // the friends of the seed: 1003 and these follow each other
        String[] names = { "123", "阿明", "Bob", "陈晨", "Dave", "Tom", "唐唐", "Wu", "王王", "张三" };
        MainActivity main = GroupTest.main("1003");

        // the contacts row of the side menu opens the tabs on 关注; the 好友 tab
        main.findViewById(R.id.fm_menu_contacts).performClick();
        ContactsTabActivity tab = next(main, ContactsTabActivity.class);
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.wg_pager_tab_strip)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContactsFragment contacts = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                contacts = (ContactsFragment) f;
            }
        }
        ContactsAdapter adapter = contacts.contactAdapter;
        waitUntil(() -> adapter.getCount() == names.length);
        // names that start with no letter go under '#', first; Chinese names by their pinyin
        assertEquals("123", nick(adapter, 0));
        assertEquals("#", sortLetter(adapter, 0));
        assertEquals("阿明", nick(adapter, 1));
        assertEquals("A", sortLetter(adapter, 1));
        assertEquals("Z", sortLetter(adapter, names.length - 1));
        assertEquals("张三", nick(adapter, names.length - 1));
        int firstT = adapter.getPositionForSection('T');
        assertEquals("Tom", nick(adapter, firstT));

        // touching T on the side bar brings the first T friend to the top of the list
        SideBar sideBar = (SideBar) tab.findViewById(R.id.contacts_list_side_bar);
        float y = (java.util.Arrays.asList(SideBar.LETTERS).indexOf("T") + 0.5f) * sideBar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int top = contacts.contactsListView.getFirstVisiblePosition() - contacts.contactsListView.getHeaderViewsCount();
        assertEquals("Tom", nick(adapter, top));
    }

    @Test
    public void theContactsScreenGoesBack() {
        MainActivity main = GroupTest.main("1003");
        main.findViewById(R.id.fm_menu_contacts).performClick();
        PersonalScreensTest.goesBack(next(main, ContactsTabActivity.class), R.id.wg_contacts_actionbar);
    }

    @Test
    @Config(qualifiers = "w270dp-h480dp-xhdpi") // a phone 540 px wide
    public void aFriendRowOfTheContactsPageOpensTheChatAndItsFaceTheCard() {
        // 1001's friend is listed in 我的好友 on the main screen's chat tab, under 通讯录
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        // the first start's guide over the main screen goes with a touch, as a user closes it
        View[] guide = new View[1];
        waitUntil(() -> (guide[0] = NoticeBoardTest.find(main.getWindow().getDecorView(), ShowcaseView.class)) != null);
        touch(guide[0]);
        waitUntil(() -> !guide[0].isShown());
        touch(main.findViewById(R.id.wk_main_chat_btn));
        // the tabs have their look from the first frame: 通讯录 in blue, and a touch on it keeps the bar's height
        View bar = main.findViewById(R.id.fm_wk_chat_navigation_bar);
        int high = bar.getHeight();
        assertEquals(main.getResources().getColor(R.color.new_bg_blue), ((android.widget.TextView) main.findViewById(R.id.text_contacts)).getCurrentTextColor());
        touch(main.findViewById(R.id.fm_wk_chat_navigation_bar_contacts));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(high, bar.getHeight());
        PageContactsList contacts = main.chatFragment.contactsFragment.getContactsList();
        ExpandableListView list = contacts.contactsListView.expandableListView;
        int[] friends = {-1};
        waitUntil(() -> contacts.getGroupItemList() != null && list.getExpandableListAdapter().getGroupCount() == contacts.getGroupItemList().size()
                && (friends[0] = java.util.stream.IntStream.range(0, contacts.getGroupItemList().size())
                        .filter(i -> contacts.getGroupItemList().get(i).getType() == GroupNew.GROUP_TYPE_MY_FRIEND
                                && contacts.getGroupItemList().get(i).getGroupMemberList().size() == 1).findFirst().orElse(-1)) >= 0);
        touch(shown(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(friends[0]))));
        View row = shown(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(friends[0], 0)));
        // a touch at the row's centre opens the chat with the friend, one on the face the friend's card
        touch(row);
        nextIntent(main, WkChatActivity.class);
        touch(row.findViewById(R.id.contacts_iv_face));
        nextIntent(main, NameCardActivity.class);
    }

    /** The list's row at that flat position, as drawn. */
    private static View shown(ExpandableListView list, int flat) {
        waitUntil(() -> flat >= list.getFirstVisiblePosition() && flat <= list.getLastVisiblePosition());
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static String nick(ContactsAdapter adapter, int position) {
        return ((ContactSortModel) adapter.getItem(position)).getUser().getNickName();
    }

    private static String sortLetter(ContactsAdapter adapter, int position) {
        return ((ContactSortModel) adapter.getItem(position)).getSortLetters();
    }
}
