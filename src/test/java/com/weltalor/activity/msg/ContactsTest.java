package com.weltalor.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.weltalor.BackendTest;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.UserDao;
import com.weltalor.global.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wk.frame.app.AppConstants;

public class ContactsTest extends BackendTest {

    @Test
    public void friendsAreSortedByPinyinLetterAndTheSideBarJumps() {
        schoolLogin("1001");
        App app = (App) RuntimeEnvironment.getApplication();
        // friends as the last refresh cached them
        List<UserVoInfo> friends = new ArrayList<UserVoInfo>();
        String[] names = { "张三", "Tom", "阿明", "123", "北北", "Bob", "Cindy", "陈晨", "Dave", "丁丁",
                "Eve", "Fay", "方芳", "Gus", "高高", "Hal", "胡胡", "Ian", "Joe", "金金", "Kim", "Lee",
                "李李", "May", "马马", "Ned", "牛牛", "Pat", "Sam", "孙孙", "唐唐", "Wu", "王王" };
        for (int i = 0; i < names.length; i++) {
            UserVoInfo friend = new UserVoInfo();
            friend.setAccount("20" + i);
            friend.setNickName(names[i]);
            friends.add(friend);
        }
        UserDao.getInstance(app).saveUsers(4, friends);

        // the contacts tab, opened as the side menu opens it
        app.launchActivityWithTag(null, ContactsTabActivity.class, AppConstants.INTENT_TAG, new Object[] { 11 });
        ContactsTabActivity tab = next(app, ContactsTabActivity.class);
        ContactsFragment contacts = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                contacts = (ContactsFragment) f;
            }
        }
        ContactsAdapter adapter = contacts.contactAdapter;
        assertEquals(names.length, adapter.getCount());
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
        SideBar sideBar = (SideBar) tab.findViewById(com.weltalor.R.id.contacts_list_side_bar);
        float y = (java.util.Arrays.asList(SideBar.LETTERS).indexOf("T") + 0.5f) * sideBar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int top = contacts.contactsListView.getFirstVisiblePosition() - contacts.contactsListView.getHeaderViewsCount();
        assertEquals("Tom", nick(adapter, top));
    }

    private static String nick(ContactsAdapter adapter, int position) {
        return ((ContactSortModel) adapter.getItem(position)).getUser().getNickName();
    }

    private static String sortLetter(ContactsAdapter adapter, int position) {
        return ((ContactSortModel) adapter.getItem(position)).getSortLetters();
    }
}
