/*
 * Runs two flows that end in an album viewer. In the first, the test opens the name card for user
 * 1001, taps the avatar and expects a viewer holding one page. In the second, it fakes the device
 * gallery with two photos and goes from the main screen's + through the 图片 popup entry to the post
 * editor and its image picker. There it checks square cells and the 0/9 counter, selects a photo
 * and expects 预览 to start the image library's own viewer.
 */
package com.weltalor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.post.CreatePostActivity;
import com.weltalor.page.forum.EditNameCardTest;
import com.weltalor.page.forum.NameCardActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import wk.handleimg.album.activity.WkAlbumActivity;

/** The album viewer: a name card's avatar full screen, and a photo chosen in the image picker shown by its 预览. */
public class AlbumViewTest extends BackendTest {

    @Test
    public void avatarOpensFullScreen() {
        NameCardActivity card = myNameCard("1001");

        card.findViewById(R.id.view_name_card_wgface).performClick();
        AlbumActivity album = next(card, AlbumActivity.class);
        assertTrue(!album.isFinishing());
        assertEquals("1 / 1", ((TextView) album.findViewById(R.id.album_gallery_index)).getText().toString());
        // One avatar means the pager holds exactly one page, matching the 1 / 1 index.
        assertEquals(1, ((ViewPager) album.findViewById(R.id.album_gallery_body)).getAdapter().getCount());
    }

    /** The device's pictures: these photos. */
    private static void galleryWith(String... paths) {
        // Registering a provider under the media store authority in the shadow resolver makes the
        // picker's media queries land here instead of on a real device store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(p);
                // Only the external images URI gets rows; any other URI gets an empty cursor with
                // the requested columns.
                for (int i = 0; u.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && i < paths.length; i++) {
                    // Values fill the caller's projection by position, so that projection must
                    // have exactly eight columns or MatrixCursor rejects the row; the path lands
                    // in the fourth column and the names run a0.jpg, a1.jpg.
                    c.addRow(new Object[] { i + 1, "1", null, paths[i], "a" + i + ".jpg", "a", 1, "Camera" });
                }
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** The picker that an image post opens: square cells, its counter at 0/9, a photo touched (1/9), then 预览, opens the viewer. */
    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void pickerPreviewsTheChosenPhoto() throws Exception {
        // The fixed screen from the annotation gives the grid a definite column width for the
        // square-cell check below.
        galleryWith(EditNameCardTest.photo(64, 48), EditNameCardTest.photo(48, 64));
        MainActivity main = GroupTest.main("1001");
        touch(main.findViewById(R.id.a_main_navigation_bar).findViewById(R.id.a_main_tab_add)); // the bar's +, not the post list's
        touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(1000 + 1)); // 图片
        WkAlbumActivity album = next(next(main, CreatePostActivity.class), WkAlbumActivity.class);
        GridView grid = (GridView) album.findViewById(R.id.a_wk_album_body);
        // The wait lets the grid finish laying out before its children are counted.
        waitUntil(() -> grid.getChildCount() == 3); // the camera cell, then the photos
        for (int i = 0; i < 3; i++) {
            // A cell whose width and height both equal the column width is square.
            assertEquals(grid.getColumnWidth(), grid.getChildAt(i).getWidth());
            assertEquals(grid.getColumnWidth(), grid.getChildAt(i).getHeight());
        }
        TextView index = (TextView) album.findViewById(R.id.a_wk_album_index);
        assertEquals("0/9", index.getText().toString());
        // Child 1 is the first photo, because child 0 is the camera cell.
        touch(grid.getChildAt(1));
        waitUntil(() -> "1/9".equals(index.getText().toString()));
        TextView preview = (TextView) album.findViewById(R.id.a_wk_album_review);
        assertEquals("预览", preview.getText().toString());
        touch(preview);
        // The fully qualified name targets the library's viewer, not this package's AlbumActivity.
        nextIntent(album, wk.frame.view.activity.album.AlbumActivity.class);
    }
}
