package com.weltalor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.page.forum.NameCardActivity;

import org.junit.Test;

/** Tapping the avatar on a name card shows it full screen in the album viewer. */
public class AlbumViewTest extends BackendTest {

    @Test
    public void avatarOpensFullScreen() {
        NameCardActivity card = myNameCard("1001");

        card.findViewById(R.id.view_name_card_wgface).performClick();
        AlbumActivity album = next(card, AlbumActivity.class);
        assertTrue(!album.isFinishing());
        assertEquals("1 / 1", ((TextView) album.findViewById(R.id.album_gallery_index)).getText().toString());
        assertEquals(1, ((ViewPager) album.findViewById(R.id.album_gallery_body)).getAdapter().getCount());
    }
}
