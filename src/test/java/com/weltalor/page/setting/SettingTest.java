/*
 * Robolectric tests for the setting page's account actions and for switching a user's school. They
 * cover password change and its refusals, logout, the update check, feedback, theme colours, and
 * whether each control shows a word saying what it does. Helpers open the setting page from the
 * discover tab, find the showing ok/cancel dialog among all shown dialogs, fill the password form,
 * and pick an entry from a list dialog. Another helper walks from the discover tab through the
 * name card and its edit screen to the school switcher. Steps that wait on a reply poll until a
 * toast or dialog appears before checking state.
 */
package com.weltalor.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.page.login.NewStartActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends BackendTest {

    /** The shown ok/cancel dialog (a progress dialog may be shown after it). */
    private static Dialog okCancel() {
        // Returns the first dialog shown so far that is still showing and holds the ok button, or
        // null when none is up, so callers can poll for it with waitUntil.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dlg_ok_cancel_ok) != null) {
                return d;
            }
        }
        return null;
    }

    /** The discover tab's 设置 row opens the setting page. */
    private static SettingActivity settings(String account) {
        WkMainActivity main = discoverTab(account);
        main.feedsFragment.getView().findViewById(R.id.item_setting).performClick();
        return next(main, SettingActivity.class);
    }

    private static void typePasswords(Activity page, String old, String new1, String new2) {
        ((EditText) page.findViewById(R.id.setting_input_old_psw)).setText(old);
        ((EditText) page.findViewById(R.id.setting_input_new_psw1)).setText(new1);
        ((EditText) page.findViewById(R.id.setting_input_new_psw2)).setText(new2);
        // The commit is pressed after all three fields are set, so each call is one full attempt.
        page.findViewById(R.id.setting_chang_psw_commit).performClick();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        SettingActivity setting = settings("1003");
        typePasswords(setting, "123456", "abcdef", "abcdef");
        waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Only the new password signs in now. The one-argument login still reaches the main screen
        // in the refusal test, where the password stays unchanged, but yields null here.
        assertEquals(null, schoolLogin("1003"));
        assertEquals(WkMainActivity.class.getName(), schoolLogin("1003", "abcdef").getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusesShortOrUnequalOrWrongOldPasswords() {
        SettingActivity setting = settings("1003");
        // The first three attempts are refused at once, without waiting: an old password of five
        // characters, a new one of five, then two new ones that differ in their last letter.
        typePasswords(setting, "12345", "abcdef", "abcdef");
        assertEquals("请正确输入密码", ShadowToast.getTextOfLatestToast());
        typePasswords(setting, "123456", "abcde", "abcde");
        assertEquals("新密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        typePasswords(setting, "123456", "abcdef", "abcdeg");
        assertEquals("请确认两次输入的密码一致", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong old password is refused only after the request answers, hence
        // the wait.
        typePasswords(setting, "654321", "abcdef", "abcdef");
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After all the refusals the account still signs in with its first password.
        assertEquals(WkMainActivity.class.getName(), schoolLogin("1003").getComponent().getClassName());
    }

    /** Signs the account in, then out with the settings' 退出登录; the settings screen, which has opened the start page. */
    public static SettingActivity logout(String account) {
        SettingActivity setting = settings(account);
        setting.findViewById(R.id.setting_account_quit).performClick();
        // The confirm dialog must already be showing; otherwise okCancel gives null and this line
        // throws.
        okCancel().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        return setting;
    }

    @Test
    public void logoutForgetsThePasswordAndReturnsToTheStart() {
        SettingActivity setting = logout("1001");
        // Confirming logout finishes the setting page and starts the start screen.
        assertTrue(setting.isFinishing());
        nextIntent(setting, NewStartActivity.class);
        // Reading with a default of true means the flag must have been stored as false; an absent
        // key would fail the check.
        assertFalse(setting.itemAdapter.getBoolean(AppConstants.KEY_LOGGED_IN, true));
        assertEquals("", setting.itemAdapter.getPassword());
    }

    @Test
    public void updateCheckLeavesNoSpinnerAfterItsAnswer() {
        SettingActivity setting = settings("1001");
        setting.findViewById(R.id.setting_bar_update).performClick();
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Runs the remaining main-looper tasks so that a spinner dismissed after the toast has
        // closed before the check.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof com.weltalor.view.widget.WgProgressView && d.isShowing());
        }
    }

    @Test
    public void feedbackIsSentOnlyWithTextAndContact() {
        SettingActivity setting = settings("1001");
        setting.findViewById(R.id.setting_commit_feeback).performClick();
        SuggestionActivity suggestion = next(setting, SuggestionActivity.class);
        // The checks run in order, empty text first and then a missing contact, each refused with
        // its own toast.
        suggestion.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("亲，请填写您的宝贵意见！", ShadowToast.getTextOfLatestToast());
        ((EditText) suggestion.findViewById(R.id.ed_suggestion)).setText("希望增加夜间模式");
        suggestion.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("亲，请填写联系方式。", ShadowToast.getTextOfLatestToast());

        ((EditText) suggestion.findViewById(R.id.ed_phone)).setText("13800000001");
        suggestion.findViewById(R.id.action_bar_llo_right).performClick();
        // A filled form is sent, and the rating dialog appears once the send completes.
        waitUntil(() -> okCancel() != null);
        // Asked for a rating once: without a market the page says so and closes.
        okCancel().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        assertEquals("很抱歉，您暂无应用市场", ShadowToast.getTextOfLatestToast());
        assertTrue(suggestion.isFinishing());
    }

    /** The discover tab's own row, 更多's first row (编辑资料), then the school row. */
    private static SwitchCommunityActivity schoolSwitch(String account) {
        WkMainActivity main = discoverTab(account);
        main.feedsFragment.getView().findViewById(R.id.item_user).performClick();
        Activity card = next(main, com.weltalor.page.forum.NameCardActivity.class);
        card.findViewById(R.id.action_bar_llo_right).performClick();
        ((ListView) shadowOf(card.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        Activity edit = next(card, com.weltalor.page.forum.EditNameCardActivity.class);
        edit.findViewById(R.id.name_card_edit_user_school).performClick();
        return next(edit, SwitchCommunityActivity.class);
    }

    @Test
    public void switchingTheSchoolChangesTheUsersSchool() {
        SwitchCommunityActivity page = schoolSwitch("1002");
        page.findViewById(R.id.btn_ok).performClick();
        // Confirming with no province chosen is refused with a toast.
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        // Province index 1, then the first city and first school within it, each from its own list
        // dialog.
        pick(page, R.id.community_change_select_province, 1);
        pick(page, R.id.community_change_select_city, 0);
        pick(page, R.id.community_change_select_school, 0);
        page.findViewById(R.id.btn_ok).performClick();
        okCancel().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(page::isFinishing);
        // After confirming, the page finishes with an OK result, and the current user carries the
        // picked school and the city label shown on the page.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("示范学院", page.appContext.getCurrentUser().getCommunityDescription());
        assertEquals(((android.widget.TextView) page.findViewById(R.id.community_change_select_city)).getText().toString(),
                page.appContext.getCurrentUser().getCityName());
    }

    @Test
    public void aSchoolFoundByNameBecomesTheUsersSchoolAfterConfirming() {
        SwitchCommunityActivity page = schoolSwitch("1002");
        page.findViewById(R.id.action_bar_llo_right).performClick();
        SearchCommunityActivity search = next(page, SearchCommunityActivity.class);
        ((EditText) search.findViewById(R.id.search_input_box)).setText("示范");
        search.findViewById(R.id.search_do_btn).performClick();
        ListView list = (ListView) search.findViewById(R.id.pull_update_listview_body);
        waitUntil(() -> list.getCount() > 0);
        shadowOf(list).performItemClick(0);
        // The search result is fed back to the switcher, which then asks for confirmation before
        // changing the user's school.
        shadowOf(page).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        okCancel().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(page::isFinishing);
        assertEquals("示范学院", page.appContext.getCurrentUser().getCommunityDescription());
    }

    @Test
    public void aSecondSearchThatFindsNothingLeavesNoSchoolToPick() {
        SwitchCommunityActivity page = schoolSwitch("1002");
        page.findViewById(R.id.action_bar_llo_right).performClick();
        SearchCommunityActivity search = next(page, SearchCommunityActivity.class);
        EditText input = (EditText) search.findViewById(R.id.search_input_box);
        ListView list = (ListView) search.findViewById(R.id.pull_update_listview_body);
        input.setText("示范");
        search.findViewById(R.id.search_do_btn).performClick();
        waitUntil(() -> list.getCount() > 0);
        // A second search with a name that matches nothing must empty the list the first search
        // filled.
        input.setText("没有这所学校");
        search.findViewById(R.id.search_do_btn).performClick();
        waitUntil(() -> "抱歉，没有找到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getCount());
    }

    /** Taps a selector, waits for its list dialog and picks an entry. */
    private static void pick(Activity page, int selector, int position) {
        page.findViewById(selector).performClick();
        // A one-slot array holds the found list, because the polling lambda cannot assign a local
        // variable.
        ListView[] list = new ListView[1];
        waitUntil(() -> {
            // The loop does not stop at a match, so when several list dialogs are showing, the
            // last one in shown order is taken.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.dlg_listview) != null) {
                    list[0] = (ListView) d.findViewById(R.id.dlg_listview);
                }
            }
            return list[0] != null;
        });
        shadowOf(list[0]).performItemClick(position);
    }

    /** Ids of the controls under the view that show no word or hint saying what they do. */
    private static java.util.List<String> wordless(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        CharSequence shown = null;
        if (v instanceof android.widget.EditText) {
            // An edit field counts its text, or its hint when the text is empty; a null hint
            // leaves shown null, and the field is not reported.
            shown = ((android.widget.EditText) v).getText().length() > 0 ? ((android.widget.EditText) v).getText() : ((android.widget.EditText) v).getHint();
        } else if (v instanceof android.widget.Button) {
            shown = ((android.widget.Button) v).getText();
        } else if (v instanceof com.weltalor.view.widget.WgSettingBar) {
            shown = ((android.widget.TextView) v.findViewById(R.id.setting_bar_tv_title)).getText();
        } else if (v instanceof mehdi.sakout.fancybuttons.FancyButton) {
            shown = ((android.widget.TextView) ((android.view.ViewGroup) v).getChildAt(0)).getText();
        }
        // Only a label that is present but blank is reported, by the view's resource entry name,
        // which throws for a view without an id.
        if (shown != null && shown.toString().trim().isEmpty()) {
            out.add(v.getResources().getResourceEntryName(v.getId()));
        }
        // Setting bars are not descended into, because their title was already checked above.
        if (v instanceof android.view.ViewGroup && !(v instanceof com.weltalor.view.widget.WgSettingBar)) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(wordless(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void settingScreensAndTheirDialogShowWhatEachControlDoes() {
        SettingActivity setting = settings("1001");
        // Comparing the list's string with [] puts any offending ids in the failure message.
        assertEquals("[]", wordless(setting.getWindow().getDecorView()).toString());
        setting.findViewById(R.id.setting_bar_notification).performClick();
        MsgSettingActivity messages = next(setting, MsgSettingActivity.class);
        assertEquals("[]", wordless(messages.getWindow().getDecorView()).toString());
        android.view.View voice = messages.findViewById(R.id.setting_btn_notify_voice);
        android.view.ViewGroup row = (android.view.ViewGroup) voice.getParent();
        // The voice switch's label is the view just before it in the same row.
        assertEquals("通知声音", ((android.widget.TextView) row.getChildAt(row.indexOfChild(voice) - 1)).getText().toString());

        setting.findViewById(R.id.setting_clean_all).performClick();
        // The clean-all dialog is checked while it is showing, before any button is pressed.
        assertEquals("[]", wordless(okCancel().getWindow().getDecorView()).toString());
    }

    @Test
    public void aPickedThemeColoursTheOpenScreens() {
        SettingActivity setting = settings("1001");
        // The message screen is opened before the theme is picked, so the check is on a screen
        // that was already open when the colour changed.
        setting.findViewById(R.id.setting_bar_notification).performClick();
        MsgSettingActivity messages = next(setting, MsgSettingActivity.class);
        setting.findViewById(R.id.setting_bar_theme).performClick();
        ((android.widget.GridView) setting.findViewById(R.id.setting_gv_theme)).performItemClick(null, 2, 2); // 巧克力
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View bar = messages.findViewById(R.id.action_bar_setting);
        // The bar's background must be a ColorDrawable for the cast; its colour is compared with
        // the chocolate theme's bar colour.
        assertEquals(setting.getResources().getColor(R.color.theme_chocolate_bar),
                ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void updateDialogBreaksTheRemarkIntoLines() throws Exception {
        serveNewerVersion(0); // its remark's lines joined by "#"
        SettingActivity setting = settings("1001");
        // Clears the last alert dialog so the wait below sees only the update dialog.
        ShadowAlertDialog.reset();
        setting.findViewById(R.id.setting_bar_update).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The remark's # separators become line breaks in the dialog's message.
        assertEquals("修复问题\n新增功能", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
