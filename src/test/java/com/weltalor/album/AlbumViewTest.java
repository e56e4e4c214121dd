package com.weltalor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Tapping the avatar on a name card shows it full screen in the album viewer. */
public class AlbumViewTest extends BackendTest {

    @Test
    public void avatarOpensFullScreen() {
        schoolLogin("1001");
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.extras.put(AppConstants.EXTRA_USER, app.getCurrentUser());
        Intent open = new Intent(app, NameCardActivity.class).putExtra(AppConstants.EXTRA_KEY, AppConstants.EXTRA_USER);
        NameCardActivity card = Robolectric.buildActivity(NameCardActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        card.findViewById(R.id.view_name_card_wgface).performClick();
        AlbumActivity album = next(card, AlbumActivity.class);
        assertTrue(!album.isFinishing());
        assertEquals("1 / 1", ((TextView) album.findViewById(R.id.album_gallery_index)).getText().toString());
        assertEquals(1, ((ViewPager) album.findViewById(R.id.album_gallery_body)).getAdapter().getCount());
    }
}
