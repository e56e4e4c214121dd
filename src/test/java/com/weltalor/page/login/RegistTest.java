/*
 * Walks the three registration steps. Step 1 picks a province, a city and a school from list
 * dialogs, step 2 takes a nickname, an email and a password typed twice, and step 3 shows the new
 * account and enters the main screen. The helpers chain: step1 opens from the school login's
 * register button, step2 picks the first entry of each selector and commits, and register fills
 * step 2 for use by other tests. The tests also cover refusals at both steps, a visitor completing
 * the profile, the city name handed back to the visitor login, and the policy pages.
 */
package com.weltalor.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.page.forum.WkMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistTest extends BackendTest {

    @Test
    public void registerASchoolAccountThenEnterWithIt() {
        // Step 1 (province, city and school each from the server into the list dialog), then step 2:
        // nickname, email and the password twice.
        RegistStep2 step2 = step2();
        // Both password boxes get 654321, so the later school login must use that password and not
        // 123456.
        fill(step2, "新同学", "new@example.com", "654321", "654321");
        step2.findViewById(R.id.btn_save).performClick();

        // Step 3 shows the new account and logs in with it.
        RegistStep3 step3 = next(step2, RegistStep3.class);
        // The new account number is read from the extra handed to step 3 and must match the text
        // the page shows.
        String account = step3.getIntent().getStringExtra("account_reg");
        assertEquals(account, ((TextView) step3.findViewById(R.id.account_info)).getText().toString());
        step3.findViewById(R.id.btn_start_main).performClick();
        nextIntent(step3, WkMainActivity.class);

        // The school login accepts the new account too.
        assertEquals(WkMainActivity.class.getName(), schoolLogin(account, "654321").getComponent().getClassName());
    }

    @Test
    public void aVisitorCompletesTheProfileThenSignsInWithTheNewPassword() {
        NewVisitorLoginActivity visitor = LoginTest.visitorEntry();
        // From the visitor page the school modify button leads straight to step 2, with no step 1
        // before it.
        visitor.findViewById(R.id.a_login_new_visitor_school_modify).performClick();
        RegistStep2 step2 = next(visitor, RegistStep2.class);
        fill(step2, "访客小周", "zhou@example.com", "654321", "654321");
        step2.findViewById(R.id.btn_save).performClick();
        String account = next(step2, RegistStep3.class).getIntent().getStringExtra("account_reg");

        // The school login takes the account with the new password and shows the nickname.
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin(account, "654321")).setup().get();
        // The discover tab's fragment must be visible before its user-name view is read.
        main.findViewById(R.id.wk_main_discover_btn).performClick();
        waitUntil(main.feedsFragment::isVisible);
        assertEquals("访客小周", ((TextView) main.findViewById(R.id.discover_user_name)).getText().toString());
        // a member now: the older main screen's side menu shows the nickname, not 点击登录
        TextView menuName = (TextView) com.weltalor.activity.main.MainFromNoticeTest.tapReplyNotice().findViewById(R.id.fm_menu_name);
        assertEquals("访客小周", menuName.getText().toString());
    }

    @Test
    public void registrationRefusesBadNicknameEmailAndPassword() {
        RegistStep1 step1 = step1();
        // Committing with nothing picked is refused with please_select_province.
        step1.findViewById(R.id.commit_regist_infos_now).performClick();
        assertEquals(step1.getString(R.string.please_select_province), ShadowToast.getTextOfLatestToast());
        // The city selector also needs a province first and gives the same toast.
        step1.findViewById(R.id.select_city).performClick();
        assertEquals(step1.getString(R.string.please_select_province), ShadowToast.getTextOfLatestToast());

        RegistStep2 step2 = step2();
        // Each call leaves just one field bad: one character is too short, eleven are too long,
        // not-an-email fails the email check, five digits fall under six, and the two passwords
        // differ.
        refused(step2, R.string.nickname_too_short, "新", "a@example.com", "123456", "123456");
        refused(step2, R.string.nickname_too_long, "一二三四五六七八九十壹", "a@example.com", "123456", "123456");
        refused(step2, R.string.please_input_email, "新同学", "not-an-email", "123456", "123456");
        refused(step2, R.string.psw_length_must_longer_than_6, "新同学", "a@example.com", "12345", "12345");
        refused(step2, R.string.different_input_psw, "新同学", "a@example.com", "123456", "654321");
    }

    /**
     * Reuses one step-2 screen for every case, since fill overwrites all four boxes. It checks
     * that the toast shows the expected message and that no next step was started.
     */
    private void refused(RegistStep2 step2, int message, String name, String email, String psw, String again) {
        fill(step2, name, email, psw, again);
        step2.findViewById(R.id.btn_save).performClick();
        assertEquals(step2.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step2).getNextStartedActivity());
    }

    /**
     * Works on any activity with these four box ids; the first password goes into the input_phone
     * box and its repeat into input_repassword.
     */
    private static void fill(Activity page, String name, String email, String psw, String again) {
        ((EditText) page.findViewById(R.id.input_name)).setText(name);
        ((EditText) page.findViewById(R.id.input_email)).setText(email);
        ((EditText) page.findViewById(R.id.input_phone)).setText(psw);
        ((EditText) page.findViewById(R.id.input_repassword)).setText(again);
    }

    @Test
    public void schoolPickReturnsTheCityNameToTheVisitorLogin() {
        // The visitor login is built directly here, with no login before it.
        NewVisitorLoginActivity visitor = Robolectric.buildActivity(NewVisitorLoginActivity.class).setup().get();
        visitor.findViewById(R.id.a_login_new_visitor_school_name).performClick();
        // The school pick is started for a result, so step 1 is built from that captured intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(visitor).getNextStartedActivityForResult();
        RegistStep1 step1 = Robolectric.buildActivity(RegistStep1.class, open.intent).setup().get();
        pick(step1, R.id.select_province);
        pick(step1, R.id.select_city);
        pick(step1, R.id.select_school);
        String city = ((TextView) step1.findViewById(R.id.select_city)).getText().toString();
        step1.findViewById(R.id.commit_regist_infos_now).performClick();
        // Started this way, commit returns RESULT_OK along with the picked city name.
        assertEquals(Activity.RESULT_OK, shadowOf(step1).getResultCode());
        // The first entry offered for the city is 北京.
        assertEquals("北京", city);
        assertEquals(city, shadowOf(step1).getResultIntent().getStringExtra("selectedCityName"));
    }

    /** Registers a new account (password 123456) from the school login's 注册 button through the three steps; the account. */
    public static String register(String nickName) {
        RegistStep2 step2 = step2();
        fill(step2, nickName, "new@example.com", "123456", "123456");
        step2.findViewById(R.id.btn_save).performClick();
        // The returned account is the one step 2 hands to step 3 in its extra.
        return next(step2, RegistStep3.class).getIntent().getStringExtra("account_reg");
    }

    /** The first registration step, from the school login's 注册 button. */
    private static RegistStep1 step1() {
        LoginSchoolActivity login = Robolectric.buildActivity(LoginSchoolActivity.class).setup().get();
        login.findViewById(R.id.login_btn_register).performClick();
        return next(login, RegistStep1.class);
    }

    /** The second step, from the first with its first province, city and school picked. */
    private static RegistStep2 step2() {
        RegistStep1 step1 = step1();
        pick(step1, R.id.select_province);
        pick(step1, R.id.select_city);
        pick(step1, R.id.select_school);
        // Once all three picks are made, commit opens step 2.
        step1.findViewById(R.id.commit_regist_infos_now).performClick();
        return next(step1, RegistStep2.class);
    }

    /** Taps a selector, waits for its list dialog and picks the first entry. */
    private static void pick(RegistStep1 page, int selector) {
        page.findViewById(selector).performClick();
        // Each selector's list dialog is waited for before its first row is clicked.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview);
        // performItemClick(0) picks the first entry, as a tap on that row would.
        shadowOf(list).performItemClick(0);
    }

    @Test
    public void policyLinksOpenTheirPages() throws Exception {
        RegistStep1 step1 = step1();
        step1.findViewById(R.id.text_policy).performClick();
        // Each policy link opens its own page, whose web view loads a bundled HTML file.
        assertPage(next(step1, com.weltalor.page.setting.WukongStateActivity.class), "使用条款与隐私政策");
        step1.findViewById(R.id.text_media_policy).performClick();
        assertPage(next(step1, com.weltalor.page.setting.WkMediaCouldStateActivity.class), "多媒体库功能用户使用协议");
    }

    /** The page's web view loaded a bundled page of that title. */
    private static void assertPage(Activity page, String title) throws Exception {
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.wukong_state_webview)).getLastLoadedUrl();
        String asset = url.substring("file:///android_asset/".length());
        String html = new String(page.getAssets().open(asset).readAllBytes(), "UTF-8");
        // Matching the title confirms the expected document was loaded, not just any asset.
        assertTrue(html.contains("<title>" + title + "</title>"));
    }
}
