package com.weltalor.VideoPlayerBd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.global.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The streaming player: the path handed over by key plays, the controller pauses it, none closes. */
public class VideoViewPlayingTest extends BackendTest {

    @Test
    public void handedOverPathPlaysAndTheControllerPauses() {
        String url = "http://media.example/static/video/intro.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoViewPlayingActivity player = open(url);
        waitUntil(() -> player.videoView.isPlaying());
        assertEquals(VideoViewPlayingActivity.PlayerState.PLAYER_PREPARED, player.playerState);

        // The controller's play button pauses, a second tap resumes.
        ViewGroup controller = (ViewGroup) ((ViewGroup) player.findViewById(R.id.controller_holder)).getChildAt(0);
        Button play = (Button) controller.getChildAt(1);
        play.performClick();
        assertFalse(player.videoView.isPlaying());
        play.performClick();
        assertTrue(player.videoView.isPlaying());

        // Without a path the screen says so and closes.
        // (A screen finishing in onCreate is not resumed, so it is only created.)
        VideoViewPlayingActivity none = Robolectric.buildActivity(VideoViewPlayingActivity.class, handOver("")).create().get();
        assertEquals("please input your video source", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    private static VideoViewPlayingActivity open(String path) {
        return Robolectric.buildActivity(VideoViewPlayingActivity.class, handOver(path)).setup().get();
    }

    /** The intent as the app hands a path over: its key in the intent, the path in the data map. */
    private static Intent handOver(String path) {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.startPageWithExtra(VideoViewPlayingActivity.class, "video", path);
        return nextIntent(app, VideoViewPlayingActivity.class);
    }
}
