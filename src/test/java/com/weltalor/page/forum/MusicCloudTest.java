package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgMusicItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The music library: a track plays through the app's shared player and a second tap stops it. */
public class MusicCloudTest extends BackendTest {

    /** The library, from the media menu of the create-post screen's music; its list once it holds tracks. */
    static PageMusicCouldList openLibrary(WkMainActivity main) {
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        create.findViewById(R.id.creat_post_func_btn2).performClick();
        ForumPostTest.pickRow(R.id.dlg_listview, 3); // 音  乐
        create.findViewById(R.id.create_post_select_media).performClick();
        ForumPostTest.pickRow(R.id.dlg_menu_list, 1); // 我的音乐库
        MusicCloudActivity library = next(create, MusicCloudActivity.class);
        PageMusicCouldList page = (PageMusicCouldList) library.searchBody.getChildAt(library.searchBody.getChildCount() - 1);
        waitUntil(() -> page.musicList.size() > 0);
        return page;
    }

    @Test
    public void trackPlaysAndASecondTapStopsIt() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        String url = "http://media.example/music/1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(180000, 0));

        PageMusicCouldList page = openLibrary(main);
        assertEquals(url, page.musicList.get(0).getMusicUrl());
        assertFalse(com.weltalor.activity.post.PostScreensTest.texts(page).contains("数据加载失败"));

        // the first row as drawn, its cover touched
        waitUntil(() -> page.listView.getChildAt(0) instanceof WgMusicItem);
        View face = page.listView.getChildAt(0).findViewById(R.id.post_item_func_face_block);
        touch(face);
        waitUntil(() -> app.bottomWidget != null && app.bottomWidget.isPlaying());
        assertEquals(page.musicList.get(0).getId(), AppConstants.playingMusicId);

        touch(face);
        assertNull(app.bottomWidget);
        assertEquals(-1, AppConstants.playingMusicId);
    }
}
