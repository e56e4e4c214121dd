package com.weltalor.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.InputBarsTest;
import com.weltalor.activity.group.GroupForumActivity;
import com.weltalor.activity.group.GroupInfoActivity;
import com.weltalor.activity.group.GroupSettingActivity;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.post.PostScreensTest;
import com.weltalor.activity.post.UserListActivity;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.widget.WgActionBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The profile editor: a new nickname from the one-field screen and a cropped avatar, saved to the server. */
public class ProfileEditorTest extends BackendTest {

    /** 1001's group, read from its code with the scan entry of the main screen that a tapped notice opens. */
    private static GroupInfoActivity myGroup() {
        return group("1001");
    }

    /** 1001's group as the account reads it from the group's code. */
    private static GroupInfoActivity group(String account) {
        MainActivity main = com.weltalor.activity.group.GroupTest.main(account);
        // the sign-in's account update stored, so that its answer comes before the edits
        waitUntil(() -> !"0".equals(com.weltalor.adapter.AppPreferences.getInstance(main).getAccountUpdateTime()));
        scan(main, "group?groupId=501&groupName=考研互助组");
        GroupInfoActivity group = GroupTest.build(GroupInfoActivity.class, nextIntent(main, GroupInfoActivity.class));
        TextView owner = (TextView) group.findViewById(R.id.wg_accountvo_name);
        waitUntil(() -> owner.getText().length() > 0);
        return group;
    }

    /** The editor from the group's owner row: my own page, its 编辑. */
    private static PersonalInfoEditorActivity editor(GroupInfoActivity group) {
        group.findViewById(R.id.wg_accountvo).performClick();
        return editor(next(group, MyForumActivity.class));
    }

    /** The editor from my own page's 编辑, once its loads are answered (with no signature, the profile's reload binds its fields again). */
    private static PersonalInfoEditorActivity editor(MyForumActivity mine) {
        mine.findViewById(R.id.action_bar_llo_right).performClick();
        PersonalInfoEditorActivity editor = Robolectric.buildActivity(PersonalInfoEditorActivity.class,
                shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(BackendTest::requestsDone);
        return editor;
    }

    @Test
    public void newNicknameIsShownAndSaved() throws Exception {
        PersonalInfoEditorActivity editor = editor(myGroup());

        editor.findViewById(R.id.st_personal_info_editor_nickname).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        PersonalOneInfoUpdateActivity one = Robolectric.buildActivity(PersonalOneInfoUpdateActivity.class, asked.intent)
                .setup().get();
        EditText input = (EditText) one.findViewById(R.id.edit_new_info);
        // An empty nickname is refused and the screen stays.
        one.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!one.isFinishing());
        // Nicknames are cut at 12 characters.
        input.setText("一二三四五六七八九十甲乙丙");
        assertEquals(12, input.getText().length());
        input.setText("新的昵称");
        one.findViewById(R.id.action_bar_llo_right).performClick();
        assertTrue(one.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());

        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(one).getResultIntent());
        assertEquals("新的昵称", ((TextView) editor.findViewById(R.id.st_personal_info_editor_nickname_str)).getText().toString());

        editor.findViewById(R.id.action_bar_llo_right).performClick();
        saved();
        // signed in again, my name card shows it
        TextView nickname = (TextView) myNameCard("1001").findViewById(R.id.name_card_nickname);
        waitUntil(() -> "新的昵称".equals(nickname.getText().toString()));
    }

    @Test
    public void aNewlyRegisteredAccountSavesANewNicknameAndSignature() {
        String account = com.weltalor.page.login.RegistTest.register("新同学");
        // it joins 1001's group from the group's page; its row among the members opens its own page
        GroupInfoActivity group = group(account);
        group.findViewById(R.id.a_groupinfo_btn_option).performClick(); // 加入群组
        next(group, GroupForumActivity.class);
        waitUntil(BackendTest::requestsDone);
        group.findViewById(R.id.wg_group_member).performClick();
        UserListActivity members = GroupTest.build(UserListActivity.class, nextIntent(group, UserListActivity.class));
        ListView list = (ListView) members.findViewById(R.id.list_sign);
        int[] mine = { -1 };
        waitUntil(() -> (mine[0] = java.util.stream.IntStream.range(0, list.getAdapter().getCount())
                .filter(i -> PostScreensTest.texts(list.getAdapter().getView(i, null, list)).contains("新同学")).findFirst().orElse(-1)) >= 0);
        list.performItemClick(null, mine[0], mine[0]);
        PersonalInfoEditorActivity editor = editor(next(members, MyForumActivity.class));

        PersonalScreensTest.editOne(editor, R.id.st_personal_info_editor_nickname, "新昵称");
        PersonalScreensTest.editOne(editor, R.id.st_personal_info_editor_signature_holder, "新的签名");
        editor.findViewById(R.id.action_bar_llo_right).performClick();
        saved();
        // signed in again, my name card shows both
        NameCardActivity card = myNameCard(account);
        waitUntil(() -> "新昵称|新的签名".equals(((TextView) card.findViewById(R.id.name_card_nickname)).getText() + "|"
                + ((TextView) card.findViewById(R.id.name_card_user_signature)).getText()));
    }

    @Test
    public void eachRowOfTheEditorOpensItsEditorByATouchAndItsBarGoesBackOrSaves() {
        GroupInfoActivity group = myGroup();
        group.findViewById(R.id.wg_accountvo).performClick();
        MyForumActivity mine = next(group, MyForumActivity.class);
        PersonalInfoEditorActivity editor = editor(mine);
        WgActionBar bar = (WgActionBar) editor.findViewById(R.id.a_personal_info_editor_action_bar);
        // 返回 and 保存 show; the face and the background's button show their pictures
        assertTrue(InputBarsTest.word(((ImageView) ((ViewGroup) bar.findViewById(R.id.action_bar_llo_left)).getChildAt(0)).getDrawable(),
                R.drawable.general_icon_back_normal));
        assertTrue(bar.getTextViewRight().isShown() && "保存".equals(bar.getTextViewRight().getText().toString()));
        assertTrue(editor.headerImage.getHeight() > 0);
        assertTrue(InputBarsTest.word(((ImageView) editor.findViewById(R.id.personal_info_background_update)).getDrawable(),
                R.drawable.personal_icon_background_update));

        touch(editor.headerImage);
        next(editor, wk.handleimg.album.activity.WkAlbumActivity.class);
        PersonalScreensTest.touchShown(editor.findViewById(R.id.st_personal_info_editor_sex));
        assertEquals("[男, 女]", ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().toString());
        ShadowDialog.getLatestDialog().dismiss();
        PersonalScreensTest.touchShown(editor.findViewById(R.id.st_personal_info_editor_school));
        assertEquals(PersonalUpdateSchoolActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
        PersonalScreensTest.touchShown(editor.findViewById(R.id.st_personal_info_editor_signature_holder));
        Intent signature = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("6", signature.getStringExtra("key"));
        PersonalScreensTest.goesBack(GroupTest.build(PersonalOneInfoUpdateActivity.class, signature), R.id.a_personal_one_info_editor_action_bar);
        touch(bar.findViewById(R.id.action_bar_llo_left));
        assertTrue(editor.isFinishing());

        // the nickname's row, then 保存: signed in again, my name card shows it
        PersonalInfoEditorActivity again = editor(mine);
        PersonalScreensTest.touchShown(again.findViewById(R.id.st_personal_info_editor_nickname));
        ShadowActivity.IntentForResult asked = shadowOf(again).getNextStartedActivityForResult();
        assertEquals("4", asked.intent.getStringExtra("key"));
        PersonalOneInfoUpdateActivity one = Robolectric.buildActivity(PersonalOneInfoUpdateActivity.class, asked.intent).setup().get();
        ((EditText) one.findViewById(R.id.edit_new_info)).setText("摸到的昵称");
        TextView save = ((WgActionBar) one.findViewById(R.id.a_personal_one_info_editor_action_bar)).getTextViewRight();
        assertTrue(save.isShown() && "保存".equals(save.getText().toString()));
        touch(save);
        assertTrue(one.isFinishing());
        shadowOf(again).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(one).getResultIntent());
        touch(again.findViewById(R.id.a_personal_info_editor_action_bar).findViewById(R.id.action_bar_llo_right));
        saved();
        PersonalScreensTest.goesBack(mine, R.id.a_my_forum_action_bar);
        TextView nickname = (TextView) myNameCard("1001").findViewById(R.id.name_card_nickname);
        waitUntil(() -> "摸到的昵称".equals(nickname.getText().toString()));
    }

    /** Waits for the save that the closed editor posts a moment later: its requests answered and handled. */
    static void saved() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(BackendTest::requestsDone);
    }

    @Test
    public void aCroppedAvatarBecomesTheHeadImageAndTouchesNoGroup() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // the settings of 1001's group were open before, with their own picture picker
        GroupInfoActivity group = myGroup();
        group.findViewById(R.id.action_bar_llo_right).performClick();
        next(group, GroupSettingActivity.class);
        PersonalInfoEditorActivity editor = editor(group);

        // the avatar: the album's camera cell, a photo, cropped square
        editor.findViewById(R.id.wg_personal_info_editor_header).performClick();
        wk.handleimg.album.activity.WkAlbumActivity album = next(editor, wk.handleimg.album.activity.WkAlbumActivity.class);
        ((android.widget.GridView) album.findViewById(R.id.a_wk_album_body)).performItemClick(null, 0, 0);
        wk.handleimg.album.activity.WkAlbumActivity camera = next(album, wk.handleimg.album.activity.WkAlbumActivity.class);
        Intent shot = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)));
        waitUntil(() -> editor.userInfo.getHeadImg() != null && editor.userInfo.getHeadImg().contains("crop_"));

        editor.findViewById(R.id.action_bar_llo_right).performClick();
        saved();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the editor's and the pickers' screens, opened above for a result
        }
        // signed in again, the group's page shows me, its owner, with the uploaded head image, and the group with its own picture
        // (the image loader held back, so that each view keeps the address it loads)
        ImageLoader.getInstance().pause();
        try {
            GroupInfoActivity again = myGroup();
            String owner = ImageLoader.getInstance().getLoadingUriForView((ImageView) again.findViewById(R.id.wg_accountvo_header));
            assertTrue(owner, owner.contains("/uploads/"));
            assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) again.findViewById(R.id.item_group_header)).contains("g501.png"));
        } finally {
            ImageLoader.getInstance().resume();
        }
    }
}
