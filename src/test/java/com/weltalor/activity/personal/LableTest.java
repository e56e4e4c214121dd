package com.weltalor.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.LableInfo;
import com.weltalor.global.AppContext;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Interest tags: the own tags come marked, three are needed to save, the saved set comes back. */
public class LableTest extends BackendTest {

    private static LableActivity open(AppContext app) {
        LableActivity page = Robolectric.buildActivity(LableActivity.class, new Intent(app, LableActivity.class))
                .setup().get();
        waitUntil(() -> page.lables != null && page.lables.size() == 4 && selected(page) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return page;
    }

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
    public void threeTagsAreSavedAndComeBackMarked() throws Exception {
        schoolLogin("1001");
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        LableActivity page = open(app);
        assertEquals(1, page.lables.get(0).getStatus());
        assertEquals(1, selected(page));

        // Two tags are not enough: the right button stays blank and does nothing.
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

        LableActivity again = open(app);
        assertEquals(3, selected(again));
        assertEquals(0, again.lables.get(2).getStatus());
    }
}
