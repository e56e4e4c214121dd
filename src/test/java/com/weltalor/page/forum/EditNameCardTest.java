/*
 * Robolectric tests for editing one's own name card against the test backend. The editor is opened
 * from the card's action-bar menu, and a save passes nickname checks and a confirm dialog before
 * the request goes out. After a save, the tests check the user held by AppContext, the text on the
 * card that stays open behind the editor, and what a fresh login reads back. Some tests also drive
 * the star and college list dialogs and the avatar path through ImageCompressor. The helpers in
 * this class build a JPEG of a chosen size, submit a nickname, find the save dialog's OK button
 * and follow a card menu row to the intent it starts.
 */
package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.global.AppContext;
import com.weltalor.page.imgprocess.ImageCompressor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the own name card: nickname rules, a new avatar uploaded, the card showing both. */
public class EditNameCardTest extends BackendTest {

    /** A camera-sized JPEG, as the media menu hands over. */
    public static String photo(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // A fresh TYPE_INT_RGB image is all black; only its size matters here.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The path is handed over the way the media menu hands a photo path.
        return file.getPath();
    }

    private static void submit(EditNameCardActivity edit, String nickname) {
        EditText nick = (EditText) edit.findViewById(R.id.edit_name_card_nick_name);
        nick.setText(nickname);
        nick.requestFocus();
        // The right side of the action bar saves; a nickname that fails the checks leaves only a
        // toast.
        edit.findViewById(R.id.action_bar_llo_right).performClick();
    }

    /** The confirm button of the save dialog on screen, or null. */
    private static android.view.View confirmButton() {
        // Every dialog shown so far is listed, including dismissed ones, so only one still showing
        // with an OK button counts.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dlg_ok_cancel_ok) != null) {
                return d.findViewById(R.id.dlg_ok_cancel_ok);
            }
        }
        // Null means no save dialog is open, which the nickname test relies on.
        return null;
    }

    @Test
    public void newNicknameAndAvatarShowOnTheNameCard() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        NameCardActivity card = myNameCard("1001");
        // Card menu row 0 opens the editor.
        EditNameCardActivity edit = Robolectric.buildActivity(EditNameCardActivity.class, menu(card, 0, EditNameCardActivity.class)).setup().get();

        // The photo path arrives through the media callback, with request code 1212, just as the
        // media menu returns it.
        edit.onTextAction(photo(3000, 2000), 1212);
        submit(edit, "悟空同学");
        // A null confirm button here would fail the test with an exception.
        confirmButton().performClick();
        waitUntil(edit::isFinishing);

        User me = app.getCurrentUser();
        assertEquals("悟空同学", me.getUserName());
        // The assert message is the URL itself, so a failure shows where the avatar went.
        assertTrue(me.getUserFace().getUrlOrg(), me.getUserFace().getUrlOrg().contains("/uploads/"));

        // The card behind the editor is refreshed on the looper, so one second of looper time is
        // run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("悟空同学", shown(card, R.id.name_card_nickname));
    }

    static android.content.Intent menu(NameCardActivity card, int row, Class<? extends android.app.Activity> screen) {
        // The right side of the action bar opens the menu in the latest popup window, and the row
        // is clicked by position.
        card.findViewById(R.id.action_bar_llo_right).performClick();
        ((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, row, row);
        // nextIntent returns the intent the row started, which the tests pass to buildActivity.
        return nextIntent(card, screen);
    }

    private static String shown(NameCardActivity card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void savedProfileShowsOnTheOpenCardAndKeepsTheAvatar() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        NameCardActivity card = myNameCard("1001");
        // The class is checked before editing, so the later assert shows an actual change.
        assertEquals("2015级1班", shown(card, R.id.name_card_user_class));

        EditNameCardActivity edit = Robolectric.buildActivity(EditNameCardActivity.class, menu(card, 0, EditNameCardActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name_card_signature)).setText("新的签名");
        ((EditText) edit.findViewById(R.id.name_card_edit_user_class)).setText("2016级3班");
        submit(edit, "悟空同学");
        confirmButton().performClick();
        waitUntil(edit::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("悟空同学", shown(card, R.id.name_card_nickname));
        assertEquals("新的签名", shown(card, R.id.name_card_user_signature));
        assertEquals("2016级3班", shown(card, R.id.name_card_user_class));

        // The next login reads the saved class back, and the avatar is the old one.
        schoolLogin("1001");
        // The class comes back from the server on login. The avatar URL is unchanged because no
        // photo was chosen in this edit.
        assertEquals("2016级3班", app.getCurrentUser().getClassesName());
        assertEquals("http://img.service.example/img/u1001.png", app.getCurrentUser().getUserFace().getUrlOrg());
    }

    @Test
    public void theEmailBoxShowsOnlyForAnAccountWithoutAnEmail() {
        // Account 3001 has no email on record, so the box is shown; 1001 has one, so it is hidden.
        EditNameCardActivity edit = Robolectric.buildActivity(EditNameCardActivity.class, menu(myNameCard("3001"), 0, EditNameCardActivity.class)).setup().get();
        assertTrue(edit.findViewById(R.id.edit_name_card_email).isShown());
        edit = Robolectric.buildActivity(EditNameCardActivity.class, menu(myNameCard("1001"), 0, EditNameCardActivity.class)).setup().get();
        assertFalse(edit.findViewById(R.id.edit_name_card_email).isShown());
    }

    @Test
    public void manageAlbumListsMyPhotos() {
        ManageAlbumActivity album = Robolectric.buildActivity(ManageAlbumActivity.class, menu(myNameCard("1001"), 1, ManageAlbumActivity.class)).setup().get();
        // Each poll runs 200 ms of looper time before reading the adapter, which is null until the
        // photos load.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            android.widget.ListAdapter photos = ((android.widget.GridView) album.findViewById(R.id.manage_album)).getAdapter();
            return photos != null && photos.getCount() == 2;
        });
    }

    @Test
    public void nicknameMustBeTwoToTenCharacters() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        EditNameCardActivity edit = Robolectric.buildActivity(EditNameCardActivity.class, menu(myNameCard("1001"), 0, EditNameCardActivity.class)).setup().get();

        // One character is under the two-character minimum.
        submit(edit, "悟");
        assertEquals(app.getString(R.string.nickname_too_short), ShadowToast.getTextOfLatestToast());
        // Eleven characters, 一 to 十 plus another 十, are over the ten-character maximum.
        submit(edit, "一二三四五六七八九十十");
        assertEquals(app.getString(R.string.nickname_too_long), ShadowToast.getTextOfLatestToast());
        // Neither rejected nickname opens the save dialog.
        assertEquals(null, confirmButton());
        submit(edit, "悟空");
        // Two characters pass and bring up the confirm dialog.
        assertTrue(confirmButton() != null);
    }

    @Test
    public void compressedPhotoKeepsItsLongSideWithinTheLimit() throws Exception {
        String dest = File.createTempFile("small", ".jpg").getPath();
        // A 4000 × 3000 photo is scaled down so its long side equals MAX_SIZE.
        assertTrue(ImageCompressor.compress(photo(4000, 3000), dest));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dest, bounds);
        assertEquals(ImageCompressor.MAX_SIZE, Math.max(bounds.outWidth, bounds.outHeight));
        // A height of 960 is three quarters of the long side, so the 4:3 ratio is kept.
        assertEquals(960, bounds.outHeight);

        String small = File.createTempFile("small", ".jpg").getPath();
        // A photo already within the limit keeps its 800 px width; it is not enlarged.
        assertTrue(ImageCompressor.compress(photo(800, 600), small));
        // The same options are reused, still set to decode only the bounds.
        BitmapFactory.decodeFile(small, bounds);
        assertEquals(800, bounds.outWidth);
    }

    @Test
    public void pickedStarIsKeptAfterSaveAndTheNextLogin() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        EditNameCardActivity edit = Robolectric.buildActivity(EditNameCardActivity.class, menu(myNameCard("1001"), 0, EditNameCardActivity.class)).setup().get();
        // The birthday picker's buttons say what they do.
        edit.findViewById(R.id.edit_name_card_brithday).performClick();
        // The birthday picker is the most recent dialog.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("确定", ((TextView) picker.findViewById(R.id.time_select_ok)).getText().toString());
        assertEquals("取消", ((TextView) picker.findViewById(R.id.time_select_cancel)).getText().toString());
        // Cancel closes the picker without setting a date.
        picker.findViewById(R.id.time_select_cancel).performClick();

        edit.findViewById(R.id.edit_name_card_star).performClick();
        // Row 2 of the star dialog is 双子座.
        shadowOf((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview)).performItemClick(2);
        assertEquals("双子座", ((TextView) edit.findViewById(R.id.edit_name_card_star)).getText().toString());
        submit(edit, "悟空同学");
        confirmButton().performClick();
        waitUntil(edit::isFinishing);

        schoolLogin("1001");
        // The star is read back from the server on the next login.
        assertEquals("双子座", app.getCurrentUser().getUserStar());
    }

    @Test
    public void theCollegeListStillListsTheCollegesAfterTheStarsWereShown() {
        EditNameCardActivity edit = Robolectric.buildActivity(EditNameCardActivity.class, menu(myNameCard("1001"), 0, EditNameCardActivity.class)).setup().get();
        edit.findViewById(R.id.name_card_edit_user_college).performClick();
        // The college list comes from a request, so the test waits until requests finish.
        waitUntil(BackendTest::requestsDone);
        // Row 1 of the college list is 文学院.
        shadowOf((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview)).performItemClick(1);
        assertEquals("文学院", ((TextView) edit.findViewById(R.id.name_card_edit_user_college)).getText().toString());
        edit.findViewById(R.id.edit_name_card_star).performClick();
        // The star dialog uses the same dlg_listview id as the college dialog.
        shadowOf((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview)).performItemClick(2);
        // the college list shown again holds the two colleges, not the stars
        edit.findViewById(R.id.name_card_edit_user_college).performClick();
        android.widget.ListView rows = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview);
        // The college list must still hold exactly its two rows.
        assertEquals(2, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        // Row 0 is 计算机学院.
        assertEquals("计算机学院", ((TextView) edit.findViewById(R.id.name_card_edit_user_college)).getText().toString());
    }
}
