package com.weltalor.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.main.MainFromNoticeTest;
import com.weltalor.bean.LableInfo;
import com.weltalor.page.login.RegistTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Interest tags: the older main screen asks a user with none for them; three are needed to save, then it asks no more. */
public class LableTest extends BackendTest {

    private static int selected(LableActivity page) {
        int n = 0;
        for (LableInfo l : page.lables) {
            n += l.getStatus() == 1 ? 1 : 0;
        }
        return n;
    }

    private static void tap(LableActivity page, int position) {
        GridView grid = (GridView) page.findViewById(R.id.a_lable_gv);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_lable).performClick();
    }

    @Test
    public void aNewUserIsAskedForTagsAndThreeAreSaved() {
        String account = RegistTest.register("新同学");
        MainActivity main = com.weltalor.activity.group.GroupTest.main(account);
        LableActivity page = next(main, LableActivity.class);
        waitUntil(() -> page.lables != null && page.lables.size() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, selected(page));

        // Two tags are not enough: the right button stays blank and does nothing.
        tap(page, 0);
        tap(page, 1);
        assertEquals("", page.actionBar.getTextViewRight().getText().toString());
        page.findViewById(R.id.action_bar_llo_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!page.isFinishing());

        tap(page, 3);
        assertEquals("完成", page.actionBar.getTextViewRight().getText().toString());
        page.findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(page::isFinishing);
        assertEquals("修改标签成功", ShadowToast.getTextOfLatestToast());

        // With the tags kept, the main screen, opened again, asks no more: its tag check (message 400, eight seconds
        // in) is done, and an answer, had it asked the server again, handled.
        MainActivity again = MainFromNoticeTest.tapReplyNotice();
        waitUntil(() -> !again.handler.hasMessages(400) && requestsDone());
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue(!LableActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }
}
