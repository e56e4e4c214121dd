package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.InputBarsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The post screen per type: its own bar only, and the media fields where the type has a file. */
public class CreatePostTypeTest extends BackendTest {

    @Test
    public void theMediaFieldsFollowThePostType() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        TextView media = create.findViewById(R.id.create_post_select_media);
        EditText singer = create.findViewById(R.id.create_post_select_create_name);
        // 图文: no strip of the other post screen, no file to pick
        assertFalse(create.findViewById(R.id.a_create_post_action_bar).isShown());
        assertFalse(media.isShown());

        create.findViewById(R.id.creat_post_func_btn2).performClick();
        ForumPostTest.pickRow(R.id.dlg_listview, 3); // 音  乐
        assertFalse(create.findViewById(R.id.a_create_post_action_bar).isShown());
        assertEquals("请选择文件", media.getText().toString());
        assertTrue(media.isShown());
        Rect seen = new Rect();
        assertTrue(singer.getGlobalVisibleRect(seen));
        assertTrue(seen.height() >= singer.getLineHeight() + singer.getCompoundPaddingTop() + singer.getCompoundPaddingBottom());
        assertTrue(create.findViewById(R.id.create_post_text_body).getHeight() > 0); // the post's text below the music fields

        create.findViewById(R.id.creat_post_func_btn2).performClick();
        ForumPostTest.pickRow(R.id.dlg_listview, 2); // 视  频
        assertTrue(media.isShown());
        assertFalse(singer.isShown());
    }

    @Test
    public void thePromotionButtonShowsItsWordAndOnceSetAnother() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        ActivityController<CreateForumPostActivity> create = Robolectric.buildActivity(CreateForumPostActivity.class, nextIntent(main, CreateForumPostActivity.class)).setup();
        ImageView button = create.get().findViewById(R.id.create_normal_post_promotion_btn);
        assertTrue(InputBarsTest.word(button.getDrawable(), R.drawable.icon_enroll_n)); // 推广

        button.performClick();
        CreatePromotionActivity promotion = next(create.get(), CreatePromotionActivity.class);
        ((android.widget.GridView) promotion.findViewById(R.id.create_promotion_type)).performItemClick(null, 0, 0); // 报名
        ((EditText) promotion.findViewById(R.id.create_promotion_title)).setText("篮球赛报名");
        ((EditText) promotion.findViewById(R.id.create_promotion_smark)).setText("留下姓名和电话");
        promotion.findViewById(R.id.action_bar_create_promotion).findViewById(R.id.action_bar_llo_right).performClick();
        create.pause().resume(); // back on the post screen
        assertTrue(InputBarsTest.word(button.getDrawable(), R.drawable.icon_enroll_p2)); // set: the other image
    }
}
