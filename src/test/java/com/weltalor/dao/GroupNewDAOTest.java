/*
 * Checks the group DAO against a fresh database: the singleton and the cached database managers
 * are reset by reflection, then groups are created, saved, overwritten by id, filtered by user and
 * deleted, with the counts asserted after each step.
 */
package com.weltalor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.weltalor.BackendTest;
import com.weltalor.bean.GroupNew;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GroupNewDAOTest extends BackendTest {

    /**
     * Builds an unsaved group with only the id, type, owner and name that the DAO stores and
     * filters on.
     */
    private static GroupNew group(int id, int type, String user, String name) {
        GroupNew g = new GroupNew();
        g.setId(id);
        g.setType(type);
        g.setUserId(user);
        g.setGroupName(name);
        return g;
    }

    /** Groups stored through the annotated table: created once, overwritten by id, filtered, deleted. */
    @Test
    public void groupsStoreFindUpdateAndDelete() throws Exception {
        java.lang.reflect.Field f = GroupNewDAO.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // the DAO keeps the application of the test that made it
        // Emptying the static manager map makes the next DAO open its database anew, so rows left
        // by earlier tests are not seen.
        f = com.weltalor.db.util.DatabaseManager.class.getDeclaredField("instances");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
        Context ctx = RuntimeEnvironment.getApplication();
        GroupNewDAO dao = GroupNewDAO.getInstance(ctx);
        // Nothing exists yet for type "3" and user "1001", so the lookup answers null.
        assertNull(dao.findIdByTypeAndUser("3", "1001"));
        assertEquals("-3", dao.createGroup("3", "1001"));
        // Creating the same type a second time returns the same id "-3" and adds no row, as the
        // count of 1 below shows.
        assertEquals("-3", dao.createGroup("3", "1001"));
        assertEquals(1, dao.findByUserId("1001").size());

        // The third group has the same id 11 as the first but belongs to user 1002, so it is kept
        // apart from user 1001's rows.
        dao.saveGgroupInfos(Arrays.asList(group(11, 1, "1001", "同学"), group(12, 100, "1001", "球队"),
                group(11, 1, "1002", "别人的")));
        // Saving id 11 again for user 1001 renames that row instead of adding one, leaving user
        // 1001 with three groups: -3, 11 and 12.
        dao.saveGgroupInfos(Arrays.asList(group(11, 1, "1001", "老同学")));
        List<GroupNew> mine = dao.findByUserId("1001");
        assertEquals(3, mine.size());
        // Excluding id 12 returns a single group, the renamed one.
        List<GroupNew> others = dao.findOtherGroups("1001", "12");
        assertEquals(1, others.size());
        assertEquals("老同学", others.get(0).getGroupName());

        dao.deleteById("12");
        assertEquals(2, dao.findByUserId("1001").size());
        // Only user 1001's rows go; user 1002's group with the same id 11 is still found below.
        dao.deleteByUserId("1001");
        assertEquals(0, dao.findByUserId("1001").size());
        assertEquals(1, dao.findByUserId("1002").size());
    }
}
