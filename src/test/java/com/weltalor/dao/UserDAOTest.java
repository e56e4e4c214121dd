/*
 * Checks the contact DAO on a freshly opened database: each test resets the singleton and the
 * cached database managers by reflection, saves contacts under the owner "wkxy", then reads them
 * back by owner, id, remark, group and chosen columns, and deletes them.
 */
package com.weltalor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltalor.BackendTest;
import com.weltalor.bean.User;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserDAOTest extends BackendTest {

    /**
     * Builds an unsaved contact with only id, owner, name and remark set.
     */
    private static User user(String id, String belong, String name, String marks) {
        User u = new User();
        u.setUserId(id);
        u.setBelongUserId(belong);
        u.setUserName(name);
        u.setFriendMarks(marks);
        return u;
    }

    /** Contacts: saved once per user, overwritten on save, found by remark, moved, deleted. */
    @Test
    public void contactsStoreSearchMoveAndDelete() throws Exception {
        java.lang.reflect.Field f = UserDAO.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // the DAO keeps the application of the test that made it
        f = com.weltalor.db.util.DatabaseManager.class.getDeclaredField("instances");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
        UserDAO dao = UserDAO.getInstance(RuntimeEnvironment.getApplication());

        dao.save(user("1002", "wkxy", "李四", "老李"));
        // A second save of 1002 under the same owner replaces the first, so the owner ends with
        // two contacts and 1002 carries the later name.
        dao.save(user("1002", "wkxy", "李四改", "老李头"));
        dao.saveAndNotify(user("1003", "wkxy", "王五", "同桌"));
        assertEquals(2, dao.findByBelongUserId("wkxy").size());
        assertEquals("李四改", dao.findByUserIdAndBelongUser("1002", "wkxy").getUserName());

        // Only the remark 老李头 contains "李"; 同桌 does not, so one row comes back, user 1002.
        List<User> found = dao.searchByFriendMarks("李", "wkxy");
        assertEquals(1, found.size());
        assertEquals("1002", found.get(0).getUserId());

        // Moving 1003 into group "0" makes it the one contact found in that group.
        dao.moveToGroup("1003", "0", "wkxy");
        assertEquals(1, dao.findByGroupId("0").size());
        // The remark is replaced; the index 5 passed with it is not checked here.
        dao.updateIndexAndMarks("wkxy", "1003", "前桌", 5);
        assertEquals("前桌", dao.findByUserIdAndBelongUser("1003", "wkxy").getFriendMarks());

        // deleteFriend answers false for a contact never saved and true for one it removed.
        assertFalse(dao.deleteFriend("1009", "wkxy"));
        assertTrue(dao.deleteFriend("1002", "wkxy"));
        assertFalse(dao.exists("1002", "wkxy"));
        // Removing by owner empties the owner's list entirely.
        dao.deleteByBelongUserId("wkxy");
        assertEquals(0, dao.findByBelongUserId("wkxy").size());
    }

    /** A search that asks for some columns only: the rows come back with those columns read. */
    @Test
    public void findWithSomeColumnsReadsThoseColumns() throws Exception {
        // Same reset as the first test, so this one also starts from an empty table.
        java.lang.reflect.Field f = UserDAO.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        f = com.weltalor.db.util.DatabaseManager.class.getDeclaredField("instances");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
        UserDAO dao = UserDAO.getInstance(RuntimeEnvironment.getApplication());

        dao.save(user("1002", "wkxy", "李四", "老李"));
        // Only user_id and user_name are selected, filtered by owner with no grouping, order or
        // limit; the name is still read into the returned row.
        List<User> found = dao.find(new String[] { "user_id", "user_name" }, "belong_user_id=?",
                new String[] { "wkxy" }, null, null, null, null);
        assertEquals(1, found.size());
        assertEquals("李四", found.get(0).getUserName());
    }
}
