package com.weltalor.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.personal.PersonalScreensTest;

import org.junit.Test;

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

    private static String nick(ContactsAdapter adapter, int position) {
        return ((ContactSortModel) adapter.getItem(position)).getUser().getNickName();
    }

    private static String sortLetter(ContactsAdapter adapter, int position) {
        return ((ContactSortModel) adapter.getItem(position)).getSortLetters();
    }
}
