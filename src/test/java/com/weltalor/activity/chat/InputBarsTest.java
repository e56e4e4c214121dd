/*
 * Robolectric UI tests that open the chat, classified-detail and forum-post screens against the
 * test backend and check that their input bars are drawn whole, that their emoji or extra panels
 * open and close, and that a tapped emoji lands in the text. Three static helpers are shared by
 * all the tests: onScreen judges visibility, firstEmoji digs the first cell out of an emoji page,
 * and tap clicks that cell and returns its emoji for comparison with the input text. After a panel
 * is opened, the tests idle the main looper for 300 ms or one second before checking layout, while
 * closing is checked at once.
 */
package com.weltalor.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.page.forum.CreateForumPostActivity;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.page.personalblock.PbPostDetailActivity;
import com.weltalor.page.personalblock.PbPostListActivity;
import com.weltalor.view.emoji.data.EmojiIcon;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The input bars as drawn: the newer chat's, a classified's reply bar, the forum post screen's emoji. */
public class InputBarsTest extends BackendTest {

    /** Whether the view is drawn whole within the window. */
    public static boolean onScreen(View v) {
        // getGlobalVisibleRect returns false only when nothing is visible, so the size comparison
        // is what rejects partial clipping: a bar 100 px high with only 60 px inside the window
        // fails.
        Rect seen = new Rect();
        // The height check rejects a collapsed view, whose empty visible rect would otherwise
        // match its zero size.
        return v.isShown() && v.getHeight() > 0 && v.getGlobalVisibleRect(seen)
                && seen.height() == v.getHeight() && seen.width() == v.getWidth();
    }

    /** The first emoji cell drawn on the shown page of an emoji grid. */
    public static View firstEmoji(View page) {
        // Relies on the nesting page, then its first child, then that child's first child being
        // the GridView; a layout change shows up here as a ClassCastException or null.
        return ((GridView) ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    /** Taps the emoji cell; the emoji it stands for. */
    public static String tap(View emoji) {
        // The cell's direct parent must be the GridView, as it is for cells from firstEmoji.
        GridView grid = (GridView) emoji.getParent();
        grid.performItemClick(emoji, 0, 0);
        // Position 0 is both clicked and read, so the returned emoji matches the tap only when the
        // cell passed in is the grid's first cell.
        return ((EmojiIcon) grid.getItemAtPosition(0)).getEmoji();
    }

    @Test
    public void theNewerChatShowsItsListAboveTheBarWhoseBlockOpensAndCloses() {
        ChatActivity chat = ChatTest.openChat("1001", "1002");
        View list = chat.findViewById(R.id.fm_chat_list), block = chat.findViewById(R.id.wg_chat_input_select_block);
        ((EditText) chat.findViewById(R.id.wg_chat_input_box)).setText("在吗");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onScreen(list) && onScreen(chat.findViewById(R.id.wg_chat_input_box)) && onScreen(chat.findViewById(R.id.wg_chat_input_send)));
        assertFalse(block.isShown());
        chat.findViewById(R.id.wg_chat_input_expression).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The list must stay fully visible with the block open, so opening the block has to leave
        // room for it rather than push the list out of the window.
        assertTrue(onScreen(block) && onScreen(chat.findViewById(R.id.wg_chat_input_pages)) && onScreen(list));
        chat.findViewById(R.id.wg_chat_input_expression).performClick();
        // Closing is asserted without idling the looper, so the block hides synchronously on the
        // second tap.
        assertFalse(block.isShown());
        chat.findViewById(R.id.wg_chat_input_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The more button opens the same block as the expression button.
        assertTrue(onScreen(block) && onScreen(list));
    }

    /** Whether the image is the given word image, wider than high, and not a plain square. */
    public static boolean word(Drawable image, int res) {
        // getCreatedFromResId is the Robolectric shadow's record of the resource the drawable came
        // from; width greater than height separates a wide word image from a square icon of the
        // same slot.
        return image != null && shadowOf(image).getCreatedFromResId() == res && image.getIntrinsicWidth() > image.getIntrinsicHeight();
    }

    @Test
    public void theNewerChatsButtonsShowTheirWords() {
        ChatActivity chat = ChatTest.openChat("1001", "1002");
        // The back image is the first child of the left action-bar container, and the members
        // image is the second child of the right one.
        assertTrue(word(((ImageView) ((ViewGroup) chat.findViewById(R.id.action_bar_llo_left)).getChildAt(0)).getDrawable(), R.drawable.general_icon_back_normal)); // 返回
        assertTrue(word(((ImageView) ((ViewGroup) chat.findViewById(R.id.action_bar_llo_right)).getChildAt(1)).getDrawable(), R.drawable.conversationpage_people_normal)); // 成员
        ImageView voice = chat.findViewById(R.id.wg_chat_input_voice);
        assertTrue(word(voice.getDrawable(), R.drawable.selector_btn_voice)); // 语音
        voice.performClick();
        // The swap from the voice image to the keyboard image is checked without idling, so it
        // happens inside the click.
        assertTrue(word(voice.getDrawable(), R.drawable.selector_btn_keyboard)); // 键盘
    }

    @Test
    public void aClassifiedsDetailShowsItsBodyAboveTheReplyBarWhoseEmojiOpen() {
        PbPostListActivity list = fromDiscoverGrid(discoverTab("1002"), "兼职信息", PbPostListActivity.class);
        ListView rows = list.findViewById(R.id.pull_update_listview_body);
        waitUntil(() -> rows.getAdapter().getCount() > 1); // the search header and a post
        // Row 0 is the search header, so position 1 is the first post; a freshly built row is
        // clicked because the row view itself handles the tap.
        rows.getAdapter().getView(1, null, rows).performClick();
        PbPostDetailActivity detail = next(list, PbPostDetailActivity.class);
        waitUntil(BackendTest::requestsDone);
        View body = detail.findViewById(R.id.view_pb_post_detail_body), input = detail.findViewById(R.id.reply_input);
        assertTrue(onScreen(body) && onScreen(input) && onScreen(detail.findViewById(R.id.reply_input_send_txt)));
        int[] bodyAt = new int[2], inputAt = new int[2];
        body.getLocationOnScreen(bodyAt);
        input.getLocationOnScreen(inputAt);
        // Bottom edge of the body at or above the top of the bar: a body at y=100 with height 500
        // needs the bar to start at y=600 or lower.
        assertTrue(bodyAt[1] + body.getHeight() <= inputAt[1]);
        assertFalse(detail.findViewById(R.id.reply_input_expression_block).isShown());
        detail.findViewById(R.id.reply_input_expression_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View emoji = firstEmoji(detail.findViewById(R.id.reply_input_expression));
        assertTrue(onScreen(emoji) && onScreen(input));
        // Equality with the whole box text also proves the box was empty before the tap.
        assertEquals(tap(emoji), ((TextView) input).getText().toString());
        detail.findViewById(R.id.reply_input_back).performClick(); // 退格
        // A single backspace must remove the whole emoji, even when it spans several chars.
        assertEquals("", ((TextView) input).getText().toString());
    }

    @Test
    public void thePostScreensEmojiShowAndGoIntoTheText() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        // nothing recorded: 录音 and no 删除
        assertTrue(onScreen(create.findViewById(R.id.create_normal_post_record_btn)));
        assertFalse(create.findViewById(R.id.create_normal_post_voice_del).isShown());
        create.findViewById(R.id.create_normal_post_expression_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The content root's first child is taken to be the ScrollView that holds the whole form.
        ScrollView screen = (ScrollView) ((ViewGroup) create.findViewById(android.R.id.content)).getChildAt(0);
        // Scrolling by the child's full height is clamped to the bottom, which brings the emoji
        // panel into the window.
        screen.scrollTo(0, screen.getChildAt(0).getHeight()); // to the end of the screen
        View emoji = firstEmoji(create.findViewById(R.id.create_post_input_expression));
        assertTrue(onScreen(emoji));
        assertEquals(tap(emoji), ((TextView) create.findViewById(R.id.create_post_text_body)).getText().toString());
    }
}
