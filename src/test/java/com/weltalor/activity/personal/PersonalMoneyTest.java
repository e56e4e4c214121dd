package com.weltalor.activity.personal;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgMoneyTaskItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My points: the total from the server and which profile tasks are already done. */
public class PersonalMoneyTest extends BackendTest {

    @Test
    public void showsTotalPointsAndFinishedTasks() {
        schoolLogin("1001");
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        PersonalMoneyActivity page = Robolectric.buildActivity(PersonalMoneyActivity.class,
                new Intent(app, PersonalMoneyActivity.class)).setup().get();
        TextView count = (TextView) page.findViewById(R.id.personal_money_count);
        WgMoneyTaskItem head = (WgMoneyTaskItem) page.findViewById(R.id.item_task_upload_head);
        waitUntil(() -> "20".equals(count.getText().toString()) && !head.isClickable());
        // 1001 has an avatar, a signature and album photos: every task is done.
        assertFalse(((WgMoneyTaskItem) page.findViewById(R.id.item_task_upload_info)).isClickable());
        assertFalse(((WgMoneyTaskItem) page.findViewById(R.id.item_task_upload_photo)).isClickable());
    }
}
