/*
 * Robolectric tests that drive the setting page and the screens it opens the way a user would,
 * through clicks, taps, finger drags and dialog buttons, then check toasts, saved state and the
 * intents passed between screens. A @Before step signs in and opens the setting page, and keeps
 * both the main screen and that page in fields so a test can reopen either. Small static helpers
 * click and follow to the next screen, advance the main looper, press the latest dialog's ok
 * button and read text and switch states. Each test chains them in the order the screens expect.
 */
package com.weltalor.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.page.forum.NameCardActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class SettingScreensTest extends BackendTest {

    /**
     * Kept past setup so a test can open the setting page afresh from the discover tab, as the
     * switch test does to check what a new visit shows.
     */
    private com.weltalor.page.forum.WkMainActivity main;

    /**
     * The switch test replaces this with a fresh page; the other tests use the one built in setup.
     */
    private SettingActivity setting;

    /** Signed in as 1001 through the school login screen, then on the setting page from the discover tab's 设置 row. */
    @Before
    public void signInAndOpenSettings() {
        main = discoverTab("1001");
        setting = follow(main, main.feedsFragment.getView().findViewById(R.id.item_setting), SettingActivity.class);
    }

    /** Clicks a view of the page and builds the screen the page starts for it. */
    private static <T extends Activity> T follow(Activity page, View view, Class<T> expected) {
        view.performClick();
        return next(page, expected);
    }

    private static <T> T idle(T page) {
        // Advances the main looper's clock by one second and runs every task due by then; the
        // argument comes back unchanged so the call can wrap an expression, or take null when only
        // the waiting matters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    /** A finger tap on a switch. */
    private static void tap(View v) {
        // A down then an up at (1, 1) in the view's own coordinates, both stamped at time zero,
        // sent through the view's touch dispatch.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Drags the page up by a finger, a quarter screen at a time, until the view shows whole. */
    private static void scrollTo(View v) {
        View root = v.getRootView();
        // The drag starts at three quarters of the root's height: on a 960 px tall root it starts
        // at y 720, moves to 660, 600 and 540, and lifts at 480, a quarter screen up.
        float x = root.getWidth() / 2f, y = root.getHeight() * 3 / 4f;
        android.graphics.Rect shown = new android.graphics.Rect();
        // Stops once the view's visible part is as tall as the view itself, or after 20 drags if
        // it never shows whole.
        for (int i = 0; i < 20 && !(v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight()); i++) {
            long t = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 4; step++) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y - root.getHeight() * step / 16f, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - root.getHeight() / 4f, 0));
            // Lets the scroll settle before the next visibility check.
            idle(null);
        }
    }

    private static void confirm() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean on(Activity page, int id) {
        return ((com.weltalor.view.widget.WgSwitchButton) page.findViewById(id)).isSwitchOn();
    }

    @Test
    @Config(qualifiers = "w270dp-h480dp-xhdpi") // a phone 540 px wide
    public void switchesAreKeptForTheNextVisit() {
        MsgSettingActivity page = follow(setting, setting.findViewById(R.id.setting_bar_notification),
                MsgSettingActivity.class);
        // Voice and do-not-disturb are toggled here; the later visit expects voice off and
        // do-not-disturb on.
        tap(page.findViewById(R.id.setting_btn_notify_voice));
        tap(page.findViewById(R.id.setting_btn_notify_undisturb));
        tap(page.findViewById(R.id.setting_btn_my_push_switch));
        // Waits for the save to be confirmed before reading the push switch, whose state is then
        // only compared with the next visit.
        waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        boolean push = on(page, R.id.setting_btn_my_push_switch);
        int[] switches = { R.id.setting_btn_voice, R.id.setting_btn_img_switch, R.id.setting_btn_vibrate };
        for (int id : switches) { // 声音, 图片 and 震动, scrolled to and touched on the page
            scrollTo(setting.findViewById(id));
            // At xhdpi one dp is two pixels, so the 52 dp switch measures 104 px.
            assertEquals(104, setting.findViewById(id).getWidth()); // its own 52 dp, not the screen's width
            touch(setting.findViewById(id));
        }
        // The three are touched in order, so the latest toast comes from the 震动 switch.
        assertEquals("已开启震动反馈", ShadowToast.getTextOfLatestToast());
        page = follow(setting, setting.findViewById(R.id.setting_bar_notification), MsgSettingActivity.class);
        assertFalse(on(page, R.id.setting_btn_notify_voice));
        // This vibrate switch was never tapped here; it reads on after 震动 was touched on the
        // setting page.
        assertTrue(on(page, R.id.setting_btn_notify_vibrate));
        assertTrue(on(page, R.id.setting_btn_notify_undisturb));
        assertEquals(push, on(page, R.id.setting_btn_my_push_switch));
        // A new setting page opened from the discover tab must show all three switches on.
        setting = follow(main, main.feedsFragment.getView().findViewById(R.id.item_setting), SettingActivity.class);
        for (int id : switches) {
            assertTrue(on(setting, id));
        }
    }

    @Test
    public void clearingAllCachesEmptiesTheImageCache() throws Exception {
        java.io.File cached = new java.io.File(AppConstants.IMAGE_CACHE_DIR, "a.jpg");
        // Creates the cache directory if it is missing so createNewFile can succeed; createNewFile
        // returns true only when the file did not already exist.
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        setting.findViewById(R.id.setting_clean_all).performClick();
        confirm();
        waitUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    @Test
    public void personalInfoIsSavedAndShownAgain_badEmailRefused() {
        DefaultInfosActivity page = follow(setting, setting.findViewById(R.id.setting_personal_address),
                DefaultInfosActivity.class);
        ((EditText) page.findViewById(R.id.default_input_address)).setText("三号楼 402");
        ((EditText) page.findViewById(R.id.default_input_email)).setText("not-an-email");
        // With a malformed email the save is refused at once with a toast, before any confirm
        // dialog.
        page.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.default_input_email)).setText("a@b.cn");
        page.findViewById(R.id.action_bar_llo_right).performClick();
        confirm();
        waitUntil(page::isFinishing);
        assertEquals("个人信息已保存", ShadowToast.getTextOfLatestToast());
        DefaultInfosActivity again = follow(setting, setting.findViewById(R.id.setting_personal_address),
                DefaultInfosActivity.class);
        // Waits for the reopened page to fill the email field before reading the address beside
        // it.
        waitUntil(() -> "a@b.cn".equals(text(again, R.id.default_input_email)));
        assertEquals("三号楼 402", text(again, R.id.default_input_address));
    }

    @Test
    public void myQrCodeScannedInSettingsOpensMyNameCard() throws Exception {
        QrCodeActivity page = follow(setting, setting.findViewById(R.id.setting_my_qrcode), QrCodeActivity.class);
        // The code image must be a BitmapDrawable; its pixels are copied as ARGB ints with a row
        // stride equal to the width, then turned into luminance for ZXing's QR reader, which gives
        // back the text the code carries.
        Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.setting_my_code_img)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, px)))).getText();
        setting.findViewById(R.id.setting_scan_qrcode).performClick();
        // The scanner screen is not run; its result is fed back to the setting page as an OK
        // result whose result extra holds the decoded text.
        shadowOf(setting).receiveResult(nextIntent(setting, com.zxing.activity.CaptureActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("result", text));
        Intent card = nextIntent(setting, NameCardActivity.class);
        // The name card's user is looked up in the app context's extras under the key the intent
        // carries.
        User shown = (User) setting.appContext.extras.get(card.getStringExtra(AppConstants.EXTRA_KEY));
        assertEquals(setting.appContext.getCurrentUser().getUserId(), shown.getUserId());
    }

    @Test
    public void aSchoolFoundByNameIsHandedBackToTheForum() {
        // The page is opened directly, with an operation_type of 105 in its intent.
        Intent open = new Intent().putExtra("operation_type", 105)
                .setClassName("com.weltalor", SwitchCommunityActivity.class.getName());
        SwitchCommunityActivity page = idle(Robolectric.buildActivity(SwitchCommunityActivity.class, open).setup().get());
        SearchCommunityActivity search = follow(page, page.findViewById(R.id.action_bar_llo_right),
                SearchCommunityActivity.class);
        search.findViewById(R.id.search_do_btn).performClick();
        // An empty search is refused with a toast before any lookup.
        assertEquals("请输入学校名称", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_input_box)).setText("示范");
        search.findViewById(R.id.search_do_btn).performClick();
        android.widget.ListView list = (android.widget.ListView) search.findViewById(R.id.pull_update_listview_body);
        // Idling the list on each poll advances the looper a second, past the delay before results
        // show.
        waitUntil(() -> idle(list).getCount() > 0); // the list shows results half a second late
        shadowOf(list).performItemClick(0);
        assertTrue(search.isFinishing());
        // The search screen's result intent is handed back through the shadow, with its start
        // intent as the request.
        shadowOf(page).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(page.isFinishing());
        // Picking the found school finishes this page too and returns the school's name under
        // selectedCommName.
        assertEquals("示范学院", shadowOf(page).getResultIntent().getStringExtra("selectedCommName"));
    }
}
