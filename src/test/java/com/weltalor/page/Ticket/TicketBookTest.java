/*
 * Walks the ticket screens against the test backend as user 1001. The show list opens the booking
 * screen, each row's + and - set its count, commit leads to a contact form and a confirmation
 * dialog, and results are read from my bookings list, toasts and the activities started. The
 * static helpers openBooking, book and row are shared by the tests and rely on BackendTest's next,
 * touch and waitUntil.
 */
package com.weltalor.page.Ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.InputBarsTest;
import com.weltalor.page.merchant.MerchantOrderTest;
import com.weltalor.view.widget.WgItemTicketBook;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TicketBookTest extends BackendTest {

    /** From the show list, a touch on the show's 订票, drawn whole, opens the booking screen. */
    static Activity openBooking() {
        // The list fills after the shows load, so the wait polls until 周末电影 is shown.
        Activity list = Robolectric.buildActivity(TicketsListActivity.class).setup().get();
        waitUntil(() -> MerchantOrderTest.shows(list, "周末电影"));
        TextView book = list.findViewById(R.id.item_ticket_book_btn);
        // The button must be visible, read 订票 and be at least one line tall, so its word is not
        // clipped.
        assertTrue(book.isShown() && "订票".equals(book.getText().toString()) && book.getHeight() >= book.getLineHeight());
        touch(book);
        // next returns the booking activity that the touch started.
        return next(list, TicketBookActivity.class);
    }

    /** Chooses that many tickets of the named type, commits and confirms with name and phone. */
    static void book(Activity booking, String type, int count) {
        // Rows appear only after the ticket types load.
        waitUntil(() -> row(booking, type) != null);
        for (int i = 0; i < count; i++) {
            // Each click raises the row's count by one, so count clicks choose count tickets.
            row(booking, type).findViewById(R.id.item_ticket_inc_btn).performClick();
        }
        booking.findViewById(R.id.ticket_book_commit).performClick();
        Activity commit = next(booking, TicketsBookCommitActivity.class);
        ((EditText) commit.findViewById(R.id.ticket_book_commit_name)).setText("小明");
        ((EditText) commit.findViewById(R.id.ticket_book_commit_phone)).setText("13800000001");
        // The right action bar button submits the form; OK in the confirmation dialog that follows
        // completes the booking.
        commit.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
    }

    static View row(Activity booking, String type) {
        // Searches the whole decor view for ticket rows whose name equals the type exactly, so
        // 周末电影票 does not match 周末电影票（情侣座）.
        List<View> rows = MerchantOrderTest.find(booking.getWindow().getDecorView(), v -> v instanceof WgItemTicketBook
                && type.equals(((TextView) v.findViewById(R.id.item_ticket_name)).getText().toString()));
        // null when no row matches yet, which lets callers poll with waitUntil.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void bookATicketAndSeeItInMyBookings() {
        schoolLogin("1001");
        Activity booking = openBooking();
        book(booking, "周末电影票", 2);
        // Success is seen as TicketCommitedActivity being the next started activity; peeking
        // leaves it queued.
        waitUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && TicketCommitedActivity.class.getName().equals(next.getComponent().getClassName());
        });

        // The show list's 更多 menu, first row: my orders.
        Activity list = Robolectric.buildActivity(TicketsListActivity.class).setup().get();
        waitUntil(() -> MerchantOrderTest.shows(list, "周末电影"));
        // The right action bar button opens the popup menu whose first row is clicked below.
        list.findViewById(R.id.action_bar_llo_right).performClick();
        ((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 0, 0);
        Activity mine = next(list, TicketsMyListActivity.class);
        PageMyTicketsBookList page = (PageMyTicketsBookList) MerchantOrderTest.find(mine.getWindow().getDecorView(),
                v -> v instanceof PageMyTicketsBookList).get(0);
        // Passes once the page holds one booking, the adapter has one row besides its headers, and
        // the booking's type is named 周末电影.
        waitUntil(() -> page.bookedTickets.size() == 1
                && page.listView.getAdapter().getCount() == page.listView.getHeaderViewsCount() + 1
                && "周末电影".equals(page.bookedTickets.get(0).getTicketTypeInfo().getName()));
    }

    @Test
    public void nothingChosenAndMoreThanTheStockAreRefused() {
        schoolLogin("1001");
        Activity booking = openBooking();
        waitUntil(() -> row(booking, "周末电影票（情侣座）") != null);
        // Committing with every count at zero only raises this toast.
        booking.findViewById(R.id.ticket_book_commit).performClick();
        assertEquals("请选择需要预订的票", ShadowToast.getTextOfLatestToast());

        // Ten couple seats are left: all ten go, then one more is refused as sold out.
        book(booking, "周末电影票（情侣座）", 10);
        // The first booking is done once its commit starts the next activity.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // A fresh booking screen is opened so the sold-out stock is loaded again.
        Activity again = openBooking();
        book(again, "周末电影票（情侣座）", 1);
        // The second booking is refused with a toast containing 余票不足.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("余票不足"));
    }

    /** A ticket row's + shows its word, and + and -, touched, change the count that the row shows. */
    @Test
    public void aTicketRowsPlusAndMinusChangeItsCount() {
        schoolLogin("1001");
        Activity booking = openBooking();
        waitUntil(() -> row(booking, "周末电影票") != null);
        View row = row(booking, "周末电影票");
        ImageButton inc = (ImageButton) row.findViewById(R.id.item_ticket_inc_btn);
        ImageButton dec = (ImageButton) row.findViewById(R.id.item_ticket_dec_btn);
        // The + button's drawable is matched against btn_ticket_inc with InputBarsTest.word.
        assertTrue(InputBarsTest.word(inc.getDrawable(), R.drawable.btn_ticket_inc));
        TextView num = (TextView) row.findViewById(R.id.item_ticket_num);
        touch(inc);
        touch(inc);
        // Two touches on + give 2; one on - brings it back to 1.
        assertEquals("2", num.getText().toString());
        touch(dec);
        assertEquals("1", num.getText().toString());
    }

    /** A show's arrow, touched, folds its details away, and touched again brings them back. */
    @Test
    public void aShowsArrowFoldsAndUnfoldsItsDetails() {
        schoolLogin("1001");
        Activity list = Robolectric.buildActivity(TicketsListActivity.class).setup().get();
        waitUntil(() -> MerchantOrderTest.shows(list, "周末电影"));
        View body = list.findViewById(R.id.item_ticket_body);
        View arrow = list.findViewById(R.id.item_ticket_expand_btn);
        touch(arrow);
        slide(list);
        // isShown is false when the body or any of its parents is hidden.
        assertFalse(body.isShown());
        touch(arrow);
        slide(list);
        assertTrue(body.isShown());
    }

    /** A show that has no pictures is listed, and its booking screen opens with its tickets. */
    @Test
    public void aShowWithoutPicturesOpensItsBooking() throws Exception {
        // The seeded backend data is changed before serving: the first show's tImgs becomes an
        // empty array.
        com.google.gson.JsonObject seed = seed();
        seed.getAsJsonArray("tickets").get(0).getAsJsonObject().add("tImgs", new com.google.gson.JsonArray());
        serve(seed);

        schoolLogin("1001");
        Activity booking = openBooking();
        waitUntil(() -> row(booking, "周末电影票") != null);
    }
}
