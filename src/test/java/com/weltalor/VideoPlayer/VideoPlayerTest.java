package com.weltalor.VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** A post's video opens in the full-screen player, which plays it and answers its controls. */
public class VideoPlayerTest extends BackendTest {

    @Test
    public void videoUrlPlaysAndThePlayButtonPausesAndResumes() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        String url = "http://media.example/static/video/intro.mp4";
        // As a post item opens its video.
        app.startPageWithExtra(VideoPlayerActivity.class, AppConstants.EXTRA_DATA, url);
        VideoPlayerActivity player = next(app, VideoPlayerActivity.class);
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(url, video.getVideoPath());

        // Prepared: it plays and the button shows "playing".
        MediaPlayer mp = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(mp);
        assertTrue(player.videoView.isPlaying());
        assertEquals(R.drawable.video_btn_on, shadowOf(player.playButton.getDrawable()).getCreatedFromResId());

        player.playButton.performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals(R.drawable.video_btn_down, shadowOf(player.playButton.getDrawable()).getCreatedFromResId());
        player.playButton.performClick();
        assertTrue(player.videoView.isPlaying());

        // The end puts the button back to "play" and the time to zero.
        video.getOnCompletionListener().onCompletion(mp);
        assertEquals("00:00", player.playTimeView.getText().toString());
        assertEquals(0, player.seekBar.getProgress());
    }
}
