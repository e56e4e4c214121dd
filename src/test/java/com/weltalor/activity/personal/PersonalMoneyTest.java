package com.weltalor.activity.personal;

import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.view.widget.WgMoneyTaskItem;

import org.junit.Test;

/** My points: the total from the server and which profile tasks are already done. */
public class PersonalMoneyTest extends BackendTest {

    @Test
    public void showsTotalPointsAndFinishedTasks() {
        MainActivity main = GroupTest.main("1001");
        main.findViewById(R.id.fm_menu_money).performClick();
        PersonalMoneyActivity page = next(main, PersonalMoneyActivity.class);
        TextView count = (TextView) page.findViewById(R.id.personal_money_count);
        WgMoneyTaskItem head = (WgMoneyTaskItem) page.findViewById(R.id.item_task_upload_head);
        waitUntil(() -> "20".equals(count.getText().toString()) && !head.isClickable());
        // 1001 has an avatar, a signature and album photos: every task is done.
        assertFalse(((WgMoneyTaskItem) page.findViewById(R.id.item_task_upload_info)).isClickable());
        assertFalse(((WgMoneyTaskItem) page.findViewById(R.id.item_task_upload_photo)).isClickable());
    }
}
