/*
 * Builds five comment rows whose create times are ten seconds ago, just over five minutes ago, a
 * year ago, a non-date string and exactly one day ago, and hands them to the list adapter. It then
 * reads the date text of each row's item view and checks the relative wording the adapter
 * produced.
 */
package com.weltalor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.weltalor.BackendTest;
import com.weltalor.bean.PraiseCommentInfos;
import com.weltalor.bean.User;
import com.weltalor.view.widget.WgNbSignedItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdapterNbCommentListTest extends BackendTest {

    /** Comment rows show their time relative to now, as the list shows it. */
    @Test
    public void rowsShowRelativeTimes() {
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // All offsets come from the one captured now, so row 1 is 305 seconds old and is expected
        // to read as 5 whole minutes.
        String[] times = { full.format(new Date(now - 10 * 1000)), full.format(new Date(now - 5 * 60 * 1000 - 5000)),
                full.format(lastYear.getTime()), "不是时间", full.format(new Date(now - 24 * 3600 * 1000L)) };
        List<PraiseCommentInfos> list = new ArrayList<PraiseCommentInfos>();
        for (String t : times) {
            PraiseCommentInfos c = new PraiseCommentInfos();
            User u = new User();
            u.setUserName("张三");
            u.setUserFace("http://img.service.example/a.png");
            c.setUserVo(u);
            c.setCreateTime(t);
            c.setContent("好");
            list.add(c);
        }
        AdapterNbCommentList adapter = new AdapterNbCommentList(RuntimeEnvironment.getApplication());
        adapter.setCommentList(list);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        String[] shown = new String[times.length];
        for (int i = 0; i < times.length; i++) {
            // A null convertView makes the adapter build a fresh item for every position, which is
            // then cast to read its date label.
            shown[i] = ((WgNbSignedItem) adapter.getView(i, null, parent)).date.getText().toString();
        }
        assertEquals("刚刚", shown[0]);
        assertEquals("5分钟前", shown[1]);
        // Only the year prefix is checked for the year-old row, so the rest of that format is left
        // free.
        assertTrue(shown[2], shown[2].startsWith(String.valueOf(lastYear.get(Calendar.YEAR))));
        // Text that does not parse as a time is expected back unchanged.
        assertEquals("不是时间", shown[3]);
        // A row exactly one day old reads as 昨天 plus that moment's hour and minute in 24-hour
        // form.
        assertEquals("昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(now - 24 * 3600 * 1000L)),
                shown[4]);
    }
}
